/*
 * Shows JamInviteScreen; closing it passes false for showJamInvite to setShowJamInvite, hiding the
 * invite.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AppRootJamInviteContent(vm: PlayerViewModel, showJamInvite: MutableState<Boolean>) {
    JamInviteScreen(vm, onClose = { setShowJamInvite(showJamInvite, false) })
}
