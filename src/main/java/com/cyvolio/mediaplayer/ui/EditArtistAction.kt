/*
 * Click handler that records the artist in the shared edit-target state and leaves any editing to
 * the code that reads it.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.MutableState

import com.cyvolio.mediaplayer.data.ArtistDto

internal class EditArtistAction(
    private val artist: ArtistDto,
    private val editTarget: MutableState<ArtistDto?>,
) : () -> Unit {
    override fun invoke() {
        editTarget.value = artist
    }
}
