/*
 * Shows movie covers for single selection and keeps the chosen position in selectedCoverIndex.
 * Each bound cover view gets a callback that, when a cover is picked, updates the index and asks
 * for both the old and the new positions to be rebound. onBindViewHolder then marks only the cover
 * at selectedCoverIndex as selected. The caller supplies the movie list, which addMovies and
 * clearMovies change in place.
 */
package com.ixbetix.collections.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.collections.views.CollectionCoverView

class CoverPickerAdapter(
    private val movies: MutableList<Movie>
) : RecyclerView.Adapter<CoverPickerAdapter.CoverViewHolder>() {
    class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * -1 means no cover is chosen; indexOf also returns -1 when the movie is not in the list.
     */
    var selectedCoverIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        return CoverViewHolder(CollectionCoverView(parent.context))
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val movie = movies[position]
        (holder.itemView as CollectionCoverView).apply {
            // Refreshes both the previously and the newly selected cover
            setCallback(object : CollectionCoverView.CoverSelectListener {
                override fun onCoverSelected(selected: Movie?) {
                    if(selected != null) {
                        // Runs before the index changes so that the previously selected item is
                        // redrawn unselected.
                        notifyItemChanged(selectedCoverIndex)
                        selectedCoverIndex = movies.indexOf(selected)
                        notifyItemChanged(selectedCoverIndex)
                    }
                }
            })
            setCover(movie)
            // Only the position matching selectedCoverIndex is drawn as selected.
            select(selectedCoverIndex == position)
        }
    }

    override fun getItemCount() = movies.size

    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
    }

    fun clearMovies() = movies.clear()

}
