/*
 * Applies the previous comparator first; only on a tie are names compared, lowercased, in
 * ascending order.
 */
package com.cyvolio.mediaplayer.ui

class ArtistNameComparator<T : Any>(private val previous: Comparator<ArtistItem>) :
    Comparator<ArtistItem> {
    override fun compare(left: ArtistItem, right: ArtistItem): Int {
        val previousResult = previous.compare(left, right)
        if (previousResult != 0) return previousResult
        // Lowercasing puts "alpha" before "Beta", while plain string order would put "Beta" first.
        return compareValues(left.name.lowercase(), right.name.lowercase())
    }
}
