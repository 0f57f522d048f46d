/*
 * Ends the jam with jamId by delegating to the model's repository, returning nothing.
 */
package com.cyvolio.mediaplayer.ui

suspend fun endJam(
    model: PlayerViewModel,
    jamId: String,
) {
    model.repo.endJam(jamId)
}
