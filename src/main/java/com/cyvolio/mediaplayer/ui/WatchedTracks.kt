/*
 * Returns the track list from localLibraryManager.scan; it is a plain call, not a suspend
 * function.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal fun PlayerViewModel.watchedTracks(): List<Track> = localLibraryManager.scan()
