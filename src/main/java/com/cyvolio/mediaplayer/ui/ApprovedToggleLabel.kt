/*
 * Renders a toggle label whose text follows artist.isApproved, offering to withdraw approval when
 * approved and to approve otherwise.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistDto

@Composable
internal fun RowScope.ApprovedToggleLabel(artist: ArtistDto) {
    Text(if (artist.isApproved) "Freigabe zurückziehen" else "Freigeben")
}
