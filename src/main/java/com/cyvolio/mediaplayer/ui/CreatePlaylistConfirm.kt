/*
 * Renders the confirm button of a playlist-creation dialog, enabled only while the shared name
 * state is not blank. On click it reads the chosen cover's bytes and MIME type through the content
 * resolver and hands them, with the trimmed name and the play-as-mix flag, to onCreate.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.cyvolio.mediaplayer.R

internal class CreatePlaylistConfirm(
    private val context: Context,
    private val onCreate: (String, ByteArray?, String?, Boolean) -> Unit,
    private val name: MutableState<String>,
    private val coverUri: MutableState<Uri?>,
    private val playAsMix: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            enabled = name.value.isNotBlank(),
            onClick = remember(context, onCreate) {
                {
                    // Reads the optional cover image and its MIME type before creating the playlist.
                    val bytes = coverUri.value?.let { uri ->
                        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }
                    // With no cover chosen, both bytes and mime stay null.
                    val mime = coverUri.value?.let { context.contentResolver.getType(it) }
                    // Trimming turns "  Road Trip " into "Road Trip"; the enabled check guarantees
                    // this is never empty.
                    onCreate(name.value.trim(), bytes, mime, playAsMix.value)
                }
            },
        ) { Text(stringResource(R.string.action_create)) }
    }
}
