/*
 * Gives the content type for index i by applying contentType to items[i].
 */
package com.cyvolio.mediaplayer.ui

internal class ArtistItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
