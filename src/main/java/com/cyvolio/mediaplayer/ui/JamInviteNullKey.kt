/*
 * A key function that returns null for every item it is given.
 */
package com.cyvolio.mediaplayer.ui

private object JamInviteNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
