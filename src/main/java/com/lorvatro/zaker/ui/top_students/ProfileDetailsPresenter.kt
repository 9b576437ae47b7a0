/*
 * Fetches a user's profile and evaluation totals through the injected ApiServicesInterface and
 * hands the results to a ProfileDetailsView. Each request shows the progress bar and runs its
 * network call on the IO scheduler. Results are delivered on the main thread, and every request is
 * added to one CompositeDisposable that onViewDestroyed disposes. Responses go to the onSuccess
 * overload that matches their type, and any stream error goes to onError.
 */
package com.lorvatro.zaker.ui.top_students

import android.util.Log
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class ProfileDetailsPresenter (view: ProfileDetailsView) : BasePresenter<ProfileDetailsView>(view)  {


    override fun onViewCreated() {
    }



    override fun onViewDestroyed() {
        // Disposes every request, so their callbacks stop reaching a destroyed view.
        subscription.dispose()
    }
    
    /**
     * Both requests share this handler. It hides the progress bar, then picks the dialog text by
     * error type.
     */
    private fun onError(t: Throwable) {
        getView().hideProgressbar()


        // Other errors show the generic processing message.
        if (t is IOException) {
            // IOException, show offline error.
            Util.showMsgDialog(getView().context, getView().context.resources.getString(R.string.network_offline))

            Log.e("Error type:", "IOException")

        } else {
            Util.showMsgDialog(getView().context, getView().context.resources.getString(R.string.error_processing))
        }


    }





    private val subscription = CompositeDisposable()
    /**
     * This must be injected before either request method is called, or the lateinit access throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    fun getTotalEvaluationsService(userId:Long) {

        Log.e("userId",userId.toString())

        getView().showProgressbar()
        // doOnTerminate hides the progress bar after either success or error, in addition to the
        // hides inside the handlers.
        subscription.add(apiServicesInterface.getTotalEvaluations( userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { getView().hideProgressbar() }
            .subscribe({ response -> onSuccess(response) }, { error -> onError(error) }))


    }


    private fun onSuccess(response: SubjectHistoryResponse) {
        getView().hideProgressbar()


        Log.e("Response:: ", Gson().toJson(response))

        // Only code 1 with non-empty data reaches the view. Empty data or any other code leaves
        // the list as it is and shows no message.
        when (response.code) {
            // Success
            1 -> {
                //UI
                when {
                    response.data.isNullOrEmpty() -> {
                    }
                    else -> getView().updateUI(response)
                }
            }

        }
    }



    fun getProfileData(userId: Long) {



        getView().showProgressbar()

        subscription.add(apiServicesInterface.profileData(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { getView().hideProgressbar() }
            .subscribe({ response -> onSuccess(response) }, { error -> onError(error) }))


    }


    private fun onSuccess(response: SignUpResponse) {
        getView().hideProgressbar()


        Log.e("Response:: ", Gson().toJson(response))

        when (response.code) {
            // Success
            1 -> {
                //UI
                Log.e("code","1")
                // A code 1 response must carry data, since `!!` throws on null.
                getView().showProfileData(response.data!!)
            }

            // Failed
            else -> {
                Log.e("code","0")
            }
        }

    }

    


}
