/*
 * Tests SignInActivity's email form against the test backend: input checks that stop before any
 * request, a successful login, a refused login, the forgot-password dialog, an offline failure and
 * the skip button. The signIn helper builds a resumed activity, types both fields and clicks once.
 * The caller then idles until the asynchronous answer lands. dialogMessage reads the text of the
 * AlertDialog shown last. Login tests first create the account with a signUp post, so each starts
 * from a known user whose password is Abc12!.
 */
package com.lorvatro.zaker.ui.signin

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : BackendTest() {

    private fun signIn(email: String, password: String): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.emailET).setText(email)
        activity.findViewById<EditText>(R.id.passwordET).setText(password)
        activity.findViewById<Button>(R.id.signInBtn).performClick()
        return activity
    }

    /**
     * The cast and the !! throw if the latest dialog is missing or is not an AlertDialog with a
     * message view, so callers wait for an AlertDialog first.
     */
    private fun dialogMessage() = (latestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun emailSignInStoresUserAndOpensHome() {
        post("signUp", "email" to "reader@example.com", "password" to "Abc12!", "name" to "قارئ", "classes_id" to "11", "provider" to "normal")
        val activity = signIn("reader@example.com", "Abc12!")
        // The wait's result is not asserted here; the nextStarted()!! on the next line is what
        // fails if Home never opened.
        idleUntil { activity.isFinishing }
        assertEquals(HomeActivity::class.java.name, activity.nextStarted()!!.component!!.className)
        assertEquals("reader@example.com", SharedPreferenceHelper.getUserData(app)!!.email)
        // A successful email login stores provider as normal and user_logged as the string true,
        // not a boolean.
        assertEquals("normal", SharedPreferenceHelper.getSavedValue(app, "provider"))
        assertEquals("true", SharedPreferenceHelper.getSavedValue(app, "user_logged"))
    }

    @Test
    fun loginAnsweredWithIdZeroShowsItsMessageAndStoresNothing() {
        post("signUp", "email" to "reader@example.com", "password" to "Abc12!", "name" to "قارئ", "classes_id" to "11", "provider" to "normal")
        // Wrong1! differs from the registered password. The refusal's message must be shown in a
        // dialog, no user stored and no other screen started.
        val activity = signIn("reader@example.com", "Wrong1!")
        idleUntil { latestDialog() is AlertDialog }
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", dialogMessage())
        assertNull(SharedPreferenceHelper.getUserData(app))
        assertNull(activity.nextStarted())
    }

    @Test
    fun signInChecksEmptyPatternShortAndOffline() {
        val activity = signIn("", "")
        val email = activity.findViewById<EditText>(R.id.emailET)
        val password = activity.findViewById<EditText>(R.id.passwordET)
        // Both inputs get an error from the same click, so validation checks every field instead
        // of stopping at the first.
        assertEquals(activity.getString(R.string.empty_field), email.error)
        assertEquals(activity.getString(R.string.empty_field), password.error)
        email.setText("not-an-email")
        // Ab1! has four characters, which raises short_password, and not-an-email fails the
        // address pattern.
        password.setText("Ab1!")
        activity.findViewById<Button>(R.id.signInBtn).performClick()
        assertEquals(activity.getString(R.string.wrong_email_format), email.error)
        assertEquals(activity.getString(R.string.short_password), password.error)
        // No dialog shows that invalid input never reached the network layer.
        assertNull(latestDialog())
        // With the backend shut down, the next valid attempt cannot be answered, and the app
        // reports it with the network_offline text.
        backend.shutdown()
        email.setText("reader@example.com")
        password.setText("Abc12!")
        activity.findViewById<Button>(R.id.signInBtn).performClick()
        idleUntil { latestDialog() is AlertDialog }
        assertEquals(activity.getString(R.string.network_offline), dialogMessage())
    }

    @Test
    fun forgotPasswordSendsEmailAndShowsServerMessage() {
        post("signUp", "email" to "reader@example.com", "password" to "Abc12!", "name" to "قارئ", "classes_id" to "11", "provider" to "normal")
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.forgetPasswordBtn).performClick()
        val dialog = latestDialog()!!
        val email = dialog.findViewById<EditText>(R.id.emailET)
        // Sending with the email box empty sets the error and keeps the dialog open. The same
        // dialog instance is then used for the second send.
        dialog.findViewById<Button>(R.id.sendBtn).performClick()
        assertEquals(activity.getString(R.string.empty_field), email.error)
        assertTrue(dialog.isShowing)
        email.setText("reader@example.com")
        dialog.findViewById<Button>(R.id.sendBtn).performClick()
        idleUntil { latestDialog() is AlertDialog }
        assertEquals("تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني", dialogMessage())
    }

    @Test
    fun skipOpensHomeWithNoUser() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.skipBtn).performClick()
        // Skip is checked without idling, so it finishes and starts Home within the click itself,
        // writing no user data.
        assertTrue(activity.isFinishing)
        assertEquals(HomeActivity::class.java.name, activity.nextStarted()!!.component!!.className)
        assertNull(SharedPreferenceHelper.getUserData(app))
    }
}
