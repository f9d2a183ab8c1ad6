/*
 * A text view that takes the place of a FloatingActionButton and switches between the two.
 * attachFab must come first; show and hide throw IllegalStateException until a button is attached.
 * Both record the wanted state in showing, then either swap visibilities at once or hand off to
 * the lazily created animator. While that animator works, animating stays true until
 * onAnimationFinished clears it.
 */
package com.ixbetix.generic.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ixbetix.generic.animators.FloatingAnimatorLollipopImpl
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FloatingButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), FloatingAnimatorLollipopImpl.FloatingAnimatorListener {

    private var floatingActionButton: FloatingActionButton? = null
    /**
     * Created on first use with this view; onSizeChanged calls updateDelay on it after each size
     * change.
     */
    private val animator by lazy { FloatingAnimatorLollipopImpl(this) }
    internal var showing = false
    private var animating = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        animator.updateDelay()
    }

    fun attachFab(floatingActionButton: FloatingActionButton?) {
        // A null argument is ignored and keeps any previously attached button.
        floatingActionButton ?: return
        this.floatingActionButton = floatingActionButton
        animator.setFab(this.floatingActionButton)
        animator.setFloatingAnimatorListener(this)
    }

    fun show() {

        if(floatingActionButton == null) throw IllegalStateException("FloatingActionButton not attached." +
                "Please, use attachFab(FloatingActionButton fab).")

        // A show while animating or already showing is dropped; hide has no such check.
        if (animating || showing) return
        dispatchShow()
    }

    fun hide() {

        if(floatingActionButton == null) throw IllegalStateException("FloatingActionButton not attached." +
                "Please, use attachFab(FloatingActionButton fab).")

        dispatchHide()
    }

    private fun dispatchShow() {
        showing = true
        // Zero width and height mean the view has not been laid out yet, so visibilities are
        // swapped without animating.
        if (width == 0 && height == 0) {
            visibility = View.VISIBLE
            floatingActionButton?.visibility = View.INVISIBLE
        } else {
            animating = true
            animator.show()
        }
    }

    private fun dispatchHide() {
        showing = false
        if (width == 0 && height == 0) {
            visibility = View.INVISIBLE
            floatingActionButton?.visibility = View.VISIBLE
        } else {
            animator.hide()
            animating = true
        }
    }

    /**
     * Called through the listener registered in attachFab; clearing the flag lets show run again.
     */
    override fun onAnimationFinished() {
        animating = false
    }
}
