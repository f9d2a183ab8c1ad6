package com.ixbetix.generic.events;

/**
 * Event asking to create a new collection.
 */
public class NewCollectionEvent {
}
