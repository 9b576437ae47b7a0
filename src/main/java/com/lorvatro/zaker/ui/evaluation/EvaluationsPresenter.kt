/*
 * Fetches the user's evaluation totals and uploads a new profile photo, driving an
 * EvaluationsView. Each request reads the user id from saved user data, runs its network call on
 * the io scheduler and delivers results on the main thread. Every request joins one
 * CompositeDisposable, which onViewDestroyed disposes. A successful evaluations response updates
 * the view, saves the score into the stored user and rebuilds the drawer. A successful upload
 * stores the new photo and tells the view, and any failure shows a message dialog.
 */
package com.lorvatro.zaker.ui.evaluation

import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.home.EditProfilePhotoResponse
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EvaluationsPresenter(view: EvaluationsView) : BasePresenter<EvaluationsView>(view) {

    /**
     * This class never assigns it. It must be injected before either service runs, or the lateinit
     * access throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    /**
     * Both services add their request here, and onViewDestroyed disposes all of them.
     */
    private val subscription = CompositeDisposable()

    override fun onViewCreated() {
        view.setToolBarTitle()
    }

    override fun onViewDestroyed() {
        subscription.dispose()
    }

    //TotalEvaluations
    fun getTotalEvaluationsService() {
        // Throws if no user data is saved or its id is null.
        val userId = SharedPreferenceHelper.getUserData(view.context)?.id!!
        Log.e("userId", userId.toString())
        view.showProgressbar()
        val observable = apiServicesInterface.getTotalEvaluations(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
        // doOnTerminate hides the progress bar on success and on error, and onSuccess and onError
        // hide it again. The overloaded onSuccess is chosen by the response type of each request.
        subscription.add(observable.subscribe({ onSuccess(it) }, { onError(it) }))
    }

    private fun onSuccess(response: SubjectHistoryResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // Only code 1 changes the screen. A null code or any other value just leaves the progress
        // bar hidden.
        if (response.code != null) {
            when (response.code) {
                1 -> {
                    // A null or empty list shows the no-evaluations text and skips updateUI, which
                    // needs non-null data.
                    if (response.data == null || response.data.isEmpty()) {
                        view.showHideNoActivities(View.VISIBLE)
                    } else {
                        view.showHideNoActivities(View.GONE)
                        view.updateUI(response)
                        val user = SharedPreferenceHelper.getUserData(view.context)!!
                        // The score is stored in the same "75 %" form the screen shows.
                        user.score = ("${response.score} %")
                        // The saved provider value is read and passed back so saveUserData
                        // receives it unchanged.
                        val provider = SharedPreferenceHelper.getSavedValue(view.context, "provider")
                        SharedPreferenceHelper.saveUserData(view.context, user, provider)
                        // Runs after the updated user is saved, so the rebuilt drawer is created
                        // after the new score is stored.
                        view.setupNavigationDrawer()
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // An IOException shows the offline dialog; any other error the generic processing message.
        if (t is IOException) {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }
    }


    //editProfilePhoto
    fun editProfilePhotoService(imagePath: String?) {
        view.showProgressbar()
        val userId = SharedPreferenceHelper.getUserData(view.context)?.id!!
        // A null imagePath makes the File constructor throw a NullPointerException.
        val file = File(imagePath)

        val photoRequest = RequestBody.create(MediaType.parse("image/*"), file)
        // The photo is sent as a multipart part named "img" and carries the file's own name.
        val photoData = MultipartBody.Part.createFormData("img", file.name, photoRequest)

        val observable = apiServicesInterface.editProfileImage(userId, photoData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
        subscription.add(observable.subscribe({ onSuccess(it) }, { onError(it) }))
    }

    private fun onSuccess(response: EditProfilePhotoResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // The server message is shown whatever the code is. Only code 1 stores the photo, and a
        // missing photo then throws.
        Toast.makeText(view.context, response.msg, Toast.LENGTH_LONG).show()
        if (response.code == 1) {
            val user = SharedPreferenceHelper.getUserData(view.context)!!
            user.photo = (response.photo!!)
            val provider = SharedPreferenceHelper.getSavedValue(view.context, "provider")
            SharedPreferenceHelper.saveUserData(view.context, user, provider)
            // Lets the view refresh the drawer adapter so it is redrawn after the new photo is
            // saved.
            view.editPhotoSuccess()
        }
    }
}
