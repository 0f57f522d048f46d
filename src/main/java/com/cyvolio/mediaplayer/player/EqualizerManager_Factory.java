/*
 * Builds EqualizerManager objects for Dagger from PlaybackSettings alone: get() fetches the
 * settings from their provider and newInstance passes them to the EqualizerManager constructor.
 */
package com.cyvolio.mediaplayer.player;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EqualizerManager_Factory implements Factory<EqualizerManager> {
  private final Provider<PlaybackSettings> settingsProvider;

  public EqualizerManager_Factory(Provider<PlaybackSettings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public EqualizerManager get() {
    return newInstance(settingsProvider.get());
  }

  public static EqualizerManager_Factory create(Provider<PlaybackSettings> settingsProvider) {
    // The settings provider is stored, not called, until get() runs.
    return new EqualizerManager_Factory(settingsProvider);
  }

  public static EqualizerManager newInstance(PlaybackSettings settings) {
    return new EqualizerManager(settings);
  }
}
