/*
 * Builds MediaRepository objects for Dagger from two remote API interfaces: get() pulls a
 * CyvolioMediaApi and an AudiusApiService from their providers and newInstance passes both, in
 * that order, to the MediaRepository constructor.
 */
package com.cyvolio.mediaplayer.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaRepository_Factory implements Factory<MediaRepository> {
  private final Provider<CyvolioMediaApi> apiProvider;

  private final Provider<AudiusApiService> audiusApiProvider;

  public MediaRepository_Factory(Provider<CyvolioMediaApi> apiProvider,
      Provider<AudiusApiService> audiusApiProvider) {
    this.apiProvider = apiProvider;
    this.audiusApiProvider = audiusApiProvider;
  }

  @Override
  public MediaRepository get() {
    // Both providers are called on every get(), so the repository receives whatever API objects
    // their bindings hand out at that moment.
    return newInstance(apiProvider.get(), audiusApiProvider.get());
  }

  public static MediaRepository_Factory create(Provider<CyvolioMediaApi> apiProvider,
      Provider<AudiusApiService> audiusApiProvider) {
    return new MediaRepository_Factory(apiProvider, audiusApiProvider);
  }

  public static MediaRepository newInstance(CyvolioMediaApi api, AudiusApiService audiusApi) {
    return new MediaRepository(api, audiusApi);
  }
}
