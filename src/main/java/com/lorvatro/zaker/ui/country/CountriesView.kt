/*
 * Callbacks the countries presenter uses to toggle progress and deliver the loaded list.
 */
package com.lorvatro.zaker.ui.country

import com.lorvatro.zaker.base.BaseView

/** a view for {@CountriesActivity}.
 */
interface CountriesView : BaseView {

    fun showProgressbar()

    fun hideProgressbar()

    fun updateUI(response: List<CountriesResponse.Data>)
}
