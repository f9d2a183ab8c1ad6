/*
 * Renders one movie as a tile: a poster with a gradient overlay, the title, an optional TV time
 * and channel logo, rating or watchlist figures, the user's own rating or emotion, and one action
 * button whose icon and action depend on the movie's state. setMovie fills every view in one pass
 * and wires the click listeners. addUserRating, displayMovieRating and isAddedWatchlist redraw the
 * rating parts again when a rating dialog reports back through the MovieRatingListener methods.
 * The last bound movie and the click callback are the state shared by all these paths, so setMovie
 * must run before any of them.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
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
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.AlertUtils
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.getScreenWidth
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.listeners.MovieRatingListener
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment
import com.ixbetix.movie.ui.fragments.WatchlistRatingDialogFragment
import com.ixbetix.theater.ui.MovieShowtimesActivity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class MovieTileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle), MovieRatingListener {

    private val poster by bind<ImageView>(R.id.movie_tile_poster)

    private val channel by bind<ImageView>(R.id.movie_tile_channel)

    /**
     * Single action button that can add an alert, open showtimes or open a rating dialog; its icon
     * is chosen in setMovie and isAddedWatchlist, and onTriggerAction picks the matching action.
     */
    private val alert by bind<ImageButton>(R.id.movie_tile_action_button)

    private val time by bind<TextView>(R.id.movie_tile_time)

    private val movieRatingText by bind<TextView>(R.id.movie_tile_rating_text)

    private val movieRating by bind<RatingBar>(R.id.movie_tile_rating)

    private val movieTitle by bind<TextView>(R.id.movie_tile_title)

    private val popular by bind<TextView>(R.id.movie_tile_popular_badge)

    private val yearDirector by bind<TextView>(R.id.movie_tile_year_director)

    /**
     * Shows the largest watchlist count; its start drawable is filled asynchronously by
     * emotionTarget.
     */
    private val unseenCount by bind<TextView>(R.id.movie_tile_unseen_count)

    private val userPicture by bind<ImageView>(R.id.user_picture)

    private val userRatingText by bind<TextView>(R.id.movie_rating)

    private val userEmotionIcon by bind<ImageView>(R.id.user_emotion)

    /**
     * Computed once per view on first use; setMovie asks for a poster half this wide, so 1080
     * gives 540.
     */
    private val screenWidth: Int by lazy { context.getScreenWidth() }

    private val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Read when the tile is clicked, not when the listener is set, so a later setCallback still
     * takes effect.
     */
    private var callback: MovieClickListener? = null
    /**
     * Last movie given to setMovie; the rating listener callbacks update and redraw this instance.
     */
    private var movie: Movie? = null

    init {
        // Inflates the tile layout into this ConstraintLayout, so the child views looked up by id
        // exist before setMovie touches them.
        inflate(context, R.layout.view_movie_tile, this)
    }

    fun setCallback(callback: MovieClickListener?) {
        this.callback = callback
    }

    /**
     * A null movie returns early and leaves the tile showing whatever it showed before. isTvMovie
     * picks between two layouts: TV tiles show a badge and the release year, while other tiles
     * show average ratings and the first director.
     */
    fun setMovie(movie: Movie?, isTvMovie: Boolean, callback: MovieClickListener?) {
        if (context == null || movie == null) {
            return
        }

        this.movie = movie
        this.callback = callback

        // The boolean preference, false when unset, is passed straight to getOriginalTitle to
        // choose which title string is shown.
        val originalTitle = prefs.getBoolean("pref_key_movie_title", false)
        movieTitle.text = movie.getOriginalTitle(originalTitle)
        var requestBuilder = ImageLoader.with(this)
            .load(IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(screenWidth / 2, movie.id))

        // The four colours pair by index with the four stops below, so both arrays must keep the
        // same length.
        val plainOverlayColor = intArrayOf(
            Color.parseColor("#14141a"), Color.parseColor("#f014141a"),
            Color.parseColor("#d614141a"), Color.parseColor("#0014141a")
        )

        val overlayColor = plainOverlayColor
        val stops = floatArrayOf(
            0f, 0.1f, 0.2f,
            1f
        )
        val transformation = ComplexGradientTransformation(
            "movieTileView()", overlayColor,
            stops, 0.5f, 1f, 0.2f
        )

        // The gradient transformation is applied to the poster before the cross-fade, so the
        // overlay is part of the image that fades in.
        requestBuilder.transform(transformation)
            .transition(
                DrawableTransitionOptions
                    .withCrossFade()
            )
            .into(poster)

        // Only movies with a TV showtime get a channel logo and a time; the logo load has no error
        // or placeholder image.
        if (movie.tvShowtime != null) {
            ImageLoader.with(context).load(
                IxbetixApi.getInstance().imageBuilder.getChannelImageUrl(
                    movie.tvShowtime.channel.id,
                    300
                )
            )
                .into(channel)

            // The input pattern expects a numeric zone offset such as +0200 after the seconds; the
            // parsed instant is printed in the formatter's default time zone as hours and minutes,
            // for example 20:45. A date that does not parse hides the time instead of showing
            // stale text.
            try {
                val outputFormat =
                    SimpleDateFormat("HH':'mm", Locale.FRANCE)
                val inputFormat = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE
                )

                val inputText = movie.tvShowtime.date
                val date = inputFormat.parse(inputText)
                val outputText = outputFormat.format(date)
                time.text = outputText
                time.visibility = View.VISIBLE
            } catch (e: ParseException) {
                e.printStackTrace()
                time.visibility = View.GONE
            }
        } else {
            time.visibility = View.GONE
        }

        // In TV mode the button is always visible; a movie that has not started gets the alert
        // icon, selected when an alarm is already scheduled, and otherwise the icon shows whether
        // the movie is in the user's watchlist.
        if (isTvMovie) {
            alert.visibility = View.VISIBLE
            addUserRating(movie)
            if (movie.notYetStarted()) {
                alert.setImageResource(R.drawable.btn_alert_film)
                alert.isSelected =
                    AlarmJobIntentService.hasAlarmScheduled(
                        context, movie
                    )
            } else {
                if (movie.isInUserWatchList) {
                    alert.setImageResource(R.drawable.ic_added_watchlist)
                } else {
                    alert.setImageResource(R.drawable.ic_rate_wall)
                }
            }
            movieRating.visibility = View.GONE
            movieRatingText.visibility = View.GONE

            val myFeeling = movie.userFeeling?.feeling
            // The watchlist badge wins over the popular badge, and the feeling is matched ignoring
            // case. A movie averaging 4.2 with only 8 ratings gets no badge, because both
            // thresholds must hold.
            if (myFeeling != null && !myFeeling.isBlank() &&
                (myFeeling.contains("want_to_see", true) ||
                        myFeeling.contains("cant_wait_to_watch", true))
            ) {
                popular.visibility = View.VISIBLE
                popular.text = resources.getString(R.string.movie_in_list)
                popular.setBackgroundResource(R.drawable.bg_watchlist_movie)
            } else if (movie.averageRating >= 4.0f && movie.ratingCount >= 10) {
                popular.visibility = View.VISIBLE
                popular.text = resources.getString(R.string.popular)
                popular.setBackgroundResource(R.drawable.btn_coming_soon_top_movie)
            } else {
                popular.visibility = View.GONE
            }

            // A negative year is shown as the unknown text.
            if (movie.releasedYear() < 0)
                yearDirector.text = resources.getString(R.string.unknown)
            else
                yearDirector.text = movie.releasedYear().toString()

        } else {
            // Runs before the icon chain below, so any icon that isAddedWatchlist sets on the
            // button is replaced by the chain's choice.
            addUserRating(movie)

            if (movie.userRating != 0f) {
                alert.visibility = View.GONE
            }
            // The order of these checks matches onTriggerAction exactly, so the icon always
            // matches what a tap does: on TV rates, not started adds an alert, showtimes opens the
            // showtimes screen, and anything else rates.
            if (movie.movieIsOnTv()) {
                alert.setImageResource(R.drawable.ic_rate_wall)
                alert.visibility = View.VISIBLE
            } else if (movie.notYetStarted()) {
                alert.isSelected = false
                alert.setImageResource(R.drawable.btn_alert_film)
                alert.visibility = View.VISIBLE
            } else if (movie.hasShowtimes && !movie.comingSoon()) {
                alert.setImageResource(R.drawable.ic_clock)
                alert.visibility = View.VISIBLE
            } else {
                alert.setImageResource(R.drawable.ic_rate_wall)
                alert.visibility = View.VISIBLE
            }
            displayMovieRating(movie)

            popular.visibility = View.GONE
            // Yields text such as "by " plus the first director's name, with the label lowercased
            // in the device locale; without directors the text is not touched.
            if (movie.hasDirectors()) {
                val by = resources.getString(R.string.movie_by)
                yearDirector.text = String.format(
                    "%s %s", by.lowercase(Locale.getDefault()),
                    movie.directors[0].name
                )
            }
        }

        // Both the button and the emotion icon capture this movie. The tile click reads the
        // callback field at click time.
        alert.setOnClickListener { onTriggerAction(movie) }

        userEmotionIcon.setOnClickListener { onAddMovieRating(movie) }

        setOnClickListener { this.callback?.onMovieClicked(movie) }
    }

    /**
     * Three cases, tried in order. With a positive rating and a signed-in user it shows the number
     * and the avatar. With an emotion other than "no_emotion" and a signed-in user it shows the
     * avatar and the emotion. Otherwise it hides all three views. The last two cases also call
     * isAddedWatchlist. A null emotion also differs from "no_emotion", so it takes the second case
     * when a user is set.
     */
    private fun addUserRating(movie: Movie) {
        val user = IxbetixApi.getInstance().user
        if (movie.userRating > 0 && user != null) {
            userRatingText.text = movie.userRating.toString()
            userRatingText.visibility = View.VISIBLE
            userPicture.visibility = View.VISIBLE
            userEmotionIcon.visibility = View.GONE

            val requestBuilder =
                ImageLoader.with(this).load(
                    IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                        user.id,
                        resources.getDimensionPixelSize(R.dimen.user_img)
                    )
                )
                    .circleCrop()
            // If the avatar fails to load, the default rounded avatar is shown instead.
            requestBuilder.error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .into(userPicture)
        } else if (movie.movieNotSeenUserEmotion != "no_emotion" && user != null) {
            userRatingText.visibility = View.GONE
            userPicture.visibility = View.VISIBLE
            userEmotionIcon.visibility = View.VISIBLE

            // When the provider knows no emotion by this name, no icon is requested and the
            // placeholder is never applied.
            IxbetixApi.getInstance().emotionProvider.getEmotion(movie.movieNotSeenUserEmotion)?.let {
                ImageLoader.with(this)
                    .load(
                        IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(
                            it.id,
                            px(30.0)
                        )
                    )
                    .fitCenter()
                    .placeholder(R.drawable.emotion_want_to_see)
                    .into(userEmotionIcon)
            }

            val requestBuilder =
                ImageLoader.with(this).load(
                    IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                        user.id,
                        resources.getDimensionPixelSize(R.dimen.user_img)
                    )
                )
                    .circleCrop()
            requestBuilder.error(
                BitmapEffects.getDefaultRoundedAvatar(resources)
            ).into(
                userPicture
            )

            isAddedWatchlist(movie)

        } else {
            userRatingText.visibility = View.GONE
            userPicture.visibility = View.GONE
            userEmotionIcon.visibility = View.GONE

            isAddedWatchlist(movie)
        }
    }

    /**
     * Shows the average as stars and text only for released movies with at least 5 ratings.
     * Otherwise it shows the largest watchlist count with the top emotion's icon, or hides the
     * count when it is zero or there are no emotions.
     */
    private fun displayMovieRating(movie: Movie) {
        val comingSoon = movie.comingSoon()
        if (!comingSoon && movie.ratingCount >= 5) {
            unseenCount.visibility = View.GONE
            movieRating.visibility = View.VISIBLE
            movieRating.rating = movie.averageRating
            movieRatingText.visibility = View.VISIBLE
            // An average of 4.27 formats as "4.3". Locales with a decimal comma would give "4,3",
            // so the comma is replaced to always show a dot.
            val decimalFormat = DecimalFormat("0.0")
            val text = decimalFormat.format(movie.averageRating.toDouble())
            movieRatingText.text = text.replace(",", ".")
        } else {
            movieRating.visibility = View.GONE
            movieRatingText.visibility = View.GONE
            unseenCount.visibility = View.VISIBLE
            val ratings = movie.emotions
            if ((ratings?.maxWatchlistCount ?: 0) > 0) {
                unseenCount.text = movie.emotions.maxWatchlistCount.toString()
                // Clears the previous icon right away so a recycled tile does not show another
                // movie's emotion while the new one loads.
                unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions.topEmotion)?.let {
                    ImageLoader.with(context)
                        .load(
                            IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(
                                it.id,
                                px(30.0)
                            )
                        ).override(px(26.25), px(21.0))
                        .into(emotionTarget)
                }
            } else {
                unseenCount.visibility = View.GONE
            }
        }
    }

    /**
     * First puts the top watchlist emotion's icon on the count when any count exists. Then, if the
     * user has an unseen emotion, it shows the matching local icon and the avatar. Otherwise it
     * sets the button icon from watchlist membership and hides the emotion and avatar.
     */
    private fun isAddedWatchlist(movie: Movie) {
        val ratings = movie.emotions
        if ((ratings?.maxWatchlistCount ?: 0) > 0) {
            IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions.topEmotion)?.let {
                ImageLoader.with(context)
                    .load(
                        IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(
                            it.id,
                            px(30.0)
                        )
                    ).override(px(26.25), px(21.0))
                    .into(emotionTarget)
            }
        }

        val myEmotion = movie.movieNotSeenUserEmotion
        if (myEmotion != null && myEmotion != "no_emotion") {
            // Names outside these four map to 0 rather than to a drawable resource.
            val resId = when (myEmotion) {
                "want_to_see" -> R.drawable.ic_want_watch_active
                "cant_wait_to_watch" -> R.drawable.ic_cant_wait_active
                "hesitate_to_watch" -> R.drawable.ic_hesitate_active
                "not_want_to_see" -> R.drawable.ic_not_want_active
                else -> 0
            }
            userEmotionIcon.visibility = View.VISIBLE
            userEmotionIcon.setImageResource(resId)

            val user = IxbetixApi.getInstance().user
            if (user != null) {
                val requestBuilder =
                    ImageLoader.with(this).load(
                        IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                            user.id, resources.getDimensionPixelSize(R.dimen.user_img)
                        )
                    )
                        .circleCrop()
                requestBuilder.error(
                    BitmapEffects.getDefaultRoundedAvatar(resources)
                ).into(userPicture)
                userPicture.visibility = View.VISIBLE
            }
        } else {
            // Only this branch changes the button, so a user with an unseen emotion keeps whatever
            // icon was set earlier.
            if (movie.isInUserWatchList) {
                alert.setImageResource(R.drawable.ic_added_watchlist)
            } else {
                alert.setImageResource(R.drawable.ic_rate_wall)
            }

            userEmotionIcon.visibility = View.GONE
            userPicture.visibility = View.GONE

            alert.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the same order of conditions as the icon chain in setMovie, so each icon leads to its
     * own action.
     */
    private fun onTriggerAction(movie: Movie) {
        if (movie.movieIsOnTv()) {
            onAddMovieRating(movie)
        } else if (movie.notYetStarted()) {
            AlertUtils.addAlert(context, movie, alert)
        } else if (movie.hasShowtimes && !movie.comingSoon()) {
            // Opens the showtimes screen for this movie through the intent that
            // MovieShowtimesActivity builds.
            context?.startActivity(MovieShowtimesActivity.createIntent(context, movie))
        } else {
            onAddMovieRating(movie)
        }
    }

    /**
     * A signed-in user gets a dialog: the watchlist dialog, starting at "no_emotion", for
     * coming-soon movies, and the seen-rating dialog, starting at the current rating, for the
     * rest. Both report back to this view through the MovieRatingListener methods. A user who is
     * not signed in is asked to log in.
     */
    private fun onAddMovieRating(movie: Movie) {
        try {
            if (IxbetixApi.getInstance().user != null) {
                val fragmentManager = this.getActivity()?.supportFragmentManager
                if (movie.comingSoon()) {
                    val watchlistRatingDialogFragment =
                        WatchlistRatingDialogFragment.newInstance(
                            movie, "no_emotion", true, false
                        )
                    watchlistRatingDialogFragment.isCancelable = true
                    watchlistRatingDialogFragment.setCallback(this@MovieTileView)
                    // The fragment manager is forced non-null; with no activity found, the
                    // exception is caught below and the tap does nothing.
                    watchlistRatingDialogFragment.show(
                        fragmentManager!!, "fragment_dialog_rate"
                    )
                } else {
                    val movieRatingDialogFragment =
                        MovieRatingDialogFragment.newInstance(
                            movie, movie.userRating, true, false
                        )
                    movieRatingDialogFragment.isCancelable = true
                    movieRatingDialogFragment.setCallback(this@MovieTileView)
                    movieRatingDialogFragment.show(
                        fragmentManager!!, "fragment_dialog_rate"
                    )
                }
            } else {
                DialogUtils.needLogin(context)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Changes only the local movie and redraws its rating views; no request is sent from here. A
     * null vote keeps the previous seen emotion, while the rating and comment are always
     * overwritten.
     */
    override fun onUpdateSeenRating(rating: Float, vote: Emotion?, comment: String?) {
        if (movie != null) {
            if (vote != null) {
                movie!!.movieSeenUserEmotion = vote.name
            }
            movie!!.userRating = rating
            movie!!.seenComment = comment

            addUserRating(movie!!)
            displayMovieRating(movie!!)
        }
    }

    /**
     * Disables the button until the request finishes so repeated taps cannot send parallel
     * requests. A known emotion name is saved as an unseen rating with its id; a name the provider
     * does not know leads to a delete of the unseen rating. A missing movie sends id 0.
     */
    override fun onUpdateUnseenRating(
        added: Boolean,
        watchlistEmotion: String,
        comment: String?,
        update: Boolean
    ) {

        alert.isEnabled = false
        val movie = this.movie
        IxbetixApi.getInstance().emotionProvider.getEmotion(watchlistEmotion)?.let {
            IxbetixApi.getInstance().movieRequest.setMovieRating(
                movie?.id ?: 0, "unseen", null,
                it.id, comment, object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>, response: Response<ResponseBody>
                    ) {
                        // On success the button is enabled again and the movie's watchlist flag,
                        // emotion and comment are updated before the rating views are redrawn. The
                        // flag is only ever set to true here, never cleared.
                        if (GeneralUtils.isValidResponse(response)) {
                            alert.isEnabled = true

                            if (movie != null) {
                                if (added) {
                                    movie!!.isInUserWatchList = true
                                }
                                movie!!.movieNotSeenUserEmotion = watchlistEmotion
                                movie!!.setUnSeenComment(comment)

                                addUserRating(this@MovieTileView.movie!!)
                                displayMovieRating(this@MovieTileView.movie!!)
                            }
                        } else {
                            // Every failure path enables the button again and offers a retry that
                            // repeats the same call with update set to false.
                            alert.isEnabled = true
                            ViewUtils.showSnackBarOrToast(
                                alert,
                                resources.getString(R.string.error_action),
                                resources.getString(R.string.retry),
                                ResponseRetryListener()
                            )
                        }
                    }

                    override fun onFailure(
                        call: Call<ResponseBody>, t: Throwable
                    ) {
                        alert.isEnabled = true
                        ViewUtils.showSnackBarOrToast(
                            alert,
                            resources.getString(R.string.error_action),
                            resources.getString(R.string.retry),
                            FailureRetryListener()
                        )
                    }

                    // Both retry listeners make the same call again, so a retry on this path may
                    // end in either a save or a delete, depending on the emotion lookup at that
                    // moment.
                    inner class ResponseRetryListener : OnClickListener {
                        override fun onClick(v: View) {
                            onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                        }
                    }

                    inner class FailureRetryListener : OnClickListener {
                        override fun onClick(v: View) {
                            onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                        }
                    }
                })
        } ?: IxbetixApi.getInstance().movieRequest.deleteMovieRating(
            movie?.id ?: 0, "unseen",
            object :
                Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A successful delete resets the emotion to "no_emotion" but keeps the comment
                    // passed in, then redraws the tile.
                    if (GeneralUtils.isValidResponse(response)) {
                        alert.isEnabled = true

                        if (movie != null) {
                            movie!!.movieNotSeenUserEmotion = "no_emotion"
                            movie!!.setUnSeenComment(comment)

                            addUserRating(this@MovieTileView.movie!!)
                            displayMovieRating(this@MovieTileView.movie!!)
                        }
                    } else {
                        alert.isEnabled = true
                        ViewUtils.showSnackBarOrToast(
                            alert,
                            resources.getString(R.string.error_action),
                            resources.getString(R.string.retry),
                            ResponseRetryListener()
                        )
                    }
                }

                // A network failure enables the button again and offers the same retry as an
                // invalid response.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    alert.isEnabled = true
                    ViewUtils.showSnackBarOrToast(
                        alert, resources.getString(R.string.error_action),
                        resources.getString(R.string.retry),
                        FailureRetryListener()
                    )
                }

                // Re-enters onUpdateUnseenRating with the original arguments, which runs the
                // emotion lookup again.
                inner class ResponseRetryListener : OnClickListener {
                    override fun onClick(v: View) {
                        onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                    }
                }

                inner class FailureRetryListener : OnClickListener {
                    override fun onClick(v: View) {
                        onUpdateUnseenRating(added, watchlistEmotion, comment, false)
                    }
                }
            })
    }

    // Shows the loaded top emotion icon as the start drawable of the unseen count
    private val emotionTarget = object : SimpleTarget<Drawable>() {
        // A single shared target backs every emotion load on this tile, so Glide drops an earlier
        // pending load when a new one starts on the same target.
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            // Places the icon before the count text, at the size the request set through override.
            unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resource, null, null, null
            )
        }
    }
}
