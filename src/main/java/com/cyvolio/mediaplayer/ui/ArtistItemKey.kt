/*
 * Gives the key for index i by applying key to items[i].
 */
package com.cyvolio.mediaplayer.ui

internal class ArtistItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key.invoke(items[i])
}
