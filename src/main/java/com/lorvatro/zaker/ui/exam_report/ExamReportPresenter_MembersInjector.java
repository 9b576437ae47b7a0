/*
 * Injects the API service interface into an ExamReportPresenter. Each injectMembers call fetches
 * from the provider kept in the field below and stores the result in the presenter's field through
 * the static setter. That field is written directly and so must not be private.
 */
package com.lorvatro.zaker.ui.exam_report;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExamReportPresenter_MembersInjector implements MembersInjector<ExamReportPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public ExamReportPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<ExamReportPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new ExamReportPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(ExamReportPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Usable alone to set a specific instance; the value, even null, is assigned without any check.
   */
  public static void injectApiServicesInterface(ExamReportPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
