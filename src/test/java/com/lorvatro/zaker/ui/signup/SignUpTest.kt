/*
 * Covers SignUpActivity in the three modes chosen by the operation_type extra: create,
 * social_register and edit. openSignUp, type and fillAccount are top-level so other test classes
 * can build a ready form, and openSignUp returns only once the server's lists have filled the
 * class spinner. Real spinner selection is switched on through a JVM-wide system property before
 * each test and cleared after, so it does not carry into other tests. Tests check both the
 * backend's stored user and the local SharedPreferenceHelper copy. They then follow through to
 * HomeActivity, where the chosen class and the saved name must show.
 */
package com.lorvatro.zaker.ui.signup

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Builds SignUpActivity from [intent] and waits until the server's country, stage and class fill the spinners. */
fun openSignUp(intent: Intent): SignUpActivity {
    val activity = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
    assertTrue(idleUntil { activity.findViewById<Spinner>(R.id.classSpinner).selectedItem != null })
    return activity
}

/**
 * A plain setText, so any input filter on the field still applies, which the emoji check below
 * depends on.
 */
fun SignUpActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Fills name, email and a valid password twice. */
private fun SignUpActivity.fillAccount(name: String, email: String) {
    type(R.id.nameET, name)
    type(R.id.emailET, email)
    type(R.id.passwordET, "Abc12!")
    // Abc12! passes the password rule; the lower-case abc12! fails it with not_valid_password in
    // signUpChecksEveryField.
    type(R.id.confirmPaswordET, "Abc12!")
}

@RunWith(RobolectricTestRunner::class)
class SignUpTest : BackendTest() {
    /** Spinners select as on a device: the listener hears the final choice once, after layout. */
    @Before
    fun realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /**
     * Only operation_type is set here; social data has to be added by the caller.
     */
    private fun intent(operationType: String) = Intent(app, SignUpActivity::class.java).putExtra("operation_type", operationType)

    private fun SignUpActivity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    private fun SignUpActivity.selected(id: Int) = findViewById<Spinner>(id).selectedItem.toString()

    private fun openHome(intent: Intent): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Home counts as ready once the subjects list has any rows; a missing adapter counts as
        // zero.
        idleUntil { (home.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        return home
    }

    /**
     * Row views come straight from the drawer adapter, not from a laid-out ListView, so any
     * position can be read: 0 is the header with the name and 11 holds the sign-out button.
     */
    private fun HomeActivity.drawerRow(position: Int) = findViewById<ListView>(R.id.navList).let { it.adapter.getView(position, null, it) }

    @Test
    fun createAccountWithChosenClassAndCodeOpensHomeWithThatClassAndSignsOut() {
        val signUp = openSignUp(intent("create"))
        signUp.fillAccount("طالب جديد", "new@example.com")
        signUp.findViewById<Button>(R.id.femaleBtn).performClick()
        signUp.findViewById<Spinner>(R.id.classSpinner).setSelection(1)
        val codes = signUp.findViewById<Spinner>(R.id.countryCodeSpinner)
        // The code list must also hold the entry with alpha2 do. Selecting sa by alpha2 instead of
        // by index ties the test to that entry, which the server then stores as +966.
        assertTrue((codes.adapter as CountriesCodeAdapter).list.any { it.alpha2 == "do" })
        codes.setSelection((codes.adapter as CountriesCodeAdapter).list.indexOfFirst { it.alpha2 == "sa" })
        // Idling lets the real spinners deliver the new selections before the form is submitted.
        idle()
        signUp.findViewById<Button>(R.id.signUpBtn).performClick()
        assertTrue(idleUntil { signUp.isFinishing })
        val user = backend.state.users.single()
        // With this backend's data, class spinner index 1 is stored as classesId 12, and the
        // female button as gender 1.
        assertEquals(listOf("new@example.com", "Abc12!", "+966", "12", "1", "normal"),
            listOf(user.email, user.password, user.countryCode, "${user.classesId}", "${user.gender}", user.provider))
        assertEquals("new@example.com", SharedPreferenceHelper.getUserData(app)!!.email)

        val home = openHome(signUp.nextStarted()!!)
        val subjects = home.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, subjects.adapter!!.itemCount)
        assertEquals("الرياضيات", subjects.row(0).findViewById<TextView>(R.id.nameTV).text)
        home.drawerRow(11).findViewById<Button>(R.id.signOutBtn).performClick()
        // Sign-out asks first; only the agree button clears the stored data and opens
        // SignInActivity.
        latestDialog()!!.findViewById<Button>(R.id.agreeBtn).performClick()
        assertEquals(SignInActivity::class.java.name, home.nextStarted()!!.component!!.className)
        assertNull(SharedPreferenceHelper.getUserData(app))
        assertEquals("", SharedPreferenceHelper.getSavedValue(app, "user_logged"))
    }

