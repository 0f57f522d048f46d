package com.cyvolio.mediaplayer.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Navigation icon slot that forwards clicks to onBack.
 */
internal class AdminArtistsBackButton(
    private val onBack: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C101@4186L149:AdminArtistsScreen.kt#y1eqrk")
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-784229559, changed, -1, "com.cyvolio.mediaplayer.ui.AdminArtistsScreen.<anonymous>.<anonymous> (AdminArtistsScreen.kt:101)")
            }
            // onBack arrives already built, so it is passed through without caching.
            IconButton(
                onClick = onBack,
                content = `ComposableSingletons$AdminArtistsScreenKt`.`lambda-2`,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
