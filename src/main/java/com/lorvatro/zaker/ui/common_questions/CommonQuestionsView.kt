/*
 * Callbacks the presenter uses to drive the FAQ screen's progress, empty state and loaded list.
 */
package com.lorvatro.zaker.ui.common_questions

import com.lorvatro.zaker.base.BaseView

interface CommonQuestionsView : BaseView {
    fun showProgressbar()
    fun hideProgressbar()
    fun showHideNoQuestions(visibility: Int)
    fun updateUI(response: CommonQuestionsResponse)
}
