/*
 * A profile section listing a user's celebrities in a horizontal row, with a header row showing a
 * label and count. An empty-state panel with its own title, caption and action button can replace
 * the header. setCelebrities and displayEmptyState each switch visibility between the header row
 * and the panel. The header row and the panel's button both post the same click event on the
 * default EventBus instead of opening a screen themselves.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import org.greenrobot.eventbus.EventBus

class UserCelebritiesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val celebritiesContainer by bind<RecyclerView>(R.id.user_celebrities_container)
    private val celebritiesText by bind<TextView>(R.id.user_celebrities_text)
    private val celebritiesCount by bind<TextView>(R.id.user_celebrities_count)
    private val celebritiesButton by bind<LinearLayout>(R.id.user_celebrities)

    private val emptyView by bind<LinearLayout>(R.id.user_celebrities_empty_view)
    private val emptyTitle by bind<TextView>(R.id.profile_empty_list_title)
    private val emptyCaption by bind<TextView>(R.id.profile_empty_list_caption)
    private val emptyViewButton by bind<Button>(R.id.profile_empty_list_action)

    private val celebrityRowAdapter: CelebrityListAdapter

    init {
        inflate(context, R.layout.view_user_celebrities, this)
        orientation = VERTICAL

        celebritiesContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Fixed size is off, so the row may resize as its content changes.
        celebritiesContainer.setHasFixedSize(false)

        val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.list_celebrity_horizontal_divider, context.theme)
        divider.setDrawable(dividerDrawable!!)

        celebritiesContainer.addItemDecoration(divider)
        celebrityRowAdapter = CelebrityListAdapter(false)
        celebritiesContainer.adapter = celebrityRowAdapter

        val drawable = getCompatDrawable(context, R.drawable.ic_heart_silvergrey_24dp)
        celebritiesText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

        // Both buttons post a CelebrityClickEvent with no celebrity, and whatever subscribes to
        // the default bus decides what happens next.
        celebritiesButton.setOnClickListener{
            EventBus.getDefault().post(CelebrityClickEvent(null))
        }
        emptyViewButton.setOnClickListener{
            EventBus.getDefault().post(CelebrityClickEvent(null))
        }
    }

    /**
     * Index 0 is the divider added in init, the only decoration this view adds.
     */
    override fun onDetachedFromWindow() {
        celebritiesContainer.adapter = null
        celebritiesContainer.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    /**
     * The count comes from user.celebritiesCount, not from the size of the list passed in, and
     * notifyDataSetChanged redraws every row.
     */
    fun setCelebrities(celebrities: List<Celebrity>, user: User, isMe: Boolean) {
        celebrityRowAdapter.addCelebrities(celebrities)
        celebrityRowAdapter.notifyDataSetChanged()

        // This undoes the GONE and VISIBLE set by displayEmptyState.
        celebritiesButton.visibility = VISIBLE
        emptyView.visibility = GONE

        celebritiesText.setText(if (isMe) R.string.all_celebrities_me else R.string.all_celebrities_other)
        celebritiesCount.text = user.celebritiesCount.toString()
    }

    /**
     * The adapter contents are left as they are; only the header is hidden and the panel is shown
     * and filled.
     */
    fun displayEmptyState() {
        val context = context
        val drawable = getCompatDrawable(context, R.drawable.ic_user_follow_16dp)
        emptyViewButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

        celebritiesButton.visibility = GONE
        emptyView.visibility = VISIBLE

        emptyTitle.setText(R.string.no_celebrities)
        emptyCaption.setText(R.string.empty_actors_caption)
        emptyViewButton.setText(R.string.find_celebrities)
    }
}
