/*
 * Lets Dagger obtain CyvolioMediaApi: get() fetches a Retrofit from its provider and passes it to
 * the static provideApi, which delegates to the module's INSTANCE and checks that the result is
 * not null.
 */
package com.cyvolio.mediaplayer.di;

import com.cyvolio.mediaplayer.data.CyvolioMediaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Turns a Retrofit into CyvolioMediaApi through AppModule.provideApi.
 */
public final class AppModule_ProvideApiFactory implements Factory<CyvolioMediaApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CyvolioMediaApi get() {
    return provideApi(retrofitProvider.get());
  }

  public static AppModule_ProvideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideApiFactory(retrofitProvider);
  }

  public static CyvolioMediaApi provideApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null api is never handed to dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApi(retrofit));
  }
}
