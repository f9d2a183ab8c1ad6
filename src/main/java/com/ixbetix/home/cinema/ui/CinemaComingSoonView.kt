/*
 * Builds the coming-soon section: it inflates its layout into this vertical LinearLayout and shows
 * movies in a horizontal row with dividers. setMovies replaces the row's adapter on each call, and
 * detaching drops the adapter, so the row is empty until the owner calls setMovies again. Two text
 * links get leading icons, and tapping one opens GenericMovieListActivity with a numeric list type
 * and a title.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.adapter.MovieListAdapter
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.movie.ui.activities.GenericMovieListActivity
import com.ixbetix.movie.ui.activities.MovieActivity

class CinemaComingSoonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The bind delegate is queried on every access, and init reads these views only after inflate
     * has added the layout's children.
     */
    private val nextWeekContainer: RecyclerView by ViewUtils2.bind(this, R.id.nextweek_container)
    private val allMovies: TextView by ViewUtils2.bind(this, R.id.all_movies_coming_text)
    private val mostAnticipated: TextView by ViewUtils2.bind(this, R.id.most_anticipated_text)

    init {
        // This attaches the layout as children of this view, which the bound fields need before
        // they are used below.
        inflate(context, R.layout.view_coming_soon_movies, this)

        orientation = LinearLayout.VERTICAL
        val icCalendar = ViewUtils2.getCompatDrawable(context, R.drawable.ic_calendar_silvergrey_24dp)
        val icTrending = ViewUtils2.getCompatDrawable(context, R.drawable.ic_trending_silvergrey_24dp)

        // Set start drawables
        allMovies.apply {
            // A relative start drawable lands on the left or right depending on layout direction.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    icCalendar,
                    null,
                    null,
                    null)
        }
        mostAnticipated.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    icTrending,
                    null,
                    null,
                    null)
        }

        nextWeekContainer.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // setHasFixedSize tells RecyclerView that adapter changes won't change its own size,
            // so it can skip a relayout.
            setHasFixedSize(true)

            val divider = DividerItemDecoration(context,
                    LinearLayoutManager.HORIZONTAL)
            val drawForDividers = ResourcesCompat.getDrawable(resources,
                    R.drawable.list_movie_row_horizontal_divider,
                    context.theme)

            // This throws if the divider drawable resource can't be resolved for the current
            // theme.
            divider.setDrawable(drawForDividers!!)
            addItemDecoration(divider)
        }

        allMovies.apply {
            setOnClickListener {
                onDisplayMovieDetails()
            }
        }
        mostAnticipated.apply {
            setOnClickListener {
                onDisplayShowtimes()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching the adapter lets the RecyclerView release its item views. A reattached view
        // shows nothing until setMovies is called again.
        nextWeekContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun setMovies(nextWeek: List<Movie>) {
        // Each call creates a new adapter for the full list instead of updating the existing one.
        nextWeekContainer.adapter = MovieListAdapter(nextWeek, -1, MovieActivity.TYPE_MOVIES_COMING_SOON_POPULAR)
    }

    private fun onDisplayMovieDetails() {
        context?.apply {
            // Inside apply, getString runs on the Context. The numbers 1 and 3 below pick which
            // list GenericMovieListActivity shows.
            startActivity(GenericMovieListActivity.createIntent(context,
                    1, getString(R.string.menu_commingsoon)))
        }
    }

    private fun onDisplayShowtimes() {
        context?.apply {
            startActivity(GenericMovieListActivity.createIntent(context,
                    3, getString(R.string.menu_comingsoon_popular)))
        }
    }
}
