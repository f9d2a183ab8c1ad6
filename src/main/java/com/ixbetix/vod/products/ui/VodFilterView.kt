/*
 * Clickable filter chip that shows a filter name with its item count and toggles a selected state.
 * setFilter fills both texts, sorts the name into one of three groups and installs the click
 * handler. On each click the view flips isSelected, swaps the count for a check background with a
 * short scale animation, and passes the name, group and new state to the listener given to
 * setCallback.
 */
package com.ixbetix.vod.products.ui

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.px

class VodFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        const val FILTER_GROUP_TYPE = 0
        const val FILTER_GROUP_QUALITY = 1
        const val FILTER_GROUP_AUDIO = 2
    }

    private val nameTextView by bind<TextView>(R.id.vod_filter_name)
    private val countTextView by bind<TextView>(R.id.vod_filter_count)

    private var callback: FilterClickListener? = null

    init {
        inflate(context, R.layout.view_vod_filter, this)
        setBackgroundResource(R.drawable.bg_vod_filter)
        stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.sla_vod_filter)
        setPaddingRelative(px(8.0), px(5.0), px(16.0), px(5.0))
    }

    override fun onDetachedFromWindow() {
        // The listener is cleared on detach, so a view that is attached again reports no clicks
        // until setCallback is called again.
        callback = null
        super.onDetachedFromWindow()
    }

    fun setFilter(name: String, count: Int) {
        nameTextView.text = name
        countTextView.text = count.toString()
        
        // Names equal to the two product-type strings map to FILTER_GROUP_TYPE (0) and the three
        // fixed labels to FILTER_GROUP_AUDIO (2). Any other name maps to FILTER_GROUP_QUALITY (1);
        // for example "VF" gives 2.
        val group = when (name) {
            resources.getString(R.string.est_product), resources.getString(R.string.location_product) -> FILTER_GROUP_TYPE
            "VOST", "VF", "VO" -> FILTER_GROUP_AUDIO
            else -> FILTER_GROUP_QUALITY
        }
        // Each setFilter call replaces the previous click handler, and the handler keeps the name,
        // count and group from that call.
        setOnClickListener {
            it.isSelected = !it.isSelected
            // While selected, the count text is emptied and the check drawable becomes its
            // background; deselecting restores the captured count.
            countTextView.text = if (it.isSelected) "" else count.toString()
            animateCountView(it)
            callback?.onFilterClicked(name, group, it.isSelected)
        }
    }

    fun setCallback(callback: FilterClickListener) {
        this.callback = callback
    }

    private fun animateCountView(view: View) {
        val backgroundRes = if (view.isSelected) R.drawable.ic_check_episode_white else R.drawable.bg_vod_filter_counter
        countTextView.background = getCompatDrawable(context, backgroundRes)
        // Both axes grow from 60% to full size together over 200 ms.
        val scaleAlphaX = ObjectAnimator.ofFloat(countTextView, View.SCALE_X, 0.6f, 1.0f)
        val scaleAlphaY = ObjectAnimator.ofFloat(countTextView, View.SCALE_Y, 0.6f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAlphaX, scaleAlphaY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    interface FilterClickListener {
        fun onFilterClicked(filterName: String, checkedGroup: Int, isSelected: Boolean)
    }

}
