package com.ixbetix.generic.events;

/**
 * Event posted when a comment was edited, deleted or answered.
 */
public class CommentChangedEvent {
}
