/*
 * Lets the user rate an episode or mark it as watched, and sends those actions out as EventBus
 * events. setRating draws the current state from an Episode: the caption, stars, delete link and
 * check button. It then replaces all three listeners with new ones that hold that episode. Apart
 * from nudging a zero star rating up to half a star, the listeners change no view. They post
 * EpisodeRatingEvent or ToggleEpisodeCheck, and the view changes only when setRating runs again.
 */
package com.ixbetix.episode.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.generic.utils.animateCompoundDrawable
import com.ixbetix.generic.utils.animateTextColor
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.views.SmartRatingBar
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import org.greenrobot.eventbus.EventBus

class EpisodeRateView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs) {

  private val rateCaption by bind<TextView>(R.id.episode_modify_rating_text)
  private val rating by bind<SmartRatingBar>(R.id.episode_rating_bar)
  private val episodeCheck by bind<Button>(R.id.episode_check_btn)
  private val deleteBtn by bind<TextView>(R.id.episode_rating_delete)

  init {
    inflate(context, R.layout.view_episode_rate, this)
  }

  fun setRating(episode: Episode) {

    // A userRating of 0f means unrated. A rated episode gets the "change rating" caption, a
    // checked but unrated one gets "give rating", and one that is neither gets the check prompt.
    if (episode.isEpisodeChecked || episode.userRating != 0f) {
      rateCaption.setText(if (episode.userRating != 0f) R.string.tvs_change_rating else R.string.episode_give_rating)
    } else {
      rateCaption.setText(R.string.episode_check_caption)
    }

    // This programmatic change reaches the listener with isFromUser false, so it posts no event.
    rating.rating = episode.userRating
    deleteBtn.visibility = if (episode.userRating != 0f) View.VISIBLE else View.GONE
    updateEpisodeCheck(episode.isEpisodeChecked)
    episodeCheck.animateCompoundDrawable()

    // Listeners are replaced on every call so they always hold the episode last passed in.
    rating.onRatingBarChangeListener = RatingChangeListener(episode)
    deleteBtn.setOnClickListener(DeleteClickListener(episode))
    episodeCheck.setOnClickListener(CheckClickListener(episode))
  }

  /**
   * Swaps text, background and start drawable for the checked or unchecked state. The text color
   * animates from the previous state's color to the new one, for example from tuatura to white
   * when checking.
   */
  private fun updateEpisodeCheck(isChecked: Boolean) {
    val whiteColor = ResourcesCompat.getColor(resources, R.color.white, context.theme)
    val tuaturaColor = ResourcesCompat.getColor(resources, R.color.tuatura, context.theme)

    with(episodeCheck) {
      if (isChecked) {
        text = resources.getString(R.string.episode_checked)
        setBackgroundResource(R.drawable.btn_create_collection_blue)
        animateTextColor(tuaturaColor, whiteColor)
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.avd_subscribe_white, 0, 0, 0)
      } else {
        text = resources.getString(R.string.episode_check)
        setBackgroundResource(R.drawable.btn_subscribe)
        animateTextColor(whiteColor, tuaturaColor)
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.avd_unsubscribe_tuatura, 0, 0, 0)
      }
      animateCompoundDrawable()
    }
  }

  private class RatingChangeListener(private val episode: Episode) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, isFromUser: Boolean) {
      if (isFromUser) {
        // A user rating can't go below half a star
        if (rating == 0f) {
          ratingBar.rating = .5f
        }
        // The bar's own value is sent instead of the callback argument, so a drag to 0 posts 0.5.
        EventBus.getDefault().post(EpisodeRatingEvent(episode, ratingBar.rating))
      }
    }
  }

  private class DeleteClickListener(private val episode: Episode) : View.OnClickListener {
    override fun onClick(v: View) {
      // A rating of 0f asks for removal, matching the unrated value that setRating hides the
      // delete link for.
      EventBus.getDefault().post(EpisodeRatingEvent(episode, 0f))
    }
  }

  private class CheckClickListener(private val episode: Episode) : View.OnClickListener {
    override fun onClick(v: View) {
      // The episode object is flipped before posting, so receivers already see the new checked
      // state.
      episode.check(!episode.isEpisodeChecked)
      EventBus.getDefault().post(ToggleEpisodeCheck(episode, false))
    }
  }
}
