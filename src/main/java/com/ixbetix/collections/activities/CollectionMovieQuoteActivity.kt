/*
 * Shows one movie from a collection as a card with its poster, title, rating or watchlist summary,
 * the owner's avatar and an explanation text. Callers build the launch intent with createIntent,
 * which stores the movie and an optional owner as parcelable extras that onCreate reads back. The
 * movie extra must be present, since onCreate uses it directly. The emotion icon arrives
 * asynchronously through EmotionTarget, which attaches it to the watchlist count text. The close
 * view ends the activity with supportFinishAfterTransition.
 */
package com.ixbetix.collections.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import java.text.DecimalFormat

class CollectionMovieQuoteActivity : GenericActionBarActivity() {

    private val poster: ImageView by bind(R.id.item_movie_poster)
    private val itemTitle: TextView by bind(R.id.item_title)
    private val movieRatingText: TextView by bind(R.id.movie_rating_text)
    private val movieRating: RatingBar by bind(R.id.movie_item_rating)
    private val ratingCount: TextView by bind(R.id.movie_rating_count)
    private val watchlistCount: TextView by bind(R.id.movie_watchlist_count)
    private val avatar: ImageView by bind(R.id.avatar)
    private val explanation: TextView by bind(R.id.movie_explanation)
    private val close: View by bind(R.id.close)

    /**
     * One target instance serves the emotion load; as an inner class it can reach watchlistCount
     * when the drawable arrives.
     */
    private val emotionTarget = EmotionTarget()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_movie_quote)

        val movie = intent.getParcelableExtra<Movie>(EXTRA_MOVIE)
        val owner = intent.getParcelableExtra<User>(EXTRA_OWNER)

        val imageLoader = ImageLoader.with(this)

        imageLoader
                .load(ixbetixApi.imageBuilder.getMovieImageUrl(px(80.0), movie.id))
                .override(px(80.0), px(108.0))
                .transform(CenterCrop(), RoundedCorners(px(4.0)))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .into(poster)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // The boolean preference "pref_key_movie_title" is handed to getOriginalTitle and defaults
        // to false when it has never been set.
        itemTitle.text = movie.getOriginalTitle(sharedPref.getBoolean("pref_key_movie_title", false))

        // The average rating is only shown for released movies with enough ratings,
        // otherwise the watchlist count with its top emotion is shown instead.
        if (movie.comingSoon() || movie.ratingCount < 5) {
            // INVISIBLE rather than GONE keeps the rating views' space in the layout.
            movieRating.visibility = View.INVISIBLE
            movieRatingText.visibility = View.INVISIBLE
            ratingCount.visibility = View.INVISIBLE

            watchlistCount.visibility = View.VISIBLE

            // Null emotions count as zero, so a movie with no emotion data hides the watchlist
            // count entirely through the else branch.
            if ((movie.emotions?.maxWatchlistCount ?: 0) > 0) {
                watchlistCount.text = movie.emotions.maxWatchlistCount.toString()
                // If getEmotion returns null, the apply block is skipped and the count is shown
                // without an icon.
                val emotion = ixbetixApi.emotionProvider.getEmotion(movie.emotions.topEmotion)
                emotion?.apply {
                    ImageLoader.with(this@CollectionMovieQuoteActivity)
                            .load(ixbetixApi.imageBuilder.getEmotionImageUrl(emotion.id, px(30.0)))
                            .override(px(21.0 * 1.25), px(21.0))
                            .centerInside()
                            .into(emotionTarget)
                }
            } else {
                watchlistCount.visibility = View.GONE
            }
        } else {
            movieRating.visibility = View.VISIBLE
            movieRating.rating = movie.averageRating
            movieRatingText.visibility = View.VISIBLE
            // The replace turns a decimal comma into a dot, so a locale that formats 3.5 as "3,5"
            // still shows "3.5".
            movieRatingText.text = DecimalFormat("0.0").format(movie.averageRating.toDouble()).replace(",", ".")
            ratingCount.visibility = View.VISIBLE
            ratingCount.text = getString(R.string.post_nb_feelings, movie.ratingCount)
            // Only one of the two summaries is visible at a time: the rating views here, the
            // watchlist count in the other branch.
            watchlistCount.visibility = View.GONE
        }

        if (owner != null) {
            ImageLoader
                    .with(applicationContext)
                    .load(ixbetixApi.imageBuilder.getUserImageUrl(owner.id, resources.getDimensionPixelSize(R.dimen.people_search_result)))
                    .circleCrop()
                    .placeholder(R.drawable.bg_elevation_avatar)
                    .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                    .into(avatar)
        } else {
            // Without an owner, the app's reversed logo stands in as the avatar, cropped to the
            // same circle.
            ImageLoader
                    .with(applicationContext)
                    .load(R.drawable.ixbetix_logo_reversed)
                    .circleCrop()
                    .into(avatar)
        }

        // A null explanation clears the text view instead of leaving the layout's default text.
        explanation.text = movie.explanation ?: ""

        close.setOnClickListener { supportFinishAfterTransition() }
    }

    /**
     * Only onResourceReady is overridden, so a failed load leaves the count without an icon.
     */
    private inner class EmotionTarget : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            watchlistCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null)
        }
    }

    companion object {

        private const val EXTRA_OWNER = "collection_owner"
        private const val EXTRA_MOVIE = "movie"

        @JvmStatic
        fun createIntent(context: Context, user: User?, movie: Movie): Intent {
            return Intent(context, CollectionMovieQuoteActivity::class.java)
                    .putExtra(EXTRA_OWNER, user)
                    .putExtra(EXTRA_MOVIE, movie)
        }
    }
}
