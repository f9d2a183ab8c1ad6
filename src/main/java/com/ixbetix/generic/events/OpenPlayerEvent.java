package com.ixbetix.generic.events;

import com.ixbetix.api.models.movie.Movie;

/**
 * Event to play the trailer of a movie.
 */
public class OpenPlayerEvent {

    /**
     * The movie whose trailer is played.
     */
    public final Movie movie;

    /**
     * Constructor.
     *
     * @param movie The movie whose trailer is played.
     */
    public OpenPlayerEvent(Movie movie) {
        this.movie = movie;
    }

}
