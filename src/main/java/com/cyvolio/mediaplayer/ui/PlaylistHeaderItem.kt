/*
 * Renders the playlist header row of a lazy list: an add button, a queue icon and a label with the
 * playlist length. The button does no work of its own beyond setting the caller-owned
 * showAddTrackSheet state to true. Whatever reads that state decides what to show, and this class
 * never sets it back to false.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.JamStateDto

/**
 * showAddTrackSheet is owned and shared by the caller, so the write made here triggers
 * recomposition wherever that state is read.
 */
internal class PlaylistHeaderItem(
    private val dto: JamStateDto,
    private val showAddTrackSheet: MutableState<Boolean>,
) {
    /**
     * Being a LazyItemScope extension, this can only be called from within a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The write happens on every tap, even when the value is already true.
            IconButton(onClick = { showAddTrackSheet.value = true }) {
                Icon(Icons.Filled.Add, null)
            }
            Icon(
                Icons.Filled.QueueMusic,
                null,
                Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(8.dp))
            // The count comes from dto.playlist.size, so an empty playlist shows "(0)" after the
            // label.
            Text(
                "Wiedergabeliste (${dto.playlist.size})",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
