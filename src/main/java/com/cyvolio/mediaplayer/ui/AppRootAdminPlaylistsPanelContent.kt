/*
 * Hands AdminPlaylistsScreen the view model and a close callback that passes false and the
 * showAdminPlaylists state to setShowAdminPlaylists.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 歌单管理页。 */
internal class AppRootAdminPlaylistsPanelContent(
    private val vm: PlayerViewModel,
    private val showAdminPlaylists: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        AdminPlaylistsScreen(vm, { setShowAdminPlaylists(showAdminPlaylists, false) })
    }
}
