/*
 * Shows a movie's synopsis and a short preview of its upcoming showtimes, with buttons that open
 * the movie details and full showtimes screens. Callers pass the movie to setMovie, then call
 * either setShowtimes with the time strings or setEmptyShowtimes with a message. Showtimes fill up
 * to two rows of five time labels, and the block title depends on whether a location or a
 * logged-in user is present. Tapping the empty message asks the host, through the registered
 * RefreshCallback, to refresh its location; the callback is dropped when the view detaches.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.theater.UpcomingShowtimes
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.inflate
import com.ixbetix.movie.ui.activities.MovieDetailsActivity
import com.ixbetix.theater.ui.MovieShowtimesActivity
import java.text.SimpleDateFormat
import java.util.Locale

class MovieSynopsisShowtimesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Host hook fired only when the empty-showtimes message is tapped.
     */
    interface RefreshCallback {

        fun onRefreshLocation()

    }

    private val synopsis: TextView by bind(R.id.movie_synopsis)
    private val empty: TextView by bind(R.id.movie_showtimes_empty)
    private val showtimesCard: LinearLayout by bind(R.id.movie_showtimes_card)
    private val showtimesRow1: LinearLayout by bind(R.id.movie_showtimes_row1)
    private val showtimesRow2: LinearLayout by bind(R.id.movie_showtimes_row2)
    private val showtimeTitle: TextView by bind(R.id.movie_showtimes_title)
    private val movieDetails: Button by bind(R.id.movie_details_button)
    private val showtimesDetails: View by bind(R.id.movie_showtimes_button)

    /**
     * Held until detach, so taps after that point reach no host.
     */
    private var callback: RefreshCallback? = null

    init {
        orientation = LinearLayout.VERTICAL
        // Inflation has to happen before movieDetails is touched below, since the button comes
        // from this layout.
        LinearLayout.inflate(context, R.layout.view_movie_synopsis, this)

        movieDetails.setCompoundDrawablesRelativeWithIntrinsicBounds(
            context.getCompatDrawable(R.drawable.ic_details),
            null,
            null,
            null
        )
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    /**
     * A null movie changes nothing, leaving any earlier text and listeners in place.
     */
    fun setMovie(movie: Movie?) {
        movie?.let {
            // A null or blank synopsis is replaced by a fixed unavailable message.
            synopsis.text = if (movie.synopsis.isNullOrBlank()) context.getString(R.string.movie_synopsis_unavailable) else movie.synopsis
            showtimesCard.visibility = if (movie.hasShowtimes) View.VISIBLE else View.GONE
            synopsis.setOnClickListener { onMovieDetails(movie) }
            movieDetails.setOnClickListener { onMovieDetails(movie) }
            showtimesDetails.setOnClickListener { onShowMoreShowtimes(movie) }
        }
    }

    /**
     * Both rows are emptied first, so repeated calls replace the labels instead of adding to them;
     * a null list leaves row one visible but empty.
     */
    fun setShowtimes(showtimes: UpcomingShowtimes, location: Location?) {
        val showtimeList = showtimes.showtimes ?: emptyList()
        showtimesRow1.removeAllViews()
        showtimesRow2.removeAllViews()

        // At most ten entries: five per row, the tenth shown as an ellipsis
        showtimeList.take(10).forEachIndexed { index, showtime ->
            val view = inflate(R.layout.view_upcoming_showtime) as TextView

            // Weight 1 on every label makes them share the row width equally.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)

            view.layoutParams = params
            view.gravity = Gravity.CENTER

            // Times must carry a numeric zone offset; any parse failure is logged and the label
            // shows "--".
            val date = try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE).parse(showtime)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (date != null) {
                // The ellipsis only replaces index 9 when that time parses; an unparseable tenth
                // entry still shows "--".
                view.text = if (index == 9) "  ...   " else SimpleDateFormat("HH':'mm", Locale.FRANCE).format(date)
            } else {
                view.text = "--"
            }

            // With seven times, indices 0 to 4 go to row one and 5 and 6 to row two.
            if (index < 5) {
                showtimesRow1.addView(view)
            } else if (index < 10) {
                showtimesRow2.addView(view)
            }
        }

        showtimesRow1.visibility = View.VISIBLE
        // Uses the full list size, so six or more times show row two, even with only one label in
        // it.
        showtimesRow2.visibility = if (showtimeList.size > 5) View.VISIBLE else View.GONE

        empty.visibility = View.GONE

        // Title priority: a known location wins, then a logged-in user, otherwise the generic
        // coming title.
        if (location != null) {
            showtimeTitle.setText(R.string.showtimes_block_near_title)
        } else {
            if (IxbetixApi.getInstance().user != null) {
                showtimeTitle.setText(R.string.showtimes_block_theaters_title)
            } else {
                showtimeTitle.setText(R.string.showtimes_block_coming_title)
            }
        }

        empty.setOnClickListener { onRefreshShowtimes() }
    }

    /**
     * The title is coloured, and a non-blank error is added in bold on a new line; the showtime
     * rows are left as they were.
     */
    fun setEmptyShowtimes(title: String, errorMessage: String?) {
        val builder = StyledTextBuilder()
        builder.appendColor(title, ResourcesCompat.getColor(resources, R.color.tuatura, null))
        if (!errorMessage.isNullOrBlank()) {
            builder.appendLine()
            builder.appendBold(errorMessage)
        }

        empty.text = builder

        empty.visibility = View.VISIBLE
        empty.setOnClickListener { onRefreshShowtimes() }
    }

    fun setCallback(callback: RefreshCallback) {
        this.callback = callback
    }

    private fun onMovieDetails(movie: Movie) {
        context?.let {
            it.startActivity(MovieDetailsActivity.createIntent(it, movie))
        }
    }

    private fun onShowMoreShowtimes(movie: Movie) {
        context?.let {
            it.startActivity(MovieShowtimesActivity.createIntent(it, movie))
        }
    }

    /**
     * Does nothing if no callback was set or the view has detached.
     */
    private fun onRefreshShowtimes() {
        callback?.onRefreshLocation()
    }
}
