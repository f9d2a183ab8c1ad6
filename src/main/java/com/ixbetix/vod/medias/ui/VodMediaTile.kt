/*
 * Binds a movie or a TV show to a poster tile: the title, a poster with a gradient, a star rating
 * or watchlist count, a price or genre line, the signed-in user's rating or emotion, and a row of
 * platform icons. setMovie and setTvShow are the entry points. Each loads images through
 * ImageLoader, hands off to private helpers that set the visibility of the bound child views, and
 * ends by replacing the click listener with one that posts an event on the default EventBus. The
 * vodType given at construction picks the footer height and whether the line under the title shows
 * a price or genre text. Most views get an explicit visibility on every bind, so one tile can be
 * rebound to another item; the only state shared between image loads is emotionTarget.
 */
package com.ixbetix.vod.medias.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * Inflating from a layout goes through the two-argument constructor that JvmOverloads generates,
 * which leaves vodType at 0. Other vodType values can only be set from code.
 */
class VodMediaTile
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        private val vodType: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val spaceFooter: Space by ViewUtils2.bind(this, R.id.space_footer)
    private val poster: ImageView by ViewUtils2.bind(this, R.id.vod_media_tile_poster)
    private val mediaRatingText: TextView by ViewUtils2.bind(this, R.id.vod_media_tile_rating_text)
    private val mediaRating: RatingBar by ViewUtils2.bind(this, R.id.vod_media_tile_rating)
    private val mediaTitle: TextView by ViewUtils2.bind(this, R.id.vod_media_tile_title)
    private val svodPlatformContainer: LinearLayout by ViewUtils2.bind(this, R.id.svod_platforms_container)
    private val vodPlatform1: AppCompatImageView by ViewUtils2.bind(this, R.id.vod_platforms_1)
    private val vodPlatform2: AppCompatImageView by ViewUtils2.bind(this, R.id.vod_platforms_2)
    private val vodPlatform3: AppCompatImageView by ViewUtils2.bind(this, R.id.vod_platforms_3)
    private val vodPlatformMore: TextView by ViewUtils2.bind(this, R.id.vod_platforms_more)
    private val priceText: TextView by ViewUtils2.bind(this, R.id.vod_media_price)
    private val unseenCount: TextView by ViewUtils2.bind(this, R.id.vod_media_tile_unseen_count)
    private val userPicture: ImageView by ViewUtils2.bind(this, R.id.user_picture)
    private val userRatingText: TextView by ViewUtils2.bind(this, R.id.vod_media_rating)
    private val userEmotionIcon: ImageView by ViewUtils2.bind(this, R.id.user_emotion)

    // Shared target that puts the loaded emotion icon at the start of the unseen count
    private val emotionTarget = object : SimpleTarget<Drawable>() {
        // Only the start drawable is replaced. Because every emotion load in this class targets
        // this one object, Glide drops a pending request when a newer one is started into it.
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null)
        }
    }

    init {
        // The layout must be inflated before any bound view, here spaceFooter, is read.
        inflate(context, R.layout.view_vod_media_tile, this)
        // vodType 0 gets a footer of ViewUtils2.px(this, 100.0) and any other value gets 110.0.
        // Reassigning layoutParams makes the view lay out again with the new height.
        if (vodType == 0) {
            val layoutParams = spaceFooter.layoutParams
            layoutParams.height = ViewUtils2.px(this, 100.0)

            spaceFooter.layoutParams = layoutParams
        } else {
            val layoutParams = spaceFooter.layoutParams
            layoutParams.height = ViewUtils2.px(this, 110.0)

            spaceFooter.layoutParams = layoutParams
        }
    }

    // The value is computed on the first bind, not at construction. Posters are requested at half
    // this width, so a 1080 screen asks for 540.
    private val screenWidth: Int by lazy {
        ViewUtils2.getScreenWidth(context)
    }

    private val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun setMovie(movie: Movie, price: Float, vodPlatforms: List<VodPlatform>?) {
        // The boolean preference, false when unset, is passed straight to getOriginalTitle to pick
        // which title is shown.
        mediaTitle.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))
        val imageBuilder = IxbetixApi.getInstance().imageBuilder
        // The poster is faded into the tile background by a four-stop gradient transformation and
        // cross-faded in when it arrives. setTvShow uses the same settings.
        ImageLoader.with(this)
                .load(imageBuilder.getMovieImageUrl((screenWidth / 2), movie.id))
                .transform(ComplexGradientTransformation("movieTileView()",
                        intArrayOf(
                                Color.parseColor("#14141a"),
                                Color.parseColor("#f014141a"),
                                Color.parseColor("#d614141a"),
                                Color.parseColor("#0014141a")
                        ), floatArrayOf(0.0f, 0.1f, 0.2f, 1f), 0.5f, 1f, 0.200f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(poster)

        // Both helpers can start an emotion load into emotionTarget. Because displayMovieRating
        // runs second, its request replaces any one that isAddedWatchlist started.
        addUserRating(movie)
        displayMovieRating(movie)

        if (vodType == 0) {
            // A price of 0 or less hides the line, but the formatted text is still set. For
            // example, 4.99 makes the line visible and is formatted through vod_from_with_price.
            priceText.visibility = if (price > 0) View.VISIBLE else View.GONE
            priceText.text = resources.getString(R.string.vod_from_with_price, price)
        } else {
            val builder = StyledTextBuilder()
            // Only the first genre is used. A genre "Drama" with duration "1h45" gives "Drama
            // (1h45)", while a duration of "0h00" in any letter case is left out.
            if (movie.hasGenres()) {
                builder.append(movie.genres[0].name)
            }
            if (!movie.duration.isNullOrBlank() && !movie.duration.equals("0h00", true)) {
                builder.append(" (" + movie.duration + ")")
            }
            priceText.text = builder
            // The line is hidden only when neither the genre nor the duration added anything.
            priceText.visibility = if (priceText.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        // The row is hidden for a null or empty list, and every child is hidden so that icons from
        // a previous bind are cleared. displayVodPlatforms repeats both steps when the list is
        // non-null.
        svodPlatformContainer.visibility = if (vodPlatforms.isNullOrEmpty()) View.GONE else View.VISIBLE
        for (index in 0 until svodPlatformContainer.childCount) {
            svodPlatformContainer.getChildAt(index).visibility = View.GONE
        }

        vodPlatforms?.let { displayVodPlatforms(it) }

        // Any earlier listener is replaced, so a rebound tile opens the movie from the latest
        // call.
        setOnClickListener { EventBus.getDefault().post(OpenMovieEvent(movie, MovieActivity.TYPE_MOVIES_SINGLE)) }
    }

    fun setTvShow(tvShow: TvShow, price: Float, vodPlatforms: List<VodPlatform>?) {
        mediaTitle.text = tvShow.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))
        val imageBuilder = IxbetixApi.getInstance().imageBuilder
        ImageLoader.with(this)
                .load(imageBuilder.getTvShowImageUrl((screenWidth / 2), tvShow.id))
                .transform(ComplexGradientTransformation("movieTileView()",
                        intArrayOf(
                                Color.parseColor("#14141a"),
                                Color.parseColor("#f014141a"),
                                Color.parseColor("#d614141a"),
                                Color.parseColor("#0014141a")
                        ), floatArrayOf(0.0f, 0.1f, 0.2f, 1f), 0.5f, 1f, 0.200f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(poster)

        // TV shows get no emotion or watchlist handling, so userEmotionIcon is always hidden on
        // this path.
        displayTvShowRating(tvShow)
        displayUserRating(tvShow)

        if (vodType == 0) {
            priceText.visibility = if (price > 0) View.VISIBLE else View.GONE
            priceText.text = resources.getString(R.string.vod_from_with_price, price)
        } else {
            val builder = StyledTextBuilder()
            if (tvShow.hasGenres()) {
                builder.append(tvShow.genres[0].name)
            }

            // Unlike the movie path, no duration is appended here.
            priceText.text = builder
            priceText.visibility = if (priceText.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        svodPlatformContainer.visibility = if (vodPlatforms.isNullOrEmpty()) View.GONE else View.VISIBLE
        for (index in 0 until svodPlatformContainer.childCount) {
            svodPlatformContainer.getChildAt(index).visibility = View.GONE
        }

        vodPlatforms?.let { displayVodPlatforms(it) }

        // Any earlier listener is replaced, so a rebound tile opens the latest show.
        setOnClickListener { EventBus.getDefault().post(TvShowArgs(tvShow)) }
    }

    // Handles three cases: a positive rating with a signed-in user shows the rating and avatar; a
    // signed-in user with an emotion shows the emotion and avatar; otherwise everything is hidden.
    // The last two cases then call isAddedWatchlist, which may change the icon and avatar again.
    private fun addUserRating(movie: Movie) {
        val api = IxbetixApi.getInstance()
        val user = api.getUser()
        if (movie.userRating > 0 && user != null) {
            userRatingText.text = movie.userRating.toString()
            userRatingText.visibility = View.VISIBLE
            userPicture.visibility = View.VISIBLE
            userEmotionIcon.visibility = View.GONE
            val uri = api.imageBuilder.getUserImageUrl(user.id, resources.getDimensionPixelSize(R.dimen.user_img))
            ImageLoader.with(this)
                    .load(uri)
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                    .into(userPicture)
        } else {
            // A null movieNotSeenUserEmotion also enters this branch. In that case
            // isAddedWatchlist hides the icon and the avatar again, because its own check rules
            // out null.
            if (movie.movieNotSeenUserEmotion != "no_emotion" && user != null) {
                userRatingText.visibility = View.GONE
                userPicture.visibility = View.VISIBLE
                userEmotionIcon.visibility = View.VISIBLE

                val emotion = api.emotionProvider.getEmotion(movie.movieNotSeenUserEmotion)
                // The remote icon is loaded only when emotionProvider knows the key. Otherwise the
                // icon keeps whatever it showed before.
                if (emotion != null) {
                    val url2 = api.imageBuilder.getEmotionImageUrl(emotion.id, ViewUtils2.px(this, 30.0))

                    ImageLoader.with(this)
                            .load(url2)
                            .fitCenter()
                            .placeholder(R.drawable.emotion_want_to_see)
                            .into(userEmotionIcon)
                }

                val uri = api.imageBuilder.getUserImageUrl(user.id, resources.getDimensionPixelSize(R.dimen.user_img))
                ImageLoader.with(this)
                        .load(uri)
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                        .into(userPicture)

                // This call sets the icon again from a local drawable that matches the emotion
                // key, and reloads the avatar.
                isAddedWatchlist(movie)

            } else {
                userRatingText.visibility = View.GONE
                userPicture.visibility = View.GONE
                userEmotionIcon.visibility = View.GONE

                // Even with no signed-in user, a known emotion key makes isAddedWatchlist show the
                // icon, while the avatar stays hidden.
                isAddedWatchlist(movie)
            }
        }
    }

    // A movie with fewer than 5 ratings, or one that is coming soon, shows the watchlist count in
    // place of stars. For example, a ratingCount of 4 hides the stars.
    private fun displayMovieRating(movie: Movie) {
        if (movie.comingSoon() || movie.ratingCount < 5) {
            mediaRating.visibility = View.GONE
            mediaRatingText.visibility = View.GONE

            unseenCount.visibility = View.VISIBLE

            val count = movie.emotions
            if (count != null && count.maxWatchlistCount > 0) {
                unseenCount.text = count.maxWatchlistCount.toString()
                // The old start drawable is cleared first, so an icon from a previous bind doesn't
                // stay while the new one loads or when the emotion is unknown.
                unseenCount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                val api = IxbetixApi.getInstance()
                val emotion = api.emotionProvider.getEmotion(count.topEmotion)
                if (emotion != null) {
                    val uri = api.imageBuilder.getEmotionImageUrl(emotion.id, ViewUtils2.px(this, 30.0))

                    // The override sets a size of 26.25 by 21.0, converted through ViewUtils2.px,
                    // so the compound drawable keeps a fixed size next to the count.
                    ImageLoader.with(context)
                            .load(uri)
                            .override(ViewUtils2.px(this, 26.25), ViewUtils2.px(this, 21.0))
                            .into(emotionTarget)
                }

            } else {
                unseenCount.visibility = View.GONE
            }
        } else {
            unseenCount.visibility = View.GONE
            mediaRating.visibility = View.VISIBLE
            mediaRating.rating = movie.averageRating
            mediaRatingText.visibility = View.VISIBLE
            // DecimalFormat follows the default locale, so the comma is replaced to always show a
            // dot. For example, 3.46 formats as "3,5" in a comma locale and is shown as "3.5".
            mediaRatingText.text = DecimalFormat("0.0").format(movie.averageRating.toDouble()).replace(",", ".")
        }
    }

    private fun displayTvShowRating(tvShow: TvShow) {
        // Only a rating of exactly 0.0f counts as no rating. The count view stays hidden in both
        // branches.
        if (tvShow.comingSoon() || tvShow.tvShowRating == 0.0f) {
            mediaRating.visibility = View.GONE
            mediaRatingText.visibility = View.GONE

            unseenCount.visibility = View.GONE
        } else {
            unseenCount.visibility = View.GONE
            mediaRating.visibility = View.VISIBLE
            mediaRating.rating = tvShow.tvShowRating
            mediaRatingText.visibility = View.VISIBLE
            mediaRatingText.text = DecimalFormat("0.0").format(tvShow.tvShowRating.toDouble()).replace(",", ".")
        }
    }

    private fun displayUserRating(tvShow: TvShow) {
        // The user is read again after the check, and the !! relies on that second read still
        // being non-null.
        if (tvShow.userRating > 0.0f && IxbetixApi.getInstance().user != null) {
            val user = IxbetixApi.getInstance().user
            userRatingText.text = tvShow.userRating.toString()
            userRatingText.visibility = View.VISIBLE
            userPicture.visibility = View.VISIBLE
            userEmotionIcon.visibility = View.GONE
            val uri = IxbetixApi.getInstance().imageBuilder.getUserImageUrl(user!!.id, context.resources.getDimensionPixelSize(R.dimen.user_img))
            ImageLoader.with(context)
                    .load(uri)
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(userPicture)

        } else {
            userRatingText.visibility = View.GONE
            userPicture.visibility = View.GONE
            userEmotionIcon.visibility = View.GONE
        }
    }

    // Starts the top-emotion load into emotionTarget when the watchlist count is positive. It then
    // shows the local icon for the user's own emotion, or hides the icon and avatar when the key
    // is null or "no_emotion".
    private fun isAddedWatchlist(movie: Movie) {
        val count = movie.emotions
        if (count != null && count.maxWatchlistCount > 0) {
            val api = IxbetixApi.getInstance()
            val emotion = api.emotionProvider.getEmotion(count.topEmotion)
            if (emotion != null) {
                val uri = api.imageBuilder.getEmotionImageUrl(emotion.id, ViewUtils2.px(this, 30.0))

                ImageLoader.with(context)
                        .load(uri)
                        .override(ViewUtils2.px(this, 26.25), ViewUtils2.px(this, 21.0))
                        .into(emotionTarget)
            }
        }

        val emotion = movie.movieNotSeenUserEmotion
        if (emotion != null && emotion != "no_emotion") {
            // A key outside these four maps to 0, and setImageResource(0) leaves the icon visible
            // but empty.
            val emotionId = when (emotion) {
                "want_to_see" -> R.drawable.ic_want_watch_active
                "cant_wait_to_watch" -> R.drawable.ic_cant_wait_active
                "hesitate_to_watch" -> R.drawable.ic_hesitate_active
                "not_want_to_see" -> R.drawable.ic_not_want_active
                else -> 0
            }
            userEmotionIcon.visibility = View.VISIBLE
            userEmotionIcon.setImageResource(emotionId)

            val user = IxbetixApi.getInstance().user
            // The avatar is loaded and shown only for a signed-in user. Without one, it keeps its
            // earlier visibility.
            user?.let {
                val uri = IxbetixApi.getInstance().imageBuilder.getUserImageUrl(user.id, resources.getDimensionPixelSize(R.dimen.user_img))
                ImageLoader.with(this)
                        .load(uri)
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                        .into(userPicture)

                userPicture.visibility = View.VISIBLE
            }
        } else {
            userEmotionIcon.visibility = View.GONE
            userPicture.visibility = View.GONE
        }
    }

    // Fills at most three icon slots from the platforms that pass the id filter, in list order.
    // When more than three pass, the third slot becomes a "more" label.
    private fun displayVodPlatforms(vodPlatforms: List<VodPlatform>) {
        svodPlatformContainer.visibility = if (vodPlatforms.isNotEmpty()) View.VISIBLE else View.GONE

        for (index in 0 until svodPlatformContainer.childCount) {
            svodPlatformContainer.getChildAt(index).visibility = View.GONE
        }

        // Only platforms with these ids are listed
        val totalCount = vodPlatforms
                .filter { it.id == 3 || it.id == 21 || it.id == 26 || it.id == 8 || it.id == 22 }
                .size

        // Taking 4 is only needed to find out whether a fourth platform exists; the fourth is
        // never drawn as an icon.
        val displayCount = vodPlatforms
                .filter { it.id == 3 || it.id == 21 || it.id == 26 || it.id == 8 || it.id == 22 }
                .take(4)

        for ((index, vodPlatform) in displayCount.withIndex()) {
            when (index) {
                0 -> displayVodIcon(vodPlatform1, vodPlatform)
                1 -> displayVodIcon(vodPlatform2, vodPlatform)
                2 -> displayVodIcon(vodPlatform3, vodPlatform)
                // The load started for the third slot is hidden again here. With 5 matches, 2
                // icons are shown and the label gets 5 - 2 = 3; with 4 matches it gets 2.
                3 -> {
                    vodPlatform3.visibility = View.GONE
                    vodPlatformMore.visibility = View.VISIBLE
                    vodPlatformMore.text = resources.getString(R.string.vod_more_platforms_count, totalCount - 2)
                }
            }
        }

    }

    // Requests the platform image at size 100 with a circle crop. The view is made visible right
    // away, before the image arrives.
    private fun displayVodIcon(imageView: AppCompatImageView, vodPlatform: VodPlatform) {
        ImageLoader.with(imageView)
                .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodPlatform.id, 100))
                .circleCrop()
                .into(imageView)
        imageView.visibility = View.VISIBLE
    }
}
