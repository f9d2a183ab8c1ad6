/*
 * Drives a list with a watchlist row, a divider, one checkbox row per collection and a trailing
 * create-collection row, so the user can toggle the current movie in or out of each list. A
 * checkbox change updates the local flag and movie count at once, then reports to Callback2. If
 * the caller's request fails, it calls onCollectionCheckedFailed or onWatchlistCheckedFailed to
 * restore the state and rebind the row. clearCollections and addCollections do not notify the
 * adapter, so the caller must refresh it after changing the data.
 */
package com.ixbetix.collections.adapters

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.inflate
import org.greenrobot.eventbus.EventBus

class AddToCollectionAdapter(
        private var isInUserWatchlist: Boolean,
        private val callback: Callback2
) : RecyclerView.Adapter<AddToCollectionAdapter.ViewHolder>() {

    /**
     * Fetched from the API singleton on first use; watchlist count changes mutate that shared User
     * object.
     */
    private val user: User by lazy { IxbetixApi.getInstance().user }
    private val collections = mutableListOf<Collection>()

    companion object {
        private const val TYPE_WATCHLIST = 0
        private const val TYPE_SEPARATOR = 1
        private const val TYPE_COLLECTION = 2
        private const val TYPE_NEW = 3
    }

    /**
     * Row type depends only on position. Since itemCount is at least 3, positions 0 and 1 never
     * collide with the last row; with no collections the rows are watchlist, separator, create at
     * 0, 1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_WATCHLIST

            1 -> TYPE_SEPARATOR

            itemCount - 1 -> TYPE_NEW

            else -> TYPE_COLLECTION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_WATCHLIST -> ViewHolder(parent.inflate(R.layout.item_movie_collection_status))

            TYPE_SEPARATOR -> ViewHolder(parent.inflate(R.layout.view_section_divider))

            TYPE_NEW -> ViewHolder(parent.inflate(R.layout.view_create_collection))

            else -> ViewHolder(parent.inflate(R.layout.item_movie_collection_status))
        }
    }

    /**
     * Three fixed rows plus one per collection; e.g. 4 collections give 7 rows, collections at 2–5
     * and the create row at 6.
     */
    override fun getItemCount() = collections.size + 3

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        assert(holder.moviesCount != null)
        assert(holder.checkBox != null)

        if (getItemViewType(position) == TYPE_WATCHLIST) {
            holder.moviesCount?.text = user.watchListCount.toString()

            holder.checkBox?.text = holder.itemView.resources.getString(R.string.watchlist)

            // The listener is removed before isChecked is set, so binding a recycled holder does
            // not fire the previous row's listener and change counts or call the callback.
            holder.checkBox?.setOnCheckedChangeListener(null)

            holder.checkBox?.isChecked = isInUserWatchlist

            // The flag is flipped rather than set from isChecked; the count moves by one in the
            // checked direction.
            holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
                isInUserWatchlist = !isInUserWatchlist

                if (isChecked) {
                    user.watchListCount++
                } else {
                    user.watchListCount--
                }

                holder.moviesCount?.text = user.watchListCount.toString()

                callback.onWatchlistChecked(isChecked)
            }

        } else if (getItemViewType(position) == TYPE_COLLECTION) {
            // Collections start after the watchlist and separator rows
            val collection = collections[position - 2]

            holder.moviesCount?.text = collection.movieCount.toString()

            // A bold title marks collections that already contain the movie.
            if (collection.movieInCollection) {
                holder.checkBox?.setTypeface(holder.moviesCount?.typeface, Typeface.BOLD)
            } else {
                holder.checkBox?.setTypeface(holder.moviesCount?.typeface, Typeface.NORMAL)
            }

            holder.checkBox?.text = collection.title

            holder.checkBox?.setOnCheckedChangeListener(null)

            holder.checkBox?.isChecked = collection.movieInCollection

            // The collection is looked up by adapterPosition at click time, not by the bound
            // position, so the index tracks the row's current place.
            holder.checkBox?.setOnCheckedChangeListener { _, isChecked ->
                val collectionToCheck = collections[holder.adapterPosition - 2]

                collectionToCheck.movieInCollection = isChecked

                if (isChecked) {
                    collectionToCheck.movieCount++

                    holder.checkBox?.setTypeface(holder.moviesCount?.typeface, Typeface.BOLD)
                } else {
                    collectionToCheck.movieCount--

                    holder.checkBox?.setTypeface(holder.moviesCount?.typeface, Typeface.NORMAL)
                }

                holder.moviesCount?.text = collectionToCheck.movieCount.toString()

                // The adapter position is passed on so a failure can be routed back to
                // onCollectionCheckedFailed for the same row.
                callback.onCollectionChecked(isChecked, collectionToCheck.id, holder.adapterPosition)
            }
        }
    }

    fun clearCollections() {
        collections.clear()
    }

    fun addCollections(collections: List<Collection>) {
        this.collections.addAll(collections)
    }

    /**
     * Takes the state to restore and maps the adapter position to a list index by subtracting 2;
     * e.g. position 4 becomes collections[2]. Positions 0, 1 or past the list are ignored.
     */
    fun onCollectionCheckedFailed(movieInCollection: Boolean, position: Int) {
        val collectionsSize = collections.size
        val collectionPosition = position - 2

        if (collectionPosition >= 0 && collectionsSize > (collectionPosition)) {
            val collection = collections[collectionPosition]

            collection.movieInCollection = movieInCollection

            // Restoring to true adds back the one the toggle removed, and restoring to false
            // removes the one it added.
            if (movieInCollection) {
                collection.movieCount++
            } else {
                collection.movieCount--
            }

            notifyItemChanged(position)
        }
    }

    /**
     * Restores the watchlist flag and count the same way and rebinds row 0.
     */
    fun onWatchlistCheckedFailed(isInUserWatchlist: Boolean) {
        this.isInUserWatchlist = isInUserWatchlist

        if (isInUserWatchlist) {
            user.watchListCount++
        } else {
            user.watchListCount--
        }

        notifyItemChanged(0)
    }


    fun hasMovieInWatchlist() = isInUserWatchlist

    /**
     * True if at least one collection holds the movie; an empty list gives false.
     */
    fun hasMovieInCollection() = collections.any { it.movieInCollection }

    interface Callback2 {
        fun onCollectionChecked(movieInCollection: Boolean, collectionId: Int, adapterPosition: Int)
        fun onWatchlistChecked(isChecked: Boolean)
    }

    /**
     * One holder class serves every row type. Views absent from a layout stay null after
     * findViewById, so only the create row has a button to wire.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: AppCompatCheckBox? = null
        var moviesCount: TextView? = null
        var button: LinearLayout? = null

        init {
            bindViews()

            moviesCount?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getCompatDrawable(itemView.context, R.drawable.ic_movie_silvergrey_small),
                    null, null, null
            )

            // Creating a collection is signalled through the EventBus, not through Callback2.
            button?.setOnClickListener { EventBus.getDefault().post(NewCollectionEvent()) }
        }

        private fun bindViews() {
            checkBox = itemView.findViewById(R.id.checkbox_collection)
            moviesCount = itemView.findViewById(R.id.text_movies_count)
            button = itemView.findViewById(R.id.btn_create_collection)
        }
    }
}
