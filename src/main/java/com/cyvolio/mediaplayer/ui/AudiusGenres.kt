package com.cyvolio.mediaplayer.ui

/** The genres offered as chips on the Audius tab; each is sent as is to the trending call. */
val AudiusGenres: List<String> = listOf(
    "Electronic",
    "Hip-Hop/Rap",
    "Pop",
    "Rock",
    "Alternative",
    "R&B/Soul",
    "Jazz",
    "Classical",
    "Ambient",
    "Lo-Fi",
)
