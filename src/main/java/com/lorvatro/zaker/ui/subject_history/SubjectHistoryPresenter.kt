/*
 * Loads the signed-in user's history for one subject and passes the result to SubjectHistoryView.
 * getSubjectHistoryService reads the user id from shared preferences and shows the progress bar.
 * It then runs the request on the io scheduler and delivers the outcome on the main thread.
 * onSuccess chooses between the empty-state view and updateUI, while onError shows a message
 * dialog. The request's Disposable is kept so that onViewDestroyed can cancel a request still in
 * flight.
 */
package com.lorvatro.zaker.ui.subject_history

import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class SubjectHistoryPresenter(view: SubjectHistoryView) : BasePresenter<SubjectHistoryView>(view) {

    /**
     * This must be injected before getSubjectHistoryService runs; otherwise the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    /**
     * Only the most recent request is held here, and that one is disposed in onViewDestroyed.
     */
    private var subscription: Disposable? = null

    override fun onViewCreated() {
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun initializeToolBar(title: String) {
        view.setToolBarTitle(title)

    }

    fun getSubjectHistoryService(subjectId: Long) {
        val userData = SharedPreferenceHelper.getUserData(view.getContext())
        // This throws NullPointerException when no user is stored or the stored id is null, before
        // the progress bar is shown.
        val userID = userData?.id!!

        view.showProgressbar()



        // The network call runs on the io thread, and both callbacks run on the main thread, where
        // touching the view is allowed.
        subscription = apiServicesInterface.getSubjectHistory(userID,subjectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate(Action {
                    // Runs when the request completes or fails
                    view.hideProgressbar()
                })
                .subscribe({
                    this.onSuccess(it)
                }, {
                    this.onError(it)
                })


    }

    private fun onSuccess(response: SubjectHistoryResponse) {

            // doOnTerminate also hides the progress bar, so the view receives this call twice per
            // response.
            view.hideProgressbar()

        // The whole response is logged as JSON at error level.
        Log.e("Response:: ", Gson().toJson(response))


            // Only code 1 counts as success. A null or any other code shows the empty state
            // whatever data holds. Code 1 with a null or empty list also shows the empty state and
            // skips updateUI.
            if (response.code == 1) {



                    if(response.data.isNullOrEmpty()){

                        view.showHideNoActivities(View.VISIBLE)
                        return
                    }

                    view.showHideNoActivities(View.GONE)

                view.updateUI(response)

            }

        else
            {
                view.showHideNoActivities(View.VISIBLE)
            }



    }

    private fun onError(throwable: Throwable) {


        view.hideProgressbar()

        // IOException shows the offline message; any other error the generic processing message.
        when (throwable) {

            is IOException -> {

//                no internet connection

                Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.network_offline))
                Log.e("Error type:", "IOException")
            }
            else -> Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.error_processing))

        }

    }
}
