/*
 * Lesson list response; each lesson carries a mutable selection flag.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

data class LessonsResponse(val code: Int, val data: MutableList<Data>) {
    data class Data(val lesson: String, var checked: Boolean = false)
}
