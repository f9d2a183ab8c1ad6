/*
 * Shows a collection's movies with edit, delete and drag-to-reorder controls and reports user
 * actions to a MovieActionListener. Through DragSwipeCallback.TouchAdapter it receives drag
 * events. onItemMove swaps items in the backing list while an item is dragged, onItemMoved reports
 * the final position, and onItemDismiss tells the listener about a removal and then removes the
 * item. orderMode decides whether touching the edit button starts a drag or tapping it opens
 * editing, and isOwner limits editing to owners.
 */
package com.ixbetix.collections.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.drag.DragStartListener
import com.ixbetix.collections.drag.DragSwipeCallback
import com.ixbetix.collections.views.MovieCollectionItemView
import com.ixbetix.generic.utils.getScreenWidth
import java.util.Collections

class DraggableMovieAdapter(
    private val callback: MovieActionListener,
    private val dragListener: DragStartListener,
    private var orderMode: Boolean,
    private val isOwner: Boolean,
    private val user: User?,
    private val movies: MutableList<Movie> = mutableListOf()
) : RecyclerView.Adapter<DraggableMovieAdapter.DraggableMovieViewHolder>(), DragSwipeCallback.TouchAdapter {

    interface MovieActionListener {
        fun onMovieClicked(movie: Movie)
        fun onMovieEdit(movie: Movie, position: Int)
        fun onMovieRemoved(movie: Movie, position: Int)
        fun onMoviesReordered(movie: Movie?, position: Int)
    }

    class DraggableMovieViewHolder(val movieView: MovieCollectionItemView) : RecyclerView.ViewHolder(movieView) {

        fun animate(change:Boolean) = movieView.animateChange(change)
    }

    /**
     * Appends without notifying the adapter, unlike addMovie, which refreshes the whole list.
     */
    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
    }
    fun addMovie(movie: Movie, position: Int) {
        movies.add(position, movie)
        notifyDataSetChanged()
    }

    fun setOrderMode(orderMode: Boolean) {
        this.orderMode = orderMode
    }

    /**
     * Replaces the movie at position in place and redraws only that item.
     */
    fun movieChanged(movie: Movie, position: Int) {
        movies.removeAt(position)
        movies.add(position, movie)
        notifyItemChanged(position)
    }

    fun clearMovies() = movies.clear()

    /**
     * Every item uses the same view type.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraggableMovieViewHolder {
        return DraggableMovieViewHolder(MovieCollectionItemView(parent.context))
    }

    override fun onBindViewHolder(holder: DraggableMovieViewHolder, position: Int) {
        // Reset the offset left by a previous delete animation
        holder.itemView.apply {
            // A recycled view may still carry the off-screen offset left by the delete animation,
            // so the offset is cleared before reuse.
            translationX = 0f
        }
        holder.movieView.apply {
            setMovie(movies[position], user,orderMode, orderMode, isOwner, false)
            // In order mode, touching the edit button starts dragging the item
            buttonEditMovie.setOnTouchListener { _, motionEvent ->
                if(motionEvent.action == MotionEvent.ACTION_DOWN && orderMode) {
                    dragListener.onStartDrag(holder)
                }
                // Returning false leaves the touch unconsumed, so the view's other handling of the
                // event still runs.
                false
            }
            // The edit click is set only outside order mode and only for owners; it reads
            // adapterPosition at click time, so it stays correct after moves.
            if(!orderMode && isOwner)
                buttonEditMovie.setOnClickListener { callback.onMovieEdit(
                    movies[holder.adapterPosition], holder.adapterPosition
                ) }
            // Slides the item off screen, then removes it
            buttonDeleteMovie.setOnClickListener {
                // Slides the item right by the screen width over 300 ms, and only when the
                // animation ends is the item dismissed at the holder's position at that moment.
                holder.itemView.animate()
                    .translationX(holder.itemView.context.getScreenWidth().toFloat())
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            onItemDismiss(holder.adapterPosition)
                        }
                    }).start()
            }
        }
        // Looks up the movie by the holder's current adapter position rather than the bound
        // position, so taps stay correct after drags and removals.
        holder.itemView.setOnClickListener { callback.onMovieClicked(movies[holder.adapterPosition]) }
    }

    override fun getItemCount() = movies.size

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swaps the two entries so that the backing list stays in step with the moved view that
        // notifyItemMoved animates.
        Collections.swap(movies, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        // -1 is RecyclerView.NO_POSITION, which adapterPosition returns once the holder is no
        // longer in the adapter; such requests are ignored.
        if(position != -1) {
            // The listener is called before removal, so it still sees the movie at that index.
            callback.onMovieRemoved(movies[position], position)
            movies.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun onItemMoved(position: Int) {
        // Negative positions are ignored; otherwise the listener gets the movie now at that
        // position.
        if(position>=0)
            callback.onMoviesReordered(movies[position], position)
    }
}
