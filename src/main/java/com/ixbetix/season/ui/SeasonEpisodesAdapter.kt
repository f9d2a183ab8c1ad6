/*
 * Builds the list for one season: a single header row at adapter position 0, followed by one row
 * per episode taken from season.episodes. Position 0 binds the title, cover, season rating and,
 * once setVodProducts has stored a VodList, the streaming and VOD summary. Every position after
 * that maps to season.episodes[position - 1], so each index conversion here shifts by one. User
 * actions are not handled here; they are posted to the default EventBus as SeasonStub,
 * EpisodeArgs, EpisodeRatingEvent or ToggleEpisodeCheck events. The update methods change the
 * shared season object, and only updateEpisode notifies the adapter itself.
 */
package com.ixbetix.season.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.VerticalMovingStyle
import com.ixbetix.generic.utils.animateDrawableColor
import com.ixbetix.generic.utils.ViewUtils2.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.widgets.ScrollParallaxImageView
import com.ixbetix.season.stub.SeasonStub
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import org.greenrobot.eventbus.EventBus

/**
 * Adapter over a Season whose row 0 is the header and whose rows 1..n are episodes. Season and
 * vodList state is read fresh on every bind, so changes appear only when a row is bound again. The
 * api defaults to the shared IxbetixApi instance and is used to build image URLs.
 */
