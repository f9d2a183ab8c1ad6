/*
 * Holds one platform row's views, looked up by id from the item view, and fills the logo and the
 * name from a VodPlatform.
 */
package com.ixbetix.user.settings.vod.ui

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.utils.ViewUtils2.bind

/**
 * One platform row: logo, name, the subscription box and the divider under it. The adapter sets
 * the box and the divider on bind.
 */
internal class PlatformViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val logo by bind<ImageView>(itemView, R.id.vod_platform_logo)
    val name by bind<TextView>(itemView, R.id.vod_platform_name)
    val checkbox by bind<CheckBox>(itemView, R.id.vod_platform_checkbox)
    val divider by bind<View>(itemView, R.id.vod_platform_divider)

    fun setPlatformInfo(platform: VodPlatform) {
        // The value 100 goes to the image builder as it is; the loaded logo is cropped to a circle
        // and cross-faded in.
        ImageLoader.with(itemView)
            .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(platform.id, 100))
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(logo)
        name.text = platform.name
    }
}
