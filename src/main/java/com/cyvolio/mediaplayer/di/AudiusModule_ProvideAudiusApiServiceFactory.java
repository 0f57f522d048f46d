/*
 * Lets Dagger obtain AudiusApiService: get() fetches an OkHttpClient from clientProvider and
 * passes it to the static provideAudiusApiService, which delegates to AudiusModule's INSTANCE and
 * rejects a null result.
 */
package com.cyvolio.mediaplayer.di;

import com.cyvolio.mediaplayer.data.AudiusApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AudiusModule_ProvideAudiusApiServiceFactory implements Factory<AudiusApiService> {
  private final Provider<OkHttpClient> clientProvider;

  public AudiusModule_ProvideAudiusApiServiceFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public AudiusApiService get() {
    return provideAudiusApiService(clientProvider.get());
  }

  public static AudiusModule_ProvideAudiusApiServiceFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new AudiusModule_ProvideAudiusApiServiceFactory(clientProvider);
  }

  public static AudiusApiService provideAudiusApiService(OkHttpClient client) {
    // The service is built on whatever client the provider supplied; a null return from the module
    // throws a NullPointerException through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AudiusModule.INSTANCE.provideAudiusApiService(client));
  }
}
