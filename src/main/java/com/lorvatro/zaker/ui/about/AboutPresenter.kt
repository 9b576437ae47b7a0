/*
 * Fetches the about and terms content once and routes it to the view. getTermsService runs the
 * request on the io scheduler and delivers the result on the main thread. On success the presenter
 * picks the terms text or the about text using operationType, so initializeToolBar must be called
 * first. The single Disposable is released in onViewDestroyed.
 */
package com.lorvatro.zaker.ui.about

import android.util.Log
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.utils.Util
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class AboutPresenter(view: AboutView) : BasePresenter<AboutView>(view) {

    /**
     * Field-injected; it must be set before getTermsService runs, or lateinit access throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    private var subscription: Disposable? = null
    var operationType: String? = null

    override fun onViewCreated() {

    }

    fun initializeToolBar(type: String?) {
        operationType = type
        // A type of "terms" gives the terms title and hides the extra views. Any other value gives
        // the about title.
        if (type!! == "terms") {
            view.setToolBarTitle(view.context.resources.getString(R.string.terms_conditions))
            view.hideViews()
        } else
            view.setToolBarTitle(view.context.resources.getString(R.string.about_app))
    }

    fun getTermsService() {
        view.showProgressbar()
        val observable: Observable<AboutResponse> = apiServicesInterface.getAbout()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideProgressbar()
            }
        // The Disposable is kept so that onViewDestroyed can cancel a request that is still
        // running.
        subscription = observable.subscribe({
            onSuccess(it)
        }, {
            onError(it)
        })

    }

    private fun onSuccess(response: AboutResponse) {
        view.hideProgressbar()
        val gson = Gson()
        Log.e("Response:: ", gson.toJson(response))
        // For example, an operationType of "terms" passes response.terms to the WebView. Any other
        // value passes response.about.
        view.updateUI(if (operationType!! == "terms") response.terms!! else response.about!!)
    }

    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // Network failures show the offline dialog, other errors the generic processing message.
        if (t is IOException) {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
