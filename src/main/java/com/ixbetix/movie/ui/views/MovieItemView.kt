/*
 * Renders one movie as a list row: a poster, the title, a genre and year subtitle, and either the
 * average rating or a watchlist count with its top emotion icon, plus an optional TV showtime
 * strip. setMovie fills every child view from a Movie, loading images asynchronously through
 * ImageLoader and Glide. It then calls manageTvShowtime, which can override visibility that
 * setMovie set earlier. The click listener reads the callback field only when the row is tapped,
 * so setCallback may be called before or after setMovie. Any exception during binding is printed,
 * and the row keeps whatever was already applied.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.listeners.MovieClickListener

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MovieItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val poster: ImageView by bind(R.id.item_movie_poster)
    private val itemTypeReleaseYear: TextView by bind(R.id.item_info)
    private val itemTitle: TextView by bind(R.id.item_title)
    private val movieRatingText: TextView by bind(R.id.movie_rating_text)
    private val movieRating: RatingBar by bind(R.id.movie_item_rating)
    private val watchlistCount: TextView by bind(R.id.movie_watchlist_count)
    private val ratingCount: TextView by bind(R.id.movie_item_feeling_count)

    // TV Showtime
    private val tvContainer: LinearLayout by bind(R.id.movie_tv_container)
    private val channel: ImageView by bind(R.id.movie_tv_channel)
    private val tvTime: TextView by bind(R.id.movie_tv_time)
    private val tvDay: TextView by bind(R.id.movie_tv_day)

    /**
     * Read only when the row is tapped; while it is null, a tap does nothing.
     */
    private var callback: MovieClickListener? = null

    init {
        inflate(context, R.layout.view_movie, this)
        setBackgroundColor(Color.WHITE)
    }

    fun setCallback(callback: MovieClickListener?) {
        this.callback = callback
    }

    /**
     * A null movie leaves every child view as it was, so a reused row keeps its previous content.
     */
    fun setMovie(movie: Movie?, clickable: Boolean) {
        if (movie != null) {
            try {
                ImageLoader.with(getContext())
                    .load(
                        IxbetixApi.getInstance().imageBuilder
                            .getMovieImageUrl(px(75.0), movie.id)
                    )
                    .transform(
                        CenterCrop(),
                        RoundedCorners(px(4.0))
                    )
                    .placeholder(R.drawable.default_rounded_poster)
                    .error(R.drawable.default_rounded_poster)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(poster)

                val prefs = PreferenceManager.getDefaultSharedPreferences(getContext())
                itemTitle.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))

                // An upcoming release or fewer than five ratings shows the watchlist count instead
                // of the average: a ratingCount of 4 takes this branch, and 5 takes the rating
                // branch.
                if (movie.comingSoon() || movie.ratingCount < 5) {
                    movieRating.visibility = View.GONE
                    movieRatingText.visibility = View.GONE
                    ratingCount.visibility = View.GONE
                    watchlistCount.visibility = View.VISIBLE
                    // A missing emotions object counts as zero, which hides the watchlist count
                    // entirely.
                    if ((movie.emotions?.maxWatchlistCount ?: 0) > 0) {
                        watchlistCount.text = movie.emotions.maxWatchlistCount.toString()
                        // Cancels any emotion icon still loading for a previously bound movie and
                        // removes the old icon, so a late load cannot attach the wrong emotion to
                        // this row.
                        Glide.with(getContext()).clear(emotionTarget)
                        watchlistCount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        // If the provider has no emotion for topEmotion, the count is shown
                        // without an icon.
                        val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions.topEmotion)
                        if (emotion != null) {
                            ImageLoader.with(getContext())
                                .load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(emotion.id, px(30.0)))
                                .override(px(26.25), px(21.0))
                                .centerInside()
                                .into(emotionTarget)
                        }
                    } else {
                        watchlistCount.visibility = View.GONE
                    }
                } else {
                    watchlistCount.visibility = View.GONE
                    movieRating.visibility = View.VISIBLE
                    movieRating.rating = movie.averageRating
                    movieRatingText.visibility = View.VISIBLE
                    // The value is shown with one decimal place, and any comma separator from the
                    // default locale becomes a dot: 3.46 formats as "3,5" under a French locale
                    // and is shown as "3.5".
                    val text = DecimalFormat("0.0").format(movie.averageRating.toDouble())
                    movieRatingText.text = text.replace(",", ".")
                    ratingCount.visibility = View.VISIBLE
                    ratingCount.text = resources.getString(R.string.post_nb_feelings, movie.ratingCount)
                }

                // Builds text such as "Drama - 2019". With no genre it is only "2019", and a blank
                // release date gives the coming-soon text instead of a year.
                val subTitle = StringBuilder()
                if ((movie.genres ?: emptyList()).isNotEmpty()) {
                    subTitle.append(movie.genres[0].name)
                }
                if (subTitle.isNotEmpty()) {
                    subTitle.append(" - ")
                }
                if (movie.releaseDate.isNullOrBlank()) {
                    subTitle.append(resources.getString(R.string.coming_soon_movie))
                } else {
                    // A negative releasedYear() is shown as the unknown-release text rather than
                    // as a number.
                    if (movie.releasedYear() < 0) {
                        subTitle.append(resources.getString(R.string.unknown_release))
                    } else {
                        subTitle.append(movie.releasedYear())
                    }
                }
                itemTypeReleaseYear.text = subTitle
                // This call must come after the rating branch above, because a showtime hides
                // ratingCount, which that branch may have just made visible.
                manageTvShowtime(movie)
                if (clickable) {
                    isClickable = true
                    setBackgroundResource(R.drawable.selectable_background_ixbetix)
                    setOnClickListener {
                        if (callback != null) {
                            callback?.onMovieClicked(movie)
                        }
                    }
                } else {
                    isClickable = false
                }
            } catch (e: Exception) {
                // Steps that already ran stay applied, and the remaining views keep their earlier
                // values.
                e.printStackTrace()
            }
        }
    }

    fun setBackground(resourceId: Int) {
        setBackgroundResource(resourceId)
    }

    /**
     * Places the loaded emotion icon at the start of the watchlist count text; setMovie clears it
     * before each new load.
     */
    private val emotionTarget : SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            watchlistCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null)
        }
    }

    private fun manageTvShowtime(movie: Movie?) {
        if (movie != null && movie.hasTvShowtimes && movie.tvShowtime != null) {
            tvContainer.visibility = View.VISIBLE
            ratingCount.visibility = View.GONE
            // Only the container and ratingCount visibility are set before this point, so a failed
            // date parse below still leaves the channel logo loading.
            ImageLoader.with(this)
                .load(
                    IxbetixApi.getInstance().imageBuilder.getChannelImageUrl(movie.tvShowtime.channel.id, 100)
                )
                .override(100, 100)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(channel)
            try {
                // If parsing fails, both labels are skipped and tvTime and tvDay keep their
                // earlier text.
                val date = Movie.SDF.parse(movie.tvShowtime.date)
                // Produces times such as "20h45".
                val df = SimpleDateFormat("HH'h'mm", Locale.FRANCE)
                tvTime.text = df.format(date)

                val today = Calendar.getInstance()
                val tomorrow = Calendar.getInstance()
                tomorrow.add(Calendar.DAY_OF_YEAR, 1)
                val showtime = Calendar.getInstance()
                showtime.time = date
                val day: CharSequence
                // The year and the day of the year are compared together, so the same day number
                // in another year does not match. Because tomorrow comes from Calendar.add, on 31
                // December it holds 1 January of the next year. Any other date shows the full
                // weekday name in the default locale, such as "Friday".
                if (today[Calendar.YEAR] == showtime[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == showtime[Calendar.DAY_OF_YEAR]) {
                    day = context.getString(R.string.today)
                } else if (tomorrow[Calendar.YEAR] == showtime[Calendar.YEAR] && tomorrow[Calendar.DAY_OF_YEAR] == showtime[Calendar.DAY_OF_YEAR]) {
                    day = context.getString(R.string.tomorrow)
                } else {
                    day = SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
                }
                tvDay.text = day
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Hides the strip when there is no showtime, so a reused row does not keep the
            // previous movie's channel and time.
            tvContainer.visibility = View.GONE
        }
    }
}
