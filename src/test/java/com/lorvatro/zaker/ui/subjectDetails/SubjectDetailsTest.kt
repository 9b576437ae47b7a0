/*
 * Tests the subject details screen against the server that BackendTest provides. open() posts
 * "subjects" for class "11", parses the first entry as SubjectsResponse.Data, and launches the
 * activity with it under "subjectItem". With a signed-in user, each of the four buttons starts
 * SelectLessonsActivity or VideosActivity carrying that subject and a mode extra. Without a user,
 * each button shows the login dialog, and dismissing that dialog starts nothing.
 */
package com.lorvatro.zaker.ui.subjectDetails

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.ui.video.VideosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubjectDetailsTest : BackendTest() {
    /**
     * The order of these ids must match the expected list in the first test, because zip pairs the
     * two lists by position.
     */
    private val buttons = listOf(R.id.trainingBtn, R.id.examsBtn, R.id.videosBtn, R.id.vrVideosBtn)

    private fun open(): SubjectDetailsActivity {
        // The first class-11 subject is the one with id 101 and the name and description asserted
        // below.
        val subject = Gson().fromJson(post("subjects", "classes_id" to "11").getAsJsonArray("data")[0], SubjectsResponse.Data::class.java)
        val intent = Intent(app, SubjectDetailsActivity::class.java).putExtra("subjectItem", subject)
        return Robolectric.buildActivity(SubjectDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun buttonsOpenLessonsAndVideosOfTheSubject() {
        signedInUser()
        val details = open()
        assertEquals("الرياضيات", details.findViewById<TextView>(R.id.nameTV).text.toString())
        assertEquals("الفصل الدراسي الاول - الصف الخامس الابتدائي", details.findViewById<TextView>(R.id.descriptionTV).text.toString())
        val expected = listOf(SelectLessonsActivity::class.java to "training", SelectLessonsActivity::class.java to "exam",
            VideosActivity::class.java to "normal", VideosActivity::class.java to "360")
        buttons.zip(expected).forEach { (button, target) ->
            details.findViewById<Button>(button).performClick()
            val intent = details.nextStarted()!!
            assertEquals(target.first.name, intent.component!!.className)
            // Every button forwards the same subject, id 101, under "item".
            assertEquals(101L, (intent.getSerializableExtra("item") as SubjectsResponse.Data).id)
            if (target.first == VideosActivity::class.java) {
                // Video intents carry a boolean "subjectItem" set to true and put their type in
                // "video_type". Lesson intents put the mode in "training_exam" instead.
                assertTrue(intent.getBooleanExtra("subjectItem", false))
                assertEquals(target.second, intent.getStringExtra("video_type"))
            } else assertEquals(target.second, intent.getStringExtra("training_exam"))
        }
    }

    @Test
    fun signedOutButtonsAskForLogin() {
        val details = open()
        for (button in buttons) {
            details.findViewById<Button>(button).performClick()
            val dialog = latestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(app.getString(R.string.login_first), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertNull(details.nextStarted())
            // The negative button only dismisses the dialog. After idling, the dialog is hidden
            // and still no activity has been started.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            assertFalse(dialog.isShowing)
            assertNull(details.nextStarted())
        }
    }
}
