/*
 * Hosts the settings screen and delegates its logic to a SettingsPresenter. On creation the
 * presenter sets the title, and the deactivate button forwards to it. Once the presenter reports a
 * successful deactivation, the task's activities are closed and sign-in is opened.
 */
package com.lorvatro.zaker.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.signin.SignInActivity

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity<SettingsPresenter>(), SettingsView {
    override fun instantiatePresenter(): SettingsPresenter {
        return SettingsPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter dispose its pending request once the screen is gone.
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Called after setContentView, so the title view exists when the presenter sets it.
        presenter.onViewCreated()
        backBtn.setOnClickListener { finish() }
        deactivateBtn.setOnClickListener { presenter.handleDeactivate() }
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun setToolBarTitle(title: String) {
        titleTV.text = title
    }

    override fun deactivateSuccess() {
        // finishAffinity closes this activity and those below it in the task, so back cannot
        // return to screens from before deactivation.
        finishAffinity()
        startActivity(Intent(this, SignInActivity::class.java))
    }
}
