/*
 * Loads the FAQ list from the API and routes the outcome to the view. The fetch shows the progress
 * bar, runs the request on the IO scheduler and delivers results on the main thread. A code of 1
 * binds the list, any other code shows the no-questions text, and failures open a message dialog.
 * The subscription is kept so that onViewDestroyed can dispose it.
 */
package com.lorvatro.zaker.ui.common_questions

import android.util.Log
import android.view.View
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

class CommonQuestionsPresenter(view: CommonQuestionsView) : BasePresenter<CommonQuestionsView>(view) {

    /**
     * Must be injected before getCommonQuestionsService runs, or reading this lateinit property
     * throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    /**
     * Holds only the most recent request, so a repeated fetch replaces the earlier reference.
     */
    private var subscription: Disposable? = null

    override fun onViewCreated() { }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun getCommonQuestionsService(){
        view.showProgressbar()
        subscription = apiServicesInterface.getCommonQuestions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                // doOnTerminate runs after both success and error, so the bar is hidden even when
                // onError shows a dialog.
                view.hideProgressbar()
            }.subscribe( { onSuccess(it) }, { onError(it) })
    }


    private fun onSuccess(response: CommonQuestionsResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // code is nullable, so a null code fails this check the same way as 0 or 2 and shows the
        // no-questions text.
        if (response.code != 1) {
            view.showHideNoQuestions(View.VISIBLE)

        }else {
            view.updateUI(response)
        }
    }


    private fun onError(t: Throwable) {
        // IOException shows the offline dialog; any other error the generic processing message.
        if (t is IOException){
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }
    }
}
