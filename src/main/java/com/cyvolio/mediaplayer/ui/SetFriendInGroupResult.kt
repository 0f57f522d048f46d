/*
 * Forwards friendId and inGroup to repo.setFriendInGroup and returns its result untouched.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.setFriendInGroupResult(friendId: String, inGroup: Boolean) =
    repo.setFriendInGroup(friendId, inGroup)
