package com.ixbetix.movie.listeners;

import com.ixbetix.api.models.movie.Movie;

/**
 * Movie callback interface.
 */
public interface MovieClickListener {

    /**
     * Called when a movie is clicked.
     *
     * @param movie The clicked movie.
     */
    void onMovieClicked(Movie movie);

}
