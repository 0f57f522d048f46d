/*
 * Returns null as the content type for any item, ignoring it.
 */
package com.cyvolio.mediaplayer.ui

internal object CyvolioFormNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
