/*
 * Runs a lesson-picking screen. setSubject stores the subject and mode, then loads that subject's
 * lessons for the view to show. Click handlers flip each lesson's checked flag and keep
 * selectedLessons in step with it. continueClicked needs at least one pick before it fetches exam
 * info and passes the question count and minutes to openStartExam. Both requests reuse one
 * subscription field, which is disposed when the view is destroyed, and results arrive on the main
 * thread.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SelectLessonsPresenter(view: SelectLessonsView) : BasePresenter<SelectLessonsView>(view) {

    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    /**
     * Holds whichever request started last; getLessons and getInfo each overwrite it.
     */
    private var subscription: Disposable? = null

    private var subject: SubjectsResponse.Data? = null

    private var trainingOrExam: String? = null

    private var lessons: MutableList<LessonsResponse.Data>? = null

    /**
     * Lesson names in the order they were picked. It is null, never empty, when nothing is picked,
     * and continueClicked checks for null.
     */
    private var selectedLessons: MutableList<String>? = null

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    override fun onViewCreated() {
        // Do nothing
    }

    /**
     * Until this runs, lessons stays null and the click handlers do nothing. A null subject still
     * sends a request, with a null id.
     */
    fun setSubject(subject: SubjectsResponse.Data?, trainingOrExam: String?) {
        this.subject = subject
        this.trainingOrExam = trainingOrExam

        getLessons()
    }

    fun allClicked(checked: Boolean) {
        Log.d(
            "SelectLessonsPresenter", "allClicked::checked -> $checked"
        )

        setListChecked(checked)

        view.setAllChecked(checked)
    }

    fun errorClicked() {
        view.hideError()
        view.showProgress()

        // Retry path after a load failure; the progress shown here is hidden again when the
        // request ends.
        getLessons()
    }

    fun lessonClicked(index: Int) {
        // The size defaults to 0, so clicks made before loading are ignored, as is an out-of-range
        // index. With 3 lessons, index 3 fails because 3 > 3 is false.
        if (lessons?.size ?: 0 > index) {
            if (lessons!![index].checked) {
                lessons!![index].checked = false

                selectedLessons!!.remove(lessons!![index].lesson)

                // Dropping the last pick sets the list back to null. For example, pick one lesson
                // and unpick it: size 0 becomes null.
                if (selectedLessons?.size ?: 0 == 0) {
                    selectedLessons = null
                }

                // Any uncheck clears the "all" box, but checking every lesson one by one never
                // sets it.
                view.setAllChecked(false)
            } else {
                lessons!![index].checked = true

                if (selectedLessons == null) {
                    selectedLessons = mutableListOf()
                }

                // This throws if a loaded lesson has no name.
                selectedLessons!!.add(lessons!![index].lesson!!)
            }

            view.showLessons(lessons!!)

            Log.d("SelectLessonsPresenter", "Selected lessons: ${Gson().toJson(selectedLessons)}")
        }
    }

    fun continueClicked() {
        if (selectedLessons == null) {
            Toast.makeText(
                view.context,
                "قم باختيار درس واحد على الاقل",
                Toast.LENGTH_LONG
            ).show()
        } else {
            getInfo()
        }
    }

    private fun getLessons() {
        subscription =
            apiServicesInterface
                .getLessonBySubject(subject?.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgress() }
                .doFinally { view.hideProgress() }
                .subscribe(this::onSuccess, this::onError)
    }

    private fun onSuccess(response: LessonsResponse) {
        Log.d("SelectLessonsPresenter", Gson().toJson(response))

        // Only code 1 counts as success; an empty data list is shown as an error instead.
        if (response.code == 1) {
            if (response.data.isEmpty()) {
                view.showError("لا يوجد دروس متاحة")
            } else {
                lessons = response.data
                // Reloaded lessons start unchecked, so no earlier pick stays selected.
                selectedLessons = null
                view.setAllChecked(false)

                view.showLessons(lessons!!)
                view.showSubjects()
            }
        } else {
            view.showError("حدث خطأ اثناء تحميل الدروس")
        }
    }

    private fun onError(t: Throwable) {
        Log.e("SelectLessonsPresenter", "onError", t)

        view.showError("حدث خطأ اثناء تحميل الدروس")
    }

    private fun getInfo() {
        view.hideContinue()
        view.showGettingInfo()

        subscription =
            apiServicesInterface
                .getExamTestInfo(subject?.id ?: 0, trainingOrExam.orEmpty(), selectedLessons?.toTypedArray() ?: arrayOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideGettingInfo()
                    view.showContinue()
                }
                .doFinally {
                    view.hideGettingInfo()
                    view.showContinue()
                }
                .subscribe(this::onInfoSuccess, this::onInfoError)
    }

    private fun onInfoSuccess(response: ExamTestInfoResponse) {
        Log.d("SelectLessonsPresenter", Gson().toJson(response))

        if (response.code != 1) {
            view.showError("حدث خطأ اثناء تحميل البيانات")
        } else {
            view.openStartExam(
                selectedLessons,
                response.data?.questions_count ?: 0,
                response.data?.minutes ?: 0
            )
        }
    }

    private fun onInfoError(t: Throwable) {
        Log.e("SelectLessonsPresenter", "onInfoError", t)

        view.showError("حدث خطأ اثناء تحميل البيانات")
    }

    private fun setListChecked(checked: Boolean) {
        // With no lessons loaded, nothing changes here, but allClicked still updates the "all"
        // box.
        if (lessons?.size ?: 0 > 0) {
            if (checked) {
                // Checking all rebuilds the selection in list order, replacing the earlier click
                // order.
                selectedLessons = mutableListOf()
            } else {
                selectedLessons = null
            }

            lessons?.forEach {
                it.checked = checked

                if (checked) {
                    selectedLessons?.add(it.lesson!!)
                }
            }

            view.showLessons(lessons!!)

            Log.d("SelectLessonsPresenter", "Selected lessons: ${Gson().toJson(selectedLessons)}")
        }
    }
}
