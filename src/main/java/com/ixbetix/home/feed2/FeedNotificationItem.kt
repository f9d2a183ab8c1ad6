/*
 * Binds one feed notification to a row: the sender's avatar, name and relative time, plus a detail
 * line chosen from the notification's action and the type of the notified object. bind first
 * caches the row's child views into the lateinit fields through bindViews, then fills them and
 * hands the detail text, rating and emotion icon to handleNotificationAction, which therefore has
 * to run after bindViews. Tapping the row posts a UserSelectedEvent on the default EventBus.
 */
package com.ixbetix.home.feed2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.inflate
import org.greenrobot.eventbus.EventBus

/**
 * Implements StickyHeader so that the sticky-headers library treats these rows as headers.
 */
class FeedNotificationItem(private val notification: Notification) : ViewBinder(), StickyHeader {

    companion object {

        /**
         * Reported by getType, and different from MovieItem's 5005.
         */
        private const val TYPE = 5000

        /**
         * Inflates the row layout whose child ids bindViews looks up.
         */
        fun getView(parent: ViewGroup): View =
            parent.inflate(R.layout.list_item_feed_sticky_header)
    }

    /**
     * These are reassigned on every bind, so they always point at the most recently bound row;
     * reading one before bindViews runs throws UninitializedPropertyAccessException.
     */
    private lateinit var picture: ImageView
    private lateinit var friendName: TextView
    private lateinit var textFeeling: TextView
    private lateinit var textTime: TextView
    private lateinit var userRating: TextView
    private lateinit var userFeelingIcon: ImageView

    override fun bind(view: View, position: Int) {

        bindViews(view)

        val context = view.context

        // The avatar URL is sized to the user_img dimension in pixels; if loading fails, the
        // default rounded avatar is shown instead, and circleCrop rounds the result.
        ImageLoader.with(context)
            .load(
                IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                    notification.user.id,
                    context.resources.getDimensionPixelSize(R.dimen.user_img)
                )
            )
            .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
            .circleCrop()
            .into(picture)

        friendName.text = notification.user.name
        textTime.text = GeneralUtils.getShortRelativeDate(notification.timestamp)

        // Every branch below sets textFeeling, userRating visibility and userFeelingIcon
        // visibility, so a reused row never keeps the previous notification's detail state.
        handleNotificationAction(context)

