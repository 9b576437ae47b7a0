/*
 * Covers the Facebook, Google and Twitter paths of SignInActivity by faking each provider's
 * answer. providerLogin clicks a provider button, then hands the intent the activity just started
 * back to it as an activity result with the given extras. registerThenSignInAgain runs the
 * first-time flow: an unknown user is sent to SignUpActivity with the provider data as extras and
 * registered there. It then clears the local login and repeats the same provider result to prove
 * the second attempt goes straight to Home. Each provider uses its own extra keys, so each test
 * maps them to the common id, name, email and photo values.
 */
package com.lorvatro.zaker.ui.signin

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.ui.signup.openSignUp
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest : BackendTest() {

    /** Taps the provider's button on a new SignInActivity and answers the provider's screen with [result]. */
    private fun providerLogin(button: Int, resultCode: Int, result: Intent?): SignInActivity {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<Button>(button).performClick()
        // receiveResult is given the exact intent the button started. nextStarted()!! throws if
        // the click launched nothing.
        shadowOf(signIn).receiveResult(signIn.nextStarted()!!, resultCode, result)
        return signIn
    }

    /** Unknown user -> toast and social sign-up prefilled -> Home; the same login again -> Home with that user stored. */
    private fun registerThenSignInAgain(button: Int, result: Intent, provider: String, providerId: String, name: String, email: String, photo: String) {
        val first = providerLogin(button, Activity.RESULT_OK, result)
        assertTrue(idleUntil { first.isFinishing })
        assertEquals(first.getString(R.string.complete_register_steps), ShadowToast.getTextOfLatestToast())
        val register = first.nextStarted()!!
        // The six extras are compared as one list, so a mismatch shows every field at once;
        // social_register is the mode whose email field the next checks expect to be locked.
        assertEquals(listOf("social_register", providerId, provider, name, email, photo),
            listOf("operation_type", "provider_id", "provider", "name", "email", "photo").map { register.getStringExtra(it) })
        val signUp = openSignUp(register)
        assertEquals(name, signUp.findViewById<EditText>(R.id.nameET).text.toString())
        assertNull(signUp.findViewById<EditText>(R.id.emailET).keyListener)
        signUp.findViewById<Button>(R.id.signUpBtn).performClick()
        assertTrue(idleUntil { signUp.isFinishing })
        assertEquals(HomeActivity::class.java.name, signUp.nextStarted()!!.component!!.className)
        // Clearing the stored login makes the second provider login start signed out, so the
        // stored email checked below can only come from that login.
        Util.clearUserLoginData(app)

        val again = providerLogin(button, Activity.RESULT_OK, result)
        assertTrue(idleUntil { again.isFinishing })
        assertEquals(HomeActivity::class.java.name, again.nextStarted()!!.component!!.className)
        assertEquals(email, SharedPreferenceHelper.getUserData(app)!!.email)
        assertEquals(provider, SharedPreferenceHelper.getSavedValue(app, "provider"))
    }

    @Test
    fun facebookRegistersThenSignsIn() {
        // The expected Facebook photo URL is built from the id 1001; no photo extra is passed.
        registerThenSignInAgain(R.id.faceBtn, Intent().putExtra("id", "1001").putExtra("name", "فيسبوك").putExtra("email", "fb@example.com"),
            "facebook", "1001", "فيسبوك", "fb@example.com", "https://graph.facebook.com/1001/picture?type=large")
    }

    @Test
    fun googleRegistersThenSignsIn() {
        registerThenSignInAgain(R.id.googleBtn, Intent().putExtra("id", "g-7").putExtra("displayName", "جوجل")
            .putExtra("email", "g@example.com").putExtra("photoUrl", "https://img.example/g.png"),
            "google", "g-7", "جوجل", "g@example.com", "https://img.example/g.png")
    }

    @Test
    fun twitterRegistersThenSignsIn() {
        // Twitter's id arrives as the Long 77L and must come out as the string 77 in provider_id.
        registerThenSignInAgain(R.id.twitterBtn, Intent().putExtra("userId", 77L).putExtra("userName", "tweeter")
            .putExtra("email", "tw@example.com").putExtra("profileImageUrl", "https://img.example/tw.png"),
            "twitter", "77", "tweeter", "tw@example.com", "https://img.example/tw.png")
    }

    @Test
    fun cancelledProviderLoginsStayOnSignInAndStoreNothing() {
        for (button in listOf(R.id.faceBtn, R.id.googleBtn, R.id.twitterBtn)) {
            val signIn = providerLogin(button, Activity.RESULT_CANCELED, null)
            // This wait is expected to run out, and its result is ignored; the checks after it
            // show the screen stayed open.
            idleUntil(500) { signIn.isFinishing }
            assertFalse(signIn.isFinishing)
            assertNull(signIn.nextStarted())
        }
        assertNull(SharedPreferenceHelper.getUserData(app))
        // A cancelled result must not register anyone on the server either.
        assertTrue(backend.state.users.isEmpty())
    }
}
