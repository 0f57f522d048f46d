/*
 * Shows the artist's avatar centred above a button that opens an image picker. The avatar reads
 * the live name state, so edits to the name show at once. The picked picture is not handled here
 * but in the callback registered with the launcher.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.R
import com.cyvolio.mediaplayer.data.ArtistDto

@Composable
internal fun LazyItemScope.ArtistAvatarSection(
  artist: ArtistDto,
  picturePicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
  name: MutableState<String>,
) {
  Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
    // Reading name.value during composition makes this section recompose on each name edit.
    ArtistAvatar(name.value, artist.artistPicture, sizeDp = 120)
    Spacer(Modifier.height(8.dp))
    OutlinedButton(onClick = { picturePicker.launch(arrayOf("image/*")) }) {
      Text(stringResource(R.string.artist_change_avatar))
    }
  }
}
