/*
 * Supplies SelectLessonsPresenter with its apiServicesInterface after construction, acting as a
 * Dagger MembersInjector: a Provider is kept from construction, and injectMembers fetches from it
 * and then writes the field through the static helper.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectLessonsPresenter_MembersInjector implements
    MembersInjector<SelectLessonsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SelectLessonsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SelectLessonsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SelectLessonsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SelectLessonsPresenter instance) {
    // get runs on every call, so two injected presenters share one instance only if the Provider
    // returns the same one.
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(SelectLessonsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
