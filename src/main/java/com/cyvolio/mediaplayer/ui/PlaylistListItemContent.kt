/*
 * Renders one clickable row of a lazy playlist list. The caller passes the row's index, which is
 * used to look up the PlaylistDto in items. A tap calls onOpen with that playlist and a long press
 * calls onLongPress with it. The row shows a cover thumbnail when coverUrl is set and a tinted
 * playlist icon otherwise, followed by the playlist name and its track count.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.cyvolio.mediaplayer.data.PlaylistDto

internal class PlaylistListItemContent(
    val items: List<PlaylistDto>,
    val onLongPress: (PlaylistDto) -> Unit,
    val onOpen: (PlaylistDto) -> Unit
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list's item count has to match items.size, because an index outside the list
        // throws here.
        val dto = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = { onOpen(dto) }, onLongClick = { onLongPress(dto) })
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a cover the image is 48 dp; the fallback icon is 40 dp and has no content
            // description, so accessibility services skip it.
            if (dto.coverUrl != null) {
                CoverThumb(dto.coverUrl, 48.dp)
            } else {
                Icon(Icons.AutoMirrored.Filled.PlaylistPlay, contentDescription = null,
                    modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width is left after the image and spacer,
            // so a long name is cut with an ellipsis on one line.
            Column(Modifier.weight(1f)) {
                Text(
                    dto.playlistName,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // A trackCount of 12, for example, displays as "12 Titel".
                Text(
                    "${dto.trackCount} Titel",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
