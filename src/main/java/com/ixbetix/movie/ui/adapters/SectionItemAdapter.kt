/*
 * Binds a section header row with a title and three divider views, and hides the dividers when the
 * header is the list's first row.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.utils.inflate

class SectionItemAdapter(private val sectionTitle: String) : ViewBinder() {
    override fun getType(): Int
        = TYPE

    override fun bind(view: View, position: Int) {

        // A header at position 0 shows no dividers; later headers show all three, which separate
        // them from the rows above.
        view.findViewById<View>(R.id.divider_view1).visibility = if (position == 0) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.divider_view2).visibility = if (position == 0) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.divider_view3).visibility = if (position == 0) View.GONE else View.VISIBLE

        view.findViewById<TextView>(R.id.rating_section).text = sectionTitle
    }

    companion object {
        /**
         * Must stay distinct from FeelingItemAdapter.TYPE, 2000, for onCreateViewHolder to inflate
         * the header layout.
         */
        const val TYPE: Int = 2001

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.section_rating_users)
        }
    }

}
