/*
 * Suspends to fetch the admin lyrics sync status from the model's repository.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.LyricsSyncStatusDto

internal suspend fun lyricsSyncStatusFor(model: PlayerViewModel): LyricsSyncStatusDto = model.repo.adminLyricsSyncStatus()
