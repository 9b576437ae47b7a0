/*
 * Runs the sign-in screen's logic: it checks the typed email and password and then calls the
 * sign-in service, and it also runs social login and the forgot-password dialog. Each request runs
 * on the io scheduler and delivers its results on the main thread, and each is added to the shared
 * disposable that onViewDestroyed clears. The provider field is set before a request starts and is
 * read when user data is saved after a success. Kotlin picks one of the overloaded onSuccess
 * methods from the response type each call emits, and all three requests share onError.
 */
package com.lorvatro.zaker.ui.signin

import android.app.Dialog
import android.util.Log
import android.util.Patterns
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.common.CodeMsgResponse
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

class SignInPresenter(view: SignInView) : BasePresenter<SignInView>(view) {
    override fun onViewCreated() {
    }

    /**
     * This must be injected before any request method runs, because reading an unset lateinit
     * property throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface

    /**
     * Holds every request, so all still running are disposed when the view is destroyed.
     */
    private val subscription = CompositeDisposable()

    override fun onViewDestroyed() {
        subscription.dispose()
    }

    /**
     * This must be non-null by the time either user-saving onSuccess runs, since both read it with
     * !!. It is set by checkUserDataValidation and socialLogin, and handleSignInService overwrites
     * it.
     */
    var provider: String? = null
    /**
     * Both fields are checked, so both can show an error at once; the email pattern is checked only
     * for a given email. The request starts only if all pass.
     */
    fun checkUserDataValidation(email: String?, password: String?, provider: String) {

        // If validation passes, handleSignInService replaces this value with "normal" before the
        // request starts.
        this.provider = provider

        var signInFlage = true
        if (email.isNullOrEmpty()) {
            view.emailEmptyErrorMessage()
            signInFlage = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.emailPatternErrorMessage()
            signInFlage = false
        }
        if (password.isNullOrEmpty()) {
            view.passwordEmptyErrorMessage()
            signInFlage = false
        } else if (password.length < 6) {
            view.passwordShortLengthErrorMessage()
            signInFlage = false
        }
        if (signInFlage) {
            // The flag stays true only when both values are non-empty, so the !! assertions hold
            // here.
            handleSignInService(email!!, password!!)
        }
    }

    private fun handleSignInService(email: String, password: String) {
        // Email sign-ins are always stored under this provider value, whatever the caller passed.
        provider = "normal";
        view.showProgressbar()
        // doOnTerminate hides the progress bar after either success or error. onSuccess and
        // onError hide it as well, so it is hidden twice.
        subscription.add(apiServicesInterface.signIn(email, password)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideProgressbar()
            }
            .subscribe(
                { resp -> onSuccess(resp) },
                { t: Throwable? -> onError(t!!) }
            ))

    }


    private fun onSuccess(response: SignUpResponse.Data) {
        Log.e("resp: ", response.toString())
        view.hideProgressbar()
        Log.e("Login Response:: ", Gson().toJson(response))
        // An id of 0 is handled as a failed sign-in: the server's msg is shown in a dialog and
        // nothing is saved.
        if (response.id!! == 0L) {
            Util.showMsgDialog(view.context, response.msg!!)
        } else {
            SharedPreferenceHelper.saveUserData(view.context, response, provider!!)
            view.signInSuccess()
        }
    }


    /**
     * An empty email sets a field error and leaves the dialog open. Otherwise the error is
     * cleared, the dialog is closed and the request is sent with the typed text.
     */
    fun showForgetDialog() {
        val dialog = Dialog(view.context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.forget_password_dialog)
        dialog.findViewById<ImageButton>(R.id.closeBtn).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.sendBtn).setOnClickListener {
            if (dialog.findViewById<EditText>(R.id.emailET).text.isNullOrEmpty()) {
                dialog.findViewById<EditText>(R.id.emailET).error =
                    view.context.resources.getString(R.string.empty_field)
            } else {
                dialog.findViewById<EditText>(R.id.emailET).error = null
                // handleForgetPasswordService shows the progress bar again, so it is shown twice.
                view.showProgressbar()
                dialog.dismiss()
                handleForgetPasswordService(dialog.findViewById<EditText>(R.id.emailET).text.toString())
            }
        }
        // This runs after setContentView and before show, so the dialog sizes itself to its
        // content.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        dialog.show()


    }

    private fun handleForgetPasswordService(email: String) {
        view.showProgressbar()
        subscription.add(apiServicesInterface.forgotPassword(email)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideProgressbar()
            }
            .subscribe(
                { resp -> onSuccess(resp) },
                { t: Throwable? -> onError(t!!) }
            ))
    }

    /**
     * The server's msg is shown whatever the outcome of the forgot-password request was.
     */
    private fun onSuccess(response: CodeMsgResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        Util.showMsgDialog(view.context, response.msg!!)
    }

    /**
     * An IOException gets the offline message, and any other error gets the generic processing
     * message.
     */
    private fun onError(t: Throwable) {
        view.hideProgressbar()
        Log.e("Error", "Error", t)
        if (t is IOException) {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.context, view.context.resources.getString(R.string.error_processing))
        }

    }


    /**
     * Unlike email sign-in, this call skips validation and keeps the provider it was given.
     */
    fun socialLogin(providerId: String, provider: String) {
        this.provider = provider
        view.showProgressbar()
        subscription.add(apiServicesInterface.socialLogin(providerId, provider)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideProgressbar()
            }
            .subscribe(
                { resp -> onSuccess(resp) },
                { t: Throwable? -> onError(t!!) }
            ))
    }

    /**
     * Code 1 saves the user and reports success. Code 0 shows a toast and reports a failed social
     * sign-in. Any other code only hides the progress bar.
     */
    private fun onSuccess(response: SignUpResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        when {
            response.code == 1 -> {
                SharedPreferenceHelper.saveUserData(view.context, response.data!!, provider!!)
                view.signInSuccess()
            }
            response.code == 0 -> {
                Toast.makeText(
                    view.context,
                    view.context.resources.getString(R.string.complete_register_steps),
                    Toast.LENGTH_LONG
                ).show()
                view.socialSignInFailed()
            }

        }
    }

}
