/*
 * Hands AdminArtistsScreen the view model and a close callback that passes false and
 * showAdminArtists to setShowAdminArtists.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppRootAdminArtistsPanelContent(
    private val vm: PlayerViewModel,
    private val showAdminArtists: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        AdminArtistsScreen(vm, { setShowAdminArtists(showAdminArtists, false) })
    }
}
