/*
 * Shows a collection's author row and a row of user-feeling avatars, and handles following or
 * unfollowing that author. setCollectionUserInfo sets the visibility of the author block and
 * rebuilds the avatar row on every call. The container's last child stays in place as a trailing
 * element, and avatars go in front of it. toggleFollowUser updates the button at once and sends
 * the request. It then hands the result to a FollowUserCallback, whose undo action calls
 * toggleFollowUser again.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.collection.CollectionRatings
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.activities.CollectionUserLikesActivity
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.movie.ui.views.UsersFeelingView
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Callback
import java.util.Locale

class CollectionUserView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val userView: UserItemView by ViewUtils2.bind(this, R.id.collection_user)
    private val divider: View by ViewUtils2.bind(this, R.id.collection_user_divider)
    private val userContainerDivider: View by ViewUtils2.bind(this, R.id.collection_users_divider)
    private val userContainer: LinearLayout by ViewUtils2.bind(this, R.id.collection_user_feeling_container)
    private val userSection: TextView by ViewUtils2.bind(this, R.id.collection_section_user_feeling)
    private val feelingMore: TextView by ViewUtils2.bind(this, R.id.feeling_more)

    init {
        inflate(context, R.layout.view_collection_user, this)
        orientation = LinearLayout.VERTICAL
    }

    /**
     * The author block shows only when the collection has a user and hideUser is false. The
     * feelings section shows only when ratings has at least one userRating.
     */
    fun setCollectionUserInfo(collection: Collection, ratings: CollectionRatings?, hideUser: Boolean) {
        val user = collection.user
        if (user != null) {
            if (hideUser) {
                divider.visibility = View.GONE
                userView.visibility = View.GONE
            } else {
                displayCollectionUser(collection)
                divider.visibility = View.VISIBLE
                userView.visibility = View.VISIBLE
            }
        } else {
            divider.visibility = View.GONE
            userView.visibility = View.GONE
        }

        // A null ratings object counts as empty here, so null ratings hide the whole feelings
        // section.
        if (!ratings?.userRatings.isNullOrEmpty()) {
            userContainerDivider.visibility = View.VISIBLE
            userSection.visibility = View.VISIBLE
            userContainer.visibility = View.VISIBLE
            val numberOfFeelings = ratings?.userRatings?.size ?: 0
            // number of user avatars fitting in one row, one slot being kept for the "more" counter
            val maxCount = ((ViewUtils.getScreenWidth(context) - ViewUtils.px(context, 32.0)) / ViewUtils.px(context, 63.0)).toInt() - 1
            // Removes every child except the last, so repeated calls replace the avatars instead
            // of adding to them, and the trailing child is kept.
            if (userContainer.childCount > 1) {
                userContainer.removeViews(0, userContainer.childCount - 1)
            }
            ratings?.userRatings.orEmpty().take(maxCount).forEach {
                val userFeelingsView = UsersFeelingView(context)
                userFeelingsView.setUserData(it)
                // Inserting at childCount - 1 puts each avatar just before the trailing child, so
                // avatars keep the order of userRatings.
                userContainer.addView(userFeelingsView, userContainer.childCount - 1)
            }
            // With 7 ratings and maxCount 4 the counter reads "+3". With 3 ratings the result is
            // -1, so the counter is hidden.
            val moreCollection: Int = numberOfFeelings - maxCount
            if (moreCollection > 0) {
                // A fixed locale keeps the digit format the same whatever the device locale is.
                feelingMore.text = String.format(Locale.FRANCE, "+%d", moreCollection)
                feelingMore.visibility = View.VISIBLE
            } else {
                feelingMore.visibility = View.GONE
            }
            userContainer.setOnClickListener {
                context.startActivity(CollectionUserLikesActivity.create(context, collection))
            }
            // The plural form and the number come from the total rating count, not from how many
            // avatars are shown.
            userSection.text = resources.getQuantityString(R.plurals.collection_feelings, numberOfFeelings, numberOfFeelings)
        } else {
            userContainerDivider.visibility = View.GONE
            userSection.visibility = View.GONE
            userContainer.visibility = View.GONE
        }
    }

    /**
     * Requires collection.user to be non-null. The only caller runs it from the branch where user
     * is present.
     */
    private fun displayCollectionUser(collection: Collection) {
        val user = collection.user!!
        userView.setUserLightTheme(user, user.isFollowing(), false)
        userView.setCallback { isFromFollowing, userItemView ->
            toggleFollowUser(collection, isFromFollowing, userItemView)
        }
        userView.setBackgroundResource(R.drawable.selectable_background_ixbetix)
        userView.setOnClickListener {
            onOpenUserProfile(collection)
        }
    }

    private fun onOpenUserProfile(collection: Collection) {
        collection.user?.let {
            EventBus.getDefault().post(UserSelectedEvent(it))
        }
    }

    /**
     * Each request gets a new callback. It holds this view, the UserItemView and the collection so
     * it can update the UI or undo through toggleFollowUser.
     */
    private fun onToggleUserFollowCallback(collection: Collection, friend: User, isFromFollowing: Boolean, userItemView: UserItemView): Callback<ResponseBody> = FollowUserCallback(
            this, friend, userItemView, collection, isFromFollowing)

    fun toggleFollowUser(collection: Collection, isFromFollowing: Boolean, view: UserItemView) {
        val loggedUser = IxbetixApi.getInstance().user
        // Without a logged-in user this only shows a login prompt, and no follow state or button
        // changes.
        if (loggedUser == null) {
            DialogUtils.needLogin(context)
        } else {
            val friend = collection.user!!
            // Before each toggle, isFriend is reset from isFollowing. It holds the state before
            // the request, and FollowUserCallback flips it only on success.
            friend.isFriend = friend.isFollowing

            (context.applicationContext as IxbetixApp).trackEvent(context.getString(R.string.event_cat_members),
                    if (friend.isFriend) context.getString(R.string.event_action_members_unfollowed) else context.getString(R.string.event_action_members_followed),
                    friend.id)

            // The button shows the target state before the server answers. The callback restores
            // it if the request fails.
            view.updateFollowButton(!friend.isFriend)

            // A user who is already followed gets an unfollow request, and anyone else gets a
            // follow request.
            if (friend.isFriend) {
                IxbetixApi.getInstance().userRequest.unfollowUser(friend.id, onToggleUserFollowCallback(collection, friend, isFromFollowing, view))
            } else {
                IxbetixApi.getInstance().userRequest.followUser(friend.id, onToggleUserFollowCallback(collection, friend, isFromFollowing, view))
            }
        }
    }
}
