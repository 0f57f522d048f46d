package com.cyvolio.mediaplayer.ui

class PickCanonicalArtistNameComparator<T : Map.Entry<*, Comparable<*>?>>(
    private val comparator: Comparator<T>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val result = comparator.compare(a, b)
        // On ties compareValues puts nulls lowest, so null values sort after non-null ones.
        return if (result != 0) result
        // Ties are broken by entry value, highest first
        else compareValues(b.value, a.value)
    }
}
