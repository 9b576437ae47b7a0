/*
 * Defines the screen operations the presenter calls: toolbar title, progress bar, empty state and
 * rendering results.
 */
package com.lorvatro.zaker.ui.subject_history

import com.lorvatro.zaker.base.BaseView

interface SubjectHistoryView : BaseView {
    fun setToolBarTitle(title: String)
    fun showHideNoActivities(visibility: Int)
    fun showProgressbar()
    fun hideProgressbar()
    fun updateUI(response: SubjectHistoryResponse)

}
