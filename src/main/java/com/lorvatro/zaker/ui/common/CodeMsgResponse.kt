package com.lorvatro.zaker.ui.common

/**
 * A plain server answer: code 1 marks success, msg is shown to the user.
 */
data class CodeMsgResponse(val code: Int?, val msg: String?)
