/*
 * Key selector that returns null for every item.
 */
package com.cyvolio.mediaplayer.ui

internal object ArtistNullKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
