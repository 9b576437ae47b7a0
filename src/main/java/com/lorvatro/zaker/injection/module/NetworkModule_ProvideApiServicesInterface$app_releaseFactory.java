/*
 * Supplies the API service interface to Dagger. Each get() call asks the stored Retrofit provider
 * for an instance and passes it to the module's static method. The result is checked for null
 * before it is returned.
 */
package com.lorvatro.zaker.injection.module;

import com.lorvatro.zaker.network.ApiServicesInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiServicesInterface$app_releaseFactory implements Factory<ApiServicesInterface> {
  /**
   * Read on every get() call, so the factory itself holds no Retrofit and caches nothing.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiServicesInterface$app_releaseFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiServicesInterface get() {
    return provideApiServicesInterface$app_release(retrofitProvider.get());
  }

  public static NetworkModule_ProvideApiServicesInterface$app_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiServicesInterface$app_releaseFactory(retrofitProvider);
  }

  /**
   * Static, so callers that already hold a Retrofit can build the service without a factory
   * instance. If the module returns null, the check throws with the given message.
   */
  public static ApiServicesInterface provideApiServicesInterface$app_release(Retrofit retrofit) {
    return Preconditions.checkNotNull(NetworkModule.provideApiServicesInterface$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
