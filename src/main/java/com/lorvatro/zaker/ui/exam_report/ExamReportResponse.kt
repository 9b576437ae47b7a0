/*
 * A serializable report payload with all fields nullable, which lets the activity receive it
 * through intent extras.
 */
package com.lorvatro.zaker.ui.exam_report

import java.io.Serializable

data class ExamReportResponse(
    val code: Int?,
    val subject_name: String?,
    val score: Int?,
    val time: Int?,
    val wrong_answers: Int?,
    val subjects_id: Long?,
    val questions_number: Int?): Serializable
