/*
 * Suspends on repo.adminBpmStatus and hands back its result unchanged.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.bpmStatus() = repo.adminBpmStatus()
