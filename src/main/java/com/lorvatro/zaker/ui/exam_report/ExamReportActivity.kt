/*
 * Shows one exam report. The report either arrives whole in the intent extras, when
 * "operation_type" is "exam", or is fetched through ExamReportPresenter using an id from the
 * extras. The presenter then calls back into showProgressbar, hideProgressbar, updateUI or
 * noResult. onDestroy forwards to the presenter so that its pending request is disposed.
 */
package com.lorvatro.zaker.ui.exam_report

import android.os.Bundle
import android.util.Log
import android.view.View

import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity

import kotlinx.android.synthetic.main.activity_exam_report.*

class ExamReportActivity : BaseActivity<ExamReportPresenter>(), ExamReportView {


    override fun instantiatePresenter(): ExamReportPresenter {
        return ExamReportPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_report)
        // The report container and the empty message start hidden, and only updateUI or noResult
        // reveals one of them.
        containerLayout.visibility = View.GONE
        noResultTV.visibility = View.GONE
        val operationType: String? = intent?.extras?.getString("operation_type")
        if (operationType=="exam"){
            // The extra must hold a serialized ExamReportResponse, because the cast to a non-null
            // type throws if it is absent.
            val response = intent?.extras?.getSerializable("item") as ExamReportResponse
            updateUI(response)
            Log.e("Report2",response.toString())
            setToolBarTitle(response.subject_name.toString())
        }else{

            // Bundle.getLong returns 0 for a missing key, so id is null only when the intent or
            // its extras are null, and then the `!!` below throws.
            var id: Long? = intent?.extras?.getLong("item")
            var obj = intent?.extras?.getString("subjectItem")

            setToolBarTitle(obj.toString())

            presenter.getExamReportService(id!!)

        }


        backBtn.setOnClickListener {
            finish()
        }

    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    fun setToolBarTitle(subject : String) {
        titleTV.text = resources.getString(R.string.exam_report) + " - " + subject
    }

    override fun updateUI(response: ExamReportResponse) {
        containerLayout.visibility = View.VISIBLE

        nameTV.text = response.subject_name
        examTimeTV.text = ""+response.time+" دقيقة "

        var q_count = response.questions_number
        questionCountTV.text = ""+q_count+" سؤال"

        // A null score or questions_number makes the `!!` operators here throw.
        var score = response.score!!
        correctAnswersTV.text = ""+score + " إجابة صحيحة"
        wrongAnswersTV.text = ""+response.wrong_answers + " إجابة خاطئة"

        rewardsTV.text = score.toString()

        // For example, a score of 8 out of 10 questions gives 80.0, and 2 out of 3 gives 66.66,
        // which toInt truncates to 66. With 0 questions, the float division yields Infinity, or
        // NaN when the score is also 0, instead of throwing.
        var percentage : Float = (score.toFloat() / q_count!!.toFloat()) *  100

        Log.e("percentage",percentage.toString())

        seekBar.setProgressDisplayAndInvalidate(percentage.toInt())

        percentageTV.text = percentage.toInt().toString() + " %"
    }

    override fun noResult() {
        noResultTV.visibility = View.VISIBLE
    }

}
