/*
 * Shows an outlined, full-width text field labelled "Nachricht", at least two lines tall, bound to
 * the message state the caller owns.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class AdminArtistEditMessageField(
    private val message: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            val value = message.value
            // The setter is remembered per state object, so recompositions reuse one lambda and
            // each keystroke writes straight into that shared state.
            val onMessageChange = remember(message) { { text: String -> message.value = text } }
            OutlinedTextField(
                value = value,
                onValueChange = onMessageChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nachricht") },
                minLines = 2,
            )
    }
}
