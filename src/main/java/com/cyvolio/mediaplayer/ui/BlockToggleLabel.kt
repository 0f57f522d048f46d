/*
 * Button label that reads as unblock when artist.isBlocked is true and as block otherwise; it
 * handles no clicks.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistDto

@Composable
internal fun RowScope.BlockToggleLabel(artist: ArtistDto) {
    Text(if (artist.isBlocked) "Entsperren" else "Sperren")
}
