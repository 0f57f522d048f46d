/*
 * Back-navigation icon button that only forwards the click to onBack.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun BackIconButtonContent(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The AutoMirrored arrow flips in right-to-left layouts, and the content description gives
        // screen readers a label.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Zurück",
        )
    }
}
