/*
 * Tests the subject history screen from its two entry points. The first test records three exams,
 * opens EvaluationsActivity, taps its first report row, and launches the history with the intent
 * that tap produced. It then checks the aggregate percentage, that only subject 101's exams are
 * listed, and that a row's report button opens ExamReportActivity for that exam. The second test
 * builds the intent by hand with "operation_type" "subjectItem". It checks the empty state and
 * that the start button forwards the mode and the subject.
 */
package com.lorvatro.zaker.ui.subject_history

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.evaluation.EvaluationsActivity
import com.lorvatro.zaker.ui.evaluation.recordExam
import com.lorvatro.zaker.ui.evaluation.seekBar
import com.lorvatro.zaker.ui.exam_report.ExamReportActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubjectHistoryActivityTest : BackendTest() {

    private fun SubjectHistoryActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aReportRowListsThatSubjectsExamsWhoseButtonsOpenTheirReports() {
        val user = signedInUser()
        // Subject 101 gets two exams with 3 right answers out of 4 in total. The exam on 102 must
        // not appear in 101's history.
        recordExam(user.id!!, 101, right = 1, wrong = 1)
        // The value returned here is later compared with the long "item" extra that the newest
        // row's report button sends.
        val newest = recordExam(user.id!!, 101, right = 2, wrong = 0)
        recordExam(user.id!!, 102, right = 1, wrong = 0)
        val reports = Robolectric.buildActivity(EvaluationsActivity::class.java).setup().get()
        val rows = reports.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter appears only once the reports have loaded, and idleUntil keeps running the
        // looper until then.
        assertTrue(idleUntil { rows.adapter != null })
        rows.row(0).performClick()

        val history = Robolectric.buildActivity(SubjectHistoryActivity::class.java, reports.nextStarted()).setup().get()
        assertEquals("الرياضيات ", history.text(R.id.titleTV))
        assertEquals("الرياضيات \n الصف الخامس الابتدائي", history.text(R.id.nameTV))
        // 75 comes from subject 101's exams: (1+2) right out of (1+1+2+0) answers is 3/4.
        assertEquals("75 %", history.text(R.id.percentageTV))
        // At 75 percent the percentage text is drawn in #1E88E5.
        assertEquals(Color.parseColor("#1E88E5"), history.findViewById<TextView>(R.id.percentageTV).currentTextColor)
        assertEquals(75, history.window.decorView.seekBar().progress)
        // Coming from a report hides the subject header. The second test shows the reverse: from a
        // subject, the evaluation header is hidden.
        assertEquals(View.GONE, history.findViewById<View>(R.id.subjectHeaderLayout).visibility)
        val exams = history.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { exams.adapter != null })
        // Two rows, the two subject-101 exams. The subject-102 exam is left out.
        assertEquals(2, exams.adapter!!.itemCount)
        // Row 0's report button opens the newest exam (checked below), so the newest exam is
        // listed first.
        val row = exams.row(0)
        assertEquals("2", row.findViewById<TextView>(R.id.nameTV).text.toString())
        // The exams were recorded during the test, so the date is today's, formatted in Arabic as
        // "EEE dd MMM yyyy".
        assertEquals(SimpleDateFormat("EEE dd MMM yyyy", Locale("ar")).format(Date()),
            row.findViewById<TextView>(R.id.dateTV).text.toString())

        row.findViewById<View>(R.id.reportBtn).performClick()
        val open = history.nextStarted()!!
        assertEquals(ExamReportActivity::class.java.name, open.component!!.className)
        assertEquals(newest, open.getLongExtra("item", 0))
        val report = Robolectric.buildActivity(ExamReportActivity::class.java, open).setup().get()
        val right = report.findViewById<TextView>(R.id.correctAnswersTV)
        // The report fills in after an asynchronous load. Its correct-answer count of 2 matches
        // the newest exam, recorded with right = 2.
        assertTrue(idleUntil { right.text.toString() == "2 إجابة صحيحة" })
    }

    @Test
    fun fromASubjectTheHistoryHasNoReportHeaderAndNoExamsShowTheNoActivitiesText() {
        signedInUser()
        val subject = Gson().fromJson(post("subjects", "classes_id" to "11").getAsJsonArray("data")[0], SubjectsResponse.Data::class.java)
        val intent = Intent(app, SubjectHistoryActivity::class.java).putExtra("operation_type", "subjectItem")
            .putExtra("training_exam", "exam").putExtra("item", subject)
        val history = Robolectric.buildActivity(SubjectHistoryActivity::class.java, intent).setup().get()
        // Unlike the report entry, this title has no trailing space.
        assertEquals("الرياضيات", history.text(R.id.titleTV))
        assertEquals(View.GONE, history.findViewById<View>(R.id.evaluationHeaderLayout).visibility)
        // No exams were recorded, so once loading ends the no-activities text is shown.
        assertTrue(idleUntil { history.findViewById<View>(R.id.noActivitiesTV).visibility == View.VISIBLE })

        history.findViewById<View>(R.id.startBtn).performClick()
        val start = history.nextStarted()!!
        assertEquals(StartExamActivity::class.java.name, start.component!!.className)
        assertEquals("exam", start.getStringExtra("training_exam"))
        assertEquals(101L, (start.getSerializableExtra("item") as SubjectsResponse.Data).id)
    }
}
