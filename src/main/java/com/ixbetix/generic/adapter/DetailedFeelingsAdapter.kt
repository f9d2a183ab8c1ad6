/*
 * Supplies the pages of a pager of DetailedFeelingsFragment lists for one movie. The PagerContext
 * passed in fixes the layout. BOTH gives two titled pages, SEEN then UNSEEN. Every other value
 * gives a single untitled page whose list depends on that value.
 */
package com.ixbetix.generic.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.movie.ui.activities.DetailedFeelingsActivity
import com.ixbetix.movie.ui.fragments.DetailedFeelingsFragment

class DetailedFeelingsAdapter(fm: FragmentManager,
                              private val context: Context,
                              private val movie: Movie,
                              val pagerContext: PagerContext) : FragmentPagerAdapter(fm) {
    enum class PagerContext {
        FRIENDS, RATINGS, FEELINGS, BOTH
    }

    /**
     * Only BOTH yields two pages, so getItem and getPageTitle only ever receive position 0 or 1 in
     * that mode.
     */
    override fun getCount(): Int {
        return if (pagerContext == PagerContext.RATINGS || pagerContext == PagerContext.FEELINGS || pagerContext == PagerContext.FRIENDS) 1
        else 2
    }

    /**
     * BOTH maps position 0 to SEEN and any other position to UNSEEN. FRIENDS maps to FRIENDS,
     * RATINGS to SEEN, and FEELINGS to UNSEEN, ignoring position.
     */
    override fun getItem(position: Int): Fragment {
        if (pagerContext == PagerContext.BOTH)
            if (position == 0) return DetailedFeelingsFragment.newInstance(movie, DetailedFeelingsActivity.ListContext.SEEN)
            else return DetailedFeelingsFragment.newInstance(movie, DetailedFeelingsActivity.ListContext.UNSEEN)
        else
            if (pagerContext == PagerContext.FRIENDS) return DetailedFeelingsFragment.newInstance(movie, DetailedFeelingsActivity.ListContext.FRIENDS)
            else return if (pagerContext == PagerContext.RATINGS) DetailedFeelingsFragment.newInstance(movie, DetailedFeelingsActivity.ListContext.SEEN)
            else DetailedFeelingsFragment.newInstance(movie, DetailedFeelingsActivity.ListContext.UNSEEN)
    }

    /**
     * Only BOTH has titles, using the ratings and feelings section strings; the single-page
     * contexts return an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        if (pagerContext == PagerContext.BOTH)
            return if (position == 0)
                context.getString(R.string.section_ratings)
            else
                context.getString(R.string.section_feelings)
        else
            return ""
    }
}
