/*
 * Displays one related person as a photo, a name, an optional role and a follow star, and sends
 * follow and unfollow requests from a custom touch handler on the star. Either setter fills the
 * view and wires the clicks; a tap on the photo posts a CelebrityClickEvent on the default
 * EventBus. Two flags on Celebrity drive the star: userFollow is what the setters display and what
 * toggleCelebrityLike reads, while user is set from it before a request and flipped only when the
 * server answers validly. The star is disabled on ACTION_UP and re-enabled by the login path or by
 * FollowCallback, which keeps requests from overlapping.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.px
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RelatedPersonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val personImage by bind<ImageView>(R.id.image_related_person)
    private val personName by bind<TextView>(R.id.text_person_name)
    private val personRole by bind<TextView>(R.id.text_person_role)
    private val buttonLike by bind<ImageButton>(R.id.button_like_person)

    /**
     * Set when a MOVE leaves the star's bounds; it suppresses the toggle on that gesture's UP and
     * is cleared on UP or CANCEL.
     */
    private var isOutsideBounds: Boolean = false
    /**
     * Star bounds captured on each ACTION_DOWN and read on every MOVE that follows.
     */
    private lateinit var rect: Rect

    init {
        // Inflates the layout into this view itself, so the bound child views exist from
        // construction on.
        inflate(context, R.layout.view_related_person, this)
    }

    fun setRelatedPersonData(celebrity: Celebrity, syncFollow: Boolean) {
        personName.text = celebrity.name
        // A null or blank role hides the role line instead of leaving an empty gap.
        personRole.visibility = if (celebrity.role.isNullOrBlank()) View.GONE else View.VISIBLE
        personRole.text = celebrity.role

        // With syncFollow, the displayed state is reset from the user flag; without it, whatever
        // userFollow the object already holds is shown as is.
        if (syncFollow) {
            celebrity.userFollow = celebrity.user
        }
        updateLikeDrawable(celebrity.userFollow)

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getPersonImageUrl(celebrity.id, 225))
                .override(this.px(150.0), this.px(200.0))
                .centerCrop()
                .placeholder(R.color.black_transparent_05)
                .error(R.drawable.default_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(personImage)
        // Without a profile, the photo is not clickable and the star is hidden, so no follow can
        // start.
        personImage.isEnabled = celebrity.hasProfile
        buttonLike.visibility = if (celebrity.hasProfile) View.VISIBLE else View.GONE

        // Click on [person image] --> open Person.
        personImage.setOnClickListener(RelatedPersonClickListener(celebrity))

        // Click on [like button] --> like/ unlike that celebrity.
        buttonLike.setOnTouchListener { v, event -> onToggleCelebrityLike(celebrity, v, event) }
    }

    fun setTvShowActor(celebrity: Celebrity, id: Int) {
        personName.text = celebrity.name
        personRole.visibility = if (celebrity.role.isNullOrBlank()) View.GONE else View.VISIBLE
        personRole.text = celebrity.role

        // Unlike setRelatedPersonData, always copies user into userFollow before drawing the star.
        celebrity.userFollow = celebrity.user
        updateLikeDrawable(celebrity.userFollow)

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getTvShowPersonImageUrl(celebrity.id, id, 150))
                .override(this.px(150.0), this.px(200.0))
                .centerCrop()
                .placeholder(R.color.black_transparent_05)
                .error(R.drawable.default_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(personImage)

        personImage.isEnabled = celebrity.hasProfile
        buttonLike.visibility = if (celebrity.hasProfile) View.VISIBLE else View.GONE

        // Click on [person image] --> open Person.
        personImage.setOnClickListener(TvShowActorClickListener(celebrity))

        // Click on [like button] --> like/ unlike that celebrity.
        buttonLike.setOnTouchListener { v, event -> onToggleCelebrityLike(celebrity, v, event) }
    }

    internal fun toggleCelebrityLike(celebrity: Celebrity) {
        // With no logged-in user, asks for login and re-enables the star that the UP handler
        // disabled, sending no request.
        if (IxbetixApi.getInstance().user == null) {
            getActivity()?.let { activity -> DialogUtils.needLogin(activity) }
            buttonLike.isEnabled = true
            return
        }

        // If userFollow is true, user becomes true, the unliked star shows at once and unfollow is
        // sent; the server's answer then decides the final state.
        celebrity.user = celebrity.userFollow
        updateLikeDrawable(!celebrity.user)
        if (celebrity.user) {
            IxbetixApi.getInstance().userRequest.unfollowActor(celebrity.id, onFollowCallback(celebrity))
        } else {
            IxbetixApi.getInstance().userRequest.followActor(celebrity.id, onFollowCallback(celebrity))
        }
    }

    /**
     * Each request gets its own FollowCallback, holding this view and the celebrity it acts on.
     */
    private fun onFollowCallback(celebrity: Celebrity): Callback<ResponseBody> {
        return FollowCallback(this, celebrity)
    }

    /**
     * Receives the follow or unfollow result; it flips both celebrity flags only on a valid
     * response and re-enables the star in every case except a cancelled call.
     */
    class FollowCallback internal constructor(internal val relatedPerson: RelatedPersonView, internal val celebrity: Celebrity) : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // On success, user is inverted and copied to userFollow, so both agree with the state
            // the drawable already shows.
            if (response.isValid()) {
                if (celebrity.user) {
                    celebrity.user = false
                    celebrity.userFollow = celebrity.user
                } else {
                    celebrity.user = true
                    celebrity.userFollow = celebrity.user
                }
                // Picks the message from the new user value; the cancel action calls
                // toggleCelebrityLike again, which now reads the flipped userFollow and sends the
                // opposite request.
                ViewUtils.showSnackBar(relatedPerson.buttonLike, relatedPerson.resources.getString(if (celebrity.user) R.string.text_like_person else R.string.text_unlike_person, celebrity.name),
                        relatedPerson.resources.getString(android.R.string.cancel), RetryAfterErrorListener(this))
                relatedPerson.buttonLike.isEnabled = true
            } else {
                // Restores the star from the unchanged user flag, undoing the early drawable
                // change made in toggleCelebrityLike.
                relatedPerson.updateLikeDrawable(celebrity.user)
                ViewUtils.showSnackBarOrToast(relatedPerson.buttonLike, relatedPerson.resources.getString(R.string.error_action), relatedPerson.resources.getString(R.string.retry), RetryAfterFailureListener(this))
                relatedPerson.buttonLike.isEnabled = true
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // A cancelled call shows nothing and leaves the star as it is.
            if (!call.isCanceled) {
                relatedPerson.updateLikeDrawable(celebrity.user)
                ViewUtils.showSnackBarOrToast(relatedPerson.buttonLike, relatedPerson.resources.getString(R.string.error_action), relatedPerson.resources.getString(R.string.retry), UndoFollowListener(this))
                relatedPerson.buttonLike.isEnabled = true
            }
        }

        /**
         * Used after an invalid response; because userFollow was not flipped, toggleCelebrityLike
         * sends the same request again.
         */
        class RetryAfterFailureListener(private val callback: FollowCallback) : View.OnClickListener {
            override fun onClick(view: View) {
                callback.relatedPerson.toggleCelebrityLike(callback.celebrity)
            }
        }

        /**
         * Used after a network failure; like the retry listener, it resends the same request,
         * since neither flag changed.
         */
        class UndoFollowListener(private val callback: FollowCallback) : View.OnClickListener {
            override fun onClick(view: View) {
                callback.relatedPerson.toggleCelebrityLike(callback.celebrity)
            }
        }

        class RetryAfterErrorListener(private val callback: FollowCallback) : View.OnClickListener {
            override fun onClick(view: View) {
                callback.relatedPerson.toggleCelebrityLike(callback.celebrity)
            }
        }
    }

    /**
     * Both click listeners post the same event for the celebrity; whatever subscribes to it
     * decides what to open.
     */
    class RelatedPersonClickListener(private val celebrity: Celebrity) : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(CelebrityClickEvent(celebrity))
        }
    }

    class TvShowActorClickListener(private val celebrity: Celebrity) : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(CelebrityClickEvent(celebrity))
        }
    }

    /**
     * True shows the liked star, false the plain one.
     */
    internal fun updateLikeDrawable(liked: Boolean) {
        buttonLike.setImageResource(if (liked) R.drawable.ic_liked_related_star else R.drawable.ic_like_related_star)
    }

    private fun onToggleCelebrityLike(celebrity: Celebrity, view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Get the Rect on DOWN, to compare to values on MOVE.
                rect = Rect(view.left, view.top, view.right, view.bottom)
                view.animate().setDuration(200).alpha(0.75f).scaleX(1.2f).scaleY(1.2f).withLayer().setInterpolator(DecelerateInterpolator())
            }

            // Compares scaleX exactly with 1.2f, so a quick tap released before the DOWN animation
            // finishes falls into the else branch and gets a full grow-then-shrink.
            MotionEvent.ACTION_UP -> if (view.scaleX == 1.2f) {
                // The button was already scaled up on ACTION_DOWN: scale it back.
                view.animate().setDuration(200).alpha(1f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(DecelerateInterpolator())
            } else {
                // Scale the button up, then back down.
                view.animate().setDuration(200).alpha(0.75f).scaleX(1.2f).scaleY(1.2f).withLayer().setInterpolator(DecelerateInterpolator()).withEndAction(ResetScaleAction(view))
            }

            MotionEvent.ACTION_MOVE ->
                // If the pointer leaves the button's bounds, reset the button and skip the toggle on UP.
                if (!rect.contains(view.left + event.x.toInt(), view.top + event.y.toInt())) {
                    isOutsideBounds = true
                    view.animate().setDuration(200).alpha(1f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(DecelerateInterpolator())
                }

            MotionEvent.ACTION_CANCEL ->
                // Gesture cancelled: reset the button.
                view.animate().setDuration(200).alpha(1f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(DecelerateInterpolator())
        }

        // Only an UP inside the bounds disables the star and toggles; the star stays disabled
        // until the request path enables it again.
        if (!isOutsideBounds) {
            if (event.action == MotionEvent.ACTION_UP) {
                view.isEnabled = false
                toggleCelebrityLike(celebrity)
            }
        }

        // Clearing after the UP check means the outside gesture's own UP is skipped, but the next
        // gesture starts fresh.
        if (isOutsideBounds && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) isOutsideBounds = false

        // Returning true consumes every event, so the button's normal click handling does not run.
        return true
    }

    /**
     * Returns the star to normal size and full opacity once the grow animation of a quick tap
     * ends.
     */
    private class ResetScaleAction(private val view: View) : Runnable {
        override fun run() {
            view.animate().setDuration(200).alpha(1f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(DecelerateInterpolator())
        }
    }
}
