/*
 * A wrap-content frame showing a circular user avatar with an emotion icon laid over it, which
 * acts as a pressable button and posts a UserSelectedEvent on the default EventBus when tapped.
 * setUserData or setUserRatingData stores the user and loads both images, and one of them must run
 * before a tap ends, because ACTION_UP reads the lateinit user. A press is tracked across the
 * touch callbacks through rect and isOutsideBounds. ACTION_DOWN records the view's bounds and
 * shrinks and dims it. ACTION_MOVE marks the press as abandoned once the pointer leaves those
 * bounds. ACTION_UP restores the view and posts the selection only if the press was never
 * abandoned.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.ratings.UserRating
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects.getDefaultRoundedAvatar
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import org.greenrobot.eventbus.EventBus

class UsersFeelingView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) :

        FrameLayout(context, attrs, defStyleAttr),
        View.OnTouchListener {

    /**
     * Written by setUserData or setUserRatingData and read when a tap ends.
     */
    private lateinit var user: User
    private val avatar by bind<ImageView>(R.id.image_user_feeling)
    private val feelingIcon by bind<ImageView>(R.id.icon_feeling)

    /**
     * The view's bounds in parent coordinates, captured on ACTION_DOWN; ACTION_MOVE depends on
     * that earlier capture.
     */
    private lateinit var rect: Rect
    /**
     * Becomes true once the pointer leaves rect during the current gesture, which suppresses the
     * selection on ACTION_UP.
     */
    private var isOutsideBounds: Boolean = false

    init {
        // Inflating the children here lets the bind delegates find the avatar and the icon.
        View.inflate(context, R.layout.view_users_feeling_movie, this);
        setOnTouchListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Replaces any params from XML with wrap-content sizing and an end margin of smallMargin.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = resources.getDimensionPixelSize(R.dimen.smallMargin)
        }
    }

    /**
     * Compact variant: the avatar becomes px(35.0) square and the icon px(25.0), pushed down by a
     * negative bottom margin and offset from the start.
     */
    fun setSmallSizes() {
        with(avatar.layoutParams as FrameLayout.LayoutParams) {
            width = this@UsersFeelingView.px(35.0)
            height = this@UsersFeelingView.px(35.0)
            // Assigning layoutParams again requests a new layout; changing the object in place
            // would not.
            avatar.layoutParams = this
        }

        with(feelingIcon.layoutParams as FrameLayout.LayoutParams) {
            width = this@UsersFeelingView.px(25.0)
            height = this@UsersFeelingView.px(25.0)
            this.bottomMargin = -this@UsersFeelingView.px(3.0)
            this.marginStart = this@UsersFeelingView.px(18.0)
            feelingIcon.layoutParams = this
        }
    }

    fun setUserData(user: User) {
        this.user = user
        // The avatar is requested at px(60.0); if loading fails, the default rounded avatar is
        // shown.
        ImageLoader.with(this)
                .load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(user.id, px(60.0)))
                .circleCrop()
                .error(getDefaultRoundedAvatar(resources))
                .into(avatar)

        // No emotion found means the icon is hidden with INVISIBLE, so it keeps its space and the
        // avatar does not shift.
        val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(user.feeling)
        if (emotion != null) {
            ImageLoader.with(this)
                    .load(IxbetixApi.getInstance().imageBuilder
                            .getEmotionImageUrl(emotion.id, px(25.0)))
                    .into(feelingIcon)
            feelingIcon.visibility = View.VISIBLE
        } else {
            feelingIcon.visibility = View.INVISIBLE
        }
    }

    fun setUserRatingData(userRating: UserRating) {
        // Builds a minimal User from the rating (numeric id as a string, plus name), so the tap
        // event carries the same type as setUserData.
        this.user = User().apply {
            id = userRating.id.toString()
            name = userRating.name
        }
        ImageLoader.with(this)
                .load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(user.id, px(60.0)))
                .circleCrop()
                .error(getDefaultRoundedAvatar(resources))
                .into(avatar)

        val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(userRating.emotion)
        if (emotion != null) {
            ImageLoader.with(this)
                    .load(IxbetixApi.getInstance().imageBuilder
                            .getEmotionImageUrl(emotion.id, px(25.0)))
                    .into(feelingIcon)
            feelingIcon.visibility = View.VISIBLE
        } else {
            feelingIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Returning true consumes every event, so the view keeps receiving MOVE and UP for the
     * gesture.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                rect = Rect(v.left, v.top, v.right, v.bottom)
                isOutsideBounds = false
                v.animate().setDuration(200).alpha(0.75f).scaleX(0.85f).scaleY(0.85f).withLayer()
                        .setInterpolator(DecelerateInterpolator());

            }
            MotionEvent.ACTION_UP -> {

                // Exact float match: scaleX equals 0.85f only after the press animation has
                // finished; any value in between takes the shrink-then-restore path.
                if (v.scaleX == 0.85f) {
                    v.animate().setDuration(200).alpha(1.00f).scaleX(1.00f).scaleY(1.00f).withLayer()
                            .setInterpolator(DecelerateInterpolator())
                } else {
                    // Press animation not finished yet: shrink first, then restore
                    v.animate().setDuration(200).alpha(.75f).scaleX(0.85f).scaleY(0.85f).withLayer()
                            .setInterpolator(DecelerateInterpolator()).withEndAction(ResetScaleAction(v));
                }

                // The selection is posted only when the pointer stayed inside rect for the whole
                // gesture.
                if (!isOutsideBounds && context != null) {
                    EventBus.getDefault().post(UserSelectedEvent(user))
                }

                if (isOutsideBounds) {
                    isOutsideBounds = false;
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // event.x and event.y are relative to the view, so adding left and top gives
                // parent coordinates like rect; with left 100 and x 30 the point is 130, which is
                // inside a rect spanning 100 to 200.
                if (!rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                    isOutsideBounds = true
                    v.animate().setDuration(200).alpha(1.00f).scaleX(1.00f).scaleY(1.00f).withLayer()
                            .setInterpolator(DecelerateInterpolator())
                }
            }

            // A cancel restores the view without posting; isOutsideBounds stays as it is until the
            // next ACTION_DOWN resets it.
            MotionEvent.ACTION_CANCEL -> v.animate().setDuration(200).alpha(1.00f).scaleX(1.00f).scaleY(1.00f).withLayer()
                    .setInterpolator(DecelerateInterpolator())
        }
        return true
    }

}
