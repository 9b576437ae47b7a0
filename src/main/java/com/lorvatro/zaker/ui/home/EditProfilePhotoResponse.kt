/*
 * Holds the result of a profile photo edit: a code, an optional message and an optional photo.
 */
package com.lorvatro.zaker.ui.home

data class EditProfilePhotoResponse(val code: Int, val msg:String?, val photo:String?)
