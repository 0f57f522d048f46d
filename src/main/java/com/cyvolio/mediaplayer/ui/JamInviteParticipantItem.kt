/*
 * Renders one participant row of a lazy list from the participant at the given position, marking
 * the jam host.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable

import com.cyvolio.mediaplayer.data.JamParticipantDto
import com.cyvolio.mediaplayer.data.JamStateDto

internal class JamInviteParticipantItem(
    private val items: List<JamParticipantDto>,
    private val state: JamStateDto
) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        val participant = items[index]
        // The host flag is set only when this participant's user id equals the host user id in the
        // jam state.
        ParticipantRow(participant.name, participant.profileImageUrl, participant.userId == state.hostUserId)
    }
}
