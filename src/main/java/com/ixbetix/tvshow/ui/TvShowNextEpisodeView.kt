/*
 * Shows the next episode to watch or, when there is none, a message chosen by the show's tvStatus.
 * setNextEpisode binds the texts and wires two taps to the default EventBus: the check button
 * marks the episode seen and posts ToggleEpisodeCheck, and the row posts EpisodeArgs. A tapped
 * button stays disabled until enableCheckButton runs again; setNoEpisode hides the button and
 * drops the row tap.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixbetix.R
import com.ixbetix.api.models.movie.Channel
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.utils.bind
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import org.greenrobot.eventbus.EventBus

/**
 * The next episode the user has to watch, with a button to mark it seen.
 */
class TvShowNextEpisodeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs) {

    private val title by bind<TextView>(R.id.tvs_next_episode_title)
    private val info by bind<TextView>(R.id.tvs_next_episode_info)
    private val checkBtn by bind<ImageButton>(R.id.tvs_next_episode_check_btn)

    init {
        inflate(context, R.layout.view_tv_show_next_episode, this)
    }

    fun setNextEpisode(episode: Episode, channel: Channel?) {
        // A null title becomes an empty string in the formatted text.
        title.text = context.getString(R.string.tvs_next_episode_title, episode.episodeCode, episode.title ?: "")
        // A null or blank channel name leaves only the date; otherwise the date and the channel
        // name fill the format string.
        info.text = if (channel?.name.isNullOrBlank()) episode.convertDate() else context.getString(R.string.tvs_next_episode_info, episode.convertDate(), channel?.name)
        checkBtn.visibility = if (episode.isComingSoon) View.GONE else View.VISIBLE
        enableCheckButton()

        // The episode is marked seen before posting, so the event carries the new state.
        checkBtn.setOnClickListener {
            checkBtn.isEnabled = false
            episode.check(true)
            EventBus.getDefault().post(ToggleEpisodeCheck(episode, true))
        }
        setOnClickListener { EventBus.getDefault().post(EpisodeArgs(episode)) }
    }

    fun setNoEpisode(tvShow: TvShow) {
        title.setText(if (tvShow.tvStatus) R.string.tvs_unkown_next_episode else R.string.tvs_no_next_episode)
        info.text = ""
        checkBtn.visibility = View.GONE
        // Without this the row would still post the EpisodeArgs of the last bound episode.
        setOnClickListener(null)
    }

    fun enableCheckButton() {
        checkBtn.isEnabled = true
    }
}
