/*
 * Renders a movie's header: a screen-height poster, the title, a rating or watchlist summary, a
 * styled info line, two action buttons, an optional TV showtime panel and VOD pricing. A host
 * hands over the movie with setMovie and a Callback with setCallback. It then calls setMovieHeader
 * to fill the static content, and updateLeftActionButtons or manageVodProducts to decide what the
 * buttons show, with manageTvShowtime driving the TV panel. The movie field is shared state read
 * by the left-action, VOD and alert handlers. The callback is cleared on detach, so later clicks
 * no longer reach the host. onParallaxScrolled shifts the foreground children as the host scrolls.
 */
package com.ixbetix.movie.ui.views

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.TvShowtime
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.alert.AlarmJobIntentService
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.AlertUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.animateDrawable
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenHeight
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.GeneralUtils.joinCelebrity
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.toStringWithSuffix
import com.ixbetix.theater.ui.MovieShowtimesActivity
import com.ixbetix.vod.products.ui.VodProductsActivity
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MovieHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The host reads vodList fresh on every call to updateLeftActionButtons, manageVodProducts and
     * the click handlers, so it can change that list without notifying this view.
     */
    interface Callback {
        val vodList: VodList?
        fun onPosterClick(poster: ImageView)
        fun onRateMovie()
        fun onScrollToRatings()
        fun onUpdateWatchlistEmotion()
        fun playTrailer(v: View)
    }


    /**
     * Set by setCallback and nulled in onDetachedFromWindow. Every use goes through a safe call,
     * so host calls made after detachment are skipped.
     */
    private var callback: Callback? = null
    /**
     * When this is null, setMovieBasicInfo, setMovieHeader and updateLeftActionButtons return
     * without touching any view.
     */
    internal var movie: Movie? = null
    /**
     * Each view property below is looked up by id through bind, against the hierarchy inflated in
     * init.
     */
    private val moviePoster: ImageView by bind(R.id.movie_poster)
    private val movieTitleText: TextView by bind(R.id.movie_title)
    private val movieInfo: TextView by bind(R.id.movie_info_text)
    private val movieFeelingCount: TextView by bind(R.id.movie_feeling_count)
    private val movieWatchlistCount: TextView by bind(R.id.movie_watchlist_count)
    
    private val tvPanel: Group by bind(R.id.movie_tv_panel)
    private val movieRatingBarSmall: RatingBar by bind(R.id.movie_rating_indicator)
    private val ratingText: TextView by bind(R.id.movie_rating_text)
    private val leftActionIcon: ImageView by bind(R.id.movie_header_action_left_icon)
    private val leftActionText: TextView by bind(R.id.movie_header_action_left_text)
    private val leftActionSubtext: TextView by bind(R.id.movie_header_action_left_subtext)
    private val allRatingsCountText: TextView by bind(R.id.movie_header_action_right_text)
    private val leftActionButton: View by bind(R.id.movie_header_action_left)
    private val tvChannelLogo: ImageView by bind(R.id.movie_channel)
    private val tvTime: TextView by bind(R.id.movie_showtime_hour)
    private val tvDate: TextView by bind(R.id.movie_showtime_day)
    private val rightActionButton: LinearLayout by bind(R.id.movie_header_action_right)
    private val rightActionIcon: View  by bind(R.id.movie_header_action_right_icon)
    /**
     * Written by the host and read only in the showtimes branch of updateLeftActionButtons. There,
     * 0 selects the "no showtimes around" text and any other value selects a plural string.
     */
    var showtimesCount = 0
    private val vodInfo: TextView by bind(R.id.movie_header_vod_info)
    private val alertButton: ImageButton by bind(R.id.movie_alert_button)
    /**
     * The API singleton is fetched on first use. It provides the image URL builder, the emotion
     * provider and the current user.
     */
    private val ixbetixApi by lazy {
        IxbetixApi.getInstance()
    }
    /**
     * Read back from the TextView, so it is empty until setMovieBasicInfo has set the title.
     */
    val movieTitle: String
        get() = movieTitleText.text.toString()

    init {
        // Adds view_movie_header's views as children of this layout. The bind lookups depend on
        // this having run first.
        inflate(context, R.layout.view_movie_header, this)
    }

    override fun onDetachedFromWindow() {
        // Releasing the host here means no click handler calls into the host once the view is off
        // screen.
        callback = null
        super.onDetachedFromWindow()
    }

    /**
     * Only stores the movie and redraws nothing; callers follow with setMovieHeader and the other
     * update methods. The incoming object itself is mutated when it inherits the old showtime.
     */
    fun setMovie(movie: Movie?) {
        // Keep the previously known TV showtime when the new movie has none
        if (movie?.tvShowtime == null && this.movie?.tvShowtime != null) {
            movie?.tvShowtime = this.movie?.tvShowtime
        }
        this.movie = movie
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Sizes the header to the full screen height, sets the title, and loads the movie image into
     * moviePoster through a gradient transformation with a cross-fade.
     */
    @SuppressLint("CheckResult")
    fun setMovieBasicInfo(prefs: SharedPreferences) {
        movie?.let { movie ->
            layoutTransition = LayoutTransition()
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            // Reassigning layoutParams is what requests a new layout; editing params.height alone
            // would not. This requires layout params to exist already, as they do once the view
            // has a parent.
            val params = layoutParams
            params.height = getScreenHeight(context)
            layoutParams = params
            // The stored boolean preference is passed to getOriginalTitle and defaults to false
            // when the key is absent.
            movieTitleText.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))
            val imageBuilder = ixbetixApi.imageBuilder
            // The image URL is requested for the full screen width so the image matches the
            // header's width.
            val screenWidth = getScreenWidth(context)
            val url = imageBuilder.getMovieImageUrl(screenWidth, movie.id)

            ImageLoader.with(this).load(url)
            ImageLoader.with(this)
                .load(url)
                .transform(
                    ComplexGradientTransformation(
                        "moviePosterCover()",
                        intArrayOf(
                            Color.parseColor("#14141a"),
                            Color.parseColor("#cc14141a"),
                            Color.parseColor("#0014141a")
                        ),
                        floatArrayOf(0.0f, 0.3f, 1.0f),
                        0.5f, 0.9f, 0.3f
                    )
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(moviePoster)
        }
    }

    /**
     * Runs setMovieBasicInfo first, then picks one of three rating displays and builds the info
     * line. It then restores the right button's default look and (re)attaches all click listeners.
     */
    fun setMovieHeader(prefs: SharedPreferences) {
        movie?.let { movie ->
            setMovieBasicInfo(prefs)
            // Coming-soon movies, and movies with fewer than 5 ratings, take the watchlist branch.
            // Otherwise any rating data shows stars and a score, and with none everything is
            // hidden. Example: a released movie with ratingCount 3 and average 4.2 takes this
            // branch, so its stars stay hidden.
            if (movie.comingSoon() || movie.ratingCount < 5) {
                // Both a non-null emotions object and a positive unseenEmotionCount are required.
                // The !! on the next lines relies on this null check.
                if (movie.emotions != null && movie.unseenEmotionCount > 0) {
                    movieWatchlistCount.visibility = View.VISIBLE
                    val commonEmotions = movie.emotions!!
                    movieWatchlistCount.text = "${commonEmotions.maxWatchlistCount}"
                    // INVISIBLE keeps these views' space in the layout, unlike GONE in the other
                    // branches.
                    movieRatingBarSmall.visibility = View.INVISIBLE
                    ratingText.visibility = View.INVISIBLE
                    movieFeelingCount.visibility = View.INVISIBLE
                    val mostEmotionId = commonEmotions.topEmotion
                    // getEmotion can return null. In that case no icon load starts and the count
                    // is shown without a freshly loaded icon.
                    val emotion = ixbetixApi.emotionProvider.getEmotion(mostEmotionId)
                    emotion?.let {
                        // The icon URL is built for 30dp and resized to 75% of 35×28dp, i.e.
                        // px(26.25)×px(21.0). It goes into comingSoonTarget rather than an
                        // ImageView, so it lands beside the count text.
                        ImageLoader.with(this).load(
                            ixbetixApi.imageBuilder.getEmotionImageUrl(
                                emotion.id,
                                px(30.0)
                            )
                        ).override(px(35.0 * 0.75), px(28.0 * 0.75)).into(comingSoonTarget)
                    }
                } else {
                    movieFeelingCount.visibility = View.GONE
                    movieWatchlistCount.visibility = View.GONE
                    movieRatingBarSmall.visibility = View.GONE
                    ratingText.visibility = View.GONE
                }
            } else if (movie.averageRating != 0f || movie.ratingCount != 0) {
                // ratingCount can be 0 here while averageRating is not. In that case only the
                // count is hidden and the stars still show.
                movieFeelingCount.visibility = if (movie.ratingCount > 0) View.VISIBLE else View.GONE
                movieFeelingCount.text = context.getString(R.string.post_nb_feelings, movie.ratingCount)
                movieRatingBarSmall.visibility = View.VISIBLE
                movieRatingBarSmall.rating = movie.averageRating
                ratingText.visibility = View.VISIBLE
                // DecimalFormat follows the default locale, so the separator may be a comma; the
                // replace forces a dot. Example: 3.46 formats to "3,5" under a French locale and
                // is shown as "3.5".
                val format = DecimalFormat("0.0").format(movie.averageRating.toDouble())
                ratingText.text = format.replace(",", ".")
                movieWatchlistCount.visibility = View.GONE
            } else {
                movieRatingBarSmall.visibility = View.GONE
                ratingText.visibility = View.GONE
                movieFeelingCount.visibility = View.GONE
                movieWatchlistCount.visibility = View.GONE
            }

            // The line is assembled as date part, first genre, duration, then director and actors.
            // The first half uses the bold header style and the credits use the core style.
            val infoText = StyledTextBuilder()
            // A blank releaseDate shows the coming-soon label. Coming-soon movies and movies with
            // showtimes show the full converted date, and all others show only the year. In both
            // of those cases a negative releasedYear shows the unknown-release string instead.
            // Example: a 2015 movie without showtimes yields "2015 - ".
            if (movie.releaseDate.isNullOrBlank()) {
                infoText.appendStyle(context.getString(R.string.coming_soon_movie), context, R.style.Movie_HeaderTextBold)
                infoText.appendStyle(" - ", context, R.style.Movie_HeaderTextBold)
            } else if (movie.comingSoon() || movie.hasShowtimes) {
                infoText.appendStyle(if (movie.releasedYear() < 0) {
                    context.getString(R.string.unknown_release)
                } else {
                    movie.convertDate()
                }, context, R.style.Movie_HeaderTextBold)
                infoText.appendStyle(" - ", context, R.style.Movie_HeaderTextBold)
            } else {
                infoText.appendStyle(if (movie.releasedYear() < 0) {
                    context.getString(R.string.unknown_release)
                } else {
                    movie.releasedYear().toString()
                }, context, R.style.Movie_HeaderTextBold)
                infoText.appendStyle(" - ", context, R.style.Movie_HeaderTextBold)
            }
            // Only the first genre is shown.
            if (movie.hasGenres()) {
                infoText.appendStyle(movie.genres[0].name, context, R.style.Movie_HeaderTextBold)
            }
            // A duration of "0h00" in any letter case counts as absent, just like null or blank.
            // Example: "1h45" appends " (1h45)".
            if (!movie.duration.isNullOrBlank() && !movie.duration.equals("0h00", ignoreCase = true)) {
                infoText.appendStyle(" (" + movie.duration + ")", context, R.style.Movie_HeaderTextBold)
            }
            // This separator before the credits is appended whether or not any credits follow.
            infoText.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
            val directors = movie.directors
            if (directors != null && directors.isNotEmpty()) {
                // Only the first director is shown, followed by a trailing space.
                infoText.appendStyle(context.getString(R.string.movie_by), context, R.style.Movie_HeaderTextCore).appendStyle(" ", context, R.style.Movie_HeaderTextCore)
                infoText.appendStyle(directors[0].name, context, R.style.Movie_HeaderTextCore).appendStyle(" ", context, R.style.Movie_HeaderTextCore)
            }
            if (movie.hasActors()) {
                infoText.appendStyle(context.getString(R.string.with), context, R.style.Movie_HeaderTextCore).appendStyle(" ", context, R.style.Movie_HeaderTextCore)
                // All actors are joined with ", " through joinCelebrity.
                infoText.appendStyle(joinCelebrity(movie.actors.iterator(), ", "), context, R.style.Movie_HeaderTextCore)
            }
            movieInfo.text = infoText

            // Restores the right button's default look: 16dp padding on both sides, plain
            // background and 2dp elevation. manageVodProducts strips that styling, so calling
            // setMovieHeader after it undoes VOD mode, including hiding vodInfo below.
            rightActionButton.layoutTransition = LayoutTransition()
            rightActionButton.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            rightActionButton.setPaddingRelative(px(16.0), rightActionButton.paddingTop, px(16.0), rightActionButton.paddingBottom)
            rightActionButton.setBackgroundResource(R.drawable.btn_details_plain)
            rightActionButton.elevation = px(2.0).toFloat()

            // Ratings and unseen emotions are summed as a Long, and a total of zero shows an empty
            // label instead of "0". Example: 1200 + 300 gives 1500, which toStringWithSuffix
            // renders.
            val ratings = (movie.ratingCount + movie.unseenEmotionCount).toLong()
            allRatingsCountText.text = if (ratings != 0L) ratings.toStringWithSuffix() else ""
            allRatingsCountText.visibility = View.VISIBLE
            rightActionIcon.visibility = View.VISIBLE
            vodInfo.visibility = View.GONE

            // setOnClickListener replaces any earlier listener, so repeated calls to
            // setMovieHeader don't stack handlers.
            leftActionButton.setOnClickListener { onLeftActionClicked() }
            rightActionButton.setOnClickListener { onRightActionClicked() }
            movieFeelingCount.setOnClickListener { onRatingsClicked() }
            movieWatchlistCount.setOnClickListener { onRatingsClicked() }
            moviePoster.setOnClickListener { onPosterClicked() }
            // The touch listener consumes every event, so the RatingBar never changes its value
            // from user input. Only the final ACTION_UP triggers the scroll to ratings.
            movieRatingBarSmall.setOnTouchListener { _, event -> onRatingClicked(event) }
        }
    }

    /**
     * Stores the showtime on the current movie, or nowhere if the movie is null. The panel is
     * shown whenever tvShowtime is non-null, regardless of the movie's flags, and hidden when it
     * is null.
     */
    fun manageTvShowtime(tvShowtime: TvShowtime?) {
        movie?.tvShowtime = tvShowtime
        if (movie != null && movie!!.hasTvShowtimes && tvShowtime != null || (tvShowtime != null)) {
            tvPanel.visibility = View.VISIBLE
            ImageLoader.with(context).load(ixbetixApi.imageBuilder.getChannelImageUrl(tvShowtime!!.channel.id, 300))
                    .into(tvChannelLogo)
            // Any parse or format error is caught and printed. The time and day views keep
            // whatever text they had, and the alert setup below still runs.
            try {
                val date = Movie.SDF.parse(tvShowtime.date)
                // The hour is formatted as hours, a literal "h", then minutes under the French
                // locale. Example: 20:45 shows "20h45".
                tvTime.text = SimpleDateFormat("HH'h'mm", Locale.FRANCE).format(date)
                val now = Calendar.getInstance()
                val showDate = Calendar.getInstance()
                showDate.time = date
                // Calendar handles the rollover when adding a day. On December 31 tomorrow becomes
                // January 1 of the next year, which the paired year check then matches.
                val tomorrow = Calendar.getInstance()
                tomorrow.add(Calendar.DAY_OF_YEAR, 1)
                val text = when {
                    // Year and day-of-year are compared. Any day other than today or tomorrow shows
                    // the weekday name, such as "Friday".
                    now[Calendar.YEAR] == showDate[Calendar.YEAR] && now[Calendar.DAY_OF_YEAR] == showDate[Calendar.DAY_OF_YEAR] -> context.getString(R.string.today)
                    tomorrow[Calendar.YEAR] == showDate[Calendar.YEAR] && tomorrow[Calendar.DAY_OF_YEAR] == showDate[Calendar.DAY_OF_YEAR] -> context.getString(R.string.tomorrow)
                    else -> SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
                }
                tvDate.text = text
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // The alert button shows only while the movie has not started yet. Its background and
            // icon reflect whether an alarm is already scheduled.
            if (movie != null && movie!!.notYetStarted()) {
                if (AlarmJobIntentService.hasAlarmScheduled(context, movie!!)) {
                    alertButton.setBackgroundResource(R.drawable.btn_alert_tv_on)
                    alertButton.setImageResource(R.drawable.ic_alert_on)
                } else {
                    alertButton.setBackgroundResource(R.drawable.btn_alert_tv_off)
                    alertButton.setImageResource(R.drawable.avd_alert_off)
                }
                alertButton.visibility = View.VISIBLE
            } else {
                alertButton.visibility = View.GONE
            }
            // Toggles the reminder. With an alarm scheduled, removeAlert is asked, and on
            // confirmation a delete intent is enqueued, a toast shows and the button animates back
            // to its off look. Otherwise the alert is added and the button animates to its on look
            // immediately.
            alertButton.setOnClickListener {
                if (movie == null || movie!!.notYetStarted()) {
                    if (AlarmJobIntentService.hasAlarmScheduled(context, movie!!)) {
                        AlertUtils.removeAlert(context, movie!!, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                AlarmJobIntentService.enqueueAlert(context, AlarmJobIntentService.createDeleteAlertIntent(context, movie!!))
                                this@MovieHeaderView.makeLongToast(R.string.toast_tv_reminder_delete)
                                // The icon swap and animation run 300 ms after confirmation,
                                // posted through the button rather than run inside the dialog
                                // callback.
                                alertButton.postDelayed({
                                    alertButton.setImageResource(R.drawable.avd_alert_on)
                                    alertButton.setBackgroundResource(R.drawable.btn_alert_tv_off)
                                    alertButton.animateDrawable()
                                }, 300)
                                val app = context.applicationContext as IxbetixApp
                                // The analytics event carries the movie id as its label.
                                app.trackEvent(context.getString(R.string.event_cat_movies), context.getString(R.string.event_action_movies_deleted_reminder), movie!!.id.toString())
                            }
                        })
                    } else {
                        AlertUtils.addAlert(context, movie!!, null)
                        alertButton.setImageResource(R.drawable.avd_alert_off)
                        alertButton.setBackgroundResource(R.drawable.btn_alert_tv_on)
                        alertButton.animateDrawable()
                        makeLongToast(R.string.toast_tv_reminder_added)
                    }
                }
            }
        } else {
            tvPanel.visibility = View.GONE
        }
    }

    /**
     * Acts only when the host has no VOD list or the list has no products; otherwise the left
     * button belongs to manageVodProducts. The branch order is coming soon, then showtimes, then
     * already rated, then not rated, the same order onLeftActionClicked follows.
     */
    fun updateLeftActionButtons() {
        val vodList = callback?.vodList
        if (vodList == null || !vodList.hasProducts()) {
            movie?.let {movie ->
                val p = leftActionIcon.layoutParams as ViewGroup.MarginLayoutParams
                val start = px(16.0)
                val end = px(16.0)
                val top = p.topMargin
                val bottom = p.bottomMargin
                p.marginStart = start
                p.topMargin = top
                p.marginEnd = end
                p.bottomMargin = bottom
                leftActionIcon.layoutParams = p
                if (movie.comingSoon()) {
                    leftActionText.setText(R.string.add_to_list)
                    leftActionIcon.setImageResource(R.drawable.avd_unsubscribe)
                    // Logged-out users always see the add text and the no-movies subtext.
                    // Logged-in users see the added state when the movie is in their list, plus
                    // their watchlist size, with 0 selecting a dedicated string.
                    if (ixbetixApi.user != null) {
                        if (movie.isInUserWatchList) {
                            leftActionText.setText(R.string.added_to_list)
                            leftActionIcon.setImageResource(R.drawable.avd_subscribe)
                        }
                        val watchListCount = ixbetixApi.user!!.watchListCount
                        if (watchListCount == 0) {
                            leftActionSubtext.setText(R.string.no_movies_to_watch)
                        } else {
                            leftActionSubtext.text = resources.getQuantityString(R.plurals.watchlist_count, watchListCount, watchListCount)
                        }
                    } else {
                        leftActionSubtext.setText(R.string.no_movies_to_watch)
                    }
                    // Starts the animated drawable set on the icon above, so the subscribe or
                    // unsubscribe state animates in.
                    leftActionIcon.animateDrawable()
                } else if (movie.hasShowtimes) {
                    leftActionIcon.setImageResource(R.drawable.ic_showtime_white_24dp)
                    leftActionText.setText(R.string.text_next_show)
                    if (showtimesCount == 0) {
                        leftActionSubtext.setText(R.string.no_showtimes_around)
                    } else {
                        leftActionSubtext.text = resources.getQuantityString(R.plurals.showtimes_around_count, showtimesCount, showtimesCount)
                    }
                } else if (movie.userRating != 0f) {
                    leftActionIcon.setImageResource(R.drawable.ic_bestratng_yellow_24dp)
                    // Example: a user rating of 4 formats as "4.0", with the comma from some
                    // locales replaced by a dot.
                    val userRatingFormatted = DecimalFormat("0.0")
                            .format(movie.userRating.toDouble())
                            .replace(",", ".")
                    leftActionText.text = resources.getString(R.string.movie_rated, userRatingFormatted)
                    // A null or blank seenComment offers to write a review; any existing comment
                    // offers to edit it.
                    leftActionSubtext.setText(if (movie.seenComment.isNullOrBlank()) R.string.write_review else R.string.edit_review)
                } else {
                    leftActionIcon.setImageResource(R.drawable.ic_bestratng_white_24dp)
                    leftActionText.setText(R.string.rate_this_movie)
                    leftActionSubtext.setText(R.string.add_review)
                }
            }
        }
    }

    /**
     * Switches both buttons into VOD mode. The left button gets a play icon and the watch text,
     * with the subtext from updateLeftActionSubtext when a list exists. The right button is
     * flattened, the ratings count hidden and vodInfo shown. Because vodInfo becomes visible,
     * onRightActionClicked then routes taps to onVodClicked.
     */
    fun manageVodProducts() {
        val vodList = callback?.vodList

            val p = leftActionIcon.layoutParams as ViewGroup.MarginLayoutParams
            val start = px(16.0)
            val end = px(16.0)
            val top = p.topMargin
            val bottom = p.bottomMargin
            p.marginStart = start
            p.topMargin = top
            p.marginEnd = end
            p.bottomMargin = bottom
            leftActionIcon.layoutParams = p
            leftActionIcon.setImageResource(R.drawable.ic_play_white_24dp)
            leftActionText.setText(R.string.watch_movie)
            vodList?.let {
                updateLeftActionSubtext(it)
            }
            rightActionButton.setPaddingRelative(px(8.0), rightActionButton.paddingTop, 0, rightActionButton.paddingBottom)
            rightActionButton.background = null
            rightActionButton.elevation = 0f
            allRatingsCountText.visibility = View.GONE
            rightActionIcon.visibility = View.GONE
            vodInfo.visibility = View.VISIBLE
            // Takes the lowest price among SVOD and REPLAY products, and a null list or no such
            // product yields 0. Example: SVOD at 0 and REPLAY at 3.99 gives 0, while a single
            // REPLAY at 2.99 gives 2.99.
            val price = vodList?.products
                    ?.asSequence()
                    ?.filter { it.type == "SVOD" || it.type == "REPLAY" }
                    ?.minByOrNull { it.price }?.price ?: 0f
            // A zero price shows either the free-replay text, when the list's dedicated replay
            // check passes, or the subscription text.
            if (price == 0f) {
                if (vodList!=null && vodList.hasMolotov()) {
                    val text = StyledTextBuilder()
                    text.appendBold(resources.getString(R.string.in_replay))
                    text.appendLine()
                    text.append(resources.getString(R.string.free))
                    vodInfo.text = text
                } else {
                    val text = StyledTextBuilder()
                    text.appendBold(resources.getString(R.string.in_vod_single))
                    text.appendLine()
                    text.append(resources.getString(R.string.with_subscription))
                    vodInfo.text = text
                }
            } else {
                val text = StyledTextBuilder()
                text.appendBold(resources.getString(R.string.in_vod))
                text.appendLine()
                // The lowest non-zero price is passed as the format argument of the "from" string.
                text.append(resources.getString(R.string.vod_from_with_price, price))
                vodInfo.text = text
            }

    }


    /**
     * Moves the foreground views up by offset pixels while the poster stays put. Example: an
     * offset of 120 sets translationY to -120 on each listed view.
     */
    fun onParallaxScrolled(offset: Float) {
        movieTitleText.translationY = -offset
        movieInfo.translationY = -offset
        movieFeelingCount.translationY = -offset
        movieWatchlistCount.translationY = -offset
        movieRatingBarSmall.translationY = -offset
        ratingText.translationY = -offset
        leftActionButton.translationY = -offset
        rightActionButton.translationY = -offset
        tvChannelLogo.translationY = -offset
        tvTime.translationY = -offset
        tvDate.translationY = -offset
        alertButton.translationY = -offset
    }

    /**
     * Zero SVOD or REPLAY products show the generic availability text. Exactly one product in the
     * list, necessarily SVOD or REPLAY here, shows its platform name and swaps the icon for its
     * circle-cropped 40dp logo with 12dp margins. Otherwise the subtext becomes a comma-separated
     * list of sources.
     */
    private fun updateLeftActionSubtext(vodList: VodList) {
        val nbRents = vodList.products?.count { it.type == "SVOD" || it.type == "REPLAY" } ?: 0
        if (nbRents == 0) {
            leftActionSubtext.setText(R.string.available_vod)
        } else if (vodList.products?.size == 1) {
            val product = vodList.products.first()
            leftActionSubtext.text = resources.getString(R.string.only_on_vod_platform, product.platformName)
            val p = leftActionIcon.layoutParams as ViewGroup.MarginLayoutParams
            val start = px(12.0)
            val end = px(12.0)
            val top = p.topMargin
            val bottom = p.bottomMargin
            p.marginStart = start
            p.topMargin = top
            p.marginEnd = end
            p.bottomMargin = bottom
            leftActionIcon.layoutParams = p
            val iconSize = px(40.0)
            ImageLoader.with(this).load(ixbetixApi.imageBuilder.getVodPlatformImageUrl(product.platformId, iconSize))
                .override(iconSize)
                .circleCrop()
                .into(leftActionIcon)
        } else {
            // The blank check puts commas only between entries. Example: two SVOD products A and
            // B, with hasVod true and the replay check false, give "A, B, VOD".
            val subScript = StringBuilder()
            if (vodList.hasMolotov()) {
                subScript.append("Molotov")
            }
            vodList.products?.forEach { product ->
                if (product.type == "SVOD") {
                    if (!subScript.isBlank()) {
                        subScript.append(", ")
                    }
                    subScript.append(product.platformName)
                }
            }
            if (vodList.hasVod()) {
                if (!subScript.isBlank()) {
                    subScript.append(", ")
                }
                subScript.append("VOD")
            }
            leftActionSubtext.setText(subScript)
        }
    }

    /**
     * Follows the same order as the button's label: products open VOD, coming soon updates the
     * watchlist, and showtimes opens the showtimes screen. Anything else, whether or not the user
     * already rated, asks the host to rate.
     */
    private fun onLeftActionClicked() {
        val vodList = callback?.vodList
        if (vodList != null && vodList.hasProducts()) {
            onVodClicked()
        } else {
            movie?.let { movie ->
                if (movie.comingSoon()) {
                    callback?.onUpdateWatchlistEmotion()
                } else if (movie.hasShowtimes) {
                    context.startActivity(MovieShowtimesActivity.createIntent(context, movie))
                } else {
                    callback?.onRateMovie()
                }
            }
        }
    }

    /**
     * vodInfo's visibility serves as the mode flag. manageVodProducts shows it and setMovieHeader
     * hides it.
     */
    private fun onRightActionClicked() {
        if (vodInfo.visibility == View.VISIBLE) {
            onVodClicked()
        } else {
            callback?.onScrollToRatings()
        }
    }

    /**
     * A list with exactly one product and a false hasVod opens that product's link directly, and a
     * blank androidUrl does nothing. Every other case opens VodProductsActivity for the movie.
     * Tracking runs only after startActivity returns, so a failed launch is tracked only if the
     * fallback succeeds.
     */
    private fun onVodClicked() {
        val vodList = callback?.vodList
        if (vodList != null && vodList.products?.size == 1 && !vodList.hasVod()) {
            val vodProduct = callback?.vodList?.products.orEmpty().first()
            try {
                if (vodProduct.androidUrl.isNotBlank()) {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    // Flagged products get an explicit external package and activity class in a
                    // new task. If that launch throws, for example because no matching activity is
                    // installed, the catch block tries the web URL.
                    if (vodProduct.isNetflix) {
                        webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        webIntent.setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity")
                    }
                    webIntent.data = Uri.parse(vodProduct.androidUrl)
                    context.startActivity(webIntent)
                    val app = context.applicationContext as IxbetixApp
                    app.trackEvent(context.getString(R.string.event_cat_vod), resources.getString(R.string.event_action_vod_watch_movie_with, vodProduct.platformName), "${movie!!.id}-${vodProduct.analyticValue}")
                }
            } catch (e: Exception) {
                if (vodProduct.isNetflix && vodProduct.webUrl.isNotBlank()) {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse(vodProduct.webUrl)
                    context.startActivity(webIntent)
                    val app = context.applicationContext as IxbetixApp
                    app.trackEvent(context.getString(R.string.event_cat_vod), resources.getString(R.string.event_action_vod_watch_movie_with, vodProduct.platformName), "${movie!!.id}-${vodProduct.analyticValue}")
                }
            }

        } else {
            // The fallback for zero or several products, or when hasVod is true, is the full
            // product list screen.
            context.startActivity(VodProductsActivity.newIntent(context, movie!!))
            val app = context.applicationContext as IxbetixApp
            app.trackEvent(resources.getString(R.string.event_cat_vod), resources.getString(R.string.event_action_vod_watch_movie), movie!!.id.toString())
        }
    }

    private fun onRatingsClicked() {
        callback?.onScrollToRatings()
    }

    private fun onPosterClicked() {
        callback?.onPosterClick(moviePoster)
    }

    /**
     * Always returns true, so the RatingBar never handles touches itself. Only the final lift of
     * the finger scrolls to the ratings.
     */
    private fun onRatingClicked(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            onRatingsClicked()
        }
        return true
    }

    /**
     * Kept as a field so every setMovieHeader call loads into the same target, and a newer Glide
     * request into it replaces the older one. The loaded icon becomes the watchlist count's start
     * compound drawable at its intrinsic size.
     */
    private val comingSoonTarget: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            movieWatchlistCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null,null, null)
        }
    }
}
