/*
 * Displays one featured movie as a header block: a full-width cover under a dark gradient, the
 * title, a styled description line, and one of several status areas chosen from the movie's data.
 * setMovie fills every view and rebinds the click handlers, and it delegates the description text
 * to setMovieDescription. Taps on the title, description, coming-soon label or details view post
 * an OpenMovieEvent on the default EventBus, while the showtimes and trailer buttons start
 * activities directly. translate is the TranslationListener hook that shifts the cover as the
 * surrounding content scrolls.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Cover
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.GeneralUtils.joinCelebrity
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.views.TranslationListener
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.theater.ui.MovieShowtimesActivity
import com.ixbetix.trailer.player.IxbetixPlayerActivity
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

class TopMovieView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyle), TranslationListener {

    private val cover by bind<AppCompatImageView>(R.id.top_movie_cover)
    private val title by bind<TextView>(R.id.top_movie_title)
    private val description by bind<TextView>(R.id.top_movie_desc)
    private val ratingText by bind<TextView>(R.id.rating_text)
    private val rating by bind<RatingBar>(R.id.rating)
    private val comingSoon by bind<TextView>(R.id.top_movie_coming_soon)
    private val topMovieShowtimes by bind<Button>(R.id.top_movie_showtimes)
    private val topMovieTrailer by bind<Button>(R.id.top_movie_trailer)
    private val ratingCount by bind<TextView>(R.id.rating_count)
    private val unseenContainer by bind<LinearLayout>(R.id.unseen_container)
    private val unseenCount by bind<TextView>(R.id.unseen_count)
    private val unseenIcon by bind<ImageView>(R.id.unseen_icon)
    private val detailsButton by bind<View>(R.id.top_movie_details)

    init {
        // Inflates the layout that holds every id the bound fields refer to, so it runs before
        // setMovie or translate can touch them.
        inflate(context, R.layout.view_top_movie, this)
    }

    /**
     * Integer division happens before the float conversion and truncates toward zero, so scrollY
     * 10 gives 3f and -10 gives -3f.
     */
    override fun translate(scrollY: Int) {
        // Moves the cover by a third of the given offset
        cover.translationY = (scrollY / 3).toFloat()
    }

    fun setMovie(topMovie: Movie) {
        val width = getScreenWidth(context)
        // A null cover list is treated as empty; with no covers the URL is built from the movie
        // id, otherwise from the first cover's file, both sized to the screen width.
        val url = (topMovie.covers ?: emptyList<Cover>()).let {
            if (it.isEmpty()) {
                IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(width, topMovie.id)
            } else {
                IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(topMovie.covers[0].file, width)
            }
        }
        // CenterCrop runs first so the gradient is drawn over the cropped image; the five colors
        // pair by index with the five stops running from 0 to 1.
        ImageLoader.with(this).load(url).transform(CenterCrop(),
                ComplexGradientTransformation("topMovieCover()",
                        intArrayOf(Color.parseColor("#14141a"), Color.parseColor("#fc14141a"), Color.parseColor("#ef14141a"), Color.parseColor("#a014141a"), Color.parseColor("#0014141a")),
                        floatArrayOf(0f, 0.15f, 0.3f, 0.65f, 1f), 0.5f, 0.85f, 0.2f))
                .transition(withCrossFade())
                .into(cover)
        // Setting y moves the cover's drawn top to this view's top edge by adjusting its
        // translationY, clearing any offset left by an earlier translate.
        cover.y = 0f

        // The preference is read on every call and defaults to false when unset; the flag picks
        // which title getOriginalTitle returns.
        title.text = topMovie.getOriginalTitle(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_movie_title", false))
        setMovieDescription(topMovie)

        // Three cases: coming soon, rated (average above zero), or neither. Each branch sets the
        // visibility of the views it toggles, so state from a previous setMovie call does not leak
        // into the next movie.
        if (topMovie.comingSoon()) {
            val date = topMovie.releaseDate;
            if (date == null || date.isBlank()) {
                comingSoon.setText(R.string.coming_soon_movie)
            } else {
                // Check invalid release
                if (topMovie.releasedYear() < 0) {
                    comingSoon.setText(R.string.unknown_release)
                } else {
                    // Relative text at day granularity, so a release three days ahead reads like
                    // "In 3 days".
                    comingSoon.text = DateUtils.getRelativeTimeSpanString(topMovie.getReleaseDateInMillis(),
                            System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
                }
            }
            comingSoon.visibility = View.VISIBLE
            rating.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the rating text's space in the layout.
            ratingText.visibility = View.INVISIBLE
            topMovieTrailer.visibility = View.VISIBLE
            topMovieShowtimes.visibility = View.GONE
            ratingCount.visibility = View.GONE
            unseenContainer.visibility = View.GONE
        } else if (topMovie.getAverageRating() > 0) {
            rating.rating = topMovie.getAverageRating()
            // DecimalFormat follows the default locale, so a value of 3.67 formats as "3,7" in
            // comma locales; the replace turns that into "3.7".
            ratingText.text = DecimalFormat("0.0").format(topMovie.getAverageRating()).replace(",", ".")
            ratingCount.text = context.getString(R.string.post_nb_feelings, topMovie.ratingCount)
            rating.visibility = View.VISIBLE
            ratingText.visibility = View.VISIBLE
            comingSoon.visibility = View.INVISIBLE
            topMovieTrailer.visibility = View.GONE
            topMovieShowtimes.visibility = View.VISIBLE
            ratingCount.visibility = View.VISIBLE
            unseenContainer.visibility = View.GONE
        } else {
            // With no rating, a positive watchlist count shows the unseen badge; otherwise only
            // the showtimes button remains.
            if (topMovie.emotions.maxWatchlistCount > 0) {
                unseenContainer.visibility = View.VISIBLE
                unseenCount.text = topMovie.emotions.maxWatchlistCount.toString()
                val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(topMovie.emotions.topEmotion)
                emotion?.run {
                    // Requests the emotion image at 30 px but displays it at 19 by 15 px, showing
                    // the want-to-see drawable while it loads; nothing loads when the provider
                    // returns no emotion.
                    ImageLoader.with(context).load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(emotion.id, px(30.0)))
                            .placeholder(R.drawable.emotion_want_to_see)
                            .override(px(19.0), px(15.0))
                            .into(unseenIcon)
                }
                rating.visibility = View.GONE
                ratingText.visibility = View.INVISIBLE
                ratingCount.visibility = View.GONE
                comingSoon.visibility = View.INVISIBLE
                topMovieTrailer.visibility = View.GONE
                topMovieShowtimes.visibility = View.VISIBLE
            } else {
                rating.visibility = View.GONE
                ratingText.visibility = View.INVISIBLE
                comingSoon.visibility = View.INVISIBLE
                topMovieTrailer.visibility = View.GONE
                topMovieShowtimes.visibility = View.VISIBLE
                ratingCount.visibility = View.GONE
                unseenContainer.visibility = View.GONE
            }
        }

        // Listeners are replaced on every call so each captures the movie most recently set.
        title.setOnClickListener { onDisplayMovieDetails(topMovie) }
        description.setOnClickListener { onDisplayMovieDetails(topMovie) }
        comingSoon.setOnClickListener { onDisplayMovieDetails(topMovie) }
        detailsButton.setOnClickListener { onDisplayMovieDetails(topMovie) }
        topMovieShowtimes.setOnClickListener { onDisplayShowtimes(topMovie) }
        topMovieTrailer.setOnClickListener { onDisplayTrailer(topMovie) }
    }

    /**
     * Builds "<release> - (<duration>) - <by> <director> <with> <actors>" in one style; each part
     * is appended only when its data is present, but the separators around duration are always
     * appended.
     */
    private fun setMovieDescription(movie: Movie) {
        val styledText = StyledTextBuilder()
        // First member of movie line
        if (movie.releaseDate == null || movie.releaseDate.isBlank()) {
            styledText.appendStyle(context.getString(R.string.coming_soon_movie), context, R.style.Movie_HeaderTextCore)
            styledText.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
        } else if (movie.comingSoon() || movie.hasShowtimes) {
            styledText.appendStyle(if (movie.releasedYear() < 0)
                context.getString(R.string.unknown_release) else movie.convertDate(), context, R.style.Movie_HeaderTextCore)
            styledText.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
        } else {
            styledText.appendStyle(
                    if (movie.releasedYear() < 0) context.getString(R.string.unknown_release) else movie.releasedYear().toString(),
                    context, R.style.Movie_HeaderTextCore
            )
            styledText.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
        }

        // Skips the duration when it is null, blank, or "0h00" in any letter case.
        if (!movie.duration.isNullOrBlank() && !"0h00".equals(movie.duration, true)) {
            styledText.appendStyle("(" + movie.duration + ")", context, R.style.Movie_HeaderTextCore)
        }
        styledText.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
        // Second member of movie line
        if (movie.hasDirectors()) {
            styledText.appendStyle(context.getString(R.string.movie_by), context, R.style.Movie_HeaderTextCore)
            styledText.appendStyle(" ", context, R.style.Movie_HeaderTextCore)
            // Only the first director is named.
            styledText.appendStyle(movie.directors[0].name, context, R.style.Movie_HeaderTextCore)
            styledText.appendStyle(" ", context, R.style.Movie_HeaderTextCore)
        }
        // Third member of movie line
        if (movie.hasActors()) {
            styledText.appendStyle(context.getString(R.string.with), context, R.style.Movie_HeaderTextCore)
            styledText.appendStyle(" ", context, R.style.Movie_HeaderTextCore)
            // All actors are joined with ", " by joinCelebrity.
            styledText.appendStyle(joinCelebrity(movie.actors.iterator(), ", "), context, R.style.Movie_HeaderTextCore)
        }
        description.text = styledText
    }

    private fun onDisplayMovieDetails(movie: Movie) {
        // Opening goes through whichever EventBus subscriber handles OpenMovieEvent, tagged as a
        // single-movie view.
        EventBus.getDefault().post(OpenMovieEvent(movie, MovieActivity.TYPE_MOVIES_SINGLE))
    }

    private fun onDisplayShowtimes(movie: Movie) {
        // Uses the view's context to start the activity, so it opens on top of the screen hosting
        // this view.
        context.startActivity(MovieShowtimesActivity.createIntent(context, movie))
    }

    private fun onDisplayTrailer(movie: Movie) {
        context.startActivity(IxbetixPlayerActivity.createTrailerIntent(context, movie))
    }
}
