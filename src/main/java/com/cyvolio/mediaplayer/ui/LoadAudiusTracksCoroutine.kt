/*
 * Loads tracks through the view model's repository, either by search or from the trending list.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal class LoadAudiusTracksCoroutine(
    private val viewModel: PlayerViewModel,
    private val query: String?,
) {
    suspend operator fun invoke(): List<Track> {
        // A null, empty or whitespace-only query falls through to trending for the currently
        // selected genre.
        return if (!query.isNullOrBlank()) {
            viewModel.repo.searchAudius(query)
        } else {
            viewModel.repo.getAudiusTrending(viewModel._audiusGenre.value)
        }
    }
}
