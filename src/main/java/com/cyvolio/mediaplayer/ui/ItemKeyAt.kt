package com.cyvolio.mediaplayer.ui

// Maps an item index to the key of the item at that position.
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list access throws. Keys are never null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
