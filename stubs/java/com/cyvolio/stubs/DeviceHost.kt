package com.cyvolio.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaLibraryService
import com.cyvolio.mediaplayer.player.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Stands in for the Android system's part in binding the app's PlaybackService under Robolectric: it creates the
 * service and hands its binder to the app's bindService calls, as a device would. Destroy the controller afterwards
 * (Media3 session ids must be unique in the JVM).
 */
object DeviceHost {
    @JvmStatic
    fun bindPlaybackService(app: Application): ServiceController<PlaybackService> {
        val service = Robolectric.buildService(PlaybackService::class.java).create()
        val binder = service.get().onBind(Intent(MediaLibraryService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), binder)
        return service
    }
}
