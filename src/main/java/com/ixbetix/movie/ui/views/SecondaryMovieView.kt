/*
 * Fills a reusable list-item layout from a Movie and reacts to the user's taps on it. setMovie
 * must run first because it sets the lateinit movie that every handler and callback reads. It
 * picks the title, the cover URL, a star rating or a watchlist counter, the subtitle and the
 * user-rating row. Trailer and rating taps open an activity or a dialog, and this view is
 * registered as the dialog's MovieRatingListener. A seen rating only updates the Movie locally. An
 * unseen rating sends a request whose Retrofit callback updates the Movie, redraws the row if it
 * still shows that Movie, or offers a retry.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.listeners.MovieRatingListener
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment
import com.ixbetix.movie.ui.fragments.WatchlistRatingDialogFragment
import com.ixbetix.trailer.player.IxbetixPlayerActivity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat

/**
 * List item showing a secondary movie with its cover, rating and the user's feeling.
 */
class SecondaryMovieView @JvmOverloads constructor (
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr), MovieRatingListener {

    // ---------- Model / state ----------
    private lateinit var movie: Movie
    /**
     * Replaced on every successful setMovie; the click lambda reads this field when the tap
     * happens, so the latest callback is used.
     */
    private var callback: MovieClickListener? = null

    // ---------- Views ----------
    internal val cover:        ImageView by bind(R.id.secondary_movie_cover)
    private val feelingIcon:   ImageView by bind(R.id.secondary_feelings_icon)

    private val movieTitle:    TextView  by bind(R.id.secondary_movie_title_bottom)
    private val casting:       TextView  by bind(R.id.secondary_movie_footer_casting)
    private val feelingText:   TextView  by bind(R.id.secondary_feelings_text)
    private val unseenCount:   TextView  by bind(R.id.secondary_movie_unseen_count)
    private val ratingText:    TextView  by bind(R.id.rating_text)
    private val rating:        RatingBar by bind(R.id.rating)
    private val trailerButton: View      by bind(R.id.secondary_movie_trailer)
    private val ratingButton:  View      by bind(R.id.secondary_movie_feelings)

    // ---------- Init ----------
    init {
        // Attaches the inflated layout to this view as parent, so the ids looked up by bind
        // resolve among this view's children.
        inflate(context, R.layout.list_item_secondary_movie, this)
    }

    // ---------- Public API ----------
    @Synchronized
    fun setMovie(movie: Movie?, clickable: Boolean, callback: MovieClickListener?) {
        // A null movie leaves all content, listeners and state from the previous call untouched.
        // Before any successful call, movie stays uninitialized.
        if (context == null || movie == null) return

        this.movie = movie
        this.callback = callback

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored boolean preference, false when unset, is passed to getOriginalTitle to choose
        // which title is shown.
        movieTitle.text = movie.getOriginalTitle(
            prefs.getBoolean("pref_key_movie_title", false))

        /* ---------- Cover ---------- */
        val coverUrl: String =
            if (!movie.covers.isNullOrEmpty()) {
                // Uses the first cover's file at full screen width; without covers it falls back
                // to an image by movie id at half width, for example 540 on a 1080 px wide screen.
                IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(
                    movie.covers[0].file,
                    getScreenWidth(context)
                )
            } else {
                IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(
                    getScreenWidth(context) / 2,
                    movie.id
                )
            }

        // The same dark default cover serves as placeholder while loading and as the image when
        // loading fails.
        ImageLoader
            .with(this)
            .load(coverUrl)
            .centerCrop()
            .placeholder(R.drawable.default_cover_dark)
            .error(R.drawable.default_cover_dark)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(cover)


        /* ---------- Rating / counter ---------- */
        val hideStars = movie.run { comingSoon() || ratingCount < 5 }

        // The counter replaces the stars when the movie is coming soon or has fewer than 5
        // ratings, for example 4 ratings shows the counter and 5 shows stars.
        if (hideStars) {                                  // show counter
            // INVISIBLE keeps the stars' layout space, unlike the GONE used for the counter in the
            // other branch.
            rating.visibility = View.INVISIBLE
            ratingText.visibility = View.INVISIBLE

            unseenCount.visibility = View.VISIBLE
            val emotions = movie.emotions
            // The counter shows only when emotion data exists with a positive watchlist count;
            // otherwise it is hidden entirely.
            if (emotions != null && emotions.maxWatchlistCount > 0) {
                unseenCount.text = emotions.maxWatchlistCount.toString()
                 val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(emotions.topEmotion)
                // Clears any icon left by an earlier movie before the asynchronous load, so a
                // missing emotion or a failed load shows no icon.
                unseenCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                emotion?.let {
                    // The URL asks for an image at px(this, 30.0), while the decoded size is
                    // forced to px(26.25) by px(21.0); the result goes to emotionTarget rather
                    // than to an ImageView.
                    ImageLoader
                        .with(context)
                        .load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(it.id, px(this, 30.0)))
                        .override(px(this, 26.25), px(this, 21.0))
                        .into(emotionTarget)
                }
            } else {
                unseenCount.visibility = View.GONE
            }
        } else {                                          // show stars
            unseenCount.visibility = View.GONE
            rating.visibility = View.VISIBLE
            // Stars show averageRating converted to Float; the RatingBar's own step settings
            // decide how it is drawn.
            rating.rating = movie.averageRating.toFloat()

            ratingText.visibility =
                if (movie.ratingCount > 0) View.VISIBLE else View.GONE

            // one decimal, always with a dot as separator
            val df = DecimalFormat("0.0")
            // Example: 3.46 becomes "3.5", and in a locale that formats it as "3,5" the comma is
            // swapped for a dot.
            ratingText.text = df.format(movie.averageRating.toDouble()).replace(",", ".")
        }

        /* ---------- Subtitle (directors + duration) ---------- */
        casting.text = StyledTextBuilder().apply {
            // Only the first director is used: the "by" string, a space, the name and a trailing
            // space.
            if(movie.hasDirectors()) {
                append(context.getString(R.string.movie_by) + " "
                        + movie.directors[0].name)
                        .append(" ")
            }
            // Duration is skipped when null, blank or "0h00" in any letter case. Otherwise it is
            // appended as " (1h30) ", which follows the director's trailing space.
            movie.duration?.takeIf { it.isNotBlank() && !it.equals("0h00", true) }?.let {
                append(" (")
                    .append(movie.duration)
                    .append(")")
                    .append(" ")
            }
        }

        /* ---------- User rating row ---------- */
        if (IxbetixApi.getInstance().user != null) addUserRating()

        /* ---------- Click handlers ---------- */
        if (clickable) {
            // The listener is only attached when clickable is true; a call with false does not
            // remove one attached by an earlier call.
            findViewById<View>(R.id.clickable_secondary).setOnClickListener {
                // Reads the current fields at tap time, so it reports the movie last passed to
                // setMovie.
                this.callback?.onMovieClicked(this.movie)
            }
        }
        // These two handlers are attached on every successful call, whatever the value of
        // clickable.
        trailerButton.setOnClickListener { onWatchTrailer() }
        ratingButton .setOnClickListener { onRateMovie()    }
    }

    // ---------- User-rating UI ----------
    private fun addUserRating() {

        // Priority is own rating first, then watchlist membership, then a prompt; a userRating of
        // exactly 0 counts as not rated.
        if (movie.userRating != 0f) {
            feelingIcon.setImageResource(R.drawable.ic_rate_press_full)
            val df = DecimalFormat("0.0")
            val txt = df.format(movie.userRating.toDouble()).replace(",", ".")
            // The rating is formatted like the average above, with one decimal and a dot, and
            // inserted into the movie_rated string.
            feelingText.text = resources.getString(R.string.movie_rated, txt)
        } else if (movie.isInUserWatchList) {
            feelingIcon.setImageResource(R.drawable.ic_added_watchlist)
            feelingText.setText(R.string.added_watchlist_short)
        } else {
            feelingIcon.setImageResource(R.drawable.ic_addlist)
            // Coming-soon movies invite adding to the watchlist; released ones invite rating.
            feelingText.setText(if (movie.comingSoon()) R.string.add_watchlist_short
                                else R.string.feed_rate)
        }
    }

    // ---------- Actions ----------
    private fun onWatchTrailer() {
        // Builds the trailer intent from the movie currently bound to this view.
        if (context != null) {
            context.startActivity(
                IxbetixPlayerActivity.createTrailerIntent(context, movie)
            )
        }
    }

    /**
     * A logged-out user gets the login prompt. Coming-soon movies open the watchlist dialog
     * starting from "no_emotion"; others open the rating dialog with the current userRating. Both
     * dialogs report back to this view.
     */
    private fun onRateMovie() {
        // Any exception is swallowed, including the one thrown by fm!! when no activity is found,
        // so the tap then does nothing.
        try {
            if (IxbetixApi.getInstance().user == null) {
                DialogUtils.needLogin(context)
                return
            }
            val fm = this.getActivity()?.supportFragmentManager
            when {
                movie.comingSoon() -> {
                    WatchlistRatingDialogFragment
                        .newInstance(movie, "no_emotion", true, false)
                        .apply { setCancelable(true); setCallback(this@SecondaryMovieView) }
                        .show(fm!!, "fragment_dialog_rate")
                }
                else -> {
                    MovieRatingDialogFragment
                        .newInstance(movie, movie.userRating, true, false)
                        .apply { setCancelable(true); setCallback(this@SecondaryMovieView) }
                        .show(fm!!, "fragment_dialog_rate")
                }
            }
        } catch (ignore: Exception) { }
    }

    // ---------- RatingDialog callbacks ----------
    override fun onUpdateSeenRating(pRating: Float, emotion: Emotion?, comment: String?) {
        // Only the local Movie is changed here and no request is sent; the emotion name is kept
        // unchanged when no emotion is given.
        if (emotion != null) movie.movieSeenUserEmotion = emotion.name
        movie.userRating = pRating
        movie.seenComment = comment
        addUserRating()
    }

    override fun onUpdateUnseenRating(
        addToWatchList: Boolean,
        watchlistEmotion: String,
        comment: String?,
        isRetry: Boolean
    ) {
        // A known emotion leads to storing an unseen rating with its id; an unknown one leads to
        // deleting the unseen rating.
        val emotionTmp = IxbetixApi.getInstance().emotionProvider.getEmotion(watchlistEmotion)
        if (emotionTmp != null) {
            IxbetixApi.getInstance().movieRequest.setMovieRating(
                movie.id, "unseen", null, emotionTmp.id, comment,
                UnseenRatingCallback(this, addToWatchList, watchlistEmotion, comment)
            )
        } else {
            // This callback's constructor takes comment before the added flag, unlike
            // UnseenRatingCallback.
            IxbetixApi.getInstance().movieRequest.deleteMovieRating(
                movie.id, "unseen",
                RemoveUnseenRatingCallback(this, comment, addToWatchList, watchlistEmotion)
            )
        }
    }

    // ---------- Unseen rating request callbacks ----------
    class UnseenRatingCallback(
        private val movieView: SecondaryMovieView,
        private val added: Boolean,
        private val watchlistEmotion: String,
        private val comment: String?
    ) : Callback<ResponseBody> {

        /**
         * Captures the Movie when the request starts, so the response updates that object even if
         * the view is rebound before it arrives.
         */
        private val movie = movieView.movie

        override fun onResponse(call: Call<ResponseBody>, r: Response<ResponseBody>) {
            val view = movieView
            // Success needs both a valid response and a non-null body; anything else offers a
            // retry.
            if (r.isValid() && r.body() != null) {
                // Watchlist membership is only ever set to true here, never cleared.
                if (added) movie.isInUserWatchList = true
                movie.movieNotSeenUserEmotion = watchlistEmotion
                movie.setUnSeenComment(comment)
                // Identity check: the row is redrawn only while the view still shows the same
                // Movie instance.
                if (view.movie === movie) view.addUserRating()
            } else {
                // Retry calls onUpdateUnseenRating again with the same arguments, which sends a
                // new request for the Movie bound to the view at that moment.
                ViewUtils.showSnackBarOrToast(
                    view.cover,
                    view.context.getString(R.string.error_action),
                    view.context.getString(R.string.retry),
                    object : android.view.View.OnClickListener {
                        override fun onClick(v: View) {
                            view.onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                        }
                    }
                )
            }
        }

        /**
         * Network or conversion failures get the same retry message as an unsuccessful response.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            val view = movieView
            ViewUtils.showSnackBarOrToast(
                view.cover,
                view.context.getString(R.string.error_action),
                view.context.getString(R.string.retry),
                object : android.view.View.OnClickListener {
                    override fun onClick(v: View) {
                        view.onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                    }
                }
            )
        }
    }

    /**
     * Handles the delete request sent when the chosen watchlist emotion is not known to the
     * emotion provider.
     */
    class RemoveUnseenRatingCallback(
        private val movieView: SecondaryMovieView,
        private val comment: String?,
        private val added: Boolean,
        private val watchlistEmotion: String
    ) : Callback<ResponseBody> {

        /**
         * Captured when the request starts, with the same reasons as in UnseenRatingCallback.
         */
        private val movie = movieView.movie

        override fun onResponse(call: Call<ResponseBody>, r: Response<ResponseBody>) {
            val view = movieView
            if (r.isValid() && r.body() != null) {
                // Resets the unseen emotion to "no_emotion" and stores the comment; watchlist
                // membership is left as it was.
                movie.movieNotSeenUserEmotion = "no_emotion"
                movie.setUnSeenComment(comment)
                if (view.movie === movie) view.addUserRating()
            } else {
                ViewUtils.showSnackBarOrToast(
                    view.cover,
                    view.context.getString(R.string.error_action),
                    view.context.getString(R.string.retry),
                    object : android.view.View.OnClickListener {
                        override fun onClick(v: View) {
                            view.onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                        }
                    }
                )
            }
        }

        /**
         * Same retry path as an unsuccessful response.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            val view = movieView
            ViewUtils.showSnackBarOrToast(
                view.cover,
                view.context.getString(R.string.error_action),
                view.context.getString(R.string.retry),
                object : android.view.View.OnClickListener {
                    override fun onClick(v: View) {
                        view.onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                    }
                }
            )
        }
    }

    // Shows the top emotion icon to the left of the unseen count
    private val emotionTarget = object : SimpleTarget<Drawable>() {
        // Runs only when the load succeeds and puts the icon at the start of the counter at its
        // intrinsic size; a failed load leaves the icon cleared by setMovie.
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            unseenCount.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
        }
    }
}
