package com.ixbetix.generic.events;

/**
 * Event posted when a collection was deleted.
 */
public class CollectionDeletedEvent {
}
