package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable

import com.cyvolio.mediaplayer.data.FriendsMixContactDto

/**
 * Draws one invite row per index, taken from the contact at that position.
 */
private class JamInviteContactItem(
    private val items: List<FriendsMixContactDto>
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit) {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        val contact = items[index]
        ContactInviteRow(contact)
    }
}
