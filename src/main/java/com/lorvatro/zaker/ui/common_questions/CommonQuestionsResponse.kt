/*
 * Parsed API body, where code 1 means success.
 */
package com.lorvatro.zaker.ui.common_questions

data class CommonQuestionsResponse(val code: Int?, val faq: List<Faq>) {
    data class Faq(val question: String?, val answer: String?)
}
