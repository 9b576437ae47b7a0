/*
 * Shows one question at a time for a training or exam run and passes each user action to
 * QuestionsPresenter, which drives the screen back through the QuestionsView methods implemented
 * here. onCreate reads the launch extras, hands them to the presenter through gotIntentData, then
 * wires the buttons and the video touch listener to presenter callbacks. The presenter pushes
 * question text, answers, media, progress and timer text into the views. It stores the chosen
 * answer positions through setCurrentQuestionAnswers and reads them back later with
 * getCurrentQuestionAnswers. The run ends through a confirm dialog that calls back into the
 * presenter, or an end dialog that may open ExamReportActivity before this screen closes.
 */
package com.lorvatro.zaker.ui.questions

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.exam_report.ExamReportActivity
import com.lorvatro.zaker.ui.exam_report.ExamReportResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import com.lorvatro.zaker.utils.Util

import kotlinx.android.synthetic.main.activity_questions.*

class QuestionsActivity : BaseActivity<QuestionsPresenter>(), QuestionsView {
    // Replaced with a new instance on every setRecyclerAnswers call, so it only ever refers to the
    // answers of the question on screen.
    var adapter: AnswersAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var recyclerViewItemDecoration: RecyclerViewItemDecoration? = null
    // The activity only keeps this list for the presenter. It starts empty, so
    // getCurrentQuestionAnswers returns an empty list until the presenter sets one.
    private var currentQuestionAnswers: List<Int> = ArrayList()

    override fun instantiatePresenter(): QuestionsPresenter {
        return QuestionsPresenter(this)
    }

