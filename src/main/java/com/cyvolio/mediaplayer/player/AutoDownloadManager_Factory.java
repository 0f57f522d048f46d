/*
 * Builds AutoDownloadManager objects for Dagger from a Context and an OkHttpClient, both pulled
 * from their providers on each get() call and passed to the AutoDownloadManager constructor
 * through newInstance.
 */
package com.cyvolio.mediaplayer.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AutoDownloadManager_Factory implements Factory<AutoDownloadManager> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  public AutoDownloadManager_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public AutoDownloadManager get() {
    // The Context provider is called first; an exception from either provider means no manager is
    // built, and the client used is whatever clientProvider's binding hands out.
    return newInstance(contextProvider.get(), clientProvider.get());
  }

  public static AutoDownloadManager_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    return new AutoDownloadManager_Factory(contextProvider, clientProvider);
  }

  public static AutoDownloadManager newInstance(Context context, OkHttpClient client) {
    return new AutoDownloadManager(context, client);
  }
}
