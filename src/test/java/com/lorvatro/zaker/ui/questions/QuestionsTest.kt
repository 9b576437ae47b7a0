/*
 * Drives QuestionsActivity through training and exam runs for the first subject of class 11
 * against the backend. start() opens the screen and waits until mainContainer shows. The helpers
 * then reach each answer row's ViewFlipper page, pick an answer by clicking its last child, and
 * treat a background alpha of 1 as picked. Training judges each pick at once and moves on only
 * when a question is answered fully and correctly. An exam accepts any picks, sends them on
 * finish, on timeout or on a confirmed close, and then opens the exam report.
 */
package com.lorvatro.zaker.ui.questions

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.exam_report.ExamReportActivity
import com.lorvatro.zaker.ui.exam_report.ExamReportResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuestionsTest : BackendTest() {
    private val numbers = arrayOf("الأعداد")

    /**
     * The subject is fetched from the backend so the intent carries a real SubjectsResponse.Data,
     * together with the lessons, question count and minutes of the run.
     */
    private fun start(mode: String, lessons: Array<String>, count: Int, minutes: Int): ActivityController<QuestionsActivity> {
        val maths = Gson().fromJson(post("subjects", "classes_id" to "11").getAsJsonArray("data")[0], SubjectsResponse.Data::class.java)
        val intent = Intent(app, QuestionsActivity::class.java).putExtra("item", maths).putExtra("training_exam", mode)
            .putExtra("lessons", lessons).putExtra("questions_count", count).putExtra("minutes", minutes)
        val controller = Robolectric.buildActivity(QuestionsActivity::class.java, intent).setup()
        // Questions load after setup, so the container turning visible marks them ready.
        assertTrue(idleUntil { controller.get().findViewById<View>(R.id.mainContainer).visibility == View.VISIBLE })
        return controller
    }

    /**
     * open keeps only the activity, while start returns the controller for later lifecycle steps.
     */
    private fun open(mode: String, lessons: Array<String>, count: Int, minutes: Int) = start(mode, lessons, count, minutes).get()

    private fun QuestionsActivity.flipper(position: Int) =
        findViewById<RecyclerView>(R.id.recycler_answers).row(position).findViewById<ViewFlipper>(R.id.viewFlipper)

    /** The drawn answer: its coloured background is the first child, its button the last. */
    private fun QuestionsActivity.answer(position: Int) = flipper(position).currentView as ViewGroup

    private fun QuestionsActivity.background(position: Int): View = answer(position).getChildAt(0)

    /**
     * Picks are applied in the order given, so naming a position twice toggles it back.
     */
    private fun QuestionsActivity.pick(vararg positions: Int) =
        positions.forEach { answer(it).let { a -> a.getChildAt(a.childCount - 1).performClick() } }

    /**
     * Positions 0 to count - 1 are checked, and an answer counts as picked when its background is
     * fully opaque.
     */
    private fun QuestionsActivity.picked(count: Int) = (0 until count).filter { background(it).alpha == 1f }

    private fun QuestionsActivity.next() {
        findViewById<View>(R.id.nextBtn).performClick()
        // idle() lets the move to the next question run before the next assertion.
        idle()
    }

    private fun QuestionsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * This gives the resource id the background drawable was created from, which tells the green,
     * red and dark picks apart.
     */
    private fun drawable(view: View) = shadowOf(view.background).createdFromResId

    /** The message dialog just shown, closed after reading so that the next one has to be new. */
    private fun message(): String {
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    /**
     * This is null when no dialog is shown or the dialog has no such view.
     */
    private fun dialogText(id: Int) = latestDialog()?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun trainingDrawsEveryAnswerTypeToTheSuccessDialog() {
        // Two lessons and ten questions cover every answer type and end with a written answer.
        val activity = open("training", arrayOf("الأعداد", "الأشكال الهندسية"), 10, 30)
        assertEquals("السؤال 1", activity.text(R.id.questionNumber))
        assertEquals("العدد ٧ عدد أولي", activity.text(R.id.questionTV))
        assertEquals(0, activity.flipper(0).displayedChild)
        assertEquals(R.drawable.right, shadowOf((activity.answer(0).getChildAt(1) as ImageButton).drawable).createdFromResId)
        assertEquals(R.drawable.wrong, shadowOf((activity.answer(1).getChildAt(1) as ImageButton).drawable).createdFromResId)
        // In training a wrong pick turns red with a toast at once. The right pick turns green and,
        // since the first question is single choice, drops the wrong pick.
        activity.pick(1)
        assertEquals(R.drawable.rounded_corner_red, drawable(activity.background(1)))
        assertEquals("إجابة خاطئة", ShadowToast.getTextOfLatestToast())
        activity.pick(0)
        assertEquals(R.drawable.rounded_corner_green, drawable(activity.background(0)))
        assertEquals(listOf(0), activity.picked(2))
        assertEquals("إجابة صحيحة", ShadowToast.getTextOfLatestToast())
        activity.next()

        // Questions 2-9 (types 1, 2, 3, 8, 4, 5, 6, 7): the answer page drawn and the right answers.
        val questions = listOf(1 to intArrayOf(0), 1 to intArrayOf(0, 2), 2 to intArrayOf(1), 1 to intArrayOf(0, 2),
            3 to intArrayOf(0), 3 to intArrayOf(0, 1), 1 to intArrayOf(0), 1 to intArrayOf(1))
        // Pair i is question i + 2, giving the flipper page to show and the right positions. Media
        // is expected from index 6 (question 8) onward, with a video on question 8 and an image on
        // question 9.
        questions.forEachIndexed { i, (page, right) ->
            assertEquals("السؤال ${i + 2}", activity.text(R.id.questionNumber))
            assertEquals(page, activity.flipper(0).displayedChild)
            assertEquals(i >= 6, activity.findViewById<View>(R.id.mediaLayout).visibility == View.VISIBLE)
            if (i == 0) assertEquals("١٢", (activity.answer(0).getChildAt(1) as TextView).text.toString())
            if (i == 4) assertTrue(idleUntil { activity.answer(0).findViewById<ImageView>(R.id.answerImage).drawable != null })
            if (i == 6) assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.videoView).visibility)
            if (i == 7) assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imageView).visibility)
            activity.pick(*right)
            right.forEach { assertEquals(R.drawable.rounded_corner_green, drawable(activity.background(it))) }
            activity.next()
        }

        assertEquals("السؤال 10", activity.text(R.id.questionNumber))
        // Question 10 swaps the answer list for a text field.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_answers).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_text_question).visibility)
        activity.next()
        // An empty written answer is refused with a message.
        assertEquals("اكتب إجابتك أولاً", message())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.group_answer).visibility)
        // The model answer stays hidden until bt_show_answer is tapped.
        activity.findViewById<View>(R.id.bt_show_answer).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group_answer).visibility)
        assertEquals("مضلع له ثلاثة أضلاع", activity.text(R.id.tv_answer))
        activity.findViewById<EditText>(R.id.et_answer).setText("شكل له ثلاثة أضلاع")
        activity.next()
        // A typed answer completes training, even though its text differs from the shown answer.
        assertEquals("أحسنت! تم إنهاء التدريب بنجاح", dialogText(R.id.msgTV))
        latestDialog()!!.findViewById<View>(R.id.closeBtn).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Closing the success dialog ends training without starting a report.
        assertNull(activity.nextStarted())
    }

    @Test
    fun trainingMovesOnOnlyWithEveryRightAnswerAndNoWrongOne() {
        val activity = open("training", numbers, 5, 30)
        activity.next()
        // Tapping next with no pick asks for an answer and keeps the question.
        assertEquals("قم بالإجابة على السؤال أولاً", message())
        activity.pick(1)
        activity.next()
        // A wrong pick blocks moving on, so question 1 stays shown.
        assertEquals("لقد اخترت إجابة خاطئة، حاول مرة أخرى", message())
        assertEquals("السؤال 1", activity.text(R.id.questionNumber))
        // Picking 0 replaces the wrong pick, since question 1 is single choice.
        activity.pick(0)
        activity.next()
        activity.pick(0)
        activity.next()

        assertEquals("السؤال 3", activity.text(R.id.questionNumber))
        activity.pick(0)
        activity.next()
        // Question 3 has two right answers, so picking only 0 asks for all of them.
        assertEquals("قم باختيار كل الإجابات الصحيحة", message())
        // Adding 1 and 2 selects 0, 1 and 2, which includes the wrong 1. Picking 1 again removes
        // it and leaves 0 and 2, so the run moves to question 4.
        activity.pick(1, 2)
        activity.next()
        assertEquals("لقد اخترت إجابة خاطئة، حاول مرة أخرى", message())
        activity.pick(1)
        activity.next()
        assertEquals("السؤال 4", activity.text(R.id.questionNumber))
    }

    @Test
    fun singleChoiceKeepsTheLastPickAndMultiChoiceAddsPicks() {
        val activity = open("exam", numbers, 5, 20)
        activity.pick(0, 1)
        // In an exam nothing is judged on pick: single choice keeps the later pick, 1, drawn dark
        // instead of green or red.
        assertEquals(listOf(1), activity.picked(2))
        assertEquals(R.drawable.rounded_corner_move_dark, drawable(activity.background(1)))
        activity.pick(1)
        // Picking the chosen answer again clears it, so nothing is picked.
        assertEquals(emptyList<Int>(), activity.picked(2))
        activity.pick(0)
        activity.next()
        activity.pick(0, 1)
        assertEquals(listOf(1), activity.picked(4))
        activity.next()
        activity.pick(0, 1, 2)
        // Question 3 is multiple choice: every pick is added, and a repeated pick removes just
        // that one.
        assertEquals(listOf(0, 1, 2), activity.picked(4))
        activity.pick(1)
        assertEquals(listOf(0, 2), activity.picked(4))
        activity.next()
        activity.pick(0, 2)
        // Question 4 is single choice again, so of 0 and 2 only 2 stays.
        assertEquals(listOf(2), activity.picked(3))
    }

    @Test
    fun examSubmitsThePicksAndOpensTheirReport() {
        signedInUser()
        val activity = open("exam", numbers, 5, 20)
        activity.next()
        // An exam also refuses to move on with no pick.
        assertEquals("قم بالإجابة على السؤال أولاً", message())
        // right, wrong, right, wrong, right
        val picks = listOf(listOf(0), listOf(1), listOf(0, 2), listOf(0), listOf(0, 2))
        picks.forEach {
            activity.pick(*it.toIntArray())
            activity.next()
        }
        // Answering the fifth question submits the exam and shows the success dialog.
        assertTrue(idleUntil { dialogText(R.id.msgTV) == "تم إنهاء الاختبار بنجاح" })
        latestDialog()!!.findViewById<View>(R.id.closeBtn).performClick()
        idle()
        val started = activity.nextStarted()!!
        assertEquals(ExamReportActivity::class.java.name, started.component!!.className)
        assertEquals("exam", started.getStringExtra("operation_type"))
        // Three of the five pick lists are right, so the report carries 3 right, 2 wrong, 5
        // questions and subject 101.
        assertEquals(ExamReportResponse(1, "الرياضيات", 3, 0, 2, 101, 5), started.getSerializableExtra("item"))
        assertTrue(activity.isFinishing)
        // The stored results hold the pick lists in question order, exactly as chosen.
        assertEquals(picks, backend.state.results.map { it.answers })
    }

    @Test
    fun closingAnExamSubmitsUnansweredQuestionsAsMinusOne() {
        signedInUser()
        val untouched = open("exam", numbers, 5, 20)
        // Closing an untouched exam with back and agree finishes the screen.
        untouched.onBackPressed()
        latestDialog()!!.findViewById<View>(R.id.agreeBtn).performClick()
        assertTrue(untouched.isFinishing)

        val activity = open("exam", numbers, 5, 20)
        activity.pick(0)
        activity.next()
        activity.pick(1)
        activity.findViewById<View>(R.id.finishBtn).performClick()
        val confirm = latestDialog()!!
        // finishBtn asks for confirmation, and cancel closes the dialog while the exam keeps
        // running.
        assertEquals("هل تريد إنهاء الاختبار؟ سيتم حفظ ما أجبت عنه", dialogText(R.id.msg2TV))
        confirm.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(confirm.isShowing || activity.isFinishing)
        activity.onBackPressed()
        latestDialog()!!.findViewById<View>(R.id.agreeBtn).performClick()
        // Back and agree submit what has been answered so far.
        assertTrue(idleUntil { backend.state.exams.isNotEmpty() })
        assertEquals(listOf(1, 2, 3, 4, 5), backend.state.results.map { it.questionsId })
        // Questions 3 to 5 were never reached and are stored with empty answer lists. single()
        // below also requires that only one exam has been recorded by then.
        assertEquals(listOf(listOf(0), listOf(1), listOf(), listOf(), listOf()), backend.state.results.map { it.answers })
        // Unanswered questions count as wrong: question 1 right, plus question 2 wrong and three
        // unanswered, gives 1 to 4.
        assertEquals(1 to 4, backend.state.exams.single().let { it.right to it.wrong })
    }

    @Test
    fun timerEndClosesTrainingAndSubmitsExam() {
        val training = open("training", numbers, 5, 1)
        // Sixty-one seconds of main-looper time run past the one-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Training simply closes with its timeout toast.
        assertTrue(training.isFinishing)
        assertEquals("انتهى وقت التدريب", ShadowToast.getTextOfLatestToast())

        signedInUser()
        val exam = open("exam", numbers, 5, 1)
        exam.pick(0)
        // The exam instead submits itself: one right pick and four unanswered questions give 1
        // right and 4 wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("انتهى وقت الاختبار", ShadowToast.getTextOfLatestToast())
        assertTrue(idleUntil { dialogText(R.id.msgTV) == "تم إنهاء الاختبار بنجاح" })
        assertEquals(1 to 4, backend.state.exams.single().let { it.right to it.wrong })
    }

    @Test
    fun aLeftTrainingNoLongerTimesOut() {
        // The activity is paused, stopped and destroyed before the minute is up, so its timer must
        // not fire afterwards.
        start("training", numbers, 5, 1).pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // No toast at all shows that the timeout did not run.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
