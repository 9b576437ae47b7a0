package com.lorvatro.zaker.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen with a presenter: creates it in onCreate and is its view.
 */
public abstract class BaseActivity<P extends BasePresenter<?>> extends AppCompatActivity implements BaseView {
  private P presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = instantiatePresenter();
  }

  public P getPresenter() {
    return presenter;
  }

  protected abstract P instantiatePresenter();

  @Override
  public Context getContext() {
    return this;
  }
}
