/*
 * Runs a timed question session in either exam or training mode: it fetches questions from the
 * API, shows them one at a time through QuestionsView, and keeps the user's selected answer ids
 * for each question. gotIntentData must run first, because it stores the session parameters and
 * starts the fetch. A successful fetch fills questionsList, adds one empty answer slot per
 * question and starts the countdown. In exam mode answers are collected without grading and sent
 * by answerQuestions, then endExam, when the user reaches the last question, closes, or runs out
 * of time. In training mode each answer is checked against the question's correct ids before
 * moving on, and the current subscription and timer are released in onViewDestroyed.
 */
package com.lorvatro.zaker.ui.questions

import android.os.CountDownTimer
import android.util.Log
import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.network.ApiServicesInterface
import com.lorvatro.zaker.ui.exam_report.ExamReportResponse
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class QuestionsPresenter(view: QuestionsView) : BasePresenter<QuestionsView>(view) {
    private val tag = QuestionsPresenter::class.java.simpleName
    @Inject
    lateinit var apiServicesInterface: ApiServicesInterface
    private val gson = Gson()
    private var countDownTimer: CountDownTimer? = null
    /**
     * Whole minutes elapsed since the timer started, updated on each tick and sent to endExam as
     * the time spent.
     */
    private var currentTime = 0
    /**
     * Null until a non-empty list arrives; every index-based lookup below relies on
     * currentQuestionIndex being inside it.
     */
    private var questionsList: List<QuestionResponse.Data.Question>? = null
    private var currentQuestionIndex = 0
    /**
     * One list of selected answer ids per question, parallel to questionsList by index.
     */
    private val answersIds = mutableListOf<MutableList<Int>>()
    /**
     * Holds only the latest request; each new call replaces it, so onViewDestroyed disposes
     * whichever one is current.
     */
    private var subscription: Disposable? = null
    /**
     * Compared against "exam"; any other value, including null, takes the training branches.
     */
    private var examOrTraining: String? = null
    private var subject: SubjectsResponse.Data? = null
    private var lessons: Array<String>? = null
    private var questionsCount = 0
    private var minutes = 0

    override fun onViewDestroyed() {
        // Disposing and cancelling stop pending request and timer callbacks from reaching the view
        // after it is destroyed.
        subscription?.dispose()
        countDownTimer?.cancel()
    }

    override fun onViewCreated() {

    }

    /**
     * Called from the screen before any button handler, since every handler depends on the
     * questions this starts loading.
     */
    fun gotIntentData(examOrTraining: String?, subject: SubjectsResponse.Data?, lessons: Array<String>?, questionsCount: Int, minutes: Int) {
        this.examOrTraining = examOrTraining
        this.subject = subject
        this.lessons = lessons
        this.questionsCount = questionsCount
        this.minutes = minutes
        getQuestions()
    }

    fun onBackPressed() {
        // Back and finish only ask for confirmation; the session ends in onCloseExamAgreePressed.
        val msg = if (examOrTraining == "exam") R.string.end_exam_msg else R.string.end_training_msg
        view!!.showCloseDialog(msg)
    }

    fun onFinishPressed() {
        val msg = if (examOrTraining == "exam") R.string.end_exam_msg else R.string.end_training_msg
        view!!.showCloseDialog(msg)
    }

    fun onNextPressed() {
        //check validation
        if (questionsList?.get(currentQuestionIndex)?.type != 9) {
            val currentAnswers = view!!.getCurrentQuestionAnswers()
            if (currentAnswers.isNullOrEmpty()) {
                val msg = if (questionsList?.get(currentQuestionIndex)?.lrt != 0) R.string.not_answer_question_en else R.string.not_answer_question
                view!!.showMsgDialog(msg)
                return
            }
        }
        // The selection is stored before branching, so both the exam submission and the training
        // check read it from answersIds.
        answersIds[currentQuestionIndex] = view!!.getCurrentQuestionAnswers().toMutableList()
        if (examOrTraining == "exam") {
            // Exam mode grades nothing locally: the last question triggers submission, and any
            // other question advances the index.
            if (questionsList != null && currentQuestionIndex == questionsList!!.size - 1) {
                answerQuestions()
            } else {
                currentQuestionIndex++
                setQuestion()
            }
        } else {
            checkCorrectAnswersSelected()
        }

    }

    fun onPlayPressed() {
        view!!.toggleVideoPlayPause()
    }

    fun onVideoPressed() {
        view!!.toggleVideoPlayPause()
    }

    /**
     * The timer is cancelled first so onFinish cannot start a second close or submission.
     */
    fun onCloseExamAgreePressed() {
        countDownTimer?.cancel()
        if (examOrTraining == "exam") {
            checkIfQuestionsAnsweredAndClose()
        } else {
            view!!.closeActivity()
        }
    }

    fun onShowAnswerPressed() {
        view!!.showTextAnswer()
    }

    private fun getQuestions() {
        view!!.showProgressbar()
        Log.i(tag, "Questions Parameters: Id:" + subject?.id + ", exam:" + examOrTraining + ", count:" + questionsCount + ", lesssons:" + lessons)
        // A null subject id is passed unchanged, while a null mode or lessons becomes an empty
        // string or empty array; results arrive on the main thread so the handlers can touch the
        // view, and doFinally hides the progress bar on both outcomes.
        subscription = apiServicesInterface.getQuestions(subject?.id, examOrTraining.orEmpty(), questionsCount, lessons ?: arrayOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doFinally { view!!.hideProgressbar() }
                .subscribe({ onGetQuestionsSuccess(it) }, { onError(it) })
    }

    private fun onGetQuestionsSuccess(questionResponse: QuestionResponse) {
        Log.i(tag, "onGetQuestionsSuccess::" + gson.toJson(questionResponse))
        // A null or empty list shows the no-questions state and never starts the timer.
        if (questionResponse.data?.questions.isNullOrEmpty()) {
            view!!.showNoQuestions()
        } else {
            questionsList = questionResponse.data?.questions
            // Adds one empty slot per question so answersIds indices line up with questionsList.
            for (ques in questionsList.orEmpty()) {
                answersIds.add(arrayListOf())
            }
            currentQuestionIndex = 0
            view!!.showContainer()
            // Shows the full duration before the first tick, for example "20 : 00" for 20 minutes.
            view!!.setTimerText("$minutes : 00")
            setQuestion()
            startTimer()
        }
    }

    private fun onError(t: Throwable) {
        Log.e(tag, "onError", t)
        // IOException gets the offline message; any other error gets the generic processing
        // message.
        if (t is IOException) {
            view!!.showMsgDialog(R.string.network_offline)
        } else {
            view!!.showMsgDialog(R.string.error_processing)
        }
    }

    /**
     * Closes without submitting when there are no slots or the first question has no selection;
     * otherwise submits everything, and answerQuestions fills the empty slots.
     */
    private fun checkIfQuestionsAnsweredAndClose() {
        if (answersIds.isEmpty()) {
            view!!.closeActivity()
        } else if (answersIds[0].isEmpty()) {
            view!!.closeActivity()
        } else {
            answerQuestions()
        }
    }

    private fun startTimer() {
        // Duration in milliseconds with a one-second tick, for example 20 minutes gives 1,200,000
        // ms.
        countDownTimer = object : CountDownTimer((minutes * 60 * 1000).toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Worked case with minutes = 20 and millisUntilFinished = 1,150,000: diff is
                // 50,000, so currentTime is 0, and seconds is 1150 minus 19 × 60 = 10, giving the
                // text "10 : 19".
                val diff = minutes * 60 * 1000 - millisUntilFinished
                currentTime = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt() -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                view!!.setTimerText("$seconds : ${minutes - currentTime - 1}")
            }

            // When time runs out, exam mode submits whatever has been answered, while training
            // mode simply closes.
            override fun onFinish() {
                if (examOrTraining == "exam") {
                    view!!.showToast(R.string.exam_time_finish)
                    checkIfQuestionsAnsweredAndClose()
                } else {
                    view!!.showToast(R.string.training_time_finish)
                    view!!.closeActivity()
                }
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Renders the question at currentQuestionIndex, so callers advance the index before calling
     * this.
     */
    private fun setQuestion() {
        checkImageVideo()

        setQuestionDescription()

        setAnswer()

        val last = questionsList != null && currentQuestionIndex == questionsList!!.size - 1
        view!!.setQuestionNumber(currentQuestionIndex + 1)

        // A non-zero lrt switches to the English strings and end alignment; the last question's
        // button reads save in exam mode and finish in training mode.
        if (questionsList?.get(currentQuestionIndex)?.lrt != 0) {
            view!!.alignQuestionEnd()
            if (examOrTraining == "exam") {
                view!!.setNextButtonText(if (last) R.string.save_answer_en else R.string.next_en, last)
            } else {
                view!!.setNextButtonText(if (last) R.string.finish_en else R.string.next_en, last)
            }
        } else {
            if (examOrTraining == "exam") {
                view!!.setNextButtonText(if (last) R.string.save_answer else R.string.next, last)
            } else {
                view!!.setNextButtonText(if (last) R.string.finish else R.string.next, last)
            }
        }

        view!!.setQuestionTitle(questionsList?.get(currentQuestionIndex)?.title ?: "")

        // The total comes first, for example "10 / 3" on the third of ten questions.
        view!!.setProgressText("${questionsList?.size ?: 0} / ${currentQuestionIndex + 1}")
        view!!.setMaxProgress(questionsList?.size ?: 0)
        view!!.setCurrentProgress(currentQuestionIndex + 1)

        // Clears the view's current selection so the new question starts with nothing picked.
        view!!.setCurrentQuestionAnswers(mutableListOf())
    }

    private fun checkImageVideo() {
        val type = questionsList?.get(currentQuestionIndex)?.type
        val url = questionsList?.get(currentQuestionIndex)?.file ?: ""
        // Type 6 loads a video and type 7 an image into the media area; every other type hides it.
        if (type == 6) {//video
            view!!.setVideoUrl(url)
            view!!.showMediaLayout()
        } else if (type == 7) {//image
            view!!.setImageUrl(url)
            view!!.showMediaLayout()
        } else
            view!!.hideMediaLayout()
    }

    private fun setQuestionDescription() {
        val type = questionsList?.get(currentQuestionIndex)?.type
        val isEnglish = questionsList?.get(currentQuestionIndex)?.lrt != 0

        // Types 2, 8 and 5 also append the many-answers note; a type outside 0 to 9 matches no
        // branch and leaves the previous description in place.
        when (type) {
            0 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_0_en else R.string.ques_desc_type_0)
            1, 7 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_1_en else R.string.ques_desc_type_1)
            2, 8 -> {
                view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_2_en else R.string.ques_desc_type_2)
                view!!.appendQuestionDescription(if (isEnglish) R.string.many_answers_en else R.string.many_answers)
            }
            3 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_3_en else R.string.ques_desc_type_3)
            4 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_4_en else R.string.ques_desc_type_4)
            5 -> {
                view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_5_en else R.string.ques_desc_type_5)
                view!!.appendQuestionDescription(if (isEnglish) R.string.many_answers_en else R.string.many_answers)
            }
            6 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_6_en else R.string.ques_desc_type_6)
            9 -> view!!.setQuestionDescription(if (isEnglish) R.string.ques_desc_type_9_en else R.string.ques_desc_type_9)
        }
    }

    private fun setAnswer() {
        val type = questionsList?.get(currentQuestionIndex)?.type
        // Type 3 uses a list layout, type 9 a free-text layout and every other type a grid. Both
        // recycler layouts receive this question's stored selection list and the mode.
        if (type == 3) {
            view!!.hideTextAnswerLayout()
            view!!.setListRecycler()
            view!!.setRecyclerAnswers(questionsList?.get(currentQuestionIndex), answersIds[currentQuestionIndex], examOrTraining)
            view!!.showAnswersRecycler()
        } else if (type == 9) {
            view!!.hideAnswersRecycler()
            view!!.clearTextInput()
            view!!.hideTextAnswer()
            // The first entry of answers is loaded as the hidden model answer, which
            // onShowAnswerPressed reveals through showTextAnswer.
            val answer = questionsList?.get(currentQuestionIndex)?.answers?.get(0) ?: ""
            view!!.setTextAnswer(answer)
            view!!.showTextAnswerLayout()
        } else {
            view!!.hideTextAnswerLayout()
            view!!.setGridRecycler()
            view!!.setRecyclerAnswers(questionsList?.get(currentQuestionIndex), answersIds[currentQuestionIndex], examOrTraining)
            view!!.showAnswersRecycler()
        }
    }

    private fun checkCorrectAnswersSelected() {
        //check if type 9
        if (questionsList?.get(currentQuestionIndex)?.type == 9) {//text
            // In training, a text answer passes with any non-blank input; its content is never
            // compared.
            if (!view!!.getTextAnswer().isBlank()) {
                if (questionsList != null && currentQuestionIndex == questionsList!!.size - 1) {
                    //finish
                    view!!.hideContainer()
                    view!!.showEndDialog(R.string.training_end_success, null)
                } else {
                    currentQuestionIndex++
                    setQuestion()
                }
            } else {
                view!!.showMsgDialog(R.string.enter_correct_answer)
            }
        } else {
            val correctAnswersIds = questionsList?.get(currentQuestionIndex)?.correct_answers
            val selectedRightAnswersIds = arrayListOf<Int>()
            val selectedWrongAnswersIds = arrayListOf<Int>()
            // Splits the selection by membership in correct_answers. With correct [4, 7], picking
            // [4, 9] finds a wrong id, and picking [4] alone asks for all right answers.
            for (answerId in answersIds[currentQuestionIndex]) {
                if (correctAnswersIds?.contains(answerId) == true) {
                    selectedRightAnswersIds.add(answerId)
                } else {
                    selectedWrongAnswersIds.add(answerId)
                }
            }
            if (selectedWrongAnswersIds.size > 0) {
                view!!.showMsgDialog(R.string.you_select_wrong_answers)
            } else if (selectedRightAnswersIds.size == correctAnswersIds?.size) {
                if (questionsList != null && currentQuestionIndex == questionsList!!.size - 1) {
                    //finish
                    view!!.hideContainer()
                    view!!.showEndDialog(R.string.training_end_success, null)
                } else {
                    currentQuestionIndex++
                    setQuestion()
                }
            } else {
                view!!.showMsgDialog(R.string.select_all_right_answers)
            }
        }
    }

    private fun answerQuestions() {
        // Stopping the timer here keeps onFinish from submitting a second time while the request
        // is in flight.
        countDownTimer?.cancel()
        view!!.hideContainer()
        view!!.showProgressbar()
        // Falls back to user id 0 when no stored user data is found.
        val userId = SharedPreferenceHelper.getUserData(view!!.getContext())?.id ?: 0
        val questionsIds = arrayListOf<Int>()
        val questionsSize = questionsList?.size ?: 0
        // Collects question ids in list order and replaces each empty slot with [-1], so every
        // question is sent with at least one entry. An empty question list gives the empty range
        // 0..-1 and sends empty lists.
        for (i in 0..(questionsSize - 1)) {
            questionsIds.add(questionsList?.get(i)?.id ?: 0)
            if (answersIds[i].isEmpty()) {
                answersIds[i] = mutableListOf(-1)
            }
        }
        val subjectId = subject?.id ?: 0
        // A null mode is sent as "exam".
        subscription = apiServicesInterface.answerQuestions(userId, subjectId, examOrTraining
                ?: "exam", questionsIds, answersIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ onAnswerQuestionsSuccess(it) }, { onAnswerQuestionsError(it) })
    }

    private fun onAnswerQuestionsSuccess(response: AnswerQuestionsResponse) {
        Log.i(tag, "onAnswerQuestionsSuccess::" + gson.toJson(response))
        // Any code other than 1 counts as failure, and the container is restored so the user can
        // try again.
        if (response.code != 1) {
            view!!.showMsgDialog(R.string.error_processing)
            view!!.hideProgressbar()
            view!!.showContainer()
        } else {
            // The result ids returned by the submission become the input to endExam.
            endExam(response.data?.results_ids)
        }
    }

    /**
     * Shared by the submission and end-exam requests, it restores the container so the answers
     * stay on screen.
     */
    private fun onAnswerQuestionsError(t: Throwable) {
        Log.e(tag, "onAnswerQuestionsError", t)
        if (t is IOException) {
            view!!.showMsgDialog(R.string.network_offline)
        } else {
            view!!.showMsgDialog(R.string.error_processing)
        }
        view!!.hideProgressbar()
        view!!.showContainer()
    }

    private fun endExam(resultsIds: List<Int>?) {
        //get user id
        //send to server
        //start report dialog
        val userId = SharedPreferenceHelper.getUserData(view!!.getContext())?.id ?: 0
        // Sends the elapsed minutes from the last tick, which stays 0 if no tick has run, along
        // with the question count.
        subscription = apiServicesInterface.endExam(userId, currentTime, questionsList?.size
                ?: 0, resultsIds.orEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doFinally { view!!.hideProgressbar() }
                .subscribe({ onEndExamSuccess(it) }, { onAnswerQuestionsError(it) })
    }

    private fun onEndExamSuccess(response: ExamReportResponse) {
        Log.i(tag, "onEndExamSuccess::" + gson.toJson(response))
        // On failure only the container comes back, since doFinally in endExam already hides the
        // progress bar.
        if (response.code != 1) {
            view!!.showMsgDialog(R.string.error_processing)
            view!!.showContainer()
        } else {
            // Passes the report response to the end dialog, whereas training passes null.
            view!!.showEndDialog(R.string.exam_end_success, response)
        }
    }

}
