/*
 * Shows one TV show's details, passed in as a parcelable extra, with a toolbar and status bar that
 * fade in as the page scrolls and a cover image revealed by a circular animation. createIntent
 * stores the show, onCreate reads it into tvShow, makes the toolbar and status bar fully
 * transparent, fills every view and then starts listening to scrolling. onScrollChange turns the
 * scroll offset into a 0–1 fraction that drives toolbar, status bar and title alpha, plus a
 * parallax and fade on the cover. The isRevealed flag is shared with CoverRevealListener so the
 * reveal starts only on the first layout pass.
 */
package com.ixbetix.tvshow.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils.createCircularReveal
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.getScreenWidth
import com.ixbetix.generic.utils.joinGenre
import com.ixbetix.generic.utils.px
import com.ixbetix.person.ui.PersonView

class TvShowDetailsActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener {

    /**
     * Set to true by CoverRevealListener on the first global layout, so later layout passes do not
     * schedule the reveal again.
     */
    private var isRevealed: Boolean = false
    private val toolbar: androidx.appcompat.widget.Toolbar by bind(R.id.toolbar)
    private val cover: ImageView by bind(R.id.tvs_details_cover)
    private val scrollView: NestedScrollView by bind(R.id.tvs_details_scrollview)
    private val synopsis: TextView by bind(R.id.tvs_details_synopsis)
    private val seasonNumber: TextView by bind(R.id.tvs_details_seasons)
    private val episodeNumber: TextView by bind(R.id.tvs_details_episodes)
    private val firstRelease: TextView by bind(R.id.tvs_details_first_release)
    private val channel: TextView by bind(R.id.tvs_details_channel)
    private val episodeRuntime: TextView by bind(R.id.tvs_details_runtime)
    private val genres: TextView by bind(R.id.tvs_details_genres)
    private val countries: TextView by bind(R.id.tvs_details_country)
    private val status: TextView by bind(R.id.tvs_details_status)
    private val castingContainer: LinearLayout by bind(R.id.tvs_details_casting_container)

    /**
     * mutate() gives this toolbar its own drawable state, so changing its alpha does not change
     * other views sharing the same background drawable.
     */
    private val toolbarBackground by lazy { toolbar.background.mutate() }
    /**
     * One span instance is reused: updateAlphaTitle changes its alpha and then sets it on a fresh
     * title string.
     */
    private val alphaNameSpan = AlphaForegroundColorSpan(Color.WHITE)
    private val systemBarTintManager by lazy { SystemBarTintManager(this) }
    /**
     * Lazy, so the first child's height is read on the first scroll, after layout, and then cached
     * for later scrolls.
     */
    private val scrollChildHeight by lazy {
        scrollView[0].height
    }
    /**
     * Scroll distance over which the toolbar, status bar and title go from invisible to fully
     * opaque.
     */
    private val headerHeight by lazy {
        px(200.0).toFloat()
    }

