/*
 * Renders one lyric line of a lazy list. The line at currentLineIndex is highlighted, and within
 * it each timed word whose start time has been reached. The text is built as an annotated string
 * and cached. It is rebuilt only when the line, its active state or, for the active line, the
 * playback position changes. The active line also gets larger, bolder text.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyvolio.mediaplayer.lyrics.LyricLine

internal class SyncedLyricsItem(
    private val lines: List<LyricLine>,
    private val currentLineIndex: Int,
    private val positionMs: MutableLongState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val line = lines[index]
        // currentLineIndex is fixed per instance, so moving the highlight needs a new
        // SyncedLyricsItem.
        val isCurrent = index == currentLineIndex
        // Nur die aktive Zeile liest positionMs — inaktive Zeilen sind von
        // position-Änderungen isoliert und werden nicht neu composed
        val currentPos = if (isCurrent) positionMs.longValue else -1L
        // Inactive lines pass a constant -1 as their position key, so their cached string survives
        // playback ticks. The active line rebuilds on every position change.
        val annotated = remember(line, isCurrent, currentPos) {
            buildAnnotatedString {
                // Lines without timed words show their plain text with no per-word colouring.
                if (line.words.isEmpty()) {
                    append(line.text)
                } else {
                    line.words.forEachIndexed { wi, word ->
                        if (wi > 0) append(" ")
                        // At position 1500, a word starting at 1200 turns black and one starting
                        // at 1800 stays grey. Every word on an inactive line stays grey.
                        val active = isCurrent && positionMs.longValue >= word.startMs
                        withStyle(
                            SpanStyle(
                                color      = if (active) Color.Black else Color(0xFFB0AFAA)
                            )
                        ) { append(word.text) }
                    }
                }
            }
        }
        Text(
            text      = annotated,
            fontSize  = if (isCurrent) 26.sp else 22.sp,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = if (isCurrent) 34.sp else 30.sp,
            modifier  = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp, horizontal = 0.dp)
        )
    }
}
