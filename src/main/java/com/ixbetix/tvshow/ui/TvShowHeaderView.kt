/*
 * Fills a show's detail header with a full-screen-height poster behind a gradient, the title, a
 * rating block, a line of genre, season count and actors, and two action buttons. The header has
 * two modes, and the visibility of vodInfo serves as the flag between them. setTvShow resets
 * everything to normal mode, where the left button toggles the subscription and the right one
 * scrolls to ratings. A later setVodInfo call switches both buttons to opening VOD offers. Clicks
 * are never handled here; they are posted as EventBus events for a listener elsewhere to act on.
 */
package com.ixbetix.tvshow.ui

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.R
import com.ixbetix.ImageLoader
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.animateDrawable
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenHeight
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.utils.toStringWithSuffix
import com.ixbetix.tvshow.events.ScrollToRatingsEvent
import com.ixbetix.tvshow.events.ToggleTvShowSubscriptionEvent
import com.ixbetix.tvshow.events.OpenVodProductsEvent

import org.greenrobot.eventbus.EventBus

class TvShowHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each bind delegate resolves its view by id from the layout inflated in init, so none of
     * these may be read before the inflate call.
     */
    private val poster by bind<ImageView>(R.id.tv_show_poster)
    private val title by bind<TextView>(R.id.tv_show_title)
    private val rating by bind<TextView>(R.id.tv_show_rating_text)
    private val ratingBar by bind<RatingBar>(R.id.tv_show_rating_indicator)
    private val ratingCount by bind<TextView>(R.id.tv_show_rating_count)
    private val tvShowInfo by bind<TextView>(R.id.tv_show_info_text)

    private val leftBtn by bind<View>(R.id.tv_show_left_action)
    private val rightBtn by bind<LinearLayout>(R.id.tv_show_right_action)

    private val leftActionSubtext by bind<TextView>(R.id.tv_show_action_left_subtext)
    private val leftActionIcon by bind<ImageView>(R.id.tv_show_action_left_icon)
    private val leftActionText by bind<TextView>(R.id.tv_show_action_left_text)
    private val rightActionIcon by bind<ImageView>(R.id.tv_show_action_right_icon)
    private val allRatingsCountText by bind<TextView>(R.id.tv_show_action_right_text)

    private val vodInfo by bind<TextView>(R.id.tv_show_vod_info)

    /**
     * Lazy, so the screen height is measured once, on first use in init, and then reused by
     * setTvShow.
     */
    private val screenHeight by lazy { getScreenHeight(context) }

    init {
        // Inflates the layout with this view as parent, which the bind delegates above need before
        // they can find anything.
        ConstraintLayout.inflate(context, R.layout.view_tv_show_header, this)

        val layoutParams = poster.layoutParams
        layoutParams.height = screenHeight
        // A width of 0 in a ConstraintLayout means match constraints, so the poster's width comes
        // from its constraints while its height is pinned to the screen height.
        layoutParams.width = 0
        poster.layoutParams = layoutParams

        ratingCount.setOnClickListener { EventBus.getDefault().post(ScrollToRatingsEvent()) }
    }

    @SuppressLint("CheckResult")
    fun setTvShow(tvShow: TvShow, preferences: SharedPreferences) {
        // A new LayoutTransition with CHANGING enabled animates size changes of this header, such
        // as rating views appearing or vanishing.
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        val layoutParams = layoutParams
        layoutParams.height = screenHeight
        this.layoutParams = layoutParams
        // The stored preference is passed to getOriginalTitle, which chooses which title is shown.
        val showTitleFirst = preferences.getBoolean("pref_key_movie_title", false)
        title.text = tvShow.getOriginalTitle(showTitleFirst)

        // The image URL is requested at the current screen width, so the poster is fetched at a
        // size that fills the view horizontally.
        val posterImageUrl = IxbetixApi.getInstance().imageBuilder.getTvShowImageUrl(getScreenWidth(context), tvShow.id)

        ImageLoader.with(this)
                .load(posterImageUrl)
                .transform(ComplexGradientTransformation("tvShowPosterCover()",
                        intArrayOf(
                                Color.parseColor("#14141a"),
                                Color.parseColor("#cc14141a"),
                                Color.parseColor("#0014141a")),
                        floatArrayOf(0.0f, 0.30f, 1.0f), 0.5f, 0.90f, 0.30f))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(poster)

        // A rating of exactly 0.0f counts as "not rated": all three rating views are hidden rather
        // than showing a zero.
        if (tvShow.tvShowRating != 0.0f) {
            rating.visibility = View.VISIBLE
            ratingBar.visibility = View.VISIBLE
            ratingCount.visibility = View.VISIBLE
            rating.text = tvShow.tvShowRating.toString()
            ratingBar.rating = tvShow.tvShowRating
            ratingCount.text = context.getString(R.string.post_nb_feelings,
                    tvShow.ratingTotal)
        } else {
            rating.visibility = View.GONE
            ratingBar.visibility = View.GONE
            ratingCount.visibility = View.GONE
        }

        val info = StyledTextBuilder()

        // Only the first genre is shown, and only when hasGenres() reports at least one, so
        // genres[0] is never read on an empty list.
        if (tvShow.hasGenres()) {
            info.appendStyle(tvShow.genres[0].name, context, R.style.Movie_HeaderTextBold)
        }

        // The season count is always appended. With seasonsTotal = 3, the line reads "(3 …)" using
        // the plural form for 3.
        info.appendStyle(
                " (${resources.getQuantityString(R.plurals.season_count,
                        tvShow.seasonsTotal, tvShow.seasonsTotal)})",
                context, R.style.Movie_HeaderTextBold)

        if (tvShow.hasActors()) {
            // Actors are joined with ", " and prefixed by " - " plus the "with" string. With no
            // actors, the line ends after the season count.
            val actorsText = GeneralUtils.joinCelebrity(tvShow.actors.iterator(), ", ")

            info.appendStyle(" - ", context, R.style.Movie_HeaderTextCore)
                    .appendStyle(context.getString(R.string.with), context, R.style.Movie_HeaderTextCore)
                    .appendStyle(" ", context, R.style.Movie_HeaderTextCore)
                    .appendStyle(actorsText, context, R.style.Movie_HeaderTextCore)
        }
        tvShowInfo.text = info

        rightBtn.layoutTransition = LayoutTransition()
        rightBtn.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // px converts 16 dp to pixels. These paddings and the background below restore the normal
        // look that setVodInfo changes, so calling setTvShow again leaves VOD mode.
        val startPadding = px(this, 16.0)
        val endPadding = px(this, 16.0)

        rightBtn.setPaddingRelative(startPadding, rightBtn.paddingTop, endPadding,
                rightBtn.paddingBottom)

        rightBtn.setBackgroundResource(R.drawable.btn_details_plain)
        val tvShowRatingTotal = tvShow.ratingTotal.toLong()
        // A total of 0 gives an empty label instead of "0". Any other total is formatted by
        // toStringWithSuffix.
        allRatingsCountText.text = if (tvShowRatingTotal != 0L) tvShowRatingTotal.toStringWithSuffix() else ""
        allRatingsCountText.visibility = View.VISIBLE
        rightActionIcon.visibility = View.VISIBLE
        // vodInfo must be hidden before subscribeTvShow runs on the next line. Otherwise that
        // method would return early and leave the left button unset.
        vodInfo.visibility = View.GONE

        subscribeTvShow(tvShow.isUserSubscribed, tvShow.unseenEpisodesCount)
        leftBtn.setOnClickListener {
            // vodInfo visibility acts as the mode flag. Once setVodInfo has run, both buttons post
            // OpenVodProductsEvent instead of their normal actions. The flag is read at click time, not
            // when the listener is set.
            if (vodInfo.visibility == View.VISIBLE) {
                EventBus.getDefault().post(OpenVodProductsEvent())
            } else {
                EventBus.getDefault().post(ToggleTvShowSubscriptionEvent())
            }
        }
        // Outside VOD mode, this button and the rating count both post ScrollToRatingsEvent.
        rightBtn.setOnClickListener {
            if (vodInfo.visibility == View.VISIBLE) {
                EventBus.getDefault().post(OpenVodProductsEvent())
            } else {
                EventBus.getDefault().post(ScrollToRatingsEvent())
            }
        }
    }

    /**
     * The poster moves at a fifth of the scroll distance. For dy = 100, translationY is 20 px,
     * which gives the parallax lag.
     */
    fun onParallaxScrolled(dy: Int) {
        poster.translationY = (dy * 0.2f)
    }

    /**
     * This can be called on its own to refresh the subscribe button after a toggle. It uses
     * animated drawables, and animateDrawable plays the switch.
     */
    fun subscribeTvShow(isSubscribed: Boolean, unseenEpisodesCount: Int) {
        // In VOD mode the left button shows watch information, so subscription updates are
        // ignored.
        if (vodInfo.visibility == View.VISIBLE) {
            return
        }
        if (isSubscribed) {
            leftActionText.text = resources.getString(R.string.tvs_subscribed)
            leftActionIcon.setImageResource(R.drawable.avd_subscribe)
        } else {
            leftActionText.text = resources.getString(R.string.tvs_subscribe)
            leftActionIcon.setImageResource(R.drawable.avd_unsubscribe)
        }
        leftActionIcon.animateDrawable()
        // unseenEpisodesCount picks both the plural form and the number shown, so 1 and 2 can read
        // differently.
        leftActionSubtext.text = resources.getQuantityString(R.plurals.episode_watch_count, unseenEpisodesCount, unseenEpisodesCount)
    }

    /**
     * Meant to follow setTvShow. It changes the left button's icon and text, removes the right
     * button's background and end padding, hides its rating contents, and then shows vodInfo in
     * their place.
     */
    fun setVodInfo(vodList: VodList) {
        leftActionIcon.setImageResource(R.drawable.ic_play_white_24dp)
        leftActionText.setText(R.string.watch_tv_show)

        updateLeftActionSubtext(vodList)
        val startPadding = px(this, 8.0)
        rightBtn.setPaddingRelative(startPadding, rightBtn.paddingTop, 0, rightBtn.paddingBottom)
        rightBtn.setBackgroundResource(0)
        allRatingsCountText.visibility = View.GONE
        rightActionIcon.visibility = View.GONE
        vodInfo.visibility = View.VISIBLE

        // Offers that are neither subscription nor replay
        val products = vodList.products.filter { vod -> vod.type != "SVOD" && vod.type != "REPLAY" }
        // With no such offers, the text depends on hasMolotov(): the replay/free wording when it
        // holds, the subscription wording otherwise.
        if (products.isEmpty()) {
            if (vodList.hasMolotov()) {
                vodInfo.text = StyledTextBuilder()
                        .appendBold(context.getString(R.string.in_replay)).appendLine()
                        .append(context.getString(R.string.free))
            } else {
                vodInfo.text = StyledTextBuilder()
                        .appendBold(context.getString(R.string.in_vod_single)).appendLine()
                        .append(context.getString(R.string.with_subscription))
            }
        } else {
            val available = products.size
            vodInfo.text = StyledTextBuilder()
                    .appendBold(resources.getQuantityString(R.plurals.offer_count,
                            available, available)).appendLine()
                    .append(resources.getQuantityString(R.plurals.available,
                            available, available))
        }

        leftBtn.visibility = View.VISIBLE
        // vodInfo was already made visible above, so this repeats that state. leftBtn is forced
        // visible for the watch action.
        vodInfo.visibility = View.VISIBLE
    }

    private fun updateLeftActionSubtext(vodList: VodList) {
        // A null product list counts as empty, so the count is 0 and the generic available-VOD
        // subtext is shown.
        val replayAndSvodCount = (vodList.products ?: emptyList()).count { it.type == "SVOD" || it.type == "REPLAY" }

        if (replayAndSvodCount == 0) {
            leftActionSubtext.setText(R.string.available_vod)
        } else {
            // The size check covers the whole list. When it is 1, that single product must be the
            // SVOD or REPLAY one counted above, and its platform's name and circular logo replace
            // the play icon.
            if ((vodList.products ?: emptyList()).size == 1) {
                val vodProduct = vodList.products.first()
                leftActionSubtext.text = resources.getString(R.string.only_on_vod_platform, vodProduct.platformName)
                // The cast assumes the icon's parent gives it margin-capable layout params. The 12
                // dp margins space the 40 dp logo inside the button.
                val leftActionLp = leftActionIcon.layoutParams as ViewGroup.MarginLayoutParams
                val startMarginDp = px(this, 12.0)
                val endMarginDp = px(this, 12.0)
                leftActionLp.marginStart = startMarginDp
                leftActionLp.marginEnd = endMarginDp
                leftActionIcon.layoutParams = leftActionLp
                // The same pixel size goes into the URL and the override, so the fetched and
                // decoded images match the displayed size.
                val size = px(this, 40.0)
                ImageLoader.with(this)
                        .load(IxbetixApi.getInstance().imageBuilder.getVodPlatformImageUrl(vodProduct.platformId, size))
                        .override(size)
                        .circleCrop()
                        .into(leftActionIcon)
            } else {
                // Names are joined with ", ", and isNotBlank tests whether anything came before. A
                // fixed first entry is used when hasMolotov() holds. Two SVOD products A and B,
                // with hasVod() true, give "A, B, VOD".
                val subtext = StringBuilder()
                if (vodList.hasMolotov()) {
                    subtext.append("Molotov")
                }
                vodList.products?.filter { vodProduct -> vodProduct.type == "SVOD" }?.forEach {
                    if (subtext.isNotBlank()) {
                        subtext.append(", ")
                    }
                    subtext.append(it.platformName)
                }
                if (vodList.hasVod()) {
                    if (subtext.isNotBlank()) {
                        subtext.append(", ")
                    }
                    subtext.append("VOD")
                }
                leftActionSubtext.text = subtext
            }
        }
    }

}
