/*
 * Builds MediaCache objects for Dagger from a Context and PlaybackSettings: get() calls both
 * providers, Context first, and newInstance hands the two values to the MediaCache constructor,
 * giving a new cache object per call.
 */
package com.cyvolio.mediaplayer.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaCache_Factory implements Factory<MediaCache> {
  private final Provider<Context> contextProvider;

  private final Provider<PlaybackSettings> settingsProvider;

  public MediaCache_Factory(Provider<Context> contextProvider,
      Provider<PlaybackSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public MediaCache get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static MediaCache_Factory create(Provider<Context> contextProvider,
      Provider<PlaybackSettings> settingsProvider) {
    // create only stores the two providers; no dependency is resolved until get() runs.
    return new MediaCache_Factory(contextProvider, settingsProvider);
  }

  public static MediaCache newInstance(Context context, PlaybackSettings settings) {
    return new MediaCache(context, settings);
  }
}
