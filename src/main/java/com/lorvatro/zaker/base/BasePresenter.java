/*
 * Stores the presenter's view and fills its injected fields inside the constructor. It builds a
 * fresh PresenterInjector bound to that view, then uses reflection to find the inject overload for
 * the concrete subclass and call it.
 */
package com.lorvatro.zaker.base;

import com.lorvatro.zaker.injection.DaggerPresenterInjector;
import com.lorvatro.zaker.injection.PresenterInjector;
import com.lorvatro.zaker.injection.module.ContextModule;
import com.lorvatro.zaker.injection.module.NetworkModule;

/**
 * Base of every presenter: holds its view and injects its dependencies by its own type.
 */
public abstract class BasePresenter<V extends BaseView> {
  private final V view;

  protected BasePresenter(V view) {
    this.view = view;
    PresenterInjector injector = DaggerPresenterInjector.builder()
        .baseView(view)
        .contextModule(ContextModule.INSTANCE)
        .networkModule(NetworkModule.INSTANCE)
        .build();
    try {
      // getMethod matches parameter types exactly, so a subclass of a presenter that has an
      // overload still finds none and fails here.
      PresenterInjector.class.getMethod("inject", getClass()).invoke(injector, this);
    } catch (ReflectiveOperationException e) {
      // A missing overload and an exception thrown inside inject both end up as this exception.
      throw new IllegalStateException("No injection for " + getClass().getName(), e);
    }
  }

  public V getView() {
    return view;
  }

  public abstract void onViewCreated();

  public abstract void onViewDestroyed();
}
