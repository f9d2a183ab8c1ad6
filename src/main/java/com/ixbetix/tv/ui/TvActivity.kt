/*
 * Shows TV listings in one of two modes chosen by an int extra set through createIntent. TYPE_ALL
 * shows a tabbed ViewPager of day pages built by TvPagerAdapter. Any other value hides the pager
 * and tabs and shows a single TvDaysFragment for the Tonight period. Each mode reports a screen
 * path through IxbetixApp.trackScreen: the day mode reports on start and again on each page
 * selection. Up and Back both close with a slide-out animation that mirrors the slide-in played at
 * creation.
 */
package com.ixbetix.tv.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.home.tv.filter.TvPeriod
import com.google.android.material.tabs.TabLayout

/** la grille des programmes TV avec les 7 jours */
class TvActivity : GenericActionBarActivity() {

    private val toolbar: Toolbar by bind(R.id.toolbar)

    private val pager: ViewPager by bind(R.id.home_tv_pager)
    private val tabLayout: TabLayout by bind(R.id.home_tv_tablayout)
    private val tonightContainer : FrameLayout by bind(R.id.home_tv_tonight_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_ontv)

        // A missing extra falls back to TYPE_ALL, and any value other than TYPE_ALL, not only
        // TYPE_TONIGHT, takes the tonight branch below.
        val type = intent.getIntExtra(EXTRA_TYPE, TYPE_ALL)

        // sets UI
        toolbar.title = getString(R.string.tv_activity_label)
        toolbar.setTitleTextColor(Color.WHITE)
        // sets the new toolbar
        setSupportActionBar(toolbar)
        // activate the elements used to go back
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (type == TYPE_ALL) {
            pager.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
            tonightContainer.visibility = View.GONE
            val tvPagerAdapter = TvPagerAdapter(supportFragmentManager, applicationContext)
            pager.adapter = tvPagerAdapter
            // Keeps up to four pages on each side of the current one. From the middle of the
            // adapter's seven tabs (index 3), every page therefore stays created.
            pager.offscreenPageLimit = 4
            // Tab labels come from the adapter's getPageTitle, so they show upper-cased.
            tabLayout.setupWithViewPager(pager)

            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {}
                override fun onPageScrolled(position: Int, fraction: Float, _ignore_: Int) {}
                // The path uses getDay, which is the weekday name from the tab's bundle and not
                // its label. For example, the first tab is tracked by today's weekday name rather
                // than by the "today" string shown on the tab.
                override fun onPageSelected(position: Int) {
                    (application as IxbetixApp).trackScreen("/tv/" + tvPagerAdapter.getDay(position))
                }
            })
            (application as IxbetixApp).trackScreen("/tv/" + tvPagerAdapter.getDay(0))
        } else {
            pager.visibility = View.GONE
            tabLayout.visibility = View.GONE
            tonightContainer.visibility = View.VISIBLE
            // Replaces the generic title set above, because this mode shows only tonight's
            // listings.
            toolbar.title = getString(R.string.home_tv_tonight)

            // Uses the same "period" key as the pager adapter's day bundles. The fragment
            // therefore gets arguments shaped like a day tab, but with no date or title.
            val bundle = bundleOf("period" to TvPeriod.Tonight)
            // If the activity is recreated, replace swaps any restored fragment in the container
            // for this fresh instance.
            supportFragmentManager.beginTransaction().replace(R.id.home_tv_tonight_container, TvDaysFragment.newInstance(bundle)).commit()
            (application as IxbetixApp).trackScreen("/tv/ce-soir")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                return consume {
                    // Plays the same exit animation as onBackPressed, so Up and Back look alike.
                    supportFinishAfterTransition()
                    overridePendingTransition(0, R.anim.anim_slide_right_out)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onDestroy() {
        // Drops the tracking listener, which holds references to the adapter and the application,
        // before the activity goes away.
        pager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_TONIGHT = 1
        private const val EXTRA_TYPE = "program_type"
        /**
         * The type is expected to be TYPE_ALL or TYPE_TONIGHT. The key stays private, so callers
         * go through this method.
         */
        fun createIntent(context: Context, type: Int): Intent {
            return Intent(context, TvActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
        }
    }
}
