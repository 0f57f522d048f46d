/*
 * Draws an icon button with an auto-mirrored back arrow, described as "Zurück", that calls the
 * supplied onBack callback when tapped; the arrow flips in right-to-left layouts.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AdminArtistsBackButton(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
            IconButton(
                onClick = onBack,
                content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück") },
            )
    }
}
