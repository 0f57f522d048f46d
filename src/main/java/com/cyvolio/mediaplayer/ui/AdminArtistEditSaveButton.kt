/*
 * Renders a full-width "Speichern" button that passes the artist's id plus the current name, bio
 * and message text to the view model's admin update.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.cyvolio.mediaplayer.data.ArtistDto

internal class AdminArtistEditSaveButton(
    private val vm: PlayerViewModel,
    private val artist: ArtistDto,
    private val name: MutableState<String>,
    private val bio: MutableState<String>,
    private val message: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            // The values are read when the button is clicked, not when the lambda is remembered,
            // so the latest typed text is sent; the keys rebuild the lambda when the artist or a
            // state holder changes.
            val onSave = remember(vm, artist, name, bio, message) {
                    { vm.adminUpdateArtist(artist.id, name.value, bio.value, message.value) }
            }
            Button(
                onClick = onSave,
                modifier = Modifier.fillMaxWidth(),
                content = { Text("Speichern") },
            )
    }
}
