/*
 * Exercises the reports screen and its link to subject history. recordExam builds exams on the
 * backend the same way the question screen does, so the percentages under test come from stored
 * results. seekBar digs the one progress bar out of a row or a header. Tests open
 * EvaluationsActivity after recording and wait for its adapter. They then read row text, colours
 * and bar progress, along with the saved score and the drawer's score button.
 */
package com.lorvatro.zaker.ui.evaluation

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.rebind
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryActivity
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.warkiz.widget.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Records an exam as QuestionsActivity does: answerQuestion, then addExam. */
fun BackendTest.recordExam(userId: Long, subjectId: Int, right: Int, wrong: Int): Long {
    // Only subjects 101, 102 and 103 are mapped, and getValue throws for any other id. Every
    // answer targets that one question, with "[0]" counting right and "[1]" wrong, so right = 3
    // and wrong = 1 posts four answers and records 3 of 4.
    val question = mapOf(101 to "1", 102 to "11", 103 to "13").getValue(subjectId)
    val answers = List(right) { "[0]" } + List(wrong) { "[1]" }
    // Each answer becomes a questions_ids[]/answers[] pair in order. The results_ids the server
    // returns are sent again as result_ids[] to addExam, which groups them into one exam.
    val results = post("answerQuestion", "users_id" to "$userId", "subjects_id" to "$subjectId", "type" to "exam",
        *answers.flatMap { listOf("questions_ids[]" to question, "answers[]" to it) }.toTypedArray())
        .getAsJsonObject("data").getAsJsonArray("results_ids").map { "result_ids[]" to it.asString }
    // questions_number is right plus wrong, and the returned exams_id identifies the recorded
    // exam.
    return post("addExam", "users_id" to "$userId", "time" to "5", "questions_number" to "${answers.size}",
        *results.toTypedArray()).get("exams_id").asLong
}

/** The progress bar a report row or header draws. */
fun View.seekBar(): IndicatorSeekBar {
    val bars = findViewById<ViewGroup>(R.id.containerLayout)
    // single() fails when the container holds no bar or more than one, and the recycled-row check
    // relies on that.
    return (0 until bars.childCount).map(bars::getChildAt).filterIsInstance<IndicatorSeekBar>().single()
}

@RunWith(RobolectricTestRunner::class)
class EvaluationsActivityTest : BackendTest() {

    private fun openReports(): EvaluationsActivity = Robolectric.buildActivity(EvaluationsActivity::class.java).setup().get()

    @Test
    fun reportsShowEachSubjectStoreTheScoreAndOpenTheHistory() {
        val user = signedInUser()
        recordExam(user.id!!, 101, right = 3, wrong = 1)
        recordExam(user.id!!, 102, right = 1, wrong = 1)
        val reports = openReports()
        val list = reports.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { list.adapter != null })
        assertEquals(reports.getString(R.string.reports), reports.findViewById<TextView>(R.id.titleTV).text.toString())
        // The overall score pools every answer: 3 of 4 plus 1 of 2 makes 4 of 6, which is 66.7 and
        // shows as "67.0 %".
        assertEquals("67.0 %", reports.findViewById<TextView>(R.id.percentageTV).text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.row(0)
        val name = row.findViewById<TextView>(R.id.nameTV)
        assertEquals("الرياضيات \n الصف الخامس الابتدائي", name.text.toString())
        assertEquals(Color.parseColor("#1E88E5"), name.currentTextColor)
        // Subject 101's row shows 3 of 4, which is 75.
        assertEquals("75 %", row.findViewById<TextView>(R.id.percentageTV).text.toString())
        assertEquals(75, row.seekBar().progress)
        // The same score is written into the stored user and shown on the drawer header's score
        // button.
        assertEquals("67.0 %", SharedPreferenceHelper.getUserData(app)!!.score)
        val drawer = reports.findViewById<ListView>(R.id.navList)
        assertEquals("67.0 %", drawer.adapter.getView(0, null, drawer).findViewById<Button>(R.id.scoreBtn).text.toString())

        // Tapping row 0 passes its SubjectHistoryResponse.Data as the serializable "item" extra.
        row.performClick()
        val history = reports.nextStarted()!!
        assertEquals(SubjectHistoryActivity::class.java.name, history.component!!.className)
        assertEquals(101L, (history.getSerializableExtra("item") as SubjectHistoryResponse.Data).subjects_id)
    }

    @Test
    fun progressIsRightAnswersOverQuestionsAndNoExamsShowTheNoEvaluationsText() {
        val user = signedInUser()
        val empty = openReports()
        // With no exams the empty-state text shows and no adapter is set, while the stored score
        // becomes "0 %".
        assertTrue(idleUntil { empty.findViewById<View>(R.id.noEvaluationsTV).visibility == View.VISIBLE })
        assertNull(empty.findViewById<RecyclerView>(R.id.recyclerView).adapter)
        assertEquals("0 %", SharedPreferenceHelper.getUserData(app)!!.score)

        recordExam(user.id!!, 101, right = 2, wrong = 1)
        recordExam(user.id!!, 102, right = 0, wrong = 2)
        recordExam(user.id!!, 103, right = 2, wrong = 0)
        val reports = openReports()
        val list = reports.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { list.adapter != null })
        // Row bars round to the nearest whole number: 2 of 3 is 66.7 and shows as 67, 0 of 2 is 0,
        // and 2 of 2 is 100.
        assertEquals(listOf(67, 0, 100), (0..2).map { list.row(it).seekBar().progress })
        // The history header truncates the same share: 2 of 3 gives 66.
        list.row(0).performClick()
        // The started intent is handed to a real SubjectHistoryActivity so that its header can be
        // read.
        val history = Robolectric.buildActivity(SubjectHistoryActivity::class.java, reports.nextStarted()).setup().get()
        assertEquals(66, history.window.decorView.seekBar().progress)
        // A recycled row keeps one bar, the new subject's.
        assertEquals(100, list.rebind(0, 2).seekBar().progress)
    }
}
