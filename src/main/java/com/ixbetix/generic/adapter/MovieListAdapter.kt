/*
 * Binds a list of Movie objects to poster cards in a RecyclerView, and turns taps on those cards
 * into EventBus events. For each card, onBindViewHolder loads the poster and sets the title. It
 * then shows either an average rating or a watchlist count with the top emotion. A badge for the
 * current user shows their rating or their emotion. If showTvTime is set, the card also shows a TV
 * channel and time. The adapter owns its own copy of the movies, which clearMovies and
 * updateMovieList change.
 */
package com.ixbetix.generic.adapter

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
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
import com.ixbetix.generic.events.DisplaySneakPeekEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.items.OpenMovieEvent
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * textColor is applied to every title, listType is passed along in each OpenMovieEvent, and
 * lightTheme picks the background drawable of the emotion container.
 */
class MovieListAdapter @JvmOverloads constructor(movieList: List<Movie>, private val textColor: Int, private val listType: Int, private val lightTheme: Boolean = false) : RecyclerView.Adapter<MovieListAdapter.MovieViewHolder>() {
    /**
     * Backing list for getItemCount, binding and the click handlers, which look items up by the
     * holder's current adapter position.
     */
    val movies: MutableList<Movie> = mutableListOf()
    private val ixbetixApi = IxbetixApi.getInstance()
    /**
     * When true, every bind also calls manageTvShowtime to fill the TV channel logo and time.
     */
    var showTvTime = false

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * have no effect here.
     */
    init {
        movies.addAll(movieList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        // viewType is ignored, so every row uses the same layout.
        val movieView = parent.inflate(R.layout.item_movie_cinema)
        return MovieViewHolder(movieView)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]
        val context = holder.itemView.context

        ImageLoader.with(context)
                .load(ixbetixApi.imageBuilder.getMovieImageUrl(context.px(150.0), movie.id))
                .transform(RoundedCorners(context.px(4.0)))
                .placeholder(R.color.black_transparent_05)
                .error(R.color.black_transparent_05)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets the loader go on to show the error drawable.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Returning false lets the loader still put the drawable into holder.image,
                    // with the cross-fade.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Clear the background once the image is loaded
                        holder.image.setBackgroundColor(0)
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image)

        holder.displayTitle(movie)
        holder.title.setTextColor(textColor)

        // The background is set on every bind, so a recycled holder cannot keep the wrong theme.
        holder.unseenContainer.setBackgroundResource(if (lightTheme) R.drawable.bg_comingsoon_feelings_light else R.drawable.bg_comingsoon_feelings)

        // Display movie rating if there's enough ratings
        if (!movie.comingSoon() && (movie.ratingCount >= 5 || movie.emotions == null)) {
            holder.rating.rating = movie.averageRating
            // DecimalFormat follows the default locale, so 3.5 may come out as "3,5"; the replace
            // turns this into "3.5".
            val ratingString = DecimalFormat("0.0").format(movie.averageRating.toDouble())
            holder.ratingText.text = ratingString.replace(",", ".")

            // An average of 0 hides both the stars and the number.
            holder.rating.visibility = if (movie.averageRating > 0) View.VISIBLE else View.GONE
            holder.ratingText.visibility = if (movie.averageRating > 0) View.VISIBLE else View.GONE

            // Hide emotions
            holder.unseenCount.visibility = View.GONE
            holder.unseenIcon.visibility = View.GONE
        }
        // Display emotions otherwise
        else {
            holder.rating.visibility = View.GONE
            holder.ratingText.visibility = View.GONE

            holder.unseenCount.visibility = View.VISIBLE
            holder.unseenIcon.visibility = View.VISIBLE

            // Null emotions give 0 here, which hides the whole container.
            val maxEmotionValue = movie.emotions?.maxWatchlistCount ?: 0

            // unseenView is bound to the same view id as unseenContainer, so this can hide the
            // count and icon that were just made visible.
            holder.unseenView.visibility = if (maxEmotionValue > 0) View.VISIBLE else View.GONE
            holder.unseenCount.text = maxEmotionValue.toString()

            // The emotion is looked up by its topEmotion key. If the lookup gives null, no icon
            // request is made.
            val emotion = movie.emotions?.let { ixbetixApi.emotionProvider.getEmotion(it.topEmotion) }

            if (emotion != null) {
                ImageLoader.with(context)
                        .load(ixbetixApi.imageBuilder.getEmotionImageUrl(emotion.id, context.px(30.0)))
                        .override(context.px(19.0), context.px(15.0))
                        .into(holder.unseenIcon)
            }
        }

