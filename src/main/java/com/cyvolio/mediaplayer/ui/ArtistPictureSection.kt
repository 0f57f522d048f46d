/*
 * Stacks the artist's avatar above an image-pick button in a centred full-width column. The button
 * only launches picturePicker; the caller handles the returned Uri in the result callback it
 * registered with the launcher.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.ArtistDto

@Composable
internal fun LazyItemScope.ArtistPictureSection(
    artist: ArtistDto,
    picturePicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar is drawn at 120 dp from the artist's name and picture fields.
        ArtistAvatar(
            artistName = artist.artistName,
            artistPicture = artist.artistPicture,
            sizeDp = 120,
        )

        Spacer(Modifier.size(12.dp))

        OutlinedButton(onClick = { picturePicker.launch(arrayOf("image/*")) }) {
            Text("Bild auswählen")
        }
    }
}
