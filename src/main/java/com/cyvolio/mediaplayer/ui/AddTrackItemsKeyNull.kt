/*
 * Key function that returns null for every item it gets.
 */
package com.cyvolio.mediaplayer.ui

private object AddTrackItemsKeyNull : (Any) -> Nothing? {
    override fun invoke(it: Any): Nothing? = null
}
