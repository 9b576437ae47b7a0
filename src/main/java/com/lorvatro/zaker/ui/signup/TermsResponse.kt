/*
 * Reply holding a status code and a nullable list of term strings.
 */
package com.lorvatro.zaker.ui.signup

data class TermsResponse(val code: Int?, val terms: List<String>?)
