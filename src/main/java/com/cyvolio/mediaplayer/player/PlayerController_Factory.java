/*
 * Builds PlayerController objects for Dagger from a Context and PlaybackSettings: get() calls both
 * providers, Context first, and newInstance passes the two values to the PlayerController
 * constructor, returning a new controller each time.
 */
package com.cyvolio.mediaplayer.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerController_Factory implements Factory<PlayerController> {
  private final Provider<Context> contextProvider;

  private final Provider<PlaybackSettings> settingsProvider;

  public PlayerController_Factory(Provider<Context> contextProvider,
      Provider<PlaybackSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PlayerController get() {
    // The settings come from settingsProvider at this moment, so the controller shares a
    // PlaybackSettings with other objects only if that binding hands out the same one.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static PlayerController_Factory create(Provider<Context> contextProvider,
      Provider<PlaybackSettings> settingsProvider) {
    return new PlayerController_Factory(contextProvider, settingsProvider);
  }

  public static PlayerController newInstance(Context context, PlaybackSettings settings) {
    return new PlayerController(context, settings);
  }
}
