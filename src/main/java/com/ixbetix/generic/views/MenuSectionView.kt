/*
 * A white frame layout that inflates list_item_menu_section into itself, and setDivider restyles
 * the generic_divider child inside it.
 */
package com.ixbetix.generic.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px

class MenuSectionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val divider by bind<View>(R.id.generic_divider)

    init {
        inflate(context, R.layout.list_item_menu_section, this)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Sizes go through px; Color.parseColor throws IllegalArgumentException for strings it cannot
     * parse. Top and bottom margins are always 0, and elevation changes only when flat is true.
     */
    fun setDivider(dividerHeight: Double, startMargin: Int, endMargin: Int,
                   colorCode: String, flat: Boolean) {
        divider.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.px(dividerHeight)).apply {
            setMargins(context.px(startMargin.toDouble()), 0, context.px(endMargin.toDouble()), 0)
        }
        divider.setBackgroundColor(Color.parseColor(colorCode))

        if(flat) elevation = 0f
    }
}
