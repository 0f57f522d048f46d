/*
 * Builds CastManager objects for Dagger from two inputs, a Context and a LocalCastServer, each
 * taken from its own provider on every get() call and passed to the CastManager constructor
 * through newInstance.
 */
package com.cyvolio.mediaplayer.cast;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastManager_Factory implements Factory<CastManager> {
  private final Provider<Context> contextProvider;

  private final Provider<LocalCastServer> localServerProvider;

  public CastManager_Factory(Provider<Context> contextProvider,
      Provider<LocalCastServer> localServerProvider) {
    this.contextProvider = contextProvider;
    this.localServerProvider = localServerProvider;
  }

  @Override
  public CastManager get() {
    // The Context provider is called before the server provider, so if either throws, no
    // CastManager is built.
    return newInstance(contextProvider.get(), localServerProvider.get());
  }

  public static CastManager_Factory create(Provider<Context> contextProvider,
      Provider<LocalCastServer> localServerProvider) {
    return new CastManager_Factory(contextProvider, localServerProvider);
  }

  public static CastManager newInstance(Context context, LocalCastServer localServer) {
    return new CastManager(context, localServer);
  }
}
