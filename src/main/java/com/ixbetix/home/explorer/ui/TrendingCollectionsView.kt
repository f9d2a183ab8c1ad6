/*
 * Shows a horizontal strip of trending collections under two header links, one for the popular
 * list and one for the newest. The init block inflates the layout, sets the header icons and gives
 * the strip a divider. Tapping a link posts OpenCollectionListEvent on the default EventBus, so
 * navigation is left to subscribers. setCollections fills the strip and can be called again to
 * replace its contents.
 */
package com.ixbetix.home.explorer.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.activities.CollectionListActivity
import com.ixbetix.collections.adapters.CollectionRowAdapter
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.utils.ViewUtils2
import org.greenrobot.eventbus.EventBus

class TrendingCollectionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val trendingContainer: RecyclerView by ViewUtils2.bind(this, R.id.trending_collections_container)
    private val newestCollection: TextView by ViewUtils2.bind(this, R.id.newest_collections)
    private val popularCollections: TextView by ViewUtils2.bind(this, R.id.popular_collections)

    init {
        inflate(context, R.layout.view_trending_collections, this)
        // Children from the inflated layout are stacked vertically.
        orientation = VERTICAL

        val icCollectionsDrawable = ViewUtils2.getCompatDrawable(context, R.drawable.ic_collections_silvergrey_24dp)
        val icTrendingDrawable = ViewUtils2.getCompatDrawable(context, R.drawable.ic_trending_silvergrey_24dp)
        newestCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(icCollectionsDrawable, null, null, null)
        popularCollections.setCompoundDrawablesRelativeWithIntrinsicBounds(icTrendingDrawable, null, null, null)

        trendingContainer.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                // The non-null assertion makes a missing divider drawable fail when the view is
                // constructed.
                setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_collection_horizontal_divider, context.theme)!!)
            })
        }
        // The list id is TYPE_POPULAR for the popular link and TYPE_RECENT for the newest link.
        popularCollections.setOnClickListener {
            EventBus.getDefault().post(OpenCollectionListEvent(CollectionListActivity.TYPE_POPULAR))
        }
        newestCollection.setOnClickListener {
            EventBus.getDefault().post(OpenCollectionListEvent(CollectionListActivity.TYPE_RECENT))
        }
    }

    override fun onDetachedFromWindow() {
        // Only the adapter is dropped on detach; the divider decoration stays on the RecyclerView.
        // A later setCollections installs a fresh adapter.
        trendingContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun setCollections(collections: List<Collection>) {
        // Each call builds a new adapter, loads the whole list and notifies it before attaching
        // it, so earlier collections are not kept.
        trendingContainer.adapter = CollectionRowAdapter(true, 0).apply {
            addCollections(collections)
            notifyDataSetChanged()
        }
    }
}
