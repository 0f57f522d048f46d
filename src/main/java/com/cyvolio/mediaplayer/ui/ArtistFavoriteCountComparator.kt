/*
 * Orders artists by favoriteCount, highest first, because right is compared before left.
 */
package com.cyvolio.mediaplayer.ui

class ArtistFavoriteCountComparator<T : Any> : Comparator<ArtistItem> {
    override fun compare(left: ArtistItem, right: ArtistItem): Int =
        compareValues(right.favoriteCount, left.favoriteCount)
}
