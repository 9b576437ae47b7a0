/*
 * Screen contract the subjects presenter drives: progress, title, subject list, photo success.
 */
package com.lorvatro.zaker.ui.subjects

import com.lorvatro.zaker.base.BaseView

interface SubjectsView : BaseView {
    fun showProgressbar()
    fun hideProgressbar()
    fun setToolBarTitle(title : String)
    fun updateUI(response : List<SubjectsResponse.Data>)
    fun editPhotoSuccess()

}
