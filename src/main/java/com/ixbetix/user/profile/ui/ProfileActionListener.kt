/*
 * Callbacks for following a user and editing a profile quote.
 */
package com.ixbetix.user.profile.ui

import com.ixbetix.api.models.user.User

interface ProfileActionListener {
    fun toggleUserFollow(user: User)
    fun updateProfileQuote(userId: String, quote: String)
}
