/*
 * Supplies the app server's Retrofit to Dagger. On each call, get takes an OkHttpClient and the
 * application Context from their providers and passes them to AppModule.provideRetrofit, which
 * also stores the settings that AudiusModule reads later. checkNotNullFromProvides turns a null
 * result into an error at injection time instead of handing null on.
 */
package com.cyvolio.mediaplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the app server's Retrofit through AppModule.provideRetrofit.
 */
public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    // Each call to get builds a fresh Retrofit through provideRetrofit.
    return provideRetrofit(clientProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideRetrofitFactory(clientProvider, contextProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient client, Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(client, context));
  }
}
