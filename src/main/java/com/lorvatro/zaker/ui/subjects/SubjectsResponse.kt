/*
 * Holds the subjects reply: a status code plus subject entries in which every field may be null,
 * with both classes Serializable.
 */
package com.lorvatro.zaker.ui.subjects

import java.io.Serializable

data class SubjectsResponse(
    val code: Int?,
    val data: MutableList<Data>?) : Serializable {
    data class Data(
        val id: Long?,
        val name: String?,
        val img: String?,
        val year: String?,
        val class_name: String?,
        val term: String?,
        val questions_count: Int?,
        val exam_time: String?,
        val exam_question: String?,
        val training_time: String?,
        val training_question: String?): Serializable{
        override fun toString(): String {
            // For a name of "Math" and a term of "2", this gives "Math - 2".
            return "$name - $term"   }
    }
}
