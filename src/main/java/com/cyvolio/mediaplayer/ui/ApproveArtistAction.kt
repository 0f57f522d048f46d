/*
 * Click handler that asks the view model to flip an artist's approval by sending the negated
 * isApproved flag.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal class ApproveArtistAction(
    private val vm: PlayerViewModel,
    private val artist: ArtistDto,
) : () -> Unit {
    override fun invoke() {
        vm.adminApproveArtist(artist.id, !artist.isApproved)
    }
}
