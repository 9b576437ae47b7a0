/*
 * Shows a confirmation screen before a training session or exam starts and then hands the same
 * settings on to QuestionsActivity. onCreate reads the subject, mode, lessons, question count and
 * minutes from the launching intent into fields, and fillUI renders them. The start button copies
 * those fields into a new intent, so fillUI and the click handler both depend on onCreate having
 * filled them first.
 */
package com.lorvatro.zaker.ui.subject_history

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.questions.QuestionsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

class StartExamActivity : AppCompatActivity() {
    /**
     * Must be non-null by the time the start button is pressed, because the click handler forwards
     * it with !!.
     */
    var subject: SubjectsResponse.Data? = null
    private var lessons: Array<String>? = null
    var trainingOrExam: String? = null
    private var questionsCount = 0
    private var minutes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_exam)

        // The cast is to a non-null type, so the launching intent must carry a serializable "item"
        // extra; without it this line throws and the screen never opens.
        subject = intent?.extras?.getSerializable("item") as SubjectsResponse.Data
        trainingOrExam = intent?.extras?.getString("training_exam")
        lessons = intent?.extras?.getStringArray("lessons")
        // Bundle.getInt already yields 0 for a missing key, and the elvis covers a null extras
        // bundle, so both counters default to 0.
        questionsCount = intent?.extras?.getInt("questions_count") ?: 0
        minutes = intent?.extras?.getInt("minutes") ?: 0

        fillUI()


        findViewById<Button>(R.id.startBtn).setOnClickListener {
            val intent = Intent(this, QuestionsActivity::class.java)
            intent.putExtra("training_exam", trainingOrExam!!)
            intent.putExtra("item", subject!!)
            intent.putExtra("lessons", lessons)
            intent.putExtra("questions_count", questionsCount)
            intent.putExtra("minutes", minutes)
            // The activity finishes before starting the next one, so the back action from the
            // questions screen skips this confirmation screen.
            finish()
            startActivity(intent)
        }

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            finish()
        }
    }

    private fun fillUI() {
        var toolBarTitle: String? = null
        // equals on a nullable String is null-safe, so a missing mode falls through both branches
        // and the button keeps its text from the layout.
        if (trainingOrExam.equals("training")) {
            val startBtn = findViewById<Button>(R.id.startBtn)
            startBtn.text = resources.getString(R.string.start_new_training)
            toolBarTitle = resources.getString(R.string.training)
        } else if (trainingOrExam.equals("exam")) {
            val startBtn = findViewById<Button>(R.id.startBtn)
            startBtn.text = resources.getString(R.string.start_exam)
            toolBarTitle = resources.getString(R.string.exams)
        }
        // The number is followed by a fixed word; for example, 20 questions displays as "20" and
        // that word.
        findViewById<TextView>(R.id.questionCountTV).text = "$questionsCount سؤال"
        findViewById<TextView>(R.id.examTimeTV).text = "$minutes دقيقة "
        // The image is loaded only when a URL is present, so an empty or null img leaves the
        // layout's default image.
        if (!subject?.img.isNullOrEmpty()) {
            Glide.with(this).load(subject!!.img).into(findViewById<ImageView>(R.id.img))
        }
        val newTitle = "$toolBarTitle - ${subject?.name}"
        findViewById<TextView>(R.id.titleTV).text = newTitle
        findViewById<TextView>(R.id.nameTV).text = "${resources.getString(R.string.subject)} ${subject?.name}"
        findViewById<TextView>(R.id.classTV).text = subject?.class_name
        findViewById<TextView>(R.id.termTV).text = subject?.term
    }
}
