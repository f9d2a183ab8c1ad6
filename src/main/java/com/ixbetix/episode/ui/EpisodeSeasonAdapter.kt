/*
 * Binds a list of seasons to poster and title rows. Each row loads its image with rounded corners
 * and a cross-fade. A tap on a season that has episodes is broadcast as a SeasonArgs event on the
 * default EventBus instead of going to a direct callback. SeasonImageListener clears the
 * placeholder background once the poster arrives.
 */
package com.ixbetix.episode.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.generic.events.SeasonArgs
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import android.graphics.drawable.Drawable
import org.greenrobot.eventbus.EventBus

/**
 * The API defaults to its shared instance; passing one in replaces it, for example with a test
 * double.
 */
class EpisodeSeasonAdapter(private val seasons: List<Season>,
                           private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) :
        RecyclerView.Adapter<EpisodeSeasonAdapter.SeasonViewHolder>() {

    class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image by itemView.bind<ImageView>(R.id.image)
        val title by itemView.bind<TextView>(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        return SeasonViewHolder(parent.inflate(R.layout.list_item_season))
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val season = seasons[position]
        with(holder) {
            val context = itemView.context
            ImageLoader
                    .with(context)
                    .load(ixbetixApi.imageBuilder.getSeasonImageUrl(itemView.px(150.0), season.poster))
                    .transform(RoundedCorners(context.px(4.0)))
                    .placeholder(R.color.black_transparent_05)
                    .error(R.color.black_transparent_05)
                    .listener(SeasonImageListener(holder))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image)
            title.text = context.getString(R.string.tvs_season_number, season.seasonNumber)
            image.setOnClickListener {
                // The season is read by adapterPosition when tapped, not from the position
                // captured at bind time, so a recycled or shifted row opens its current season.
                with(seasons[adapterPosition]) {
                    // Seasons with no episodes ignore taps, so no event is posted for them.
                    if (episodeTotal > 0) {
                        EventBus.getDefault().post(SeasonArgs(this))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return seasons.size
    }

    private class SeasonImageListener(private val holder: SeasonViewHolder) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any,
                                  target: Target<Drawable>,
                                  isFirstResource: Boolean): Boolean {
            // Returning false lets the loader apply its default failure handling, which shows the
            // error color.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any,
                                     target: Target<Drawable>,
                                     dataSource: DataSource,
                                     isFirstResource: Boolean): Boolean {
            // Color 0 is transparent, so the background behind the loaded poster is cleared.
            // Returning false still lets the loader set the image and play the cross-fade.
            holder.image.setBackgroundColor(0)
            return false
        }
    }
}
