/*
 * Runs two network calls for the top-students screen: loading the ranking and uploading a new
 * profile photo. Each call shows the view's progress bar, does its network work on the io
 * scheduler and delivers results on the Android main thread. Each subscription joins one shared
 * CompositeDisposable, which onViewDestroyed disposes so no callback reaches a destroyed view.
 * Responses with code 1 go to the view, and both calls send failures to one onError.
 * apiServicesInterface must be injected before either service method is called.
 */
package com.lorvatro.zaker.ui.top_students

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.home.EditProfilePhotoResponse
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

class TopStudentsPresenter(view: TopStudentsView) : BasePresenter<TopStudentsView>(view) {

    /**
     * Once disposed, any later subscription added here is disposed at once, so neither call works
     * after onViewDestroyed.
     */
    private val subscription = CompositeDisposable()

    /**
     * Reading this before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    override fun onViewCreated() {
    }

    override fun onViewDestroyed() {
        subscription.dispose();
    }

    fun getTopStudentsService() {
        view.showProgressbar()

        // subscribeOn applies to the upstream wherever it sits in the chain, and doOnTerminate
        // hides the progress bar on both success and error.
        val call = apiServicesInterface.getTopStudents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }

        subscription.add(call.subscribe(
            { response -> onSuccess(response) },
            { error -> onError(error) }
        ))
    }

    private fun onSuccess(response: TopStudentsResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // Only code 1 reaches the view; any other code, including null, is just logged.
        when {
            response.code == 1 -> {
                val data = response.data
                view.updateUI(data)
            }

        }
    }

    private fun onError(error: Throwable) {
        view.hideProgressbar()
        // connectivity failures get the offline message, any other error the processing one
        if (error is IOException) {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }

    }

    fun editProfilePhotoService(imagePath: String?) {
        view.showProgressbar()
        val userData = SharedPreferenceHelper.getUserData(view.context)
        // Throws NullPointerException if no user is cached or its id is null.
        val userId = userData?.id!!
        // imagePath must be non-null, since File rejects a null path.
        val file = File(imagePath)
        val requestFile = RequestBody.create(
            MediaType.parse("image/*"),
            file
        )
        // The form field is "img" and the uploaded filename is the local file's name.
        val body = MultipartBody.Part.createFormData("img", file.name, requestFile)

        val call = apiServicesInterface.editProfileImage(userId, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }

        // The response type here selects the EditProfilePhotoResponse overload of onSuccess.
        subscription.add(call.subscribe(
            { response -> onSuccess(response) },
            { error -> onError(error) }
        ))
    }

    private fun onSuccess(response: EditProfilePhotoResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // The server message is shown for every code, before the code is checked.
        Toast.makeText(view.context, response.msg, Toast.LENGTH_LONG).show()
        when {
            response.code == 1 -> {
                // keep the cached user data in sync with the new photo
                val data = SharedPreferenceHelper.getUserData(view.context)!!
                // Throws if the cached user is missing or the response carries no photo.
                data.photo = response.photo!!
                // The stored provider value is read back so that saving the user data keeps it
                // unchanged.
                val provider = SharedPreferenceHelper.getSavedValue(view.context, "provider")
                SharedPreferenceHelper.saveUserData(view.context, data, provider)
                view.editPhotoSuccess()
            }

        }
    }
}
