/*
 * Drives the contact screen through Robolectric against the test backend, in problem-report mode
 * (operation_type 1) and in contact mode (0). Each test fills the EditTexts and taps continueBtn.
 * It then reads the field errors, a dialog, or the single report the backend stored. send() is the
 * shared success path: it taps, waits for the activity to finish and checks the success toast, so
 * it is only called once every required field is valid.
 */
package com.lorvatro.zaker.ui.contact_us

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest : BackendTest() {

    /**
     * The operation_type extra picks the mode, and setup() brings the activity to resumed so its
     * views can be read at once.
     */
    private fun open(type: Int): ContactUsActivity = Robolectric.buildActivity(ContactUsActivity::class.java,
        Intent(app, ContactUsActivity::class.java).putExtra("operation_type", type)).setup().get()

    private fun ContactUsActivity.field(id: Int) = findViewById<EditText>(id)

    private fun ContactUsActivity.send() {
        findViewById<View>(R.id.continueBtn).performClick()
        // The screen closes itself after a successful send, and the toast is read only after that
        // has happened.
        assertTrue(idleUntil { isFinishing })
        assertEquals("تم إرسال رسالتك بنجاح", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun problemReportChecksNameEmailPatternAndContentInOrderThenReachesTheServer() {
        val screen = open(1)
        assertEquals(screen.getString(R.string.report_problem), screen.findViewById<TextView>(R.id.titleTV).text.toString())
        val (name, email, content) = listOf(R.id.nameET, R.id.emailET, R.id.contentET).map { screen.field(it) }
        val empty = screen.getString(R.string.empty_field)
        fun tap() = screen.findViewById<View>(R.id.continueBtn).performClick()

        // Validation stops at the first failing field: the first tap with every field empty marks
        // only the name, which is why email.error is still null.
        tap()
        assertEquals(empty, name.error?.toString())
        assertNull(email.error)
        name.setText("سارة")
        tap()
        assertEquals(empty, email.error?.toString())
        // A non-empty value without the email shape changes the error from the empty message to
        // the wrong-format one, while content stays unmarked.
        email.setText("sara")
        tap()
        assertEquals(screen.getString(R.string.wrong_email_format), email.error?.toString())
        assertNull(content.error)
        email.setText("sara@example.com")
        tap()
        assertEquals(empty, content.error?.toString())
        // No request is sent while any check fails, so four rejected taps leave the backend's
        // reports empty.
        assertTrue(backend.state.reports.isEmpty())

        content.setText("الفيديو لا يعمل")
        screen.send()
        // The problem form sends an empty phone and type 1, matching the mode it was opened with.
        val report = backend.state.reports.single()
        assertEquals(listOf("سارة", "sara@example.com", "", "الفيديو لا يعمل", 1),
            listOf(report.name, report.email, report.phone, report.message, report.type))
    }

    @Test
    fun aFailedReportLeavesTheSendButtonForAnotherTry() {
        val screen = open(1)
        listOf(R.id.nameET to "سارة", R.id.emailET to "sara@example.com", R.id.contentET to "الفيديو لا يعمل")
            .forEach { (id, text) -> screen.field(id).setText(text) }
        // Stopping the backend makes the send fail, which must surface as a dialog instead of
        // finishing the screen.
        backend.shutdown()
        screen.findViewById<View>(R.id.continueBtn).performClick()
        assertTrue(idleUntil { latestDialog()?.isShowing == true })
        // The button has to be clickable again after the failure so the user can send once more.
        assertTrue(screen.findViewById<View>(R.id.continueBtn).isClickable)
    }

    @Test
    fun contactUsFillsInTheSignedInUserAndHidesTheBasicData() {
        // User data is stored before opening, since the screen fills the fields from it when it is
        // created.
        SharedPreferenceHelper.saveUserData(app, signedInUser("ali@example.com", name = "علي").copy(phone = "1012345678"), "normal")
        val screen = open(0)
        assertEquals(screen.getString(R.string.contact_us), screen.findViewById<TextView>(R.id.titleTV).text.toString())
        // The basic-data block is hidden, yet the filled name, email and phone are still sent,
        // together with type 0.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.basicDataLayout).visibility)
        assertEquals(listOf("علي", "ali@example.com", "1012345678"),
            listOf(R.id.nameET, R.id.emailET, R.id.phoneET).map { screen.field(it).text.toString() })

        screen.field(R.id.contentET).setText("شكرا")
        screen.send()
        val report = backend.state.reports.single()
        assertEquals(listOf("علي", "ali@example.com", "1012345678", "شكرا", 0),
            listOf(report.name, report.email, report.phone, report.message, report.type))
    }
}
