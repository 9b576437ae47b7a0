/*
 * Gson-shaped reply holding a status code and the list of ranked students.
 */
package com.lorvatro.zaker.ui.top_students

data class TopStudentsResponse(
    val code: Int?,
    val data: MutableList<Data>
) {
    data class Data(
        private val users_id: Long?,
        private val name: String?,
        private val photo: String?,
        private val score: String?,
        val questions_number: String?,
        val wrong_answers: String?
    ) {
        /**
         * These getters expose the private fields, because private Kotlin properties get no public
         * accessors.
         */
        fun getUsers_id() = users_id
        fun getName() = name
        fun getPhoto() = photo
        fun getScore() = score
    }
}
