/*
 * Fills in the footer row of a feed notification card. Depending on whether the notification's
 * object is a movie, a theater or a person, it writes two count labels, shows up to three friend
 * avatars and makes the whole row post an event on the default EventBus when tapped. The row is
 * inflated through the companion's getView and then handed to bind, which looks up its child views
 * again on every call before writing to them. Objects of any other type leave both labels
 * untouched and get a click listener that posts nothing.
 */
package com.ixbetix.home.feed2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.utils.inflate
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.views.UsersFeelingView
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * mMovie is read only when a movie footer is tapped, so if it is null that tap does nothing.
 */
class NotificationFooter(
    private val mNotification: Notification,
    private val mMovie: Movie? = null
) : ViewBinder() {

    /**
     * These are assigned only in bindViews, so bind must call it before touching them or they
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var commentCountText: TextView
    private lateinit var fanCount: TextView
    private lateinit var feelingContainer: LinearLayout

    override fun bind(view: View, position: Int) {
        bindViews(view)
        val context = view.context
        // Removes the avatars from an earlier bind, so a reused view does not pile up friends from
        // several notifications.
        feelingContainer.removeAllViews()
        var friends: List<User> = ArrayList()
        if (mNotification.`object`.type == Notification.ObjectType.movie) {
            val commentCount = mNotification.`object`.commentsCount
            // Zero gets its own string instead of a plural; for example a count of 3 formats
            // comment_count with quantity 3.
            commentCountText.text =
                if (commentCount > 0) context.resources.getQuantityString(
                    R.plurals.comment_count,
                    commentCount,
                    commentCount
                )
                else context.getString(R.string.no_comments)
            fanCount.text = context.getString(
                R.string.post_nb_feelings, mNotification.`object`.feelings.totalFeelings
            )
            // Friends who watched the movie take priority over friends who want to watch it, and
            // if both lists are empty the empty list is kept.
            friends = if (mNotification.`object`.feelings.watchedFriends.isNotEmpty()) mNotification.`object`.feelings.watchedFriends
            else if (mNotification.`object`.feelings.wantWatchFriends.isNotEmpty()) mNotification.`object`.feelings.wantWatchFriends
            else friends
        } else if (mNotification.`object`.type == Notification.ObjectType.theater) {
            val nbFans = mNotification.`object`.subscribers
            val nbMovies = mNotification.`object`.movieCount
            fanCount.text = if (nbFans > 0) context.resources.getQuantityString(R.plurals.subscribers_count, nbFans, nbFans)
            else context.getString(R.string.no_subscribers)
            // The plural movie count is lowercased using the device's default locale.
            commentCountText.text = if (nbMovies > 0) context.resources.getQuantityString(R.plurals.movie_count, nbMovies, nbMovies).lowercase(Locale.getDefault())
            else context.getString(R.string.no_movies)
            // Falls back to the empty list when the friends holder is null or its list is null or
            // empty.
            friends = if (mNotification.`object`.friends?.friends != null && mNotification.`object`.friends.friends.isNotEmpty()) mNotification.`object`.friends.friends else friends
        } else if (mNotification.`object`.type == Notification.ObjectType.person) {
            val nbFans = mNotification.`object`.subscribers
            val nbComments = mNotification.`object`.commentsCount
            fanCount.text = if (nbFans > 0) context.resources.getQuantityString(R.plurals.fan_count, nbFans, nbFans)
            else context.getString(R.string.no_fans)
            commentCountText.text = if (nbComments > 0) context.resources.getQuantityString(R.plurals.comment_count, nbComments, nbComments).lowercase(Locale.getDefault())
            else context.getString(R.string.no_comments)
            friends = if (mNotification.`object`.friends?.friends != null && mNotification.`object`.friends.friends.isNotEmpty()) mNotification.`object`.friends.friends else friends
        }
        // Show at most three friend avatars
        friends.take(3).forEach {
            feelingContainer.addView(UsersFeelingView(context).apply {
                setUserData(it)
                setSmallSizes()
            })
        }
        // The listener reads mNotification when the click happens, so it always matches the
        // notification this binder was built with.
        view.setOnClickListener {
            if (mNotification.`object`.type == Notification.ObjectType.movie) {
                mMovie?.let { EventBus.getDefault().post(OpenMovieEvent(it, MovieActivity.TYPE_MOVIES_SINGLE)) }
            } else if (mNotification.`object`.type == Notification.ObjectType.theater) {
                // The Theater is built only from fields copied off the notification object, with
                // no further lookup.
                EventBus.getDefault().post(TheaterSelectedEvent(Theater().apply {
                    id = mNotification.`object`.id
                    name = mNotification.`object`.name
                    address = mNotification.`object`.address
                    zip = mNotification.`object`.zip
                    city = mNotification.`object`.city
                    movieCount = mNotification.`object`.movieCount
                    subscribers = mNotification.`object`.subscribers
                    location = mNotification.`object`.location
                    // The cast throws if user holds anything other than a Boolean, including null,
                    // so the tap fails before any event is posted.
                    user = mNotification.`object`.user as Boolean
                }))
            } else if (mNotification.`object`.type == Notification.ObjectType.person) {
                // Only id and name are set on the posted Celebrity.
                EventBus.getDefault().post(CelebrityClickEvent(Celebrity().apply {
                    id = mNotification.`object`.id
                    name = mNotification.`object`.name
                }))
            }
        }
    }

    private fun bindViews(view: View) {
        feelingContainer = view.findViewById(R.id.feed_footer_feeling_container)
        fanCount = view.findViewById(R.id.feed_footer_nb_fans)
        commentCountText = view.findViewById(R.id.feed_footer_nb_comments)
    }

    /**
     * Every instance returns the same TYPE constant.
     */
    override fun getType(): Int = TYPE

    companion object {
        const val TYPE = 5001

        /**
         * The inflated layout must contain the three ids that bindViews looks up, or findViewById
         * returns null for the non-null fields.
         */
        fun getView(parent: ViewGroup): View = parent.inflate(R.layout.list_item_feed_footer)
    }
}
