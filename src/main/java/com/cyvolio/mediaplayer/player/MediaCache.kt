package com.cyvolio.mediaplayer.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.cyvolio.mediaplayer.data.Track
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Disk cache for streamed audio (cacheDir/media, least recently used evicted past
 * PlaybackSettings.cacheMaxBytes). Only http(s) sources go through it; content:// and file://
 * tracks are read directly.
 */
@OptIn(UnstableApi::class)
@Singleton
class MediaCache @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: PlaybackSettings,
) {
    // A folder may be opened by one SimpleCache only, hence the singleton and the lazy open.
    val cache: SimpleCache by lazy {
        SimpleCache(
            File(context.cacheDir, "media"),
            LeastRecentlyUsedCacheEvictor(settings.cacheMaxBytes),
            StandaloneDatabaseProvider(context),
        )
    }

    /** Data sources for the players: http(s) through the cache, other schemes as usual. */
    fun dataSourceFactory(): DataSource.Factory = DefaultDataSource.Factory(
        context,
        CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)),
    )

    init {
        instance = this
    }

    companion object {
        @Volatile private var instance: MediaCache? = null

        /** Bytes of [track]'s stream in the cache (0 if none), for the storage info of a track. */
        fun cachedBytes(track: Track): Long =
            instance?.cache?.getCachedSpans(track.audioUrl)?.sumOf { it.length } ?: 0L
    }
}
