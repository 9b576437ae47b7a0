/*
 * Sets the API service interface on a QuestionsPresenter once it exists. The provider kept here is
 * asked for a value whenever injectMembers runs. The value then goes to the static setter, which
 * writes the presenter's non-private field directly.
 */
package com.lorvatro.zaker.ui.questions;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuestionsPresenter_MembersInjector implements MembersInjector<QuestionsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public QuestionsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<QuestionsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new QuestionsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(QuestionsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Accepts any value, null included, and replaces the field's previous contents outright.
   */
  public static void injectApiServicesInterface(QuestionsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
