/*
 * Declares what the home screen must provide for HomePresenter: progress bar control, a signal
 * after a saved photo change, and refreshes with loaded stages, classes or subjects, where only
 * the subjects list is non-null.
 */
package com.lorvatro.zaker.ui.home

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

interface HomeView : BaseView {

    fun editPhotoSuccess()

    fun showProgressbar()

    fun hideProgressbar()

    fun refreshClasses(data: MutableList<ClassesResponse.Data>?)

    fun refreshStages(data: MutableList<StagesResponse.Data>?)

    fun refreshSubjects(response: MutableList<SubjectsResponse.Data>)
}
