/*
 * Leaves the jam with the given id through the view model's repository when invoked.
 */
package com.cyvolio.mediaplayer.ui

internal class LeaveJamCoroutine(
    private val viewModel: PlayerViewModel,
    private val jamId: String,
) {
    suspend operator fun invoke() {
        viewModel.repo.leaveJam(jamId)
    }
}
