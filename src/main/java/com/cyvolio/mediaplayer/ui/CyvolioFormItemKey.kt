/*
 * Maps a list index to its item's key via the given function.
 */
package com.cyvolio.mediaplayer.ui

internal class CyvolioFormItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
        override fun invoke(index: Int): Any {
            return key(items[index])
        }
    }
