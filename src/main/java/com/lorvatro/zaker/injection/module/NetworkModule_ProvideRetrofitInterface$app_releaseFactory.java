/*
 * Dagger factory whose get() calls NetworkModule's static Retrofit provider on every request.
 */
package com.lorvatro.zaker.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Supplies Retrofit from NetworkModule; it keeps no instance of its own.
 */
public final class NetworkModule_ProvideRetrofitInterface$app_releaseFactory implements Factory<Retrofit> {
  @Override
  public Retrofit get() {
    return provideRetrofitInterface$app_release();
  }

  public static NetworkModule_ProvideRetrofitInterface$app_releaseFactory create() {
    return new NetworkModule_ProvideRetrofitInterface$app_releaseFactory();
  }

  public static Retrofit provideRetrofitInterface$app_release() {
    // If the provider returns null, this throws NullPointerException with the message instead of
    // injecting null.
    return Preconditions.checkNotNull(NetworkModule.provideRetrofitInterface$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
