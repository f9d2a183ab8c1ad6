/*
 * Shows a header row with a movie count, followed by one MovieItemView row for each movie.
 * Position 0 is always the header, so each movie sits at its list index plus one. The header text
 * uses the value from setTotal instead of the list size, so it can count movies that have not been
 * loaded yet. The list passed to the constructor is used directly, and addMovies, clearMovies and
 * setTotal change state without notifying the RecyclerView.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.utils.inflate
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.views.MovieItemView

/**
 * The constructor's MutableList is held without copying, so changes made by the caller or by this
 * adapter are seen by both.
 */
class MovieSectionAdapter(private val movies: MutableList<Movie>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var callback: MovieClickListener? = null

    private var total = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_MOVIE) {
            val view = MovieItemView(parent.context)
            MovieItemViewHolder(view)
        } else {
            SectionViewHolder(parent.inflate(R.layout.view_section_watchlist, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemView is MovieItemView) {
            // The first row is the section header
            val movie = movies[position - 1]
            val itemView = holder.itemView as MovieItemView
            itemView.setMovie(movie, true)
            itemView.setCallback(callback)
            itemView.setBackground(R.drawable.selectable_background_ixbetix)
        } else if (holder.itemView is TextView) {
            val textView = holder.itemView as TextView
            // total picks the plural form and also fills the number in the text, so a total of 1
            // uses the singular string.
            textView.text = holder.itemView.resources.getQuantityString(R.plurals.movie_count, total, total)
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty list still shows the header with its count.
        return movies.size + 1
    }

    /**
     * The caller must notify the adapter after this for the new rows to appear.
     */
    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
    }

    fun clearMovies() {
        movies.clear()
    }

    fun setCallback(callback: MovieClickListener) {
        this.callback = callback
    }

    /**
     * The header text only changes when row 0 is bound again, so the caller must notify for a new
     * total to show.
     */
    fun setTotal(total: Int) {
        this.total = total
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_SECTION
        } else {
            TYPE_MOVIE
        }
    }

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class MovieItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {

        private const val TYPE_SECTION = 100
        private const val TYPE_MOVIE = 101
    }


}
