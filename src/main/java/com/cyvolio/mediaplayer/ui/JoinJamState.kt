/*
 * Joins the jam with jamId through the model's repository and returns the repository's result.
 */
package com.cyvolio.mediaplayer.ui

suspend fun joinJamState(
    model: PlayerViewModel,
    jamId: String,
) = model.repo.joinJam(jamId)
