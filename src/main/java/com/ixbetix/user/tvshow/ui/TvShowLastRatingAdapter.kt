/*
 * Binds a list of TV shows to RecyclerView rows that show a poster, a title and a public rating,
 * plus the logged-in user's rating and, for another user's list, the owner's rating. The logged-in
 * user is read once from IxbetixApi when the adapter is built and compared with owner to decide
 * whether the owner badges can appear. onBindViewHolder fills each row from tvShows and loads its
 * images through ImageLoader, and tapping a poster posts a TvShowArgs event on the default
 * EventBus. The backing list is the caller's own MutableList, which updateTvShowList appends to
 * and clearTvShows empties, so the caller sees those changes too.
 */
package com.ixbetix.user.tvshow.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.inflate
import org.greenrobot.eventbus.EventBus

class TvShowLastRatingAdapter(private val tvShows: MutableList<TvShow>, private val owner: User?, private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : RecyclerView.Adapter<TvShowLastRatingAdapter.TvShowRatingViewHolder>() {

    /**
     * Captured once at construction, so a login or logout after the adapter is built does not
     * change which badges rows show.
     */
    private val loggedUser: User? = ixbetixApi.user

    // True when the list being shown belongs to the logged-in user
    private val isLoggedUser: Boolean = loggedUser != null && owner?.id.equals(loggedUser.id, ignoreCase = true)

    class TvShowRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView by ViewUtils2.bind(itemView, R.id.image)
        val title: TextView by ViewUtils2.bind(itemView, R.id.title)
        val ratingText: TextView by ViewUtils2.bind(itemView, R.id.rating_text)
        val rating: RatingBar by ViewUtils2.bind(itemView, R.id.rating)
        val userPicture: ImageView by ViewUtils2.bind(itemView, R.id.user_picture)
        val userRating: TextView by ViewUtils2.bind(itemView, R.id.movie_rating)
        val ownerAvatar: ImageView by ViewUtils2.bind(itemView, R.id.owner_avatar)
        val ownerRating: TextView by ViewUtils2.bind(itemView, R.id.owner_movie_rating)
    }

    /**
     * Clears the row's background once Glide delivers the poster; both callbacks return false so
     * Glide still sets the loaded or error drawable on the target itself.
     */
    class HolderImageListener(private val holder: TvShowRatingViewHolder) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            holder.image.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvShowRatingViewHolder {
        return TvShowRatingViewHolder(parent.inflate(R.layout.item_tv_show_last_rating))
    }

    override fun onBindViewHolder(holder: TvShowRatingViewHolder, position: Int) {
        val tvShow = tvShows[position]
        val holderContext = holder.itemView.context
        val holderResources = holderContext.resources

        // The poster URL asks for an image 150 dp wide converted to pixels, then center-crops it
        // and rounds the corners by 4 dp; placeholder and error share one translucent colour.
        ImageLoader.with(holderContext)
                .load(ixbetixApi.getImageBuilder().getTvShowImageUrl(ViewUtils2.px(holderContext, 150.0), tvShow.id))
                .transform(CenterCrop(), RoundedCorners(ViewUtils2.px(holderContext, 4.0)))
                .placeholder(R.color.black_transparent_05).error(R.color.black_transparent_05)
                .listener(HolderImageListener(holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image)

        holder.title.text = tvShow.title

        // A show marked coming soon, or with a rating of exactly 0, hides both the stars and the
        // text; a rating of 3.5 shows 3.5 stars and the text "3.5".
        if (tvShow.comingSoon() || tvShow.tvShowRating == 0f) {
            holder.rating.visibility = View.GONE
            holder.ratingText.visibility = View.GONE
        } else {
            holder.rating.rating = tvShow.tvShowRating
            holder.ratingText.text = tvShow.tvShowRating.toString()
            holder.rating.visibility = View.VISIBLE
            holder.ratingText.visibility = View.VISIBLE
        }

        // Every branch sets visibility explicitly because recycled holders keep the state of the
        // row they showed before.
        if (tvShow.userRating > 0 && loggedUser != null) {
            holder.userRating.text = tvShow.userRating.toString()
            holder.userRating.visibility = View.VISIBLE
            holder.userPicture.visibility = View.VISIBLE
            ImageLoader.with(holderContext)
                    .load(ixbetixApi.getImageBuilder().getUserImageUrl(loggedUser.id, holderResources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(holderResources))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.userPicture)
        } else {
            holder.userRating.visibility = View.GONE
            holder.userPicture.visibility = View.GONE
        }

        // Owner badges appear only when the list belongs to someone other than the logged-in user
        // and the show's userRating is above 0; the same userRating value feeds both this badge
        // and the logged-in user's badge.
        if (isLoggedUser || !(tvShow.userRating > 0f)) {
            holder.ownerRating.visibility = View.GONE
            holder.ownerAvatar.visibility = View.GONE
        } else {
            holder.ownerAvatar.visibility = View.VISIBLE
            holder.ownerRating.visibility = View.VISIBLE
            holder.ownerRating.text = tvShow.userRating.toString()
            // With no owner the badge stays visible but no avatar request is made for it.
            if (owner != null) {
                ImageLoader.with(holderContext)
                        .load(ixbetixApi.getImageBuilder().getUserImageUrl(owner.id, holderResources.getDimensionPixelSize(R.dimen.user_img)))
                        .circleCrop()
                        .error(R.drawable.default_avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.ownerAvatar)
            }
        }

        // The position is read at click time rather than captured from the bind, since rows can
        // move after binding; NO_POSITION, given while the item is removed or awaiting layout, is
        // ignored.
        holder.image.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                EventBus.getDefault().post(TvShowArgs(tvShows[clickedPosition]))
            }
        }
    }

    override fun getItemCount(): Int {
        return tvShows.size
    }

    /**
     * Appends to the existing items rather than replacing them, then redraws every row.
     */
    fun updateTvShowList(tvShowList: List<TvShow>) {
        tvShows.addAll(tvShowList)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the adapter, so rows redraw on the next updateTvShowList
     * call.
     */
    fun clearTvShows() {
        tvShows.clear()
    }

}
