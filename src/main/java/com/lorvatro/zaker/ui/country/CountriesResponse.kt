/*
 * Gson model of the countries reply, made of a status code and a list of entries with id, name and
 * flag image location.
 */
package com.lorvatro.zaker.ui.country

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CountriesResponse(
    @SerializedName("code")
    @Expose
    val code: Int?,
    @SerializedName("data")
    @Expose
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("id")
        @Expose
        val id: Int?,
        @SerializedName("name")
        @Expose
        val name: String?,
        @SerializedName("flag")
        @Expose
        val flag: String?
    ) {
        /**
         * Returns the name and throws NullPointerException when the name is null.
         */
        override fun toString(): String {
            return name!!
        }
    }
}
