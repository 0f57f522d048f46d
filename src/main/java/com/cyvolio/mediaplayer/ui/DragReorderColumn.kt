package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt

/**
 * A vertical column whose rows can be reordered by dragging. The order is kept locally while
 * dragging and handed to [onReorder] on release; it is re-derived from [items] when they change.
 * Rows share a constant height, measured from the first laid-out row. [row] receives an `onDrag`
 * modifier applied only where the drag gesture should be grabbable.
 */
@Composable
fun <T> DragReorderColumn(
    items: List<T>,
    keyOf: (T) -> String,
    onReorder: (List<T>) -> Unit,
    modifier: Modifier = Modifier,
    row: @Composable (item: T, onDrag: Modifier) -> Unit,
) {
    // Keyed on items, so a new list from the caller discards any local order not yet handed to
    // onReorder.
    var order by remember(items) { mutableStateOf(items) }
    // -1 means no row is being dragged.
    var draggingIndex by remember { mutableStateOf(-1) }
    var dragOffsetY by remember { mutableStateOf(0f) }
    // Stays 0 until the first row is measured; onDrag ignores movement until then.
    var rowHeightPx by remember { mutableStateOf(0f) }

    Column(modifier = modifier.fillMaxWidth()) {
        // Keying by keyOf moves each row's state and running gesture along with its item.
        order.forEachIndexed { index, item ->
            key(keyOf(item)) {
                // The pointerInput block below is keyed on items, so a new list from the caller
                // restarts it on the new order. It survives moves under key(), so it reads the row's
                // current index from here instead of the index it started with.
                val latestIndex = rememberUpdatedState(index)
                val isDragging = index == draggingIndex

                val dragModifier =
                    Modifier.pointerInput(items) {
                        detectDragGestures(
                            onDragStart = {
                                draggingIndex = latestIndex.value
                                dragOffsetY = 0f
                            },
                            onDragEnd = {
                                draggingIndex = -1
                                dragOffsetY = 0f
                                onReorder(order)
                            },
                            onDragCancel = {
                                draggingIndex = -1
                                dragOffsetY = 0f
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                var from = draggingIndex
                                if (from < 0 || rowHeightPx <= 0f) return@detectDragGestures
                                dragOffsetY += dragAmount.y
                                val target =
                                    (from + (dragOffsetY / rowHeightPx).roundToInt()).coerceIn(0, order.size - 1)
                                if (target != from) {
                                    // A new list is assigned rather than mutating in place, so the
                                    // state change recomposes the column.
                                    val reordered = order.toMutableList()
                                    val moved = reordered.removeAt(from)
                                    reordered.add(target, moved)
                                    order = reordered
                                    // Subtracting the distance already moved keeps the row under
                                    // the finger: with 100px rows and a 160px offset, the target
                                    // is two rows down and the offset becomes -40px.
                                    dragOffsetY -= (target - from) * rowHeightPx
                                    draggingIndex = target
                                }
                            },
                        )
                    }

                // The dragged row draws above the neighbours it is translated over.
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned { c -> if (rowHeightPx <= 0f) rowHeightPx = c.size.height.toFloat() }
                            .graphicsLayer { translationY = if (isDragging) dragOffsetY else 0f }
                            .zIndex(if (isDragging) 1f else 0f)
                            .then(if (isDragging) Modifier.background(MaterialTheme.colorScheme.surfaceVariant) else Modifier),
                ) {
                    row(item, dragModifier)
                }
            }
        }
    }
}
