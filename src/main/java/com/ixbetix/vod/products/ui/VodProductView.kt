/*
 * Shows one VOD product as a self-contained card, using the same logo, language, quality and
 * subtext rules as the list adapter, plus the platform name. Construction inflates the card layout
 * into this view and sets its background, bottom padding and elevation. setVodProduct then fills
 * the child views from a product and the shared vodObject. It attaches no click handling.
 */
package com.ixbetix.vod.products.ui

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodProduct
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px

class VodProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * These children come from view_vod_product, which init inflates directly into this layout.
     */
    private val logo: ImageView by bind(R.id.vod_product_logo)
    private val platformName: TextView by bind(R.id.vod_product_platform_name)
    private val audio: TextView by bind(R.id.vod_product_audio)
    private val quality: TextView by bind(R.id.vod_product_quality)
    private val subtext: TextView by bind(R.id.vod_product_subtext)

    init {
        inflate(context, R.layout.view_vod_product, this)
        setBackgroundResource(R.drawable.bg_row_vod_product)
        val padding = px(14.0)
        // Only the bottom padding changes; start, top and end keep whatever the background or XML
        // attributes already set.
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, padding)
        elevation = px(1.0).toFloat()
    }

    fun setVodProduct(vodProduct: VodProduct, vodObject: Parcelable) {
        ImageLoader.with(this)
            .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodProduct.platformId, 100))
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(logo)

        platformName.text = vodProduct.platformName

        audio.text = (vodProduct.languages ?: listOf()).joinToString("/")

        // With no else branch, an unlisted quality leaves the badge exactly as the layout or an
        // earlier call left it.
        when (vodProduct.quality) {
            "4K" -> {
                quality.setBackgroundResource(R.drawable.bg_vod_4k)
                quality.text = "4K"
            }
            "HD" -> {
                quality.setBackgroundResource(R.drawable.bg_vod_hd)
                quality.text = "HD"
            }
            "SD" -> {
                quality.setBackgroundResource(R.drawable.bg_vod_sd)
                quality.text = "SD"
            }
        }

        // The subtext depends on vodObject's type: a TvShow shows the season count and a Season
        // the episode count. Any other object uses the product type, where "SVOD" and "REPLAY"
        // show fixed strings and "EST" or any other type shows a price string.
        if (vodObject is TvShow) {
            subtext.text = resources.getQuantityString(
                R.plurals.season_count,
                vodProduct.seasonCount,
                vodProduct.seasonCount
            )
        } else if (vodObject is Season) {
            subtext.text = resources.getQuantityString(
                R.plurals.episode_count,
                vodProduct.episodeCount,
                vodProduct.episodeCount
            )
        } else {
            when (vodProduct.type) {
                "SVOD" -> subtext.setText(R.string.subscription)
                "EST" -> subtext.text = resources
                    .getString(R.string.est_price, vodProduct.price)
                "REPLAY" -> subtext.setText(R.string.replay)
                else -> subtext.text = resources
                    .getString(R.string.location_price_full, vodProduct.price)
            }
        }
    }
}
