/*
 * Returns whatever the view model's repository gives from getMe, suspending until it answers.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.UserMeDto

internal class LoadAccountInfoCoroutine(
    private val viewModel: PlayerViewModel
) {
    suspend operator fun invoke(): UserMeDto = viewModel.repo.getMe()
}
