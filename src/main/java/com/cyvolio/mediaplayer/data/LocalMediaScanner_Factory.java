/*
 * Supplies LocalMediaScanner objects to Dagger: each get() call fetches a Context from the stored
 * provider and newInstance passes it to the LocalMediaScanner constructor, returning a new
 * scanner.
 */
package com.cyvolio.mediaplayer.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalMediaScanner_Factory implements Factory<LocalMediaScanner> {
  private final Provider<Context> contextProvider;

  public LocalMediaScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalMediaScanner get() {
    return newInstance(contextProvider.get());
  }

  /**
   * No Context is fetched here; the provider is only called from get().
   */
  public static LocalMediaScanner_Factory create(Provider<Context> contextProvider) {
    return new LocalMediaScanner_Factory(contextProvider);
  }

  public static LocalMediaScanner newInstance(Context context) {
    return new LocalMediaScanner(context);
  }
}
