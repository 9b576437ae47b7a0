/*
 * Validates the contact form and sends it as a report request, then turns the result into view
 * callbacks: a toast, a dialog on error, and closing on success. It also uploads a new profile
 * photo and updates the saved user data. Both requests run on the IO scheduler and deliver on the
 * main thread. Both are held in one CompositeDisposable that onViewDestroyed disposes.
 * apiServicesInterface must be injected before either request starts.
 */
package com.lorvatro.zaker.ui.contact_us

import android.util.Log
import android.util.Patterns
import android.widget.Toast
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.common.CodeMsgResponse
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

class ContactUsPresenter(view: ContactUsView) : BasePresenter<ContactUsView>(view) {

    /**
     * lateinit: using it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    private val subscription = CompositeDisposable()

    override fun onViewCreated() {

    }

    override fun onViewDestroyed() {
        // Disposing cancels pending requests so no callback reaches a destroyed view. Any request
        // added after this is disposed at once.
        subscription.dispose()
    }

    /**
     * Checks run in order, and only the first failing one shows an error. For example, an empty
     * name with an invalid email shows only the name error. Phone is never checked.
     */
    fun checkUserDataValidation(type: Int, name: String, email: String, phone: String?, content: String?) {

        if (name.isEmpty()) {
            view.nameEmptyErrorMessage()
        } else if (email.isEmpty()) {
            view.emailEmptyErrorMessage()
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.emailPatternErrorMessage()
        } else if (content.isNullOrEmpty()) {
            view.contentEmptyErrorMessage()
        } else {
            // The button is made unclickable until the request ends so a second tap cannot send a
            // duplicate report.
            view.enableDisableButton(false)
            handleReportService(type, name, email, phone, content)
        }
    }

    private fun handleReportService(type: Int, name: String, email: String, phone: String?, content: String?) {
        view.showProgressbar()

        // Null phone or content is sent as an empty string.
        val reportProblemSingle = apiServicesInterface.reportProblem(name, email, phone.orEmpty(), content.orEmpty(), type)

        // Every request is added to the subscription, so onViewDestroyed disposes all of them.
        subscription.add(
            reportProblemSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideProgressbar()
                    view.enableDisableButton(true)
                }
                .subscribe({ onSuccess(it) }, { onError(it) }))
    }

    /**
     * The server message is toasted for every response, but only code 1 closes the screen.
     */
    private fun onSuccess(response: CodeMsgResponse) {
        view.hideProgressbar()

        Log.e("Response:: ", Gson().toJson(response))
        Toast.makeText(view.context, response.msg, Toast.LENGTH_LONG).show()

        if (response.code == 1) {
            view.reportSuccess()
        }
    }

    private fun onError(t: Throwable) {
        // IOException shows the offline dialog; any other error the generic processing message.
        if (t is IOException) {
            // The screen stays open after any error, so the user can retry with the same input.
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }
    }


    /*---------------------------- Edit profile----------------------------------------*/

    fun editProfilePhotoService(imagePath: String?) {
        view.showProgressbar()

        val userData = SharedPreferenceHelper.getUserData(view.context)
        // Uploads are tied to the saved user's id, and the non-null assertion requires saved user
        // data.
        val id = userData?.id!!

        val file = File(imagePath)
        // The image goes as a multipart part named "img" with the file's own name.
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val photo = MultipartBody.Part.createFormData("img", file.name, requestFile)

        val editProfilePhotoSingle = apiServicesInterface.editProfileImage(id, photo)

        subscription.add(
            editProfilePhotoSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    // Unlike the report request, this does not touch the button state.
                    view.hideProgressbar()
                }
                .subscribe({ onSuccess(it) }, { onError(it) }))
    }

    /**
     * Chosen over the report overload by the response type of the Single being subscribed.
     */
    private fun onSuccess(response: EditProfilePhotoResponse) {
        view.hideProgressbar()

        Log.e("Response:: ", Gson().toJson(response))
        Toast.makeText(view.context, response.msg, Toast.LENGTH_LONG).show()

        if (response.code == 1) {
            val userData = SharedPreferenceHelper.getUserData(view.context)
            // Only the photo field changes. The data is saved again with the stored "provider"
            // value so the login provider is kept.
            userData!!.photo = response.photo!!
            val loggedWith = SharedPreferenceHelper.getSavedValue(view.context, "provider")
            SharedPreferenceHelper.saveUserData(view.context, userData, loggedWith)

            // Lets the activity refresh the drawer list with the new photo.
            view.editPhotoSuccess()
        }
    }
}
