package com.ixbetix.generic.events;

/**
 * Event to open the followers or followings tab.
 */
public class FeedTabEvent {

    /**
     * The tab to open: 1 for followers, 0 for followings.
     */
    public final int type;

    /**
     * Constructor.
     *
     * @param type The tab to open: 1 for followers, 0 for followings.
     */
    public FeedTabEvent(int type) {
        this.type = type;
    }

}
