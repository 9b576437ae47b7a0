/*
 * Covers the navigation drawer shared by six screens. row() builds a drawer entry straight from
 * the ListView adapter. Position 0 is the user header, positions 1 to 10 open screens, and
 * position 11 holds the sign-out or sign-in button. Tests check which activity each row starts and
 * which rows demand a login when nobody is signed in. They also check the sign-out confirmation
 * and the photo change from the header, where a picker result is fed back through Robolectric and
 * the upload is read from the backend state.
 */
package com.lorvatro.zaker.ui.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.contact_us.ContactUsActivity
import com.lorvatro.zaker.ui.evaluation.EvaluationsActivity
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.ui.signup.SignUpActivity
import com.lorvatro.zaker.ui.subjects.SubjectsActivity
import com.lorvatro.zaker.ui.top_students.TopStudentsActivity
import com.lorvatro.zaker.ui.video.VideosActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest : BackendTest() {
    /**
     * HelpActivity is in this list, but the photo test removes it.
     */
    private val screens = listOf(HomeActivity::class.java, HelpActivity::class.java, SubjectsActivity::class.java,
        EvaluationsActivity::class.java, TopStudentsActivity::class.java, ContactUsActivity::class.java)

    /**
     * Every screen is started with training_exam set to "training".
     */
    private fun open(screen: Class<out Activity>): Activity =
        Robolectric.buildActivity(screen, Intent(app, screen).putExtra("training_exam", "training")).setup().get()

    private fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<ListView>(R.id.navList)
        // Passing no convertView asks the adapter for a new row view rather than a recycled one.
        return list.adapter.getView(position, null, list)
    }

    private fun loginDialogShown(): Boolean {
        // Anything other than a showing AlertDialog with the login_first message counts as no
        // gate.
        val dialog = latestDialog() as? AlertDialog ?: return false
        return dialog.isShowing && dialog.findViewById<TextView>(android.R.id.message)!!.text == app.getString(R.string.login_first)
    }

    @Test
    fun drawerShowsUserAndOpensEveryScreen() {
        val user = signedInUser(name = "منى")
        // Entry i is drawer position i + 1. Positions 2 and 3 are the subject list in training and
        // exam mode, 7 and 8 the contact screen in modes 0 and 1, and 9 sign-up in edit mode. A
        // null extra leaves the extras unchecked.
        val targets = listOf(HomeActivity::class.java to null, SubjectsActivity::class.java to "training",
            SubjectsActivity::class.java to "exam", EvaluationsActivity::class.java to null, VideosActivity::class.java to false,
            TopStudentsActivity::class.java to null, ContactUsActivity::class.java to 0, ContactUsActivity::class.java to 1,
            SignUpActivity::class.java to "edit", HelpActivity::class.java to null)
        for (screen in screens) {
            val activity = open(screen)
            val header = row(activity, 0)
            assertEquals("منى", header.findViewById<TextView>(R.id.nameTV).text.toString())
            assertEquals(user.score, header.findViewById<Button>(R.id.scoreBtn).text.toString())
            targets.forEachIndexed { i, (target, extra) ->
                row(activity, i + 1).performClick()
                val intent = activity.nextStarted()!!
                assertEquals(target.name, intent.component!!.className)
                // All extra values are listed, so a matching intent must carry exactly the one
                // expected extra.
                val extras = intent.extras?.let { b -> b.keySet().map { b.get(it) } }.orEmpty()
                if (extra != null) assertEquals(listOf(extra), extras)
            }
            // Position 11 comes after the ten targets and reads sign_out while someone is signed
            // in.
            assertEquals(app.getString(R.string.sign_out), row(activity, 11).findViewById<Button>(R.id.signOutBtn).text)
        }

        val home = open(HomeActivity::class.java)
        row(home, 11).findViewById<Button>(R.id.signOutBtn).performClick()
        val confirm = latestDialog()!!
        // Cancelling the confirmation closes it and keeps user_logged at "true".
        confirm.findViewById<Button>(R.id.cancelBtn).performClick()
        assertFalse(confirm.isShowing)
        assertEquals("true", SharedPreferenceHelper.getSavedValue(app, "user_logged"))
        row(home, 11).findViewById<Button>(R.id.signOutBtn).performClick()
        // Agreeing clears the stored user data, blanks user_logged, finishes the screen and opens
        // sign-in.
        latestDialog()!!.findViewById<Button>(R.id.agreeBtn).performClick()
        assertNull(SharedPreferenceHelper.getUserData(app))
        assertEquals("", SharedPreferenceHelper.getSavedValue(app, "user_logged"))
        assertTrue(home.isFinishing)
        assertEquals(SignInActivity::class.java.name, home.nextStarted()!!.component!!.className)
    }

    @Test
    fun signedOutDrawerGatesRowsBehindLogin() {
        val home = open(HomeActivity::class.java)
        // When signed out, the header hides the name.
        assertEquals(View.GONE, row(home, 0).findViewById<TextView>(R.id.nameTV).visibility)
        for (position in 1..10) {
            row(home, position).performClick()
            // Positions 2, 3, 4, 5 and 9 are the two subject modes, evaluations, videos and
            // profile edit. They must show the login dialog and start nothing, while the other
            // rows start their screen directly.
            val gated = position in listOf(2, 3, 4, 5, 9)
            assertEquals(gated, loginDialogShown())
            if (gated) {
                assertNull(home.nextStarted())
                (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                idle()
                // Only the dialog's positive button leads on, and it goes to SignInActivity.
                assertEquals(SignInActivity::class.java.name, home.nextStarted()!!.component!!.className)
            } else assertTrue(home.nextStarted() != null)
        }
        row(home, 0).findViewById<ImageButton>(R.id.editPhotoBtn).performClick()
        assertTrue(loginDialogShown())
        val last = row(home, 11).findViewById<Button>(R.id.signOutBtn)
        // When signed out, the last row's button reads sign_in and opens SignInActivity without a
        // dialog.
        assertEquals(app.getString(R.string.sign_in), last.text)
        last.performClick()
        assertEquals(SignInActivity::class.java.name, home.nextStarted()!!.component!!.className)
    }

    /** Picks [item] (0 camera, 1 gallery) from the drawer's photo button and answers the picker with [result]. */
    private fun changePhoto(activity: Activity, item: Int, result: Intent) {
        // The header button opens a list dialog, and clicking item 0 or 1 must start a picker for
        // result.
        row(activity, 0).findViewById<ImageButton>(R.id.editPhotoBtn).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
        val request = shadowOf(activity).nextStartedActivityForResult
        // Camera requests use code 2 and gallery requests code 1, so swapped codes fail here.
        assertEquals(if (item == 0) 2 else 1, request.requestCode)
        // The reply goes back to the same activity with RESULT_OK, carrying the given intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun photoFromCameraOrGalleryIsUploadedFromEveryDrawer() {
        signedInUser()
        // Without the permissions the gallery choice only asks for them.
        val asking = open(HomeActivity::class.java)
        row(asking, 0).findViewById<ImageButton>(R.id.editPhotoBtn).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Without granted permissions, the gallery choice requests them with code 10002, and the
        // only thing started is that permission request.
        assertEquals(10002, shadowOf(asking).lastRequestedPermission.requestCode)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asking.nextStarted()!!.action)
        assertNull(asking.nextStarted())
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A real 40x30 JPEG is written to the cache so that the gallery reply points at a
        // decodable file.
        val picture = File(app.cacheDir, "picked.jpg")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // This leaves five screens: the list without HelpActivity.
        val photoScreens = screens - HelpActivity::class.java
        for ((i, screen) in photoScreens.withIndex()) {
            val activity = open(screen)
            // Home takes the camera path, with the bitmap in the "data" extra, and the other
            // screens use the gallery file.
            if (i == 0) changePhoto(activity, 0, Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)))
            else changePhoto(activity, 1, Intent().setData(Uri.fromFile(picture)))
            // Each pass adds one upload, so after screen i the backend holds i + 1 photos.
            assertTrue(screen.simpleName, idleUntil { backend.state.photos.size == i + 1 })
            // The server's photo URL for the single user, under the backend's photos/ path, must
            // reach the stored user and redraw the header logo.
            val url = backend.state.users.single().photo
            assertTrue(idleUntil { SharedPreferenceHelper.getUserData(app)!!.photo == url })
            assertTrue(url.startsWith(backend.base + "photos/"))
            assertTrue(backend.state.photos.values.last().isNotEmpty())
            val logo = row(activity, 0).findViewById<ImageView>(R.id.logoImg)
            assertTrue(idleUntil { logo.drawable is BitmapDrawable })
        }
    }

    @Test
    fun aCancelledPickUploadsNothing() {
        signedInUser()
        // Camera and write permissions are granted so that item 0 goes straight to the camera.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = open(HomeActivity::class.java)
        val progress = home.findViewById<View>(R.id.progressBar)
        // The progress bar is first awaited as hidden, so its later GONE state shows that no
        // upload started.
        assertTrue(idleUntil { progress.visibility == View.GONE })
        row(home, 0).findViewById<ImageButton>(R.id.editPhotoBtn).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // RESULT_CANCELED with an empty intent must upload nothing and leave the progress bar
        // hidden.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        idle()
        assertEquals(View.GONE, progress.visibility)
        assertTrue(backend.state.photos.isEmpty())
    }
}
