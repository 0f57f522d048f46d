/*
 * Implemented by SingletonC, so the root component can inject MediaPlayerApp.
 */
package com.cyvolio.mediaplayer;

public interface MediaPlayerApp_GeneratedInjector {
  void injectMediaPlayerApp(MediaPlayerApp mediaPlayerApp);
}
