/*
 * Asks the repository to start an admin lyrics sync scan and returns its Boolean result.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun triggerLyricsSyncScanFor(model: PlayerViewModel): Boolean = model.repo.adminTriggerLyricsSyncScan()
