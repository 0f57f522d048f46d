package com.cyvolio.mediaplayer.ui

// Default content type: every item maps to null.
class NullContentType : (Any?) -> Void? {
    /**
     * Every item gets the same null type, so no two items differ by content type.
     */
    override fun invoke(item: Any?): Void? = null
}
