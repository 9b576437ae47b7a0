/*
 * Holds one calling-code entry, every field nullable; the adapter lowercases alpha2 to find its
 * flag.
 */
package com.lorvatro.zaker.ui.signup

import android.graphics.drawable.Drawable

data class CallingCode(val id: Int?,
                       val name: String?,
                       val alpha2: String?,
                       val alpha3: String?,
                       val code: String?,
                       val icon: Drawable?)
