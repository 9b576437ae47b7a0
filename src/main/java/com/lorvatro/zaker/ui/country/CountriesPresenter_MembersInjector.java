/*
 * Writes the API service interface into a CountriesPresenter after construction. The provider
 * passed to create or the constructor is queried on each injectMembers call. The static setter
 * then assigns the field directly, so that field has to be non-private.
 */
package com.lorvatro.zaker.ui.country;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CountriesPresenter_MembersInjector implements MembersInjector<CountriesPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public CountriesPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<CountriesPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new CountriesPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(CountriesPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Overwrites the field unconditionally; passing null leaves the presenter with a null service.
   */
  public static void injectApiServicesInterface(CountriesPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
