/*
 * Shows platform logos as a row of toggleable filters backed by the platforms list, which is
 * changed in place and read back through the id getters. Each bind loads the logo, animates the
 * row from its current alpha and scale toward 1 and 1 when selected or 0.3 and 0.9 when not, and
 * sets a click handler that rewrites the selected flags and rebinds every row. Two listeners on
 * each animation set keep the row disabled while it runs and pin the final values when it ends.
 */
package com.ixbetix.vod.medias.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.utils.inflate

class PlatformAdapter(
    val platforms: MutableList<Platform> = mutableListOf()
) : RecyclerView.Adapter<PlatformAdapter.PlatformViewHolder>() {

    class PlatformViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Disables the row as the set starts, so clicks are not handled while it animates; only the
     * end listener turns it back on.
     */
    class PlatformAnimatorStartListener(
        private val alpha: ObjectAnimator,
        private val scaleX: ObjectAnimator,
        private val scaleY: ObjectAnimator,
        private val holder: PlatformViewHolder,
        private val alphaEnd: Float,
        private val scaleEnd: Float
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {
            holder.itemView.isEnabled = false
        }

    }

    class PlatformAnimatorEndListener(
        private val alpha: ObjectAnimator,
        private val scaleX: ObjectAnimator,
        private val scaleY: ObjectAnimator,
        private val holder: PlatformViewHolder,
        private val alphaEnd: Float,
        private val scaleEnd: Float
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * Writes the target values directly and re-enables the row; onAnimationEnd also follows a
         * cancel, so a cancelled set still leaves the row in its target state.
         */
        override fun onAnimationEnd(animation: Animator) {
            holder.itemView.isEnabled = true
            holder.itemView.alpha = alphaEnd
            holder.itemView.scaleX = scaleEnd
            holder.itemView.scaleY = scaleEnd
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlatformViewHolder {
        return PlatformViewHolder(
            parent.inflate(R.layout.list_item_row_vod_platform)
        )
    }

    override fun getItemCount(): Int {
        return platforms.size
    }

    override fun onBindViewHolder(holder: PlatformViewHolder, position: Int) {
        val vodPlatform = platforms[position]

        // The inflated row itself serves as the image view that receives the circle-cropped logo.
        ImageLoader
            .with(holder.itemView)
            .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodPlatform.id, 200))
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.itemView as AppCompatImageView)

        (holder.itemView as AppCompatImageView).isSelected = vodPlatform.selected

        // Each animator starts from the view's current value, so a row keeps its look until it
        // animates: a selected row at alpha 1 that gets deselected fades to 0.3 and shrinks to 0.9
        // over 250 ms.
        val alphaEnd = if (vodPlatform.selected) 1f else 0.3f
        val alphaAnimator = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, holder.itemView.alpha, alphaEnd)
        val scaleEnd = if (vodPlatform.selected) 1f else 0.9f
        val scaleXAnimator = ObjectAnimator.ofFloat(holder.itemView, View.SCALE_X, holder.itemView.scaleX, scaleEnd)
        val scaleYAnimator = ObjectAnimator.ofFloat(holder.itemView, View.SCALE_Y, holder.itemView.scaleY, scaleEnd)

        AnimatorSet().apply {
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            duration = 250
            addListener(PlatformAnimatorStartListener(alphaAnimator, scaleXAnimator, scaleYAnimator, holder, alphaEnd, scaleEnd))
            addListener(PlatformAnimatorEndListener(alphaAnimator, scaleXAnimator, scaleYAnimator, holder, alphaEnd, scaleEnd))
            start()
        }

        holder.itemView.setOnClickListener {
            val selectedPlatforms = platforms.filter{ it.selected }
            // With A, B and C all selected, clicking B leaves only B selected.
            if (selectedPlatforms.size == platforms.size) {
                // All platforms selected: keep only the clicked one
                platforms.filter{ it.id != vodPlatform.id }.forEach{
                    it.selected = false
                }
                platforms.firstOrNull{ it.id == vodPlatform.id }?.selected = true
            } else {
                // Otherwise the click toggles one platform, except that clicking the last selected
                // one selects all again, so clicks never leave the selection empty.
                val selectedPlatformCount = platforms.filter{ it.selected }.size
                if (selectedPlatformCount == 1) {
                    // Clicking the only selected platform selects all of them again
                    val selectedPlatform = platforms.firstOrNull{ it.id == vodPlatform.id }
                    if (selectedPlatform?.selected == true) {
                        platforms.forEach{
                            it.selected = true
                        }
                        notifyDataSetChanged()
                        return@setOnClickListener
                    }
                }
                // The first entry with the clicked id is the one toggled.
                platforms.firstOrNull{ it.id == vodPlatform.id }?.selected = !vodPlatform.selected
                it.isSelected = !vodPlatform.selected
            }

            // Rebinds every row, so each restarts its animation toward its current flag.
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the contents of the same list without notifying, so rows on screen keep the old
     * data until the caller notifies the adapter.
     */
    fun addPlatforms(newPlatforms: List<Platform>) {
        platforms.clear()
        platforms.addAll(newPlatforms)
    }

    /**
     * Gives null instead of an empty list when nothing is selected, for example after
     * resetPlatforms(true) when no platform is subscribed.
     */
    fun getSelectedPlatformsIds() : List<Int>? {
        val selectedPlatformsIds = platforms.filter{it.selected}.map { it.id }
        return if (selectedPlatformsIds.isEmpty()) null else selectedPlatformsIds
    }

    /**
     * With subscribedPlatformsOnly, exactly the subscribed platforms end up selected; otherwise
     * every one is.
     */
    fun resetPlatforms(subscribedPlatformsOnly : Boolean) {
        if (subscribedPlatformsOnly) {
            platforms.forEach{
                it.selected = it.userSubscribed
            }
        } else {
            platforms.forEach{
                it.selected = true
            }
        }
        notifyDataSetChanged()
    }

    fun getSubscribedPlatformIds(): List<Int> {
        return platforms.filter{it.userSubscribed}.map { it.id }
    }
}
