/*
 * Renders one episode as a rounded card with its title, a season and episode code, a relative
 * release date, a cover thumbnail, and either a check button or the user's rating. setEpisode
 * fills every view from an Episode and wires the click listeners, so the card shows nothing until
 * it is called. Clicks are not handled in the card; they are posted on the default EventBus. A
 * card tap posts EpisodeArgs, a rating tap posts an EpisodeRatingEvent with 0, and the check
 * button goes through toggleEpisodeCheck. checkEpisode keeps the Episode's checked flag and the
 * button icon in step.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.transform.RoundedGradientTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.animateDrawable
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.px
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import org.greenrobot.eventbus.EventBus

class EpisodeCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {
    private val title: TextView by bind(R.id.tvs_episode_card_title)
    private val code: TextView by bind(R.id.tvs_episode_card_code)
    private val releaseDate: TextView by bind(R.id.tvs_episode_card_date)
    private val cover: ImageView by bind(R.id.tvs_episode_card_cover)
    private val checkBtn: ImageButton by bind(R.id.tvs_episode_card_check_btn)
    private val rating: TextView by bind(R.id.tvs_episode_card_user_rating)

    /**
     * Target width passed to the image URL builder, so the thumbnail that is requested matches the
     * card's width.
     */
    private val coverWidth: Int by bindDimen(R.dimen.tvsEpisodePagerCardWidth)

    init {
        // Inflates the card layout into this view itself, then applies the dark rounded background
        // and a small elevation.
        inflate(context, R.layout.view_episode_card, this)
        setBackgroundResource(R.drawable.default_rounded_poster_dark)
        elevation = px(2.0).toFloat()
    }

    fun setEpisode(episode: Episode) {
        title.text = episode.title

        // Numbers below 10 are zero-padded. For example, season 3, episode 12 gives a plain S03
        // followed by a bold E12, and values of 10 or more are used as they are.
        val episodeCode = StyledTextBuilder()
        episodeCode.append(if (episode.seasonNumber < 10)
            "S0" + episode.seasonNumber
        else
            "S" + episode.seasonNumber)
        episodeCode.appendBold(if (episode.episodeNumber < 10)
            "E0" + episode.episodeNumber
        else
            "E" + episode.episodeNumber)
        code.text = episodeCode

        // A release time of 0 means the date is unknown and shows a fixed string. Any other value
        // is shown relative to now at day resolution, for example yesterday or in 3 days.
        if (episode.releaseDateInMillis != 0L) {
            releaseDate.visibility = View.VISIBLE
            releaseDate.text = DateUtils.getRelativeTimeSpanString(episode.releaseDateInMillis,
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        } else {
            releaseDate.setText(R.string.unknown_release)
        }

        // Coming-soon episodes show neither control. Otherwise a non-zero user rating replaces the
        // check button; without a rating the button is shown and its icon follows the checked
        // flag.
        if (episode.isComingSoon) {
            checkBtn.visibility = View.GONE
            rating.visibility = View.GONE
        } else {
            if (episode.userRating != 0f) {
                checkBtn.visibility = View.GONE
                rating.visibility = View.VISIBLE
                rating.text = episode.userRating.toString()
            } else if (episode.isEpisodeChecked) {
                checkBtn.visibility = View.VISIBLE
                rating.visibility = View.GONE
                checkEpisode(episode, episode.isEpisodeChecked)
            } else {
                checkBtn.visibility = View.VISIBLE
                rating.visibility = View.GONE
                checkEpisode(episode, false)
            }
        }

        // The image is loaded only when the episode has a thumbnail. It is centre-cropped, then
        // rounded with a gradient overlay, and the rounded placeholder is shown while it loads or
        // if loading fails.
        episode.thumbnail?.let { episodeThumbnail ->
            ImageLoader.with(context).load(IxbetixApi.getInstance().imageBuilder.getEpisodeThumbnailUrl(coverWidth, episodeThumbnail))
                    .placeholder(R.drawable.default_rounded_poster)
                    .error(R.drawable.default_rounded_poster)
                    .transform(CenterCrop(),
                        RoundedGradientTransformation("EpisodeCover()", Color.parseColor("#333c4b64"), Color.parseColor("#cc1e1e25"), 2f, 0f, 1f, px(4.0), 0)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cover)
        }

        // The listeners are reassigned on every setEpisode call, so each one captures the episode
        // most recently bound.
        rating.setOnClickListener {
            EventBus.getDefault().post(EpisodeRatingEvent(episode, 0f))
        }

        checkBtn.setOnClickListener {
            toggleEpisodeCheck(episode)
        }

        setOnClickListener {
            EventBus.getDefault().post(EpisodeArgs(episode))
        }
    }

    /**
     * Writes the flag back into the Episode and swaps the icon, so later taps handled by
     * toggleEpisodeCheck see the updated state.
     */
    private fun checkEpisode(episode: Episode, isEpisodeChecked: Boolean) {
        episode.check(isEpisodeChecked)
        if (isEpisodeChecked) {
            checkBtn.setImageResource(R.drawable.ic_subscribed_white)
        } else {
            checkBtn.setImageResource(R.drawable.ic_subscribe_white)
        }
    }

    /**
     * An episode that is already checked asks for a rating, starting from its current user rating.
     * An unchecked episode is marked checked at once, its check animation plays, and
     * ToggleEpisodeCheck is posted 150 ms later through the button's handler.
     */
    private fun toggleEpisodeCheck(episode: Episode) {
        if (episode.isEpisodeChecked) {
            EventBus.getDefault().post(EpisodeRatingEvent(episode, episode.userRating))
        } else {
            checkEpisode(episode, true)
            checkBtn.setImageResource(R.drawable.avd_episode_checked)
            checkBtn.animateDrawable()
            checkBtn.postDelayed({
                EventBus.getDefault().post(ToggleEpisodeCheck(episode, false))
            }, 150)
        }
    }
}
