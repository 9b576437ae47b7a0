/*
 * Gives a HomePresenter its API service interface after the presenter is created. injectMembers
 * draws from the stored provider on each call and assigns the result directly through the static
 * setter. The target field must be visible from this package.
 */
package com.lorvatro.zaker.ui.home;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public HomePresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<HomePresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new HomePresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(HomePresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Direct assignment with no null check, so the latest call decides the field's value.
   */
  public static void injectApiServicesInterface(HomePresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
