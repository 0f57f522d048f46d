/*
 * Wraps a back action as a composable lambda, so it can be passed wherever a slot expects
 * composable content.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Back navigation button in the top bar. */
internal class JamInviteBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // onBack is passed straight through as the click handler, and the auto-mirrored arrow
        // flips in right-to-left layouts.
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück") },
        )
    }
}
