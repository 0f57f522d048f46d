/*
 * Suspends on repo.getFavoritesCover and returns its nullable string as is.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.favoritesCover(): String? = repo.getFavoritesCover()
