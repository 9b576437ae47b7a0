/*
 * Drives SettingsActivity through account deactivation against the test backend, then shows that
 * the deactivated account is refused at sign-in. The local confirm helper reopens the deactivate
 * dialog on every call. It types into the EditText held in the dialog's custom panel, presses the
 * positive button, idles the looper and returns that field so its error can be read. The attempts
 * run in the order empty, wrong, right: the first two must leave the user active, stored and on
 * the settings screen, and only the third finishes the activity and clears the stored login.
 */
package com.lorvatro.zaker.ui.settings

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : BackendTest() {

    @Test
    fun deactivatingWithTheRightPasswordSignsOutAndTheAccountCanNoLongerSignIn() {
        signedInUser(email = "omar@example.com")
        // setup() takes the activity through create, start and resume, so the title and the
        // deactivate button exist before the first click.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(settings.getString(R.string.settings), settings.findViewById<TextView>(R.id.titleTV).text.toString())
        fun confirm(password: String): EditText {
            settings.findViewById<TextView>(R.id.deactivateBtn).performClick()
            val dialog = latestDialog() as AlertDialog
            // The field is found as child 0 of the dialog's custom panel, not by id, so this cast
            // fails if the dialog's view changes shape.
            val field = dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
            field.setText(password)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            return field
        }

        // An empty password is caught on the device: the error appears on the field and the
        // backend user stays active, so no request changed state.
        assertEquals(settings.getString(R.string.empty_field), confirm("").error?.toString())
        assertTrue(backend.state.users.single().active)
        confirm("wrong1")
        // A wrong password reaches the server, so the test waits for its toast and then checks
        // that neither the screen nor the stored user data went away.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "كلمة المرور غير صحيحة" })
        assertFalse(settings.isFinishing)
        assertNotNull(SharedPreferenceHelper.getUserData(app))

        confirm("Abc12!")
        assertTrue(idleUntil { settings.isFinishing })
        assertEquals("تم إيقاف الحساب", ShadowToast.getTextOfLatestToast())
        assertNull(SharedPreferenceHelper.getUserData(app))
        // After deactivation user_logged reads back as an empty string, while a successful login
        // stores the string true.
        assertEquals("", SharedPreferenceHelper.getSavedValue(app, "user_logged"))

        // The intent that settings started next is replayed into a real SignInActivity. The
        // credentials that deactivated the account now get a refusal dialog instead of Home.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, settings.nextStarted()).setup().get()
        signIn.findViewById<EditText>(R.id.emailET).setText("omar@example.com")
        signIn.findViewById<EditText>(R.id.passwordET).setText("Abc12!")
        signIn.findViewById<TextView>(R.id.signInBtn).performClick()
        assertTrue(idleUntil {
            (latestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "تم إيقاف هذا الحساب"
        })
    }
}
