/*
 * Runnable that gives the activity its next episode, updates the checked episodes in the seasons
 * view from it, then slides the next-episode view in from the right screen edge over 300 ms.
 */
package com.ixbetix.tvshow.ui

import android.view.animation.DecelerateInterpolator
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.generic.utils.ViewUtils2

internal class ShowNextEpisodeRunnable(
    private val activity: TvShowActivity,
    private val nextEpisode: Episode?
) : Runnable {

    override fun run() {

        // If activity destroyed, stop here
        if (activity.isFinishing || activity.isDestroyed)
            // This may run after the activity has started finishing, so the views are not touched
            // in that case.
            return

        // Store next episode
        activity.nextEpisode = nextEpisode

        // Update checked episodes
        nextEpisode?.let {
            // Skipped when nextEpisode is null; the activity field is still set to null above.
            activity.tvShowSeasonsView.updateCheckedEpisodes(it, false)
        }

        // Slide next episode view in from the right
        activity.tvShowNextEpisodeView.translationX = ViewUtils2.getScreenWidth(activity).toFloat()
        activity.tvShowNextEpisodeView.animate()
            .translationX(0f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .withLayer()
            .withEndAction { activity.tvShowNextEpisodeView.translationX = 0f }
    }
}
