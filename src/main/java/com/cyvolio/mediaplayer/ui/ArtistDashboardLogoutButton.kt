/*
 * Provides a text button, usable only inside a Row scope, that calls the view model's artistLogout
 * when tapped.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cyvolio.mediaplayer.R

@Composable
internal fun RowScope.ArtistDashboardLogoutButton(vm: PlayerViewModel) {
  TextButton(onClick = { vm.artistLogout() }) {
    Text(stringResource(R.string.artist_logout))
  }
}
