/*
 * Single-line text field for an artist's display name, bound two-way to a MutableState owned by
 * the caller.
 */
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
internal fun LazyItemScope.ArtistNameField(nameState: MutableState<String>) {
    // Each edit writes straight into nameState, so the caller sees the new value at once;
    // singleLine keeps the input on one row.
    OutlinedTextField(
        value = nameState.value,
        onValueChange = { nameState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.artist_display_name)) },
        singleLine = true,
    )
}
