/*
 * Binds movies into rating rows for a RecyclerView, each with a poster, a title, either the
 * community average or watchlist interest, the logged-in user's own rating or emotion, and the
 * list owner's rating. The adapter keeps its own copy of the movies. updateMovieList appends to
 * that copy and clearMovies empties it, and the click handlers read from the same copy at click
 * time. Whether the owner's rating is shown depends on mIsLoggedUser, which is worked out once at
 * construction from the API's current user. Poster loads report to ImageLoadListener, which clears
 * the poster's background once an image is ready.
 */
package com.ixbetix.movie.ui.adapters

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixbetix.ImageLoader
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.DisplaySneakPeekEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.R
import com.ixbetix.movie.ui.activities.MovieActivity
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

class MovieAdapter2(movieList: List<Movie>, owner: User?) : RecyclerView.Adapter<MovieAdapter2.MovieViewHolder>() {

    /**
     * Private copy filled from the constructor argument, so later changes to the caller's list
     * only appear through updateMovieList.
     */
    private val movies: MutableList<Movie> = ArrayList()

    private val owner: User?
    private val mLoggedUser: User?
    private val mIsLoggedUser: Boolean

    init {
        movies.addAll(movieList)
        this.owner = owner
        mLoggedUser = IxbetixApi.getInstance().getUser()
        // True only when both users exist and their ids match ignoring case, so "AB12" and "ab12"
        // count as the same user; the value is fixed for the adapter's lifetime.
        mIsLoggedUser = mLoggedUser != null && owner != null && owner.id.equals(mLoggedUser.id, ignoreCase = true)
    }

