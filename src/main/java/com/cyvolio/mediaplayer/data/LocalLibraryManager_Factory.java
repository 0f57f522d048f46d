/*
 * Builds LocalLibraryManager objects for Dagger: get() asks the stored provider for a Context each
 * time and newInstance hands it to the LocalLibraryManager constructor, so each call returns a new
 * manager.
 */
package com.cyvolio.mediaplayer.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalLibraryManager_Factory implements Factory<LocalLibraryManager> {
  private final Provider<Context> contextProvider;

  public LocalLibraryManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalLibraryManager get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Stores the provider without calling it; the Context is resolved later, inside get().
   */
  public static LocalLibraryManager_Factory create(Provider<Context> contextProvider) {
    return new LocalLibraryManager_Factory(contextProvider);
  }

  public static LocalLibraryManager newInstance(Context context) {
    return new LocalLibraryManager(context);
  }
}
