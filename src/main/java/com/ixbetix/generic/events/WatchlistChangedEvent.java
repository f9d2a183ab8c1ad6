package com.ixbetix.generic.events;

/**
 * Event posted when a movie was added to or removed from the watchlist.
 */
public class WatchlistChangedEvent {

    /**
     * 1 when the movie was added, 0 when it was removed.
     */
    public final int added;

    /**
     * Constructor.
     *
     * @param added 1 when the movie was added, 0 when it was removed.
     */
    public WatchlistChangedEvent(int added) {
        this.added = added;
    }

}
