package com.ixbetix.generic.events;

/**
 * Event to open a list of collections.
 */
public class OpenCollectionListEvent {

    /**
     * The type of list to open.
     */
    public final int listType;

    /**
     * Constructor.
     *
     * @param listType The type of list to open.
     */
    public OpenCollectionListEvent(int listType) {
        this.listType = listType;
    }

}
