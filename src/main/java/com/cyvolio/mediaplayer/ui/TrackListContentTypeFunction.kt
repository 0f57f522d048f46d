package com.cyvolio.mediaplayer.ui

/** Content-type lambda for `itemsIndexed()`: no content type is declared for any item. */
internal class TrackListContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException, as the key lambda does.
     */
    override fun invoke(index: Int): Any? {
        // The item is read only for the bounds check.
        items[index]
        return null
    }
}
