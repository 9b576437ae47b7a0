/*
 * Runs the home screen's network requests and sends their results to the HomeView: uploading a new
 * profile photo, and loading stages for a country, classes for a stage and subjects for a class.
 * Each public method shows the progress bar, runs the injected apiServicesInterface call on the io
 * scheduler, delivers the result on the main thread and adds the subscription to the shared
 * CompositeDisposable. Kotlin resolves each ::onSuccess reference to the overload whose parameter
 * type matches what that call emits, while all four calls share onError. apiServicesInterface must
 * be injected before any request method runs.
 */
package com.lorvatro.zaker.ui.home

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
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

class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    /**
     * A lateinit field, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    /**
     * Every service call is added here, so onViewDestroyed disposes all requests still running.
     */
    private val subscription = CompositeDisposable()

    override fun onViewCreated() {

    }

    override fun onViewDestroyed() {
        // Once disposed, a CompositeDisposable disposes anything later added to it at once, so
        // requests started after this never deliver to the view.
        subscription.dispose()
    }

    /**
     * Uploads the image at imagePath as a multipart part named "img" under the file's own name,
     * for the id of the stored user, which is asserted non-null.
     */
    fun editProfilePhotoService(imagePath: String?) {
        view.showProgressbar()

        val userData = SharedPreferenceHelper.getUserData(view.getContext())
        val user_id = userData?.id

        val file = File(imagePath)
        val requestFile: RequestBody =
            RequestBody.create(MediaType.parse("image/*"), file)
        val profile_img =
            MultipartBody.Part.createFormData("img", file.name, requestFile)

        apiServicesInterface.editProfileImage(user_id!!, profile_img)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }
            .doFinally { view.hideProgressbar() }
            .subscribe(::onSuccess, ::onError).apply { subscription.add(this) }
    }

    /**
     * Shows the server's msg for any result, but only code 1 copies the returned photo into the
     * stored user, saves it and tells the view.
     */
    private fun onSuccess(response: EditProfilePhotoResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))

        response.let {
            Toast.makeText(view.getContext(), it.msg, Toast.LENGTH_LONG).show()
            if (it.code == 1) {
                // update user data
                val userData = SharedPreferenceHelper.getUserData(
                    view.getContext()
                )
                userData!!.photo = response.photo!!
                // The stored provider value is read back and passed unchanged to saveUserData
                // along with the updated user.
                val provider: String? =
                    SharedPreferenceHelper.getSavedValue(view.getContext(), "provider")
                SharedPreferenceHelper.saveUserData(view.getContext(), userData, provider)

                view.editPhotoSuccess()
            }
        }

    }

    /**
     * An IOException shows the offline dialog; any other error the generic processing message.
     */
    private fun onError(error: Throwable) {
        view.hideProgressbar()

        if (error is IOException) {
            Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.error_processing))
        }
    }

    /**
     * Passes the response's data, which may be null, straight to refreshStages without checking
     * the response code.
     */
    fun handleStagesService(countryId: Int) {
        view.showProgressbar()

        Log.e("countryId", countryId.toString())

        apiServicesInterface.getStages(countryId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }
            .doFinally { view.hideProgressbar() }
            .subscribe(::onSuccess, ::onError).apply { subscription.add(this) }

    }

    private fun onSuccess(response: StagesResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        view.refreshStages(response.data)
    }

    /**
     * Follows the stages flow for the classes of stage_id, ending in refreshClasses with the
     * response's data.
     */
    fun handleClassesService(stage_id: Int) {
        view.showProgressbar()

        apiServicesInterface.getClasses(stage_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }
            .doFinally { view.hideProgressbar() }
            .subscribe(::onSuccess, ::onError).apply { subscription.add(this) }
    }

    private fun onSuccess(response: ClassesResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        view.refreshClasses(response.data)
    }

    fun getSubjectsService(classId: Int) {
        view.showProgressbar()

        // The subjects call takes a Long, so classId is widened, e.g. 7 becomes 7L.
        apiServicesInterface.getSubjects(classId.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideProgressbar() }
            .doFinally { view.hideProgressbar() }
            .subscribe(::onSuccess, ::onError).apply { subscription.add(this) }
    }

    private fun onSuccess(response: SubjectsResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))

        // Only code 1 refreshes the list and then requires data to be non-null, while code 0 or a
        // null code leaves the shown subjects unchanged.
        if(response.code != null && response.code == 1){
            view.refreshSubjects(response.data!!)
        }
    }
}
