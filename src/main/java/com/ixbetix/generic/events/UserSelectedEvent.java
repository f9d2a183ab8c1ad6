package com.ixbetix.generic.events;

import com.ixbetix.api.models.user.User;

/**
 * Event to open the profile of a user.
 */
public class UserSelectedEvent {

    /**
     * The selected user.
     */
    public final User user;

    /**
     * Constructor.
     *
     * @param user The selected user.
     */
    public UserSelectedEvent(User user) {
        this.user = user;
    }

}
