/*
 * Fills the two filter labels of the VOD settings footer row, each as styled text followed by an
 * arrow icon. Both TextViews come from bind, and buildFilters sets their text whenever the adapter
 * binds that row.
 */
package com.ixbetix.user.settings.vod.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils2.bind
import com.ixbetix.generic.utils.getCompatDrawable

internal class FiltersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val priceFilter by bind<TextView>(itemView, R.id.vod_settings_price_filter)
    val buyFilter by bind<TextView>(itemView, R.id.vod_settings_buy_filter)

    /**
     * Builds each label from scratch on every call, so a recycled holder gets the same text again;
     * the label strings are written in code, not read from resources.
     */
    fun buildFilters() {
        val context = itemView.context

        val priceString = StyledTextBuilder().apply {
            // The trailing space keeps the arrow icon, appended next, apart from the words.
            appendStyle("le moins cher ", context, R.style.VodSettings_Filter)
            appendImage(context?.getCompatDrawable(R.drawable.ic_arrow_filter))
        }
        priceFilter.text = priceString

        val buyString = StyledTextBuilder().apply {
            appendStyle("location ", context, R.style.VodSettings_Filter)
            appendImage(context?.getCompatDrawable(R.drawable.ic_arrow_filter))
        }
        buyFilter.text = buyString
    }
}
