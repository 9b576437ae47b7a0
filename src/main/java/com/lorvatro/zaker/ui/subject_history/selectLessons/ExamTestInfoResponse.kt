/*
 * Holds an exam's question count and time limit in minutes.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

data class ExamTestInfoResponse(val code: Int?, val data: Data?) {

    data class Data(val questions_count: Int?, val minutes: Int?)
}
