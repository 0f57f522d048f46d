/*
 * Gives the key for index i by calling key with i and items[i].
 */
package com.cyvolio.mediaplayer.ui

internal class ArtistIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key.invoke(i, items[i])
}
