package com.ixbetix.generic.events;

/**
 * Event posted when a TV reminder was set or removed.
 */
public class AlertChangedEvent {
}
