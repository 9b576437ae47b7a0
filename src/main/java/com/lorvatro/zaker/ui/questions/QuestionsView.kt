/*
 * Declares the screen operations a questions presenter can call on its view, extending BaseView.
 * They cover showing a question's title, description, media and answers, and switching between a
 * text answer field and an answer list or grid. They also cover timer and progress text, and the
 * message, close and end dialogs that finish a session.
 */
package com.lorvatro.zaker.ui.questions

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.exam_report.ExamReportResponse

interface QuestionsView : BaseView {
    fun setQuestionTitle(questionTitle: String)
    fun setQuestionDescription(descriptionId: Int)
    /**
     * Unlike setQuestionDescription, this takes a second string resource id that is added to the
     * current description rather than replacing it.
     */
    fun appendQuestionDescription(descriptionId: Int)
    /**
     * The question and the exam-or-training value are nullable, so implementations must handle a
     * missing question or mode.
     */
    fun setRecyclerAnswers(question: QuestionResponse.Data.Question?, answersPositionsList: MutableList<Int>, examOrTraining: String?)
    fun setImageUrl(url: String)
    fun showMediaLayout()
    fun hideMediaLayout()
    fun setVideoUrl(url: String)
    /**
     * removeImage is a nullable Boolean defaulting to false, so callers can pass only the text
     * resource id.
     */
    fun setNextButtonText(textId: Int, removeImage: Boolean? = false)
    fun setQuestionNumber(number: Int)
    fun showProgressbar()
    fun hideProgressbar()
    fun showNoQuestions()
    fun hideContainer()
    fun showContainer()
    fun setTimerText(text: String)
    fun setProgressText(text: String)
    fun setMaxProgress(maxProgress: Int)
    fun setCurrentProgress(progress: Int)
    fun showMsgDialog(textId: Int)
    fun showCloseDialog(endMsgId: Int)
    fun showTextAnswerLayout()
    fun hideTextAnswerLayout()
    /**
     * Answers travel as lists of Int in both directions; the getter hands back a read-only List.
     */
    fun getCurrentQuestionAnswers(): List<Int>
    fun setCurrentQuestionAnswers(currentQuestionAnswers: List<Int>)
    fun showAnswersRecycler()
    fun hideAnswersRecycler()
    fun setListRecycler()
    fun setGridRecycler()
    fun closeActivity()
    fun showToast(textId: Int)
    fun getTextAnswer(): String
    fun setTextAnswer(answer: String)
    fun clearTextInput()
    fun hideTextAnswer()
    fun showTextAnswer()
    fun showEndDialog(msgId: Int, response: ExamReportResponse?)
    fun toggleVideoPlayPause()
    fun alignQuestionEnd()
    fun alignQuestionStart()
}
