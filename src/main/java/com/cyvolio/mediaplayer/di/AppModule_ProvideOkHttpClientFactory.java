/*
 * Lets Dagger obtain the OkHttpClient made by AppModule: get() fetches a SessionBridge and passes
 * it to the static provideOkHttpClient, which calls the module's INSTANCE and rejects a null
 * result.
 */
package com.cyvolio.mediaplayer.di;

import com.cyvolio.mediaplayer.auth.SessionBridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<SessionBridge> sessionBridgeProvider;

  public AppModule_ProvideOkHttpClientFactory(Provider<SessionBridge> sessionBridgeProvider) {
    this.sessionBridgeProvider = sessionBridgeProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(sessionBridgeProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(
      Provider<SessionBridge> sessionBridgeProvider) {
    return new AppModule_ProvideOkHttpClientFactory(sessionBridgeProvider);
  }

  public static OkHttpClient provideOkHttpClient(SessionBridge sessionBridge) {
    // A null client from the module makes checkNotNullFromProvides throw a NullPointerException
    // here, so the failure surfaces at the binding instead of at a later network call.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(sessionBridge));
  }
}
