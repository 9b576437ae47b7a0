/*
 * Fills the API service interface field of a CommonQuestionsPresenter once the presenter exists.
 * Every injectMembers call pulls from the provider held here and hands the value to the static
 * setter. The setter writes the field directly, so the field cannot be private.
 */
package com.lorvatro.zaker.ui.common_questions;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommonQuestionsPresenter_MembersInjector implements MembersInjector<CommonQuestionsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public CommonQuestionsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<CommonQuestionsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new CommonQuestionsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(CommonQuestionsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Plain assignment: a null argument is stored as is, and a second call overwrites the first
   * value.
   */
  public static void injectApiServicesInterface(CommonQuestionsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
