/*
 * Drives the settings screen: it sets the toolbar title and, when deactivation is requested, asks
 * for the password in a dialog. The password is sent with the stored user id to the deactivate
 * endpoint through Rx, running on the io scheduler and reporting on the main thread. The
 * Disposable is kept so onViewDestroyed can cancel the call. A response code of 1 clears login
 * data and tells the view to move to sign-in; errors show a message dialog.
 */
package com.lorvatro.zaker.ui.settings

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.common.CodeMsgResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

class SettingsPresenter(view: SettingsView) : BasePresenter<SettingsView>(view) {
    /**
     * Field injection: this must be filled before a deactivation request runs, or the lateinit
     * access throws.
     */
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    var operationType: String? = null
    /**
     * Holds the latest deactivation request so it can be disposed with the view.
     */
    private var subscription: Disposable? = null


    override fun onViewCreated() {
        view.setToolBarTitle(view.getContext().resources.getString(R.string.settings))
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun handleDeactivate() {
        // The password field is built in code and handed to the dialog through setView with 40
        // pixels of spacing on each side.
        val passwordET = EditText(view.getContext())
        passwordET.hint = view.getContext().resources.getString(R.string.password)
        passwordET.setPadding(40, 20, 40, 20)
        passwordET.setBackgroundResource(R.drawable.rounded_stroke_gray_bkg)
        passwordET.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        passwordET.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140)
        val dialog = AlertDialog.Builder(view.getContext(), R.style.AlertDialogStyle)
                .setTitle(view.getContext().resources.getString(R.string.deactivate))
                .setMessage(view.getContext().resources.getString(R.string.deactivate_msg))
                .setPositiveButton(view.getContext().resources.getString(R.string.agree)) { dialog, _ ->
                    if (passwordET.text == null || passwordET.text.isEmpty()) {
                        passwordET.error = view.getContext().getString(R.string.empty_field)
                    } else {
                        passwordET.error = null
                        dialog.dismiss()
                        deactivateService(passwordET.text.toString())
                    }
                }.setNegativeButton(view.getContext().resources.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.setView(passwordET, 40, 40, 40, 40)
                .show()

        // Set after show() so the dialog window wraps its content.
        val window: Window? = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun deactivateService(password: String) {
        view.showProgressbar()
        // Requires stored user data: with none, id is null and the !! below throws before any
        // request is made.
        val id = SharedPreferenceHelper.getUserData(view.getContext())?.id
        // subscribeOn(io) runs the call off the main thread, and observeOn brings results back to
        // it so the view can be touched. doOnTerminate hides the progress bar on both success and
        // error.
        val observable: Observable<CodeMsgResponse> = apiServicesInterface.deactivate(id!!, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideProgressbar() }
        subscription = observable.subscribe(
                { codeMsgResponse -> onSuccess(codeMsgResponse) },
                { t -> onError(t) }
        )
    }

    private fun onSuccess(response: CodeMsgResponse) {
        view.hideProgressbar()
        Log.e("Response:: ", Gson().toJson(response))
        Toast.makeText(view.getContext(), response.msg, Toast.LENGTH_LONG).show()
        // Only code 1 counts as success: login data is cleared before the view restarts at
        // sign-in. Any other code only shows the server's message in the toast.
        if (response.code == 1) {
            Util.clearUserLoginData(view.getContext())
            view.deactivateSuccess()
        }
    }

    private fun onError(t: Throwable) {
        view.hideProgressbar()
        // Network failures get the offline dialog; other errors the generic processing message.
        if (t is IOException) {
            Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.network_offline))
            Log.e("Error type:", "IOException")
        } else {
            Util.showMsgDialog(view.getContext(), view.getContext().resources.getString(R.string.error_processing))
        }
    }
}
