/*
 * Feeds a movie list into a RecyclerView, where each position shows a small tile, a primary row, a
 * large primary row or a single section header. getItemViewType picks the view from the two
 * position lists and sectionPosition, and onCreateViewHolder builds the matching view.
 * onBindViewHolder maps the adapter position back to a movie index, skipping the header row.
 * Clicks go to the callback set through setMovieCallback or, without one, to the holder, which
 * posts an OpenMovieEvent on EventBus. None of the methods that change the lists or positions
 * calls a notify method.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.utils.VerticalMovingStyle
import com.ixbetix.generic.views.TwoTextSectionView
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.views.MovieTileView
import com.ixbetix.movie.ui.views.PrimaryMovieLargeView
import com.ixbetix.movie.ui.views.PrimaryMovieView
import org.greenrobot.eventbus.EventBus

/**
 * mType goes to every holder for OpenMovieEvent, and TYPE_MOVIES_DISCOVER sets the last flag of setMovie on
 * primary rows.
 */
class MovieAdapter(private val mType: Int, private val mIsOnTv: Boolean) : RecyclerView.Adapter<MovieAdapter.MovieViewHolder>() {
    /**
     * Public, so callers can read or edit it directly; indices here do not count the header row.
     */
    val movies: MutableList<Movie>
    /**
     * Adapter position of the section header, where -1 means no header. Only a value above 0 adds
     * a row in getItemCount and shifts binding.
     */
    private var sectionPosition: Int = 0

    /**
     * Adapter positions, not movie indices, that render as PrimaryMovieView. This list is checked
     * before the large list, so a position in both shows the smaller view.
     */
    private val primaryMoviePositions: MutableList<Int>

    private val primaryMovieLargePositions: MutableList<Int>
    private var movieItemCallback: MovieClickListener? = null
    private var numberOfItemsAfterSection: Int = 0
    private val verticalMovingStyle: VerticalMovingStyle

    init {
        this.movies = ArrayList()
        this.sectionPosition = -1
        this.primaryMoviePositions = ArrayList()
        this.primaryMovieLargePositions = ArrayList()
        this.verticalMovingStyle = VerticalMovingStyle()
    }

    /**
     * Click target used for a row whenever no external callback has been set.
     */
    class MovieViewHolder(itemView: View, private val mListType: Int) : RecyclerView.ViewHolder(itemView), MovieClickListener {


