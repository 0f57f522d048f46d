package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.cyvolio.mediaplayer.data.BpmStatusDto

/**
 * Lazy list item showing the BPM status card, whose button starts a scan through the view model.
 */
internal class BpmScanCardItem(
    private val vm: PlayerViewModel,
    private val bpmStatus: State<BpmStatusDto?>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C114@4700L23,114@4650L74:AdminArtistsScreen.kt#y1eqrk")
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-984553051, changed, -1, "com.cyvolio.mediaplayer.ui.AdminArtistsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AdminArtistsScreen.kt:114)")
            }
            // Status may be null and is handed to the card as is. Reading it here recomposes the
            // item when the status updates.
            val status = bpmStatus.value
            val vm = this@BpmScanCardItem.vm
            composer.startReplaceGroup(-1333120982)
            sourceInformation(composer, "CC(remember):AdminArtistsScreen.kt#9igjgp")
            // The trigger lambda captures only vm, so it is rebuilt only when a different view
            // model instance arrives.
            val invalid = composer.changedInstance(vm)
            var onTriggerScan = composer.rememberedValue()
            if (invalid || onTriggerScan == Composer.Companion.Empty) {
                onTriggerScan = { vm.triggerBpmScan() }
                composer.updateRememberedValue(onTriggerScan)
            }
            composer.endReplaceGroup()
            BpmStatusCard(
                status,
                onTriggerScan as () -> Unit,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
