/*
 * Callbacks that ExamReportPresenter uses to drive progress, the report display and the empty
 * state.
 */
package com.lorvatro.zaker.ui.exam_report

import com.lorvatro.zaker.base.BaseView

interface ExamReportView : BaseView {

    fun showProgressbar()
    fun hideProgressbar()
    fun updateUI(response: ExamReportResponse)
    fun noResult()

}
