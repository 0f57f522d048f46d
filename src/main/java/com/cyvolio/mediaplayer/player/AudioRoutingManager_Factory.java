/*
 * Builds AudioRoutingManager objects for Dagger: get() asks the Context provider for a Context on
 * each call and newInstance passes it to the AudioRoutingManager constructor, returning a new
 * manager.
 */
package com.cyvolio.mediaplayer.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRoutingManager_Factory implements Factory<AudioRoutingManager> {
  private final Provider<Context> contextProvider;

  public AudioRoutingManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioRoutingManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Holds the provider only; the Context is resolved later, inside get().
   */
  public static AudioRoutingManager_Factory create(Provider<Context> contextProvider) {
    return new AudioRoutingManager_Factory(contextProvider);
  }

  public static AudioRoutingManager newInstance(Context context) {
    return new AudioRoutingManager(context);
  }
}
