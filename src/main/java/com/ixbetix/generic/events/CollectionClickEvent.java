package com.ixbetix.generic.events;

import com.ixbetix.api.models.collection.Collection;

/**
 * Event to open a collection.
 */
public class CollectionClickEvent {

    /**
     * The clicked collection.
     */
    public final Collection collection;

    /**
     * Constructor.
     *
     * @param collection The clicked collection.
     */
    public CollectionClickEvent(Collection collection) {
        this.collection = collection;
    }

}
