/*
 * Resolves a shared music id to a Track through the repository; the result may be null.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal suspend fun PlayerViewModel.resolvePendingSharedTrack(musicId: String): Track? =
    repo.resolveSharedTrack(musicId)
