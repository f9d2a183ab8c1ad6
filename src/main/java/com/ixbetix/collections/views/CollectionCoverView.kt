/*
 * A fixed-size tile that shows one movie's cover image and lets the user pick it by tapping.
 * setCover loads the picture, select animates the chosen or unchosen look, and a touch listener on
 * the cover image drives the press feedback. The touch listener shares isOutsideBounds and rect
 * across one gesture: a press records the cover's bounds, a move that leaves them marks the
 * gesture as abandoned, and a release reports the stored movie to the listener set by setCallback
 * only when the gesture was not abandoned.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px

class CollectionCoverView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Views come from the layout inflated in init, so they are only usable after that call has
     * run.
     */
    private val cover: ImageView by bind(R.id.collection_cover)
    private val coverCheck: ImageView by bind(R.id.collection_select)
    private var movie: Movie? = null
    /**
     * Last state passed to select, used to put the tile back after a press is abandoned or
     * cancelled.
     */
    private var isCoverSelected: Boolean = false
    /**
     * Bounds of the cover in its parent's coordinates, taken on each press and read by later move
     * events.
     */
    private lateinit var rect: Rect
    private var isOutsideBounds: Boolean = false

    private var callback: CoverSelectListener? = null

    /**
     * Both sizes come from the px helper and are reused for the layout params and the image
     * request, so the decoded bitmap matches the tile.
     */
    private val coverWidth: Int by lazy { px(240.0) }
    private val coverHeight: Int by lazy { px(135.0) }


    init {
        inflate(context, R.layout.item_collection_cover, this)
        layoutParams = ViewGroup.LayoutParams(coverWidth, coverHeight)
        foreground = ResourcesCompat.getDrawable(resources, R.drawable.fg_cover_selector, context.theme)
        // The listener is on the inner image, not on this layout, so only touches on the cover
        // take part in selection.
        cover.setOnTouchListener { view, event -> onCoverClick(view, event) }
    }

    fun setCover(movie: Movie) {
        this.movie = movie

        // The movie's first cover file is used when it has any covers; otherwise a generic image
        // URL is built from the movie id, both at the tile width.
        val coverUrl = if (!movie.covers.orEmpty().isNullOrEmpty()) {
            IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, coverWidth)
        } else {
            IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(coverWidth, movie.id)
        }

        ImageLoader
                .with(this)
                .load(coverUrl)
                .override(coverWidth, coverHeight)
                .centerCrop()
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover)
    }

    /**
     * Sets the selected state and animates the change over 200 ms: selected grows the check mark
     * from 0 to full size and shrinks the cover to 95% by 92%, unselected reverses both.
     */
    fun select(isCoverSelected: Boolean) {
        this.isCoverSelected = isCoverSelected
        // Also sets the view's own selected state, which the foreground selector drawable can
        // react to.
        isSelected = isCoverSelected

        if (isCoverSelected) {
            coverCheck.animate().setDuration(200).scaleX(1f).scaleY(1f).withLayer().setInterpolator(DecelerateInterpolator())
            cover.animate().setDuration(200).scaleX(0.95f).scaleY(0.92f).withLayer().setInterpolator(DecelerateInterpolator())
        } else {
            coverCheck.animate().setDuration(200).scaleX(0f).scaleY(0f).withLayer().setInterpolator(DecelerateInterpolator())
            cover.animate().setDuration(200).scaleX(1f).scaleY(1f).withLayer().setInterpolator(DecelerateInterpolator())
        }
    }


    fun setCallback(callback: CoverSelectListener) {
        this.callback = callback
    }

    // Shrinks the cover on press and only reports a selection if the touch stayed inside the cover.
    private fun onCoverClick(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stored in parent coordinates because the move check below adds the view's left
                // and top to the touch point.
                rect = Rect(view.left, view.top, view.right, view.bottom)
                view.animate().setDuration(200).scaleX(0.95f).scaleY(0.92f).withLayer().setInterpolator(DecelerateInterpolator()).withStartAction {
                    isSelected = true
                }
            }

            MotionEvent.ACTION_UP -> {

                // A release ends the gesture, so the flag is cleared here for the next press.
                if (!isOutsideBounds && context != null) {
                    callback?.onCoverSelected(movie)
                }

                if (isOutsideBounds) {
                    isOutsideBounds = false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                isOutsideBounds = false
                select(isCoverSelected)
            }

            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are relative to the view, so adding left and top puts them in
                // the same space as rect; with left 10 and x 260 the point is 270, outside a rect
                // whose right edge is 250.
                if (!rect.contains(
                                view.left + event.x.toInt(),
                                view.top + event.y.toInt())) {
                    isOutsideBounds = true
                    select(isCoverSelected)
                }
            }
        }
        // Returning true consumes every event, so this listener keeps getting the move, up and
        // cancel events that follow a press.
        return true
    }

    interface CoverSelectListener {
        fun onCoverSelected(movie: Movie?)
    }
}
