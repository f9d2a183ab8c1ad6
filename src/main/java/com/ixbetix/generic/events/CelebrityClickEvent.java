package com.ixbetix.generic.events;

import com.ixbetix.api.models.celebrity.Celebrity;

/**
 * Event to open a celebrity, or the celebrities list when the celebrity is null.
 */
public class CelebrityClickEvent {

    /**
     * The clicked celebrity, or null for the whole list.
     */
    public final Celebrity celebrity;

    /**
     * Constructor.
     *
     * @param celebrity The clicked celebrity, or null for the whole list.
     */
    public CelebrityClickEvent(Celebrity celebrity) {
        this.celebrity = celebrity;
    }

}