        // The user's own rating comes first. The emotion badge is shown only when there is no
        // positive rating and the emotion is not "no_emotion". Both need a logged-in user.
        if (movie.userRating > 0 && ixbetixApi.user != null) {
            holder.userRating.text = movie.userRating.toString()
            holder.userRating.visibility = View.VISIBLE
            holder.userPicture.visibility = View.VISIBLE
            holder.userEmotion.visibility = View.GONE

            ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getUserImageUrl(ixbetixApi.user.id, context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.userPicture)
        } else if (movie.getMovieNotSeenUserEmotion() != "no_emotion" && ixbetixApi.user != null) {
            // The avatar and the emotion icon are shown together, but the numeric rating is
            // hidden.
            holder.userRating.visibility = View.GONE
            holder.userPicture.visibility = View.VISIBLE
            holder.userEmotion.visibility = View.VISIBLE

            val emotion = ixbetixApi.emotionProvider.getEmotion(movie.getMovieNotSeenUserEmotion())

            if (emotion != null) {
                ImageLoader.with(context)
                        .load(ixbetixApi.imageBuilder.getEmotionImageUrl(emotion.id, context.px(30.0)))
                        .fitCenter()
                        .into(holder.userEmotion)
            }

            ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getUserImageUrl(ixbetixApi.user.id, context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.userPicture)
        } else {
            // Each badge view is hidden explicitly, because a recycled holder may still show the
            // previous movie's state.
            holder.userRating.visibility = View.GONE
            holder.userPicture.visibility = View.GONE
            holder.userEmotion.visibility = View.GONE
        }

        if (showTvTime) {
            holder.manageTvShowtime(movie)
        }

        // The position is read at click time, not when the listener is set, so the event refers to
        // whatever item the holder shows now.
        holder.image.setOnClickListener {
            // -1 is the value adapterPosition returns when the holder no longer maps to a
            // position. The click is then ignored, so movies is not indexed with -1.
            if (holder.adapterPosition != -1) {
                EventBus.getDefault().post(OpenMovieEvent(movies[holder.adapterPosition], listType))
            }
        }

        holder.image.setOnLongClickListener {
            if (holder.adapterPosition != -1) {
                EventBus.getDefault().post(DisplaySneakPeekEvent(movies[holder.adapterPosition]))
            }

            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            return@setOnLongClickListener true
        }

        holder.sneakPeekButton.setOnClickListener {
            if (holder.adapterPosition != -1) {
                EventBus.getDefault().post(DisplaySneakPeekEvent(movies[holder.adapterPosition]))
            }
        }
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    /**
     * This only empties the list and does not notify the RecyclerView. Calling updateMovieList
     * after it replaces the content and triggers a single full rebind.
     */
    fun clearMovies() {
        movies.clear()
    }

    /**
     * Appends to the existing list rather than replacing it, then rebinds every row.
     */
    fun updateMovieList(updatedMovieList: List<Movie>) {
        movies.addAll(updatedMovieList)
        notifyDataSetChanged()
    }

    /**
     * Holds the card's child views, each looked up from itemView by its id.
     */
    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView by itemView.bind(R.id.image)
        val sneakPeekButton: ImageView by itemView.bind(R.id.sneakpeek_button)

        val title: TextView by itemView.bind(R.id.title)

        val ratingText: TextView by itemView.bind(R.id.rating_text)
        val rating: RatingBar by itemView.bind(R.id.rating)

        val unseenContainer: LinearLayout by itemView.bind(R.id.unseen_container)
        val unseenCount: TextView by itemView.bind(R.id.unseen_count)
        val unseenIcon: ImageView by itemView.bind(R.id.unseen_icon)
        val unseenView: View by itemView.bind(R.id.unseen_container)

        val userPicture: ImageView by itemView.bind(R.id.user_picture)
        val userRating: TextView by itemView.bind(R.id.movie_rating)
        val userEmotion: ImageView by itemView.bind(R.id.user_emotion)

        // TV time views
        private val tvTime: TextView by itemView.bind(R.id.tv_time)
        private val tvChanneLogo: ImageView by itemView.bind(R.id.tv_channel_logo)

        /**
         * Lazy, so the default preferences are fetched on the first displayTitle call and reused
         * after that.
         */
        private val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(itemView.context) }

        fun displayTitle(movie: Movie) {
            // The preference is read on each bind, so if it changes, the next bind shows the
            // original or the local title.
            val displayOriginal = prefs.getBoolean("pref_key_movie_title", false)
            title.text = movie.getOriginalTitle(displayOriginal)
        }

        fun manageTvShowtime(movie: Movie) {
            // Both the flag and a non-null tvShowtime are needed; otherwise the logo and time
            // views are hidden.
            if (movie.hasTvShowtimes && movie.tvShowtime != null) {
                tvTime.visibility = View.VISIBLE
                tvChanneLogo.visibility = View.VISIBLE

                val api = IxbetixApi.getInstance()
                ImageLoader.with(itemView)
                        .load(api.imageBuilder.getChannelImageUrl(movie.tvShowtime.channel.id, 300))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(tvChanneLogo)

                try {
                    // If parsing fails, the stack trace is printed and tvTime keeps its earlier
                    // text. A parsed date shows as hours and minutes, for example "20:45".
                    val d = Movie.SDF.parse(movie.tvShowtime.date)
                    val sdfh = SimpleDateFormat("HH':'mm", Locale.FRANCE)
                    tvTime.text = sdfh.format(d)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                tvTime.visibility = View.GONE
                tvChanneLogo.visibility = View.GONE
            }
        }
    }
}
