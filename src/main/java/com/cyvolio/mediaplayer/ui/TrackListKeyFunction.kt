package com.cyvolio.mediaplayer.ui

/**
 * Key lambda for `itemsIndexed()`: maps a list index to the key produced by [key]
 * for that index and its item.
 */
internal class TrackListKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
