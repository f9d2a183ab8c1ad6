/*
 * Binds one Movie into a MovieItemView and acts as that view's click callback, turning taps into
 * an OpenMovieEvent on the default EventBus.
 */
package com.ixbetix.search.ui

import android.view.View
import android.view.ViewGroup
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.views.MovieItemView
import org.greenrobot.eventbus.EventBus

class MovieItem(private val movie: Movie) : ViewBinder(), MovieClickListener {
    override fun getType(): Int = TYPE

    override fun bind(view: View, position: Int) {
        if (view is MovieItemView) {
            view.setMovie(movie, true)
            view.setCallback(this)
        }
    }

    /**
     * The movie passed in is ignored; the event always carries this binder's own movie with a
     * second argument of 0.
     */
    override fun onMovieClicked(movie: Movie) {
        EventBus.getDefault().post(OpenMovieEvent(this.movie, 0))
    }

    companion object {
        const val TYPE = 1111

        fun getView(parent: ViewGroup): View {
            return MovieItemView(context = parent.context)
        }
    }
}
