/*
 * Injects the apiServicesInterface dependency into an existing SubjectsPresenter: the stored
 * Provider is queried inside injectMembers, and the result goes to the static setter that assigns
 * the field.
 */
package com.lorvatro.zaker.ui.subjects;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubjectsPresenter_MembersInjector implements MembersInjector<SubjectsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SubjectsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SubjectsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SubjectsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SubjectsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(SubjectsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    // Writes straight into the presenter's field and replaces any prior value; a null instance
    // throws NullPointerException on the write.
    instance.apiServicesInterface = apiServicesInterface;
  }
}
