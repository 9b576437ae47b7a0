/*
 * Tests the lesson picker in exam mode for the first class-11 subject, against the BackendTest
 * server. The first test drives select-all and single ticks, checks the toast shown when nothing
 * is ticked, then continues with one lesson and checks the StartExamActivity intent. The other two
 * tests change the server's seed data, either removing subject 101 or emptying its lessons, to
 * push the screen into its error text. They then restore the data and tap the error text to
 * reload.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.subject_history.StartExamActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import org.junit.Assert.assertArrayEquals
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
class SelectLessonsTest : BackendTest() {

    /**
     * lazy defers the subjects request until first use inside a test, and each test instance makes
     * it at most once.
     */
    private val maths by lazy {
        Gson().fromJson(post("subjects", "classes_id" to "11").getAsJsonArray("data")[0], SubjectsResponse.Data::class.java)
    }

    private fun open(): SelectLessonsActivity {
        val intent = Intent(app, SelectLessonsActivity::class.java).putExtra("item", maths).putExtra("training_exam", "exam")
        return Robolectric.buildActivity(SelectLessonsActivity::class.java, intent).setup().get()
    }

    @Test
    fun tickedLessonsGoThroughTestInfoToStartExam() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_subjects)
        // Subject 101 has two lessons, and the adapter shows up only after they load.
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        assertEquals("الاختبارات - الرياضيات", activity.findViewById<TextView>(R.id.titleTV).text.toString())
        fun box(i: Int) = list.row(i).findViewById<CheckBox>(R.id.checkbox_subject)
        assertEquals("الأعداد", box(0).text.toString())
        val all = activity.findViewById<CheckBox>(R.id.radio_select_all)
        val continueBtn = activity.findViewById<View>(R.id.bt_continue)

        continueBtn.performClick()
        // Continuing with no lesson ticked shows this toast and starts nothing.
        assertEquals("قم باختيار درس واحد على الاقل", ShadowToast.getTextOfLatestToast())
        all.performClick()
        assertTrue(box(0).isChecked && box(1).isChecked)
        // Tapping a row toggles its box. Unticking one lesson also clears select-all while the
        // other box stays ticked.
        list.row(1).performClick()
        assertFalse(all.isChecked || box(1).isChecked)
        assertTrue(box(0).isChecked)
        // The first click ticks every box because select-all was off. The second click unticks
        // them all again.
        all.performClick()
        all.performClick()
        assertFalse(box(0).isChecked || box(1).isChecked)
        continueBtn.performClick()
        // Two toasts in total: the one before any ticking and this one.
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(shadowOf(activity).peekNextStartedActivity())

        list.row(0).performClick()
        continueBtn.performClick()
        // With a lesson ticked, the start is not immediate, so the looper is run until an activity
        // has been started.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val started = activity.nextStarted()!!
        assertEquals(StartExamActivity::class.java.name, started.component!!.className)
        assertArrayEquals(arrayOf("الأعداد"), started.getStringArrayExtra("lessons"))
        // Neither 5 questions nor 20 minutes is in the intent this test built. Only "item" and
        // "training_exam" are.
        assertEquals(5, started.getIntExtra("questions_count", 0))
        assertEquals(20, started.getIntExtra("minutes", 0))
        assertEquals("exam", started.getStringExtra("training_exam"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lessonsReloadedAfterAFailedContinueStartUnpicked() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_subjects)
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        list.row(0).performClick()
        // find returns the same JsonObject that sits in the seed array. Removing it makes subject
        // 101 unknown to the server, so the continue request fails.
        val subjects = backend.state.seed.getAsJsonArray("subjects")
        val subject = backend.state.find("subjects", 101)!!
        subjects.remove(subject)
        activity.findViewById<View>(R.id.bt_continue).performClick()
        val error = activity.findViewById<TextView>(R.id.tv_error)
        assertTrue(idleUntil { error.visibility == View.VISIBLE })

        // The subject is put back before the retry so that the reload succeeds.
        subjects.add(subject)
        error.performClick()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.progress_getting_subjects).visibility == View.GONE })
        // After the reload the lesson ticked earlier comes back unticked, so continuing again
        // gives the none-ticked toast.
        assertFalse(list.row(0).findViewById<CheckBox>(R.id.checkbox_subject).isChecked)
        activity.findViewById<View>(R.id.bt_continue).performClick()
        assertEquals("قم باختيار درس واحد على الاقل", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun errorTextTapsToRetry() {
        val subject = backend.state.find("subjects", 101)!!
        // remove returns the old lessons element, which is kept for the restore. The empty array
        // makes the server answer with no lessons.
        val lessons = subject.remove("lessons")
        subject.add("lessons", JsonArray())
        val activity = open()
        val error = activity.findViewById<TextView>(R.id.tv_error)
        assertTrue(idleUntil { error.visibility == View.VISIBLE })
        // The empty-lessons message differs from the load-failure message checked at the end of
        // this test.
        assertEquals("لا يوجد دروس متاحة\nاضغط لاعادة المحاولة", error.text.toString())

        subject.add("lessons", lessons)
        error.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_subjects)
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, list.visibility)

        // With the server shut down, a fresh picker fails to load and shows the failure message.
        backend.shutdown()
        val offline = open().findViewById<TextView>(R.id.tv_error)
        assertTrue(idleUntil { offline.visibility == View.VISIBLE })
        assertEquals("حدث خطأ اثناء تحميل الدروس\nاضغط لاعادة المحاولة", offline.text.toString())
    }
}
