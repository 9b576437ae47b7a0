/*
 * Callbacks a sign-up screen implements beyond BaseView: refreshing country, stage and class
 * lists, reporting validation errors, toggling progress and signalling success.
 */
package com.lorvatro.zaker.ui.signup

import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.country.CountriesResponse

interface SignUpView : BaseView {

    fun setToolBarTitle(title: String)

    fun refreshCountries(data: List<CountriesResponse.Data>?)

    fun noClassSelected()

    fun refreshStages(data: List<StagesResponse.Data>?)

    fun refreshClasses(data: List<ClassesResponse.Data>?)

    fun noStageSelected()

    fun noTermSelected()

    fun confirmPasswordNotMatchErrorMessage()

    fun passwordNotValidErrorMessage()

    fun passwordEmptyErrorMessage()

    fun emailPatternErrorMessage()

    fun phoneEmptyErrorMessage()

    /**
     * The name, email and school errors take the text to show, unlike the other validation
     * callbacks, which take no argument.
     */
    fun nameErrorMessage(msg: String)

    fun emailErrorMessage(msg: String)

    fun schoolErrorMessage(msg: String)

    fun showProgressbar()

    fun hideProgressbar()

    fun signUpSuccess()

}
