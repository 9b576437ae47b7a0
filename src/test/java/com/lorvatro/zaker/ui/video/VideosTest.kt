/*
 * Robolectric tests of the video list screen against the test backend. Each test builds
 * VideosActivity from an intent of one of two kinds: one carries a subject taken from the
 * backend's subjects reply plus a video type, and the other carries no subject, so the filter
 * dialog picks stage, class and subject. The helpers read the screen back as plain strings. rows
 * turns each list row into its title and description text, and noVideos checks the empty-list
 * text, so assertions compare whole lists at once. Checks that depend on server replies go through
 * idleUntil, because the answers arrive after the screen opens.
 */
package com.lorvatro.zaker.ui.video

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.subjectDetails.SubjectDetailsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideosTest : BackendTest() {
    /**
     * Asks the backend for the subjects of class classId and parses entry index of its data array,
     * so subject(11, 0) is the first subject of class 11, in the same form the screen receives it.
     */
    private fun subject(classId: Int, index: Int): SubjectsResponse.Data =
        Gson().fromJson(post("subjects", "classes_id" to "$classId").getAsJsonArray("data")[index], SubjectsResponse.Data::class.java)

    /**
     * setup() drives the activity through create, start and resume before get() returns it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(VideosActivity::class.java, intent).setup().get()

    /**
     * subjectItem true tells the screen that item carries the subject, and video_type limits the
     * list to that type, as the second test checks.
     */
    private fun ofSubject(subject: SubjectsResponse.Data, type: String) = open(Intent(app, VideosActivity::class.java)
        .putExtra("subjectItem", true).putExtra("item", subject).putExtra("video_type", type))

    /** The shown rows as "title | lesson or description". */
    private fun rows(screen: VideosActivity): List<String>? {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // A list whose adapter was never set gives null, not an empty list. This is what is
        // asserted for the subject that has no 360 videos.
        val count = list.adapter?.itemCount ?: return null
        return (0 until count).map { list.row(it).let { row ->
            row.findViewById<TextView>(R.id.titleTV).text.toString() + " | " + row.findViewById<TextView>(R.id.descriptionTV).text
        } }
    }

    private fun noVideos(screen: VideosActivity) = screen.findViewById<View>(R.id.noActivitiesTV).visibility == View.VISIBLE

    @Test
    fun subjectVrVideosListOnly360AndRowOpensItsUrl() {
        signedInUser()
        val details = Robolectric.buildActivity(SubjectDetailsActivity::class.java,
            Intent(app, SubjectDetailsActivity::class.java).putExtra("subjectItem", subject(11, 0))).setup().get()
        details.findViewById<Button>(R.id.vrVideosBtn).performClick()
        val screen = open(details.nextStarted()!!)
        assertEquals(app.getString(R.string.vr_video) + " - الرياضيات", screen.findViewById<TextView>(R.id.titleTV).text.toString())
        // Only the 360 video is expected here, though this subject also has a normal video, which
        // the next test lists.
        assertTrue(idleUntil { rows(screen) == listOf("جولة بين الأشكال | الأشكال الهندسية") })
        assertFalse(noVideos(screen))
        screen.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val view = screen.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The row click starts an ACTION_VIEW intent on the video's full URL, which is the backend
        // base followed by the media path.
        assertEquals(backend.base + "media/videos/2.mp4", view.dataString)
    }

    @Test
    fun videoTypeKeepsOnlyThatTypeElseNoVideosText() {
        val normal = ofSubject(subject(11, 0), "normal")
        assertTrue(idleUntil { rows(normal) == listOf("الأعداد الأولية | الأعداد") })
        // Subject 102 has one "normal" video and no "360" one; subject 103 has none at all.
        val noVr = ofSubject(subject(11, 1), "360")
        assertTrue(idleUntil { noVideos(noVr) })
        // The empty text is shown while the list never got an adapter, so rows gives null rather
        // than an empty list.
        assertEquals(null, rows(noVr))
        val none = ofSubject(subject(11, 2), "normal")
        assertTrue(idleUntil { noVideos(none) })
    }

    @Test
    fun vrVideosOpenedWithoutASubjectKeepTheirTitleAndTypeThroughTheFilter() {
        // With subjectItem false and no item, the screen starts from the filter dialog, and the
        // 360 type must survive that path.
        val screen = open(Intent(app, VideosActivity::class.java).putExtra("subjectItem", false).putExtra("video_type", "360"))
        assertEquals(app.getString(R.string.vr_video), screen.findViewById<TextView>(R.id.titleTV).text.toString())
        val dialog = screen.dialog!!
        // The filter is pressed only after the subjects arrive. Pressed earlier, it would show a
        // toast instead of a list, as the last test shows.
        assertTrue(idleUntil { dialog.findViewById<Spinner>(R.id.subjectsSpinner).count == 3 })
        dialog.findViewById<Button>(R.id.filterBtn).performClick()
        assertTrue(idleUntil { rows(screen) == listOf("جولة بين الأشكال | الأشكال الهندسية") })
    }

    @Test
    fun filterDialogChecksStageClassAndSubjectThenListsAllTypes() {
        val seed = backend.state.seed
        // These seed changes make the empty branches reachable. Stage 8 has no classes, and class
        // 13 under stage 1 has no subjects. The blanked lesson makes that row show its other text.
        seed.getAsJsonArray("stages").add(Gson().fromJson("""{"id": 8, "countries_id": 7, "name": "مرحلة بلا صفوف"}""", JsonObject::class.java))
        seed.getAsJsonArray("classes").add(Gson().fromJson("""{"id": 13, "stages_id": 1, "name": "صف بلا مواد"}""", JsonObject::class.java))
        backend.state.find("subjects", 101)!!.getAsJsonArray("videos")[1].asJsonObject.addProperty("lesson", "")
        val drawerIntent = Intent(app, VideosActivity::class.java).putExtra("subjectItem", false)
        // The server holds its answers while the screen opens, so no stage has arrived at the first check.
        val screen = synchronized(backend.state) { open(drawerIntent) }
        val dialog = screen.dialog!!
        assertTrue(dialog.isShowing)
        val stage = dialog.findViewById<Spinner>(R.id.stageSpinner)
        val cls = dialog.findViewById<Spinner>(R.id.classSpinner)
        val subjects = dialog.findViewById<Spinner>(R.id.subjectsSpinner)
        // Resets first so an older toast is not read. It gives the text of the toast the click
        // showed, or null when none was shown, so null means the filter passed its checks.
        fun filter(): String? {
            ShadowToast.reset()
            dialog.findViewById<Button>(R.id.filterBtn).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("قم باختيار المرحلة الدراسية اولاً", filter())
        // Each choice sends one request at a time; the progress bar hides when it is answered.
        val answered = { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertTrue(idleUntil { stage.count == 3 && cls.count == 3 && subjects.count == 3 })
        // Position 2 is the stage added above, which has no classes, so the class spinner ends up
        // empty.
        stage.setSelection(2)
        // Also waiting for the progress bar to hide means an empty spinner seen before the class
        // request is answered does not pass the check.
        assertTrue(idleUntil { cls.count == 0 && answered() })
        assertEquals("قم باختيار الصف الدراسي اولاً", filter())
        stage.setSelection(0)
        assertTrue(idleUntil { cls.count == 3 && subjects.count == 3 })
        // Position 2 is now the class added above, which has no subjects.
        cls.setSelection(2)
        assertTrue(idleUntil { subjects.count == 0 && answered() })
        assertEquals("قم باختيار المادة اولاً", filter())
        assertTrue(dialog.isShowing)
        cls.setSelection(0)
        assertTrue(idleUntil { subjects.count == 3 })
        // No toast means the stage, class and subject were all accepted, and the dialog then
        // closes.
        assertEquals(null, filter())
        assertFalse(dialog.isShowing)
        // The intent has no video_type, so both types are listed. The second row shows its other
        // text because its lesson was blanked above.
        assertTrue(idleUntil { rows(screen) == listOf("الأعداد الأولية | الأعداد", "جولة بين الأشكال | فيديو 360 درجة") })
    }
}
