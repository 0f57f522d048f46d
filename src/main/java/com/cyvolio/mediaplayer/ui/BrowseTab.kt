package com.cyvolio.mediaplayer.ui

/**
 * The Browse tabs. The declaration order is the tab order, because the tab row uses entries and
 * ordinal.
 */
enum class BrowseTab {
    LIBRARY,
    LOCAL,
    AUDIUS,
    FAVORITES,
    PLAYLISTS,
}
