/*
 * Inflates a row of two collection action buttons, gives each a top drawable, and turns taps into
 * EventBus events. The create button posts NewCollectionEvent as soon as the view is built. The
 * "more" button gets no listener until setListType is called, so tapping it before then does
 * nothing.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import org.greenrobot.eventbus.EventBus

class CollectionActionsView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val moreCollections: TextView by ViewUtils2.bind(this, R.id.action_more_collection)
    private val newCollection: TextView by ViewUtils2.bind(this, R.id.action_create_collection)

    init {
        inflate(context, R.layout.view_collection_actions, this)

        val seeMore = ViewUtils2.getCompatDrawable(context, R.drawable.ic_collections_silvergrey_40dp)
        val createNew = ViewUtils2.getCompatDrawable(context, R.drawable.ic_collection_add_grey_40dp)
        moreCollections.setCompoundDrawablesRelativeWithIntrinsicBounds(null, seeMore, null, null)
        newCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(null, createNew, null, null)
        newCollection.setOnClickListener { EventBus.getDefault().post(NewCollectionEvent()) }
    }

    /**
     * Each call replaces the previous listener on the "more" button. The given listType is
     * captured in the lambda and sent inside OpenCollectionListEvent.
     */
    fun setListType(listType: Int) {
        moreCollections.setOnClickListener { EventBus.getDefault().post(OpenCollectionListEvent(listType)) }
    }
}
