/*
 * Renders one contact row of a lazy list from the contact at the given list position.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable

import com.cyvolio.mediaplayer.data.FriendsMixContactDto

internal class JamInviteContactItem(
    private val items: List<FriendsMixContactDto>
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val contact = items[index]
        ContactInviteRow(contact)
    }
}
