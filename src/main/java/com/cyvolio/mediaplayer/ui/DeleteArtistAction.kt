/*
 * Click handler that only records the artist in the shared delete-target state; it deletes nothing
 * itself.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.MutableState

import com.cyvolio.mediaplayer.data.ArtistDto

internal class DeleteArtistAction(
    private val artist: ArtistDto,
    private val deleteTarget: MutableState<ArtistDto?>,
) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = artist
    }
}
