/*
 * Shows a movie's trailer card: a cover or poster image sized to the screen width, a duration
 * label and a play button, or a no-trailers message instead. The host calls setCallback, then
 * setTrailerData with a Movie. A tap on the play button goes through onPlayTrailer to the
 * callback, which is cleared when the view is detached from the window.
 */
package com.ixbetix.trailer.ui

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.R
import com.ixbetix.ImageLoader
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.transform.RoundedGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.px

class TrailerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives play taps. It is null until setCallback runs and again after detach, and taps then
     * do nothing.
     */
    private var callback: PlayTrailerCallback? = null
    private val trailerImage by bind<ImageView>(R.id.image_trailer_news)
    private val trailerDuration by bind<TextView>(R.id.text_trailer_movie_duration)
    private val textNoTrailers by bind<TextView>(R.id.text_no_trailers)
    private val playTrailer by bind<ImageButton>(R.id.image_play_trailer)

    init {
        inflate(context, R.layout.view_trailer_news, this)
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setCallback(callback: PlayTrailerCallback) {
        this.callback = callback
    }

    fun setTrailerData(movie: Movie) {
        val trailerWidth = getScreenWidth(context)
        // The first cover, when any exist, is requested at full screen width. Otherwise a movie
        // image is requested at half that width, for example 540 on a 1080 px screen.
        val movieImageUrl = if (movie.covers.orEmpty().isNotEmpty()) {
            IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file,
                    trailerWidth)
        } else {
            IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(trailerWidth / 2, movie.id)
        }
        ImageLoader.with(context)
                .load(movieImageUrl)
                .placeholder(R.drawable.default_rounded_poster_dark)
                .transform(
                        com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        RoundedGradientTransformation("TrailerCover",
                                Color.parseColor("#4D000000"), Color.parseColor("#4D000000"), 2f, 0f,
                                1f, px(4.0), 0))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(trailerImage)

        with(movie) {
            // The play button shows only when the trailer list is non-empty and hasTrailers is
            // set. A first trailer with no videos still gets the button but hides the duration.
            if (trailer.orEmpty().isNotEmpty() && hasTrailers) {
                if (trailer[0].videos.orEmpty().isNotEmpty()) {
                    // The duration is formatted as elapsed seconds, so 95 becomes 01:35.
                    trailerDuration.text = DateUtils.formatElapsedTime(trailer[0].videos[0].duration)
                    trailerDuration.visibility = View.VISIBLE
                } else {
                    trailerDuration.visibility = View.GONE
                }
                playTrailer.visibility = View.VISIBLE
                playTrailer.isEnabled = true
                textNoTrailers.visibility = View.GONE
            } else {
                playTrailer.visibility = View.GONE
                playTrailer.isEnabled = false
                trailerDuration.visibility = View.GONE
                textNoTrailers.visibility = View.VISIBLE
            }
            // Each call replaces the listener, so a tap acts on the movie most recently passed in.
            playTrailer.setOnClickListener { v -> onPlayTrailer(movie, v) }
        }
    }

    private fun onPlayTrailer(movie: Movie, view: View) {
        // hasTrailers is checked again here, so a tap never reaches the callback for a movie whose
        // hasTrailers is false.
        if (movie.hasTrailers) {
            callback?.playTrailer(movie, view)
        }
    }

    interface PlayTrailerCallback {
        fun playTrailer(movie: Movie, view: View)
    }
}
