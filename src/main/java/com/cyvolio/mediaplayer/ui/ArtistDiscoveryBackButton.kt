/*
 * Back-arrow icon button that runs the stored onBack callback on each tap.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ArtistDiscoveryBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The arrow is auto-mirrored for right-to-left layouts and carries no content description.
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) },
        )
    }
}
