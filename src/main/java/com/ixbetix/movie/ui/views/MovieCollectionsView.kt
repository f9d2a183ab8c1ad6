/*
 * Shows a list of collections as a horizontally scrolling RecyclerView with a drawable divider
 * between items. Every call to setCollections puts in a new CollectionRowAdapter, and detaching
 * from the window removes the adapter again.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.adapters.CollectionRowAdapter
import com.ixbetix.generic.utils.bind

class MovieCollectionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleRes) {

    private val movieCollections by bind<RecyclerView>(R.id.movie_collections_container)

    init {
        inflate(context, R.layout.view_movie_collections, this)
        orientation = VERTICAL

        // HORIZONTAL matches the layout manager's orientation below, so the divider drawable is
        // placed between side-by-side items.
        val dividerItemDecoration = DividerItemDecoration(context, HORIZONTAL)
        // The !! throws if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_collection_horizontal_divider, null)!!)

        movieCollections.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change.
        movieCollections.setHasFixedSize(true)
        movieCollections.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Removing the adapter lets the RecyclerView release its item views; once it is attached
     * again, the list stays empty until setCollections is called.
     */
    override fun onDetachedFromWindow() {
        movieCollections.adapter = null
        super.onDetachedFromWindow()
    }

    fun setCollections(collections: List<Collection>) {
        // A new adapter on every call replaces the earlier collections instead of adding to them.
        val adapter = CollectionRowAdapter(false, -1)
        adapter.addCollections(collections)
        adapter.notifyDataSetChanged()
        movieCollections.adapter = adapter
    }
}
