/*
 * Models the subject-history response: a status code, an overall score and a list of per-exam
 * entries. It is Serializable, so it and each entry can be put into Intents or Bundles.
 */
package com.lorvatro.zaker.ui.subject_history

import java.io.Serializable

data class SubjectHistoryResponse(

    val code: Int?,
    val score: Double?,
    val data: List<Data>?

): Serializable {
    data class Data(

        val subjects_id: Long?,
        val subjects_name: String?,
        val score: String?,
        val created_at: String?,
        val num: String?,
        val right_answers: Int?,
        val questions_number: Int?,
        val exams_id: Long?,
        val color:String?,
        val photo: String

    ): Serializable


}
