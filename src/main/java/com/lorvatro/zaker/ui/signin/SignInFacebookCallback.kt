/*
 * Receives the Facebook login outcome. On success it requests the account's id, name, email and
 * large picture asynchronously, and SignInFacebookRequestCallback hands the answer to the
 * activity. Cancel only sets the activity result, and errors are only logged.
 */
package com.lorvatro.zaker.ui.signin

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

internal class SignInFacebookCallback(internal val activity: SignInActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        activity.setResult(Activity.RESULT_OK)
        Log.e("Facebook::", "onSuccess")
        val request = GraphRequest.newMeRequest(loginResult.accessToken, SignInFacebookRequestCallback(this))
        val bundle = Bundle()
        // The Graph "me" request returns only the fields named here.
        bundle.putString("fields", "id,name,email,picture.type(large)")
        request.parameters = bundle
        request.executeAsync()
    }

    override fun onCancel() {
        activity.setResult(Activity.RESULT_CANCELED)
    }

    override fun onError(e: FacebookException) {
        Log.e("FacebookException::", e.message.toString())
    }
}
