/*
 * Provides an EvaluationsPresenter with its API service interface. injectMembers obtains a value
 * from the stored provider each time it runs and passes it to the static setter. The setter
 * assigns the presenter's field directly, so the field must be reachable from this package.
 */
package com.lorvatro.zaker.ui.evaluation;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvaluationsPresenter_MembersInjector implements MembersInjector<EvaluationsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public EvaluationsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<EvaluationsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new EvaluationsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(EvaluationsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * No validation happens here, so null or repeated calls simply replace whatever the field held.
   */
  public static void injectApiServicesInterface(EvaluationsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
