/*
 * Screen contract driven by VideosPresenter: toolbar title, progress bar, no-videos placeholder
 * visibility, and refresh callbacks for videos, stages, classes and subjects.
 */
package com.lorvatro.zaker.ui.video

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

interface VideosView : BaseView {
    fun setToolBarTitle(title: String)

    /**
     * Receives View.VISIBLE or View.GONE from the presenter.
     */
    fun showHideNoVideos(visibility: Int)

    fun refreshVideos(response: VideosResponse)

    fun refreshStages(data: List<StagesResponse.Data>?)

    fun refreshClasses(data: List<ClassesResponse.Data>?)

    fun refreshSubjects(data: List<SubjectsResponse.Data>?)

    fun showProgressbar()

    fun hideProgressbar()
}
