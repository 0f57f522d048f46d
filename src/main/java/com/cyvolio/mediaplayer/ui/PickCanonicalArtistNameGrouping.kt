/*
 * Groups strings from an iterable, with each string as its own key.
 */
package com.cyvolio.mediaplayer.ui

import kotlin.collections.Grouping

class PickCanonicalArtistNameGrouping(
    private val iterable: Iterable<String>,
) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> = iterable.iterator()

    /**
     * Equal strings land in the same group.
     */
    override fun keyOf(element: String): String = element
}
