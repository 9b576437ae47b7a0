/*
 * Models a parsed question list: each question holds its answer strings, the positions of correct
 * answers, a type code the adapter maps to a layout, and an image base url.
 */
package com.lorvatro.zaker.ui.questions

data class QuestionResponse(val data: Data?){
    data class Data(val questions: List<Question>?) {
        data class Question(var answers: MutableList<String>?,
                            val correct_answers: List<Int>?,
                            val file: String?,
                            val id: Int?,
                            val lang: String?,
                            val lrt: Int?,
                            val title: String?,
                            val type: Int?,
                            val url:String?)
    }
}
