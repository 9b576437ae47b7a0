/*
 * Declares the callbacks an evaluations screen exposes to its presenter: drawer and toolbar setup,
 * progress indication, empty-state visibility, photo-edit success, and rendering subject history.
 */
package com.lorvatro.zaker.ui.evaluation

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse

/**
 * Contract for the evaluations screen.
 */
interface EvaluationsView : BaseView {



    fun setupNavigationDrawer()
    fun showProgressbar()
    fun hideProgressbar()
    fun setToolBarTitle()
    fun showHideNoActivities(visibility : Int)
    fun editPhotoSuccess()
    fun updateUI(response: SubjectHistoryResponse)

}