    @Test
    fun socialRegisterPrefillsLocksEmailAndSendsProvider() {
        val signUp = openSignUp(intent("social_register").putExtra("provider_id", "fb-9").putExtra("provider", "facebook")
            .putExtra("name", "سارة").putExtra("email", "sara@example.com").putExtra("photo", "https://img.example/sara.png"))
        assertEquals("سارة", signUp.findViewById<EditText>(R.id.nameET).text.toString())
        assertEquals("sara@example.com", signUp.findViewById<EditText>(R.id.emailET).text.toString())
        assertNull(signUp.findViewById<EditText>(R.id.emailET).keyListener)
        signUp.findViewById<Button>(R.id.signUpBtn).performClick()
        assertTrue(idleUntil { signUp.isFinishing })
        val user = backend.state.users.single()
        assertEquals(listOf("fb-9", "facebook", "https://img.example/sara.png", "sara@example.com"),
            listOf(user.providerId, user.provider, user.photo, user.email))
        assertEquals("facebook", SharedPreferenceHelper.getSavedValue(app, "provider"))
        assertEquals(HomeActivity::class.java.name, signUp.nextStarted()!!.component!!.className)
    }

    @Test
    fun editProfilePreselectsStoredUserAndSavesNewName() {
        signedInUser("old@example.com", classId = 31, name = "الاسم القديم")
        val edit = Robolectric.buildActivity(SignUpActivity::class.java, intent("edit")).setup().get()
        // Only the class spinner is waited on, and the country and stage are read straight after,
        // so they are expected to be set by then.
        assertTrue(idleUntil { edit.findViewById<Spinner>(R.id.classSpinner).selectedItem?.toString() == "الصف الأول المتوسط" })
        assertEquals("السعودية", edit.selected(R.id.countrySpinner))
        assertEquals("المرحلة المتوسطة", edit.selected(R.id.stageSpinner))
        // selectedCode shows +20, the code saved with the user (checked again on the backend
        // below), not one taken from the selected country.
        assertEquals("+20", edit.selectedCode)
        assertEquals("الاسم القديم", edit.findViewById<EditText>(R.id.nameET).text.toString())
        edit.type(R.id.nameET, "الاسم الجديد")
        edit.findViewById<Button>(R.id.signUpBtn).performClick()
        assertTrue(idleUntil { edit.isFinishing })
        // An edit with the password fields untouched passes validation, and the backend keeps the
        // old password.
        assertNull(edit.error(R.id.passwordET))
        assertEquals("الاسم الجديد", SharedPreferenceHelper.getUserData(app)!!.name)
        assertEquals(listOf("الاسم الجديد", "Abc12!", "+20", "31"), backend.state.users.single().let { listOf(it.name, it.password, it.countryCode, "${it.classesId}") })
        // A fresh Home's drawer header must show the new name.
        val header = openHome(Intent(app, HomeActivity::class.java)).drawerRow(0)
        assertEquals("الاسم الجديد", header.findViewById<TextView>(R.id.nameTV).text.toString())
    }

