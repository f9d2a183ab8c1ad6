/*
 * Fills a custom ConstraintLayout header for one episode with its number, title, rating, a
 * gradient-shaded cover and an optional VOD call-to-action. setHeader binds the Episode fields and
 * starts the cover load, while setVodInfo, or hideVodInfo when there is nothing to offer,
 * separately controls the VOD button and info text. setVodInfo summarizes the VodList twice: once
 * as a price line, and once through updateVodSubtext as a platform subtitle. Both of its click
 * targets route to openVodProducts. That method either hands off directly to one product's app or
 * page, or opens the product list screen, and logs an analytics event through the application
 * object after a launch.
 */
package com.ixbetix.episode.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils2.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.vod.products.ui.VodProductsActivity

/**
 * The three constructor overloads, for XML or code, all end in the same init block.
 */
class EpisodeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each child view is looked up through bind by an id from view_episode_header, which init
     * inflates into this view.
     */
    private val episodeCover: ImageView
            by bind(this, R.id.episode_header_cover)
    private val episodeNumber: TextView
            by bind(this, R.id.episode_header_number)
    private val episodeTitle: TextView
            by bind(this, R.id.episode_header_title)
    private val episodeRatingText: TextView
            by bind(this, R.id.episode_rating_text)
    private val episodeRatingBar: RatingBar
            by bind(this, R.id.episode_rating_indicator)
    private val episodeRatingCount: TextView
            by bind(this, R.id.episode_rating_count)
    private val episodeVodButton: View
            by bind(this, R.id.episode_vod_button)
    private val episodeVodSubtext: TextView
            by bind(this, R.id.episode_vod_subtext)
    private val episodeVodInfo: TextView
            by bind(this, R.id.episode_vod_info)
    private val episodeVodIcon: ImageView
            by bind(this, R.id.episode_vod_icon)

    init {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        inflate(context, R.layout.view_episode_header, this)
    }

    /**
     * Can be called again for a new episode, since every field it touches is overwritten, rating
     * visibility included.
     */
    fun setHeader(episode: Episode) {
        episodeNumber.text = context.getString(R.string.episode_number, episode.episodeNumber)
        episodeTitle.text = episode.title

        // A rating of exactly 0f counts as no rating. INVISIBLE, not GONE, keeps the space of the
        // three rating views so the layout around them does not shift.
        if (episode.episodeRating != 0f) {
            episodeRatingText.text = episode.episodeRating.toString()
            episodeRatingBar.rating = episode.episodeRating
            episodeRatingCount.text = context.getString(
                R.string.post_nb_feelings,
                episode.ratingTotal
            )

            episodeRatingText.visibility = View.VISIBLE
            episodeRatingBar.visibility = View.VISIBLE
            episodeRatingCount.visibility = View.VISIBLE
        } else {
            episodeRatingText.visibility = View.INVISIBLE
            episodeRatingBar.visibility = View.INVISIBLE
            episodeRatingCount.visibility = View.INVISIBLE
        }

        // 400 is passed to getEpisodeThumbnailUrl, and the image is center-cropped, then overlaid
        // by ComplexGradientTransformation with three color stops at 0, 0.2 and 1. The same
        // default cover shows while loading and on failure.
        ImageLoader.with(context)
            .load(IxbetixApi.getInstance().imageBuilder
                .getEpisodeThumbnailUrl(400, episode.thumbnail))
            .placeholder(R.drawable.default_cover)
            .error(R.drawable.default_cover)
            .transform(
                CenterCrop(),
                ComplexGradientTransformation("episodeHeaderCover()",
                    intArrayOf(Color.parseColor("#14141a"),
                        Color.parseColor("#e614141a"),
                        Color.parseColor("#8014141a")),
                    floatArrayOf(0f, 0.2f, 1f), 0.5f, 1f, 0f))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(episodeCover)
    }

    fun setVodInfo(vodList: VodList, episode: Episode) {
        // A fresh LayoutTransition with CHANGING enabled animates the size changes caused when the
        // VOD views below become visible.
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        updateVodSubtext(vodList)

        // Takes the cheapest SVOD or REPLAY product, or 0f when none match. Example: an SVOD at
        // 4.99 and a REPLAY at 0 give 0f, so the free or subscription wording is used instead of a
        // price.
        val price = vodList.products
            .asSequence()
            .filter(SvodOrReplayFilter)
            .minByOrNull { it.price }
            ?.price ?: 0f

        // Zero covers both free products and the no-match case; hasMolotov then picks the
        // replay-free wording, otherwise the subscription wording.
        if (price == 0f) {
            if (vodList.hasMolotov()) {
                episodeVodInfo.text = StyledTextBuilder().apply {
                    appendBold(context.getString(R.string.in_replay))
                    appendLine()
                    append(context.getString(R.string.free))
                }
            } else {
                episodeVodInfo.text = StyledTextBuilder().apply {
                    appendBold(context.getString(R.string.in_vod_single))
                    appendLine()
                    append(context.getString(R.string.with_subscription))
                }
            }
        } else {
            episodeVodInfo.text = StyledTextBuilder().apply {
                appendBold(context.getString(R.string.in_vod))
                appendLine()
                append(context.getString(R.string.vod_from_with_price, price))
            }
        }

        episodeVodButton.visibility = View.VISIBLE
        episodeVodInfo.visibility = View.VISIBLE

        // Both views share one handler, so tapping either starts the same flow.
        episodeVodButton.setOnClickListener { openVodProducts(vodList, episode) }
        episodeVodInfo.setOnClickListener { openVodProducts(vodList, episode) }
    }

    fun hideVodInfo() {
        // GONE removes the views' space, unlike the INVISIBLE used for the rating views.
        episodeVodButton.visibility = View.GONE
        episodeVodInfo.visibility = View.GONE
    }

    private fun updateVodSubtext(vodList: VodList) {
        // Counts only SVOD and REPLAY products, and a null product list counts as zero.
        val nbProducts = (vodList.products ?: emptyList())
            .count { it.type == "SVOD" || it.type == "REPLAY" }

        if (nbProducts == 0) {
            episodeVodSubtext.setText(R.string.available_vod)
        } else {
            // This branch checks the full list size, not the SVOD/REPLAY count. It names the
            // single product's platform and loads its icon circle-cropped at px(40.0) with
            // px(12.0) side margins.
            if ((vodList.products ?: emptyList()).size == 1) {
                val product = vodList.products.first()
                episodeVodSubtext.text = resources.getString(
                    R.string.only_on_vod_platform,
                    product.platformName
                )

                episodeVodIcon.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginStart = px(12.0)
                    marginEnd = px(12.0)
                }

                val iconSize = px(40.0)

                ImageLoader.with(this)
                    .load(IxbetixApi.getInstance().imageBuilder
                        .getVodPlatformImageUrl(product.platformId, iconSize))
                    .override(iconSize)
                    .circleCrop()
                    .into(episodeVodIcon)
            } else {
                // Builds a comma-separated list: the hasMolotov label first, then each SVOD
                // platformName, then VOD when hasVod is true. The isBlank checks stop a leading
                // comma. Example: SVOD products A and B plus hasVod give "A, B, VOD".
                val text = StringBuilder()
                if (vodList.hasMolotov()) {
                    text.append("Molotov")
                }
                    vodList.products?.filter { it.type == "SVOD" }?.forEach {
                        if (!text.isBlank()) {
                            text.append(", ")
                        }
                        text.append(it.platformName)
                    }
                if (vodList.hasVod()) {
                    if (!text.isBlank()) {
                        text.append(", ")
                    }
                    text.append("VOD")
                }
                episodeVodSubtext.text = text
            }
        }
    }

    private fun openVodProducts(vodList: VodList, episode: Episode) {
        // Analytics value: tvShowId 12, seasonId 3 and id 45 give "12-3-45". Direct launches
        // append the product's analyticValue to it.
        val value = "${episode.tvShowId}-${episode.seasonId}-${episode.id}"
        val category = context.getString(R.string.event_cat_vod)

        // The direct launch happens only for exactly one product with hasVod false; everything
        // else opens VodProductsActivity.
        if (vodList.products?.size == 1 && !vodList.hasVod()) {
            val product = vodList.products.first()

            try {
                // A blank androidUrl launches and tracks nothing.
                if (!product.androidUrl.isNullOrBlank()) {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            // For isNetflix products the intent is made explicit to that app's
                            // launch activity in a new task. If it cannot start, startActivity
                            // throws, skipping the tracking, and the catch below takes over.
                            if (product.isNetflix) {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                setClassName(
                                    "com.netflix.mediaclient",
                                    "com.netflix.mediaclient.ui.launch.UIWebViewActivity"
                                )
                            }
                            data = product.androidUrl?.let { Uri.parse(it) }
                        }
                    )

                    (context.applicationContext as IxbetixApp).trackEvent(
                        category,
                        resources.getString(
                            R.string.event_action_vod_watch_episode_with,
                            product.platformName
                        ),
                        "$value-${product.analyticValue}"
                    )
                }
            } catch (e: Exception) {
                // The Netflix app could not be opened: fall back to its web URL
                if (product.isNetflix && product.webUrl.isNotBlank()) {
                    // Only isNetflix products with a non-blank webUrl get this fallback; other
                    // failures end with no launch and no tracking.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(product.webUrl)
                        }
                    )

                    (context.applicationContext as IxbetixApp).trackEvent(
                        category,
                        resources.getString(
                            R.string.event_action_vod_watch_episode_with,
                            product.platformName
                        ),
                        "$value-${product.analyticValue}"
                    )
                }
            }
        } else {
            // The list screen receives the whole episode, and its event is tracked with the plain
            // value and no platform suffix.
            context.startActivity(VodProductsActivity.newIntent(context, episode))

            (context.applicationContext as IxbetixApp)
                .trackEvent(
                    category,
                    resources.getString(R.string.event_action_vod_watch_episode),
                    value
                )
        }
    }
}
