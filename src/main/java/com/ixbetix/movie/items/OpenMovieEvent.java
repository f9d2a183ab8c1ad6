package com.ixbetix.movie.items;

import com.ixbetix.api.models.movie.Movie;

/**
 * Event holding a movie and its list type.
 */
public class OpenMovieEvent {

    /**
     * Related movie.
     */
    public final Movie movie;
    /**
     * Type of list.
     */
    public final int listType;

    /**
     * Constructor.
     *
     * @param movie    The related movie.
     * @param listType The list type.
     */
    public OpenMovieEvent(Movie movie, int listType) {
        // Both fields are final and set once here, so an event cannot change after it is built.
        this.movie = movie;
        this.listType = listType;
    }

}
