/*
 * Declares the callbacks SettingsPresenter uses for progress, the title and successful
 * deactivation.
 */
package com.lorvatro.zaker.ui.settings

import com.lorvatro.zaker.base.BaseView

interface SettingsView : BaseView {
    fun showProgressbar()
    fun hideProgressbar()
    fun setToolBarTitle(title: String)
    fun deactivateSuccess()
}
