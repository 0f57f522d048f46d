package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.cyvolio.mediaplayer.R

@Composable
internal fun LazyItemScope.ArtistBioField(bioState: MutableState<String>) {
    // The caller owns bioState, and each keystroke overwrites its value. minLines reserves three
    // rows, and no maximum is set.
    // minLines = 3 keeps the field at least three lines tall even when empty; no maxLines is set, so
    // long bios grow it.
    OutlinedTextField(
        value = bioState.value,
        onValueChange = { bioState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.artist_bio)) },
        minLines = 3,
    )
}
