/*
 * A linear layout that inflates list_item_two_text_section and shows a title with an optional
 * subtitle.
 */
package com.ixbetix.generic.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.utils.bind

class TwoTextSectionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val title by bind<TextView>(R.id.two_text_title)
    private val subtitle by bind<TextView>(R.id.two_text_subtitle)

    init {
        inflate(context, R.layout.list_item_two_text_section, this)
    }

    fun display(title: String, subtitle: String?) {
        this.title.text = title

        // A null or whitespace-only subtitle, such as "  ", gives GONE and takes no space; the
        // text is still set, and null clears it.
        this.subtitle.visibility = if(subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        this.subtitle.text = subtitle
    }
}
