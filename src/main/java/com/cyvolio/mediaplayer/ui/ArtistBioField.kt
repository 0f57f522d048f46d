package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
private fun LazyItemScope.ArtistBioField(bioState: MutableState<String>) {
    // The caller owns bioState, and each keystroke overwrites its value. minLines reserves three
    // rows, and no maximum is set.
    OutlinedTextField(
        value = bioState.value,
        onValueChange = { bioState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Bio") },
        minLines = 3,
    )
}
