/*
 * Shows trailer videos in a RecyclerView, each row a TrailerCardView built in code. The adapter
 * owns its list. addVideos appends to it and clearVideos empties it, and both redraw every row, so
 * binding always reads the current list by position.
 */
package com.ixbetix.trailer.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.utils.VerticalMovingStyle
import com.ixbetix.home.cinema.ui.TrailerCardView

class TrailerAdapter(
    private val trailers : MutableList<Video> = mutableListOf(),
    private val verticalMovingStyle: VerticalMovingStyle = VerticalMovingStyle()
) :
    RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrailerAdapter.TrailerViewHolder {
        return TrailerViewHolder(TrailerCardView(parent.context))
    }

    override fun onBindViewHolder(holder: TrailerViewHolder, position: Int) {
        (holder.itemView as TrailerCardView).run {
            this.setTrailer(trailers[position])
            this.setParallaxStyle(verticalMovingStyle)
        }
    }

    override fun getItemCount(): Int = trailers.size

    fun addVideos(videos: List<Video>) {
        trailers.addAll(videos)
        notifyDataSetChanged()
    }

    fun clearVideos() {
        trailers.clear()
        notifyDataSetChanged()
    }

    class TrailerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
