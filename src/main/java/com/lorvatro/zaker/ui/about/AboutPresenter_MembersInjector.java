/*
 * Injects the API service interface into an AboutPresenter after it is built. injectMembers asks
 * the stored provider for an instance on each call and writes it directly into the presenter's
 * field. That field must therefore be visible from this package.
 */
package com.lorvatro.zaker.ui.about;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutPresenter_MembersInjector implements MembersInjector<AboutPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public AboutPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<AboutPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new AboutPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(AboutPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Assigns with no null check, so any value passed replaces the field as given.
   */
  public static void injectApiServicesInterface(AboutPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
