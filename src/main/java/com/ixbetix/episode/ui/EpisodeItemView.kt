/*
 * Renders one episode row with its number, title, rounded thumbnail, and either the user's rating
 * or a check icon, and turns taps into posts on the default EventBus rather than direct callbacks.
 * The constructor only inflates the layout, so displayEpisode must be called to fill the row. Each
 * call rebinds text, visibility and click listeners for the given episode. The row click posts
 * EpisodeArgs and the rating text posts an EpisodeRatingEvent. The check icon either posts a
 * rating event or marks the episode checked locally and posts ToggleEpisodeCheck.
 */
package com.ixbetix.episode.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.utils.animateDrawableColor
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import org.greenrobot.eventbus.EventBus

class EpisodeItemView : ConstraintLayout {

    private val episodeCover: ImageView by bind(R.id.season_episode_cover)
    private val episodeNumber: TextView by bind(R.id.season_episode_number)
    private val episodeTitle: TextView by bind(R.id.season_episode_title)
    private val episodeCheck: ImageView by bind(R.id.season_episode_check)
    private val episodeUserRating: TextView by bind(R.id.season_episode_user_rating)

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Attaches the row layout as children of this view, which the bind-delegated fields then
        // look up by id.
        ConstraintLayout.inflate(context, R.layout.list_item_season_episode_light, this)
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
    }

    fun displayEpisode(episode: Episode) {
        episodeNumber.text = context.getString(R.string.episode_number, episode.episodeNumber)
        episodeTitle.text = episode.title
        // An image is requested only when a thumbnail is present; otherwise the cover view is left
        // untouched.
        episode.thumbnail?.run {
            // The cover width in pixels goes to the URL builder together with the thumbnail value.
            val width = context.resources.getDimensionPixelSize(R.dimen.seasonEpisodeCoverWidth)
            ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getEpisodeThumbnailUrl(width, this))
                .transform(CenterCrop(), RoundedCorners(px(4.0)))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .into(episodeCover)
        }

        // Check status
        when {
            // Branch order decides the display: coming-soon episodes hide both controls even if
            // rated, and a nonzero rating wins over the checked flag, so a checked episode rated
            // 4.0 shows "4.0" and no check icon.
            episode.isComingSoon -> {
                episodeUserRating.visibility = View.GONE
                episodeCheck.visibility = View.GONE
            }
            // A rating of exactly 0f is treated as no rating.
            episode.userRating != 0f -> {
                episodeUserRating.visibility = View.VISIBLE
                episodeCheck.visibility = View.GONE
                episodeUserRating.text = episode.userRating.toString()
            }
            episode.isEpisodeChecked -> {
                episodeUserRating.visibility = View.GONE
                episodeCheck.visibility = View.VISIBLE
                episodeCheck.setImageResource(R.drawable.ic_subscribed_white)
            }
            else -> {
                episodeUserRating.visibility = View.GONE
                episodeCheck.visibility = View.VISIBLE
                episodeCheck.setImageResource(R.drawable.ic_check_episode_grey)
            }
        }

        // The whole-row tap only posts EpisodeArgs; what happens next is up to the bus
        // subscribers.
        setOnClickListener { EventBus.getDefault().post(EpisodeArgs(episode)) }

        episodeCheck.setOnClickListener {
            // On an already checked episode, the tap becomes a rating request that carries the
            // current rating and the true flag.
            if (episode.isEpisodeChecked) {
                EventBus.getDefault().post(EpisodeRatingEvent(episode, episode.userRating, true))
            } else {
                // The episode is marked checked in place before posting, so later taps on this row
                // take the rating branch without a redraw. The icon colour is animated from grey
                // to blue instead of swapping the drawable.
                episode.check(true)
                episodeCheck.animateDrawableColor(ContextCompat.getColor(context, R.color.silverDarkGrey), ContextCompat.getColor(context, R.color.dodgerBlue))
                EventBus.getDefault().post(ToggleEpisodeCheck(episode, false))
            }
        }
        episodeUserRating.setOnClickListener { EventBus.getDefault().post(EpisodeRatingEvent(episode, episode.userRating, true)) }
    }
}
