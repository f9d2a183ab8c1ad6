/*
 * A pressable emotion toggle made of an icon and a label, set up from EmotionButton XML
 * attributes. Touches on the root view play press and release animations on the icon and switch
 * the label between bold and normal text. A release inside the view's bounds sends the opposite of
 * the current selection, with emotionReference, to the listener given to setCallback. The touch
 * handler keeps rect and isOutsideBounds across one gesture, so each gesture must start with
 * ACTION_DOWN.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.movie.listeners.MovieRatingListener

class EmotionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val emotionIcon by bind<ImageView>(R.id.emotion_icon)
    private val emotionText by bind<TextView>(R.id.emotion_text)
    private val root by bind<View>(R.id.emotion_root)

    private var callback: MovieRatingListener? = null

    /**
     * Bounds of the touched view in its parent's coordinates, captured on ACTION_DOWN; it is
     * lateinit, so an ACTION_MOVE before any ACTION_DOWN would throw.
     */
    private lateinit var rect: Rect
    /**
     * Set once the finger leaves rect during a gesture; it stops the callback on ACTION_UP and is
     * cleared on ACTION_UP and ACTION_CANCEL.
     */
    private var isOutsideBounds = false

    val emotionReference: String

    init {
        inflate(context, R.layout.view_comingsoon_emotion_button, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.EmotionButton)
        emotionIcon.setImageResource(array.getResourceId(0, R.drawable.btn_want_watch))
        emotionText.setText(array.getResourceId(2, R.string.want_movie_yes))
        // A missing attribute gives an empty reference, which is still passed to the listener.
        emotionReference = array.getString(1) ?: ""
        array.recycle()
        root.setOnTouchListener { view, motionEvent -> onTouchEmotion(view, motionEvent) }
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    /**
     * Backs setSelected and isSelected; the release handlers read it to choose the label weight to
     * restore.
     */
    private var isSelected = false

    override fun setSelected(selected: Boolean) {
        isSelected = selected
        emotionIcon.isSelected = selected
        emotionText.isSelected = selected
        emotionText.typeface = Typeface.create("sans-serif", if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun isSelected(): Boolean = isSelected

    fun setCallback(callback: MovieRatingListener) {
        this.callback = callback
    }

    private fun onTouchEmotion(v: View, event: MotionEvent) : Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                rect = Rect(v.left, v.top, v.right, v.bottom);
                emotionIcon.animate().setDuration(200).alpha(0.75f).scaleX(0.85f).scaleY(0.85f).withLayer()
                        .interpolator = DecelerateInterpolator()
                emotionText.setPressed(true)
                emotionText.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }

            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are relative to v, so adding v.left and v.top puts them in the
                // same parent coordinates as rect: a touch at (10, 5) on a view at left 40, top 20
                // is tested as (50, 25).
                if (!rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt()))
                {
                    isOutsideBounds = true
                    emotionIcon.animate().setDuration(200).alpha(1f).scaleX(1f).scaleY(1f).withLayer()
                            .interpolator = DecelerateInterpolator()
                    emotionText.setPressed(false)
                    emotionText.typeface = Typeface.create("sans-serif", if (isSelected) Typeface.BOLD else Typeface.NORMAL)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                isOutsideBounds = false
                emotionIcon.animate().setDuration(200).alpha(1f).scaleX(1f).scaleY(1f).withLayer()
                        .interpolator = DecelerateInterpolator()
                emotionText.setPressed(false)
                emotionText.typeface = Typeface.create("sans-serif", if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            }

            MotionEvent.ACTION_UP -> {
                // A scale of exactly 0.85 means the press animation has finished, so only the
                // release plays. On a quick tap that animation is still running, so the press is
                // played again and the release is chained with withEndAction, and the tap still
                // shows the full bounce.
                if (emotionIcon.getScaleX() == 0.85f) emotionIcon.animate().setDuration(200).alpha(1f).scaleX(1f).scaleY(1f).withLayer()
                        .interpolator = DecelerateInterpolator()
                else {
                    emotionIcon.animate().setDuration(200).alpha(0.75f).scaleX(0.85f).scaleY(0.85f).withLayer()
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction { emotionIcon.animate().setDuration(200).alpha(1f).scaleX(1f).scaleY(1f).withLayer()
                                    .interpolator = DecelerateInterpolator() }
                }
                emotionText.setPressed(false)
                emotionText.typeface = Typeface.create("sans-serif", if (isSelected) Typeface.BOLD else Typeface.NORMAL)
                // The button does not change its own selection here; it asks the listener for the
                // toggled state !isSelected.
                if (!isOutsideBounds && context != null) callback?.onUpdateUnseenRating(!isSelected, emotionReference, null, true)
                if (isOutsideBounds) isOutsideBounds = false
            }
        }
        // Consuming every event keeps the root receiving the rest of the gesture after
        // ACTION_DOWN.
        return true
    }
}
