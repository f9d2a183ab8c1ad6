/*
 * Handles the server's answer to a follow or unfollow request sent by
 * CollectionUserView.toggleFollowUser. A valid response with a body flips friend.isFriend to the
 * new state and adjusts the logged-in user's following count, then stores that user. It then shows
 * a success snackbar whose cancel action sends the reverse request. An invalid response or a
 * network failure resets the button from the unchanged isFriend and shows an error snackbar.
 */
package com.ixbetix.collections.views

import android.view.View
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUserCallback(private val collectionView: CollectionUserView,
                         private val friend: User,
                         private val userItemView: UserItemView,
                         private val collection: Collection,
                         private val isFromFollowing: Boolean) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

        if (response.isValid() && response.body() != null) {

            // Relies on a logged-in user, which toggleFollowUser checks before sending any
            // request.
            val loggedUser = IxbetixApi.getInstance().user!!
            // Flipping the state before the request gives the new state. A follow then adds 1 to
            // the following count, and an unfollow subtracts 1.
            friend.isFriend = !friend.isFriend
            if (friend.isFriend) {
                loggedUser.following += 1
            } else {
                loggedUser.following -= 1
            }

            IxbetixApi.getInstance().setUser(loggedUser, collectionView.context)
            collectionView.resources.let {
                // Falls back to fullName when name is null or blank.
                val name = if (friend.name.isNullOrBlank()) friend.fullName else friend.name
                showSnackBar(userItemView,
                        it.getString(if (friend.isFriend) R.string.toast_success_follow else R.string.toast_success_unfollow, name),
                        it.getString(R.string.text_cancel),
                        View.OnClickListener {
                            collectionView.toggleFollowUser(collection, isFromFollowing, userItemView)
                        })
            }
        } else {
            // Any exception while restoring the button or showing the snackbar is dropped, so the
            // callback returns normally.
            try {
                // isFriend is not flipped on this path, so passing it puts the button back to its
                // state before the change made in toggleFollowUser.
                userItemView.updateFollowButton(friend.isFriend)
                collectionView.resources.let {
                    val name = if (friend.name.isNullOrBlank()) friend.fullName else friend.name
                    showSnackBar(userItemView, it.
                            getString(if (friend.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow, name),
                            null, null)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * A network failure gets the same recovery as an invalid response: the button is restored and
     * an error snackbar is shown.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        try {
            userItemView.updateFollowButton(friend.isFriend)
            collectionView.resources.let {
                val name = if (friend.name.isNullOrBlank()) friend.fullName else friend.name
                showSnackBar(userItemView,
                        it.getString(if (friend.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow, name),
                        null, null)
            }
        } catch (ignored: Exception) {
        }
    }
}
