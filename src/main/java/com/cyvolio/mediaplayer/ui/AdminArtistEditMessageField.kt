package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

/**
 * Lazy list item for the message field. Every keystroke is written straight into the shared
 * message state, so nothing is kept locally.
 */
internal class AdminArtistEditMessageField(
    private val message: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C485@19607L16,483@19515L275:AdminArtistsScreen.kt#y1eqrk")
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-475917193, changed, -1, "com.cyvolio.mediaplayer.ui.AdminArtistEditScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AdminArtistsScreen.kt:483)")
            }
            // Reading the value here makes this item recompose whenever message changes.
            val value = message.value
            composer.startReplaceGroup(-1203432438)
            sourceInformation(composer, "CC(remember):AdminArtistsScreen.kt#9igjgp")
            // The change handler is cached in the composer slot and rebuilt only when a different
            // state object arrives, so recomposition reuses the same lambda instance.
            val invalid = composer.changed(message)
            var onMessageChange = composer.rememberedValue()
            if (invalid || onMessageChange == Composer.Companion.Empty) {
                onMessageChange = { text: String -> message.value = text }
                composer.updateRememberedValue(onMessageChange)
            }
            composer.endReplaceGroup()
            OutlinedTextField(
                value = value,
                onValueChange = onMessageChange as (String) -> Unit,
                modifier = Modifier.fillMaxWidth(),
                label = `ComposableSingletons$AdminArtistsScreenKt`.`lambda-18`,
                minLines = 2,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
