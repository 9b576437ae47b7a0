/*
 * Injects apiServicesInterface into a constructed VideosPresenter: create and the constructor keep
 * a Provider, and injectMembers resolves it once per call and passes the value to the static field
 * setter.
 */
package com.lorvatro.zaker.ui.video;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosPresenter_MembersInjector implements MembersInjector<VideosPresenter> {
  private final Provider<ApiServicesInterface> apiServicesInterfaceProvider;

  public VideosPresenter_MembersInjector(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    this.apiServicesInterfaceProvider = apiServicesInterfaceProvider;
  }

  public static MembersInjector<VideosPresenter> create(
      Provider<ApiServicesInterface> apiServicesInterfaceProvider) {
    return new VideosPresenter_MembersInjector(apiServicesInterfaceProvider);
  }

  @Override
  public void injectMembers(VideosPresenter instance) {
    injectApiServicesInterface(instance, apiServicesInterfaceProvider.get());
  }

  public static void injectApiServicesInterface(VideosPresenter instance,
      ApiServicesInterface apiServicesInterface) {
    // No checks are made: a null value is stored as given, and an existing value is overwritten.
    instance.apiServicesInterface = apiServicesInterface;
  }
}
