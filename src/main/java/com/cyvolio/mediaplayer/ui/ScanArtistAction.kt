/*
 * Click handler that asks the view model to scan one artist, passing both its id and its artist
 * name.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal class ScanArtistAction(
    private val vm: PlayerViewModel,
    private val artist: ArtistDto,
) : () -> Unit {
    override fun invoke() {
        vm.adminScanArtist(artist.id, artist.artistName)
    }
}
