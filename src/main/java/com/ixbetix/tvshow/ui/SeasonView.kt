/*
 * Renders one season row: it shows the season number, an optional rating and an episode progress
 * readout, and makes the row clickable. The layout is inflated into this view in init, and every
 * bound child view is used only after that. displaySeason fills all fields and installs a click
 * listener tied to that season. updateEpisodeCheckCount can also be called alone to refresh just
 * the progress part. A click is posted to the default EventBus, not handled here.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.generic.events.SeasonArgs
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind

import org.greenrobot.eventbus.EventBus

class SeasonView @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val seasonNumber by bind<TextView>(R.id.season_number)
    private val seasonRatingText by bind<TextView>(R.id.season_rating_text)
    private val seasonRating by bind<RatingBar>(R.id.season_rating)

    private val seasonProgress by bind<ProgressBar>(R.id.season_progress)
    private val seasonProgressCount by bind<TextView>(R.id.season_progress_count)
    private val seasonCheck by bind<ImageView>(R.id.season_check_indicator)

    init {

        // Attaching to this view makes the view_season children direct children of this
        // ConstraintLayout, where the bind lookups find them.
        inflate(context, R.layout.view_season, this)
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
    }

    fun displaySeason(season: Season) {

        seasonNumber.text = resources.getString(R.string.tvs_season_number, season.seasonNumber)

        // A rating of exactly 0f means "no rating" and hides both rating views; 7.5f instead shows
        // the text "7.5" and a bar at 7.5.
        val rating = season.seasonRating != 0f

        seasonRatingText.visibility = if (rating) View.VISIBLE else View.GONE
        seasonRatingText.text = season.seasonRating.toString()

        seasonRating.visibility = if (rating) View.VISIBLE else View.GONE
        seasonRating.rating = season.seasonRating

        updateEpisodeCheckCount(season)

        // A new listener replaces any earlier one, so a reused view always reports the season it
        // last displayed.
        setOnClickListener(SeasonClickListener(season))
    }

    /**
     * There are three states. With no episodes it shows the "soon" text and no indicator. With all
     * episodes seen it shows the check icon and a bold total, e.g. "10 /10". Otherwise it shows
     * the bar and a bold seen count, e.g. max 10, progress 4, "4 /10".
     */
    fun updateEpisodeCheckCount(season: Season) {

        if (season.episodeTotal != 0) {

            val seasonCountText = StyledTextBuilder()

            // The season counts as complete when the counts match or hasSeenAllEpisodes reports
            // it, even if the counts differ.
            if (season.episodeCheckCount == season.episodeTotal || season.hasSeenAllEpisodes()) {

                seasonCheck.visibility = View.VISIBLE
                seasonProgress.visibility = View.GONE

                seasonCountText.appendBold(season.episodeTotal.toString())

            } else {

                seasonCheck.visibility = View.GONE
                seasonProgress.visibility = View.VISIBLE

                seasonProgress.max = season.episodeTotal
                seasonProgress.progress = season.episodeCheckCount

                seasonCountText.appendBold(season.episodeCheckCount.toString())
            }

            seasonCountText
                .append(" /")
                .append(season.episodeTotal.toString())

            seasonProgressCount.text = seasonCountText

        } else {

            seasonProgressCount.setText(R.string.soon)

            seasonProgress.visibility = View.GONE
            seasonCheck.visibility = View.GONE
        }
    }

    private class SeasonClickListener(private val season: Season) : OnClickListener {
        override fun onClick(v: View) {
            // Seasons with no episodes post nothing, matching the "soon" state.
            if (season.episodeTotal > 0)
                EventBus.getDefault().post(SeasonArgs(season))
        }
    }
}
