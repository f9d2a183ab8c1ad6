/*
 * Shows one episode's details inside a ConstraintLayout that inflates view_episode_info into
 * itself when it is built. setEpisodeInfo reads an Episode once and fills the season header,
 * poster, optional original title, synopsis, episode numbers, release date and runtime. It uses
 * resource strings and fallbacks for missing data. It also installs a tap handler that collapses
 * or expands the synopsis. The bound child views come from the inflated layout, so setEpisodeInfo
 * is meant to run only after construction has finished.
 */
package com.ixbetix.episode.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.px

class EpisodeInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val seasonPoster by bind<ImageView>(R.id.episode_info_poster)
  private val seasonDetails by bind<TextView>(R.id.episode_info_season_details)
  private val episodeOriginalTitle by bind<TextView>(R.id.episode_info_original_title)
  private val episodeSynopsis by bind<TextView>(R.id.episode_info_synopsis)
  private val episodeDetails by bind<TextView>(R.id.episode_info_details_text)
  private val episodeRelease by bind<TextView>(R.id.episode_info_date_text)
  private val episodeRuntime by bind<TextView>(R.id.episode_info_runtime_text)

  private val posterWidth by bindDimen(R.dimen.episodeInfoPosterWidth)
  private val posterHeight by bindDimen(R.dimen.episodeInfoPosterHeight)

  init {
    inflate(context, R.layout.view_episode_info, this)
  }

  fun setEpisodeInfo(episode: Episode) {
    // Turning on the CHANGING transition animates size changes inside this layout, such as the
    // synopsis growing or shrinking when tapped.
    layoutTransition = LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }

    seasonDetails.text = StyledTextBuilder().apply {
      appendBold(resources.getString(R.string.tvs_season_number, episode.seasonNumber))
      appendLine()
      append(episode.tvShowTitle)
    }

    // The poster is requested at posterWidth and resized to posterWidth by posterHeight. It is
    // then center-cropped before its corners are rounded. Placeholder and error use the same
    // drawable, so a failed load looks the same as one still loading.
    ImageLoader.with(context)
      .load(IxbetixApi.getInstance().imageBuilder.getTvShowImageUrl(posterWidth, episode.tvShowId))
      .override(posterWidth, posterHeight)
      .transform(CenterCrop(), RoundedCorners(px(4.0)))
      .placeholder(R.drawable.default_rounded_poster)
      .error(R.drawable.default_rounded_poster)
      .transition(withCrossFade())
      .into(seasonPoster)

    // The original title is shown only when the episode marks it as different and it has visible
    // text. Its text is still set below when it stays hidden.
    episodeOriginalTitle.visibility =
      if (episode.isOriginalTitleDifferent && !episode.originalTitle.isNullOrBlank()) View.VISIBLE else View.GONE
    episodeOriginalTitle.text = resources.getString(R.string.episode_original_title, episode.originalTitle)
    // A null or blank synopsis falls back to the movie "unavailable" string.
    episodeSynopsis.text = if (episode.synopsis.isNullOrBlank()) {
      resources.getString(R.string.movie_synopsis_unavailable)
    } else {
      episode.synopsis
    }

    episodeDetails.text = resources.getString(R.string.episode_season_numbers, episode.seasonNumber, episode.episodeNumber)
    // A null or blank converted date is shown as the "coming soon" string.
    episodeRelease.text = episode.convertDate().let {
      if (it.isNullOrBlank()) {
        resources.getString(R.string.coming_soon_movie)
      } else {
        it
      }
    }
    episodeRuntime.text = resources.getString(R.string.episode_runtime_min, episode.runtime)

    // Tapping the synopsis toggles between the collapsed and the expanded text
    episodeSynopsis.setOnClickListener {
      // If the view reports five or fewer lines it becomes unlimited, and otherwise it is capped
      // back to five. A three-line synopsis therefore shows no visible change when tapped.
      episodeSynopsis.maxLines = if (episodeSynopsis.lineCount <= MAX_LINES) Integer.MAX_VALUE else MAX_LINES
    }
  }

  companion object {
    /**
     * Line cap for the collapsed synopsis.
     */
    private const val MAX_LINES = 5
  }
}
