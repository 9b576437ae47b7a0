/*
 * Tests the top-students screen. The first three students by score fill fixed places, and the rest
 * are listed from rank 4. serverUser signs users up directly on the server, and recordExam gives
 * them scores. openTopStudents waits until the first place is visible, and View.opened taps a
 * place or row, checks that ProfileDetailsActivity was started, and returns the intent. The tests
 * check the ordering, the loading and clearing of a row's photo, the layout when only two students
 * exist, and which user each place opens.
 */
package com.lorvatro.zaker.ui.top_students

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.rebind
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.evaluation.recordExam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Signs a user up on the server, not in the app, and gives its id. */
fun BackendTest.serverUser(name: String, school: String = "", gender: Int = 0): Long =
    post("signUp", "email" to "$name@example.com", "password" to "Abc12!", "name" to name, "school" to school,
        "classes_id" to "11", "countryCode" to "+20", "gender" to "$gender", "provider" to "normal")
        .getAsJsonObject("data").get("id").asLong

@RunWith(RobolectricTestRunner::class)
class TopStudentsActivityTest : BackendTest() {

    private fun openTopStudents(): TopStudentsActivity {
        val top = Robolectric.buildActivity(TopStudentsActivity::class.java).setup().get()
        assertTrue(idleUntil { top.findViewById<View>(R.id.firstLayout).visibility == View.VISIBLE })
        return top
    }

    private fun TopStudentsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks this view and returns the started intent after checking that it targets
     * ProfileDetailsActivity.
     */
    private fun View.opened(top: TopStudentsActivity): Intent {
        performClick()
        return top.nextStarted()!!.also { assertEquals(ProfileDetailsActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun firstThreeTakeTheFixedPlacesAndTheRestAreListedFromRankFour() {
        // Student s1 to s5 gets right = its index and wrong = 5 - right, so every student answers
        // 5 and s5 scores 5 out of 5. ids[0] is s1 and ids[4] is s5.
        val ids = (1..5).map { right -> serverUser("s$right").also { recordExam(it, 101, right, 5 - right) } }
        // ids[1] is s2, given a photo that the test server serves.
        backend.state.user(ids[1])!!.photo = backend.base + "media/flags/eg.png"
        val top = openTopStudents()
        // Places one to three hold the highest scores in descending order.
        assertEquals(listOf("s5", "5", "s4", "4", "s3", "3"), listOf(R.id.studentName1TV, R.id.score1TV,
            R.id.studentName2TV, R.id.score2TV, R.id.studentName3TV, R.id.score3TV).map { top.text(it) })
        val list = top.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        // The other two students, s2 and s1, go to the list.
        assertEquals(2, list.adapter!!.itemCount)
        // The list starts counting at rank 4, shown as "4. ".
        assertEquals(listOf("4. ", "s2", "2"), listOf(R.id.sequenceTV, R.id.nameTV, R.id.scoreTV)
            .map { list.row(0).findViewById<TextView>(it).text.toString() })
        assertEquals("5. ", list.row(1).findViewById<TextView>(R.id.sequenceTV).text.toString())

        // The row of s2, who has a photo, rebound to s1, who has none, drops s2's photo.
        val photo = list.row(0).findViewById<ImageView>(R.id.studentImg)
        // The photo loads asynchronously and is waited for as a BitmapDrawable.
        assertTrue(idleUntil { photo.drawable is BitmapDrawable })
        val shown = photo.drawable
        list.rebind(0, 1)
        // The comparison is by identity, so any drawable other than the loaded one passes.
        assertTrue(idleUntil { photo.drawable !== shown })

        // The first place opens s5's profile.
        assertEquals(ids[4], top.findViewById<View>(R.id.firstLayout).opened(top).getLongExtra("userId", 0))
        // List row 1 opens s1's profile.
        assertEquals(ids[0], list.row(1).opened(top).getLongExtra("userId", 0))
    }

    @Test
    fun theStrongerStudentComesFirstAndEachOpensTheirOwnProfile() {
        // weak scores 1 out of 4 and strong 3 out of 4.
        val weaker = serverUser("weak").also { recordExam(it, 101, right = 1, wrong = 3) }
        val stronger = serverUser("strong").also { recordExam(it, 101, right = 3, wrong = 1) }
        val top = openTopStudents()
        assertEquals(listOf("strong", "weak"), listOf(top.text(R.id.studentName1TV), top.text(R.id.studentName2TV)))
        // With only two students the third place is invisible, the list is gone, and it has no
        // adapter.
        assertEquals(View.INVISIBLE, top.findViewById<View>(R.id.thirdLayout).visibility)
        assertEquals(View.GONE, top.findViewById<View>(R.id.recyclerView).visibility)
        assertNull(top.findViewById<RecyclerView>(R.id.recyclerView).adapter)

        // Each place opens its own student's profile, and that profile's first report shows the
        // student's percentage, 3/4 or 1/4.
        for ((place, user, percent) in listOf(Triple(R.id.firstLayout, stronger, "75 %"), Triple(R.id.secondLayout, weaker, "25 %"))) {
            val intent = top.findViewById<View>(place).opened(top)
            assertEquals(user, intent.getLongExtra("userId", 0))
            val reports = Robolectric.buildActivity(ProfileDetailsActivity::class.java, intent).setup().get()
                .findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue(idleUntil { reports.adapter != null })
            assertEquals(percent, reports.row(0).findViewById<TextView>(R.id.percentageTV).text.toString())
        }
    }
}
