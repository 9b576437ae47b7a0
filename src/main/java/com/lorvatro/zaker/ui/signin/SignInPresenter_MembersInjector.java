/*
 * Fills a SignInPresenter's API service interface after construction. Each injectMembers call asks
 * the stored provider for a value and passes it to the static setter. The setter writes the
 * presenter's field directly, so that field must be non-private.
 */
package com.lorvatro.zaker.ui.signin;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInPresenter_MembersInjector implements MembersInjector<SignInPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SignInPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SignInPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SignInPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SignInPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Assigns without validation, so a null argument leaves the presenter without a usable service.
   */
  public static void injectApiServicesInterface(SignInPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
