/*
 * Serves the top pager with movie pages first and trailer pages after them, so the page count is
 * the sum of both lists. Both add methods append and then call notifyDataSetChanged. Adding a
 * movie moves every trailer one position later.
 */
package com.ixbetix.home.cinema.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.trailer.Video

class CinemaPagerAdapter @JvmOverloads constructor(private val movies: MutableList<Movie> = mutableListOf(),
                         private val trailers: MutableList<Video> = mutableListOf()) : PagerAdapter() {
    // Movie pages are kept on data changes, trailer pages are recreated
    override fun getItemPosition(item: Any): Int = if (item is TopMovieView) POSITION_UNCHANGED else POSITION_NONE

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    /**
     * Positions below movies.size map to movies, and the rest map to trailers at position minus
     * movies.size; with 2 movies, position 3 shows trailers[1].
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position < movies.size) {
            val topMovieView = TopMovieView(container.context)
            topMovieView.setMovie(movies[position])
            container.addView(topMovieView)
            return topMovieView
        } else if (trailers.isNotEmpty()) {
            val topTrailerView = TopTrailerView(container.context)
            topTrailerView.setTrailer(trailers[position - movies.size])
            container.addView(topTrailerView)
            return topTrailerView
        }
        return Any()
    }

    override fun getCount(): Int = movies.size + trailers.size

    fun addTrailers(vararg videos: Video) {
        trailers.addAll(videos)
        notifyDataSetChanged()
    }

    /**
     * New movies come before all trailers, so trailer positions shift and trailer pages are
     * rebuilt, as getItemPosition allows.
     */
    fun addMovies(vararg movies: Movie) {
        this.movies.addAll(movies)
        notifyDataSetChanged()
    }

    /**
     * The object returned by instantiateItem is the page view itself, so identity links them.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
