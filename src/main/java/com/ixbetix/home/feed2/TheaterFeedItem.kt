/*
 * Shows a theater notification as a feed row with a satellite map cover, the theater's name and
 * address, a favorite toggle and a select button. The constructor copies the notification's object
 * into a Theater, and getView inflates the row layout. Each bind call looks up the child views
 * into the lateinit fields, then fills them and attaches the click listeners. The favorite toggle
 * disables its button and sends an add or remove request chosen by theater.user. On a valid
 * response, the callback flips that flag, redraws the icon and text, and posts
 * FavoriteChangedEvent.
 */
package com.ixbetix.home.feed2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.FavoriteChangedEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TheaterFeedItem(notification: Notification) : ViewBinder() {
    /**
     * The theater is copied field by field once per item, and its user flag decides whether the
     * row offers adding or removing the favorite.
     */
    private val theater: Theater = Theater().apply {
        id = notification.`object`.id
        name = notification.`object`.name
        address = notification.`object`.address
        zip = notification.`object`.zip
        city = notification.`object`.city
        movieCount = notification.`object`.movieCount
        subscribers = notification.`object`.subscribers
        location = notification.`object`.location

        // The cast requires object.user to be a non-null Boolean, and constructing the item throws
        // otherwise.
        user = notification.`object`.user as Boolean
    }

    /**
     * These are assigned in bindViews, so they point at whichever row view was bound last; reading
     * them before the first bind throws.
     */
    private lateinit var theaterCover: ImageView
    private lateinit var addFavoriteIcon: ImageView
    private lateinit var addFavoriteText: TextView
    private lateinit var addFavoriteButton: LinearLayout
    private lateinit var theaterName: TextView
    private lateinit var theaterAddress: TextView
    private lateinit var theaterZipCity: TextView
    private lateinit var button: Button

    override fun getType(): Int {
        return TYPE
    }

    override fun bind(view: View, viewType: Int) {
        // This must run first, because every later step writes to the view fields it assigns.
        bindViews(view)

        val context = view.context

        // The map is requested at full screen width by this height, for example 1080 by 400
        // pixels.
        val coverHeight = context.resources.getDimensionPixelSize(R.dimen.secondaryCoverHeight)
        setGoogleImage(context, coverHeight)

        theaterName.text = theater.name
        theaterAddress.text = theater.address
        // A zip of 75001 and a city of Paris gives "75001 Paris".
        theaterZipCity.text = String.format("%s %s", theater.zip, theater.city)

        // This flag-to-drawable and flag-to-string mapping is repeated in the callback after a
        // successful toggle.
        addFavoriteIcon.setImageResource(if (theater.user) R.drawable.ic_theater_checked else R.drawable.ic_add_theater_tips)
        addFavoriteText.setText(if (theater.user) R.string.del_fav else R.string.add_fav)
        addFavoriteButton.setOnClickListener {
            // Not logged
            if (IxbetixApi.getInstance().user == null) {
                DialogUtils.needLogin(context)
                return@setOnClickListener
            }

            // The button stays disabled until the callback re-enables it, so a second tap cannot
            // send a request while one is pending.
            it.isEnabled = false
            if (theater.user)
                IxbetixApi.getInstance().userRequest.removeTheaterFromFavorite(theater.id, onToggleTheaterCallback())
            else
                IxbetixApi.getInstance().userRequest.addTheaterToFavorite(theater.id, onToggleTheaterCallback())
        }
        button.setOnClickListener { EventBus.getDefault().post(TheaterSelectedEvent(theater)) }
    }

    /**
     * A new callback is built per click, and it updates the item's current view fields rather than
     * the views present at click time.
     */
    private fun onToggleTheaterCallback(): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The flag flips only on a valid response, so an invalid response or a failure
                // leaves the row unchanged.
                if (response.isValid()) {
                    theater.user = !theater.user
                    addFavoriteIcon.setImageResource(if (theater.user) R.drawable.ic_theater_checked else R.drawable.ic_add_theater_tips)
                    addFavoriteText.setText(if (theater.user) R.string.del_fav else R.string.add_fav)
                    EventBus.getDefault().post(FavoriteChangedEvent())
                }

                // The button is re-enabled whether or not the response was valid.
                addFavoriteButton.isEnabled = true
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                addFavoriteButton.isEnabled = true
            }
        }
    }

    /**
     * Centers the static map and its marker on "latitude,longitude" when a location exists, and
     * without one, both parameters are left empty.
     */
    private fun setGoogleImage(context: Context, height: Int) {
        var center: String? = null

        if (theater.getLocation() != null)
            center = theater.getLocation().latitude.toString() + "," + theater.getLocation().longitude

        val url = "https://maps.googleapis.com/maps/api/staticmap?" +
                (if (center == null) "" else "center=" + center) +
                "&zoom=17&size=" + ViewUtils.getScreenWidth(context) + 'x' + height +
                "&maptype=satellite&markers=color:red%7Ccolor:red%7C" + (if (center == null) "" else center) +
                "&sensor=false&key=" + context.getString(R.string.googleApiKey)

        // The bitmap is center-cropped first and then the gradient is applied over the cropped
        // result.
        val transformations: Array<Transformation<Bitmap>> = arrayOf(
            CenterCrop(),
            GradientTransformation("feedActor", Color.BLACK, Color.parseColor("#1a000000"), 0.5f, 0.5f, 1.0f, 0.0f)
        )

        // The dark default cover shows while the map loads and stays if the load fails.
        ImageLoader.with(context)
            .load(url)
            .placeholder(R.drawable.default_cover_dark)
            .error(R.drawable.default_cover_dark)
            .transform(*transformations)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(theaterCover)
    }

    private fun bindViews(view: View) {
        theaterCover = view.findViewById(R.id.feed_theater_cover)
        addFavoriteIcon = view.findViewById(R.id.feed_theater_favorite_icon)
        addFavoriteText = view.findViewById(R.id.feed_theater_favorite_text)
        addFavoriteButton = view.findViewById(R.id.feed_theater_add_favorite)
        theaterName = view.findViewById(R.id.feed_theater_name)
        theaterAddress = view.findViewById(R.id.feed_theater_address)
        theaterZipCity = view.findViewById(R.id.feed_theater_zip_city)
        button = view.findViewById(R.id.feed_theater_clickable)
    }

    companion object {
        const val TYPE = 5002

        /**
         * The inflated layout must contain every id that bindViews looks up.
         */
        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.list_item_feed_theater)
        }
    }
}
