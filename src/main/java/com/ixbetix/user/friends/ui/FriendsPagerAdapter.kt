/*
 * Builds a two-tab pager of FriendsFragment pages for one user: position 0 gets the flag true and
 * position 1 false. Tab titles come from an owner or a non-owner pair of strings, chosen once at
 * construction by comparing the shown user's id with the signed-in user's id.
 */
package com.ixbetix.user.friends.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User

class FriendsPagerAdapter(private val user: User, fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {
    private val isOwner: Boolean

    init {
        val api = IxbetixApi.getInstance()
        val me = api.user
        // The id match ignores case, and when nobody is signed in (me is null) the viewer is never
        // treated as the owner.
        this.isOwner = me != null && this.user.id.equals(me.id, ignoreCase = true)
    }

    override fun getItem(position: Int): Fragment {
        return FriendsFragment.newInstance(user, position == 0)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (isOwner) {
            context.getString(if (position == 0) R.string.title_tab_following_me else R.string.title_tab_followers_me)
        } else {
            context.getString(if (position == 0) R.string.title_tab_following_other else R.string.title_tab_followers_other)
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
