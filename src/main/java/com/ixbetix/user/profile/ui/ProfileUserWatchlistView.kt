/*
 * A profile section showing the user's watchlist as a horizontal movie row above four tappable
 * summary rows: watchlist, last ratings, favourite movies and comments. init builds the list, its
 * divider and the row icons. setUserWatchlist then fills the labels, counts and click targets.
 * Further watchlist pages arrive through a paging loop: the scroll listener asks the
 * WatchlistCallback for more, the host delivers the movies with updateWatchlistMovies, then calls
 * hasMore to clear the loading flag. Detaching from the window clears the callback, adapter and
 * scroll listener.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.comment.ui.UserCommentsActivity
import com.ixbetix.generic.adapter.MovieListAdapter
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.movie.filter.StarRating
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.activities.UserMoviesActivity
import com.ixbetix.movie.ui.activities.WatchlistActivity

class ProfileUserWatchlistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val watchlistContainer by bind<RecyclerView>(R.id.profile_watchlist_container)
    private val watchlistText by bind<TextView>(R.id.profile_watchlist_text)
    private val lastRatingsText by bind<TextView>(R.id.profile_last_ratings_text)
    private val favoriteMoviesText by bind<TextView>(R.id.profile_favorite_movies_text)
    private val commentsText by bind<TextView>(R.id.profile_comments_text)
    private val watchlistCount by bind<TextView>(R.id.profile_watchlist_count)
    private val watchlistButton by bind<View>(R.id.profile_watchlist)
    private val lastRatingsButton by bind<View>(R.id.profile_last_ratings)
    private val lastRatingsCount by bind<TextView>(R.id.profile_last_ratings_count)
    private val favoriteMoviesButton by bind<View>(R.id.profile_favorite_movies)
    private val favoriteMoviesCount by bind<TextView>(R.id.profile_favorite_movies_count)
    private val commentsButton by bind<View>(R.id.profile_comments)
    private val commentsCount by bind<TextView>(R.id.profile_comments_count)

    /**
     * Starts with an empty list and is only refilled through updateMovieList, from either
     * setUserWatchlist or updateWatchlistMovies.
     */
    private val moviesRowViewAdapter: MovieListAdapter
    /**
     * Nullable so that loading more does nothing before setCallback is called or after the view is
     * detached.
     */
    private var callback: WatchlistCallback? = null

    /**
     * Sets loading after asking the host for the next page, and only hasMore sets it back to
     * false, so each load-more request must be answered with a hasMore call.
     */
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(SIZE) {
        override fun onLoadMore() {
            callback?.onLoadMoreWatchlist()
            loading = true
        }
    }

    init {
        inflate(context, R.layout.view_profile_user_watchlist, this)
        orientation = VERTICAL

        // Horizontal and not reversed, so the watchlist scrolls sideways from the start.
        watchlistContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        watchlistContainer.setHasFixedSize(true)

        val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.list_movie_row_horizontal_divider, context.theme)
        // The non-null assertion throws during construction if the divider drawable cannot be
        // resolved.
        divider.setDrawable(dividerDrawable!!)

        watchlistContainer.addItemDecoration(divider)

        moviesRowViewAdapter = MovieListAdapter(
            arrayListOf(),
            ResourcesCompat.getColor(resources, R.color.tuatura, context.theme),
            MovieActivity.TYPE_MOVIES_LIST,
            true
        )
        watchlistContainer.adapter = moviesRowViewAdapter
        watchlistContainer.addOnScrollListener(scrollListener)

        displayCompoundDrawables(context)
    }

    /**
     * Drops the host reference and the list wiring before the superclass runs, so a detached view
     * no longer reaches the callback through scrolling.
     */
    override fun onDetachedFromWindow() {
        callback = null
        watchlistContainer.adapter = null
        watchlistContainer.removeOnScrollListener(scrollListener)
        super.onDetachedFromWindow()
    }

    private fun displayCompoundDrawables(context: Context) {
        val wl = getCompatDrawable(context, R.drawable.ic_added_list_silvergrey_24dp)
        val lr = getCompatDrawable(context, R.drawable.ic_bestratng_silvergrey_24dp)
        val fm = getCompatDrawable(context, R.drawable.ic_heart_silvergrey_24dp)
        val c = getCompatDrawable(context, R.drawable.ic_comments_silvergrey_24dp)
        watchlistText.setCompoundDrawablesRelativeWithIntrinsicBounds(wl, null, null, null)
        lastRatingsText.setCompoundDrawablesRelativeWithIntrinsicBounds(lr, null, null, null)
        favoriteMoviesText.setCompoundDrawablesRelativeWithIntrinsicBounds(fm, null, null, null)
        commentsText.setCompoundDrawablesRelativeWithIntrinsicBounds(c, null, null, null)
    }

    /**
     * A null user returns before anything is touched, leaving the earlier labels, counts and click
     * listeners in place.
     */
    fun setUserWatchlist(user: User?, userStats: UserStats?, watchlist: List<Movie>, isMe: Boolean) {
        if (user == null) return

        // Hides the row entirely for an empty watchlist, while the summary rows below stay
        // visible.
        watchlistContainer.visibility = if (!watchlist.isEmpty()) VISIBLE else GONE
        moviesRowViewAdapter.updateMovieList(watchlist)

        watchlistText.setText(if (isMe) R.string.all_watchlist_me else R.string.all_watchlist_other)
        lastRatingsText.setText(if (isMe) R.string.all_last_ratings_me else R.string.all_last_ratings_other)
        favoriteMoviesText.setText(if (isMe) R.string.all_favorite_movies_me else R.string.all_favorite_movies_other)
        commentsText.setText(if (isMe) R.string.all_comments_me else R.string.all_comments_other)

        // With null stats, the four counts keep whatever text they had before.
        userStats?.let {
            watchlistCount.text = it.watchlistCount.toString()
            lastRatingsCount.text = it.ratingCount.toString()
            favoriteMoviesCount.text = it.bestMoviesCount.toString()
            commentsCount.text = it.criticsCount.toString()
        }

        // Each row opens its screen only when the matching count on User is above zero; for
        // example, a watchListCount of 0 makes the tap do nothing. The displayed numbers come from
        // UserStats instead, so the shown count and the click rule can disagree.
        watchlistButton.setOnClickListener{
            if (user.watchListCount > 0) {
                context?.startActivity(WatchlistActivity.createIntent(context, user))
            }
        }
        lastRatingsButton.setOnClickListener{
            if (user.ratingCount > 0) {
                context.startActivity(UserMoviesActivity.createIntent(context, user))
            }
        }
        favoriteMoviesButton.setOnClickListener{
            if (user.bestMoviesCount > 0) {
                // Opens the user's movies filtered to five-star ratings, so this row matches
                // bestMoviesCount.
                context.startActivity(UserMoviesActivity.createFilteredMoviesIntent(context, user, StarRating.five))
            }
        }
        commentsButton.setOnClickListener{
            // Unlike the other rows, this one is gated on UserStats, so null stats or a
            // criticsCount of 0 disables the tap.
            if (userStats?.criticsCount?.let { it > 0 } == true) {
                context.startActivity(UserCommentsActivity.createIntent(context, user))
            }
        }
    }

    /**
     * Replaces the adapter's movies without changing the row's visibility, so an empty first page
     * stays hidden even after movies arrive here.
     */
    fun updateWatchlistMovies(watchlistMovies: List<Movie>) {
        moviesRowViewAdapter.updateMovieList(watchlistMovies)
    }

    interface WatchlistCallback {
        fun onLoadMoreWatchlist()
    }

    fun setCallback(callback: WatchlistCallback) {
        this.callback = callback
    }

    /**
     * Call this after each page is delivered; it records whether more pages exist and re-enables
     * loading.
     */
    fun hasMore(hasMore: Boolean) {
        scrollListener.hasMore = hasMore
        scrollListener.loading = false
    }

    companion object {
        /**
         * Passed to the EndlessScrollListener constructor.
         */
        private const val SIZE = 20
    }
}
