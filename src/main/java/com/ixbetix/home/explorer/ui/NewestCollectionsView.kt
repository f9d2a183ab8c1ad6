/*
 * Shows the newest collections as a horizontal list, followed by links to all collections, to the
 * user's collections and to collection creation. All three actions only post events on the default
 * EventBus. The constructor inflates the layout and configures the list once, with a horizontal
 * layout manager and a custom divider. setCollections installs a new adapter on each call.
 * onDetachedFromWindow takes the adapter and the divider off the list again.
 */
package com.ixbetix.home.explorer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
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
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import org.greenrobot.eventbus.EventBus

class NewestCollectionsView : LinearLayout {

    private val newestContainer: RecyclerView by bind(R.id.newest_collections_container)
    private val allCollections: TextView by bind(R.id.all_collections)
    private val userCollections: TextView by bind(R.id.my_collections)
    private val createCollectionBtn: View by bind(R.id.btn_create_collection)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_newest_collections, this)
        orientation = VERTICAL

        // One drawable instance is used as the start icon of both text views.
        val drawableIcon = getCompatDrawable(context, R.drawable.ic_collections_silvergrey_24dp)
        allCollections.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableIcon, null, null, null)
        userCollections.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableIcon, null, null, null)

        newestContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // This tells the RecyclerView that its own size does not change with the adapter's
        // contents.
        newestContainer.setHasFixedSize(true)

        val divider =
            DividerItemDecoration(
                context,
                LinearLayoutManager.HORIZONTAL
            )
        val drawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.list_collection_horizontal_divider,
            context.theme
        )
        // The !! throws during construction if the divider drawable cannot be resolved.
        divider.setDrawable(drawable!!)
        newestContainer.addItemDecoration(divider)

        allCollections.setOnClickListener { EventBus.getDefault().post(OpenCollectionListEvent(CollectionListActivity.TYPE_RECENT)) }
        userCollections.setOnClickListener { EventBus.getDefault().post(OpenCollectionListEvent(CollectionListActivity.TYPE_USER)) }
        createCollectionBtn.setOnClickListener { EventBus.getDefault().post(NewCollectionEvent()) }
    }

    override fun onDetachedFromWindow() {
        newestContainer.adapter = null
        // Index 0 is the divider added in the constructor, the only decoration this class adds.
        newestContainer.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    /**
     * Each call builds a new adapter and drops the previous one, so the list shows exactly the
     * given collections rather than adding them to earlier ones.
     */
    fun setCollections(collections: List<Collection>) {
        newestContainer.adapter = CollectionRowAdapter(true, 1).apply {
            addCollections(collections)
            notifyDataSetChanged()
        }
    }
}
