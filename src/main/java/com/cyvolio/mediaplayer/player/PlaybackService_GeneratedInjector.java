/*
 * Declares the hook through which a component fills a PlaybackService's fields.
 */
package com.cyvolio.mediaplayer.player;

public interface PlaybackService_GeneratedInjector {
  void injectPlaybackService(PlaybackService playbackService);
}
