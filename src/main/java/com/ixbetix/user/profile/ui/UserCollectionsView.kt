/*
 * Builds a profile section that shows a user's collections in a horizontal list, or an empty state
 * in its place. The constructor inflates the layout, sets up the RecyclerView with a horizontal
 * layout manager and a divider, and wires the buttons to post events on the default EventBus
 * instead of navigating directly. Callers then pick one of two states: setUserCollections installs
 * a fresh adapter and shows the list views, while displayEmptyState hides them. hasCollections
 * reads whichever adapter is installed, and onDetachedFromWindow clears that adapter and the
 * divider.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.activities.CollectionListActivity
import com.ixbetix.collections.adapters.CollectionRowAdapter
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import org.greenrobot.eventbus.EventBus

/**
 * Profile section showing a user's collections
 */
class UserCollectionsView : LinearLayout {

    private val userCollectionsContainer: RecyclerView by bind(R.id.user_collections_container)
    private val section by bind<TextView>(R.id.user_collections_section)
    private val userCollectionCount by bind<TextView>(R.id.user_collections_count)
    private val userCollectionText by bind<TextView>(R.id.user_collections_text)
    private val userCollectionLikedText by bind<TextView>(R.id.user_collections_liked_text)
    private val userCollectionLikedCount by bind<TextView>(R.id.user_collections_liked_count)
    private val userCollectionLikedButton by bind<View>(R.id.user_collections_liked)
    private val userCollectionsButton by bind<View>(R.id.user_collections)
    private val createCollection by bind<View>(R.id.btn_create_collection)
    private val emptyView by bind<View>(R.id.user_collections_empty_view)
    private val emptyViewButton by bind<Button>(R.id.profile_empty_list_action)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Adds the view_user_collections children to this layout; the bound views below refer to
        // ids in that layout, so this step comes before any of them are configured.
        inflate(context, R.layout.view_user_collections, this)

        orientation = LinearLayout.VERTICAL

        userCollectionsContainer.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Tells RecyclerView that item changes do not change its own size, so it can skip a layout
        // pass on adapter updates.
        userCollectionsContainer.setHasFixedSize(true)

        userCollectionsContainer.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                // The !! throws at construction if this drawable resolves to null.
                setDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.list_collection_horizontal_divider,
                        context.theme
                    )!!
                )
            })

        // compound drawables for the collection labels and the empty-state button
        val icFolder =
            context.getCompatDrawable(R.drawable.ic_collections_silvergrey_24dp)
        val icPlus =
            context.getCompatDrawable(R.drawable.ic_collection_add_white_16dp)
        // The relative variant puts the folder icon on the start side, so it moves to the right in
        // right-to-left layouts.
        userCollectionText.setCompoundDrawablesRelativeWithIntrinsicBounds(icFolder, null, null, null)
        userCollectionLikedText.setCompoundDrawablesRelativeWithIntrinsicBounds(icFolder, null, null, null)
        emptyViewButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icPlus, null, null, null)

        userCollectionsButton.setOnClickListener {
            EventBus.getDefault().post(
                OpenCollectionListEvent(CollectionListActivity.TYPE_USER)
            )
        }
        // This and the empty-state button post the same event, so both start collection creation
        // through the same subscriber.
        createCollection.setOnClickListener {
            EventBus.getDefault().post(NewCollectionEvent())
        }
        emptyViewButton.setOnClickListener {
            EventBus.getDefault().post(NewCollectionEvent())
        }
    }

    override fun onDetachedFromWindow() {
        userCollectionsContainer.adapter = null
        // Index 0 is the divider that the constructor adds, the only decoration added in this
        // class.
        userCollectionsContainer.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    fun setUserCollections(
        user: User,
        isMine: Boolean,
        collections: List<Collection>
    ) {
        userCollectionsContainer.let {
            // A new adapter replaces any previous one on each call, so the list holds only the
            // collections from the latest call.
            it.adapter = CollectionRowAdapter(false, -1)
                .also { ad ->
                    ad.disableElevation()
                    ad.addCollections(collections)
                    ad.notifyDataSetChanged()
                }
        }
        // isMine chooses between the own-profile and other-profile strings for all three labels.
        section.setText(
            if (isMine) {
                R.string.my_collections
            } else {
                R.string.other_collections
            }
        )
        userCollectionText.setText(
            if (isMine) {
                R.string.all_collections_me
            } else {
                R.string.all_collections_other
            }
        )
        userCollectionLikedText.setText(
            if (isMine) {
                R.string.all_collections_liked_me
            } else {
                R.string.all_collections_liked_other
            }
        )
        // Both counts come from the User fields, not from collections.size, so they can differ
        // from the number of items listed.
        userCollectionCount.text = user.collectionsCount.toString()
        userCollectionLikedCount.text = user.collectionsLikedCount.toString()

        // Creating a collection is offered only on the user's own profile.
        createCollection.visibility = if (isMine) View.VISIBLE else View.GONE
        userCollectionsButton.visibility = View.VISIBLE
        userCollectionsContainer.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        // Each call installs a new listener bound to this user, replacing the previous one.
        userCollectionLikedButton.setOnClickListener(LikedCountClickListener(user))
    }

    fun displayEmptyState(user: User?) {
        // With a null user the liked count shows "0"; the liked-collections button is left as it
        // was, so it stays usable in the empty state.
        userCollectionLikedCount.text = user?.collectionsLikedCount?.toString() ?: "0"
        createCollection.visibility = View.GONE
        userCollectionsButton.visibility = View.GONE
        userCollectionsContainer.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    fun hasCollections(): Boolean {
        // With no adapter, either before setUserCollections or after detaching, this counts as
        // zero items and returns false.
        return (userCollectionsContainer.adapter?.itemCount ?: 0) != 0
    }

    // only send event if there are any liked collections
    internal class LikedCountClickListener(private val user: User) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reads the count from the captured user: with a count of 0 a tap does nothing, and
            // with 3 it posts a TYPE_RATED list event.
            if (user.collectionsLikedCount > 0) {
                EventBus.getDefault().post(
                    OpenCollectionListEvent(CollectionListActivity.TYPE_RATED)
                )
            }
        }
    }
}
