/*
 * Backs the sign-up and edit-profile screen. It checks the form fields, reports every failed field
 * to the view, and sends either a sign-up or an edit-profile request only when all checks pass. It
 * also loads countries, stages and classes. Every request runs on the io scheduler and reports
 * back on the main thread. Each subscription goes into one CompositeDisposable, which is disposed
 * when the view is destroyed. The overloaded onSuccess handler that runs is chosen by the response
 * type, and all requests share one onError. The provider is stored during validation and read when
 * sign-up succeeds, so validation must come before that response.
 */
package com.lorvatro.zaker.ui.signup

import android.util.Log
import android.util.Patterns
import android.widget.Toast

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.country.CountriesResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.inject.Inject

class SignUpPresenter(view: SignUpView) : BasePresenter<SignUpView>(view) {
    /**
     * Holds the disposable of every request started here, so that onViewDestroyed can cancel any
     * that are still running.
     */
    private val subscription = CompositeDisposable()

    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    /**
     * Set by checkUserDataValidation and read with a non-null assertion in the SignUpResponse
     * handler, so a code 1 response that arrives with this still null throws.
     */
    var provider: String? = null

    override fun onViewDestroyed() {
        subscription.dispose()
    }

    override fun onViewCreated() {

    }

    /**
     * Only "create" and "edit" set a title; any other value, such as "social_register", leaves the
     * toolbar title unchanged.
     */
    fun initializeToolBarHeader(operationType: String) {
        if (operationType == "create") {
            getView().setToolBarTitle(getView().context.resources.getString(R.string.sign_up))

        } else if (operationType == "edit") {
            getView().setToolBarTitle(getView().context.resources.getString(R.string.edit_profile))
        }
    }


    /**
     * Runs every check instead of stopping at the first failure, so the view can show all field
     * errors together. The flag starts from the name result, and each later check can only turn it
     * false. Any operationType other than "create" goes to the branch where the password is
     * optional.
     */
    fun checkUserDataValidation(operationType: String, userId: Long?, email: String?, password: String?, confirmPassword: String?, school: String?, phone: String?, countryCode: String?, name: String?, stage_id: Int?, class_id: Int?, gender: Int?, provider_id: String?, provider: String?, imgPath: String?) {
        Log.e("edit", stage_id.toString() + " - " + class_id + " ")

        this.provider = provider

        var isMatchParameters = false

        // For example, an empty name gives empty_field, and "Al" (two characters) gives
        // short_name.
        isMatchParameters = if (name.isNullOrEmpty()) {
            getView().nameErrorMessage(getView().context.resources.getString(R.string.empty_field))
            false
        } else if (name!!.length < 3) {
            getView().nameErrorMessage(getView().context.resources.getString(R.string.short_name))
            false
        } else true

        if (stage_id == null) {
            getView().noStageSelected()
            isMatchParameters = false
        }
        if (class_id == null) {
            getView().noClassSelected()
            isMatchParameters = false
        }
        // School is optional: "" passes, while "AB" fails for being shorter than 3.
        if (!school.isNullOrEmpty() && school!!.length < 3) {
            getView().schoolErrorMessage(getView().context.resources.getString(R.string.short_school))
            isMatchParameters = false
        }
        if (email.isNullOrEmpty()) {
            getView().emailErrorMessage(getView().context.resources.getString(R.string.empty_field))
            isMatchParameters = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            getView().emailPatternErrorMessage()
            isMatchParameters = false
        }

        // Create requires a password. In both branches the confirmation must equal the password,
        // so a null password with a null confirmation passes, but "" against null fails.
        if(operationType == "create") {
            if (password.isNullOrEmpty()) {
                getView().passwordEmptyErrorMessage()
                isMatchParameters = false
            } else if (!isValidPassword(password)) {
                getView().passwordNotValidErrorMessage()
                isMatchParameters = false
            }
            if (confirmPassword != password) {
                isMatchParameters = false
                getView().confirmPasswordNotMatchErrorMessage()
            }
        } else {
            if (!password.isNullOrEmpty() && !isValidPassword(password!!)) {
                getView().passwordNotValidErrorMessage()
                isMatchParameters = false
            }
            if (confirmPassword != password) {
                isMatchParameters = false
                getView().confirmPasswordNotMatchErrorMessage()
            }
        }

        if (isMatchParameters) {
            // Reached only when every check passed, so name, email, stage_id and class_id are
            // known to be non-null here.
            handleSignUpService(operationType, userId, email!!, password, school, phone, countryCode, name!!, stage_id!!, class_id!!, gender, provider_id, provider, imgPath)
        }
    }


    /**
     * Requires a digit, a lowercase letter, an uppercase letter, one of the listed punctuation
     * characters, no whitespace, and at least 6 characters. For example, "Abc12!" matches, while
     * "abc12!" fails because it has no uppercase letter.
     */
    private fun isValidPassword(password: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!\"#\$%&'()*+,\\-./:;<>=?@\\[\\]{}\\\\^_`~])(?=\\S+\$).{6,}\$"

        pattern = Pattern.compile(PASSWORD_PATTERN)
        matcher = pattern.matcher(password)
        return matcher.matches()

    }

