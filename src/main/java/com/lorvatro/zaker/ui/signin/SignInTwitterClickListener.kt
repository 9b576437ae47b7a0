/*
 * Starts Twitter authorization with the activity's shared client and hands the session to
 * SignInTwitterLoginCallback.
 */
package com.lorvatro.zaker.ui.signin

import android.view.View

internal class SignInTwitterClickListener(internal val activity: SignInActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.twitterClient!!.authorize(activity, SignInTwitterLoginCallback(this))
    }
}