        override fun onMovieClicked(movie: Movie) {
            EventBus.getDefault().post(OpenMovieEvent(movie, mListType))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val viewHolder: MovieViewHolder
        when (viewType) {
            PRIMARY_MOVIE -> viewHolder = MovieViewHolder(PrimaryMovieView(parent.context), mType)
            PRIMARY_MOVIE_LARGE -> viewHolder = MovieViewHolder(PrimaryMovieLargeView(parent.context), mType)

            SECTION_SEPARATOR -> viewHolder = MovieViewHolder(TwoTextSectionView(parent.context), mType)

            else -> viewHolder = MovieViewHolder(MovieTileView(parent.context), mType)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        var position = position
        val movie: Movie
        // Items from the section header on are shifted by one in the list
        if (sectionPosition in 1..position) {
            position--
        }
        // Example: with the header at 3, adapter position 5 reads movies[4], while positions 0 to
        // 2 read their own index.
        movie = this.movies[position]

        if (holder.itemView is PrimaryMovieLargeView) {
            val primaryMovieLargeView = holder.itemView as PrimaryMovieLargeView
            primaryMovieLargeView.setMovie(movie, mIsOnTv, mType == MovieActivity.TYPE_MOVIES_DISCOVER)
            primaryMovieLargeView.hideSeparator()
            // The external callback wins over the holder, so setMovieCallback affects only rows
            // bound after it is called.
            primaryMovieLargeView.setCallback(movieItemCallback ?: holder)
            primaryMovieLargeView.setParallaxStyle(this.verticalMovingStyle)
        } else if (holder.itemView is PrimaryMovieView) {
            val primaryMovieView = holder.itemView as PrimaryMovieView
            primaryMovieView.setMovie(movie, mIsOnTv, mType == MovieActivity.TYPE_MOVIES_DISCOVER)
            primaryMovieView.hideSeparator()
            primaryMovieView.setCallback(movieItemCallback ?: holder)
            primaryMovieView.setParallaxStyle(this.verticalMovingStyle)
        } else if (holder.itemView is MovieTileView) {
            val movieTileView = holder.itemView as MovieTileView
            movieTileView.setMovie(movie, mIsOnTv, null)
            movieTileView.setCallback(movieItemCallback ?: holder)
        } else if (holder.itemView is TwoTextSectionView) {
            // The header shows a fixed title and a pluralised count of the movies from the section
            // onward.
            val content = holder.itemView.context
            (holder.itemView as TwoTextSectionView).display("Title", content.resources.getQuantityString(R.plurals.movie_count, numberOfItemsAfterSection, numberOfItemsAfterSection))
        }

    }

    override fun getItemViewType(position: Int): Int {
        if (primaryMoviePositions.contains(position)) {
            return PRIMARY_MOVIE
        } else if (primaryMovieLargePositions.contains(position)) {
            return PRIMARY_MOVIE_LARGE
        }
        // A position in neither list and not at the header falls back to a tile.
        return if (position == sectionPosition) SECTION_SEPARATOR else MOVIE_TILE

    }

    /**
     * Places the header at the first movie not released this week; if every movie was,
     * sectionPosition keeps its previous value.
     */
    private fun setSectionPosition() {
        for (i in movies.indices) {
            if (!movies[i].releasedThisWeek()) {
                sectionPosition = i
                return
            }
        }
    }

    /**
     * Duplicates are ignored, so each position is stored at most once.
     */
    fun addPrimaryMoviePosition(position: Int) {
        if (!primaryMoviePositions.contains(position)) {
            primaryMoviePositions.add(position)
        }
    }

    fun addPrimaryMovieLargePosition(position: Int) {
        if (!primaryMovieLargePositions.contains(position)) {
            primaryMovieLargePositions.add(position)
        }
    }

    fun removePrimaryMoviePosition(position: Int) {
        if (primaryMoviePositions.contains(position)) {
            // Boxing makes remove match by value, deleting the entry equal to position rather than
            // the entry at that index.
            primaryMoviePositions.remove(Integer.valueOf(position))
        }
    }

    fun removePrimaryMovieLargePosition(position: Int) {
        if (primaryMovieLargePositions.contains(position)) {
            primaryMovieLargePositions.remove(Integer.valueOf(position))
        }
    }

    override fun getItemCount(): Int {
        // The header row is counted only when sectionPosition is positive, giving movies.size + 1
        // rows.
        if (sectionPosition > 0) {
            return movies.size + 1
        }
        return movies.size
    }

    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
    }

    /**
     * Also drops the header, but keeps both primary position lists, which then apply to the same
     * positions of the next batch.
     */
    fun clearMovies() {
        this.movies.clear()
        sectionPosition = -1
    }

    private fun setNumberOfItemsAfterSection() {
        // Counts the movies from the header's index onward; for 10 movies with the header at 3,
        // this gives 7.
        this.numberOfItemsAfterSection = this.movies.size - sectionPosition
    }

    fun setMovieCallback(callback: MovieClickListener) {
        movieItemCallback = callback
    }

    companion object {
        /**
         * Values returned by getItemViewType and switched on in onCreateViewHolder; any other
         * value builds a tile.
         */
        const val PRIMARY_MOVIE = 0
        private val MOVIE_TILE = 1
        const val SECTION_SEPARATOR = 2
        const val PRIMARY_MOVIE_LARGE = 3
    }
}
