/*
 * Builds PlayerViewModel objects for Dagger injection by holding one Provider for each of the
 * twelve constructor dependencies and resolving them on every request. The static create method
 * wraps the constructor. get asks every provider for a value in a fixed order and hands the
 * results to newInstance, which is the one place that calls the PlayerViewModel constructor. The
 * provider fields are assigned once and never change, so one factory can serve any number of get
 * calls.
 */
package com.cyvolio.mediaplayer.ui;

import android.content.Context;

import com.cyvolio.mediaplayer.auth.SessionBridge;
import com.cyvolio.mediaplayer.cast.CastManager;
import com.cyvolio.mediaplayer.data.ExternalAudioImportBridge;
import com.cyvolio.mediaplayer.data.LocalLibraryManager;
import com.cyvolio.mediaplayer.data.LocalMediaScanner;
import com.cyvolio.mediaplayer.data.MediaRepository;
import com.cyvolio.mediaplayer.player.AutoDownloadManager;
import com.cyvolio.mediaplayer.player.EqualizerManager;
import com.cyvolio.mediaplayer.player.MediaCache;
import com.cyvolio.mediaplayer.player.PlaybackSettings;
import com.cyvolio.mediaplayer.player.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract without caching anything, so each call to get constructs a
 * separate PlayerViewModel.
 */
public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * Each provider field supplies one constructor argument and is asked for a value once per view
   * model built; whether that value is shared or new is decided by how the provider was bound, not
   * here.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<MediaRepository> repoProvider;

  private final Provider<SessionBridge> sessionBridgeProvider;

  private final Provider<PlayerController> playerControllerProvider;

  private final Provider<PlaybackSettings> settingsProvider;

  private final Provider<CastManager> castManagerProvider;

  private final Provider<EqualizerManager> equalizerManagerProvider;

  private final Provider<MediaCache> mediaCacheProvider;

  private final Provider<AutoDownloadManager> autoDownloadManagerProvider;

  private final Provider<ExternalAudioImportBridge> importBridgeProvider;

  private final Provider<LocalMediaScanner> localMediaScannerProvider;

  private final Provider<LocalLibraryManager> localLibraryManagerProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is created until get runs;
   * the parameter order must match the field order and the PlayerViewModel constructor.
   */
  public PlayerViewModel_Factory(Provider<Context> appContextProvider,
      Provider<MediaRepository> repoProvider, Provider<SessionBridge> sessionBridgeProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<PlaybackSettings> settingsProvider, Provider<CastManager> castManagerProvider,
      Provider<EqualizerManager> equalizerManagerProvider,
      Provider<MediaCache> mediaCacheProvider,
      Provider<AutoDownloadManager> autoDownloadManagerProvider,
      Provider<ExternalAudioImportBridge> importBridgeProvider,
      Provider<LocalMediaScanner> localMediaScannerProvider,
      Provider<LocalLibraryManager> localLibraryManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.repoProvider = repoProvider;
    this.sessionBridgeProvider = sessionBridgeProvider;
    this.playerControllerProvider = playerControllerProvider;
    this.settingsProvider = settingsProvider;
    this.castManagerProvider = castManagerProvider;
    this.equalizerManagerProvider = equalizerManagerProvider;
    this.mediaCacheProvider = mediaCacheProvider;
    this.autoDownloadManagerProvider = autoDownloadManagerProvider;
    this.importBridgeProvider = importBridgeProvider;
    this.localMediaScannerProvider = localMediaScannerProvider;
    this.localLibraryManagerProvider = localLibraryManagerProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Java evaluates these arguments left to right, so the providers are resolved in constructor
    // order; if any provider throws, the ones after it are never called and no view model is
    // built.
    return newInstance(appContextProvider.get(), repoProvider.get(), sessionBridgeProvider.get(), playerControllerProvider.get(), settingsProvider.get(), castManagerProvider.get(), equalizerManagerProvider.get(), mediaCacheProvider.get(), autoDownloadManagerProvider.get(), importBridgeProvider.get(), localMediaScannerProvider.get(), localLibraryManagerProvider.get());
  }

  /**
   * Static alternative to the constructor that passes the twelve providers through unchanged, in
   * the same order.
   */
  public static PlayerViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<MediaRepository> repoProvider, Provider<SessionBridge> sessionBridgeProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<PlaybackSettings> settingsProvider, Provider<CastManager> castManagerProvider,
      Provider<EqualizerManager> equalizerManagerProvider,
      Provider<MediaCache> mediaCacheProvider,
      Provider<AutoDownloadManager> autoDownloadManagerProvider,
      Provider<ExternalAudioImportBridge> importBridgeProvider,
      Provider<LocalMediaScanner> localMediaScannerProvider,
      Provider<LocalLibraryManager> localLibraryManagerProvider) {
    return new PlayerViewModel_Factory(appContextProvider, repoProvider, sessionBridgeProvider, playerControllerProvider, settingsProvider, castManagerProvider, equalizerManagerProvider, mediaCacheProvider, autoDownloadManagerProvider, importBridgeProvider, localMediaScannerProvider, localLibraryManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a caller holding the objects can build the
   * view model without Providers; get goes through this method so the constructor call lives in
   * one place.
   */
  public static PlayerViewModel newInstance(Context appContext, MediaRepository repo,
      SessionBridge sessionBridge, PlayerController playerController, PlaybackSettings settings,
      CastManager castManager, EqualizerManager equalizerManager, MediaCache mediaCache,
      AutoDownloadManager autoDownloadManager, ExternalAudioImportBridge importBridge,
      LocalMediaScanner localMediaScanner, LocalLibraryManager localLibraryManager) {
    return new PlayerViewModel(appContext, repo, sessionBridge, playerController, settings, castManager, equalizerManager, mediaCache, autoDownloadManager, importBridge, localMediaScanner, localLibraryManager);
  }
}
