/*
 * Binds one theater row in a search list: its name, address, a line with distance and a count, and
 * a favorite button. Tapping the row posts a TheaterSelectedEvent. A touch listener drives the
 * favorite button and tracks whether the finger left the button, so only a release inside it
 * toggles the favorite. toggleFavoriteButton flips the button's look first, then sends an add or
 * remove request chosen by theater.user. It hands over a FavoriteCallback that commits or reverts
 * the flag, and that callback's retry calls this method again.
 */
package com.ixbetix.search.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.location.Location
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.inflate
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Callback
import java.util.Locale

class TheaterListItem(val theater: Theater, private val location: Location?) : ViewBinder() {
    /**
     * Button bounds in its parent's coordinates. It is set on ACTION_DOWN and read on ACTION_MOVE,
     * so it must be set before any MOVE arrives.
     */
    private lateinit var rect: Rect
    /**
     * Set once a drag leaves the button; it blocks the toggle on the next ACTION_UP and is cleared
     * on UP or CANCEL.
     */
    private var isOutsideBounds: Boolean = false

    companion object {
        const val TYPE = 1113

        @JvmStatic
        fun getView(parent: ViewGroup): View = parent.inflate(R.layout.list_item_theater)
    }

    override fun getType(): Int = TYPE

    @SuppressLint("SetTextI18n")
    override fun bind(view: View, position: Int) {
        val distance = view.findViewById<TextView>(R.id.theater_distance_movie_num)
        val name = view.findViewById<TextView>(R.id.theater_name)
        val address = view.findViewById<TextView>(R.id.theater_address)
        val favoriteButton = view.findViewById<ImageButton>(R.id.favorite_theater_button)

        view.setOnClickListener { EventBus.getDefault().post(TheaterSelectedEvent(theater)) }

        name.text = theater.name

        if (location != null && theater.location != null) {
            var string: String

            val distanceInKm = GeneralUtils.computeGeopointsDistance(
                    location.latitude,
                    location.longitude,
                    theater.location.latitude,
                    theater.location.longitude)

            // Distances strictly between 0 and 1 km show as whole metres, e.g. 0.42 becomes
            // "420m". Exactly -1.0 shows "--km". Anything else, 0 included, shows km with one
            // decimal in the default locale, e.g. 3.456 becomes "3.5km".
            if (distanceInKm < 1 && distanceInKm > 0) {
                string = String.format(Locale.getDefault(), "%1.0f", distanceInKm.times(1000)) + "m"
            } else if (distanceInKm == -1.0) {
                string = "--km"
            } else {
                string = String.format(Locale.getDefault(), "%.1f", distanceInKm) + "km"
            }
            // The separator is only added when a distance is shown; the count below is appended
            // either way, so with no location the line holds just the count.
            distance.text = string.plus(" • ")
        } else {
            distance.text = ""
        }

        // A theater with no movie count shows its subscriber count instead.
        if (theater.movieCount > 0) {
            distance.append(theater.movieCount.toString() + " " + view.context.getString(R.string.movies_in_theater))
        } else {
            distance.append(theater.subscribers.toString() + " " +
                    view.context.getString(R.string.profil_title_follower_count).toLowerCase())
        }

        address.text = theater.fullAddress

        // Each bind resets the button to the stored flag, so a recycled view keeps no selected
        // state from an earlier row.
        favoriteButton.isSelected = theater.user
        favoriteButton.isEnabled = true

        /**
         * Handling onTouch instead of onClick because we want
         * to get the coordinates' start of the user touch and
         * know every time the coordinates of the view changes
         */
        favoriteButton.setOnTouchListener({ v: View, event: MotionEvent ->

            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    rect = Rect(v.left, v.top, v.right, v.bottom)

                MotionEvent.ACTION_CANCEL -> {
                    isOutsideBounds = false
                    bounceFavoriteView(v)
                }

                MotionEvent.ACTION_MOVE ->
                    if (!rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        isOutsideBounds = true
                        bounceFavoriteView(v)
                    }

                MotionEvent.ACTION_UP -> {
                    bounceFavoriteView(v)
                    if (!isOutsideBounds) {
                        if (IxbetixApi.getInstance().user == null) {
                            DialogUtils.needLogin(view.context)
                            return@setOnTouchListener true
                        }
                        toggleFavoriteButton(v)
                    }
                    if (isOutsideBounds)
                        isOutsideBounds = false
                }
            }
            true
        })
    }

    private fun bounceFavoriteView(view: View) {
        // Shrinks to 85% over 100 ms, then grows back to full size over another 100 ms.
        view.animate().setDuration(100).scaleX(0.85f).scaleY((0.85f)).withLayer()
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    view.animate().setDuration(100).scaleX((1f)).scaleY(1f).withLayer()
                            .setInterpolator(DecelerateInterpolator())
                }
    }

    fun toggleFavoriteButton(view: View?) {
        view?.let {
            analyticsTracking(view.context.applicationContext)

            // Only the button changes here; theater.user itself changes in FavoriteCallback, and
            // only once the server accepts.
            view.isSelected = !(theater.user)

            if (theater.user) {
                IxbetixApi.getInstance().userRequest.removeTheaterFromFavorite(theater.id,
                        onFaveTheaterCallback(view))
            } else {
                IxbetixApi.getInstance().userRequest.addTheaterToFavorite(theater.id,
                        onFaveTheaterCallback(view))
            }
        }
    }

    private fun onFaveTheaterCallback(view: View): Callback<ResponseBody>
            = FavoriteCallback(this, view)

    private fun analyticsTracking(context: Context) {
        // The cast throws unless the application context is a IxbetixApp.
        val app = context.applicationContext as IxbetixApp

        // theater.user still holds the old value here, so a theater that is currently favorited
        // logs the unfavorited action.
        app.trackEvent(context.getString(R.string.event_cat_theaters),
                if (theater.user) context.getString(R.string.event_action_theaters_unfavorited)
                else context.getString(R.string.event_action_theaters_favorited),
                theater.id.toString())

    }
}
