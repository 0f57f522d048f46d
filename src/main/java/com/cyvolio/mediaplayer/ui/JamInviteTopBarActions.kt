/*
 * Shows the jam action button in a top bar row. Nothing is shown while there is no jam state. The
 * host gets a close button that ends the jam, and any other member gets an exit button that leaves
 * it. Each button calls the view model before onBack, so the jam call starts before the screen
 * navigates away.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.cyvolio.mediaplayer.data.JamStateDto

internal class JamInviteTopBarActions(
    private val ownUserId: String,
    private val vm: PlayerViewModel,
    private val onBack: () -> Unit,
    private val jamState: State<JamStateDto?>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading the State value here makes the row recompose when the jam changes, so the button
        // switches when the jam ends or the host changes.
        jamState.value?.let {
            // The host ends the jam for everyone; other members only leave it.
            if (jamState.value?.hostUserId == ownUserId) {
                IconButton(
                    onClick = {
                        vm.endJam()
                        onBack()
                    },
                    content = { Icon(Icons.Filled.Close, contentDescription = "Jam beenden") },
                )
            } else {
                IconButton(
                    onClick = {
                        vm.leaveJam()
                        onBack()
                    },
                    content = { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Jam verlassen") },
                )
            }
        }
    }
}
