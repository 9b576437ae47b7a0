package com.lorvatro.zaker.base;

import android.content.Context;

/**
 * Base of every screen's view: presenters reach the screen's context through it.
 */
public interface BaseView {
  Context getContext();
}
