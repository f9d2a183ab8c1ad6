/*
 * Holds the header row of the VOD settings list; the adapter sets its section text when binding
 * position 0.
 */
package com.ixbetix.user.settings.vod.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.generic.utils.ViewUtils2.bind

internal class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val section by bind<TextView>(itemView, R.id.vod_settings_section)
}
