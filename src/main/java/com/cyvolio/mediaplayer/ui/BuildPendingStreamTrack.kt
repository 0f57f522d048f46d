/*
 * Builds a stream Track for a URL by delegating to buildStreamTrack.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal fun PlayerViewModel.buildPendingStreamTrack(url: String): Track =
    buildStreamTrack(url)
