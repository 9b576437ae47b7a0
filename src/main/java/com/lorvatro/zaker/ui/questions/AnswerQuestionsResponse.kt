/*
 * Holds a nullable status code, message and list of result ids from a reply.
 */
package com.lorvatro.zaker.ui.questions

data class AnswerQuestionsResponse(val code:Int?,
                                   val data:Data?,
                                   val msg:String?){
    data class Data(val results_ids:List<Int>?)
}
