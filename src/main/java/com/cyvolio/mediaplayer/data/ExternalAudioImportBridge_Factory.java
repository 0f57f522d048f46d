/*
 * Supplies ExternalAudioImportBridge objects, which need no inputs; get() builds a new bridge each
 * call.
 */
package com.cyvolio.mediaplayer.data;

import dagger.internal.Factory;

public final class ExternalAudioImportBridge_Factory implements Factory<ExternalAudioImportBridge> {
  @Override
  public ExternalAudioImportBridge get() {
    return newInstance();
  }

  public static ExternalAudioImportBridge_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExternalAudioImportBridge newInstance() {
    return new ExternalAudioImportBridge();
  }

  /**
   * The JVM initializes this holder on create()'s first call, so all callers share one factory
   * without locking.
   */
  private static final class InstanceHolder {
    private static final ExternalAudioImportBridge_Factory INSTANCE = new ExternalAudioImportBridge_Factory();
  }
}
