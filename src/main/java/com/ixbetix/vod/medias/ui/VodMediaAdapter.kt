package com.ixbetix.vod.medias.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodMedia

class VodMediaAdapter(
    private val medias: MutableList<VodMedia>,
    private val vodType: Int
) : RecyclerView.Adapter<VodMediaAdapter.VodMediaViewHolder>() {

    class VodMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodMediaViewHolder {
        return VodMediaViewHolder(VodMediaTile(parent.context, vodType = vodType))
    }

    override fun getItemCount(): Int {
        return medias.size
    }

    /**
     * Every view holder wraps a VodMediaTile from onCreateViewHolder, so the casts below hold.
     * Media that is neither Movie nor TvShow leaves the tile unbound.
     */
    override fun onBindViewHolder(holder: VodMediaViewHolder, position: Int) {
        val vodMedia = medias[position]

        when (vodMedia.media) {
            is Movie -> {
                val tile = holder.itemView as VodMediaTile
                // For vod type 1 the media is shown without a price
                if (vodType == 1) vodMedia.price = 0f
                tile.setMovie(vodMedia.media as Movie, vodMedia.price, vodMedia.platforms)
            }
            is TvShow -> {
                val tile = holder.itemView as VodMediaTile
                // This writes into the shared VodMedia, so the zero price stays in the list after
                // binding.
                if (vodType == 1) vodMedia.price = 0f
                tile.setTvShow(vodMedia.media as TvShow, vodMedia.price, vodMedia.platforms)
            }
        }
    }

    /**
     * This only changes the list. Callers must notify the adapter themselves.
     */
    fun addMedias(list: List<VodMedia>) {
        medias.addAll(list)
    }

    fun clearMedias() {
        medias.clear()
    }
}
