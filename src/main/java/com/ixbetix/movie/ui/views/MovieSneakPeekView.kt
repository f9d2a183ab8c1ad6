/*
 * Shows a movie summary card with poster, title, and either a rating or a watchlist count with an
 * emotion icon, then asks the API for nearby showtimes. Depending on the answer, the card either
 * expands into a list of theaters with time buttons or collapses to the bottom with a trailer
 * button. setMovie drives everything: it loads images, stores a fresh ShowtimesCallback and starts
 * the request. The callback and its delayed runnable act only while they are still the stored
 * callback, so an older request never updates the card after a newer setMovie. Each time button
 * opens a popup that adds the showtime to a calendar or passes sharing to the ActionCallback given
 * to setCallback.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.NestedScrollView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.theater.Showtime
import com.ixbetix.api.models.theater.Showtimes
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.utils.CalendarHelper
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.generic.utils.ViewUtils2.px
import com.google.android.flexbox.FlexboxLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Every bound view comes from the layout inflated in init. The lateinit movie is read by click
 * listeners and popups, which exist only after setMovie has run.
 */
class MovieSneakPeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var movie: Movie
    /**
     * One target instance is reused for every emotion load, so each setMovie delivers its emotion
     * icon to the same place.
     */
    private val emotionTarget: EmotionTarget = EmotionTarget()

    private val theaterContainer: LinearLayout by bind(R.id.theaters_container)
    private val imagePoster: ImageView by bind(R.id.image_poster)
    private val showtimes: TextView by bind(R.id.showtimes)
    private val trailer: TextView by bind(R.id.trailer)
    private val ratingBar: RatingBar by bind(R.id.movie_rating_indicator)
    private val ratingText: TextView by bind(R.id.movie_rating_text)
    private val title: TextView by bind(R.id.movie_title)
    private val unseenCount: TextView by bind(R.id.unseen_count)
    private val showtimesContainer: LinearLayout by bind(R.id.showtimes_container)
    private val layout: LinearLayout by bind(R.id.content)
    private val ratingCount: TextView by bind(R.id.rating_count)
    private val watchlist: View by bind(R.id.watchlist_movie)
    private val rate: View by bind(R.id.rate_movie)

    /**
     * Found in init and set to null on detach, so outside callers must check for null before using
     * it.
     */
    var scrollView: NestedScrollView? = null
    private var callback: ActionCallback? = null
    /**
     * Works as a token for the latest showtimes request: responses compare themselves to it by
     * identity and are ignored when they differ.
     */
    private var showtimesCallback: ShowtimesCallback? = null

    init {
        View.inflate(context, R.layout.view_movie_sneak_peek, this)
        scrollView = findViewById(R.id.movie_sneak_scroll)
    }

    /**
     * Drops the action listener and scroll view references. Listeners already attached then find a
     * null callback and do nothing.
     */
    override fun onDetachedFromWindow() {
        scrollView = null
        callback = null
        super.onDetachedFromWindow()
    }

    fun setCallback(callback: ActionCallback?) {
        this.callback = callback
    }

    /**
     * Call this again to reuse the view for another movie: it resets theater rows, icons and
     * listeners, and any pending response from the previous call is ignored.
     */
    fun setMovie(movie: Movie, location: Location?) {
        this.movie = movie
        val api = IxbetixApi.getInstance()

        val app = context.applicationContext as IxbetixApp
        app.trackScreen("/films/" + movie.id + "/sneakpeek")

        val transformations = arrayOf(
                CenterCrop(),
                RoundedCorners(px(this, 4.0)))
        ImageLoader.with(context)
                .load(api.imageBuilder.getMovieImageUrl(px(this, 150.0), movie.id))
                .transform(*transformations)
                .error(R.drawable.default_rounded_poster_white)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imagePoster)

        // Sticker text/rating
        if (!movie.comingSoon() && movie.ratingCount >= 5) { // Rated
            // The rating path needs a movie that is not coming soon and has at least 5 ratings.
            // With 4 ratings, the else branch shows the watchlist count instead.
            ratingBar.rating = movie.averageRating
            ratingBar.visibility = View.VISIBLE
            // DecimalFormat follows the default locale, so 3.46 may format as "3,5". The replace
            // turns that into "3.5".
            val df = DecimalFormat("0.0")
            val s = df.format(this.movie.averageRating)
            ratingText.text = s.replace(",", ".")
            ratingCount.text = context.getString(R.string.post_nb_feelings, movie.ratingCount)
            ratingCount.visibility = View.VISIBLE
            ratingText.visibility = View.VISIBLE
            unseenCount.visibility = View.GONE
        } else {
            ratingBar.visibility = View.GONE
            ratingText.visibility = View.GONE
            ratingCount.visibility = View.GONE
            val highestCount = movie.emotions.maxWatchlistCount
            // A highest count of 0 hides the badge, while its text is still set.
            unseenCount.visibility = if (highestCount > 0 ) View.VISIBLE else View.GONE
            unseenCount.text = highestCount.toString()
            // Emotion
            val emotionProvider = api.emotionProvider
            val emotion = emotionProvider.getEmotion(movie.emotions?.topEmotion)

            // With no matching emotion, no image is requested and unseenCount shows no icon.
            unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            emotion?.let {
                ImageLoader.with(this)
                        .load(api.imageBuilder.getEmotionImageUrl(it.id, px(this, 30.0)))
                        .override(px(this, 20.0), px(this, 16.0))
                        .fitCenter()
                        .placeholder(R.drawable.emotion_want_to_see)
                        .into(emotionTarget)
            }
        }
        // Clears theater rows left from an earlier movie before the new response adds its own.
        theaterContainer.removeAllViews()
        ratingBar.rating = movie.averageRating
        val df = DecimalFormat("0.0")
        ratingText.text = df.format(this.movie.averageRating).replace(",", ".")
        title.text = movie.title
        // Fetch showtimes
        val now = SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(Date())
        // Without a location, a fixed coordinate pair is sent. Otherwise the location becomes
        // "lat,lon", for example 45.0 and 4.5 give "45.0,4.5".
        val location2 = if(location == null) "48.857107,2.351307" else (location.latitude.toString() + "," + location.longitude)
        val showtimesCallback = ShowtimesCallback(this, movie)
        // Stored before the request starts, so that the identity check in the callback already
        // matches when the response arrives.
        this.showtimesCallback = showtimesCallback
        api.movieRequest.getMovieShowtimes(movie.id, now, location2, "30km", showtimesCallback)


        // Each listener reads callback when clicked, so a callback set later applies, and one
        // cleared on detach turns the click into a no-op.
        showtimes.setOnClickListener { callback?.onDisplayShowtimes(movie) }
        trailer.setOnClickListener { callback?.onDisplayTrailer(movie) }

        watchlist.setOnClickListener { callback?.onAddToList(movie) }
        rate.setOnClickListener { callback?.onRate(movie) }
    }

    /**
     * Adds 200 dp of top padding and removes the bottom gravity, so the content sits near the top
     * with room for the theater list.
     */
    internal fun expandLayout() {
        // Resize layout
        val l = px(this, 200.0)
        layout.setPaddingRelative(layout.paddingStart, l, layout.paddingEnd, layout.paddingBottom)
        val params = layout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.NO_GRAVITY
        layout.layoutParams = params
        layout.requestLayout()
    }

    /**
     * The opposite of expandLayout: it hides the showtimes list, removes the top padding and pins
     * the content to the bottom of the frame.
     */
    internal fun reduceLayout() {
        showtimesContainer.visibility = View.GONE
        layout.setPaddingRelative(layout.paddingStart, 0, layout.paddingEnd, layout.paddingBottom)
        val params = layout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.BOTTOM
        layout.layoutParams = params
        layout.requestLayout()
    }

    /**
     * Sorts a theater's showtimes by voicesType, ignoring case, into three groups; any other voice
     * type is dropped. For example, "VF", "vost" and "imax" make only the vf and vost sections
     * visible. The theater row is added only if at least one group is not empty.
     */
    internal fun addShowtimeView(theater: Theater) {
        val view = theaterContainer.inflate(R.layout.movie_sneak_peek_showtime, false) as LinearLayout
        val title = view.findViewById<TextView>(R.id.theater_title)
        val address = view.findViewById<TextView>(R.id.theater_address)
        val textThreeD = view.findViewById<TextView>(R.id.text_three_d)
        val containerVf = view.findViewById<LinearLayout>(R.id.container_vf)
        val containerVo = view.findViewById<LinearLayout>(R.id.container_vo)
        val containerVost = view.findViewById<LinearLayout>(R.id.container_vost)
        val layoutVo = view.findViewById<FlexboxLayout>(R.id.layout_vo)
        val layoutVost = view.findViewById<FlexboxLayout>(R.id.layout_vost)
        val layoutVf = view.findViewById<FlexboxLayout>(R.id.layout_vf)

        title.text = theater.name
        address.text = theater.fullAddress

        var hasVo = false
        var hasVost = false
        var hasVf = false
        var has3D = false

        val listVo = ArrayList<Showtime>()
        val listVost = ArrayList<Showtime>()
        val listVF = ArrayList<Showtime>()

        for (showtime in theater.showtimes) {
            if (showtime.voicesType.equals("vf", true)) {
                listVF.add(showtime)
                hasVf = true
            } else if (showtime.voicesType.equals("vo", true)) {
                listVo.add(showtime)
                hasVo = true
            } else if (showtime.voicesType.equals("vost", true)) {
                listVost.add(showtime)
                hasVost = true
            }
            // Unlike voicesType, this check is case-sensitive, so only a lowercase "3d" counts.
            if (showtime.screenType.contains("3d")) {
                has3D = true
            }
        }

        textThreeD.visibility = if (has3D) View.VISIBLE else View.GONE

        if (hasVf) {
            buildLayout(layoutVf, listVF, theater)
        }
        if (hasVo) {
            buildLayout(layoutVo, listVo, theater)
        }
        if (hasVost) {
            buildLayout(layoutVost, listVost, theater)
        }
        containerVf.visibility = if (hasVf) View.VISIBLE else View.GONE
        containerVo.visibility = if (hasVo) View.VISIBLE else View.GONE
        containerVost.visibility = if (hasVost) View.VISIBLE else View.GONE
        if (hasVf || hasVo || hasVost) {
            theaterContainer.addView(view)
        }
    }


    /**
     * Each date is parsed with the pattern "yyyy-MM-dd HH:mm:ssZ" and shown as hours and minutes,
     * for example "20:30". If one showtime fails to parse or inflate, only that one is skipped;
     * the rest are still added.
     */
    private fun buildLayout(layout: FlexboxLayout, list: List<Showtime>, theater: Theater) {
        for (showtime in list) {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE)
                val formattedDate = format.parse(showtime.date)

                val date = layout.inflate(R.layout.item_sneakpeek_showtime, false) as TextView
                date.text = SimpleDateFormat("HH':'mm", Locale.FRANCE).format(formattedDate)

                if (showtime.screenType.contains("3d")) {
                    date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_three_d, 0)
                }
                date.background = getCompatDrawable(date.context, R.drawable.btn_sneakpeek_showtime)
                // The parsed date, the showtime and the theater are captured here so the popup can
                // build a calendar entry or a share for this exact slot.
                date.setOnClickListener(PopupMenuListener(date, formattedDate, showtime, this, layout, theater))

                layout.addView(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Puts the loaded emotion drawable at the start side of the unseen count badge.
     */
    private inner class EmotionTarget : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null)
        }
    }

    /**
     * Implemented by the host to handle navigation, list, rating and share actions. Each method
     * receives the movie currently shown.
     */
    interface ActionCallback {
        fun shareShowTime(movie: Movie, theater: Theater, showTime: Showtime)
        fun onDisplayShowtimes(movie: Movie)
        fun onDisplayTrailer(movie: Movie)
        fun onAddToList(movie: Movie)
        fun onRate(movie: Movie)
    }

    /**
     * Glue between the Retrofit response and the view. Every entry point first checks that it is
     * still the view's current callback.
     */
    class ShowtimesCallback(private val view: MovieSneakPeekView, private val movie: Movie) : Callback<Showtimes> {

        override fun onResponse(call: Call<Showtimes>, response: Response<Showtimes>) {
            if (view.showtimesCallback !== this) return
            // An invalid response or an empty body collapses the card. A valid body then decides
            // between the trailer layout and the theater list.
            if (response.isValid() && response.body() != null) {
                response.body()?.let {
                    if (it.list.isNullOrEmpty()) {
                        // No showtimes
                        view.reduceLayout()
                        view.trailer.visibility = View.VISIBLE
                        // With no showtimes, the trailer button is shown either way. When the
                        // movie has no trailers, it is disabled and drawn at 70% alpha.
                        view.trailer.isEnabled = movie.hasTrailers
                        view.trailer.alpha = if (movie.hasTrailers) 1f else 0.7f
                        view.showtimes.visibility = View.GONE
                    } else {
                        view.expandLayout()
                        view.showtimes.visibility = View.VISIBLE
                        view.trailer.visibility = View.GONE
                        view.showtimesContainer.visibility = View.VISIBLE
                        // Theater rows are added 100 ms later by ShowtimesRunnable, after the
                        // expanded layout has been requested.
                        view.postDelayed(ShowtimesRunnable(it, this), 100)
                    }
                }
            } else {
                view.reduceLayout()
            }
        }

        /**
         * A network failure collapses the card, but only if this is still the current request.
         */
        override fun onFailure(call: Call<Showtimes>, t: Throwable) {
            if (view.showtimesCallback !== this) return
            view.reduceLayout()
        }

        /**
         * Checks the token again, because another setMovie may happen during the 100 ms delay.
         */
        class ShowtimesRunnable(private val showtimesList: Showtimes, private val owner: ShowtimesCallback) : Runnable {
            override fun run() {
                if (owner.view.showtimesCallback !== owner) return
                val transition = AutoTransition()
                transition.setDuration(300L)
                // A 300 ms AutoTransition animates the rows added below it.
                TransitionManager.beginDelayedTransition(owner.view.showtimesContainer, transition)
                // Takes the first 10 theaters, then drops those without showtimes. With 12
                // theaters of which the first 3 are empty, 7 rows are considered.
                val theaters: List<Theater> = showtimesList.list.take(10).filter { (it.showtimes ?: emptyList()).isNotEmpty() }
                for (theater in theaters) {
                    owner.view.addShowtimeView(theater)
                }
                // The card collapses only when the filtered list is empty. A theater with
                // showtimes but none of the three voice types adds no row and still counts as
                // present.
                if (theaters.isEmpty()) {
                    owner.view.reduceLayout()
                }
            }
        }
    }

    /**
     * Opens a popup on a showtime button, with one entry that adds the showtime to a calendar and
     * one that shares it.
     */
    class PopupMenuListener(private val textView: TextView,
                            private val dateShowtime: Date,
                            private val showtime: Showtime,
                            private val owner: MovieSneakPeekView,
                            private val layout: FlexboxLayout, private val theater: Theater) : View.OnClickListener {

        override fun onClick(view: View) {
            val popup = PopupMenu(textView.context, view)
            popup.menuInflater.inflate(R.menu.popupmenu_show, popup.menu)

            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.menu_pop_calendar -> try {
                            val intent = CalendarHelper.create(textView.context, owner.movie, theater, showtime)
                            // CalendarHelper may return null, in which case nothing starts. An
                            // exception while creating or starting the intent shows a toast
                            // instead.
                            if (intent != null) {
                                textView.context.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            makeLongToast(textView, "Calendar not found")
                        }

                        // Sharing is passed to the host callback and does nothing if no callback
                        // is set or it was cleared on detach.
                        R.id.menu_pop_share -> owner.callback?.shareShowTime(owner.movie, theater, showtime)
                    }
                    // Returns true for every item, so any selection counts as handled.
                    return true
                }
            })
            popup.show()
        }
    }
}
