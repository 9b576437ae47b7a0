/*
 * Tests the home subject list for a signed-in user and the class filter dialog for a signed-out
 * one. The activity exposes its filter dialog as dialog, and subject names are read from the list
 * through rowTexts. With a stored user, that user's class subjects load and the dialog stays
 * hidden. Without one, the dialog's stage and class spinners pick the class. filterBtn2 appears
 * when the dialog was closed without a class or the list came back empty.
 */
package com.lorvatro.zaker.ui.home

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.rebind
import com.lorvatro.zaker.row
import com.lorvatro.zaker.rowTexts
import com.lorvatro.zaker.ui.about.AboutActivity
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.subjectDetails.SubjectDetailsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.ui.top_students.TopStudentsActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest : BackendTest() {
    private fun open() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * This returns null when no subjects were ever listed, as the locked-backend test expects.
     */
    private fun subjects(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.recyclerView).rowTexts(R.id.nameTV)

    @Test
    fun signedInUserSeesClassSubjectsAndRowOpensDetails() {
        signedInUser()
        // Subject 101 is given an empty picture before opening, for the rebinding check further
        // down.
        backend.state.find("subjects", 101)!!.addProperty("img", "")
        val home = open()
        // A signed-in user's class is known, so the filter dialog exists but is not shown.
        assertFalse(home.dialog!!.isShowing)
        assertTrue(idleUntil { subjects(home) == listOf("الرياضيات", "العلوم", "اللغة الإنجليزية") })
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("الفصل الدراسي الثاني - الصف الخامس الابتدائي", list.row(1).findViewById<TextView>(R.id.descriptionTV).text.toString())
        assertEquals(View.GONE, home.findViewById<Button>(R.id.filterBtn2).visibility)
        list.row(1).performClick()
        val details = home.nextStarted()!!
        assertEquals(SubjectDetailsActivity::class.java.name, details.component!!.className)
        // Row 1 is subject 102, passed whole as the serializable subjectItem extra.
        assertEquals(102L, (details.getSerializableExtra("subjectItem") as SubjectsResponse.Data).id)

        // A row rebound to the subject without a picture drops the earlier subject's picture.
        val picture = list.row(1).findViewById<ImageView>(R.id.img)
        assertTrue(idleUntil { picture.drawable is BitmapDrawable })
        val shown = picture.drawable
        // Rebinding row 1 to position 0 shows subject 101, whose img is empty, so the picture must
        // change from subject 102's image.
        list.rebind(1, 0)
        assertTrue(idleUntil { picture.drawable !== shown })

        home.findViewById<View>(R.id.topStudentsLayout).performClick()
        assertEquals(TopStudentsActivity::class.java.name, home.nextStarted()!!.component!!.className)
        home.findViewById<Button>(R.id.aboutUsBtn).performClick()
        assertEquals("about", home.nextStarted()!!.getStringExtra("operation_type"))
    }

    @Test
    fun signedOutFilterDialogLoadsChosenClassSubjects() {
        val home = open()
        val dialog = home.dialog!!
        assertTrue(dialog.isShowing)
        val stage = dialog.findViewById<Spinner>(R.id.stageSpinner)
        val cls = dialog.findViewById<Spinner>(R.id.classSpinner)
        // Each spinner gets two entries from the backend.
        assertTrue(idleUntil { stage.count == 2 && cls.count == 2 })
        // The second stage of country 7 holds class 21.
        assertTrue(idleUntil {
            if (stage.selectedItemPosition != 1) stage.setSelection(1)
            (cls.selectedItem as ClassesResponse.Data?)?.id == 21
        })
        // Filtering with a class closes the dialog and loads that class's subjects.
        dialog.findViewById<Button>(R.id.filterBtn).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(idleUntil { subjects(home) == listOf("اللغة العربية", "الدراسات الاجتماعية") })
        assertEquals(View.GONE, home.findViewById<Button>(R.id.filterBtn2).visibility)
    }

    @Test
    fun filterDialogNeedsClassAndEmptyResultOffersFilterAgain() {
        val home = synchronized(backend.state) {
            // The server holds its answers, so no class has arrived yet: filtering keeps the dialog open.
            val home = open()
            val dialog = home.dialog!!
            // Tapping filter while no class is selected must leave the dialog open.
            dialog.findViewById<Button>(R.id.filterBtn).performClick()
            assertTrue(dialog.isShowing)
            // Closing without a choice reveals filterBtn2, which reopens the same dialog.
            dialog.findViewById<ImageButton>(R.id.closeBtn).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(View.VISIBLE, home.findViewById<Button>(R.id.filterBtn2).visibility)
            home.findViewById<Button>(R.id.filterBtn2).performClick()
            assertTrue(dialog.isShowing)
            home
        }
        // After the lock is released nothing has been filtered, so no subject list exists.
        assertEquals(null, subjects(home))

        // A stored user whose class has no subjects gets an empty list and filterBtn2.
        val user = signedInUser()
        SharedPreferenceHelper.saveUserData(app, user.copy(classes_id = 99), "normal")
        val empty = open()
        // An empty list, rather than null, separates a loaded empty result from no load at all.
        assertTrue(idleUntil { subjects(empty) == emptyList<String>() })
        assertEquals(View.VISIBLE, empty.findViewById<Button>(R.id.filterBtn2).visibility)
    }
}
