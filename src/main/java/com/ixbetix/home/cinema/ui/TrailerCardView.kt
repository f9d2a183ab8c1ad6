/*
 * Binds one trailer to a carousel card: a screen-wide, gradient-faded cover that scrolls with
 * parallax, the movie title and a release line. setTrailer does all the binding and wires both
 * click targets. Those targets post OpenPlayerEvent or OpenMovieEvent on the default EventBus
 * through small helpers that drop a null movie. The owner supplies the parallax style separately
 * through setParallaxStyle, so a single style object can drive many cards.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.events.OpenPlayerEvent
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.widgets.ScrollParallaxImageView
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.movie.ui.activities.MovieActivity
import org.greenrobot.eventbus.EventBus

class TrailerCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val cover: ScrollParallaxImageView by bind(R.id.home_trailer_cover)
    private val title: TextView by bind(R.id.home_trailer_title)
    private val releaseDate: TextView by bind(R.id.home_trailer_release)
    private val homeTrailerBtn: View by bind(R.id.home_trailer_button)
    private val homeTrailerTitle: View by bind(R.id.home_trailer_title)

    init {
        inflate(context, R.layout.view_home_trailer, this)
    }

    fun setTrailer(trailer: Video?) {
        if (trailer == null) return
        // Returning here leaves the card empty and without click listeners, so nothing can be
        // posted for a missing movie.
        val movie = trailer.movie ?: return

        val width = getScreenWidth(context)

        val poster: String
        if (movie.covers.orEmpty().isNotEmpty()) {
            poster = IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, width)
        } else {
            poster = IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(width, movie.id)
        }

        // The request is sized to the screen width and to the card height plus a fifth, truncated:
        // a 400 px homeTrailerHeight asks for 480 px. CenterCrop fills that box before the
        // gradient is applied.
        ImageLoader.with(this).load(poster).override(width, (context.resources.getDimensionPixelSize(R.dimen.homeTrailerHeight) * 1.2).toInt()).transform(CenterCrop(),
                ComplexGradientTransformation("homeTrailerView()", intArrayOf(
                        Color.parseColor("#14141a"),
                        Color.parseColor("#fc14141a"),
                        Color.parseColor("#ef14141a"),
                        Color.parseColor("#a014141a"),
                        Color.parseColor("#0014141a")
                ), floatArrayOf(0f, 0.15f, 0.30f, 0.65f, 1.0f), 0.5f, 1f, 0f)
        ).transition(DrawableTransitionOptions.withCrossFade()).into(cover)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored boolean, false when it was never set, is passed straight to getOriginalTitle
        // to choose which title is shown.
        title.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))

        val released = movie.releaseDate

        // Null or blank dates read as coming soon. Otherwise a negative releasedYear() gives the
        // unknown text, and any other year fills in_theater with convertDate().
        if (released.isNullOrBlank()) {
            releaseDate.text = context.getString(R.string.coming_soon_movie)
        } else {
            releaseDate.text = if (movie.releasedYear() < 0) context.getString(R.string.unknown_release) else context.getString(R.string.in_theater, movie.convertDate())
        }
        // Both lambdas read trailer.movie again when clicked, which is why the helpers repeat the
        // null check.
        homeTrailerBtn.setOnClickListener { playTrailer(trailer.movie) }
        homeTrailerTitle.setOnClickListener { displayMovie(trailer.movie) }
    }

    fun setParallaxStyle(movingStyle: ScrollParallaxImageView.ParallaxStyle) {
        cover.setParallaxStyles(movingStyle)
    }

    private fun playTrailer(movie: Movie?) {
        if (movie == null) return
        EventBus.getDefault().post(OpenPlayerEvent(movie))
    }

    private fun displayMovie(movie: Movie?) {
        if (movie == null) return
        EventBus.getDefault().post(OpenMovieEvent(movie, MovieActivity.TYPE_MOVIES_SINGLE))
    }
}
