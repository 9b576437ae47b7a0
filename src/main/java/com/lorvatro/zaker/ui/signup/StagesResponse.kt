/*
 * Stage list reply in which each Data prints as its name, throwing when the name is null.
 */
package com.lorvatro.zaker.ui.signup

data class StagesResponse(val code: Int?, val data: MutableList<Data>?) {
    data class Data(val id: Int?, val name:String?){
        override fun toString(): String {
            return name!!
        }
    }

}
