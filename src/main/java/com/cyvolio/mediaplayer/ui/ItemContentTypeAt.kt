package com.cyvolio.mediaplayer.ui

// Maps an item index to the content type of the item at that position.
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be in bounds, as for keys, but a null content type is allowed here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
