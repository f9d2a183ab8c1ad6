/*
 * Shows a settings list with a section header at position 0, one row per platform at positions 1
 * to platforms.size, and a filters row at the end. Ticking a platform's checkbox writes the new
 * state into the shared platforms list and hands that platform to the callback. updatePlatform
 * flips a platform by id and redraws its row. addPlatforms appends without any notify call.
 */
package com.ixbetix.user.settings.vod.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.utils.inflate

internal class VodPlatformAdapter(private val platforms: MutableList<VodPlatform> = mutableListOf(), private val callback: PlatformCheckListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_SECTION = 100
        private const val TYPE_PLATFORM = 101
        private const val TYPE_PREFERENCE = 102
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_SECTION -> SectionViewHolder(parent.inflate(R.layout.list_item_vod_settings_section))
        TYPE_PLATFORM -> PlatformViewHolder(parent.inflate(R.layout.list_item_vod_platform))
        else -> FiltersViewHolder(parent.inflate(R.layout.list_item_vod_settings))
    }

    /**
     * With 3 platforms, position 0 is the header, 1 to 3 are platforms and 4 is the filters row.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_SECTION
        in 1..platforms.size -> TYPE_PLATFORM
        else -> TYPE_PREFERENCE
    }

    /**
     * One extra row for the header and one for the filters row, so an empty list still shows 2
     * rows.
     */
    override fun getItemCount(): Int = platforms.size + 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> (holder as SectionViewHolder).section.setText(R.string.vod_settings_subscriptions)
            // Position 0 is matched above, so only the last position reaches this branch.
            !in 1..platforms.size -> (holder as FiltersViewHolder).buildFilters()
            else -> {
                val platform = platforms[position - 1]
                val platformHolder = holder as PlatformViewHolder
                platformHolder.setPlatformInfo(platform)
                // Only the last platform row, where position equals platforms.size, gets a
                // transparent divider, so no line sits above the filters row.
                platformHolder.divider
                        .setBackgroundResource(
                                if (position == platforms.size) R.color.transparent
                                else R.color.divider
                        )
                // The old listener is removed first so that restoring the checked state on a
                // recycled row does not report a change the user never made.
                platformHolder.checkbox.setOnCheckedChangeListener(null)
                platformHolder.checkbox.isChecked = platform.userSubscribed
                platformHolder.checkbox
                        .setOnCheckedChangeListener { buttonView, isChecked ->
                            platforms[platformHolder.adapterPosition - 1].userSubscribed = isChecked
                            callback.onVodPlatformCheckChange(platforms[platformHolder.adapterPosition - 1])
                        }
            }
        }
    }

    fun addPlatforms(platforms: List<VodPlatform>) {
        this.platforms.addAll(platforms)
    }

    /**
     * Flips the stored state instead of setting it; an unknown id changes nothing.
     */
    fun updatePlatform(id: Int) {
        val platform = platforms.find { it.id == id }
        if (platform != null) {
            platform.userSubscribed = !platform.userSubscribed
            // Platform rows come after the section header, hence the offset of one
            notifyItemChanged(platforms.indexOf(platform) + 1)
        }
    }

    /**
     * Returns true as soon as any platform is subscribed, and false for an empty list.
     */
    fun areAllSubscribed(): Boolean {
        return platforms.filter { it.userSubscribed }.isNotEmpty()
    }

    /**
     * Called after the list entry already holds the new checked state.
     */
    interface PlatformCheckListener {
        fun onVodPlatformCheckChange(vodPlatform: VodPlatform)
    }
}
