/*
 * Supplies LocalCastServer objects to Dagger: get() fetches a Context and newInstance passes it to
 * the LocalCastServer constructor, giving a new server object per call.
 */
package com.cyvolio.mediaplayer.cast;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalCastServer_Factory implements Factory<LocalCastServer> {
  private final Provider<Context> contextProvider;

  public LocalCastServer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalCastServer get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only wraps the provider; no Context is fetched until get() runs.
   */
  public static LocalCastServer_Factory create(Provider<Context> contextProvider) {
    return new LocalCastServer_Factory(contextProvider);
  }

  public static LocalCastServer newInstance(Context context) {
    return new LocalCastServer(context);
  }
}