        // The posted User carries only the sender's id and name; no other fields are filled.
        view.setOnClickListener {
            EventBus.getDefault().post(
                UserSelectedEvent(
                    User().apply {
                        id = notification.user.id
                        name = notification.user.name
                    }
                )
            )
        }
    }

    private fun handleNotificationAction(context: Context) {
        // A notification with no action shows an empty detail line and hides both the rating and
        // the icon.
        if (notification.action == null) {
            textFeeling.text = ""
            userRating.visibility = View.GONE
            userFeelingIcon.visibility = View.GONE
            return
        }

        // Each action listed here sets a fixed string and returns, whatever the object's type
        // (comment always shows feed_add_comment, for example); only the actions that reach else
        // go on to the object-type checks below.
        when (notification.action) {
            Notification.Action.subscribe -> {
                // For subscribe, the object type picks the text: person gives feed_subscribe_star,
                // theater gives feed_subscribe_theater, and any other type gives an empty line.
                if (notification.`object`.type == Notification.ObjectType.person) {
                    userRating.visibility = View.GONE
                    userFeelingIcon.visibility = View.GONE
                    textFeeling.text = context.getString(R.string.feed_subscribe_star)
                } else if (notification.`object`.type == Notification.ObjectType.theater) {
                    userRating.visibility = View.GONE
                    userFeelingIcon.visibility = View.GONE
                    textFeeling.text = context.getString(R.string.feed_subscribe_theater)
                } else {
                    textFeeling.text = ""
                    userRating.visibility = View.GONE
                    userFeelingIcon.visibility = View.GONE
                }
                return
            }
            Notification.Action.comment -> {
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                textFeeling.text = context.getString(R.string.feed_add_comment)
                return
            }
            Notification.Action.replycomment -> {
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                textFeeling.text = context.getString(R.string.feed_reply_comment)
                return
            }
            Notification.Action.likecomment -> {
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                textFeeling.text = context.getString(R.string.feed_like_comment)
                return
            }
            Notification.Action.theater -> {
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                // The theater action reuses the same string as subscribing to a theater object.
                textFeeling.text = context.getString(R.string.feed_subscribe_theater)
                return
            }
            Notification.Action.created -> {
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                textFeeling.text = context.getString(R.string.feed_create_collection)
                return
            }
            else -> {
                // Other actions are shown according to the notified object's type below
            }
        }

        if (notification.`object`.type == Notification.ObjectType.movie) {
            val ratings = notification.`object`.ratings

            // Both ratings have to be present, even though only one is shown, because the choice
            // below reads seenRating.ownerRating while the fallback needs notSeenRating.
            if (ratings == null || ratings.notSeenRating == null
                || ratings.seenRating == null) {
                textFeeling.text = ""
                userRating.visibility = View.GONE
                userFeelingIcon.visibility = View.GONE
                return
            }

            val ixbetix = IxbetixApi.getInstance()
            val emotionsProvider = ixbetix.emotionProvider
            // getEmotion can return null, and that null is handled separately in each branch; both
            // emotions are looked up before it is known which one will be used.
            val notSeenEmotion = emotionsProvider.getEmotion(ratings.notSeenRating.ownerEmotion)
            val seenEmotion = emotionsProvider.getEmotion(ratings.seenRating.ownerEmotion)

            // A positive seen rating selects the seen display: an ownerRating of 7 shows "7"
            // beside the seen emotion. A value of 0 or below falls through to the not-seen
            // emotion.
            if (ratings.seenRating.ownerRating > 0) {
                // User has seen the movie, show seen rating
                if (seenEmotion != null) {
                    ImageLoader.with(context)
                        .load(
                            ixbetix.imageBuilder.getEmotionImageUrl(
                                seenEmotion.id,
                                ViewUtils2.px(context, 25.0)
                            )
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(userFeelingIcon)

                    // The seen text is prefixed with "- ", while the not-seen text further down
                    // shows the emotion's one value without a prefix.
                    textFeeling.text = String.format("- %s", seenEmotion.one)
                } else {
                    textFeeling.text = ""
                }

                // The rating number stays visible even when no seen emotion was found; only the
                // icon is hidden.
                userFeelingIcon.visibility = if (seenEmotion != null) View.VISIBLE else View.GONE
                userRating.visibility = View.VISIBLE

                // This reads the same seenRating as the local ratings value, through the full
                // property path.
                userRating.text =
                    notification.`object`.ratings.seenRating.ownerRating.toString()

            } else {
                // User has not rated the movie as seen, show not seen emotion
                if (notSeenEmotion != null) {
                    ImageLoader.with(context)
                        .load(
                            ixbetix.imageBuilder
                                .getEmotionImageUrl(
                                    notSeenEmotion.id,
                                    ViewUtils2.px(context, 25.0)
                                )
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(userFeelingIcon)

                    userFeelingIcon.visibility = View.VISIBLE
                    textFeeling.text = notSeenEmotion.one
                    userRating.visibility = View.GONE
                } else {
                    textFeeling.text = ""
                    userRating.visibility = View.GONE
                    userFeelingIcon.visibility = View.GONE
                }
            }
        } else if (notification.`object`.type == Notification.ObjectType.collection) {
            // An object of collection type that reaches this point always shows the
            // feed_like_collection string, with no rating or icon.
            textFeeling.text = context.getString(R.string.feed_like_collection)
            userRating.visibility = View.GONE
            userFeelingIcon.visibility = View.GONE
        } else {
            textFeeling.text = ""
            userRating.visibility = View.GONE
            userFeelingIcon.visibility = View.GONE
        }
    }

    /**
     * Looks up the six child views by id; the layout from getView has to contain all of them.
     */
    private fun bindViews(view: View) {
        this.picture = view.findViewById(R.id.feed_friend_picture)
        this.friendName = view.findViewById(R.id.feed_friend)
        this.textFeeling = view.findViewById(R.id.feed_text_details)
        this.textTime = view.findViewById(R.id.feed_date_ago)
        this.userRating = view.findViewById(R.id.feed_user_rating)
        this.userFeelingIcon = view.findViewById(R.id.feed_user_feeling_icon)
    }

    override fun getType(): Int {
        return TYPE
    }
}
