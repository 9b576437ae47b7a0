/*
 * Provides the Retrofit client and the API interface that Retrofit creates, for presenter
 * injection. The base URL is read from a system property each time Retrofit is built, so it must
 * be set before a presenter is constructed.
 */
package com.lorvatro.zaker.injection.module

import com.lorvatro.zaker.network.ApiServicesInterface
import dagger.Module
import dagger.Provides
import dagger.Reusable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Module which provides all required dependencies about network.
 * The server's address is the setting "zaker.base_url" (a system property), this machine by default.
 */
@Module
@Suppress("unused")
object NetworkModule {
    const val BASE_URL_SETTING = "zaker.base_url"
    private const val DEFAULT_BASE_URL = "http://localhost:8080/api/"

    @Provides
    @Reusable
    @JvmStatic
    internal fun provideApiServicesInterface(retrofit: Retrofit): ApiServicesInterface {
        return retrofit.create(ApiServicesInterface::class.java)
    }

    @Provides
    @Reusable
    @JvmStatic
    internal fun provideRetrofitInterface(): Retrofit {
        // Retrofit throws IllegalArgumentException when the base URL's path lacks a trailing
        // slash, so the setting needs one, like the default.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
