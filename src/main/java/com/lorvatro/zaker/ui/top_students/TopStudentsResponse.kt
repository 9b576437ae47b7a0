package com.lorvatro.zaker.ui.top_students

/**
 * A code of 1 marks success; only then is data shown.
 */
data class TopStudentsResponse(
    val code: Int?,
    val data: List<Data>
) {
    data class Data(
        val users_id: Long?,
        val name: String?,
        val photo: String?,
        val score: String?,
        val questions_number: String?,
        val wrong_answers: String?
    )
}
