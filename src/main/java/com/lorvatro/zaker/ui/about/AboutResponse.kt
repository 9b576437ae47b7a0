/*
 * Holds the about and terms HTML texts. Either one may be null.
 */
package com.lorvatro.zaker.ui.about

data class AboutResponse(val about: String?, val terms: String?)
