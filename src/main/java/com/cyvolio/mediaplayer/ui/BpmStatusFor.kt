/*
 * Suspends to fetch the admin BPM status from the view model's repository.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.BpmStatusDto

internal suspend fun bpmStatusFor(model: PlayerViewModel): BpmStatusDto = model.repo.adminBpmStatus()
