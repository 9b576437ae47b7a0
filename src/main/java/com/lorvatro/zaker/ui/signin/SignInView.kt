/*
 * These are the calls the sign-in presenter makes on its screen to toggle the progress bar, show
 * field errors and report sign-in outcomes.
 */
package com.lorvatro.zaker.ui.signin

import com.lorvatro.zaker.base.BaseView

interface SignInView : BaseView {
    fun showProgressbar()
    fun hideProgressbar()
    fun emailEmptyErrorMessage()
    fun emailPatternErrorMessage()
    fun passwordEmptyErrorMessage()
    fun passwordShortLengthErrorMessage()
    fun signInSuccess()
    fun socialSignInFailed()

}
