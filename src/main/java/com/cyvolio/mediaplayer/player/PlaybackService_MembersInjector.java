/*
 * Fills the eight dependency fields of an already constructed PlaybackService. The constructor and
 * create() only store one provider per dependency; nothing is resolved until injectMembers runs,
 * which calls each provider's get() once and passes the result to a static inject method that
 * assigns the matching field directly. Because these are plain field writes, those PlaybackService
 * fields must be visible from this package and cannot be final. The static inject methods can also
 * be called one at a time to set a single field without going through any provider.
 */
package com.cyvolio.mediaplayer.player;

import com.cyvolio.mediaplayer.auth.SessionBridge;
import com.cyvolio.mediaplayer.cast.CastManager;
import com.cyvolio.mediaplayer.data.LocalMediaScanner;
import com.cyvolio.mediaplayer.data.MediaRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackService_MembersInjector implements MembersInjector<PlaybackService> {
  /**
   * Each field holds a provider, not a value, so every injectMembers call asks it again and may
   * get a different object unless the binding behind it is scoped.
   */
  private final Provider<PlaybackSettings> settingsProvider;

  private final Provider<MediaCache> mediaCacheProvider;

  private final Provider<AudioRoutingManager> audioRoutingManagerProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<LocalMediaScanner> localMediaScannerProvider;

  private final Provider<SessionBridge> sessionBridgeProvider;

  private final Provider<CastManager> castManagerProvider;

  private final Provider<EqualizerManager> equalizerManagerProvider;

  public PlaybackService_MembersInjector(Provider<PlaybackSettings> settingsProvider,
      Provider<MediaCache> mediaCacheProvider,
      Provider<AudioRoutingManager> audioRoutingManagerProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<LocalMediaScanner> localMediaScannerProvider,
      Provider<SessionBridge> sessionBridgeProvider,
      Provider<CastManager> castManagerProvider,
      Provider<EqualizerManager> equalizerManagerProvider) {
    this.settingsProvider = settingsProvider;
    this.mediaCacheProvider = mediaCacheProvider;
    this.audioRoutingManagerProvider = audioRoutingManagerProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.localMediaScannerProvider = localMediaScannerProvider;
    this.sessionBridgeProvider = sessionBridgeProvider;
    this.castManagerProvider = castManagerProvider;
    this.equalizerManagerProvider = equalizerManagerProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface; the eight providers are stored as
   * given and none is called here.
   */
  public static MembersInjector<PlaybackService> create(
      Provider<PlaybackSettings> settingsProvider, Provider<MediaCache> mediaCacheProvider,
      Provider<AudioRoutingManager> audioRoutingManagerProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<LocalMediaScanner> localMediaScannerProvider,
      Provider<SessionBridge> sessionBridgeProvider, Provider<CastManager> castManagerProvider,
      Provider<EqualizerManager> equalizerManagerProvider) {
    return new PlaybackService_MembersInjector(settingsProvider, mediaCacheProvider, audioRoutingManagerProvider, mediaRepositoryProvider, localMediaScannerProvider, sessionBridgeProvider, castManagerProvider, equalizerManagerProvider);
  }

  /**
   * Fields are set in a fixed order, settings first and equalizerManager last; if a provider's
   * get() throws, the fields before it keep their new values and the ones after it stay as they
   * were.
   */
  @Override
  public void injectMembers(PlaybackService instance) {
    injectSettings(instance, settingsProvider.get());
    injectMediaCache(instance, mediaCacheProvider.get());
    injectAudioRoutingManager(instance, audioRoutingManagerProvider.get());
    injectMediaRepository(instance, mediaRepositoryProvider.get());
    injectLocalMediaScanner(instance, localMediaScannerProvider.get());
    injectSessionBridge(instance, sessionBridgeProvider.get());
    injectCastManager(instance, castManagerProvider.get());
    injectEqualizerManager(instance, equalizerManagerProvider.get());
  }

  /**
   * Replaces any value already in the field; no null check is made, so a null argument is stored
   * as is.
   */
  public static void injectSettings(PlaybackService instance, PlaybackSettings settings) {
    instance.settings = settings;
  }

  public static void injectMediaCache(PlaybackService instance, MediaCache mediaCache) {
    instance.mediaCache = mediaCache;
  }

  public static void injectAudioRoutingManager(PlaybackService instance,
      AudioRoutingManager audioRoutingManager) {
    instance.audioRoutingManager = audioRoutingManager;
  }

  public static void injectMediaRepository(PlaybackService instance,
      MediaRepository mediaRepository) {
    instance.mediaRepository = mediaRepository;
  }

  public static void injectLocalMediaScanner(PlaybackService instance,
      LocalMediaScanner localMediaScanner) {
    instance.localMediaScanner = localMediaScanner;
  }

  public static void injectSessionBridge(PlaybackService instance, SessionBridge sessionBridge) {
    instance.sessionBridge = sessionBridge;
  }

  public static void injectCastManager(PlaybackService instance, CastManager castManager) {
    instance.castManager = castManager;
  }

  public static void injectEqualizerManager(PlaybackService instance,
      EqualizerManager equalizerManager) {
    instance.equalizerManager = equalizerManager;
  }
}
