/*
 * Creates a jam seeded with the given tracks by delegating to the repository.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.JamStateDto
import com.cyvolio.mediaplayer.data.Track

suspend fun PlayerViewModel.createJam(initial: List<Track>): JamStateDto = repo.createJam(initial)
