/*
 * Shows one theater row with its name, address, a distance and count line, and a favorite toggle
 * button. setTheater must run before any click or toggle, because it assigns the lateinit theater
 * that the click listener, the toggle and the callback all read. A press on the button goes
 * through the touch listener, which checks for a logged-in user and then calls
 * toggleFavoriteButton. That flips the button right away and sends an add or remove request.
 * FavoriteCallback then either commits the flip to theater.user or restores the button and offers
 * a retry.
 */
package com.ixbetix.theater.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.location.Location
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.events.FavoriteChangedEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class TheaterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These bound views resolve against the layout that init inflates, so they can be used only
     * after init has run.
     */
    private val distanceMovieNumber: TextView by bind(R.id.theater_distance_movie_num)
    private val name: TextView by bind(R.id.theater_name)
    private val address: TextView by bind(R.id.theater_address)
    /**
     * Assigned in setTheater; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var theater: Theater
    internal val favorite: ImageButton by bind(R.id.favorite_theater_button)

    /**
     * Set when a drag leaves the button's rectangle, so a release outside skips the toggle. It is
     * cleared on release or cancel.
     */
    private var isOutsideBounds: Boolean = false
    /**
     * Captured on ACTION_DOWN and read on ACTION_MOVE, so a move must come after a down.
     */
    private lateinit var rect: Rect

    init {
        LinearLayout.inflate(context, R.layout.view_theater_item, this)
        setOrientation(LinearLayout.HORIZONTAL)
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
    }

    @SuppressLint("SetTextI18n")
    fun setTheater(theater: Theater, location: Location?) {
        this.theater = theater
        // The lambda reads this.theater when clicked, so it posts whichever theater was bound
        // last.
        setOnClickListener { EventBus.getDefault().post(TheaterSelectedEvent(this.theater)) }

        name.text = theater.name

        // Stays empty when the computed distance is -1.0, so only the separator shows.
        var distance = ""
        if (location != null) {
            if (this.theater.location != null) {
                val geoDistance = GeneralUtils.computeGeopointsDistance(location.latitude, location.longitude,
                        this.theater.location!!.latitude, this.theater.location!!.longitude)
                // For example, 0.42 km gives "420m" and 3.456 km gives "3.5km". A distance of
                // exactly 0 falls to the km branch and gives "0.0km". The decimal mark follows the
                // default locale.
                if (geoDistance < 1 && geoDistance > 0) {
                    distance = String.format(Locale.getDefault(), "%1.0f", geoDistance * 1000) + "m"
                } else if (geoDistance != -1.0) {
                    distance = String.format(Locale.getDefault(), "%.1f", geoDistance) + "km"
                }
                // The bullet separator is added even when distance is empty. The count text below
                // is appended after it.
                distanceMovieNumber.text = "$distance • "
            } else {
                distanceMovieNumber.text = ""
            }
        } else {
            distanceMovieNumber.text = ""
        }

        // The movie count is shown when positive; otherwise the subscriber count is shown with the
        // lowercased follower label.
        if (this.theater.movieCount > 0)
            distanceMovieNumber.append("${this.theater.movieCount} ${context.getString(R.string.movies_in_theater)}")
        else
            distanceMovieNumber.append("${this.theater.subscribers} ${context.getString(R.string.profil_title_follower_count).toLowerCase(Locale.getDefault())}")

        address.text = this.theater.fullAddress

        // theater.user holds the favorite state. The button mirrors it, and isEnabled is reset to
        // true on every bind.
        favorite.setSelected(this.theater.user)
        favorite.isEnabled = true

        favorite.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                // The rectangle uses the button's position in its parent. MOVE adds left and top
                // to the view-relative touch point so both are in the same coordinates.
                MotionEvent.ACTION_DOWN -> rect = Rect(view.left, view.top, view.right, view.bottom)
                // Each move event outside the rectangle calls bounceFavoriteView again, restarting
                // the shrink.
                MotionEvent.ACTION_MOVE -> if (!rect.contains(view.left + motionEvent.x.toInt(), view.top + motionEvent.y.toInt())) {
                    isOutsideBounds = true
                    bounceFavoriteView(view)
                }
                MotionEvent.ACTION_UP -> {
                    // The bounce plays on every release, whether or not the toggle runs.
                    bounceFavoriteView(view)
                    if (!isOutsideBounds) {
                        // Without a user, only a login dialog is shown and no request is sent.
                        if (IxbetixApi.getInstance().user == null) {
                            DialogUtils.needLogin(context)
                            return@setOnTouchListener true
                        }
                        toggleFavoriteButton(view)
                    }
                    if (isOutsideBounds)
                        isOutsideBounds = false

                }
                MotionEvent.ACTION_CANCEL -> {
                    isOutsideBounds = false
                    bounceFavoriteView(view)
                }
                else ->
                    // do nothing
                    return@setOnTouchListener true
            }
            // Returning true consumes every event, so the button's own click handling never runs.
            true
        }
    }

    private fun bounceFavoriteView(view: View) {
        // Shrinks to 85% over 100 ms, then ScaleResetRunnable scales back to full size, which
        // gives a press bounce.
        view.animate()
                .setDuration(100)
                .scaleX(0.85f)
                .scaleY(0.85f)
                .withLayer()
                .setInterpolator(DecelerateInterpolator())
                .withEndAction(ScaleResetRunnable(view))
    }

    private class ScaleResetRunnable(private val v: View) : Runnable {
        override fun run() {
            v.animate().setDuration(100).scaleX(1f).scaleY(1f).withLayer().interpolator = DecelerateInterpolator()
        }

    }

    internal fun toggleFavoriteButton(view: View) {
        // Tracking runs before the state check, so its label is chosen from the state before the
        // toggle.
        analyticsTracking(view.context.applicationContext)
        // The button is flipped before any response arrives. theater.user changes only in the
        // callback, so the branch below uses the old state: a favorite is removed, anything else
        // is added.
        favorite.setSelected(!theater.user)
        if (theater.user) {
            IxbetixApi.getInstance().userRequest.removeTheaterFromFavorite(theater.id, onFaveTheaterCallback())
        } else {
            IxbetixApi.getInstance().userRequest.addTheaterToFavorite(theater.id, onFaveTheaterCallback())
        }

    }

    /**
     * Each request gets a new callback, which captures the theater bound at that moment.
     */
    private fun onFaveTheaterCallback(): Callback<ResponseBody> = FavoriteCallback(this)

    /**
     * The cast requires the application context to be an IxbetixApp. A favorited theater logs the
     * unfavorited action.
     */
    private fun analyticsTracking(context: Context) {
        (context.applicationContext as IxbetixApp).trackEvent(context.getString(R.string.event_cat_theaters),
                if (theater.user) context.getString(R.string.event_action_theaters_unfavorited) else context.getString(R.string.event_action_theaters_favorited), theater.id.toString())
    }

    class FavoriteCallback(private val theaterItem: TheaterItemView) : Callback<ResponseBody> {

        /**
         * Fixed when the callback is built. The error paths instead read the view's current
         * theater.
         */
        private val theater: Theater = theaterItem.theater

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            try {
                // Success requires both a valid response and a non-null body; only then is the
                // state committed.
                if (response.isValid()) {
                    if (response.body() != null) {
                        response.body()?.let {
                            // theater.user changes only here. FavoriteChangedEvent then lets
                            // subscribers refresh.
                            theater.user = !theater.user
                            EventBus.getDefault().post(FavoriteChangedEvent())
                        }
                    } else {
                        // Puts the button back to the unchanged theater.user. The retry reruns
                        // toggleFavoriteButton from that same state.
                        theaterItem.favorite.setSelected(theaterItem.theater.user)
                        ViewUtils.showSnackBarOrToast(theaterItem.favorite, theaterItem.resources.getString(R.string.toast_error_toggle_favorite),
                                theaterItem.resources.getString(R.string.retry), ResponseRetryListener(this))
                    }
                } else {
                    theaterItem.favorite.setSelected(theaterItem.theater.user)
                    ViewUtils.showSnackBarOrToast(theaterItem.favorite, theaterItem.resources.getString(R.string.toast_error_toggle_favorite),
                            theaterItem.resources.getString(R.string.retry), InvalidResponseRetryListener(this))
                }
            } catch (e: Exception) {
            }

        }

        /**
         * All three retry listeners behave the same way: each calls toggleFavoriteButton on the
         * row's favorite button, which sends a fresh request with a fresh callback.
         */
        private class InvalidResponseRetryListener internal constructor(private val callback: FavoriteCallback) : View.OnClickListener {

            override fun onClick(v: View) {
                callback.theaterItem.toggleFavoriteButton((callback.theaterItem.favorite))
            }
        }

        private class ResponseRetryListener internal constructor(private val callback: FavoriteCallback) : View.OnClickListener {

            override fun onClick(v: View) {
                callback.theaterItem.toggleFavoriteButton((callback.theaterItem.favorite))
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            try {
                // Covers network or conversion failures with the same restore-and-retry as an
                // invalid response.
                theaterItem.favorite.setSelected(theaterItem.theater.user)
                ViewUtils.showSnackBarOrToast(theaterItem.favorite, theaterItem.resources.getString(R.string.toast_error_toggle_favorite),
                        theaterItem.resources.getString(R.string.retry), FailureRetryListener(this))
            } catch (e: Exception) {
            }

        }

        private class FailureRetryListener internal constructor(private val callback: FavoriteCallback) : View.OnClickListener {

            override fun onClick(v: View) {
                callback.theaterItem.toggleFavoriteButton((callback.theaterItem.favorite))
            }
        }
    }
}
