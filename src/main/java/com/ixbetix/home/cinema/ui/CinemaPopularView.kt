/*
 * Builds the popular section: two horizontal rows, in theaters and this week, plus two text links
 * that open GenericMovieListActivity. Only the in-theaters row pages. Its EndlessScrollListener
 * calls MoreMoviesCallback.onFetchNextMoviesInTheaters, and the owner answers with
 * updateMoviesInTheaters, which clears the loading flag. Call setCallback and setMovies before the
 * user scrolls. Detaching clears the callback, the scroll listeners and both adapters, so after
 * reattaching both must be called again.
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
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.movie.ui.activities.GenericMovieListActivity
import com.ixbetix.movie.ui.activities.MovieActivity

class CinemaPopularView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Implemented by the owner to fetch the next in-theaters page when scrolling nears the end of
     * the row.
     */
    interface MoreMoviesCallback {
        fun onFetchNextMoviesInTheaters()
    }

    private val inTheatersContainer: RecyclerView by ViewUtils2.bind(this, R.id.intheaters_container)
    private val thisWeekContainer: RecyclerView by ViewUtils2.bind(this, R.id.thisweek_container)
    private val allMovies: TextView by ViewUtils2.bind(this, R.id.all_movies_text)
    private val bestRanked: TextView by ViewUtils2.bind(this, R.id.best_ranked_text)

    /**
     * Kept so that later pages can update the in-theaters adapter in place. The this-week adapter
     * is not kept.
     */
    private var adapter: MovieListAdapter? = null
    private var callback: MoreMoviesCallback? = null

    /**
     * While callback is null, a load-more event is silently dropped.
     */
    private val scrollListener = object : EndlessScrollListener(10) {
        override fun onLoadMore() {
            callback?.onFetchNextMoviesInTheaters()
        }
    }

    init {
        inflate(context, R.layout.view_popular_movies, this)

        orientation = LinearLayout.VERTICAL
        val iconAll = ViewUtils2.getCompatDrawable(context, R.drawable.ic_allmovies_silvergrey_24dp)
        val iconRanked = ViewUtils2.getCompatDrawable(context, R.drawable.ic_bestratng_silvergrey_24dp)

        allMovies.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    iconAll,
                    null,
                    null,
                    null)
        }
        bestRanked.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    iconRanked,
                    null,
                    null,
                    null)
        }

        // The this-week row gets its own decoration, built below, rather than sharing this one.
        val divider = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        val drawForDividers = ResourcesCompat.getDrawable(resources,
                R.drawable.list_movie_row_horizontal_divider,
                context.theme)

        divider.setDrawable(drawForDividers!!)

        inTheatersContainer.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            // Disabling nested scrolling keeps the horizontal row from joining a parent's nested
            // scroll.
            isNestedScrollingEnabled = false
            addItemDecoration(divider)
        }

        val dividerNow = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        val drawForDividersNow = ResourcesCompat.getDrawable(resources,
                R.drawable.list_movie_row_horizontal_divider,
                context.theme)
        dividerNow.setDrawable(drawForDividersNow!!)

        thisWeekContainer.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(dividerNow)
        }

        allMovies.apply {
            setOnClickListener {
                onDisplayAllMoviesInTheaters()
            }
        }
        bestRanked.apply {
            setOnClickListener {
                onDisplayBestRankedMovies()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing the callback and all scroll listeners means no load-more request reaches the
        // owner after detach.
        callback = null
        inTheatersContainer.clearOnScrollListeners()
        inTheatersContainer.adapter = null
        thisWeekContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun setMovies(inTheaters: List<Movie>, thisWeek: List<Movie>) {
        // The in-theaters adapter is stored so that updateMoviesInTheaters can change its list
        // later.
        adapter = MovieListAdapter(inTheaters, -1, MovieActivity.TYPE_MOVIES_IN_THEATERS_RATING)
        inTheatersContainer.adapter = adapter
        thisWeekContainer.adapter = MovieListAdapter(thisWeek, -1, MovieActivity.TYPE_MOVIES_IN_THEATERS_THIS_WEEK)
        scrollListener.apply {
            // Resets paging so that a new data set can load more again, even after
            // stopScrollListener.
            setHasMore(true)
            setLoading(false)
        }
        // Removing before adding prevents the listener from being registered twice when setMovies
        // is called repeatedly.
        inTheatersContainer.removeOnScrollListener(scrollListener)
        inTheatersContainer.addOnScrollListener(scrollListener)
    }

    fun updateMoviesInTheaters(moviesInTheater: List<Movie>) {
        // Clearing the loading flag first lets the next scroll near the end request another page.
        scrollListener.setLoading(false)
        // This does nothing if setMovies has not created the adapter yet.
        adapter?.updateMovieList(moviesInTheater)
    }

    fun setCallback(callback: MoreMoviesCallback) {
        this.callback = callback
    }

    fun stopScrollListener() {
        // Marks that no more pages exist. The next setMovies sets this back to true.
        scrollListener.setHasMore(false)
    }

    private fun onDisplayAllMoviesInTheaters() {
        context?.apply {
            // The numbers 0 and 2 here pick which list GenericMovieListActivity shows. Each link
            // passes a matching title string.
            startActivity(GenericMovieListActivity.createIntent(context,
                    0, getString(R.string.menu_intheaters)))
        }
    }

    private fun onDisplayBestRankedMovies() {
        context?.apply {
            startActivity(GenericMovieListActivity.createIntent(context,
                    2, getString(R.string.menu_intheaters_rating)))
        }
    }
}
