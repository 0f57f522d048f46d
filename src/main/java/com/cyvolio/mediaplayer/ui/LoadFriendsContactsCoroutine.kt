/*
 * Returns the friends-mix contacts from the view model's repository; any repository failure
 * propagates to the caller.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.FriendsMixContactDto

internal class LoadFriendsContactsCoroutine(
    private val viewModel: PlayerViewModel
) {
    suspend operator fun invoke(): List<FriendsMixContactDto> = viewModel.repo.getFriendsMixContacts()
}
