/*
 * Passes the Graph JSON to SignInActivity.getFacebookData. A null object throws at !!, and that
 * exception is caught with any other error and printed, so no login follows.
 */
package com.lorvatro.zaker.ui.signin

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class SignInFacebookRequestCallback(private val callback: SignInFacebookCallback) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        try {
            Log.e("Facebook account", jsonObject!!.toString())
            callback.activity.getFacebookData(jsonObject)
        }
        catch (e:Throwable){
            e.printStackTrace()
        }
    }
}
