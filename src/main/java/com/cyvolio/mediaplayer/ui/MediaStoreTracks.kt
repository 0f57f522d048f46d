/*
 * Returns the track list from localMediaScanner.scan; it does not suspend, so callers need no
 * coroutine.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal fun PlayerViewModel.mediaStoreTracks(): List<Track> = localMediaScanner.scan()
