/*
 * Shows the user's own star rating of the show with a caption and a subscribe button, and reports
 * taps on the default EventBus. The subscribe button posts ToggleTvShowSubscriptionEvent, and a
 * star change made by the user posts TvShowRatingEvent with the bar's rating. setTvShowRating
 * fills both parts from the show and only then attaches the rating listener. updateRating and
 * updateTvShowSubscription redraw each part on its own.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.views.SmartRatingBar
import com.ixbetix.tvshow.events.ToggleTvShowSubscriptionEvent
import com.ixbetix.tvshow.events.TvShowRatingEvent
import org.greenrobot.eventbus.EventBus

/**
 * The user's own rating of the show, as stars to pick from, and the follow button (the header's
 * buttons turn to "watch" when the show is on demand).
 */
class TvShowRateView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs) {

    private val topSpace by bind<View>(R.id.tvs_rate_top_space)
    private val rateCaption by bind<TextView>(R.id.tvs_rate_caption)
    private val rating by bind<SmartRatingBar>(R.id.tvs_rating_bar)
    private val subscribeBtn by bind<Button>(R.id.tvs_rate_subscribe_btn)

    init {
        inflate(context, R.layout.view_tv_show_rate, this)
        subscribeBtn.setOnClickListener { EventBus.getDefault().post(ToggleTvShowSubscriptionEvent()) }
    }

    fun setTvShowRating(tvShow: TvShow) {
        updateRating(tvShow.userRating)
        updateTvShowSubscription(tvShow.isUserSubscribed)
        // The listener is attached only after the first rating is set from the show, and it
        // ignores changes not made by the user.
        rating.onRatingBarChangeListener = RatingChangeListener()
    }

    fun updateRating(userRating: Float) {
        rating.rating = userRating
        // Zero means no rating yet, so the caption asks for one; any other value asks the user to
        // change it.
        rateCaption.setText(if (userRating != 0f) R.string.tvs_change_rating else R.string.tvs_give_rating)
    }

    fun updateTvShowSubscription(isSubscribed: Boolean) {
        subscribeBtn.setText(if (isSubscribed) R.string.tvs_subscribed else R.string.tvs_subscribe)
    }

    fun setTopSpaceVisibility(visible: Boolean) {
        topSpace.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private class RatingChangeListener : RatingBar.OnRatingBarChangeListener {

        override fun onRatingChanged(ratingBar: RatingBar, rating: Float, isFromUser: Boolean) {
            if (isFromUser) {
                // A user rating can't go below half a star
                if (rating == 0f) {
                    // The event reads the bar after this line, so it carries 0.5 rather than 0.
                    ratingBar.rating = .5f
                }
                EventBus.getDefault().post(TvShowRatingEvent(ratingBar.rating))
            }
        }
    }
}
