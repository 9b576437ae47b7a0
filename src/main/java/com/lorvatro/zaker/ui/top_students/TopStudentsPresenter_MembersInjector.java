/*
 * Sets the apiServicesInterface field on a TopStudentsPresenter that already exists, by keeping a
 * Provider and, in injectMembers, resolving it and delegating to a static setter that can also be
 * called on its own.
 */
package com.lorvatro.zaker.ui.top_students;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopStudentsPresenter_MembersInjector implements
    MembersInjector<TopStudentsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public TopStudentsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<TopStudentsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new TopStudentsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(TopStudentsPresenter instance) {
    // Provider.get runs before the write, so if it throws, the field keeps its old value.
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(TopStudentsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
