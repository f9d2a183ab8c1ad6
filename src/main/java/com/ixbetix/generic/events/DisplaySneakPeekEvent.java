package com.ixbetix.generic.events;

import com.ixbetix.api.models.movie.Movie;

/**
 * Event to show the sneak peek of a movie.
 */
public class DisplaySneakPeekEvent {

    /**
     * The movie to show.
     */
    public final Movie movie;

    /**
     * Constructor.
     *
     * @param movie The movie to show.
     */
    public DisplaySneakPeekEvent(Movie movie) {
        this.movie = movie;
    }

}
