/*
 * Content-type function that ignores its item and returns null for every one.
 */
package com.cyvolio.mediaplayer.ui

object ArtistItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
