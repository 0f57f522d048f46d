package com.cyvolio.mediaplayer.ui

import kotlin.jvm.internal.Lambda

object ArtistItemsNullContentType : Lambda<Any?>(1),
    (Any?) -> Any? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