    /**
     * Assigned in onCreate before updateAlphaTitle or displayTvShowDetails read it.
     */
    private lateinit var tvShow: TvShow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_tv_show_details)

        // Must run before updateAlphaTitle and displayTvShowDetails below, which both read tvShow.
        tvShow = intent.getParcelableExtra(EXTRA_TV_SHOW)

        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)
        toolbar.applySystemWindowInsetTopToMargins()

        with(systemBarTintManager) {
            setStatusBarTintEnabled(true)
            setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
            // Starts transparent to match fraction 0 applied to the toolbar and title just below.
            setStatusBarAlpha(0f)
        }

        updateActionBarTransparency(0f)
        updateAlphaTitle(0f)

        displayTvShowDetails()

        // Registered only after the views are filled.
        scrollView.setOnScrollChangeListener(this)
        (application as IxbetixApp).trackScreen("/series/" + tvShow.id + "/details")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Pairs the exit with a slide-out animation, as onBackPressed also does.
            return consume { supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    private fun updateActionBarTransparency(fraction: Float) {
        // Maps the 0–1 fraction to the drawable's 0–255 alpha range, e.g. 0.5 becomes 127.
        toolbarBackground.alpha = (fraction * 255).toInt()
    }

    private fun updateAlphaTitle(fraction: Float) {
        alphaNameSpan.alpha = fraction
        // A new SpannableString is assigned on each call so the toolbar redraws the title with the
        // span's updated alpha.
        val title = SpannableString(tvShow.title)
        title.setSpan(alphaNameSpan, 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = title
    }

    @SuppressLint("NewApi")
    private fun displayTvShowDetails() {
        // Hide cover to display beautiful reveal animation
        cover.visibility = View.INVISIBLE
        // Load tvShow cover
        ImageLoader.with(this)
                .load(ixbetixApi.imageBuilder.getTvShowCoverUrl(getScreenWidth(), tvShow.cover))
                .error(R.drawable.default_cover)
                .transform(CenterCrop(),
                        GradientTransformation("TvShowDetailsCover", Color.parseColor("#0014141a"),
                                Color.parseColor("#ff14141a"), 0.5f, 0.5f, 0f, 1f)
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover)

        // synopsis
        synopsis.text = if (tvShow.synopsis.isNullOrBlank()) resources.getString(R.string.movie_synopsis_unavailable) else tvShow.synopsis

        // season number
        seasonNumber.text = resources.getQuantityString(R.plurals.season_count, tvShow.seasonsTotal, tvShow.seasonsTotal)

        // episode number
        episodeNumber.text = resources.getQuantityString(R.plurals.episode_count, tvShow.episodesTotal, tvShow.episodesTotal)

        // first release
        val releaseDate = tvShow.convertDate()
        // An empty or null converted date shows the "coming soon" text instead.
        firstRelease.text = if (releaseDate.isNullOrBlank()) resources.getString(R.string.coming_soon_movie) else releaseDate

        // channel
        channel.text = tvShow.channel?.name ?: "--"

        // episode duration
        episodeRuntime.text = resources.getString(R.string.episode_runtime_min, tvShow.runtime)

        // genres
        genres.text = if (tvShow.hasGenres()) tvShow.genres.iterator().joinGenre(", ") else getString(R.string.no_genres)

        // country
        countries.text = tvShow.channel?.country ?: "--"

        // status
        status.text = when {
            // Order matters: a running show without a next episode must be caught here before the
            // plain running branch below matches it.
            tvShow.nextEpisode == null && tvShow.tvStatus -> getString(R.string.tvs_unkown_next_episode)
            tvShow.tvStatus -> getString(R.string.tvs_running)
            else -> getString(R.string.tvs_cancelled)
        }

        // casting
        if (tvShow.hasActors()) {
            // Clears any earlier views, then adds at most the first 20 actors.
            castingContainer.removeAllViews()
            tvShow.actors.take(20).forEach { celebrity ->
                val personView = PersonView(this)
                personView.setPersonDarkTheme(celebrity)
                castingContainer.addView(personView)
            }
        }

        // Reveal the cover once it has been laid out
        cover.viewTreeObserver.addOnGlobalLayoutListener(CoverRevealListener(this))
    }

    /**
     * Example with a first-child height of 2000 and scrollY 100: imageAlpha is 5 * 100 / 2000 *
     * 255, about 63.75, truncated to 63. The cover alpha becomes max(255 - 63, 51) = 192 and the
     * cover shifts up by 100 / 7, about 14.3 px. The toolbar fraction is capped at 1 once scrollY
     * reaches headerHeight.
     */
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val overScrollFactor = 5f
        val overScrollLimit = 255
        val imageAlpha = (overScrollFactor * scrollY / scrollChildHeight * overScrollLimit).toInt()
        val fraction = Math.min(Math.abs(scrollY) / headerHeight, 1f)
        updateActionBarTransparency(fraction)
        systemBarTintManager.setStatusBarAlpha(fraction)
        updateAlphaTitle(fraction)
        when {
            // Beyond the limit, the cover keeps its last translation and stays at the minimum
            // alpha of 51.
            imageAlpha >= overScrollLimit -> cover.setImageAlpha(51)
            // At the top, or with a negative offset, the cover's position and full opacity are
            // restored.
            imageAlpha <= 0 -> {
                cover.translationY = 0F
                cover.setImageAlpha(overScrollLimit)
            }
            else -> {
                cover.translationY = -scrollY / 7f
                cover.setImageAlpha(Math.max(overScrollLimit - imageAlpha, 51))
            }
        }
    }

    /**
     * Holds the activity to read and set isRevealed and reach the cover. The listener stays
     * registered, so the flag is what keeps the reveal to a single run.
     */
    private class CoverRevealListener(private val activity: TvShowDetailsActivity) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            if (!activity.isRevealed) {
                activity.isRevealed = true

                // Delay the circular reveal of the cover
                activity.cover.postDelayed({
                    // Centre point, taken as the midpoint of the cover's left/right and top/bottom
                    // edges.
                    val x = (activity.cover.left + activity.cover.right) / 2
                    val y = (activity.cover.top + activity.cover.bottom) / 2
                    val startRadius = 0
                    // With the end radius equal to the cover's width, the circle grows past the
                    // nearest edges as it expands.
                    val endRadius = activity.cover.width

                    // If the view is detached when the delay ends, the cover stays invisible and
                    // no animation runs.
                    if (activity.cover.isAttachedToWindow) { // ViewAnimationUtils will crash if not yet attached
                        activity.cover.visibility = View.VISIBLE
                        createCircularReveal(activity.cover, x, y, startRadius.toFloat(), endRadius.toFloat()).start()
                    }
                }, 500L)
            }
        }
    }

    companion object {

        private const val EXTRA_TV_SHOW = "tv_show"

        /**
         * The show travels as a parcelable extra under EXTRA_TV_SHOW, which onCreate reads back
         * with getParcelableExtra.
         */
        fun createIntent(context: Context, tvShow: TvShow): Intent {
            return Intent(context, TvShowDetailsActivity::class.java).putExtra(EXTRA_TV_SHOW, tvShow)
        }
    }
}
