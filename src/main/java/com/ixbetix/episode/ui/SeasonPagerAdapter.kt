/*
 * Pages through a season's episodes with one EpisodeFragment per position. Weak references to live
 * fragments are kept so callers can reach the fragment at a given position. Fragments are recorded
 * when created in getItem and again in instantiateItem, which also covers fragments the framework
 * restores without calling getItem. Entries are dropped in destroyItem.
 */
package com.ixbetix.episode.ui

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixbetix.api.models.tvshow.Season
import java.lang.ref.WeakReference

class SeasonPagerAdapter(
    val fm: FragmentManager,
    private val season: Season) : FragmentStatePagerAdapter(fm) {

    /**
     * Held weakly so this map does not keep fragments alive after the pager releases them.
     */
    private val registeredFragments = SparseArray<WeakReference<EpisodeFragment>>()

    override fun getItem(position: Int): Fragment {
        val episodeFragment = EpisodeFragment.newInstance(season.episodes[position])
        registeredFragments.put(position, WeakReference(episodeFragment))
        return episodeFragment
    }

    override fun getCount() = season.episodes.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        (fragment as? EpisodeFragment)?.let { registeredFragments.put(position, WeakReference(it)) }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Returns null when nothing is registered at that position or the fragment has already been
     * garbage-collected.
     */
    fun getRegisteredFragment(position: Int): EpisodeFragment? = registeredFragments[position]?.get()

}
