/*
 * Builds PlaybackSettings objects for Dagger: get() asks the Context provider for a Context each
 * time and newInstance passes it to the PlaybackSettings constructor, so every call returns a new
 * settings object.
 */
package com.cyvolio.mediaplayer.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackSettings_Factory implements Factory<PlaybackSettings> {
  private final Provider<Context> contextProvider;

  public PlaybackSettings_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaybackSettings get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Stores the provider without calling it; the Context is fetched only inside get().
   */
  public static PlaybackSettings_Factory create(Provider<Context> contextProvider) {
    return new PlaybackSettings_Factory(contextProvider);
  }

  public static PlaybackSettings newInstance(Context context) {
    return new PlaybackSettings(context);
  }
}
