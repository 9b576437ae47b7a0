/*
 * Injects the API service interface into a SettingsPresenter. injectMembers obtains an instance
 * from the provider supplied at construction on every call and assigns it to the presenter's field
 * through the static setter. That field must be accessible from this package.
 */
package com.lorvatro.zaker.ui.settings;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SettingsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SettingsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SettingsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SettingsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Static and unchecked: a null argument is stored as is, and later calls overwrite earlier ones.
   */
  public static void injectApiServicesInterface(SettingsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
