/*
 * Implemented by ActivityC, so each activity component can inject a MainActivity.
 */
package com.cyvolio.mediaplayer;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
