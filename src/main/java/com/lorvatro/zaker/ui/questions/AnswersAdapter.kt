/*
 * Shows the answers of one question in a RecyclerView, picking a ViewFlipper child by the
 * question's type and tracking selected answer positions in a mutable list shared with the caller.
 * onBindViewHolder chooses the layout per type and calls selectAnswer to style each row's
 * background. A tap goes to onClick, which edits the list, passes it to QuestionsActivity when
 * that is the context, and rebinds every row. In "training" mode selected rows turn green or red
 * by correct_answers, and only the row just tapped shows a short toast; in any other mode
 * selection is shown by opacity alone.
 */
package com.lorvatro.zaker.ui.questions

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorvatro.zaker.R

/**
 * answersPositionsList is edited in place, so the caller's list sees every change; examOrTraining
 * switches to training styling only when it equals "training".
 */
class AnswersAdapter(val context: Activity, val data: QuestionResponse.Data.Question?,
                     private var answersPositionsList: MutableList<Int>, private val examOrTraining: String?)
    : RecyclerView.Adapter<AnswersAdapter.CustomHolder>() {

    /**
     * Kept so the delayed callback in showToast can cancel the toast it just showed.
     */
    var toast: Toast? = null
    /**
     * Set in onClick just before the rebind, so the training styling toasts only for the tapped
     * row; null until the first tap.
     */
    var clickedPosition: Int? = null
    var audio: MediaPlayer? = null


    override fun getItemCount(): Int {
        // Throws if the question or its answers list is null.
        return data!!.answers!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomHolder {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.answers_list_item, viewGroup, false)
        return CustomHolder(layout)
    }

    override fun onBindViewHolder(holder: CustomHolder, pos: Int) {
        val answer = holder.itemView

        // Unknown or missing question types leave the item untouched
        when(data?.type) {
            // True/false layout: position 0 gets the right icon and every other position the wrong
            // icon; answer strings are not shown here.
            0 -> {
                answer.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 0
                if (pos==0) {
                    answer.findViewById<ImageButton>(R.id.answerCorrectFalseBtn)
                        .setImageResource(R.drawable.right)
                } else
                    answer.findViewById<ImageButton>(R.id.answerCorrectFalseBtn)
                        .setImageResource(R.drawable.wrong)
                val bckBtn = answer.findViewById<View>(R.id.bckCorrectFalseBtn)
                selectAnswer(pos, bckBtn)
                answer.findViewById<Button>(R.id.correctFalseBtn).setOnClickListener { onClick(pos) }
            }
            // Plain text buttons showing the answer string at this position.
            1,2,6,7,8 -> {
                answer.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 1
                answer.findViewById<Button>(R.id.answerBtn).text = data!!.answers!![pos]

                val bckBtn = answer.findViewById<View>(R.id.bckBtn)
                selectAnswer(pos, bckBtn)

                answer.findViewById<Button>(R.id.answerBtn).setOnClickListener { onClick(pos) }
            }
            // Menu-style button whose row height is forced to 60 dp in pixels.
            3 -> {
                answer.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 2
                answer.findViewById<Button>(R.id.answerMenuBtn).text = data!!.answers!![pos]

                val bckBtn = answer.findViewById<View>(R.id.bckMenuBtn)
                selectAnswer(pos, bckBtn)

                answer.findViewById<Button>(R.id.answerMenuBtn).setOnClickListener { onClick(pos) }

                val layoutParams = answer.findViewById<ViewFlipper>(R.id.viewFlipper).layoutParams
                val scale = context.resources.displayMetrics.density
                // Adding 0.5 before toInt rounds to the nearest pixel, e.g. density 2.0 gives
                // 120.5, stored as 120.
                val height = 60 * scale + 0.5f

                Log.e("pixels: ", height.toString())

                layoutParams.height = height.toInt()
                answer.findViewById<ViewFlipper>(R.id.viewFlipper).layoutParams = layoutParams
            }
            // Image answers: each answer string is a file name appended to the question's url,
            // e.g. url "img" and answer "a.png" load "img/a.png".
            4,5 -> {
                answer.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 3

                val imageUrl = data!!.url + "/" + data.answers!![pos]

                Glide
                    .with(context)
                    .load(imageUrl)
                    .apply(RequestOptions().transform(RoundedCorners( 10)))
                    .into(answer.findViewById(R.id.answerImage) as ImageView)

                val bckBtn = answer.findViewById<View>(R.id.bckImageBtn)
                selectAnswer(pos, bckBtn)

                answer.findViewById<Button>(R.id.imageBtn).setOnClickListener { onClick(pos) }
            }
        }
    }

    /**
     * Toggles the tapped position, e.g. type 1 with [2] selected, tapping 4 gives [4]; type 2
     * gives [2, 4]; tapping 2 again in either case removes it.
     */
    private fun onClick(pos: Int) {
        Log.e("selectedPosition: ", pos.toString())

        clickedPosition = pos

        if (answersPositionsList.contains(pos)) {
            // Removes the value pos from the list, not the element at index pos.
            answersPositionsList.remove(pos)
            Log.e("step", "1")
        } else if (data?.type == 0 || data?.type == 1 || data?.type == 3) {
            // Single-choice types keep only the latest selection
            answersPositionsList.clear()
            answersPositionsList.add(pos)
            Log.e("step", "0")
        } else {
            answersPositionsList.add(pos)
            Log.e("step", "2")
        }

        // With any other Activity the change stays only in the shared list.
        if (context is QuestionsActivity)
            context.setCurrentQuestionAnswers(answersPositionsList)


        // Rebinds all rows, because a single-choice tap can unselect another row.
        notifyDataSetChanged()
    }

    /**
     * correct_answers holds answer positions, compared directly with the selected positions;
     * throws if it is null.
     */
    private fun selectAnswer(pos: Int, bckBtn: View) {
        val correctAnswers = data!!.correct_answers!!
        if (examOrTraining == "training") {
            if (answersPositionsList.contains(pos) && correctAnswers.contains(pos)) {
                correctTrainingAnswer(pos, bckBtn)
                Log.e("step", "3")
            } else if (answersPositionsList.contains(pos) && !correctAnswers.contains(pos)) {
                wrongTrainingAnswer(pos, bckBtn)
                Log.e("step", "4")
            } else {
                Log.e("step", "5")
                unSelectAnswer(bckBtn)
            }
        } else {
            if (answersPositionsList.contains(pos)) {
                selectExamAnswer(bckBtn)
                Log.e("step", "6")
            } else {
                unSelectAnswer(bckBtn)
                Log.e("step", "7")
            }
        }
    }

    private fun correctTrainingAnswer(pos: Int, bckBtn: View) {
        bckBtn.background = context.resources.getDrawable(R.drawable.rounded_corner_green)
        bckBtn.alpha = 1f

        // Only the tapped row toasts; other selected rows are just recoloured.
        if (clickedPosition == pos){
            showToast(context.resources.getString(R.string.correct_answer), 0)
        }

    }

    private fun wrongTrainingAnswer(pos: Int, bckBtn: View) {
        bckBtn.background = context.resources.getDrawable(R.drawable.rounded_corner_red)
        bckBtn.alpha = 1f

        if (clickedPosition == pos){
            showToast(context.resources.getString(R.string.wrong_answer), 1)
        }

    }

    /**
     * Shows the message, then cancels it after 400 ms on the calling thread's looper, which is the
     * main thread when called from binding.
     */
    private fun showToast(msg:String, tone: Int) {

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)

        toast?.show()

        Handler().postDelayed( {
            Log.e("toast", "cancel")
            toast?.cancel() }, 400)

    }

    /**
     * Exam mode hides correctness: a selected row keeps the neutral drawable and becomes fully
     * opaque.
     */
    private fun selectExamAnswer(bckBtn: View) {
        bckBtn.background =
            ContextCompat.getDrawable(context, R.drawable.rounded_corner_move_dark)
        bckBtn.alpha = 1f
    }

    private fun unSelectAnswer(bckBtn: View){
        bckBtn.background =
            ContextCompat.getDrawable(context, R.drawable.rounded_corner_move_dark)
        // Unselected rows are dimmed to 0.3 opacity, the only visual difference from a selected
        // exam answer.
        bckBtn.alpha = 0.3f
    }

    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    inner class CustomHolder(v: View) : RecyclerView.ViewHolder(v)

}
