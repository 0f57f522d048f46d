/*
 * Click handler that sets the view model's genre to the one stored here.
 */
package com.cyvolio.mediaplayer.ui

internal class BrowseGenreSelect(
    private val vm: PlayerViewModel,
    private val genre: String,
) : () -> Unit {
    override fun invoke() {
        vm.setAudiusGenre(genre)
    }
}
