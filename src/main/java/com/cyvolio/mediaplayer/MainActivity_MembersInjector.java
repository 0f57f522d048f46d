/*
 * Dagger MembersInjector for MainActivity: it holds one Provider per dependency and, in
 * injectMembers, calls get() on each and assigns the result straight to MainActivity's
 * importBridge and castManager fields. The static inject methods do the same assignment one field
 * at a time and can be called on their own.
 */
package com.cyvolio.mediaplayer;

import com.cyvolio.mediaplayer.cast.CastManager;
import com.cyvolio.mediaplayer.data.ExternalAudioImportBridge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {

  private final Provider<ExternalAudioImportBridge> importBridgeProvider;
  private final Provider<CastManager> castManagerProvider;

  public MainActivity_MembersInjector(
      Provider<ExternalAudioImportBridge> importBridgeProvider,
      Provider<CastManager> castManagerProvider) {
    this.importBridgeProvider = importBridgeProvider;
    this.castManagerProvider = castManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ExternalAudioImportBridge> importBridgeProvider,
      Provider<CastManager> castManagerProvider) {
    return new MainActivity_MembersInjector(importBridgeProvider, castManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The bridge is assigned before the cast manager, and each get() may build a new object or
    // return a shared one, depending on how that type is scoped.
    injectImportBridge(instance, importBridgeProvider.get());
    injectCastManager(instance, castManagerProvider.get());
  }

  public static void injectImportBridge(MainActivity instance,
      ExternalAudioImportBridge importBridge) {
    instance.importBridge = importBridge;
  }

  public static void injectCastManager(MainActivity instance, CastManager castManager) {
    instance.castManager = castManager;
  }
}
