/*
 * Binds a list of VOD entries, each a movie or a TV show plus its streaming platforms, into
 * recycler rows. onCreateViewHolder inflates one row layout, and onBindViewHolder branches on the
 * media's runtime type. Each branch loads the poster and sets the title, the community rating or a
 * watchlist/emotion summary, the signed-in user's own rating or emotion, and the platform icons,
 * then wires click handlers that post events on the default EventBus. The view holder owns the
 * row's views and the platform-icon layout, and the two listeners clear the poster background once
 * an image is ready. Rows are recycled, so the branches reset visibility and handlers that the
 * other kind of media may have set, and an entry whose media is neither type leaves the recycled
 * row as it was.
 */
package com.ixbetix.home.tv.ui

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.ratings.RatingEmotions
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.events.DisplaySneakPeekEvent
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.inflate
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * Reads items straight from the given list, so the row count and the click lookups follow whatever
 * that list holds; the default empty list gives zero rows.
 */
class VodMediaAdapter(
    private val vodMediaList: List<VodMedia> = ArrayList()
) : RecyclerView.Adapter<VodMediaAdapter.VodMediaViewHolder>() {
    /**
     * Shared API instance used for every image URL, for emotion lookup and for the signed-in user.
     */
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()

    /**
     * viewType is ignored: movies and TV shows share one row layout and differ only in what
     * onBindViewHolder shows or hides.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodMediaViewHolder {
        return VodMediaViewHolder(
            parent.inflate(R.layout.list_item_row_vod_content)
        )
    }

    override fun onBindViewHolder(holder: VodMediaViewHolder, position: Int) {
        val media = vodMediaList[position].media
        val itemView = holder.itemView
        val context = itemView.context
        when (media) {
            is Movie -> {
                // Requests a poster 150 dp wide in pixels, with 4 dp rounded corners; placeholder
                // and error use the same translucent color, and the listener clears the view's
                // background once a drawable arrives.
                ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getMovieImageUrl(ViewUtils2.px(context, 150.0), media.id))
                    .transform(RoundedCorners(ViewUtils2.px(context, 4.0)))
                    .placeholder(R.color.black_transparent_05)
                    .error(R.color.black_transparent_05)
                    .listener(MovieImageListener(holder))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image)
                // The title comes through the holder because it depends on a user preference; TV
                // shows use their plain title.
                holder.displayMovieTitle(media)
                holder.mediaTypeBadge.setVisibility(View.GONE)
                holder.updateSneakPeekButtonWidth(media)
                // Shows the average rating when there are no emotions, or when the movie is
                // released and has at least 5 ratings; otherwise it shows the watchlist count and
                // top emotion. For example, emotions present with ratingCount 3 takes the else
                // branch, and so does any coming-soon movie that has emotions.
                if (media.emotions == null || (!media.comingSoon() && media.ratingCount >= 5)) {
                    holder.rating.setRating(media.averageRating)
                    // Formats to one decimal and turns a locale's decimal comma into a dot, e.g.
                    // 3.46 gives "3.5" in every locale.
                    holder.ratingText.text = DecimalFormat("0.0").format(media.averageRating.toDouble()).replace(",", ".")
                    // An average of 0 hides both the stars and the number.
                    holder.rating.visibility = if (media.averageRating > 0f) View.VISIBLE else View.GONE
                    holder.ratingText.visibility = if (media.averageRating > 0f) View.VISIBLE else View.GONE
                    holder.unseenCount.visibility = View.GONE
                    holder.unseenIcon.visibility = View.GONE
                } else {
                    holder.rating.visibility = View.GONE
                    holder.ratingText.visibility = View.GONE
                    holder.unseenCount.visibility = View.VISIBLE
                    holder.unseenIcon.visibility = View.VISIBLE
                    val emotions: RatingEmotions = media.emotions
                    val maxWatchlistCount = emotions.maxWatchlistCount
                    // The container is hidden when no one has the movie on a watchlist, though the
                    // count text is still set.
                    holder.unseenView.visibility = if (maxWatchlistCount > 0) View.VISIBLE else View.GONE
                    holder.unseenCount.text = maxWatchlistCount.toString()

                    // When the provider has no emotion for the top-emotion key, no icon request is
                    // made.
                    val emotion = ixbetixApi.emotionProvider.getEmotion(media.emotions.topEmotion)
                    if (emotion != null) {
                        // The icon is fetched at 30 dp and resized to 19 by 15 dp to fit next to
                        // the count.
                        ImageLoader.with(context)
                            .load(ixbetixApi.imageBuilder.getEmotionImageUrl(emotion.id, ViewUtils2.px(context, 30.0)))
                            .override(ViewUtils2.px(context, 19.0), ViewUtils2.px(context, 15.0))
                            .into(holder.unseenIcon)
                    }
                }

                // Three cases in order: a user rating above 0 shows the number and avatar;
                // otherwise a stored emotion other than "no_emotion" shows the avatar and emotion
                // icon; otherwise all three views are hidden. Each case also needs a signed-in
                // user.
                if (media.userRating > 0 && ixbetixApi.user != null) {
                    holder.userRating.text = media.userRating.toString()
                    holder.userRating.visibility = View.VISIBLE
                    holder.userPicture.visibility = View.VISIBLE
                    holder.userEmotion.visibility = View.GONE
                    // The avatar is circle-cropped and falls back to the default rounded avatar if
                    // loading fails.
                    ImageLoader.with(context)
                        .load(
                            ixbetixApi.imageBuilder.getUserImageUrl(
                                ixbetixApi.user.id,
                                context.resources.getDimensionPixelSize(R.dimen.user_img)
                            )
                        )
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                        .into(holder.userPicture)
                } else if (media.movieNotSeenUserEmotion != "no_emotion" && ixbetixApi.user != null) {
                    holder.userRating.visibility = View.GONE
                    holder.userPicture.visibility = View.VISIBLE
                    holder.userEmotion.visibility = View.VISIBLE

                    // An unknown emotion key hides only the emotion icon, while the avatar below
                    // is still loaded.
                    val emotion = ixbetixApi.emotionProvider.getEmotion(media.movieNotSeenUserEmotion)
                    if (emotion != null) {
                        ImageLoader.with(context)
                            .load(ixbetixApi.imageBuilder.getEmotionImageUrl(emotion.id, ViewUtils2.px(context,30.0)))
                            .fitCenter()
                            .into(holder.userEmotion)
                    } else {
                        holder.userEmotion.visibility = View.GONE
                    }

                    ImageLoader.with(context)
                        .load(
                            ixbetixApi.imageBuilder.getUserImageUrl(
                                ixbetixApi.user.id,
                                context.resources.getDimensionPixelSize(R.dimen.user_img)
                            )
                        )
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                        .into(holder.userPicture)
                } else {
                    holder.userRating.visibility = View.GONE
                    holder.userPicture.visibility = View.GONE
                    holder.userEmotion.visibility = View.GONE
                }

                val platforms = vodMediaList[position].platforms
                holder.displayVodPlatforms(platforms)

                // Reads holder.adapterPosition at click time rather than the bound position, since
                // items can move after binding; -1 means the holder is no longer tied to an item,
                // so nothing is posted.
                holder.image.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (holder.adapterPosition != -1) {
                            EventBus.getDefault().post(OpenMovieEvent(vodMediaList[holder.adapterPosition].media as Movie, MovieActivity.TYPE_MOVIES_SINGLE))
                        }
                    }
                })

                // Returning true consumes the long press, so no click is delivered after it.
                holder.image.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        if (holder.adapterPosition != -1) {
                            EventBus.getDefault().post(DisplaySneakPeekEvent(vodMediaList[holder.adapterPosition].media as Movie))
                        }
                        return true
                    }
                })

                // The sneak-peek button posts the same event as a long press on the poster.
                holder.sneakPeekButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (holder.adapterPosition != -1) {
                            EventBus.getDefault().post(DisplaySneakPeekEvent(vodMediaList[holder.adapterPosition].media as Movie))
                        }
                    }
                })
            }
            is TvShow -> {
                // Same poster request as for movies, except the 150 dp width is converted through
                // the itemView overload.
                ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getTvShowImageUrl(ViewUtils2.px(itemView, 150.0), media.id))
                    .transform(RoundedCorners(ViewUtils2.px(context, 4.0)))
                    .placeholder(R.color.black_transparent_05)
                    .error(R.color.black_transparent_05)
                    .listener(TvShowImageListener(holder))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image)
                holder.title.text = media.title
                holder.mediaTypeBadge.setVisibility(View.VISIBLE)
                holder.updateSneakPeekButtonWidth(media)
                // The watchlist/emotion container is always hidden for TV shows, covering rows
                // recycled from the movie branch.
                holder.unseenView.visibility = View.GONE

                // INVISIBLE keeps the rating's space in the layout, unlike the GONE used for
                // movies; coming-soon shows and a rating of 0 both hide it.
                if (media.comingSoon() || media.tvShowRating == 0f) {
                    holder.rating.visibility = View.INVISIBLE
                    holder.ratingText.visibility = View.INVISIBLE
                } else {
                    holder.rating.rating = media.tvShowRating
                    // Uses the float's own toString, e.g. 4.5f gives "4.5", rather than the
                    // one-decimal format used for movies.
                    holder.ratingText.text = media.tvShowRating.toString()
                    holder.rating.visibility = View.VISIBLE
                    holder.ratingText.visibility = View.VISIBLE
                }

                // TV shows have only two cases: a user rating with avatar, or nothing; no user
                // emotion is shown.
                if (media.userRating > 0f && ixbetixApi.user != null) {
                    holder.userRating.text = media.userRating.toString()
                    holder.userRating.visibility = View.VISIBLE
                    holder.userPicture.visibility = View.VISIBLE
                    holder.userEmotion.visibility = View.GONE
                    ImageLoader.with(context)
                        .load(ixbetixApi.imageBuilder.getUserImageUrl(
                            ixbetixApi.user.id,
                            context.resources.getDimensionPixelSize(R.dimen.user_img)
                        ))
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                        .into(holder.userPicture)
                } else {
                    holder.userRating.visibility = View.GONE
                    holder.userPicture.visibility = View.GONE
                    holder.userEmotion.visibility = View.GONE
                }

                val platforms = vodMediaList[position].platforms
                holder.displayVodPlatforms(platforms)

                holder.image.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (holder.adapterPosition != -1) {
                            EventBus.getDefault()
                                .post(TvShowArgs(vodMediaList[holder.adapterPosition].media as TvShow))
                        }
                    }
                })
                // A recycled holder may still carry the movie handlers, whose cast to Movie would
                // fail for a TV show, so both are cleared.
                holder.image.setOnLongClickListener(null)
                holder.sneakPeekButton.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int {
        return vodMediaList.size
    }

    /**
     * Holds the row's views and the helpers that lay out title, sneak-peek button and platform
     * icons for one bound item.
     */
    class VodMediaViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView by ViewUtils2.bind(itemView, R.id.image)
        val title: TextView by ViewUtils2.bind(itemView, R.id.title)
        val ratingText: TextView by ViewUtils2.bind(itemView, R.id.rating_text)
        val rating: RatingBar by ViewUtils2.bind(itemView, R.id.rating)
        val sneakPeekButton: ImageView by ViewUtils2.bind(itemView, R.id.sneakpeek_button)

        val unseenCount: TextView by ViewUtils2.bind(itemView, R.id.unseen_count)
        val unseenIcon: ImageView by ViewUtils2.bind(itemView, R.id.unseen_icon)
        val unseenView: View by ViewUtils2.bind(itemView, R.id.unseen_container)

        val userPicture: ImageView by ViewUtils2.bind(itemView, R.id.user_picture)
        val userRating: TextView by ViewUtils2.bind(itemView, R.id.movie_rating)
        val userEmotion: ImageView by ViewUtils2.bind(itemView, R.id.user_emotion)

        val mediaTypeBadge: TextView by ViewUtils2.bind(itemView, R.id.vod_media_type)
        /**
         * Holds three icon slots plus a "more" text; displayVodPlatforms decides which are shown.
         */
        private val vodPlatformsContainer: LinearLayout by ViewUtils2.bind(itemView, R.id.vod_platforms_container)
        private val vodPlatform1: AppCompatImageView by ViewUtils2.bind(itemView, R.id.vod_platforms_1)
        private val vodPlatform2: AppCompatImageView by ViewUtils2.bind(itemView, R.id.vod_platforms_2)
        private val vodPlatform3: AppCompatImageView by ViewUtils2.bind(itemView, R.id.vod_platforms_3)
        private val vodPlatformMore: TextView by ViewUtils2.bind(itemView, R.id.vod_platforms_more)

        /**
         * Looked up once, on first title display, from the row's context.
         */
        private val prefs: SharedPreferences by lazy {
            PreferenceManager.getDefaultSharedPreferences(itemView.context)
        }

        fun displayMovieTitle(movie: Movie) {
            // An unset preference counts as false.
            title.text = movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))
        }

        fun updateSneakPeekButtonWidth(media: Any) {
            // TV shows shrink the button to 6 dp wide, while movies let it wrap its content;
            // setting the params again applies the new width.
            val layoutParams = sneakPeekButton.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = if (media is TvShow) ViewUtils2.px(itemView, 6.0) else LinearLayout.LayoutParams.WRAP_CONTENT
            sneakPeekButton.setLayoutParams(layoutParams)
        }

        fun displayVodPlatforms(platforms: List<VodPlatform>) {
            // Visibility follows the unfiltered list, so the container shows whenever any platform
            // is present.
            vodPlatformsContainer.visibility = if (!platforms.isEmpty()) View.VISIBLE else View.GONE
            // Hides every child first, the "more" text included, so a recycled row keeps no icons
            // from its previous item.
            val vodIconsCount = vodPlatformsContainer.childCount
            for (i in 0 until vodIconsCount) {
                vodPlatformsContainer.getChildAt(i).visibility = View.GONE
            }

            // Only platforms with these ids are displayed
            val size = platforms.filter { it.id == 3 || it.id == 21 || it.id == 26 || it.id == 8 || it.id == 22 }.size

            // At most four qualifying platforms are walked: indices 0 to 2 fill the icon slots,
            // and index 3 exists only when at least four qualify. With 6 qualifying, the first two
            // icons stay, the third slot is hidden and the text gets 6 - 2 = 4, the number not
            // shown as icons.
            platforms
                .filter { it.id == 3 || it.id == 21 || it.id == 26 || it.id == 8 || it.id == 22 }
                .take(4)
                .forEachIndexed { index, platform ->
                    if (index == 0) {
                        displayVodIcon(vodPlatform1, platform)
                    } else if (index == 1) {
                        displayVodIcon(vodPlatform2, platform)
                    } else if (index == 2) {
                        displayVodIcon(vodPlatform3, platform)
                    } else if (index == 3) {
                        // The third icon makes way for a count of the platforms not shown as icons
                        vodPlatform3.visibility = View.GONE
                        vodPlatformMore.visibility = View.VISIBLE
                        // size counts every qualifying platform, not just the four taken, so the
                        // count covers all the hidden ones.
                        vodPlatformMore.text = this.itemView.context
                            .getString(R.string.vod_more_platforms_count, size - 2)
                    }
                }
        }

        /**
         * Loads the platform logo at size 100, circle-cropped, and makes the slot visible at once
         * rather than waiting for the image.
         */
        private fun displayVodIcon(view: AppCompatImageView, platform: VodPlatform) {
            ImageLoader.with(view)
                .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(platform.id, 100))
                .circleCrop()
                .into(view)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Both callbacks return false, so Glide still sets the drawable or the error color on the
     * target itself; this listener only clears the poster's background when an image is ready.
     */
    class MovieImageListener(private val holder: VodMediaViewHolder) : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            holder.image.setBackgroundColor(Color.TRANSPARENT)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    /**
     * Behaves the same as MovieImageListener and is attached to TV show posters.
     */
    class TvShowImageListener(private val holder: VodMediaViewHolder) : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            holder.image.setBackgroundColor(Color.TRANSPARENT)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }
    }
}
