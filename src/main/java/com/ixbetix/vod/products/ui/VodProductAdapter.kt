/*
 * Binds a list of VOD products into RecyclerView rows, each showing a circular platform logo, the
 * joined audio languages, a quality badge and a subtext line. The single vodObject passed to the
 * constructor is shared by every row: its runtime type picks the subtext. A TvShow shows a season
 * count, a Season shows an episode count, and anything else falls back to a label based on the
 * product type. A row tap reaches the listener, with that same vodObject, only when the product
 * has a non-blank Android URL.
 */
package com.ixbetix.vod.products.ui

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodProduct
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate

/**
 * Rows map one-to-one to vodProducts by index.
 */
class VodProductAdapter(
    private val vodProducts: List<VodProduct>,
    private val vodObject: Parcelable,
    private val callback: OnVodProductLinkListener
) : RecyclerView.Adapter<VodProductAdapter.VodProductViewHolder>() {
    /**
     * Receives the tapped product along with the adapter-wide vodObject, unchanged.
     */
    interface OnVodProductLinkListener {
        fun onOpenVodProductLink(vodProduct: VodProduct, vodObject: Parcelable)
    }

    class VodProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView by itemView.bind(R.id.vod_product_logo)
        val audio: TextView by itemView.bind(R.id.vod_product_audio)
        val quality: TextView by itemView.bind(R.id.vod_product_quality)
        val subtext: TextView by itemView.bind(R.id.vod_product_subtext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodProductViewHolder {
        return VodProductViewHolder(parent.inflate(R.layout.list_item_row_vod_product))
    }

    override fun getItemCount(): Int = vodProducts.size

    override fun onBindViewHolder(holder: VodProductViewHolder, position: Int) {
        val vodProduct = vodProducts[position]

        // The logo is circle-cropped and cross-faded in, using the URL the API image builder
        // returns for the product's platform.
        ImageLoader.with(holder.itemView)
            .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodProduct.platformId, 100))
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.logo)

        // A null language list gives empty text, and ["en", "fr"] becomes "en/fr".
        holder.audio.text = (vodProduct.languages ?: listOf()).joinToString("/")

        // Holders are recycled, so every branch sets both background and text; the else branch
        // clears them so a reused row cannot keep an earlier product's badge.
        when (vodProduct.quality) {
            "4K" -> {
                holder.quality.setBackgroundResource(R.drawable.bg_vod_4k)
                holder.quality.text = "4K"
            }
            "HD" -> {
                holder.quality.setBackgroundResource(R.drawable.bg_vod_hd)
                holder.quality.text = "HD"
            }
            "SD" -> {
                holder.quality.setBackgroundResource(R.drawable.bg_vod_sd)
                holder.quality.text = "SD"
            }
            else -> {
                holder.quality.setBackgroundResource(0)
                holder.quality.text = ""
            }
        }

        // The count is passed twice, first to choose the plural form and then as the format
        // argument, so seasonCount 1 picks the singular string.
        if (vodObject is TvShow) {
            holder.subtext.text = holder.itemView.resources.getQuantityString(
                R.plurals.season_count,
                vodProduct.seasonCount,
                vodProduct.seasonCount
            )
        } else if (vodObject is Season) {
            holder.subtext.text = holder.itemView.resources.getQuantityString(
                R.plurals.episode_count,
                vodProduct.episodeCount,
                vodProduct.episodeCount
            )
        } else {
            // Type matching is exact and case-sensitive; any unlisted type, including null, shows
            // the location price string.
            when (vodProduct.type) {
                "SVOD" -> holder.subtext.setText(R.string.subscription)
                "EST" -> holder.subtext.text = holder.itemView.resources
                    .getString(R.string.est_price, vodProduct.price)
                "REPLAY" -> holder.subtext.setText(R.string.replay)
                else -> holder.subtext.text = holder.itemView.resources
                    .getString(R.string.location_price_full, vodProduct.price)
            }
        }

        // Rebinding replaces the listener, so the lambda always captures the product currently in
        // this row.
        holder.itemView.setOnClickListener {
            // Only products with an Android link can be opened
            if (vodProduct.androidUrl.isNullOrBlank()) return@setOnClickListener
            callback.onOpenVodProductLink(vodProduct, vodObject)
        }
    }
}
