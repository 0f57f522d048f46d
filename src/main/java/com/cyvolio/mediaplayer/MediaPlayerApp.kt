/*
 * Application class; its Hilt base builds and injects the app-wide component.
 */
package com.cyvolio.mediaplayer

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MediaPlayerApp : Hilt_MediaPlayerApp()
