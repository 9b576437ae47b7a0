package com.lorvatro.zaker

import android.app.Application
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvatro.zaker.injection.module.NetworkModule
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer

/** Runs the backend stand-in on loopback with the app's server setting pointing at it. */
abstract class BackendTest {
    lateinit var backend: BackendServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendServer()
        System.setProperty(NetworkModule.BASE_URL_SETTING, backend.start())
    }

    @After
    fun stopBackend() {
        backend.shutdown()
        System.clearProperty(NetworkModule.BASE_URL_SETTING)
    }

    /** Posts a form to the stand-in as the app would, and gives its JSON answer. */
    fun post(endpoint: String, vararg fields: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(backend.base + endpoint).post(body).build()
        OkHttpClient().newCall(request).execute().use {
            return Gson().fromJson(it.body()!!.string(), JsonObject::class.java)
        }
    }

    /** Signs a new user up on the server (class 11 by default) and stores it as the app's signed-in user. */
    fun signedInUser(email: String = "student@example.com", classId: Int = 11, name: String = "طالب"): SignUpResponse.Data {
        val answer = post("signUp", "email" to email, "password" to "Abc12!", "name" to name,
            "classes_id" to classId.toString(), "countryCode" to "+20", "gender" to "0", "provider" to "normal")
        val user = Gson().fromJson(answer.get("data"), SignUpResponse.Data::class.java)
        SharedPreferenceHelper.saveUserData(app, user, "normal")
        return user
    }
}
