/*
 * A linear layout that inflates view_text_tips into itself; setEmptyFollowItem restyles its title
 * and text for an empty follow list. It sets a light grey background, replaces both margin sets
 * with fixed values and applies colour and typeface. The text is read as HTML.
 */
package com.ixbetix.generic.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px

class TipTileView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tipTitle by bind<TextView>(R.id.title_tips)
    private val tipText by bind<TextView>(R.id.text_tips)

    init {
        inflate(context, R.layout.view_text_tips, this)
    }

    /**
     * All four margins of each child are overwritten, so layout XML margins are lost after this
     * call.
     */
    fun setEmptyFollowItem(title: String, text: String) {
        setBackgroundColor(Color.parseColor("#f7f7f7"))

        val titleParams = tipTitle.layoutParams as LinearLayout.LayoutParams
        // Title spacing: 42 above and 16 below, passed through px with no side margins.
        val titleTop = tipTitle.px(42.0)
        val titleBottom = tipTitle.px(16.0)
        titleParams.marginStart = 0
        titleParams.topMargin = titleTop
        titleParams.marginEnd = 0
        titleParams.bottomMargin = titleBottom
        tipTitle.layoutParams = titleParams
        with(tipTitle) {
            setTextColor(Color.parseColor("#444444"))
            setText(title)
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }

        val textParams = tipText.layoutParams as LinearLayout.LayoutParams
        // The text is indented 64 on each side and spaced 42 below, passed through px.
        val textStart = tipText.px(64.0)
        val textEnd = tipText.px(64.0)
        val textBottom = tipText.px(42.0)
        textParams.marginStart = textStart
        textParams.topMargin = 0
        textParams.marginEnd = textEnd
        textParams.bottomMargin = textBottom
        tipText.layoutParams = textParams
        with(tipText) {
            setTextColor(Color.parseColor("#444444"))
            // Flags 0 is the legacy HTML mode; with no image getter or tag handler, images and
            // unknown tags get no custom handling.
            setText(HtmlCompat.fromHtml(text, 0, null, null))
            // Zero extra spacing and a multiplier of 1 reset line spacing to the font default.
            setLineSpacing(0f, 1f)
            typeface = Typeface.SANS_SERIF
        }
    }
}
