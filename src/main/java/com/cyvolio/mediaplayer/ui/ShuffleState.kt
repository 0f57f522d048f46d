/*
 * Returns alt when usedAlt is true, otherwise base; for example, base=true, usedAlt=false and
 * alt=false gives true.
 */
package com.cyvolio.mediaplayer.ui

internal fun shuffleState(base: Boolean, usedAlt: Boolean, alt: Boolean): Boolean =
    if (usedAlt) alt else base
