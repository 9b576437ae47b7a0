/*
 * Serializable model of the video list response: a status code and the video entries. data is a
 * var so the presenter can swap in a filtered list.
 */
package com.lorvatro.zaker.ui.video

import java.io.Serializable

data class VideosResponse(
        val code: Int?,
        var data: List<Data>?
) : Serializable {
    /**
     * Each field is nullable, so a missing JSON value becomes null.
     */
    data class Data(
            val id: Long?,
            val title: String?,
            val subjects_name: String?,
            val lesson: String?,
            val description: String?,
            val img: String?,
            val url_video: String?,
            val type: String?
    ) : Serializable
}
