/*
 * Shows a SwitchPreference with a custom row layout. On each bind it clears the checked-change
 * listener of Switches in the row before the superclass binds, then checks the switchWidget view
 * when the persisted value is true.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.preference.SwitchPreference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import com.ixbetix.R

class CustomSwitchPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SwitchPreference(context, attrs, defStyleAttr) {

    init {
        layoutResource = R.layout.preference
    }

    override fun onBindView(view: View) {
        clearListenerInViewGroup(view as ViewGroup)
        super.onBindView(view)
        val mSwitch = view.findViewById<Switch>(R.id.switchWidget)
        if (getPersistedBoolean(false) && mSwitch != null) mSwitch.isChecked = true
    }

    private fun clearListenerInViewGroup(viewGroup: ViewGroup?) {
        var idx = 0
        // Searches depth-first. The break ends only the current level, so a parent keeps scanning
        // its remaining children after a nested group returns.
        while (viewGroup != null && idx < viewGroup.childCount) {
            val view = viewGroup.getChildAt(idx)
            if (view is Switch) {
                view.setOnCheckedChangeListener(null)
                break
            }
            if (view is ViewGroup) clearListenerInViewGroup(view)
            idx++
        }
    }
}
