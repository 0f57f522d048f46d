/*
 * Renders a full-width save button that passes the current name, bio and selected track ids to the
 * view model's saveArtistProfile.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.R

@Composable
internal fun ArtistSaveButton(
  vm: PlayerViewModel,
  name: MutableState<String>,
  bio: MutableState<String>,
  selectedIds: SnapshotStateList<String>,
) {
  Button(
    onClick = { vm.saveArtistProfile(name.value, bio.value, selectedIds.toList()) },
    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
  ) {
    Text(stringResource(R.string.action_save_artist_profile))
  }
}
