/*
 * Shows a section title row from the view_section_divider layout, hiding its separator views when
 * it is the first row of the list.
 */
package com.ixbetix.search.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.utils.inflate

class SectionDividerItem(private val title: String) : ViewBinder() {
    override fun getType(): Int = TYPE

    override fun bind(view: View, position: Int) {
        // Views without divider_text are left as they are, so a binder handed a different layout
        // does nothing.
        if (view.findViewById<TextView>(R.id.divider_text) == null) { return }

        val divider1 = view.findViewById<View>(R.id.divider_view1)
        // At position 0 all three separators are hidden; at later positions they show again, which
        // matters because views are recycled.
        divider1.visibility = if (position == 0) View.GONE else View.VISIBLE

        val divider2 = view.findViewById<View>(R.id.divider_view2)
        divider2.visibility = if (position == 0) View.GONE else View.VISIBLE

        val divider3 = view.findViewById<View>(R.id.divider_view3)
        divider3.visibility = if (position == 0) View.GONE else View.VISIBLE

        val dividerText = view.findViewById<TextView>(R.id.divider_text)
        dividerText.visibility = View.VISIBLE
        dividerText.text = title
    }

    companion object {
        private const val TYPE = 1116

        @JvmStatic
        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.view_section_divider)
        }
    }
}
