package com.ixbetix.generic.events;

/**
 * Event to open the latest trailers page.
 */
public class OpenTrailersEvent {
}
