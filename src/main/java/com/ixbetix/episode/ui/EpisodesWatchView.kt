/*
 * Shows a window of at most five episodes from one season, under a season header and above a
 * button for the whole season. displayEpisodesToWatch stores the season and must run before
 * updateEpisode, which reads that lateinit field. Both methods rebuild every row from scratch
 * inside a ChangeBounds transition. addEpisodesToContainer chooses which slice of the episode list
 * to show from the position of the first unchecked episode. addEpisode creates one EpisodeItemView
 * per episode.
 */
package com.ixbetix.episode.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.generic.events.SeasonArgs
import com.ixbetix.generic.utils.bind
import org.greenrobot.eventbus.EventBus

class EpisodesWatchView : ConstraintLayout {

    companion object {
        /**
         * Upper bound on the rows that any branch of addEpisodesToContainer adds.
         */
        private const val MAX_EPISODE = 5
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        ConstraintLayout.inflate(context, R.layout.view_watch_episodes, this)
    }

    private val section: TextView by bind(R.id.episodes_watch_section)
    private val episodeContainer: LinearLayout by bind(R.id.episodes_watch_container)

    private val seasonBtn: LinearLayout by bind(R.id.episodes_watch_season)
    private val seasonBtnText: TextView by bind(R.id.episodes_watch_season_text)
    private val episodesCount: TextView by bind(R.id.episodes_watch_season_count)

    /**
     * Assigned by displayEpisodesToWatch; reading it in updateEpisode before that throws, because
     * it is lateinit.
     */
    private lateinit var season: Season

    fun displayEpisodesToWatch(season: Season) {
        this.season = season
        section.text = resources.getString(R.string.tvs_season_number, season.seasonNumber)
        seasonBtnText.text = resources.getString(R.string.all_season_number, season.seasonNumber)
        episodesCount.text = season.episodeTotal.toString()

        // The transition starts before the container is cleared, so bounds animate from the old
        // rows to the new ones.
        TransitionManager.beginDelayedTransition(episodeContainer, ChangeBounds())
        episodeContainer.removeAllViews()
        addEpisodesToContainer()

        seasonBtn.setOnClickListener { EventBus.getDefault().post(SeasonArgs(season)) }
    }

    fun updateEpisode(episode: Episode) {
        // Swaps in the new copy of the episode with the same id so the window is recomputed from
        // its check state. An id not in the season changes nothing, and season.episodes must be a
        // mutable list.
        season.episodes.find { it.id == episode.id }?.run {
            season.episodes.indexOf(this).takeIf { it != -1 }?.apply {
                season.episodes[this] = episode

                TransitionManager.beginDelayedTransition(episodeContainer, ChangeBounds())
                episodeContainer.removeAllViews()
                addEpisodesToContainer()
            }
        }
    }

    @Suppress("LocalVariableName")
    private fun addEpisodesToContainer() {
        // Index just before the first unchecked episode, which keeps the last checked one in view.
        // For example, with index 4 first unchecked this is 3. If every episode is checked,
        // indexOfFirst gives -1 and this becomes -2.
        var FIRST_EPISODE_TO_WATCH = season.episodes.indexOfFirst { !it.isEpisodeChecked } - 1
        // A value of 0 or below occurs when the first or second episode is unchecked, or when none
        // are unchecked. All of these fall to showing the first five episodes.
        when (FIRST_EPISODE_TO_WATCH > 0) {
            true -> {
                val episodeTotal = season.episodes.size
                // Near the season's end the window is pinned to the tail. With 10 episodes a start
                // of 7 lies in 5..10, so indices 5 to 9 are shown.
                when (FIRST_EPISODE_TO_WATCH) {
                    in (episodeTotal - MAX_EPISODE)..episodeTotal -> {
                        // Display last episodes of the season
                        season.episodes.takeLast(MAX_EPISODE).forEach { addEpisode(it) }
                    }
                    else -> {
                        // Display next x episodes to watch
                        (FIRST_EPISODE_TO_WATCH..episodeTotal).asSequence().filter { it < FIRST_EPISODE_TO_WATCH + MAX_EPISODE }.forEach {
                            // Otherwise five consecutive indices from the start are shown, so a
                            // start of 3 yields 3 to 7. The filter stops before episodeTotal
                            // because this branch requires a start below episodeTotal minus five.
                            addEpisode(season.episodes[it])
                        }
                    }
                }
            }
            else -> {
                // Display first episodes of the season
                season.episodes.take(MAX_EPISODE).forEach { addEpisode(it) }
            }
        }
    }

    private fun addEpisode(episode: Episode) {
        val episodeItem = EpisodeItemView(context)
        episodeItem.displayEpisode(episode)
        // Each row's transition name is its episode id.
        episodeItem.transitionName = episode.id.toString()
        episodeContainer.addView(episodeItem)
    }
}
