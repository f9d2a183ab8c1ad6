package com.ixbetix.generic.events;

/**
 * Event posted when an action needs a signed-in user.
 */
public class LoginRequiredEvent {
}
