/*
 * Label for the track-scan action that puts a small spinner before the fixed text while scanning
 * is true.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ScanTracksLabel(scanning: Boolean) {
    // The 16 dp spinner and 8 dp gap appear only during a scan, so the label is wider while
    // scanning.
    if (scanning) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(8.dp))
    }
    Text("Tracks scannen & verknüpfen")
}
