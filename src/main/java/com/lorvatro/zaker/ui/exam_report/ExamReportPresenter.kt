/*
 * Fetches an exam report by id from ApiServicesInterface on the IO scheduler and delivers the
 * result to ExamReportView on the main thread. A response with code 1 is rendered, any other code
 * shows the empty state, and failures show a message dialog. apiServicesInterface is
 * field-injected and lateinit, so injection must happen before getExamReportService is called. The
 * latest request is held in subscription, which onViewDestroyed disposes.
 */
package com.lorvatro.zaker.ui.exam_report

import android.util.Log

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

class ExamReportPresenter(view: ExamReportView) : BasePresenter<ExamReportView>(view) {

    private var subscription: Disposable? = null

    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    override fun onViewCreated() {
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun getExamReportService(examId: Long) {
        view.showProgressbar()
        val observable = apiServicesInterface.getExamReport(examId = examId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
                view.hideProgressbar()
            }
        subscription =
            observable.subscribe({ onSuccess(it) }, { onError(it) })

    }

    private fun onSuccess(response: ExamReportResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // A null code counts as no result, just like any value other than 1.
        if (response.code != null && response.code == 1) {
            view.updateUI(response)
        } else {
            view.noResult()
        }
    }

    /**
     * The dialogs use view.context, so they depend on the view still being attached.
     */
    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // Network IOExceptions show the offline dialog; other errors the generic processing message.
        if (t is IOException) {
            Util.showMsgDialog(view.context,view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }
    }


}
