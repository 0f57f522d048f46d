/*
 * Does the same for keys, mapping an index to key(items[index]).
 */
package com.cyvolio.mediaplayer.ui

class ArtistItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
