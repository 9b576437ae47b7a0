/*
 * Tests the subject list in both modes and its term filter dialog. Row names are read through
 * rowTexts on nameTV, and idleUntil runs the looper until the server's reply is shown. The filter
 * test opens the screen while holding backend.state's monitor, so the tap on the filter button
 * happens before any subjects arrive. After that it picks each term and checks the list that
 * remains and the subject a tapped row sends.
 */
package com.lorvatro.zaker.ui.subjects

import android.app.Dialog
import android.content.Intent
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.rowTexts
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubjectsTest : BackendTest() {
    private fun open(type: String) = Robolectric.buildActivity(SubjectsActivity::class.java,
        Intent(app, SubjectsActivity::class.java).putExtra("training_exam", type)).setup().get()

    /**
     * Can return null, which the size checks below handle with ?.
     */
    private fun names(screen: SubjectsActivity) = screen.findViewById<RecyclerView>(R.id.recyclerView).rowTexts(R.id.nameTV)

    @Test
    fun trainingAndExamListTheClassSubjects() {
        signedInUser()
        // Both modes list the same three subjects and differ only in the title resource.
        for ((type, title) in listOf("training" to R.string.training, "exam" to R.string.exams)) {
            val screen = open(type)
            assertEquals(app.getString(title), screen.findViewById<TextView>(R.id.titleTV).text.toString())
            assertTrue(idleUntil { names(screen) == listOf("الرياضيات", "العلوم", "اللغة الإنجليزية") })
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
            assertEquals("10 " + app.getString(R.string.question), list.row(0).findViewById<Button>(R.id.questionsCountTV).text.toString())
            // The third row is subject 103.
            list.row(2).performClick()
            val lessons = screen.nextStarted()!!
            assertEquals(SelectLessonsActivity::class.java.name, lessons.component!!.className)
            assertEquals(103L, (lessons.getSerializableExtra("item") as SubjectsResponse.Data).id)
            assertEquals(type, lessons.getStringExtra("training_exam"))
        }
    }

    @Test
    fun termFilterKeepsThatTermsSubjects() {
        signedInUser()
        // Holding the monitor of backend.state keeps the list from loading until the block ends.
        val screen = synchronized(backend.state) {
            // With no subjects loaded yet the filter button opens nothing.
            val screen = open("exam")
            val before = latestDialog()
            screen.findViewById<ImageButton>(R.id.filterBtn).performClick()
            assertTrue(latestDialog() === before)
            screen
        }
        assertTrue(idleUntil { names(screen)?.size == 3 })
        // Opens the filter, taps a term button, checks that the dialog closes, and returns the
        // names now listed. on defaults to the main screen.
        fun pick(button: Int, on: SubjectsActivity = screen): List<String>? {
            on.findViewById<ImageButton>(R.id.filterBtn).performClick()
            val dialog: Dialog = latestDialog()!!
            dialog.findViewById<Button>(button).performClick()
            assertFalse(dialog.isShowing)
            return names(on)
        }
        // Only subject 102 belongs to the second term.
        assertEquals(listOf("العلوم"), pick(R.id.secondTermBtn))
        assertEquals(listOf("الرياضيات", "اللغة الإنجليزية"), pick(R.id.firstTermBtn))
        assertEquals(listOf("الرياضيات", "العلوم", "اللغة الإنجليزية"), pick(R.id.allBtn))
        pick(R.id.secondTermBtn)
        screen.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        // After filtering, row 0 is subject 102, so row positions index the filtered list and not
        // the full one.
        assertEquals(102L, (screen.nextStarted()!!.getSerializableExtra("item") as SubjectsResponse.Data).id)
        // One tap starts exactly one activity.
        assertNull(screen.nextStarted())

        // A subject that comes without a term belongs to neither term.
        backend.state.find("subjects", 103)!!.remove("term")
        val noTerm = open("exam")
        // All three subjects still appear without a filter.
        assertTrue(idleUntil { names(noTerm)?.size == 3 })
        assertEquals(listOf("الرياضيات"), pick(R.id.firstTermBtn, noTerm))
    }
}
