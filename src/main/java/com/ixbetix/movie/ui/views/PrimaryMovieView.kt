/*
 * A ConstraintLayout card shows one movie: a cover with a gradient overlay, the title, a one-line
 * info summary, a community rating or watchlist count, and one action button picked from context
 * (TV reminder, cinema showtimes or rating). setMovie must run before any click handler,
 * addUserRating or rating callback, because they all read the lateinit movie and would throw if it
 * is unset. The view is its own MovieRatingListener, so rating dialogs report back here. Unseen
 * ratings go to the API through inner Retrofit callbacks, which update the movie, re-enable
 * ratingButton and offer a retry snackbar on error.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.generic.alert.AlarmJobIntentService
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.AlertUtils
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.GeneralUtils.joinCelebrity
import com.ixbetix.generic.widgets.ScrollParallaxImageView
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.listeners.MovieRatingListener
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment
import com.ixbetix.movie.ui.fragments.WatchlistRatingDialogFragment
import com.ixbetix.theater.ui.MovieShowtimesActivity
import com.ixbetix.trailer.player.IxbetixPlayerActivity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

open class PrimaryMovieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), MovieRatingListener {
    /**
     * Each child view is resolved by id through ViewUtils2.bind from the layout that inflateView
     * puts into this view.
     */
    private val showtimesButton: LinearLayout by ViewUtils2.bind(this, R.id.primary_movie_showtimes)
    private val alertButton: LinearLayout by ViewUtils2.bind(this, R.id.primary_movie_record)
    private val ratingButton: LinearLayout by ViewUtils2.bind(this, R.id.primary_movie_feelings)
    private val cover: ScrollParallaxImageView by ViewUtils2.bind(this, R.id.primary_movie_tv_cover)
    private val feelingIcon: ImageView by ViewUtils2.bind(this, R.id.primary_feelings_icon)
    private val alertIcon: ImageView by ViewUtils2.bind(this, R.id.primary_record_icon)
    private val channel: ImageView by ViewUtils2.bind(this, R.id.primary_tv_channel)
    private val movieTitle: TextView by ViewUtils2.bind(this, R.id.primary_tv_movie_title)
    private val movieInfo: TextView by ViewUtils2.bind(this, R.id.primary_movie_info)
    private val feelingText: TextView by ViewUtils2.bind(this, R.id.primary_feelings_text)
    private val alertText: TextView by ViewUtils2.bind(this, R.id.primary_record_text)
    private val tvTime: TextView by ViewUtils2.bind(this, R.id.primary_tvshow_time)
    private val unseenCount: TextView by ViewUtils2.bind(this, R.id.primary_movie_unseen_count)
    private val separator: View by ViewUtils2.bind(this, R.id.primary_movie_separator)
    private val ratingText: TextView by ViewUtils2.bind(this, R.id.rating_text)
    private val rating: RatingBar by ViewUtils2.bind(this, R.id.rating)
    private val ratingCount: TextView by ViewUtils2.bind(this, R.id.rating_count)
    private val ratingContainer: LinearLayout by ViewUtils2.bind(this, R.id.rating_container)
    private val trailerButton: View by ViewUtils2.bind(this, R.id.primary_movie_trailer)

    /**
     * Kept as one field so every emotion load goes to the same Glide target, and a new load
     * replaces the pending one; the result becomes the left compound drawable of unseenCount.
     */
    private val emotionTarget = object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            unseenCount.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
        }
    }

    /**
     * Set only by setMovie; click handlers and addUserRating read it later, and the rating
     * callbacks capture it when they are created.
     */
    private lateinit var movie: Movie
    /**
     * 1.2 times the primaryCoverHeight dimension, truncated; for example 300 px gives 360, which
     * is then used as the decode height of the cover.
     */
    internal var coverHeight: Int = 0

    private var callback: MovieClickListener? = null

    /**
     * inflateView is open and runs from init, so an override in a subclass runs before that
     * subclass's own property initializers.
     */
    init {
        inflateView(context)
    }

    /**
     * Inflates with this as the root, so the layout's views become children of this view.
     */
    internal open fun inflateView(context: Context) {
        coverHeight = (resources.getDimensionPixelSize(R.dimen.primaryCoverHeight) * 1.2).toInt()
        inflate(context, R.layout.list_item_primary_movie_tv, this)
    }

    /**
     * Binds a movie and chooses which buttons show. onTv selects TV showtime logic; hideRating
     * forces the rating button outside TV mode. A null movie returns at once and leaves the
     * previous content on screen.
     */
    fun setMovie(movie: Movie?, onTv: Boolean, hideRating: Boolean) {
        if (context == null || movie == null) {
            return
        }

        this.movie = movie

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The boolean preference, false when unset, is passed to getOriginalTitle to pick which
        // title is shown.
        movieTitle.text = movie.getOriginalTitle(preferences.getBoolean("pref_key_movie_title", false))
        // The URL asks for half the screen width, while the decode below uses twice that; on a
        // 1080 px screen the image is requested at 540 and decoded at 1080 by coverHeight.
        val imageWidth = ViewUtils2.getScreenWidth(context) / 2
        // Uses the first cover file when the list has one; otherwise it builds an image URL from
        // the movie id.
        var imageUrl = if (!movie.covers.isNullOrEmpty()) IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, imageWidth) else IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(imageWidth, movie.id)
        // CenterCrop runs first, then the gradient transformation with five colours paired with
        // the five stops from 0 to 1.
        ImageLoader.with(this)
                .load(imageUrl)
                .override(imageWidth * 2, coverHeight)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), ComplexGradientTransformation("topMovieCover()", intArrayOf(Color.parseColor("#14141a"), Color.parseColor("#fc14141a"), Color.parseColor("#ef14141a"), Color.parseColor("#a014141a"), Color.parseColor("#0014141a")), floatArrayOf(0f, 0.15f, 0.3f, 0.65f, 1f), 0.5f, 0.9f, 0.2f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover)
        // The line is first genre, then duration in parentheses, then the first director, then all
        // actors joined by commas; each part is skipped when its data is missing.
        var info = StyledTextBuilder()
        if (movie.hasGenres()) {
            info.append(movie.genres[0].name)
        }
        // A blank duration or "0h00" (any case) adds nothing to the line.
        if (movie.duration != null && !movie.duration.isBlank() && !movie.duration.equals("0h00", ignoreCase = true)) {
            info.append(" (").append(movie.duration).append(")").append(" ")
        }
        if (movie.hasDirectors()) {
            info.append(String.format("%s %s", resources.getString(R.string.movie_by).toLowerCase(), movie.directors[0].name)).append(" ")
        }
        if (movie.hasActors()) {
            info.append(String.format("%s %s", resources.getString(R.string.with), joinCelebrity(movie.actors.iterator(), ", ")))
        }
        movieInfo.text = info

        // For a logged-in user the action label shows their own rating or watchlist state.
        if (IxbetixApi.getInstance().user != null) {
            addUserRating()
        }

        displayMovieRating(movie)

        if (onTv) {
            if (movie.tvShowtime != null) {
                channel.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                showtimesButton.visibility = View.GONE
                alertButton.visibility = View.VISIBLE

                movie.tvShowtime?.channel?.let {
                    ImageLoader.with(this).load(IxbetixApi.getInstance().imageBuilder.getChannelImageUrl(it.id, 100)).transition(DrawableTransitionOptions.withCrossFade()).into(channel)
                }
                try {
                    // The input pattern has a numeric zone offset, for example "...20:45:00+0100";
                    // parse converts it to an instant, and format shows it as hours and minutes in
                    // the device's default time zone.
                    val sdf = SimpleDateFormat("HH':'mm", Locale.FRANCE)
                    val sdfIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE)
                    val date = sdfIn.parse(movie.tvShowtime?.date)
                    tvTime.text = sdf.format(date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    tvTime.visibility = View.GONE
                }

            } else {
                channel.visibility = View.GONE
                tvTime.visibility = View.GONE
            }

            // If the movie is airing now, the card offers rating. If it has not started, it offers
            // a reminder. After it has aired, it offers rating again. These settings override the
            // visibilities set above.
            if (movie.movieIsOnTv()) {
                alertButton.visibility = View.GONE
                ratingButton.visibility = View.VISIBLE
                addUserRating()
            } else if (movie.notYetStarted()) {
                alertButton.visibility = View.VISIBLE
                alertIcon.setImageResource(R.drawable.ic_alert_tv)
                alertText.setText(R.string.reminder)
                ratingButton.visibility = View.GONE
                showtimesButton.visibility = View.GONE
            } else {
                ratingButton.visibility = View.VISIBLE
                alertButton.visibility = View.GONE
                showtimesButton.visibility = View.GONE
            }

            // The alert icon is only updated for movies that are not currently on TV
            if (!movie.movieIsOnTv()) {
                if (AlarmJobIntentService.hasAlarmScheduled(context, movie) || movie.notYetStarted()) {
                    if (AlarmJobIntentService.hasAlarmScheduled(context, movie)) {
                        alertIcon.setImageResource(R.drawable.ic_alert_full_checked)
                    } else {
                        alertIcon.setImageResource(R.drawable.ic_alert_tvhome_active)
                    }
                } else {
                    alertIcon.setImageResource(R.drawable.ic_alert_tvhome_active)
                }
            }
        } else {
            // Outside TV mode, the rating button wins whenever hideRating is set, the movie is
            // coming soon or the user has rated it. For example, a movie rated 3.5 that has
            // showtimes still gets the rating button.
            if (hideRating || movie.comingSoon() || movie.userRating != 0f) {
                channel.visibility = View.GONE
                tvTime.visibility = View.GONE
                alertButton.visibility = View.GONE
                showtimesButton.visibility = View.GONE
                ratingButton.visibility = View.VISIBLE
                if (IxbetixApi.getInstance().user != null) addUserRating()
            } else {
                // An unrated movie that is out in cinemas gets the showtimes button when
                // hasShowtimes is true, and the rating button otherwise.
                if (movie.hasShowtimes) {
                    ratingButton.visibility = View.GONE
                    channel.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    showtimesButton.visibility = View.VISIBLE
                } else {
                    ratingButton.visibility = View.VISIBLE
                    channel.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    showtimesButton.visibility = View.GONE
                }
            }
        }

        if (!onTv) {
            displayMovieRating(movie)
        }

        // Listeners are set again on each bind; the row click reads this.movie when tapped, so it
        // always sends the latest bound movie.
        setOnClickListener { callback?.onMovieClicked(this.movie) }
        trailerButton.setOnClickListener { onWatchTrailer() }
        showtimesButton.setOnClickListener { onDisplayShowtimes() }
        alertButton.setOnClickListener { onAddTvAlert() }
        ratingButton.setOnClickListener { onRateMovie() }
    }

    /**
     * A null callback makes taps on the row do nothing.
     */
    fun setCallback(callback: MovieClickListener?) {
        this.callback = callback
    }

    fun hideSeparator() {
        separator.visibility = View.GONE
    }

    fun setParallaxStyle(movingStyle: ScrollParallaxImageView.ParallaxStyle) {
        cover.setParallaxStyles(movingStyle)
    }

    /**
     * Shows a rating as one decimal, for example 4f becomes "4.0". The comma is replaced so
     * locales that format "4,0" still show a dot. Without a rating, the label reflects watchlist
     * membership, and unreleased movies get the short watchlist texts instead of the rating
     * prompt.
     */
    internal fun addUserRating() {
        if (movie.userRating != 0f) {
            feelingIcon.setImageResource(R.drawable.ic_rate_press_full)
            val df = DecimalFormat("0.0")
            val formate = df.format(movie.userRating.toDouble())
            feelingText.text = resources.getString(R.string.movie_rated, formate.replace(",", "."))
        } else {
            if (movie.comingSoon()) {
                feelingIcon.setImageResource(if (movie.isInUserWatchList) R.drawable.ic_added_watchlist else R.drawable.ic_addlist)
                feelingText.setText(if (movie.isInUserWatchList) R.string.added_watchlist_short else R.string.add_watchlist_short)
            } else {
                if (movie.isInUserWatchList) {
                    feelingIcon.setImageResource(R.drawable.ic_added_watchlist)
                    feelingText.setText(R.string.added_watchlist_short)
                } else {
                    feelingIcon.setImageResource(R.drawable.ic_addlist)
                    feelingText.setText(R.string.feed_rate)
                }
            }
        }
    }

    /**
     * Stars appear only for released movies with at least 5 ratings. Otherwise the card shows the
     * watchlist count with the top emotion icon, or nothing when that count is zero or missing.
     * For example, an average of 3.75 shows "3.8" with its rating count.
     */
    internal fun displayMovieRating(movie: Movie) {
        if (movie.comingSoon() || movie.ratingCount < 5) {
            ratingContainer.visibility = View.GONE
            unseenCount.visibility = View.VISIBLE
            if ((movie.emotions?.maxWatchlistCount ?: 0) > 0) {
                unseenCount.text = movie.emotions?.maxWatchlistCount.toString()
                // Clears the old icon first, so a reused view does not keep the previous movie's
                // emotion when the lookup below yields nothing.
                unseenCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                // A null emotion from the provider leaves emotionImageUrl null, and no image is
                // loaded.
                val emotionImageUrl = IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions?.topEmotion)?.run {
                    IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(this.id, ViewUtils2.px(this@PrimaryMovieView, 30.0))
                }
                emotionImageUrl?.let {
                    ImageLoader.with(this).load(it).override(ViewUtils2.px(this, 26.25), ViewUtils2.px(this, 21.0)).into(emotionTarget)
                }
            } else {
                unseenCount.visibility = View.GONE
            }
        } else {
            ratingContainer.visibility = View.VISIBLE
            unseenCount.visibility = View.GONE
            rating.rating = movie.averageRating
            val df = DecimalFormat("0.0")
            val formate = df.format(movie.averageRating.toDouble())
            ratingText.text = formate.replace(",", ".")
            ratingCount.text = context.getString(R.string.post_nb_feelings, movie.ratingCount)
        }
    }

    private fun onWatchTrailer() {
        context?.startActivity(IxbetixPlayerActivity.createTrailerIntent(context, movie))
    }

    private fun onDisplayShowtimes() {
        context?.startActivity(MovieShowtimesActivity.createIntent(context, movie))
    }

    /**
     * Airing now opens the rating flow; not yet started schedules an alert and updates alertIcon;
     * an already aired movie does nothing.
     */
    private fun onAddTvAlert() {
        if (movie.movieIsOnTv()) { onRateMovie() } else if (movie.notYetStarted()) { AlertUtils.addAlert(context, movie, alertIcon) }
    }

    /**
     * Guests get the login prompt. Unreleased movies open the watchlist dialog starting from
     * "no_emotion", and other movies open the rating dialog preset with the user's current rating.
     * Both dialogs call back to this view. Any exception, including a missing activity that leaves
     * fragmentManager null, ends the tap silently with no dialog.
     */
    private fun onRateMovie() {
        try {
            if (IxbetixApi.getInstance().user != null) {
                val fragmentManager = this.getActivity()?.supportFragmentManager
                if (movie.comingSoon()) {
                    WatchlistRatingDialogFragment.newInstance(movie, "no_emotion", true, false).run {
                        setCancelable(true)
                        setCallback(this@PrimaryMovieView)
                        show(fragmentManager!!, "fragment_dialog_rate")
                    }
                } else {
                    MovieRatingDialogFragment.newInstance(movie, movie.userRating, true, false).run {
                        setCancelable(true)
                        setCallback(this@PrimaryMovieView)
                        show(fragmentManager!!, "fragment_dialog_rate")
                    }
                }
            } else {
                DialogUtils.needLogin(context)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only updates local state and the label, with no network call here; a null emotion keeps the
     * previously stored seen emotion.
     */
    override fun onUpdateSeenRating(rating: Float, emotion: Emotion?, comment: String?) {
        emotion?.let { movie.movieSeenUserEmotion = it.name }
        movie.userRating = rating
        movie.seenComment = comment
        addUserRating()
    }

    /**
     * Disables the rating button until a callback re-enables it, which blocks a second request
     * while one is pending. A known emotion key saves an unseen rating; when the provider returns
     * null for the key, the unseen rating is deleted instead.
     */
    override fun onUpdateUnseenRating(added: Boolean, watchlistEmotion: String, comment: String?, notify: Boolean) {
        ratingButton.isEnabled = false
        IxbetixApi.getInstance().emotionProvider.getEmotion(watchlistEmotion)?.run {
            IxbetixApi.getInstance().movieRequest.setMovieRating(movie.id, "unseen", null, this.id, comment, RatingRequestCallback(added, watchlistEmotion, comment))
        } ?: IxbetixApi.getInstance().movieRequest.deleteMovieRating(movie.id, "unseen", RemoveRatingCallback(comment, added, watchlistEmotion))
    }

    /**
     * Captures the movie at creation, so the response updates the movie the request was sent for
     * even if setMovie rebinds the view first; addUserRating still reads the view's current movie.
     */
    internal inner class RatingRequestCallback(private val added: Boolean, private val watchlistEmotion: String, private val comment: String?) : Callback<ResponseBody> {
        private val movie = this@PrimaryMovieView.movie

        /**
         * All three retry listeners repeat the same request with the original arguments; they
         * differ only by which error led to them.
         */
        inner class RetryAfterInvalidResponseListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        inner class RetryAfterEmptyResponseListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        inner class RetryAfterFailureListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        /**
         * A valid response with a null body counts as an error with a retry. On success, the movie
         * joins the watchlist only when added is true, the emotion and comment are stored, and the
         * label is refreshed. Every path re-enables the button.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isValid()) {
                response.body() ?: run {
                    ratingButton.isEnabled = true
                    ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryAfterEmptyResponseListener())
                    return
                }
                ratingButton.isEnabled = true

                if (added) {
                    movie.isInUserWatchList = true
                }
                movie.movieNotSeenUserEmotion = watchlistEmotion
                movie.setUnSeenComment(comment)
                addUserRating()
            } else {
                ratingButton.isEnabled = true
                ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryAfterInvalidResponseListener())
            }
        }

        /**
         * Network failures, as opposed to invalid responses, come here; they show the same message
         * with a retry.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            ratingButton.isEnabled = true
            ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryAfterFailureListener())
        }
    }

    /**
     * The constructor takes comment first, unlike RatingRequestCallback; keep the order when
     * building it from onUpdateUnseenRating.
     */
    internal inner class RemoveRatingCallback(private val comment: String?, private val added: Boolean, private val watchlistEmotion: String) : Callback<ResponseBody> {
        private val movie = this@PrimaryMovieView.movie

        inner class RetryRemoveAfterEmptyResponseListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        inner class RetryRemoveAfterFailureListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        inner class RetryRemoveAfterInvalidResponseListener : View.OnClickListener {
            override fun onClick(v: View) {
                onUpdateUnseenRating(added, watchlistEmotion, comment, false)
            }
        }

        /**
         * On success the unseen emotion resets to "no_emotion", the comment is stored, and both
         * the label and the rating block are redrawn. isInUserWatchList is left unchanged.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isValid()) {
                response.body() ?: run {
                    ratingButton.isEnabled = true
                    ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryRemoveAfterEmptyResponseListener())
                    return
                }
                ratingButton.isEnabled = true
                movie.movieNotSeenUserEmotion = "no_emotion"
                movie.setUnSeenComment(comment)
                addUserRating()
                displayMovieRating(this@PrimaryMovieView.movie)
            } else {
                ratingButton.isEnabled = true
                ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryRemoveAfterInvalidResponseListener())
            }
        }

        /**
         * Re-enables the button and offers to retry the same update.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            ratingButton.isEnabled = true
            ViewUtils.showSnackBarOrToast(ratingButton, context.getString(R.string.error_action), context.getString(R.string.retry), RetryRemoveAfterFailureListener())
        }
    }
}