    @Test
    fun signUpChecksEveryField() {
        val signUp = openSignUp(intent("create"))
        // The school of two letters (unless a test sets it) keeps each call from reaching the server.
        fun check(operationType: String = "create", name: String = "طالب", school: String = "ab", email: String = "a@b.co",
                  password: String = "Abc12!", confirm: String = password, stage: Int? = 1, classId: Int? = 11) {
            // Earlier errors are cleared first, so each assertion sees only the errors from this
            // one call.
            listOf(R.id.nameET, R.id.schoolET, R.id.emailET, R.id.passwordET, R.id.confirmPaswordET).forEach { signUp.findViewById<EditText>(it).error = null }
            signUp.presenter.checkUserDataValidation(operationType, 1, email, password, confirm, school, "", "+20", name, stage, classId, 0, "", "normal", "")
        }
        // With a surrogate-pair character appended, the field reads back empty, not as the plain
        // letters alone.
        signUp.type(R.id.nameET, "طالب\uD83D\uDE00")
        assertEquals("", signUp.findViewById<EditText>(R.id.nameET).text.toString())
        val fields = listOf(R.id.nameET, R.id.schoolET, R.id.emailET, R.id.passwordET, R.id.confirmPaswordET)
        val empty = signUp.getString(R.string.empty_field)
        // All-empty input: each field gets its own error except confirm, which matches the empty
        // password, and the two-letter school is too short.
        check(name = "", email = "", password = "")
        assertEquals(listOf(empty, signUp.getString(R.string.short_school), empty, empty, null), fields.map { signUp.error(it) })
        // The two-letter name is too short, abc12! fails the password rule and abc12? differs from
        // it, so all five fields show an error.
        check(name = "سر", email = "not-an-email", password = "abc12!", confirm = "abc12?")
        assertEquals(listOf(signUp.getString(R.string.short_name), signUp.getString(R.string.short_school), signUp.getString(R.string.wrong_email_format),
            signUp.getString(R.string.not_valid_password), signUp.getString(R.string.confirm_password_not_match)), fields.map { signUp.error(it) })
        // An empty school raises no error, while the two-letter one above did, so only a school
        // that is given is length-checked.
        check(name = "", school = "")
        assertEquals(listOf(empty, null, null, null, null), fields.map { signUp.error(it) })
        // In edit mode an empty password is allowed, but a non-empty one must still meet the rule.
        check(operationType = "edit", password = "")
        assertNull(signUp.error(R.id.passwordET))
        check(operationType = "edit", password = "abc12!")
        assertEquals(signUp.getString(R.string.not_valid_password), signUp.error(R.id.passwordET))
        // Dialogs from earlier steps are cleared so only this call's dialogs are counted.
        ShadowDialog.reset()
        check(stage = null, classId = null)
        val messages = ShadowDialog.getShownDialogs().map { (it as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString() }
        // Both missing choices raise separate dialogs, stage first, from a single call.
        assertEquals(listOf(signUp.getString(R.string.no_stage_selected), signUp.getString(R.string.no_class_selected)), messages)
    }

    @Test
    fun signUpBeforeTheCountriesArriveAsksForStageAndClass() {
        ShadowDialog.reset()
        // The build and the click happen while the test holds the lock on the backend state, so
        // the click comes before the lists arrive.
        synchronized(backend.state) {
            val signUp = Robolectric.buildActivity(SignUpActivity::class.java, intent("create")).setup().get()
            signUp.findViewById<Button>(R.id.signUpBtn).performClick()
        }
        val messages = ShadowDialog.getShownDialogs().map { (it as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString() }
        assertEquals(listOf(app.getString(R.string.no_stage_selected), app.getString(R.string.no_class_selected)), messages)
        // No country_id has been saved, and the missing value reads back as an empty string.
        assertEquals("", SharedPreferenceHelper.getSavedValue(app, "country_id"))
    }

    @Test
    fun emailTakenShowsServerFieldErrorOnEmail() {
        signedInUser("taken@example.com")
        val signUp = openSignUp(intent("create"))
        signUp.fillAccount("طالب آخر", "taken@example.com")
        signUp.findViewById<Button>(R.id.signUpBtn).performClick()
        // The server's field error lands on the email input. contains is used because the shown
        // text may hold more than that message, and the user count stays at one.
        assertTrue(idleUntil { signUp.error(R.id.emailET) != null })
        assertTrue(signUp.error(R.id.emailET)!!.contains("البريد الإلكتروني مستخدم من قبل"))
        assertEquals(1, backend.state.users.size)
    }
}
