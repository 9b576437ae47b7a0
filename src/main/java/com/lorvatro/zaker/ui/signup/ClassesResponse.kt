/*
 * Models a response with an integer code and a mutable list of Data entries.
 */
package com.lorvatro.zaker.ui.signup

data class ClassesResponse(
        val code: Int?,
        val `data`: MutableList<Data>?
) {
    data class Data(
            val id: Int?,
            val name: String?,
            val img: String?,
            val description: String?
    ) {
        /**
         * Shows an entry by its name; a null name throws here.
         */
        override fun toString(): String = name!!
    }
}