internal class SeasonEpisodesAdapter(
    val season: Season,
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the header views, bound lazily through bind, and formats the streaming subtitle from a
     * VodList.
     */
    class SeasonHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val seasonCover: ScrollParallaxImageView by bind(itemView, R.id.season_cover)
        val tvShowTitle: TextView by bind(itemView, R.id.season_tvs_title)
        val seasonRatingText: TextView by bind(itemView, R.id.season_rating_text)
        val seasonRatingBar: RatingBar by bind(itemView, R.id.season_rating_indicator)
        val seasonRatingCount: TextView by bind(itemView, R.id.season_rating_count)

        val seasonVodButton: View by bind(itemView, R.id.season_vod_button)
        val seasonVodInfo: TextView by bind(itemView, R.id.season_vod_info)
        private val seasonVodSubtext: TextView by bind(itemView, R.id.season_vod_subtext)
        private val seasonVodIcon: ImageView by bind(itemView, R.id.season_vod_icon)

        /**
         * The cover gets its parallax style once, when the holder is created, not on every bind.
         */
        init {
            seasonCover.setParallaxStyles(VerticalMovingStyle())
        }

        /**
         * Picks one of three subtitles. Use the generic text when no product is SVOD or REPLAY.
         * Use a platform-specific text and icon when exactly one product exists. Otherwise use a
         * comma-joined list of sources.
         */
        fun updateVodSubtext(vodList: VodList) {
            if ((vodList.products ?: emptyList()).count { it.type == "SVOD" || it.type == "REPLAY" } == 0) {
                seasonVodSubtext.setText(R.string.available_vod)
            } else if ((vodList.products ?: emptyList()).size == 1) {
                // single() is safe at this point because size was just checked to be 1.
                val vodProd = vodList.products.single()
                seasonVodSubtext.text = seasonVodSubtext.resources.getString(R.string.only_on_vod_platform, vodProd.platformName)

                // Sets start and end margins from px(itemView, 12.0) and writes the current top
                // and bottom margins back unchanged, then reassigns layoutParams so the change is
                // applied.
                val params = seasonVodIcon.layoutParams as ViewGroup.MarginLayoutParams
                val marginStart = px(itemView, 12.0)
                val marginEnd = px(itemView, 12.0)
                val topMargin = params.topMargin
                val bottomMargin = params.bottomMargin
                params.marginStart = marginStart
                params.topMargin = topMargin
                params.marginEnd = marginEnd
                params.bottomMargin = bottomMargin
                seasonVodIcon.layoutParams = params

                // The same size value is used both in the requested image URL and as the Glide
                // override, so the circle crop runs on the requested size.
                val size = px(itemView, 40.0)
                ImageLoader.with(itemView)
                    .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodProd.platformId, size))
                    .override(size)
                    .circleCrop()
                    .into(seasonVodIcon)

            } else {
                // Example: if hasMolotov() is true, the products are SVOD "A", SVOD "B" and REPLAY
                // "C", and hasVod() is true, the text becomes the fixed label, then ", A, B", then
                // ", VOD". REPLAY products are never listed by name.
                val sb = StringBuilder()
                if (vodList.hasMolotov()) {
                    sb.append("Molotov")
                }
                (vodList.products ?: emptyList())
                    .filter { it.type == "SVOD" }
                    .forEach { product ->
                        if (sb.isNotBlank()) {
                            sb.append(", ")
                        }
                        sb.append(product.platformName)
                    }
                if (vodList.hasVod()) {
                    if (sb.isNotBlank()) {
                        sb.append(", ")
                    }
                    sb.append("VOD")
                }
                seasonVodSubtext.text = sb
            }
        }
    }

    /**
     * Holds one episode row's views. episodeRoot is the view that setAnimation moves and
     * clearAnimation stops.
     */
    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val episodeCover: ImageView by bind(itemView, R.id.season_episode_cover)
        val episodeNumber: TextView by bind(itemView, R.id.season_episode_number)
        val episodeTitle: TextView by bind(itemView, R.id.season_episode_title)
        val episodeCheck: ImageView by bind(itemView, R.id.season_episode_check)
        val episodeUserRating: TextView by bind(itemView, R.id.season_episode_user_rating)
        val episodeRoot: ConstraintLayout by bind(itemView, R.id.season_episode_root)

        fun clearAnimation() {
            episodeRoot.clearAnimation()
        }
    }

    /**
     * These values must match what getItemViewType returns, which is 0 for the header and 1 for
     * episodes.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_EPISODE = 1
    }

    /**
     * Stays null until setVodProducts runs. While it is null, the header bind skips the whole VOD
     * section.
     */
    private var vodList: VodList? = null

    /**
     * Only position 0 is the header, and every other position is an episode row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        }
        return 1
    }

    /**
     * Any view type other than TYPE_HEADER inflates an episode row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            TYPE_HEADER -> SeasonHeaderViewHolder(parent.inflate(R.layout.list_item_season_header))
            else -> EpisodeViewHolder(parent.inflate(R.layout.list_item_season_episode))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        when {
            position == 0 -> {
                val vh = holder as SeasonHeaderViewHolder

                vh.tvShowTitle.text = StyledTextBuilder().apply {
                    appendStyle(season.tvShowTitle, context, R.style.SeasonHeader_Title)
                    appendLine()
                    appendStyle(
                        context.getString(R.string.tvs_season_number, season.seasonNumber),
                        context,
                        R.style.SeasonHeader_Number
                    )
                }

                // Requests the cover at screen width with a height of 1.2 times
                // px(holder.itemView, 300.0), truncated to Int. It is center-cropped first and
                // then given the gradient overlay before the cross-fade.
                ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getTvShowCoverUrl(getScreenWidth(context), season.cover))
                    .override(getScreenWidth(context), (px(holder.itemView, 300.0) * 1.2f).toInt())
                    .transform(
                        CenterCrop(),
                        ComplexGradientTransformation("SeasonHeaderCover()",
                            intArrayOf(
                                Color.parseColor("#14141a"),
                                Color.parseColor("#fc14141a"),
                                Color.parseColor("#ef14141a"),
                                Color.parseColor("#a014141a"),
                                Color.parseColor("#0014141a")),
                            floatArrayOf(0f, .15f, .3f, .65f, 1f),
                            0.5f,
                            0.7f, 0.0f)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(vh.seasonCover)

                // A seasonRating of exactly 0f counts as no rating. The texts are only filled in
                // when a rating exists.
                if (season.seasonRating != 0f) {
                    vh.seasonRatingText.text = season.seasonRating.toString()
                    vh.seasonRatingBar.rating = season.seasonRating
                    vh.seasonRatingCount.text = context.getString(R.string.post_nb_feelings, season.ratingTotal)
                }

                // Visibility is set on both paths because a recycled holder could still show views
                // left visible by an earlier bind.
                vh.seasonRatingText.visibility = if (season.seasonRating != 0f) View.VISIBLE else View.GONE
                vh.seasonRatingBar.visibility = if (season.seasonRating != 0f) View.VISIBLE else View.GONE
                vh.seasonRatingCount.visibility = if (season.seasonRating != 0f) View.VISIBLE else View.GONE

                vodList?.let { vod ->
                    vh.updateVodSubtext(vod)

                    // Counts the products that are neither SVOD nor REPLAY. For example, products
                    // SVOD, RENT and BUY give count 2, and both plural strings get 2.
                    val vodWatchProducts = vod.products.filter { it.type != "SVOD" && it.type != "REPLAY" }

                    // With no such products, the info text depends only on hasMolotov(): it shows
                    // a replay/free label, or otherwise a VOD-with-subscription label.
                    if (vodWatchProducts.isEmpty()) {
                        if (vod.hasMolotov()) {
                            vh.seasonVodInfo.text = StyledTextBuilder().apply {
                                appendBold(context.getString(R.string.in_replay))
                                appendLine()
                                append(context.getString(R.string.free))
                            }
                        } else {
                            vh.seasonVodInfo.text = StyledTextBuilder().apply {
                                appendBold(context.getString(R.string.in_vod_single))
                                appendLine()
                                append(context.getString(R.string.with_subscription))
                            }
                        }
                    } else {
                        val count = vodWatchProducts.size
                        vh.seasonVodInfo.text = StyledTextBuilder().apply {
                            appendBold(context.resources.getQuantityString(R.plurals.offer_count, count, count))
                            appendLine()
                            append(context.resources.getQuantityString(R.plurals.available, count, count))
                        }
                    }

                    vh.seasonVodButton.visibility = View.VISIBLE
                    vh.seasonVodInfo.visibility = View.VISIBLE

                    // The button and the info text post the same SeasonStub event.
                    vh.seasonVodButton.setOnClickListener { EventBus.getDefault().post(SeasonStub()) }
                    vh.seasonVodInfo.setOnClickListener { EventBus.getDefault().post(SeasonStub()) }
                }

            }

            else -> {
                // Shifts by one to skip the header. For example, position 3 shows
                // season.episodes[2].
                val episode = season.episodes[position - 1]

                val vh = holder as EpisodeViewHolder

                vh.episodeNumber.text = context.getString(R.string.episode_number, episode.episodeNumber)
                vh.episodeTitle.text = episode.title

                val episodeCoverWidth = context.resources.getDimensionPixelSize(R.dimen.seasonEpisodeCoverWidth)
                ImageLoader.with(context)
                    .load(ixbetixApi.imageBuilder.getEpisodeThumbnailUrl(episodeCoverWidth, episode.thumbnail))
                    .placeholder(R.drawable.default_rounded_poster_white)
                    .error(R.drawable.default_rounded_poster_white)
                    .transform(CenterCrop(), RoundedCorners(px(vh.episodeCover, 4.0)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(vh.episodeCover)

                // States are checked in order: coming soon hides both views; a nonzero user rating
                // shows the rating; otherwise the check icon shows, filled if the episode is
                // checked and grey if not.
                if (episode.isComingSoon) {
                    vh.episodeUserRating.visibility = View.GONE
                    vh.episodeCheck.visibility = View.GONE
                } else if (episode.userRating != 0f) {
                    vh.episodeUserRating.visibility = View.VISIBLE
                    vh.episodeCheck.visibility = View.GONE
                    vh.episodeUserRating.text = episode.userRating.toString()
                } else if (episode.isEpisodeChecked()) {
                    vh.episodeUserRating.visibility = View.GONE
                    vh.episodeCheck.visibility = View.VISIBLE
                    vh.episodeCheck.setImageResource(R.drawable.ic_subscribed_white)
                } else {
                    vh.episodeUserRating.visibility = View.GONE
                    vh.episodeCheck.visibility = View.VISIBLE
                    vh.episodeCheck.setImageResource(R.drawable.ic_check_episode_grey)
                }

                // Rows animate in only the first time they reach a new highest position. See
                // setAnimation.
                setAnimation(vh.episodeRoot, position)

                holder.itemView.setBackgroundResource(R.drawable.selectable_background_ixbetix)
                holder.itemView.setOnClickListener { EventBus.getDefault().post(EpisodeArgs(episode)) }

                // On a checked episode, a tap opens rating with the current userRating. On an
                // unchecked one, the tap marks the local Episode as checked, animates the icon
                // colour from grey to blue, and then posts the toggle event.
                vh.episodeCheck.setOnClickListener {
                    if (episode.isEpisodeChecked()) {
                        EventBus.getDefault().post(EpisodeRatingEvent(episode, episode.userRating))
                    } else {
                        episode.check(true)
                        vh.episodeCheck.apply {
                            animateDrawableColor(
                                ContextCompat.getColor(context, R.color.silverDarkGrey),
                                ContextCompat.getColor(context, R.color.dodgerBlue)
                            )
                        }
                        EventBus.getDefault().post(ToggleEpisodeCheck(episode, false))
                    }
                }

                vh.episodeUserRating.setOnClickListener {
                    EventBus.getDefault().post(EpisodeRatingEvent(episode, episode.userRating))
                }
            }
        }
    }

    /**
     * Stops any pending view animation on an episode row when it leaves the window. The header has
     * nothing to clear.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is EpisodeViewHolder) {
            holder.clearAnimation()
        }
    }

    /**
     * One header row plus the episodes. An empty or null episode list still yields 1, so only the
     * header shows.
     */
    override fun getItemCount() = 1 + season.episodes.orEmpty().size

    /**
     * Here is the key method to apply the animation
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // Example: after positions 1 to 5 have been bound, lastPosition is 5. Binding 6 animates
        // and moves it to 6, while rebinding 3 just resets alpha and offset. So each row slides in
        // only once as the user scrolls forward.
        viewToAnimate.apply {
            if (position > lastPosition) {
                // Starts the view invisible and offset downward by px(this, 80.0), then animates
                // it back to full opacity and zero offset over 300 ms after a 50 ms delay.
                alpha = 0.0f
                translationY = px(this, 80.0).toFloat()

                animate()
                    .alpha(1.0f)
                    .translationY(0.0f)
                    .setDuration(300)
                    .setStartDelay(50L)
                    .setInterpolator(DecelerateInterpolator())
                    .withLayer()
                    .withEndAction {
                        // The end action sets the final values explicitly, so the row ends fully
                        // visible and in place.
                        alpha = 1.0f
                        translationY = 0.0f
                    }

                lastPosition = position
            } else {
                // Recycled views may carry a partial alpha or offset from an earlier animation, so
                // rows that do not animate are reset here.
                alpha = 1.0f
                translationY = 0.0f
            }
        }
    }

    /**
     * The highest episode position animated so far. It only grows, and -1 means none yet.
     */
    private var lastPosition = -1

    fun updateEpisode(episode: Episode) {
        // Puts the given episode at the position of the stored one with the same id
        season.episodes.find { it.id == episode.id }?.let { oldEpisode ->
            val index = season.episodes.indexOf(oldEpisode)
            // The first episode with a matching id is replaced. If no id matches, nothing changes
            // and no notification is sent.
            season.episodes[index] = episode
            // The index is shifted by one because the header holds adapter position 0.
            notifyItemChanged(index + 1)
        }
    }

    fun updateEpisodes(episodes: List<Episode>) {
        // Replaces the list that getItemCount and the episode bind read. No notify call is made
        // here.
        season.episodes = episodes
    }

    fun updateSeasonRating(rating: Float) {
        // Stores the rating on the season and does not notify the adapter.
        season.userRating = rating
    }

    /**
     * The stored list is read only when the header is bound. This method does not notify the
     * adapter.
     */
    fun setVodProducts(vodList: VodList) {
        this.vodList = vodList
    }
}
