/*
 * Shows a cover, a poster and a title for one movie, and turns touches on its root view into a
 * press animation plus a playTrailer request. setTrailer loads both images through ImageLoader,
 * picks the title form from a default shared preference and installs a touch listener that
 * captures the movie. onPlayTrailer keeps rect and isOutsideBounds across the events of one
 * gesture. The callback is set from outside with setCallback and cleared when the view leaves the
 * window.
 */
package com.ixbetix.trailer.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.ViewUtils2

class NextTrailerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val cover: ImageView by ViewUtils2.bind(this, R.id.next_trailer_cover)
    private val poster: ImageView by ViewUtils2.bind(this, R.id.next_trailer_poster)
    private val movieTitle: TextView by ViewUtils2.bind(this, R.id.next_trailer_title)
    private val root: View by ViewUtils2.bind(this, R.id.next_trailer_root)
    /**
     * Set once a drag leaves the pressed bounds; it blocks playTrailer on the following ACTION_UP
     * and is reset on ACTION_DOWN and after ACTION_UP.
     */
    private var isOutsideBounds = false
    private var callback: TrailerView.PlayTrailerCallback? = null
    /**
     * Bounds of the touched view in its parent's coordinates, captured on ACTION_DOWN and read on
     * ACTION_MOVE; being lateinit, it holds no value before the first down event.
     */
    private lateinit var rect: Rect

    init {
        // Inflates the layout into this FrameLayout itself, which supplies the views with the ids
        // the fields above are bound to.
        inflate(context, R.layout.view_next_trailer, this)
    }

    override fun onDetachedFromWindow() {
        // Cleared on detach, so an ACTION_UP arriving after this point calls nothing through
        // callback?.playTrailer.
        callback = null
        super.onDetachedFromWindow()
    }

    fun setCallback(callback: TrailerView.PlayTrailerCallback) {
        this.callback = callback
    }

    fun setTrailer(movie: Movie) {
        // Prefers the first entry of covers at 250 dp in pixels; when covers is null or empty it
        // falls back to the movie image URL, the same one the poster loads.
        val movieCoverUrl =
                if ((movie.covers ?: emptyList()).isNotEmpty()) IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, ViewUtils2.px(this, 250.0))
                else IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(ViewUtils2.px(this, 250.0), movie.id)
        ImageLoader.with(context)
                .load(movieCoverUrl)
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .transform(CenterCrop(), GradientTransformation("TrailerCover", Color.TRANSPARENT, Color.parseColor("#B3000000"), 0.5f, 0.5f, 0f, 1f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover)

        ImageLoader.with(this@NextTrailerView.context)
                .load(IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(ViewUtils2.px(this, 250.0), movie.id))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .transform(CenterCrop(), RoundedCorners(ViewUtils2.px(this, 4.0)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(poster)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored boolean, false when the key was never written, is passed to getOriginalTitle
        // to choose which title text is shown.
        movieTitle.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))

        // Replaced on every setTrailer call, so touches always act on the most recently bound
        // movie.
        root.setOnTouchListener { view, motionEvent -> onPlayTrailer(movie, view, motionEvent) }
    }

    /**
     * Always returns true to consume the whole gesture, so the root keeps receiving MOVE and UP
     * events after DOWN.
     */
    private fun onPlayTrailer(movie: Movie, view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // These bounds are in parent coordinates, which is why ACTION_MOVE adds view.left
                // and view.top to the view-local x and y; a view at left 10, top 40 touched at x
                // 5, y 5 checks point (15, 45).
                rect = Rect(view.left, view.top, view.right, view.bottom)
                isOutsideBounds = false
                view.animate()
                        .setDuration(200)
                        .alpha(0.8f)
                        .scaleX(0.95f)
                        .scaleY(0.95f)
                        .withLayer()
                        .setInterpolator(DecelerateInterpolator())
            }
            // Once outside, the flag stays set even if the finger comes back; the restore
            // animation is started again on every move that lands outside.
            MotionEvent.ACTION_MOVE -> if (!rect.contains(view.left + motionEvent.x.toInt(), view.top + motionEvent.y.toInt())) {
                isOutsideBounds = true
                view.animate()
                        .setDuration(200)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .withLayer()
                        .setInterpolator(DecelerateInterpolator())
            }
            // Cancel only restores the look; no trailer is played, and the flag is left for the
            // next ACTION_DOWN to reset.
            MotionEvent.ACTION_CANCEL -> view.animate()
                    .setDuration(200)
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .withLayer()
                    .setInterpolator(DecelerateInterpolator())
            MotionEvent.ACTION_UP -> {
                view.animate()
                        .setDuration(200)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .withLayer()
                        .setInterpolator(DecelerateInterpolator())
                // Plays only when the finger never left the bounds and the movie reports that it
                // has trailers.
                if (!isOutsideBounds && movie.hasTrailers) {
                    callback?.playTrailer(movie, view)
                }
                if (isOutsideBounds) isOutsideBounds = false
            }
            else -> {
            }
        }
        return true
    }
}
