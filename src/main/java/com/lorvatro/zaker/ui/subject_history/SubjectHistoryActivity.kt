/*
 * Shows one subject's past activity in a list, opened either from a subject item or from an
 * evaluation item. The "operation_type" extra picks which header is shown and which data class
 * "item" holds; both paths set subjectId and a toolbar title. The activity implements the
 * SubjectHistoryView callbacks that toggle the progress bar and the empty message, set the title
 * and install the list adapter. onResume asks the presenter for the history each time the screen
 * returns, so the list is refreshed after coming back from StartExamActivity.
 */
package com.lorvatro.zaker.ui.subject_history

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import com.lorvatro.zaker.utils.Util
import com.warkiz.widget.IndicatorSeekBar

class SubjectHistoryActivity : BaseActivity<SubjectHistoryPresenter>(), SubjectHistoryView {
    /**
     * Set in onCreate on either path and read with !! in onResume, which always runs after
     * onCreate.
     */
    private var subjectId: Long? = null
    var subjectName: String? = null
    private var subjectItem: SubjectsResponse.Data? = null
    var evaluationItem: SubjectHistoryResponse.Data? = null
    /**
     * Only the subjectItem path sets this; on the evaluation path it stays null and is passed as
     * null to the adapter.
     */
    private var trainingOrExam: String? = null

    override fun instantiatePresenter(): SubjectHistoryPresenter {
        return SubjectHistoryPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter the view is gone, after the base class has torn down.
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_history)
        // A one-column grid, so the history is laid out as a single vertical list.
        val layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                14,
                0
            )
        )
        val operationType = intent?.extras?.getString("operation_type")

        /*
         * Handle view according to operation type, as if we are coming from subject item, then subject item data class will be used
         * as if we are coming from evaluation item, then evaluation item data class will be used
         * */
        if (operationType.equals("subjectItem")) {
            trainingOrExam = intent?.extras?.getString("training_exam")
            subjectItem = intent?.extras?.getSerializable("item") as SubjectsResponse.Data
            subjectId = subjectItem?.id!!
            subjectName = subjectItem?.name!!
            findViewById<LinearLayout>(R.id.evaluationHeaderLayout).visibility = View.GONE
            presenter.initializeToolBar(subjectName!!)
        } else {
            evaluationItem =
                intent?.extras?.getSerializable("item") as SubjectHistoryResponse.Data
            subjectId = evaluationItem?.subjects_id!!
            subjectName = evaluationItem?.subjects_name!!
            if (!evaluationItem?.photo.isNullOrEmpty()) {
                Glide.with(this).load(evaluationItem?.photo).into(findViewById<ImageView>(R.id.img))
            }
            findViewById<LinearLayout>(R.id.subjectHeaderLayout).visibility = View.GONE
            setEvaluationData()
            // Keeps the text before the first dash; for example "Math-Grade 5" gives "Math". The
            // name must contain a dash, because indexOf returns -1 otherwise and substring(0, -1)
            // throws.
            val newTitle = subjectName!!.substring(0, subjectName!!.indexOf("-", 0, true))
            Log.e("newTitle", newTitle)
            presenter.initializeToolBar(newTitle)

        }

        findViewById<Button>(R.id.startBtn).setOnClickListener {
            Log.e("questions_count0", subjectItem?.questions_count.toString())
            val intent = Intent(this, StartExamActivity::class.java)
            // trainingOrExam and subjectItem are set only in the subjectItem branch, so these !!
            // calls rely on the screen having been opened that way.
            intent.putExtra("training_exam", trainingOrExam!!)
            intent.putExtra("item", subjectItem!!)
            startActivity(intent)
        }

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            finish()
        }
    }

    private fun setEvaluationData() {
        var name = evaluationItem!!.subjects_name!!
        // Only the first dash becomes a line break; for example "Math-Grade 5" shows as "Math"
        // over "Grade 5".
        name = name.replaceFirst("-", "\n", true)
        Log.e("newName", name)
        findViewById<TextView>(R.id.nameTV).text = name
        findViewById<TextView>(R.id.percentageTV).text = evaluationItem!!.score
        // Color.parseColor throws IllegalArgumentException when the color string cannot be parsed,
        // so the evaluation must carry a valid color.
        val circleColor = Color.parseColor(evaluationItem!!.color)
        val trackBackgroundColor = Util.lightenColor(circleColor, 80)
        findViewById<TextView>(R.id.nameTV).setTextColor(circleColor)
        findViewById<TextView>(R.id.percentageTV).setTextColor(circleColor)

        // The share of right answers as a percentage; for example 7 right out of 10 questions
        // gives 70. With 0 of 0, the division yields NaN, which toInt turns into 0.
        val progress = ((evaluationItem!!.right_answers!!.toFloat() / evaluationItem!!.questions_number!!.toFloat()) * 100)
        val seekBar = IndicatorSeekBar.with(this)
            .max(100f)
            .min(0f)
            .progress(progress.toInt())
            .tickCount(0)
            .tickMarksColor(Color.BLUE)
            .tickMarksSize(13)
            .showTickTexts(false)
            .showIndicatorType(2)
            .thumbColor(Color.TRANSPARENT)
            .thumbSize(0)
            .trackProgressColor(circleColor)
            .trackBackgroundColor(trackBackgroundColor)
            .trackProgressSize(12)
            .trackBackgroundSize(12)
            .onlyThumbDraggable(true)
            .build()
        // Mirrored so the progress fills from the right
        seekBar.scaleX = -1f
        // The seek bar is built in code and appended to the container. This method runs once per
        // onCreate, so only one bar is added.
        findViewById<LinearLayout>(R.id.containerLayout).addView(
            seekBar,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the list current after returning from another screen.
        presenter.getSubjectHistoryService(subjectId!!)
    }


    override fun showProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun setToolBarTitle(title: String){
        findViewById<TextView>(R.id.titleTV).text = title
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    override fun showHideNoActivities(visibility: Int) {
        findViewById<TextView>(R.id.noActivitiesTV).visibility = visibility
    }

    override fun updateUI(response: SubjectHistoryResponse) {
        // Each response replaces the whole adapter, and response.data must be non-null here.
        val adapter = SubjectHistoryAdapter(this, response.data!!, trainingOrExam)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
