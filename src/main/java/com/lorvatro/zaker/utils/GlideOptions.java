package com.lorvatro.zaker.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, the defaults GlideRequests keeps.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
