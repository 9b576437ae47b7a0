/*
 * Loads the subjects for the stored user's class and uploads a new profile photo, turning each
 * reply into view updates. Both requests run on the IO scheduler and deliver on the main thread.
 * Each reply goes to the onSuccess overload that matches its response type, and both requests
 * share one onError. The progress bar is shown before each call and hidden both by doOnTerminate
 * and inside each handler. A successful upload writes the returned photo into the stored user data
 * and saves it again.
 */
package com.lorvatro.zaker.ui.subjects

import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.home.EditProfilePhotoResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each service call is added to the subscription, so every request still running is disposed when
 * the view is destroyed.
 */
class SubjectsPresenter(view: SubjectsView) : BasePresenter<SubjectsView>(view) {

    /**
     * Must be injected before either service method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    private val subscription = CompositeDisposable()

    override fun onViewDestroyed() {
        subscription.dispose()
    }

    override fun onViewCreated() {

    }

    fun initializeToolBar(type: String?) {
        // A null type throws; any value other than "exam" selects the training title.
        if (type!! == "exam")
            view.setToolBarTitle(view.context.resources.getString(R.string.exams))
        else
            view.setToolBarTitle(view.context.resources.getString(R.string.training))
    }

    fun getSubjectsService() {
        val userData = SharedPreferenceHelper.getUserData(view.context)
        // Throws NullPointerException when no user is stored or the stored user has no class id.
        val classId = userData?.classes_id!!

        view.showProgressbar()
        // subscribeOn affects the whole chain wherever it sits, so the request runs on IO while
        // the callbacks run on the main thread.
        val observable: Observable<SubjectsResponse> = apiServicesInterface.getSubjects(classId.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
        subscription.add(observable.subscribe({ value -> onSuccess(value) }, { throwable -> onError(throwable) }))
    }

    private fun onSuccess(response: SubjectsResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // Only code 1 updates the list; a null or other code leaves the screen as it is, with no
        // message shown.
        if (response.code != null && response.code == 1) {
            view.updateUI(response.data!!)
        }

    }

    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // Network failures show the offline dialog; other errors the generic processing message.
        if (t is IOException) {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }

    }

    fun editProfilePhotoService(imagePath: String?) {
        view.showProgressbar()
        val userData = SharedPreferenceHelper.getUserData(view.context)
        val id = userData?.id!!
        val file = File(imagePath)
        // The file is sent as the multipart part "img", under the file's own name.
        val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Part.createFormData("img", file.name, reqFile);

        val observable: Observable<EditProfilePhotoResponse> = apiServicesInterface.editProfileImage(id, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
        subscription.add(observable.subscribe({ value -> onSuccess(value) }, { throwable -> onError(throwable) }))
    }

    private fun onSuccess(response: EditProfilePhotoResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        // The server message is shown whatever the code, so failures reach the user here as well.
        Toast.makeText(view.context, response.msg, Toast.LENGTH_LONG).show();
        if (response.code == 1) {
            val user = SharedPreferenceHelper.getUserData(view.context)
            user!!.photo = response.photo!!
            // saveUserData takes the provider, so the value already saved is read back and the
            // user is stored again under the same provider.
            val provider = SharedPreferenceHelper.getSavedValue(view.context, "provider")
            SharedPreferenceHelper.saveUserData(view.context, user, provider)
            view.editPhotoSuccess()
        }
    }
}
