/*
 * Turns a Movie and its click listener into a feed row shown by a SecondaryMovieView, which
 * getView creates and bind fills; getType reports 5005.
 */
package com.ixbetix.home.feed2

import android.view.View
import android.view.ViewGroup
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.views.SecondaryMovieView

class MovieItem(
    private val movie: Movie,
    private val callback: MovieClickListener
) : ViewBinder() {

    companion object {

        const val TYPE = 5005

        fun getView(parent: ViewGroup): View {

            val view = SecondaryMovieView(parent.context)

            return view
        }
    }

    override fun bind(view: View, position: Int) {
        // Any other kind of view is left untouched, so the row has to come from getView.
        if (view is SecondaryMovieView) {
            view.setMovie(movie, true, callback)
        }
    }

    override fun getType(): Int {
        return TYPE
    }
}
