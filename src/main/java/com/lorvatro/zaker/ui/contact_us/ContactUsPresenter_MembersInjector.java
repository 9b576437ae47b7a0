/*
 * Sets the API service interface on a ContactUsPresenter. injectMembers requests a value from the
 * provider given at construction and delegates to the static setter, which assigns the presenter's
 * field directly. The field must be accessible within this package.
 */
package com.lorvatro.zaker.ui.contact_us;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactUsPresenter_MembersInjector implements MembersInjector<ContactUsPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public ContactUsPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<ContactUsPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new ContactUsPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(ContactUsPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  /**
   * Static, so a caller can inject a chosen instance without a provider; nothing checks it for
   * null.
   */
  public static void injectApiServicesInterface(ContactUsPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    instance.apiServicesInterface = apiServicesInterface;
  }
}
