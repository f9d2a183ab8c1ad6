/*
 * Feeds trailers to a ViewPager, building a fresh view for each page and removing it on destroy.
 * The view itself serves as the page key and is matched by identity in isViewFromObject.
 */
package com.ixbetix.home.cinema.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.utils.VerticalMovingStyle

class TrailerPagerAdapter(private val trailers: List<Video>) : PagerAdapter() {
    /**
     * One style instance is shared by every card this adapter creates.
     */
    private val verticalMovingStyle = VerticalMovingStyle()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The last page links to the full trailer list
        if (position == count - 1 && count > 1) {
            val moreTrailers = MoreTrailersView(container.context)
            moreTrailers.setTrailer(trailers[position])
            container.addView(moreTrailers)
            return moreTrailers
        } else {
            val homeTrailerView = TrailerCardView(container.context)
            homeTrailerView.setTrailer(trailers[position])
            homeTrailerView.setParallaxStyle(verticalMovingStyle)
            container.addView(homeTrailerView)
            return homeTrailerView
        }
    }

    override fun getCount(): Int {
        return trailers.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
