/*
 * Gives an already created ProfileDetailsPresenter its apiServicesInterface field, following
 * Dagger's MembersInjector interface: the Provider passed to the constructor or create is read in
 * injectMembers, with one get per call, and the value is assigned by the static method.
 */
package com.lorvatro.zaker.ui.top_students;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileDetailsPresenter_MembersInjector implements
    MembersInjector<ProfileDetailsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public ProfileDetailsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<ProfileDetailsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new ProfileDetailsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(ProfileDetailsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(ProfileDetailsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    // Direct assignment means the field must remain reachable from this package, and repeated
    // injection simply overwrites it.
    instance.apiServicesInterface = apiServicesInterface;
  }
}
