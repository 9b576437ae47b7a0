/*
 * The view contract the presenter drives: paired show/hide calls for the error, progress,
 * info-loading and continue states, plus the lesson list and opening the exam.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

import com.lorvatro.zaker.base.BaseView

interface SelectLessonsView : BaseView {

    fun showError(errorMessage: String)

    fun hideError()

    fun showContinue()

    fun hideContinue()

    fun setAllChecked(checked: Boolean)

    fun showProgress()

    fun hideProgress()

    fun showGettingInfo()

    fun hideGettingInfo()

    fun showLessons(lessons: List<LessonsResponse.Data>)

    fun showSubjects()

    fun openStartExam(lessons: List<String>?, questionsCount: Int, minutes: Int)
}
