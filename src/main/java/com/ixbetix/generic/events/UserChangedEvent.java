package com.ixbetix.generic.events;

/**
 * Event posted when the signed-in user changes (log in, log out, profile saved).
 */
public class UserChangedEvent {

    /**
     * Whether a user is signed in after the change.
     */
    public final boolean isLogged;

    /**
     * Constructor.
     *
     * @param isLogged Whether a user is signed in after the change.
     */
    public UserChangedEvent(boolean isLogged) {
        this.isLogged = isLogged;
    }

}
