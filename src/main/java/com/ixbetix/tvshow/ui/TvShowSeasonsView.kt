/*
 * Shows a TV show's seasons as a list of SeasonView rows, plus a horizontal pager of episodes for
 * a season that is still running. displaySeasons builds the list, and displayRunningSeason or
 * noRunningSeason decides whether the pager shows. The update methods only act after
 * displayRunningSeason has created the pager adapter. Each one edits the adapter's episode list,
 * builds a fresh adapter from it and moves back to the changed episode's page.
 * updateEpisodeCheckCounts relies on displaySeasons having added the rows in reverse order.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.viewpager.widget.ViewPager
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen

class TvShowSeasonsView : ConstraintLayout {

    private val section by bind<TextView>(R.id.tvs_seasons_section)
    private val seasonContainer by bind<LinearLayout>(R.id.tvs_seasons_container)

    private val episodePager by bind<ViewPager>(R.id.tvs_episode_pager)
    private val pagerMargin by bindDimen(R.dimen.tvsEpisodePagerMargin)
    private var episodePagerAdapter: EpisodePagerAdapter? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {
        // Inflating here, in the constructor the other two delegate to, makes sure every bound
        // child view exists before any display method is called.
        View.inflate(context, R.layout.view_tv_show_seasons, this)
    }

    fun displaySeasons(tvShow: TvShow) {
        section.text = context.getText(if (tvShow.isLastSeasonRunning) R.string.tvs_season_in_progress
        else R.string.tvs_seasons)

        // The running season is left out of the list, it is shown in the episode pager instead
        val numSeasonToDisplay = if (tvShow.isLastSeasonRunning && !(tvShow.seasons
                ?: emptyList()).isEmpty()) (tvShow.seasons ?: emptyList()).size - 1 else (tvShow.seasons
                ?: emptyList()).size

        // Clearing first lets displaySeasons be called again without adding duplicate rows. With 4
        // seasons and the last one running, the first 3 are shown in reverse, so the third list
        // entry comes first.
        seasonContainer.removeAllViews()
        (tvShow.seasons ?: emptyList()).take(numSeasonToDisplay).reversed().forEach {
            val seasonView = SeasonView(context)
            seasonView.displaySeason(it)
            seasonContainer.addView(seasonView)
        }
    }

    fun displayRunningSeason(season: Season, nextEpisode: Episode) {
        episodePager.visibility = View.VISIBLE
        episodePagerAdapter = EpisodePagerAdapter(season.episodes)
        episodePager.adapter = episodePagerAdapter
        episodePager.pageMargin = pagerMargin
        episodePagerAdapter?.notifyDataSetChanged()
        // Episode numbers start at 1 and pages at 0, so the next episode number 5 opens page 4.
        // Passing false jumps there without a scroll animation.
        episodePager.setCurrentItem(nextEpisode.episodeNumber - 1, false)
    }

    fun noRunningSeason() {
        episodePager.visibility = View.GONE
    }

    fun updateCheckedEpisodes(episode: Episode, isChecked: Boolean) {
        // Nothing happens until displayRunningSeason has created an adapter, or when the episode
        // is not in its list.
        episodePagerAdapter?.let { adapter ->
            val episodeList = adapter.episodes
            episodeList.find { it.id == episode.id }?.let {
                if (isChecked) {
                    // Every episode before the checked one gets checked too
                    val index = episodeList.indexOfLast { it.id == episode.id }
                    // The range stops before index, so these calls only touch earlier episodes.
                    // With the match at index 3, episodes 0 to 2 are checked.
                    for (i in 0 until index) {
                        episodeList.get(i).check(true)
                    }
                } else {
                    if (episode.isEpisodeChecked) {
                        episodeList[episodeList.indexOf(it)].check(true)
                    } else {
                        episodeList[episodeList.indexOf(it)] = episode
                    }
                }
                // A new adapter is built from the edited list rather than reused, then the pager
                // returns to the episode's page so the user stays where they were.
                episodePagerAdapter = EpisodePagerAdapter(episodeList)
                episodePager.adapter = episodePagerAdapter
                episodePagerAdapter?.notifyDataSetChanged()
                episodePager.setCurrentItem(episode.episodeNumber - 1, false)
            }
        }
    }

    fun updateEpisodeRating(episode: Episode) {
        episodePagerAdapter?.let { adapter ->
            val episodeList = adapter.episodes
            episodeList.find { it.id == episode.id }?.let {
                // The incoming episode replaces the stored one with the same id, so the pager
                // shows its new rating.
                episodeList[episodeList.indexOf(it)] = episode
                episodePagerAdapter = EpisodePagerAdapter(episodeList)
                episodePager.adapter = episodePagerAdapter
                episodePagerAdapter?.notifyDataSetChanged()
                episodePager.setCurrentItem(episode.episodeNumber - 1, false)
            }
        }
    }

    fun updateEpisodeCheckCounts(season: Season) {
        val childCount = seasonContainer.childCount

        if (childCount == 0) {
            return
        }

        val seasonNumber = season.seasonNumber
        // Maps a 1-based season number to a 0-based position. The range includes childCount, so a
        // season number one past the last row still matches and gives -1 below, which the guard
        // rejects. Season 0 matches nothing.
        val seasonIndex = (0..childCount).find { it == seasonNumber - 1 }
        seasonIndex?.let {

            // Seasons are displayed in reverse order
            val seasonChildInContainerIndex = childCount - it - 1

            if (seasonChildInContainerIndex < 0 || childCount < seasonChildInContainerIndex) return

            val view = seasonContainer[seasonChildInContainerIndex]
            // Only SeasonView children are updated; any other child is left alone.
            if (view is SeasonView) view.updateEpisodeCheckCount(season)
        }
    }

    fun failedCheckingEpisodes(episode: Episode) {

    }
}
