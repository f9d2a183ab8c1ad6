/*
 * Builds a fixed list of seven day tabs once, at construction, starting from the current date:
 * today, tomorrow, then five further days. Each tab pairs a display label with an argument bundle
 * holding a date string, a weekday name and a TvPeriod. getItem passes that bundle to a new
 * TvDaysFragment, getPageTitle upper-cases the label, and getDay exposes the weekday name for
 * screen tracking. Because the dates are computed only here, an adapter that is still alive past
 * midnight keeps the previous days.
 */
package com.ixbetix.tv.ui

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixbetix.R
import com.ixbetix.home.tv.filter.TvPeriod
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A {[FragmentPagerAdapter]} returning days with tv programs
 */
class TvPagerAdapter(fm: FragmentManager, context: Context) : FragmentPagerAdapter(fm) {

    private val tabs : ArrayList<TabInfo> = ArrayList()

    init {
        val calendar = Calendar.getInstance()

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)
        val todayTitle = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        val todayTitle2 = context.getString(R.string.section_today_ontv)
        // Today is the only tab whose date is the literal "today" and whose period is Now, rather
        // than a formatted date.
        val todayBundle = bundleOf(
            KEY_DATE to "today",
            KEY_TITLE to todayTitle,
            KEY_PERIOD to TvPeriod.Now
        )
        // The tab label comes from a string resource, while the bundle keeps the weekday name that
        // getDay returns.
        tabs.add(TabInfo(todayTitle2, todayBundle))

        // The same calendar is moved forward each time, so every add is cumulative from today.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val tomorowTitle = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        val tomorowTitle2 = context.getString(R.string.section_tomorow_ontv)
        val tomorowBundle = bundleOf(
            KEY_DATE to dateFormat.format(calendar.time),
            KEY_TITLE to tomorowTitle,
            KEY_PERIOD to TvPeriod.Tomorrow
        )
        tabs.add(TabInfo(tomorowTitle2, tomorowBundle))

        // 0..4 is inclusive, giving five more days for 2 + 5 = 7 tabs. These days reuse
        // TvPeriod.Tomorrow, and each is told apart only by its date.
        for (i in 0..4) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val title = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
            val bundle = bundleOf(
                KEY_DATE to dateFormat.format(calendar.time),
                KEY_TITLE to title,
                KEY_PERIOD to TvPeriod.Tomorrow
            )
            tabs.add(TabInfo(title, bundle))
        }
    }

    /**
     * Throws if the position is outside the seven tabs.
     */
    internal fun getDay(position: Int): String? {
        return tabs[position].bundle.getString(KEY_TITLE)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        return TvDaysFragment.newInstance(tabs[position].bundle)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Upper-cases with the device locale. For example, a French default turns "lundi" into
        // "LUNDI".
        return tabs[position].title.uppercase(Locale.getDefault())
    }

    private class TabInfo(internal val title: String, internal val bundle: Bundle)

    companion object {
        private const val KEY_DATE = "date"
        private const val KEY_PERIOD = "period"
        private const val KEY_TITLE = "title"
    }
}
