/*
 * Tests the student profile opened with a "userId" extra. Users are created on the server with
 * serverUser, and their exams are added with recordExam. openProfile waits until the gender text
 * is filled in before returning. The tests check the shown fields, that report rows open nothing,
 * that a profile destroyed before the reply stays empty, and that an empty school is hidden
 * together with its label.
 */
package com.lorvatro.zaker.ui.top_students

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.evaluation.recordExam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileDetailsActivityTest : BackendTest() {

    private fun openProfile(userId: Long): ProfileDetailsActivity {
        val intent = Intent(app, ProfileDetailsActivity::class.java).putExtra("userId", userId)
        val profile = Robolectric.buildActivity(ProfileDetailsActivity::class.java, intent).setup().get()
        // The gender text is filled in with the rest of the profile, so a non-empty value means
        // the data has arrived.
        assertTrue(idleUntil { profile.text(R.id.genderTV).isNotEmpty() })
        return profile
    }

    private fun ProfileDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsTheStudentsDataAndReportsThatOpenNothing() {
        val id = serverUser("mona", school = "مدرسة النور", gender = 1)
        recordExam(id, 101, right = 3, wrong = 1)
        val profile = openProfile(id)
        // The name fills both nameTV and titleTV. Gender 1 shows the female string, and the score
        // of 3 matches the right answers recorded.
        assertEquals(listOf("mona", "mona", "مدرسة النور", "الصف الخامس الابتدائي", profile.getString(R.string.female), "3"),
            listOf(R.id.nameTV, R.id.titleTV, R.id.schoolTV, R.id.classTV, R.id.genderTV, R.id.scoreBtn).map { profile.text(it) })
        val reports = profile.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { reports.adapter != null })
        val row = reports.row(0)
        // 3 right out of 4 answers is 75 %.
        assertEquals("75 %", row.findViewById<TextView>(R.id.percentageTV).text.toString())
        row.performClick()
        // Tapping a report row on a profile starts no activity.
        assertNull(profile.nextStarted())
    }

    @Test
    fun aProfileLeftBeforeTheServerAnswersIsNotFilledIn() {
        val id = serverUser("mona", school = "مدرسة النور", gender = 1)
        val intent = Intent(app, ProfileDetailsActivity::class.java).putExtra("userId", id)
        // Built and destroyed while the monitor of backend.state is held, so any reply can only
        // arrive after destroy. idleUntil waiting 2000 and returning false shows that the name is
        // never set.
        val profile = synchronized(backend.state) {
            Robolectric.buildActivity(ProfileDetailsActivity::class.java, intent).setup().pause().stop().destroy().get()
        }
        assertFalse(idleUntil(2_000) { profile.text(R.id.nameTV).isNotEmpty() })
    }

    @Test
    fun anEmptySchoolIsHiddenWithItsLabel() {
        val profile = openProfile(serverUser("ali", school = "", gender = 0))
        assertEquals(View.GONE, profile.findViewById<View>(R.id.schoolTV).visibility)
        // tv2 is hidden along with the empty schoolTV.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.tv2).visibility)
        // Gender 0 shows the male string.
        assertEquals(profile.getString(R.string.male), profile.text(R.id.genderTV))
    }
}
