/*
 * Shows a screen where the user picks one watchlist filter (all, in theaters, on TV) and one sort
 * order, starting from the values in the launch intent. onCreate reads those two strings and wires
 * six CheckableRelativeLayout options: clicks toggle a view, and onCheckedChanged rewrites filter
 * or sortBy and then redraws every option through checkFilters. The two strings are the only
 * selection state, and the views are always redrawn from them. Only the validate button returns
 * them, as result extras under the same keys the launch intent uses.
 */
package com.ixbetix.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.R
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.widgets.CheckableRelativeLayout

class WatchlistFilterActivity : GenericActionBarActivity(), CheckableRelativeLayout.OnCheckedChangedListener {

    private val filterAll by bind<CheckableRelativeLayout>(R.id.filter_all)
    private val filterInTheaters by bind<CheckableRelativeLayout>(R.id.filter_in_theaters)
    private val filterOnTv by bind<CheckableRelativeLayout>(R.id.filter_on_tv)
    private val sortByRecent by bind<CheckableRelativeLayout>(R.id.filter_recent)
    private val sortByDate by bind<CheckableRelativeLayout>(R.id.filter_release_date)
    private val sortByRating by bind<CheckableRelativeLayout>(R.id.filter_rating)
    private val toolbar by bind<Toolbar>(R.id.watchlist_filter_toolbar)
    private val validateButton by bind<View>(R.id.watchlist_filter_button)
    /**
     * These defaults only matter until onCreate, which replaces both with the launch extras, or
     * with the same defaults when an extra is absent.
     */
    private var sortBy: String = SORT_DATE
    private var filter: String = FILTER_ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_watchlist_filter)
        // extras is null when the intent carries none, so the elvis fallback covers that case as
        // well as a missing key.
        filter = intent?.extras?.getString(EXTRA_FILTER, FILTER_ALL) ?: FILTER_ALL
        sortBy = intent?.extras?.getString(EXTRA_SORT, SORT_DATE) ?: SORT_DATE
        toolbar.title = getString(R.string.watchlist_filter_title)
        toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, theme))
        toolbar.setNavigationIcon(R.drawable.ic_close_black)
        setSupportActionBar(toolbar)
        // Runs before any listener is attached, so the first sync from the launch values does not
        // go through onCheckedChanged.
        checkFilters()
        filterAll.setOnCheckedChangedListener(this)
        filterInTheaters.setOnCheckedChangedListener(this)
        filterOnTv.setOnCheckedChangedListener(this)
        sortByDate.setOnCheckedChangedListener(this)
        sortByRating.setOnCheckedChangedListener(this)
        sortByRecent.setOnCheckedChangedListener(this)
        // Clicks only toggle the view; nothing in these handlers writes filter or sortBy directly.
        filterAll.setOnClickListener { view: View -> onToggleFilter(view) }
        filterInTheaters.setOnClickListener { view: View -> onToggleFilter(view) }
        filterOnTv.setOnClickListener { view: View -> onToggleFilter(view) }
        sortByDate.setOnClickListener { view: View -> onToggleFilter(view) }
        sortByRating.setOnClickListener { view: View -> onToggleFilter(view) }
        sortByRecent.setOnClickListener { view: View -> onToggleFilter(view) }
        validateButton.setOnClickListener { onValidateFilters() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                // Pairs with the slide-in set in onCreate; back and validate use the same exit
                // animation.
                overridePendingTransition(0, R.anim.anim_slide_right_out)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    /**
     * isChecked is not read: a change reported for filter_checkbox_on_tv sets filter to "tv"
     * whether the view became checked or unchecked. An id matching none of the six leaves both
     * strings as they were, and checkFilters still redraws all options.
     */
    override fun onCheckedChanged(checkableView: View, isChecked: Boolean) {
        when (checkableView.id) {
            R.id.filter_checkbox_all -> filter = FILTER_ALL
            R.id.filter_checkbox_in_theaters -> filter = FILTER_IN_THEATERS
            R.id.filter_checkbox_on_tv -> filter = FILTER_TV
            R.id.filter_checkbox_rating -> sortBy = SORT_RATINGS
            R.id.filter_checkbox_recent -> sortBy = SORT_DATE
            R.id.filter_checkbox_release_date -> sortBy = SORT_RELEASE
        }
        checkFilters()
    }

    private fun onToggleFilter(view: View?) {
        // Only the six option click listeners call this, and all six are on
        // CheckableRelativeLayout views, so the cast holds.
        val checkableView = (view as CheckableRelativeLayout)
        checkableView.toggle()
    }

    /**
     * Back and the toolbar close button never call setResult, so this is the only path that
     * reports the selection to the caller.
     */
    private fun onValidateFilters() {
        val intent = Intent()
        intent.putExtra(EXTRA_FILTER, filter)
        intent.putExtra(EXTRA_SORT, sortBy)
        setResult(Activity.RESULT_OK, intent)
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    // Syncs the checked state of every option with the current filter and sort values
    private fun checkFilters() {
        // Comparisons ignore case, so "ALL" also checks filterAll, while a filter value matching
        // none of the three leaves all three unchecked. The recent option reflects SORT_DATE and
        // the release-date option reflects SORT_RELEASE.
        filterAll.setManualChecked(filter.equals(FILTER_ALL, true))
        filterInTheaters.setManualChecked(filter.equals(FILTER_IN_THEATERS, true))
        filterOnTv.setManualChecked(filter.equals(FILTER_TV, true))
        sortByRecent.setManualChecked(sortBy.equals(SORT_DATE, true))
        sortByDate.setManualChecked(sortBy.equals(SORT_RELEASE, true))
        sortByRating.setManualChecked(sortBy.equals(SORT_RATINGS, true))
    }

    companion object {
        /**
         * The extra keys and accepted values are private, so code outside this class builds the
         * launch intent through createWatchlistFilterIntent.
         */
        const val WATCHLIST_FILTER_REQUEST = 103
        private const val EXTRA_FILTER = "filter"
        private const val EXTRA_SORT = "sort_by"
        private const val FILTER_ALL = "all"
        private const val FILTER_IN_THEATERS = "intheaters"
        private const val FILTER_TV = "tv"
        private const val SORT_DATE = "date_added_desc"
        private const val SORT_RATINGS = "ratings_desc"
        private const val SORT_RELEASE = "release_desc"

        @JvmStatic
        fun createWatchlistFilterIntent(context: Context, filter: String, sortBy: String): Intent {
            return Intent(context, WatchlistFilterActivity::class.java)
                .putExtra(EXTRA_FILTER, filter)
                .putExtra(EXTRA_SORT, sortBy)
        }
    }
}
