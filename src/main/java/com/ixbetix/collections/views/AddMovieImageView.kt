/*
 * Image view that shows the add icon and, when created, sets its end padding to px(16.0) while
 * keeping the start, top and bottom padding it already has.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixbetix.R
import com.ixbetix.generic.utils.px

class AddMovieImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.drawable.ic_add_dodger)
        val paddingEnd = px(16.0)
        setPaddingRelative(
            paddingStart,
            paddingTop,
            paddingEnd,
            paddingBottom
        )
    }
}
