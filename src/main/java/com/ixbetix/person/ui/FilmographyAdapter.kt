/*
 * Shows each Movie of a backing list as a MovieItemView row and passes the current callback to
 * every row it binds. FilmographyActivity fills it through clearMovies and addMovie and then
 * notifies it, because neither method notifies on its own.
 */
package com.ixbetix.person.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.api.models.movie.Movie
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.views.MovieItemView

class FilmographyAdapter(private val movies: MutableList<Movie> = ArrayList()) : RecyclerView.Adapter<FilmographyAdapter.MovieViewHolder>() {

    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Read at bind time, so a change reaches only rows bound afterwards; setting it to null hands
     * rows a null callback.
     */
    var callback: MovieClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder(MovieItemView(parent.context))
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]
        (holder.itemView as MovieItemView).run {
            setMovie(movie, true)
            setCallback(callback)
        }
    }

    override fun getItemCount() = movies.size

    fun addMovie(movie: Movie) {
        movies.add(movie)
    }

    fun clearMovies() {
        movies.clear()
    }
}
