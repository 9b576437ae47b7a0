/*
 * Passes a successful Twitter session to the activity, which then fetches the email.
 */
package com.lorvatro.zaker.ui.signin

import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

internal class SignInTwitterLoginCallback(private val clickListener: SignInTwitterClickListener) : com.twitter.sdk.android.core.Callback<TwitterSession>() {

    override fun success(result: Result<TwitterSession>) {
        val session = result.data
        clickListener.activity.getTwitterEmail(session)
    }

    /**
     * Left empty, so a failed Twitter authorization shows nothing and leaves the profile fields
     * untouched.
     */
    override fun failure(exception: TwitterException) {

    }
}
