/*
 * Holds a sign-up reply: a status code, a message, an optional Data record for the account, and
 * optional per-field ErrorData. Every field is nullable, so readers must null-check.
 */
package com.lorvatro.zaker.ui.signup

data class SignUpResponse (val code: Int?, val msg: String?, val data: SignUpResponse.Data?, val error: ErrorData?) {

    data class Data (val id: Long?, val name: String?, val email: String?, val school: String?, val phone: String?, var countryCode: String?,
                     val classes_id: Int?, val term_id: String?, var photo: String?, var score: String?,
                     val term: String?, val stages_id: Int?, val stages_name: String?, val countries_id: Int?, val countries_name: String?, val flag: String?, val msg: String?, val gender: Int?, val class_name: String?, val right_answers: Int?)

    /**
     * Errors are grouped by input field, each field holding a list of message strings.
     */
    data class ErrorData (val email: List<String>?, val name: List<String>?)


}
