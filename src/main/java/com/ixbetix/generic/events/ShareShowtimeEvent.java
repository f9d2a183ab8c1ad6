package com.ixbetix.generic.events;

import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;

/**
 * Event to share a showtime of a movie in a theater.
 */
public class ShareShowtimeEvent {

    /**
     * The movie shown.
     */
    public final Movie movie;
    /**
     * The theater showing it.
     */
    public final Theater theater;
    /**
     * The showtime to share.
     */
    public final Showtime showtime;

    /**
     * Constructor.
     *
     * @param movie The movie shown.
     * @param theater The theater showing it.
     * @param showtime The showtime to share.
     */
    public ShareShowtimeEvent(Movie movie, Theater theater, Showtime showtime) {
        this.movie = movie;
        this.theater = theater;
        this.showtime = showtime;
    }

}
