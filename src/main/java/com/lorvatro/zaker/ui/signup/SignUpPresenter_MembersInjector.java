/*
 * Fills the apiServicesInterface field of an already built SignUpPresenter through Dagger's
 * MembersInjector contract: the constructor or create stores a Provider, and each injectMembers
 * call asks that Provider for a value and hands it to the static setter.
 */
package com.lorvatro.zaker.ui.signup;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpPresenter_MembersInjector implements MembersInjector<SignUpPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SignUpPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SignUpPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SignUpPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SignUpPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(SignUpPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    // Plain field write with no null check, so an earlier value is overwritten.
    instance.apiServicesInterface = apiServicesInterface;
  }
}
