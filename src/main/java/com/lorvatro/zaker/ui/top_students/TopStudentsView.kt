/*
 * Callbacks the presenter makes to show the ranking, progress and photo-update success.
 */
package com.lorvatro.zaker.ui.top_students

import com.lorvatro.zaker.base.BaseView

interface TopStudentsView : BaseView {
    fun updateUI(respose: MutableList<TopStudentsResponse.Data>)
    fun showProgressbar()
    fun hideProgressbar()
    fun editPhotoSuccess()
}
