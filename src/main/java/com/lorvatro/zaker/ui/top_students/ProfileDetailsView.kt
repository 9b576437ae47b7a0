/*
 * Callbacks ProfileDetailsPresenter uses to show profile fields, the evaluations list and a
 * loading indicator.
 */
package com.lorvatro.zaker.ui.top_students

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse

interface ProfileDetailsView : BaseView {
    fun updateUI(response: SubjectHistoryResponse)
    fun showProfileData(data: SignUpResponse.Data)

    fun showProgressbar()
    fun hideProgressbar()
}
