/*
 * Completes a constructed SubjectHistoryPresenter by assigning its apiServicesInterface field:
 * create wraps a Provider in a new injector, and injectMembers pulls one value from it per call
 * before delegating to the static setter, which callers may also use directly with a value they
 * already hold.
 */
package com.lorvatro.zaker.ui.subject_history;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubjectHistoryPresenter_MembersInjector implements
    MembersInjector<SubjectHistoryPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public SubjectHistoryPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<SubjectHistoryPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new SubjectHistoryPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(SubjectHistoryPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(SubjectHistoryPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    // Assigns the field directly, so it can't be private.
    instance.apiServicesInterface = apiServicesInterface;
  }
}