    // Stops the video and tells the presenter the view is gone, so presenter work does not keep
    // reaching into destroyed views.
    override fun onDestroy() {
        super.onDestroy()

        videoView?.pause()
        videoView?.stopPlayback()

        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        // Must run after setContentView, because it sets icons on finishBtn, nextBtn and playBtn
        // from the inflated layout.
        setVectorImages()

        val exam = intent.extras?.getString("training_exam")
        val item = intent?.extras?.getSerializable("item") as SubjectsResponse.Data
        val lessons = intent?.extras?.getStringArray("lessons")
        // Bundle.getInt already returns 0 for a missing key. The elvis fallback covers the case
        // where there are no extras at all.
        val questionsCount = intent?.extras?.getInt("questions_count") ?: 0
        val minutes = intent?.extras?.getInt("minutes") ?: 0
        presenter.gotIntentData(exam, item, lessons, questionsCount, minutes)

        finishBtn.setOnClickListener {
            presenter.onFinishPressed()
        }

        nextBtn.setOnClickListener {
            // The current video is stopped before the presenter moves on, so its audio does not
            // carry into the next question.
            videoView?.pause()
            videoView?.stopPlayback()

            presenter.onNextPressed()
        }

        playBtn.setOnClickListener {
            presenter.onPlayPressed()
        }

        // ACTION_DOWN is reported to the presenter. The event is still passed to the view's own
        // onTouchEvent, so VideoView keeps its default touch handling, and the listener reports
        // true only when the view is null.
        videoView.setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                presenter.onVideoPressed()
            }
            view?.onTouchEvent(motionEvent) ?: true
        }

        bt_show_answer.setOnClickListener {
            presenter.onShowAnswerPressed()
        }
    }

    // super is not called, so Back does not finish the activity by itself. Whether the screen
    // closes is left to the presenter.
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun setCurrentQuestionAnswers(currentQuestionAnswers: List<Int>) {
        this.currentQuestionAnswers = currentQuestionAnswers
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun showNoQuestions() {
        noResult.visibility = View.VISIBLE
    }

    override fun showContainer() {
        mainContainer.visibility = View.VISIBLE
    }

    override fun hideContainer() {
        mainContainer.visibility = View.GONE
    }

    override fun setProgressText(text: String) {
        ratioTV.text = text
    }

    override fun setMaxProgress(maxProgress: Int) {
        ratioProgressBar.max = maxProgress
    }

    override fun setCurrentProgress(progress: Int) {
        ratioProgressBar.progress = progress
    }

    override fun setQuestionNumber(number: Int) {
        questionNumber.text = getString(R.string.question_with_number, number)
    }

    // Sets start alignment on all three question views and puts the faq icon in the end drawable
    // slot. alignQuestionEnd puts the same icon in the start slot instead.
    override fun alignQuestionStart() {
        questionNumber.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        questionDescriptionTV.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        questionTV.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        val startIcon: Drawable? =
            ContextCompat.getDrawable(questionNumber.context, R.drawable.faq)
        questionNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, startIcon, null)
    }

    override fun alignQuestionEnd() {
        questionNumber.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        questionDescriptionTV.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        questionTV.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        val startIcon: Drawable? =
            ContextCompat.getDrawable(questionNumber.context, R.drawable.faq)
        questionNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(startIcon, null, null, null)
    }

    override fun setQuestionDescription(descriptionId: Int) {
        questionDescriptionTV.text = getString(descriptionId)
    }

    // Appends to whatever setQuestionDescription last wrote, so it must be called after it. The
    // text is colored red_dark through Util.getColoredString.
    override fun appendQuestionDescription(descriptionId: Int) {
        val redString = getString(descriptionId)
        val colorRedString = Util.getColoredString(
            redString, ContextCompat.getColor(
                this,
                R.color.red_dark
            )
        )
        questionDescriptionTV.append(colorRedString)
    }

    // Gravity follows the title's script: RIGHT when Util.isProbablyArabic returns true, otherwise
    // LEFT. The title is passed through Util.replaceToArabicNumric only when the subject from the
    // "item" extra has exactly the name compared below.
    override fun setQuestionTitle(questionTitle: String) {
        if (Util.isProbablyArabic(questionTitle)) {
            Log.i("Lang", "Arabic")
            questionTV.gravity = Gravity.RIGHT
        } else {
            Log.i("Lang", "English")
            questionTV.gravity = Gravity.LEFT
        }

        if ((intent?.extras?.getSerializable("item") as SubjectsResponse.Data).name == "الرياضيات") {
            questionTV.text = Util.replaceToArabicNumric(questionTitle)
        } else {
            questionTV.text = questionTitle
        }
    }

    // removeImage is nullable, and only true clears the compound drawables. With false or null,
    // the icon set in setVectorImages stays.
    override fun setNextButtonText(textId: Int, removeImage: Boolean?) {
        nextBtn.setText(textId)
        if (removeImage == true)
            nextBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }

    // Uses two grid columns. The decoration at index 0 is replaced, not added again, so switching
    // between grid and list across questions never stacks spacing decorations.
    override fun setGridRecycler() {
        layoutManager = GridLayoutManager(this, 2)
        recycler_answers.layoutManager = layoutManager
        recyclerViewItemDecoration = RecyclerViewItemDecoration(20, 2)
        if (recycler_answers.itemDecorationCount > 0) {
            recycler_answers.removeItemDecorationAt(0)
            recycler_answers.addItemDecoration(
                recyclerViewItemDecoration!!,
                0
            )
        } else {
            recycler_answers.addItemDecoration(
                recyclerViewItemDecoration!!,
                0
            )
        }
    }

    // Same as setGridRecycler but with one column, keeping a single decoration at index 0.
    override fun setListRecycler() {
        layoutManager = GridLayoutManager(this, 1)
        recycler_answers.layoutManager = layoutManager
        recyclerViewItemDecoration = RecyclerViewItemDecoration(20, 0)
        if (recycler_answers.itemDecorationCount > 0) {
            recycler_answers.removeItemDecorationAt(0)
            recycler_answers.addItemDecoration(
                recyclerViewItemDecoration!!,
                0
            )
        } else {
            recycler_answers.addItemDecoration(
                recyclerViewItemDecoration!!,
                0
            )
        }
    }

    override fun showAnswersRecycler() {
        recycler_answers.visibility = View.VISIBLE
    }

    override fun hideAnswersRecycler() {
        recycler_answers.visibility = View.GONE
    }

    // When the subject name matches, each answer is converted and the converted list replaces
    // question.answers on the passed object itself. Otherwise list stays empty and the answers are
    // left unchanged. A null question or null answers skips the loop.
    override fun setRecyclerAnswers(
        question: QuestionResponse.Data.Question?,
        answersPositionsList: MutableList<Int>,
        examOrTraining: String?
    ) {
        val list: ArrayList<String> = ArrayList()
        question?.answers?.forEachIndexed { _, answer ->
            Log.d("answers before", answer)
            if ((intent?.extras?.getSerializable("item") as SubjectsResponse.Data).name == "الرياضيات") {
                list.add(Util.replaceToArabicNumric(answer))
            }
        }
        if ((intent?.extras?.getSerializable("item") as SubjectsResponse.Data).name == "الرياضيات") {
            question?.answers = list
        }
        Log.d("answers after", question?.answers.toString())
        // A new adapter is built for each question and then attached, so no old selection state
        // carries over.
        adapter = AnswersAdapter(this, question, answersPositionsList, examOrTraining)
        adapter?.notifyDataSetChanged()
        recycler_answers.adapter = adapter
    }

    // For each element, the mutator result replaces the element only when it is a different
    // reference from the current value.
    fun <T> Array<T>.mapInPlace(mutator: (T) -> T) {
        this.forEachIndexed { idx, value -> if (mutator(value) !== value) this[idx] = mutator(value) }
    }

    override fun showTextAnswerLayout() {
        layout_text_question.visibility = View.VISIBLE
    }

    override fun hideTextAnswerLayout() {
        layout_text_question.visibility = View.GONE
    }

    override fun clearTextInput() {
        et_answer.setText(null)
    }

    override fun setTextAnswer(answer: String) {
        tv_answer.text = answer
    }

    override fun showTextAnswer() {
        group_answer.visibility = View.VISIBLE
    }

    override fun hideTextAnswer() {
        group_answer.visibility = View.GONE
    }

    override fun showToast(textId: Int) {
        Toast.makeText(this, getString(textId), Toast.LENGTH_LONG).show()
    }

    override fun showMsgDialog(textId: Int) {
        val msg = getString(textId)
        Util.showMsgDialog(this, msg)
    }

    override fun setTimerText(text: String) {
        timeBtn.text = text
    }

    override fun showMediaLayout() {
        mediaLayout.visibility = View.VISIBLE
    }

    override fun hideMediaLayout() {
        mediaLayout.visibility = View.GONE
    }

    // Video and image are mutually exclusive: this hides imageView and shows the video with its
    // play button. seekTo(1000) places playback one second in, because VideoView positions are in
    // milliseconds.
    override fun setVideoUrl(url: String) {
        imageView.visibility = View.GONE
        videoView.visibility = View.VISIBLE
        playBtn.visibility = View.VISIBLE

        videoView.setVideoPath(url)
        videoView.seekTo(1000)
    }

    // Hides the video and play button, shows imageView, and loads the URL into it with Glide.
    override fun setImageUrl(url: String) {
        videoView.visibility = View.GONE
        playBtn.visibility = View.GONE
        imageView.visibility = View.VISIBLE

        Glide.with(this).load(url).into(imageView)
    }

    override fun closeActivity() {
        finish()
    }

    // The play button is visible exactly while the video is paused, so pressing it or the video
    // flips both together.
    override fun toggleVideoPlayPause() {
        if (videoView.isPlaying) {
            videoView.pause()
            playBtn.visibility = View.VISIBLE
        } else {
            videoView.start()
            playBtn.visibility = View.GONE
        }
    }

    // The agree button calls back into the presenter before dismissing. Cancel only dismisses, so
    // the run continues unchanged.
    override fun showCloseDialog(endMsgId: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.message_dialog_2button)
        dialog.window?.setDimAmount(0.0F)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val msg2TV = dialog.findViewById<TextView>(R.id.msg2TV)
        msg2TV.text = getString(endMsgId)
        val agreeBtn = dialog.findViewById<Button>(R.id.agreeBtn)
        agreeBtn.setOnClickListener {
            presenter.onCloseExamAgreePressed()

            dialog.dismiss()
        }
        val cancelBtn = dialog.findViewById<Button>(R.id.cancelBtn)
        cancelBtn.setOnClickListener { dialog.dismiss() }

        dialog.show()
        // setLayout runs after show(), once the dialog window exists, so the full width applies to
        // the shown dialog.
        dialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun showEndDialog(msgId: Int, response: ExamReportResponse?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.message_dialog_1button)
        dialog.window?.setDimAmount(0.0F)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val msgTV = dialog.findViewById<TextView>(R.id.msgTV)
        msgTV.text = getString(msgId)
        val closeBtn = dialog.findViewById<Button>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            dialog.dismiss()
        }
        // Because the dialog is cancelable, this runs for the close button and for any other
        // dismissal alike. Each way opens the report when a response exists, then finishes this
        // activity.
        dialog.setOnDismissListener {
            if (response != null) {
                val intent = Intent(this, ExamReportActivity::class.java)
                intent.putExtra("operation_type", "exam")
                intent.putExtra("item", response)
                startActivity(intent)
            }
            closeActivity()
        }
        dialog.show()
        dialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun getCurrentQuestionAnswers(): List<Int> {
        return this.currentQuestionAnswers
    }

    override fun getTextAnswer(): String {
        return et_answer.text.toString()
    }

    // VectorDrawableCompat.create can return null, in which case the matching button is set with
    // no icon. The close icon goes in the top slot and the next icon in the end slot.
    private fun setVectorImages() {
        val res = resources
        val closeVDC = VectorDrawableCompat.create(
            res,
            R.drawable.ic_close_blue,
            finishBtn?.context?.theme
        )
        val nextVDC = VectorDrawableCompat.create(
            res,
            R.drawable.ic_next_circle,
            nextBtn?.context?.theme
        )

        val playVDC = VectorDrawableCompat.create(
            res,
            R.drawable.ic_play_video,
            playBtn?.context?.theme
        )

        finishBtn?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            closeVDC,
            null,
            null
        )
        nextBtn?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            nextVDC,
            null
        )

        playBtn?.background = playVDC
    }
}
