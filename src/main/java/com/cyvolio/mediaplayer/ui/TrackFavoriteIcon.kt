/*
 * Draws a like icon for one track. It is filled and tinted with the theme's error color when
 * isFavorite returns true, and outlined in onSurfaceVariant otherwise. isFavorite is called twice
 * on each composition, once to choose the icon and once to choose the tint.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

import com.cyvolio.mediaplayer.data.Track

private class TrackFavoriteIcon(
    val isFavorite: (Track) -> Boolean,
    val track: Track
) {
    @Composable
    operator fun invoke() {
        Icon(
            if (isFavorite(track)) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            "Liken",
            tint = if (isFavorite(track)) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
