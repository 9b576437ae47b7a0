/*
 * Callbacks a contact form presenter calls: progress and button state, empty-field and
 * email-format errors, and two success notices.
 */
package com.lorvatro.zaker.ui.contact_us

import com.lorvatro.zaker.base.BaseView

interface ContactUsView: BaseView {

    fun showProgressbar()

    fun hideProgressbar()

    fun enableDisableButton(state: Boolean)

    fun nameEmptyErrorMessage()

    fun emailEmptyErrorMessage()

    fun contentEmptyErrorMessage()

    fun emailPatternErrorMessage()

    fun reportSuccess()

    fun editPhotoSuccess()


}
