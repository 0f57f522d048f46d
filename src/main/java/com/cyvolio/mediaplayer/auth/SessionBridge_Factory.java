/*
 * Builds SessionBridge objects for Dagger: get() asks the Context provider for a Context and
 * passes it to newInstance, which calls the SessionBridge constructor, so each get() call yields a
 * new SessionBridge.
 */
package com.cyvolio.mediaplayer.auth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionBridge_Factory implements Factory<SessionBridge> {
  private final Provider<Context> contextProvider;

  public SessionBridge_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionBridge get() {
    return newInstance(contextProvider.get());
  }

  public static SessionBridge_Factory create(Provider<Context> contextProvider) {
    return new SessionBridge_Factory(contextProvider);
  }

  public static SessionBridge newInstance(Context context) {
    return new SessionBridge(context);
  }
}
