/*
 * Lazy-list item that reads the current BPM status, so it recomposes when that status changes, and
 * shows it in a status card whose trigger, remembered per view model, calls the view model's BPM
 * scan.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.cyvolio.mediaplayer.data.BpmStatusDto

internal class BpmScanCardItem(
    private val vm: PlayerViewModel,
    private val bpmStatus: State<BpmStatusDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            val status = bpmStatus.value
            val onTriggerScan = remember(vm) { { vm.triggerBpmScan() } }
            BpmStatusCard(
                status,
                onTriggerScan,
            )
    }
}
