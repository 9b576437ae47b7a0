/*
 * Checks that StartExamActivity shows the session described by its intent extras and passes the
 * same extras on to QuestionsActivity. The subject is the first class-11 entry from the test
 * server. The lessons, the count of 10 and the 30 minutes are put straight into the intent. Each
 * value is read back twice, once from the screen's text views and once from the intent of the
 * activity the start button launches.
 */
package com.lorvatro.zaker.ui.subject_history

import android.content.Intent
import android.widget.TextView
import com.google.gson.Gson
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.questions.QuestionsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartExamTest : BackendTest() {

    @Test
    fun showsTheSessionAndStartsQuestions() {
        val maths = Gson().fromJson(post("subjects", "classes_id" to "11").getAsJsonArray("data")[0], SubjectsResponse.Data::class.java)
        val lessons = arrayOf("الأعداد", "الأشكال الهندسية")
        val intent = Intent(app, StartExamActivity::class.java).putExtra("item", maths).putExtra("training_exam", "training")
            .putExtra("lessons", lessons).putExtra("questions_count", 10).putExtra("minutes", 30)
        val activity = Robolectric.buildActivity(StartExamActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // For "training", the title joins the training label and the subject name with " - ".
        assertEquals("التدريب - الرياضيات", text(R.id.titleTV))
        assertEquals("مادة الرياضيات", text(R.id.nameTV))
        assertEquals(maths.class_name, text(R.id.classTV))
        assertEquals("الفصل الدراسي الاول", text(R.id.termTV))
        assertEquals("10 سؤال", text(R.id.questionCountTV))
        // The trailing space is part of the rendered text, and the comparison is exact.
        assertEquals("30 دقيقة ", text(R.id.examTimeTV))
        assertEquals("ابدأ تدريباً جديداً", text(R.id.startBtn))

        activity.findViewById<TextView>(R.id.startBtn).performClick()
        val started = activity.nextStarted()!!
        assertEquals(QuestionsActivity::class.java.name, started.component!!.className)
        assertEquals("training", started.getStringExtra("training_exam"))
        // The subject survives the trip through the intent as an equal SubjectsResponse.Data.
        assertEquals(maths, started.getSerializableExtra("item"))
        assertArrayEquals(lessons, started.getStringArrayExtra("lessons"))
        assertEquals(10, started.getIntExtra("questions_count", 0))
        assertEquals(30, started.getIntExtra("minutes", 0))
        // The start screen finishes itself once QuestionsActivity is started.
        assertTrue(activity.isFinishing)
    }
}
