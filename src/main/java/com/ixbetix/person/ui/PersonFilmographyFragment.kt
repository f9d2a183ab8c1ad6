/*
 * Shows up to five movies from one person's filmography for a single role, builds them as item
 * views when the view is created, and hands off either to the host or to a movie screen. Arguments
 * written by newInstance are read back in onCreate. The host activity is cast to
 * FilmographyCallback in onAttach and cleared in onDetach, so the "view more" click reaches the
 * host only while attached. Item clicks open a movie activity positioned at the clicked movie
 * within a trimmed copy of the whole filmography.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.utils.bind
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.views.MovieItemView

class PersonFilmographyFragment : BaseFragment(), MovieClickListener {

    private val filmographyLayout by bind<LinearLayout>(R.id.simple_filmography)
    private val viewMore by bind<TextView>(R.id.viewMore)
    private val loadingView by bind<View>(R.id.loading)

    private var callback: FilmographyCallback? = null

    private var filmography: MovieList = MovieList()
    private var role = "actor"

    public interface FilmographyCallback {
        fun goToAllMovies(filmography: MovieList, role: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty list and the "actor" role, so onViewCreated then
        // adds no items.
        filmography = arguments?.getParcelable(KEY_FILMO) ?: MovieList()
        role = arguments?.getString(KEY_ROLE, "actor") ?: "actor"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FilmographyCallback or this cast throws; a null
        // activity just leaves callback null.
        callback = activity as FilmographyCallback?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_simple_movie_person, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fades in the child additions and removals made below on the next layout pass.
        TransitionManager.beginDelayedTransition(filmographyLayout, Fade().setDuration(500))

        if (!filmography.movies.isNullOrEmpty()) {

            context?.let {
                // The loading view is removed only when there are movies; with an empty list it
                // stays in place.
                filmographyLayout.removeView(loadingView)

                // Keeps movies whose castAs contains the role, so a movie with a null castAs is
                // dropped, then takes the first five in list order.
                filmography.movies
                        ?.filter { it.castAs?.contains(role) ?: false }
                        ?.take(MOVIES_MAX_COUNT)
                        ?.forEach { movie ->
                            val movieView = MovieItemView(context!!)
                            movieView.setMovie(movie, true)
                            movieView.setCallback(this)
                            // Inserting at childCount-1 places each item before the last child, so
                            // items keep their order and the last view stays at the bottom.
                            filmographyLayout.addView(movieView, filmographyLayout.childCount-1)
                        }

                // With seven matching movies, five are shown and viewMore is visible; with four,
                // viewMore is gone.
                viewMore.visibility = if (MovieList.countAsRole(filmography, role) > 4) View.VISIBLE else View.GONE
            }
        }

        viewMore.setOnClickListener {
            // Passes the full, unfiltered filmography with the role; nothing happens while the
            // fragment is detached.
            callback?.goToAllMovies(filmography, role)
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onMovieClicked(movie: Movie) {
        activity ?.let {
            if (!filmography.movies.isNullOrEmpty()) {
                // Minifies a copy so the fragment's own list is left intact, and looks up the
                // start index in that same copy so it matches the list sent to the activity.
                val list = filmography.copy().also { it.minifyMovies() }
                startActivity(MovieActivity.createMovieListIntent(requireActivity(), list, list.indexOfMovie(movie), 0, MovieActivity.TYPE_MOVIES_UNKNOWN, null, null, null, null, null))
            }
        }
    }

    companion object {

        private const val MOVIES_MAX_COUNT = 5
        private const val KEY_FILMO = "filmography"
        private const val KEY_ROLE = "role"

        /**
         * Stores the list and role in arguments, which survive recreation and are read back in
         * onCreate.
         */
        fun newInstance(filmography: MovieList, role: String): PersonFilmographyFragment =
                PersonFilmographyFragment()
                    .apply { arguments = bundleOf(KEY_FILMO to filmography, KEY_ROLE to role) }
    }
}
