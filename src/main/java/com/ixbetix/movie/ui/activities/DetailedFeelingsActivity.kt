/*
 * Shows a movie's detailed ratings and/or feelings in a tabbed ViewPager, choosing the pages from
 * the list the user came from and from the movie's rating data. createIntent packs the movie and a
 * ListContext as extras, and onCreate reads both to pick a pager context and a starting page. It
 * wires the tab indicator only if the indicator is still visible. Page selections and the first
 * page go to trackCurrentScreen, which reports a screen path through the application. The slide-in
 * on entry is paired with a slide-out on home and on back.
 */
package com.ixbetix.movie.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.adapter.DetailedFeelingsAdapter
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.google.android.material.tabs.TabLayout

class DetailedFeelingsActivity : GenericActionBarActivity() {

    /**
     * Which list opened the screen. When both pages are shown, SEEN starts on page 0 and UNSEEN on
     * page 1. FRIENDS always gets the friends pager with no tabs.
     */
    enum class ListContext {
        SEEN,
        UNSEEN,
        FRIENDS
    }

    private val pager by bind<ViewPager>(R.id.detailed_feelings_pager)
    private val indicator by bind<TabLayout>(R.id.detailed_feelings_indicator)
    /**
     * Assigned only when a movie extra is present, so trackCurrentScreen, which reads
     * adapter.pagerContext, must not run before this assignment.
     */
    private lateinit var adapter: DetailedFeelingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_detailed_feelings)

        supportActionBar?.let {
            it.setIcon(ColorDrawable(Color.TRANSPARENT))
            it.setLogo(ColorDrawable(Color.TRANSPARENT))
            it.setDisplayShowTitleEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // With no movie extra, control skips this block and the activity finishes at once; the
        // return at the end of the block stops a successful setup from also finishing.
        intent.getParcelableExtra<Movie>("movie")?.let { movie ->

            setTitle(movie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false)))

            var currentItem = 0

            // A list_context extra is required here, as createIntent always supplies one.
            val listContext = intent.getSerializableExtra("list_context") as ListContext

            adapter = when (listContext) {
                ListContext.FRIENDS -> {
                    indicator.visibility = View.GONE
                    DetailedFeelingsAdapter(supportFragmentManager, this, movie, DetailedFeelingsAdapter.PagerContext.FRIENDS)
                }
                else -> {
                    when {
                        // this is a movie that's coming soon
                        movie.comingSoon() ->
                            when {
                                // A missing rating, zero ratings or zero unseen emotions leaves a
                                // single untabbed page. For a coming-soon movie that page is
                                // always FEELINGS, even when listContext is SEEN.
                                movie.movieRating == null || movie.ratingCount == 0 || movie.unseenEmotionCount == 0 -> {
                                    indicator.visibility = View.GONE
                                    DetailedFeelingsAdapter(supportFragmentManager, this, movie, DetailedFeelingsAdapter.PagerContext.FEELINGS)
                                }
                                else -> {
                                    // Starts on the ratings page for SEEN and on the feelings page
                                    // otherwise, e.g. UNSEEN gives page 1.
                                    currentItem = if (listContext == ListContext.SEEN) 0 else 1
                                    DetailedFeelingsAdapter(supportFragmentManager, this, movie, DetailedFeelingsAdapter.PagerContext.BOTH)
                                }
                            }
                        // This is a movie that's currently released
                        else ->
                            when {
                                movie.movieRating == null || movie.ratingCount == 0 || movie.unseenEmotionCount == 0 -> {
                                    indicator.visibility = View.GONE
                                    // A released movie with a single page follows the context:
                                    // SEEN shows RATINGS and UNSEEN shows FEELINGS.
                                    DetailedFeelingsAdapter(supportFragmentManager, this, movie, if (listContext == ListContext.SEEN) DetailedFeelingsAdapter.PagerContext.RATINGS else DetailedFeelingsAdapter.PagerContext.FEELINGS)
                                }
                                else -> {
                                    currentItem = if (listContext == ListContext.SEEN) 0 else 1
                                    DetailedFeelingsAdapter(supportFragmentManager, this, movie, DetailedFeelingsAdapter.PagerContext.BOTH)
                                }
                            }
                    }
                }
            }

            pager.adapter = adapter
            // Only the tabbed BOTH layouts reach here with a visible indicator. Zero elevation
            // removes the action bar shadow above the tab strip.
            if (indicator.visibility == View.VISIBLE) {
                supportActionBar?.setElevation(0.0f)
                indicator.setupWithViewPager(pager)
            }

            pager.offscreenPageLimit = 1
            // Set after the adapter is attached, so the pager has pages to select.
            pager.currentItem = currentItem

            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    trackCurrentScreen(position, movie)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // The listener is added after currentItem is set, so the first page is reported
            // explicitly here.
            trackCurrentScreen(currentItem, movie)
            return
        }

        supportFinishAfterTransition()
    }

    private fun trackCurrentScreen(position: Int, movie: Movie) {
        // BOTH reports page 0 as critiques and any other page as intentions; for movie id 42 on
        // page 1 the path is "/films/42/intentions". FRIENDS reports one path, and RATINGS or
        // FEELINGS report nothing.
        when (adapter.pagerContext) {
            DetailedFeelingsAdapter.PagerContext.BOTH ->
                if (position == 0)
                    (application as IxbetixApp).trackScreen("/films/${movie.id}/critiques")
                else
                    (application as IxbetixApp).trackScreen("/films/${movie.id}/intentions")
            DetailedFeelingsAdapter.PagerContext.FRIENDS ->
                (application as IxbetixApp).trackScreen("/films/${movie.id}/amis/critiques")
            else -> return
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button closes the screen with the same slide-out as back, mirroring the slide-in
        // from onCreate.
        if (item.itemId == android.R.id.home) {
            return consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onDestroy() {
        // Removes the anonymous listener registered in onCreate.
        pager.clearOnPageChangeListeners()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, movie: Movie, listContext: ListContext): Intent {
            return Intent(context, DetailedFeelingsActivity::class.java)
                    .putExtra("movie", movie)
                    .putExtra("list_context", listContext)
        }
    }
}
