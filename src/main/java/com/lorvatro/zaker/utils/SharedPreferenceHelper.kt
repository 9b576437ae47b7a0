package com.lorvatro.zaker.utils

import android.content.Context
import com.google.gson.Gson
import com.lorvatro.zaker.ui.signup.SignUpResponse

/**
 * The app's saved values: plain strings by key, and the signed-in user.
 */
object SharedPreferenceHelper {
    private const val PREFERENCES_NAME = "zaker_preferences"
    const val USER_DATA = "user_data"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The saved value, or "" when there is none.
     */
    fun getSavedValue(context: Context, key: String): String =
        preferences(context).getString(key, "") ?: ""

    fun saveValue(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    fun getUserData(context: Context): SignUpResponse.Data? {
        val json = getSavedValue(context, USER_DATA)
        return if (json.isEmpty()) null else Gson().fromJson(json, SignUpResponse.Data::class.java)
    }

    /**
     * Stores the user with the provider they signed in with, and marks the user as logged in.
     */
    fun saveUserData(context: Context, data: SignUpResponse.Data, provider: String?) {
        preferences(context).edit()
            .putString(USER_DATA, Gson().toJson(data))
            .putString("provider", provider)
            .putString("user_logged", "true")
            .apply()
    }

    fun remove(context: Context, vararg keys: String) {
        val editor = preferences(context).edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
