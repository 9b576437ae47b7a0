/*
 * Shows a subject's lessons as a checkbox list and moves on to StartExamActivity with the chosen
 * ones. onCreate reads the subject and the mode from the intent extras and gives them to the
 * presenter. The SelectLessonsView overrides switch the progress bars, error text, lesson list,
 * select-all box and continue button. Taps on rows, select-all, the error text and continue all go
 * to the presenter. openStartExam passes the subject, mode, lessons, question count and minutes on
 * and closes this screen.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.subject_history.StartExamActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

class SelectLessonsActivity : BaseActivity<SelectLessonsPresenter>(), SelectLessonsView {


    /**
     * Set from the "item" extra and passed on unchanged to StartExamActivity.
     */
    var subject: SubjectsResponse.Data? = null
    /**
     * Expected to be "training" or "exam"; it picks the toolbar label and is passed on to
     * StartExamActivity.
     */
    var trainingOrExam: String? = null
    var adapter: LessonsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_lessons)

        // The cast to a non-null type throws if the "item" extra is absent, so callers must always
        // supply it.
        subject = intent?.extras?.getSerializable("item") as SubjectsResponse.Data
        trainingOrExam = intent?.extras?.getString("training_exam")
        presenter.setSubject(subject,trainingOrExam)

        adapter = LessonsAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_subjects).adapter = adapter

        setToolBarTitle()
        setClickListeners()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the platform teardown so the presenter learns the view is gone.
        presenter.onViewDestroyed()
    }

    override fun instantiatePresenter(): SelectLessonsPresenter = SelectLessonsPresenter(this)

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.progress_getting_subjects).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progress_getting_subjects).visibility = View.GONE
    }

    override fun showSubjects() {
        findViewById<Group>(R.id.group_lessons).visibility = View.VISIBLE
    }

    override fun showError(errorMessage: String) {
        // Adds a retry prompt on a second line; tapping this text calls presenter.errorClicked.
        findViewById<AppCompatTextView>(R.id.tv_error).text =
            errorMessage + "\nاضغط لاعادة المحاولة"
        findViewById<AppCompatTextView>(R.id.tv_error).visibility = View.VISIBLE
    }

    override fun hideError() {
        findViewById<AppCompatTextView>(R.id.tv_error).text = null
        findViewById<AppCompatTextView>(R.id.tv_error).visibility = View.GONE
    }

    override fun setAllChecked(checked: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.radio_select_all).isChecked = checked
    }

    override fun openStartExam(lessons: List<String>?, questionsCount: Int, minutes: Int) {
        startActivity(
            Intent(this, StartExamActivity::class.java).apply {
                putExtra("item", subject)
                putExtra("training_exam", trainingOrExam)
                // Intent extras take an array, so the list is converted; a null list gives a null
                // extra.
                putExtra("lessons", lessons?.toTypedArray())
                putExtra("questions_count", questionsCount)
                putExtra("minutes", minutes)
            }
        )
        // Closing here means going back from the exam screen skips the lesson picker.
        finish()
    }

    override fun showLessons(lessons: List<LessonsResponse.Data>) {
        adapter?.setLessons(lessons)
    }

    override fun hideContinue() {
        // INVISIBLE keeps the button's layout space, so the content around it does not shift when
        // it comes back.
        findViewById<AppCompatButton>(R.id.bt_continue).visibility = View.INVISIBLE
    }

    override fun showContinue() {
        findViewById<AppCompatButton>(R.id.bt_continue).visibility = View.VISIBLE
    }

    override fun showGettingInfo() {
        findViewById<ProgressBar>(R.id.progress_getting_info).visibility = View.VISIBLE
    }

    override fun hideGettingInfo() {
        findViewById<ProgressBar>(R.id.progress_getting_info).visibility = View.INVISIBLE
    }

    fun lessonClicked(index: Int) {
        presenter.lessonClicked(index)
    }

    private fun setToolBarTitle() {

        var toolBarTitle: String? = null

        // The check is null-safe, e.g. "exam" gives the exams string, and the subject name is
        // added after " - ".
        if (trainingOrExam.equals("training")) {
            toolBarTitle = resources.getString(R.string.training)
        } else if (trainingOrExam.equals("exam")) {
            toolBarTitle = resources.getString(R.string.exams)
        }

        toolBarTitle += " - " + subject?.name
        findViewById<TextView>(R.id.titleTV).setText(toolBarTitle)
    }

    private fun setClickListeners() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            finish()
        }
        findViewById<AppCompatCheckBox>(R.id.radio_select_all).setOnClickListener {
            // The click has already toggled the box, so the presenter gets the new state.
            presenter.allClicked(findViewById<AppCompatCheckBox>(R.id.radio_select_all).isChecked)
        }
        findViewById<AppCompatTextView>(R.id.tv_error).setOnClickListener {
            presenter.errorClicked()
        }
        findViewById<AppCompatButton>(R.id.bt_continue).setOnClickListener {
            presenter.continueClicked()
        }
    }
}
