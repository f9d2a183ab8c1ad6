/*
 * Renders one movie's card in a theater listing: poster, genre and duration, title, either a
 * rating summary or a watchlist count with an emotion icon, and the movie's showtimes as tappable
 * time buttons grouped by voice type. Callers call setMovieShowtimes, which stores the movie and
 * theater and then runs setupMovie followed by setupShowtimes. setupShowtimes sorts showtimes into
 * VF, VO and VOST lists, and buildLayout turns each list into buttons inside its FlexboxLayout.
 * The has-flags carry the result of that sorting to the visibility step. Each button's
 * ShowtimeClickListener opens a popup that either starts a calendar intent or posts a share event.
 */
package com.ixbetix.theater.ui

import android.annotation.SuppressLint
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
import androidx.appcompat.widget.PopupMenu
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.theater.Showtime
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.events.ShareShowtimeEvent
import com.ixbetix.generic.utils.CalendarHelper
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.movie.ui.activities.MovieActivity
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MovieShowtimeView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val title by bind<TextView>(R.id.movie_watchlist_title)
    private val poster by bind<ImageView>(R.id.movie_watchlist_poster)
    private val director by bind<TextView>(R.id.movie_watchlist_director)
    private val ratingText by bind<TextView>(R.id.movie_rating_text)
    private val movieRating by bind<RatingBar>(R.id.movie_watchlist_rating)
    private val watchlistCount by bind<TextView>(R.id.movie_watchlist_count)
    private val ratingCount by bind<TextView>(R.id.rating_count)
    private val movieContainer by bind<LinearLayout>(R.id.movie_watchlist_root)
    private val showtimeGrid by bind<LinearLayout>(R.id.showtime_grid_container)

    private val vo by bind<TextView>(R.id.vo)
    private val vost by bind<TextView>(R.id.vost)
    private val vf by bind<TextView>(R.id.vf)
    private val text3D by bind<TextView>(R.id.text_three_d)

    private val voTime by bind<FlexboxLayout>(R.id.vo_show_container)
    private val vostTime by bind<FlexboxLayout>(R.id.vost_show_container)
    private val vfTime by bind<FlexboxLayout>(R.id.vf_show_container)

    private val emotionTarget = EmotionTarget()

    /**
     * These flags are set to true in setupShowtimes and decide both which groups get buttons and
     * which labels and containers are shown; nothing in this class sets them back to false.
     */
    private var hasVo: Boolean = false
    private var hasVf: Boolean = false
    private var hasVost: Boolean = false
    private var has3D: Boolean = false

    /**
     * Both lateinit fields are assigned only in setMovieShowtimes; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var theater: Theater

    private lateinit var movie: Movie

    init {
        inflate(context, R.layout.list_item_movie_showtime, this)
        orientation = VERTICAL

        // The value returned by px(this, 16.0) pads all four sides of the movie block, but only
        // the left and right sides of the showtime grid.
        val twoDPMargin = px(this, 16.0)
        movieContainer.setPadding(twoDPMargin, twoDPMargin, twoDPMargin, twoDPMargin)
        showtimeGrid.setPadding(twoDPMargin, 0, twoDPMargin, 0)

        setBackgroundColor(Color.WHITE)
    }

    /**
     * The fields must be assigned before the setup calls, because both setup methods and the click
     * listeners read them.
     */
    fun setMovieShowtimes(movie: Movie, theater: Theater) {
        this.movie = movie
        this.theater = theater
        setupMovie(context)
        setupShowtimes(context)
    }

    @SuppressLint("SetTextI18n")
    private fun setupMovie(context: Context) {
        // The poster URL is built from a size of px(this, 90.0) and the movie id, and
        // default_cover is shown both while loading and when the load fails.
        IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(px(this, 90.0), movie.id).let {
            ImageLoader.with(context)
                    .load(it)
                    .placeholder(R.drawable.default_cover)
                    .error(R.drawable.default_cover)
                    .into(poster)
        }

        // The Elvis operator binds tighter than &&, so the label needs a non-empty genre list and
        // a non-blank duration; for example, genre Drama with duration 1h45 gives "Drama - 1h45".
        // Otherwise it is empty.
        director.text = if (movie.genres?.isNotEmpty() ?: false && !movie.duration.isNullOrBlank()) {
            "${movie.genres!![0].name} - ${movie.duration}"
        } else {
            ""
        }
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // The preference defaults to false and is passed straight to getOriginalTitle to choose
        // which title is displayed.
        val originalTitle = pref.getBoolean("pref_key_movie_title", false)
        title.text = movie.getOriginalTitle(originalTitle)

        // With fewer than 5 ratings, the rating views are hidden and the watchlist count is shown
        // instead; at 5 or more, the rating views are used.
        if (movie.ratingCount < 5) {
            movieRating.visibility = View.GONE
            ratingText.visibility = View.GONE
            ratingCount.visibility = View.GONE
            watchlistCount.visibility = View.VISIBLE

            // A null emotions object counts as 0 here, which hides the count.
            if ((movie.emotions?.maxWatchlistCount ?: 0) > 0) {
                watchlistCount.text = movie.emotions!!.maxWatchlistCount.toString()

                // If the provider finds no emotion for the top emotion id, no icon is loaded and
                // the count shows without a drawable.
                val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions!!.topEmotion)

                emotion?.let {
                    // The image is requested at the px(this, 30.0) size but resized to px(this,
                    // 26.25) by px(this, 21.0) before it reaches emotionTarget.
                    ImageLoader.with(context).load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(emotion.id, px(this, 30.0)))
                            .override(
                                    px(this, 26.25),
                                    px(this, 21.0))
                            .into(emotionTarget)
                }
            } else {
                watchlistCount.visibility = View.GONE
            }
        } else {
            // If seenRating is null, this branch changes no visibility, so the views keep whatever
            // state they already had.
            movie.movieRating?.seenRating?.let { rating ->
                watchlistCount.visibility = View.GONE
                movieRating.visibility = View.VISIBLE
                movie.movieRating!!.seenRating!!.ratingsAverage.let { movieRating.rating = it }
                ratingText.visibility = View.VISIBLE
                ratingCount.visibility = View.VISIBLE
                // The text comes from averageRating while the bar uses seenRating.ratingsAverage.
                // "0.0" keeps one decimal, so 3.46 becomes "3.5", and a comma decimal separator
                // from the locale is replaced by a dot.
                ratingText.text = DecimalFormat("0.0").format(movie.averageRating.toDouble()).replace(",", ".")
                ratingCount.text = context.getString(R.string.post_nb_feelings, movie.ratingCount)
            }
        }

        movieContainer.isClickable = true
        movieContainer.setOnClickListener { getContext()?.startActivity(MovieActivity.createSingleMovieIntent(getContext(), movie)) }
    }

    private fun setupShowtimes(context: Context) {
        val vfShows = ArrayList<Showtime>()
        val voShows = ArrayList<Showtime>()
        val vostShows = ArrayList<Showtime>()
        // Voice types are matched ignoring case. A showtime with any other voice type gets no
        // button, but it can still turn on the 3D label.
        for (show in movie.showtimes) {
            if (show.voicesType.equals("vf", true)) {
                hasVf = true
                vfShows.add(show)
            } else if (show.voicesType.equals("vo", true)) {
                hasVo = true
                voShows.add(show)
            } else if (show.voicesType.equals("vost", true)) {
                hasVost = true
                vostShows.add(show)
            }

            // This check is case-sensitive, so only a lowercase "3d" substring counts; any single
            // 3D showtime shows the label.
            if (show.screenType.contains("3d")) {
                has3D = true
            }
        }
        text3D.visibility = if (has3D) View.VISIBLE else View.GONE

        if (hasVf) {
            // The container is emptied before it is rebuilt, so binding again does not duplicate
            // buttons; containers whose flag is false are only hidden.
            vfTime.removeAllViews()
            buildLayout(context, vfTime, vfShows, theater)
        }
        if (hasVo) {
            voTime.removeAllViews()
            buildLayout(context, voTime, voShows, theater)
        }
        if (hasVost) {
            vostTime.removeAllViews()
            buildLayout(context, vostTime, vostShows, theater)
        }

        vf.visibility = if (hasVf) View.VISIBLE else View.GONE
        vfTime.visibility = if (hasVf) View.VISIBLE else View.GONE
        vo.visibility = if (hasVo) View.VISIBLE else View.GONE
        voTime.visibility = if (hasVo) View.VISIBLE else View.GONE
        vost.visibility = if (hasVost) View.VISIBLE else View.GONE
        vostTime.visibility = if (hasVost) View.VISIBLE else View.GONE
    }

    private fun buildLayout(context: Context, layout: FlexboxLayout, showtimes: List<Showtime>, theater: Theater) {
        for (showtime in showtimes) {
            val tv = layout.inflate(R.layout.grid_item_showtime) as TextView
            try {
                // The pattern expects a date, a time with seconds and a numeric zone offset such
                // as +0200. A string that does not match throws, so the catch below skips that
                // showtime, and no button is added.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE).parse(showtime.date)
                // Only hours and minutes are displayed, for example "20:30", formatted in the
                // device's default time zone.
                tv.text = SimpleDateFormat("HH':'mm", Locale.FRANCE).format(date)
                if (showtime.screenType.contains("3d")) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_three_d, 0)
                }

                // disable button if the showtime already finished
                val currentDate = Calendar.getInstance().time
                // The value is true when the start time is now or later, so only showtimes that
                // have not started stay enabled; a null date leaves the button enabled.
                val hasElapsed = date?.let { it.time >= currentDate.time } ?: true

                tv.isEnabled = hasElapsed
                tv.setOnClickListener(ShowtimeClickListener(showtime, this, layout, context, theater))
                layout.addView(tv)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A single instance is reused for every load. It places the loaded drawable at the start
     * (left) side of the watchlist count text.
     */
    private inner class EmotionTarget : SimpleTarget<Drawable>() {
        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            watchlistCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * This is a nested class, not an inner one, so it receives the view as owner explicitly; that
     * lets it read the private movie field of the view that built the button.
     */
    private class ShowtimeClickListener(
            val showtime: Showtime,
            val owner: MovieShowtimeView,
            val layout: FlexboxLayout,
            val context: Context,
            val theater: Theater) : OnClickListener {
        override fun onClick(v: View) {
            val popMenu = PopupMenu(context, v)
            popMenu.menuInflater.inflate(R.menu.popupmenu_show, popMenu.menu)

            popMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_pop_calendar -> {
                        try {
                            val calendarIntent = CalendarHelper.create(context, owner.movie,
                                    theater, showtime)
                            // CalendarHelper.create may return null, and in that case nothing
                            // starts. Any exception from building or starting the intent is turned
                            // into a toast.
                            calendarIntent?.let { context.startActivity(calendarIntent) }
                        } catch (ex: Exception) {
                            owner.makeLongToast(R.string.toast_no_calendar)
                        }
                    }
                    // The event carries the movie, theater and showtime to whatever subscribers
                    // are registered on the default EventBus.
                    R.id.menu_pop_share -> EventBus.getDefault().post(ShareShowtimeEvent(owner.movie,
                            theater, showtime))
                }
                // Returning true marks every clicked item as handled, including ids not matched
                // above.
                true
            }
            popMenu.show()
        }
    }
}
