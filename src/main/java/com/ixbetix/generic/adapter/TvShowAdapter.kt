/*
 * Binds a mutable list of TV shows to recycler rows. Each row shows a cover image loaded through
 * ImageLoader, the title and the show's rating. When a user is signed in and has rated the show,
 * the row also shows that rating with the user's avatar. Rows are recycled, so every bind sets
 * each conditional view's visibility in both branches. Tapping a cover posts a TvShowArgs event on
 * the default EventBus, and updateTvShowList appends more shows before a full refresh.
 */
package com.ixbetix.generic.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.ViewUtils2.px
import org.greenrobot.eventbus.EventBus

/**
 * The list is held by reference and grown in place by updateTvShowList. The API instance defaults
 * to the shared singleton and supplies the image URLs and the current user.
 */
internal class TvShowAdapter(private val tvShows: MutableList<TvShow>, private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvShowViewHolder {
        return TvShowViewHolder(parent.inflate(R.layout.list_item_tv_show))
    }

    override fun onBindViewHolder(holder: TvShowViewHolder, position: Int) {
        val tvShow = this.tvShows[position] ?: return

        val context = holder.itemView.context
        // The cover gets rounded corners and a translucent black placeholder and error color, then
        // cross-fades in once loaded.
        ImageLoader.with(context).load(ixbetixApi.imageBuilder.getTvShowImageUrl(px(holder.itemView, 150.0), tvShow.id))
                .transform(RoundedCorners(px(context, 4.0)))
                .placeholder(R.color.black_transparent_05)
                .error(R.color.black_transparent_05)
                .listener(object : RequestListener<Drawable> {
                    // Returning false from either callback leaves Glide to put the error or loaded
                    // drawable into the target as usual.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Once the image arrives, the view's own background color is set to 0,
                        // which is fully transparent as an Android color int.
                        holder.image.setBackgroundColor(0)
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image)

        holder.title.text = tvShow.title

        // A show that is coming soon or has a rating of exactly 0 hides both rating views with
        // INVISIBLE, which keeps their layout space. Otherwise a rating such as 3.5 is set on the
        // bar and shown as the text 3.5.
        if (tvShow.comingSoon() || tvShow.tvShowRating == 0f) { // No ratings.
            holder.rating.visibility = View.INVISIBLE
            holder.ratingText.visibility = View.INVISIBLE
        } else {
            holder.rating.rating = tvShow.tvShowRating
            holder.ratingText.text = tvShow.tvShowRating.toString()

            holder.rating.visibility = View.VISIBLE
            holder.ratingText.visibility = View.VISIBLE
        }

        // User views use GONE instead, which collapses their space. They appear only for a
        // positive user rating while a user is signed in, and the emotion image stays hidden
        // either way.
        if (tvShow.userRating <= 0 || ixbetixApi.user == null) {
            holder.userRating.visibility = View.GONE
            holder.userPicture.visibility = View.GONE
            holder.userEmotion.visibility = View.GONE
        } else {
            holder.userRating.text = tvShow.userRating.toString()
            holder.userRating.visibility = View.VISIBLE

            holder.userPicture.visibility = View.VISIBLE
            holder.userEmotion.visibility = View.GONE

            ImageLoader.with(context).load(ixbetixApi.imageBuilder.getUserImageUrl(ixbetixApi.user.id, context.resources.getDimensionPixelSize(R.dimen.user_img)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                    .into(holder.userPicture)
        }

        holder.image.setOnClickListener {
            // The position is read when the tap happens rather than captured at bind time, so the
            // event carries the show the row holds now.
            EventBus.getDefault().post(TvShowArgs(tvShows[holder.adapterPosition]))
        }
    }

    override fun getItemCount(): Int {
        return this.tvShows.size
    }

    fun updateTvShowList(tvShowList: List<TvShow>) {
        // Appends rather than replaces, then redraws every row because no changed range is
        // reported.
        this.tvShows.addAll(tvShowList)
        notifyDataSetChanged()
    }

    internal class TvShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView by itemView.bind(R.id.image)
        val title: TextView by itemView.bind(R.id.title)
        val ratingText: TextView by itemView.bind(R.id.rating_text)
        val rating: RatingBar by itemView.bind(R.id.rating)
        val userPicture: ImageView by itemView.bind(R.id.user_picture)
        val userRating: TextView by itemView.bind(R.id.movie_rating)
        val userEmotion: ImageView by itemView.bind(R.id.user_emotion)
    }
}
