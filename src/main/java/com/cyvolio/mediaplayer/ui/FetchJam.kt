/*
 * Loads a jam's state from the repository by its id.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.JamStateDto

suspend fun PlayerViewModel.fetchJam(jamId: String): JamStateDto = repo.getJam(jamId)
