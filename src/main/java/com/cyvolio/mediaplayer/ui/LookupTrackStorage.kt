/*
 * Suspends while delegating to resolveTrackStorage for a track's storage information.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Context

import com.cyvolio.mediaplayer.data.Track

internal suspend fun lookupTrackStorage(context: Context, track: Track): TrackStorageInfo = resolveTrackStorage(context, track)
