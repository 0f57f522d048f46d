/*
 * Fetches the admin lyrics sync status straight from the repository, with no extra handling.
 */
package com.cyvolio.mediaplayer.ui

suspend fun PlayerViewModel.fetchLyricsSyncStatus() = repo.adminLyricsSyncStatus()
