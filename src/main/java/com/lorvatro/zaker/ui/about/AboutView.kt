/*
 * Callbacks AboutPresenter uses to drive the progress bar, the toolbar title, the visible views
 * and the HTML content.
 */
package com.lorvatro.zaker.ui.about

import com.lorvatro.zaker.base.BaseView

interface AboutView : BaseView {

    fun showProgressbar()
    fun hideProgressbar()
    fun setToolBarTitle(title: String)
    fun hideViews()
    fun updateUI(response: String)
}
