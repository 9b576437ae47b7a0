/*
 * Checks the exam report screen in its two modes. "exam" shows an ExamReportResponse handed over
 * in the intent, while "report" fetches an exam by id and titles it with the subjectItem string.
 * Both fill the same fields, which shown() collects as seven texts plus the circular bar's
 * progress, so one expected list proves the two paths agree. The tests also cover an unknown id, a
 * failing server and the percentage arithmetic.
 */
package com.lorvatro.zaker.ui.exam_report

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.injection.module.NetworkModule
import com.lorvatro.zaker.latestDialog
import com.widget.circularseekbar.CircularSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExamReportTest : BackendTest() {

    private fun finished(report: ExamReportResponse) =
        open(Intent(app, ExamReportActivity::class.java).putExtra("operation_type", "exam").putExtra("item", report))

    /**
     * The id travels as a Long extra, and the title is built from the subjectItem text given here.
     */
    private fun byId(id: Long) = open(Intent(app, ExamReportActivity::class.java).putExtra("operation_type", "report")
        .putExtra("item", id).putExtra("subjectItem", "الرياضيات - الصف"))

    private fun open(intent: Intent) = Robolectric.buildActivity(ExamReportActivity::class.java, intent).setup().get()

    private fun ExamReportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ExamReportActivity.shown() =
        listOf(R.id.nameTV, R.id.examTimeTV, R.id.questionCountTV, R.id.correctAnswersTV, R.id.wrongAnswersTV,
            R.id.rewardsTV, R.id.percentageTV).map { text(it) } + findViewById<CircularSeekBar>(R.id.seekBar).progress.toString()

    @Test
    fun showsTheFinishedExamAndTheSameReportById() {
        val user = signedInUser()
        // Four questions are answered so that three count as right and one as wrong, giving 3 of 4
        // and 75 %.
        val results = post("answerQuestion", "users_id" to "${user.id}", "subjects_id" to "101", "type" to "exam",
            "questions_ids[]" to "1", "answers[]" to "[0]", "questions_ids[]" to "2", "answers[]" to "[1]",
            "questions_ids[]" to "3", "answers[]" to "[0, 2]", "questions_ids[]" to "4", "answers[]" to "[1]")
            .getAsJsonObject("data").getAsJsonArray("results_ids").map { "result_ids[]" to it.asString }
        val exam = post("addExam", "users_id" to "${user.id}", "time" to "7", "questions_number" to "4", *results.toTypedArray())
        val expected = listOf("الرياضيات", "7 دقيقة ", "4 سؤال", "3 إجابة صحيحة", "1 إجابة خاطئة", "3", "75 %", "75")

        // The addExam reply is turned straight into an ExamReportResponse with Gson and handed
        // over in exam mode.
        val fromExam = finished(Gson().fromJson(exam, ExamReportResponse::class.java))
        assertEquals("تقرير الاختبار - الرياضيات", fromExam.text(R.id.titleTV))
        assertEquals(expected, fromExam.shown())

        val report = byId(exam.get("exams_id").asLong)
        // The fetched data arrives after creation, so the container becoming visible marks the
        // load.
        assertTrue(idleUntil { report.findViewById<View>(R.id.containerLayout).visibility == View.VISIBLE })
        assertEquals("تقرير الاختبار - الرياضيات - الصف", report.text(R.id.titleTV))
        assertEquals(expected, report.shown())
        assertEquals(View.GONE, report.findViewById<View>(R.id.noResultTV).visibility)

        // An id the backend does not know shows noResultTV and hides the container.
        val unknown = byId(99)
        assertTrue(idleUntil { unknown.findViewById<View>(R.id.noResultTV).visibility == View.VISIBLE })
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.containerLayout).visibility)
    }

    @Test
    fun aServerErrorShowsTheProcessingMessage() {
        // The setting is changed before the activity opens, so its request goes to a path under
        // missing/, which fails.
        System.setProperty(NetworkModule.BASE_URL_SETTING, backend.base + "missing/")
        byId(1)
        assertTrue(idleUntil { latestDialog()?.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.error_processing) })
    }

    @Test
    fun percentageIsTheWholePartOfRightOverQuestions() {
        // Each triple is right, count and expected percent; the fraction is truncated, so 2 of 3
        // gives 66, not 67.
        listOf(Triple(2, 3, 66), Triple(0, 4, 0), Triple(5, 5, 100)).forEach { (right, count, percent) ->
            val report = finished(ExamReportResponse(1, "العلوم", right, 5, count - right, 102, count))
            assertEquals("$percent %", report.text(R.id.percentageTV))
            assertEquals(percent, report.findViewById<CircularSeekBar>(R.id.seekBar).progress)
        }
    }
}
