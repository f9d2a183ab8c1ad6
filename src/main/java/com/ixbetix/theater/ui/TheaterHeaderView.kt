/*
 * Shows a theater header with the name, the address, a caption combining distance and subscriber
 * count, a satellite map cover from the Google Static Maps API, and a favorite button. setInfo
 * must run first, because it stores the theater that every other method reads and wires the button
 * and address clicks. Tapping favorite goes through toggleFavorite, which redraws the button at
 * once and sends the request with a FavoriteToggleCallback. That callback later either flips
 * theater.user or restores the button. Tapping the address builds a maps intent and asks for
 * confirmation before starting it.
 */
package com.ixbetix.theater.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import okhttp3.ResponseBody
import retrofit2.Callback
import timber.log.Timber
import java.util.Locale

class TheaterHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * When null, the caption has no distance and the address tap falls back to a geo intent
     * instead of directions.
     */
    private var userLocation: Location? = null
    /**
     * Holds the confirmed favorite state in theater.user, while the button may briefly show the
     * pending opposite state. Any access before setInfo throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var theater: Theater
    /**
     * Internal so that FavoriteToggleCallback can anchor its snackbar to this button.
     */
    internal val faveButton: Button by bind(R.id.theater_add_favorite)
    
    private val theaterName: TextView by bind(R.id.theater_name)
    private val address: TextView by bind(R.id.theater_address)
    private val caption: TextView by bind(R.id.theater_caption)
    private val mapCover: ImageView by bind(R.id.theater_cover)
    
    init {
        // Inflates the header layout as children of this view, so the ids bound above are looked
        // up inside it.
        inflate(context, R.layout.view_theater_header, this)
        
        isClickable = false
    }
    
    fun setInfo(theater: Theater, userLocation: Location?) {
        this.theater = theater
        this.userLocation = userLocation
        
        theaterName.text = theater.name
        address.text = theater.fullAddress
        
        // Draws the button from the confirmed flag, which also resets any pending state left from
        // an earlier theater.
        updateFavoriteButton(this.theater.user)
        
        var subscribersText = ""
        // The count serves both to pick the plural form and as the format argument.
        val numberOfSubscribers = resources.getQuantityString(R.plurals.subscribers_count, theater.subscribers, theater.subscribers)
        
        // The distance is shown only when both ends are known; otherwise the caption is only the
        // subscriber text, or empty when there are no subscribers.
        if (this.userLocation != null && this.theater.getLocation() != null) {
            var results: String
            val distance = GeneralUtils.computeGeopointsDistance(userLocation?.latitude ?: 0.0, userLocation?.longitude ?: 0.0, this.theater.getLocation().latitude, this.theater.getLocation().longitude)
            // Distances up to one kilometre are shown in metres
            if (distance >= 0.0f && distance <= 1.0f) {
                results = String.format(Locale.getDefault(), "%1.0f", distance * 1000)
                subscribersText = results + "m"
            } else if (java.lang.Double.compare(distance.toDouble(), -1.0) != 0) {
                results = String.format(Locale.getDefault(), "%.1f", distance)
                subscribersText = results + "km"
            }
            
            caption.setCompoundDrawablesRelativeWithIntrinsicBounds(getCompatDrawable(context, R.drawable.ic_theater_direction), null, null, null)
            // With subscribers, the caption is the distance, a dash, then the plural text; with
            // none it is the distance alone.
            caption.text = if (theater.subscribers > 0) subscribersText + " - " + numberOfSubscribers else subscribersText
        } else {
            caption.text = if (theater.subscribers > 0) numberOfSubscribers else ""
        }
        
        setMap()
        // Listeners are set on every setInfo call, replacing the previous ones.
        faveButton.setOnClickListener { toggleFavorite() }
        address.setOnClickListener { onOpenAddressOnMap() }
    }
    
    private fun setMap() {
        // Builds "latitude,longitude" for both the map center and the marker, or null when the
        // theater has no location.
        val latlong = if (theater.location == null) null else theater.getLocation().latitude.toString() + "," + theater.getLocation().longitude
        // Without coordinates, the center parameter and the marker position are left out. The
        // image is requested at screen width by trailerHeight pixels, and the key comes from a
        // string resource.
        val urlMap = "https://maps.googleapis.com/maps/api/staticmap?" + (if (latlong == null) "" else "center=$latlong") + "&zoom=17&size=" + getScreenWidth(context) + "x" + resources.getDimensionPixelSize(R.dimen.trailerHeight) + "&maptype=satellite&markers=color:red%7Ccolor:red%7C" + (if (latlong == null) "" else latlong) + "&sensor=false&key=" + context.getString(R.string.googleApiKey)
        val requestBuilder = ImageLoader
                .with(this)
                .load(urlMap)
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
        val transformations = ArrayList<Transformation<Bitmap>>()
        
        val gradientColors = intArrayOf(Color.parseColor("#d9000000"), Color.parseColor("#68000000"), Color.parseColor("#99000000"))
        val positions = floatArrayOf(0.0f, 0.5f, 1.0f)
        val gradient = ComplexGradientTransformation("doubleMapShadow()", gradientColors, positions, 0.5f, 0.0f, 1.0f)
        // CenterCrop runs first, so the gradient is applied to the already cropped bitmap.
        transformations.add(CenterCrop())
        transformations.add(gradient)
        
        // The list is spread into the varargs transform call, keeping that order.
        requestBuilder.transform(*transformations.toTypedArray())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mapCover)
    }
    
    /**
     * Returns null only when the theater has no location, since both other branches need one.
     */
    private fun createMapsIntent(): Intent? {
        var mapsIntent: Intent? = null
        
        // Directions in Google Maps when installed, otherwise a generic geo intent
        if (GeneralUtils.isPackageExisted(context, "com.google.android.apps.maps") && userLocation != null && theater.getLocation() != null) {
            val intentUri = Uri.parse("http://maps.google.com/" +
                    "maps?saddr=" + (userLocation?.latitude ?: 0.0) + "," + (userLocation?.longitude ?: 0.0) +
                    "&daddr=" + theater.getLocation().latitude + "," + theater.getLocation().longitude)
            
            mapsIntent = Intent(Intent.ACTION_VIEW, intentUri)
            // Targets the Maps activity explicitly, so the URL opens in that app and not in a
            // browser.
            mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        } else if (theater.getLocation() == null) {
            Timber.tag("ixbetix").e("Coordonnées du cinéma null. Action annulée.")
        } else {
            // A geo URI lets any installed map app handle the coordinates.
            val intentUri = Uri.parse("geo:" + theater.getLocation().latitude + "," + theater.getLocation().longitude)
            mapsIntent = Intent(Intent.ACTION_VIEW, intentUri)
        }
        return mapsIntent
    }
    
    internal fun toggleFavorite() {
        // Without a logged-in user, a login prompt is shown and nothing else happens.
        if (IxbetixApi.getInstance().user == null) {
            DialogUtils.needLogin(context)
            return
        }
        
        // Updates the button before the request, for immediate feedback. theater.user stays
        // unchanged until FavoriteToggleCallback confirms success.
        updateFavoriteButton(!theater.user)
        
        (context.applicationContext as IxbetixApp).trackEvent(
                context.getString(R.string.event_cat_theaters),
                context.getString(if (theater.user) R.string.event_action_theaters_unfavorited else R.string.event_action_theaters_favorited),
                theater.id.toString())
        
        // A favorited theater is removed, otherwise it is added. Each call gets a new callback
        // bound to this view.
        if (theater.user) {
            IxbetixApi.getInstance().userRequest.removeTheaterFromFavorite(theater.id, onFaveTheaterCallback())
        } else {
            IxbetixApi.getInstance().userRequest.addTheaterToFavorite(theater.id, onFaveTheaterCallback())
        }
    }
    
    private fun onFaveTheaterCallback(): Callback<ResponseBody> {
        return FavoriteToggleCallback(this)
    }
    
    /**
     * Icon, text, text color and background all follow the one flag. It is called with the pending
     * state by toggleFavorite and with the confirmed state by setInfo and FavoriteToggleCallback.
     */
    internal fun updateFavoriteButton(isFave: Boolean) {
        faveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(getCompatDrawable(context, if (isFave) R.drawable.ic_theater_faved else R.drawable.ic_theater_fave), null, null, null)
        faveButton.setText(if (isFave) R.string.del_fav else R.string.add_fav)
        faveButton.setTextColor(ResourcesCompat.getColor(faveButton.resources, if (isFave) R.color.white else R.color.tuatura, null))
        faveButton.setBackgroundResource(if (isFave) R.drawable.btn_person_follow else R.drawable.btn_person_followed)
    }
    
    private fun onOpenAddressOnMap() {
        val mapsIntent = createMapsIntent()
        
        // When the theater has no location, no dialog appears.
        if (mapsIntent != null) {
            AlertDialog.Builder(context)
                    .setTitle(theater.name)
                    .setMessage(R.string.dialog_open_map)
                    .setPositiveButton(android.R.string.yes) { dialog, which ->
                        try {
                            // If no activity can handle the intent, startActivity throws, and the
                            // catch shows a toast instead.
                            context.startActivity(mapsIntent)
                        } catch (e: Exception) {
                            makeLongToast(this@TheaterHeaderView, R.string.toast_no_maps)
                        }
                    }
                    .setNegativeButton(android.R.string.no, null)
                    .create()
                    .show()
        }
    }
}