    /**
     * Appends rather than replaces, so duplicates are kept; to replace the list, call clearMovies
     * first, since this call then redraws every row.
     */
    fun updateMovieList(movieList: List<Movie>) {
        movies.addAll(movieList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder(parent.inflate(R.layout.item_movie_last_rating, false))
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]

        val context = holder.itemView.context
        val api = IxbetixApi.getInstance()

        // The poster is requested at 150 dp converted to pixels, center-cropped and then given 4
        // dp rounded corners; the placeholder and the error image use the same translucent color.
        ImageLoader.with(context)
                .load(api.imageBuilder.getMovieImageUrl(context.px(150.0), movie.id))
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(context.px(4.0)))
                .placeholder(R.color.black_transparent_05)
                .error(R.color.black_transparent_05)
                .listener(ImageLoadListener(holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image)

        holder.title.text = movie.title

        // Movies without enough ratings show watchlist interest instead of an average
        if (movie.comingSoon() || movie.ratingCount < 5) {
            // With ratingCount 4 this branch runs even if an average exists; with ratingCount 5
            // and a released movie, the else branch shows the average.
            holder.rating.visibility = View.GONE
            holder.ratingText.visibility = View.GONE
            holder.unseenCount.visibility = View.VISIBLE
            holder.unseenIcon.visibility = View.VISIBLE

            holder.unseenCount.text = movie.emotions.maxWatchlistCount.toString()
            val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(movie.emotions.topEmotion)
            if (emotion != null) {
                ImageLoader.with(context)
                        .load(api.imageBuilder.getEmotionImageUrl(emotion.id, context.px(30.0)))
                        .placeholder(R.drawable.emotion_want_to_see)
                        .override(context.px(19.0), context.px(15.0))
                        .into(holder.unseenIcon)
            }
        } else {
            holder.rating.rating = movie.averageRating
            // The default-locale DecimalFormat may use a comma separator, so an average of 4.26
            // can format as "4,3"; the replace turns it into "4.3".
            holder.ratingText.text = DecimalFormat("0.0").format(movie.averageRating.toDouble()).replace(",", ".")

            // A zero average hides both the stars and the text, so the row shows no community
            // rating at all.
            holder.rating.visibility = (if (movie.averageRating > 0) View.VISIBLE else View.GONE)
            holder.ratingText.visibility = (if (movie.averageRating > 0) View.VISIBLE else View.GONE)

            holder.unseenCount.visibility = View.GONE
            holder.unseenIcon.visibility = View.GONE
        }

        // A positive personal rating takes priority over an emotion, and the emotion branch runs
        // only when there is no rating and the value is not "no_emotion"; both branches need a
        // logged-in user.
        if (movie.userRating > 0 && mLoggedUser != null) {
            holder.userRating.text = movie.userRating.toString()

            holder.userRating.visibility = View.VISIBLE
            holder.userPicture.visibility = View.VISIBLE
            holder.userEmotion.visibility = View.GONE

            // The avatar is cropped to a circle and falls back to the default rounded avatar if
            // loading fails.
            ImageLoader.with(context)
                    .load(api.imageBuilder.getUserImageUrl(mLoggedUser.id, context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.userPicture)
        } else if (movie.movieNotSeenUserEmotion != "no_emotion" && mLoggedUser != null) {
            holder.userRating.visibility = View.GONE

            holder.userPicture.visibility = View.VISIBLE
            holder.userEmotion.visibility = View.VISIBLE

            val emotion = IxbetixApi.getInstance().emotionProvider.getEmotion(movie.movieNotSeenUserEmotion)

            // An emotion id that the provider does not know hides the emotion icon, while the
            // avatar stays visible.
            if (emotion != null) {
                ImageLoader.with(context)
                        .load(api.imageBuilder.getEmotionImageUrl(emotion.id, context.px(30.0)))
                        .placeholder(R.drawable.emotion_want_to_see)
                        .fitCenter()
                        .into(holder.userEmotion)
            } else {
                holder.userEmotion.visibility = View.GONE
            }

            ImageLoader.with(context)
                    .load(api.imageBuilder.getUserImageUrl(mLoggedUser.id, context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.userPicture)
        } else {
            holder.userRating.visibility = View.GONE
            holder.userPicture.visibility = View.GONE
            holder.userEmotion.visibility = View.GONE
        }

        // The owner's rating appears only on someone else's list, because on the user's own list
        // their rating is already shown above; "0" is passed as the id when owner is null.
        if (!mIsLoggedUser && movie.ownerRating > 0) {
            holder.ownerRating.visibility = View.VISIBLE
            holder.ownerAvatar.visibility = View.VISIBLE

            holder.ownerRating.text = movie.ownerRating.toString()

            ImageLoader.with(context)
                    .load(api.imageBuilder.getUserImageUrl(owner?.id ?: "0", context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.ownerAvatar)
        } else {
            holder.ownerRating.visibility = View.GONE
            holder.ownerAvatar.visibility = View.GONE
        }

        // Listeners look up the movie by the holder's current adapter position at click time
        // rather than the bound position, so they stay correct after rows move; NO_POSITION means
        // the row is not currently placed, and the click is ignored.
        holder.image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                EventBus.getDefault().post(OpenMovieEvent(movies[holder.adapterPosition], MovieActivity.TYPE_MOVIES_LATEST_RATINGS))
            }
        })

        holder.image.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Returning true consumes the long press so that no click follows it; it posts the
                // same event as the sneak peek button.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return false
                EventBus.getDefault().post(DisplaySneakPeekEvent(movies[holder.adapterPosition]))
                return true
            }
        })

        holder.sneakPeekButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                EventBus.getDefault().post(DisplaySneakPeekEvent(movies[holder.adapterPosition]))
            }
        })

    }

    override fun getItemCount(): Int {
        return movies.size
    }

    /**
     * Does not notify the RecyclerView, so rows stay stale until a notify call is made, for
     * example by a following updateMovieList.
     */
    fun clearMovies() {
        movies.clear()
    }

    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView by itemView.bind(R.id.image)
        val title: TextView by itemView.bind(R.id.title)
        val ratingText: TextView by itemView.bind(R.id.rating_text)
        val rating: RatingBar by itemView.bind(R.id.rating)
        val sneakPeekButton: ImageView by itemView.bind(R.id.sneakpeek_button)
        val unseenCount: TextView by itemView.bind(R.id.unseen_count)
        val unseenIcon: ImageView by itemView.bind(R.id.unseen_icon)
        val userPicture: ImageView by itemView.bind(R.id.user_picture)
        val userRating: TextView by itemView.bind(R.id.movie_rating)
        val userEmotion: ImageView by itemView.bind(R.id.user_emotion)
        val ownerAvatar: ImageView by itemView.bind(R.id.owner_avatar)
        val ownerRating: TextView by itemView.bind(R.id.owner_movie_rating)


    }

    /**
     * Both callbacks return false, so Glide still places the drawable or the error image into the
     * target itself; the listener only adds the background reset on success.
     */
    internal class ImageLoadListener(private val holder: MovieViewHolder) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            holder.image.setBackgroundColor(Color.TRANSPARENT)
            return false
        }
    }
}
