/*
 * Fetches videos, stages, classes and subjects through the injected ApiServicesInterface and hands
 * each result to the VideosView. Every request method shows the progress bar, runs the call on the
 * io scheduler and observes it on the main thread. It adds the resulting disposable to one shared
 * CompositeDisposable. Results go to the onSuccess overload that matches the response type, and
 * all failures go to onError. getVideosService stores the requested type in a field that
 * onSuccess(VideosResponse) reads later, so the filter always reflects the most recent call.
 */
package com.lorvatro.zaker.ui.video

import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class VideosPresenter(view: VideosView) : BasePresenter<VideosView>(view) {
    /**
     * Filled in by dependency injection; calling any request method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    /**
     * Collects every request's disposable so onViewDestroyed can cancel them together; after
     * dispose, anything added later is disposed at once.
     */
    private val subscription = CompositeDisposable()

    /**
     * Written by getVideosService and read when its response arrives; null means videos are shown
     * without type filtering.
     */
    private var videoType: String? = null

    override fun onViewCreated() {

    }

    override fun onViewDestroyed() {
        // Disposes every request still running.
        subscription.dispose()
    }

    fun initializeToolBar(title: String) {
        view.setToolBarTitle(title)
    }

    fun getVideosService(subjectId: Long, videoType: String?) {
        // If two video requests overlap, the later type is applied to both responses.
        this.videoType = videoType
        view.showProgressbar()

        val call = apiServicesInterface.getVideos(subjectId)

        // subscribeOn affects the upstream wherever it is placed, so the call runs on io while the
        // callbacks still arrive on the main thread.
        subscription.add(call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
                .subscribe(
                        { this.onSuccess(it) },
                        { this.onError(it) }))
    }

    /**
     * Only code 1 with a non-empty list shows videos; a null code, any other code or an empty list
     * shows the no-videos placeholder.
     */
    private fun onSuccess(data: VideosResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(data))
        val code = data.code
        if (code != null) {
            when (code) {
                1 -> {
                    // Example: videoType "x" with items A(type "x") and B(type "y") leaves only
                    // [A] and refreshes the list. With videoType "z" nothing matches, so the
                    // placeholder is shown.
                    if (data.data.isNullOrEmpty()) {
                        view.showHideNoVideos(View.VISIBLE)
                    } else {
                        videoType?.let {
                            // Keep only the videos of the requested type
                            val filtered: MutableList<VideosResponse.Data> = ArrayList()
                            data.data?.let {
                                it.forEach { item ->
                                    if (item.type == videoType) {
                                        filtered.add(item)
                                    }
                                }
                            }
                            if (filtered.isEmpty()) {
                                view.showHideNoVideos(View.VISIBLE)
                            } else {
                                // Replaces the list inside the response object itself, so the view
                                // receives only the matching items.
                                data.data = filtered.toList()
                                view.showHideNoVideos(View.GONE)
                                view.refreshVideos(data)
                            }
                        } ?: run {
                            view.showHideNoVideos(View.GONE)
                            view.refreshVideos(data)
                        }
                    }
                }
                else -> {
                    view.showHideNoVideos(View.VISIBLE)
                }
            }
        } else {
            view.showHideNoVideos(View.VISIBLE)
        }
    }

    private fun onError(throwable: Throwable) {
        view.hideProgressbar()
        // An IOException shows the offline dialog; other throwables the generic processing
        // message.
        if (throwable is IOException) {
            Util.showMsgDialog(
                    view.getContext(),
                    view.getContext().resources.getString(R.string.network_offline)
            )
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.error_processing))
        }
    }

    /**
     * Forwards the stage list to the view without checking the response code.
     */
    fun handleStagesService(countryId: Int) {
        view.showProgressbar()
        Log.e("countryId", countryId.toString())
        val call = apiServicesInterface.getStages(countryId)

        subscription.add(call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
                .subscribe(
                        { this.onSuccess(it) },
                        { this.onError(it) }))
    }

    private fun onSuccess(data: StagesResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(data))
        // The list may be null; the view's refreshStages accepts a nullable list.
        view.refreshStages(data.data)
    }

    fun handleClassesService(stage_id: Int) {
        view.showProgressbar()
        val call = apiServicesInterface.getClasses(stage_id)

        subscription.add(call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
                .subscribe(
                        { this.onSuccess(it) },
                        { this.onError(it) }))
    }

    /**
     * Like the stages handler, this passes the list through without a code check.
     */
    private fun onSuccess(data: ClassesResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(data))

        view.refreshClasses(data.data)
    }

    fun handleSubjectsService(classId: Int) {
        view.showProgressbar()
        // The class id is widened to Long for the subjects API.
        val call = apiServicesInterface.getSubjects(classId.toLong())

        subscription.add(call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
                .subscribe(
                        { this.onSuccess(it) },
                        { this.onError(it) }))
    }

    private fun onSuccess(data: SubjectsResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(data))
        val code = data.code

        // Any code other than 1, or a null code, leaves the subject list unchanged.
        if (code != null && code == 1) {
            view.refreshSubjects(data.data!!)
        }
    }


}
