/*
 * Shows the FAQ screen. onCreate inflates the layout and asks the presenter to fetch the
 * questions. The presenter then calls back into this activity's view methods to toggle the
 * progress bar, reveal the no-questions text or bind the expandable list. onDestroy tells the
 * presenter to drop its pending request.
 */
package com.lorvatro.zaker.ui.common_questions

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity

/**
 * Activity shows commonly asked questions
 */
class CommonQuestionsActivity : BaseActivity<CommonQuestionsPresenter>(), CommonQuestionsView {

    override fun instantiatePresenter(): CommonQuestionsPresenter {
        return CommonQuestionsPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter disposes its subscription here, so late network results no longer call
        // back into this finished activity.
        presenter.onViewDestroyed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_questions)

        // Must follow setContentView, because the presenter calls showProgressbar at once and that
        // method looks up the progress bar in this layout.
        presenter.getCommonQuestionsService()

        val titleTV = findViewById<TextView>(R.id.titleTV)
        titleTV.text = resources.getString(R.string.common_questions)

        val backBtn: ImageButton = findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener {
            //Go back
            finish()
        }
    }

    override fun showProgressbar() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }

    /**
     * Receives a View visibility constant, for example View.VISIBLE when the response code is not
     * 1.
     */
    override fun showHideNoQuestions(visibility: Int) {
        findViewById<TextView>(R.id.noQuestionsTV).visibility = visibility
    }

    override fun updateUI(response: CommonQuestionsResponse) {

        // A new adapter built from response.faq replaces any adapter already bound to the list.
        val adapter = CommonQuestionsExpndableAdapter(this, response.faq)
        val expandableListView = findViewById<ExpandableListView>(R.id.expandableListView)
        expandableListView.setAdapter(adapter)


    }
}
