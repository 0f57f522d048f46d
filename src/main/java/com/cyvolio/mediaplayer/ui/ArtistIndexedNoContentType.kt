/*
 * Returns a null content type for every index, but still reads items[i], so an index outside the
 * list throws.
 */
package com.cyvolio.mediaplayer.ui

internal class ArtistIndexedNoContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
