package com.ixbetix.generic.transform

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Fades a page out as it moves right, while pages moving left stay opaque.
 */
class FadePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 ->                                   // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f
            position <= 0 ->                                   // [-1,0]
                view.alpha = 1f
            // Alpha falls linearly with position. For example, 0.25 gives 0.75 and 1 gives fully
            // transparent.
            position <= 1 ->                                   // (0,1]
                view.alpha = 1 - position
            else ->                                            // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
        }
    }

}
