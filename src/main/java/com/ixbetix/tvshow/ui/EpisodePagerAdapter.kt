/*
 * Feeds a ViewPager with one EpisodeCardView per entry in episodes, building a new card whenever a
 * page is created and removing that view when the pager destroys the page.
 */
package com.ixbetix.tvshow.ui

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.ixbetix.api.models.tvshow.Episode

class EpisodePagerAdapter(
        val episodes: MutableList<Episode>
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cardView = EpisodeCardView(container.context).apply {
            setEpisode(episodes[position])
        }
        container.addView(cardView)
        return cardView
    }

    override fun getCount(): Int {
        return episodes.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Each page takes 77% of the pager width, which leaves part of the neighbouring card visible.
     */
    override fun getPageWidth(position: Int): Float {
        return .77f
    }

    /**
     * instantiateItem returns the card itself as the page key, so an identity check matches a page
     * to its view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
