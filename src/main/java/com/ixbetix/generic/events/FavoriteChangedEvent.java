package com.ixbetix.generic.events;

/**
 * Event posted when a favorite theater was added or removed.
 */
public class FavoriteChangedEvent {
}