    /**
     * "create" and "social_register" call signUp, and "edit" calls editProfile, which needs a
     * non-null userId. Missing optional strings are sent as "". Any other operationType sends no
     * request.
     */
    private fun handleSignUpService(operationType: String, userId: Long?, email: String, password: String?, school: String?, phone: String?, countryCode: String?, name: String, stage_id: Int, class_id: Int, gender: Int?, provider_id: String?, provider: String?, imgPath: String?) {
        getView().showProgressbar()

        if (operationType == "create" || operationType == "social_register") {
            // The call runs on an io thread and its result is delivered on the main thread, so the
            // handlers can touch the view. doOnTerminate hides the progress bar after both success
            // and error.
            val signUpService = apiServicesInterface.signUp(email, password.orEmpty(), school.orEmpty(), phone.orEmpty(), countryCode.orEmpty(), name, class_id, gender, provider_id.orEmpty(), provider.orEmpty(), imgPath.orEmpty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate {
                        getView().hideProgressbar()
                    }
            // The method reference picks the onSuccess overload that takes SignUpResponse,
            // matching the type this request emits.
            subscription.add(signUpService.subscribe(::onSuccess, ::onError))
        } else if (operationType == "edit") {
            // The password is passed twice, once for each of the two password parameters of
            // editProfile.
            val signUpService = apiServicesInterface.editProfile(userId!!, email, password.orEmpty(), password.orEmpty(),
                    school.orEmpty(), phone.orEmpty(), countryCode.orEmpty(), name, class_id, gender, provider_id.orEmpty(), provider.orEmpty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate {
                        getView().hideProgressbar()
                    }
            subscription.add(signUpService.subscribe(::onSuccess, ::onError))
        }
    }


    /**
     * Code 1 shows the message, saves the returned user data with the stored provider, and reports
     * success. Code -1 puts server field errors under the email and name fields. Code 0 shows the
     * message as a toast and as a dialog. Any other code does nothing.
     */
    private fun onSuccess(signUpResponse: SignUpResponse) {
        getView().hideProgressbar()
        Log.e("Response:: ", Gson().toJson(signUpResponse))
        when {
            signUpResponse.code == 1 -> {
                Toast.makeText(getView().context, signUpResponse.msg, Toast.LENGTH_LONG).show()
                SharedPreferenceHelper.saveUserData(getView().context, signUpResponse.data!!, provider!!)
                getView().signUpSuccess()
            }
            signUpResponse.code == -1 -> {

                var emailErrorString = ""
                var nameErrorString = ""

                // Each message is appended with a line break, so ["taken", "invalid"] becomes " \n
                // taken  \n invalid ".
                if (!signUpResponse.error?.email.isNullOrEmpty()) {
                     for (emailItem in signUpResponse.error?.email!!) {
                         emailErrorString += " \n $emailItem "
                     }
                    getView().emailErrorMessage(emailErrorString)
                }
                if (!signUpResponse.error?.name.isNullOrEmpty()) {
                    Toast.makeText(getView().context, getView().context.resources.getString(R.string.error), Toast.LENGTH_LONG).show()
                    for (nameItem in signUpResponse.error?.name!!) {
                        nameErrorString += " \n $nameItem "
                    }
                    getView().nameErrorMessage(nameErrorString)
                }
            }

            signUpResponse.code == 0 -> {
                Toast.makeText(getView().context, signUpResponse.msg, Toast.LENGTH_LONG).show()
                Util.showMsgDialog(getView().context, signUpResponse.msg!!)
            }
        }
    }

    /**
     * The result goes to the CountriesResponse overload of onSuccess, and failures go to the
     * shared onError.
     */
    fun getCountriesService() {
        getView().showProgressbar()

        val countriesService = apiServicesInterface.getCountries()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    getView().hideProgressbar()
                }
        subscription.add(countriesService.subscribe(::onSuccess, ::onError))
    }

    private fun onSuccess(countriesResponse: CountriesResponse) {
        getView().hideProgressbar()
        Log.e("Response:: ", Gson().toJson(countriesResponse))
        // Only code 1 refreshes the country list. Any other code is ignored without a message.
        when {
            countriesResponse.code == 1 -> {
                getView().refreshCountries(countriesResponse.data!!)
            }
        }
    }

    /**
     * Loads the stages for the chosen country. The reply is handled by the StagesResponse overload
     * of onSuccess.
     */
    fun handleStagesService(countryId: Int) {
        getView().showProgressbar()

        Log.e("countryId", countryId.toString())

        val stagesService = apiServicesInterface.getStages(countryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    getView().hideProgressbar()
                }
        subscription.add(stagesService.subscribe(::onSuccess, ::onError))
    }

    /**
     * Passes the stages to the view without checking any response code.
     */
    private fun onSuccess(stagesResponse: StagesResponse) {
        getView().hideProgressbar()
        Log.e("Response:: ", Gson().toJson(stagesResponse))
        getView().refreshStages(stagesResponse.data)
    }

    /**
     * Loads the classes for the chosen stage. The reply goes to the ClassesResponse overload of
     * onSuccess.
     */
    fun handleClassesService(stage_id: Int) {
        getView().showProgressbar()
        val classesService = apiServicesInterface.getClasses(stage_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    getView().hideProgressbar()
                }
        subscription.add(classesService.subscribe(::onSuccess, ::onError))
    }

    /**
     * Like the stages handler, this refreshes the view without checking a response code.
     */
    private fun onSuccess(classesResponse: ClassesResponse) {
        getView().hideProgressbar()
        Log.e("Response:: ", Gson().toJson(classesResponse))
        getView().refreshClasses(classesResponse.data)
    }

    private fun onError(t: Throwable) {
        // A network failure shows the offline dialog; any other error the generic processing
        // message.
        if (t is IOException) {
            Util.showMsgDialog(getView().context, getView().context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(getView().context, getView().context.resources.getString(R.string.error_processing))
        }
    }
}
