package com.ixbetix.generic.events;

import com.ixbetix.api.models.theater.Theater;

/**
 * Event to open a theater.
 */
public class TheaterSelectedEvent {

    /**
     * The selected theater.
     */
    public final Theater theater;

    /**
     * Constructor.
     *
     * @param theater The selected theater.
     */
    public TheaterSelectedEvent(Theater theater) {
        this.theater = theater;
    }

}
