/*
 * Draws the header item of an artist's detail list: the name, the fan count, an optional Audius
 * follower line, a row of actions, and a spinner while the first songs are loading. The instance
 * is called with the item scope inside a lazy list's `item {}`. Fan toggling and playing all songs
 * are handed back to the caller through the two callbacks. Sharing is done here by opening the
 * system chooser with the supplied Context.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.ArtistProfile

internal class ArtistDetailHeader(
    private val profile: ArtistProfile,
    private val loading: Boolean,
    private val onToggleFan: () -> Unit,
    private val context: Context,
    private val onPlayAll: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // A blank or whitespace-only name shows the fixed placeholder text instead of an empty
            // headline.
            Text(
                text = profile.name.ifBlank { "Unbekannt" },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(4.dp))
            // Only a count of exactly 1 uses the singular form, so 0 reads "0 Fans" and 2 reads "2
            // Fans".
            Text(
                text = if (profile.fanCount == 1) "1 Fan" else "${profile.fanCount} Fans",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            // A null follower count leaves this line out entirely, while 0 still shows "0
            // Audius-Follower".
            profile.audiusFollowerCount?.let { followers ->
                Text(
                    text = if (followers == 1) "1 Audius-Follower" else "$followers Audius-Follower",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(Modifier.height(14.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onToggleFan,
                    modifier = Modifier.background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = CircleShape
                    )
                ) {
                    // The single isFan flag sets the icon, its accessibility label and its tint
                    // together, so all three switch at once when the caller updates the profile
                    // after onToggleFan.
                    Icon(
                        imageVector = if (profile.isFan) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (profile.isFan) "Kein Fan mehr" else "Fan werden",
                        tint = if (profile.isFan) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Sharing sends a prefilled sentence with the artist name through an ACTION_SEND
                // intent, and the chooser lets the user pick the target app each time.
                IconButton(
                    onClick = {
                        val share = Intent(Intent.ACTION_SEND).apply {
                            // The plain-text MIME type limits the chooser to apps that accept
                            // text.
                            type = "text/plain"
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "Schau dir ${profile.name} im Cyvolio Media Player an!"
                            )
                        }
                        context.startActivity(Intent.createChooser(share, "Künstler teilen"))
                    },
                    modifier = Modifier.background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = CircleShape
                    )
                ) {
                    Icon(Icons.Filled.Share, "Teilen")
                }
                // The weighted spacer takes up the free width in the row, so the play-all button
                // sits at the right edge whenever it is shown.
                Spacer(Modifier.weight(1f))
                // The play button is hidden while the song list is empty, so onPlayAll is only
                // reachable once there is at least one song.
                if (profile.songs.isNotEmpty()) {
                    Button(
                        onClick = onPlayAll
                    ) {
                        Icon(Icons.Filled.PlayArrow, null)
                        Spacer(Modifier.width(6.dp))
                        Text("Alle abspielen")
                    }
                }
            }
            // The spinner needs both conditions: once any songs are present it disappears, even if
            // loading is still true.
            if (loading && profile.songs.isEmpty()) {
                Spacer(Modifier.height(24.dp))
                CircularProgressIndicator()
            }
        }
    }
}
