/*
 * Shows one TV season as a scrolling episode list, with a rating button and a toolbar that fades
 * in as the list scrolls. Data flows from the season passed in the intent to
 * SeasonPresenter.loadSeason, then to onSeasonLoaded, then to loadVodProducts, and finally to
 * displaySeason, which attaches the adapter and reveals the list. User actions arrive through
 * dialog callbacks, adapter callbacks and EventBus subscribers that only act between onResume and
 * onPause. Each rating or check change is applied to the local season and adapter first and then
 * sent to the presenter; the onFailed callbacks undo it and offer a retry snackbar. Changes to
 * episode checks are passed back to the caller with setResult under EXTRA_SEASON.
 */
package com.ixbetix.season.ui

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.episode.ui.EpisodeActionListener
import com.ixbetix.episode.ui.EpisodeActivity
import com.ixbetix.episode.ui.EpisodeRatingDialog
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.animateDrawableColor
import com.ixbetix.season.presenter.SeasonPresenter
import com.ixbetix.season.presenter.SeasonView
import com.ixbetix.season.stub.SeasonStub
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import com.ixbetix.vod.products.ui.VodProductsActivity
import com.readystatesoftware.systembartint.SystemBarTintManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.abs
import kotlin.math.min

class SeasonActivity : GenericActionBarActivity(), EpisodeActionListener, SeasonView, SeasonRatingListener {

    companion object {
        private const val EXTRA_SEASON = "season"
        /**
         * Request code used when opening EpisodeActivity; onActivityResult only reloads episodes
         * for this code.
         */
        const val REQUEST_DATA_CHANGE = 300

        /**
         * Puts the season under EXTRA_SEASON, the key onCreate reads back; without it the activity
         * finishes at once.
         */
        fun newIntent(context: Context, season: Season): Intent = Intent(context, SeasonActivity::class.java)
                .putExtra(EXTRA_SEASON, season)
    }

    override fun onAPIError(error: String) {

    }

    private var isRunning: Boolean = false
    /**
     * Holds the last scroll direction so the rating button animates once per change of direction,
     * not on every scroll event.
     */
    private var scrollDown: Boolean = false
    /**
     * Assigned in onCreate before anything reads it and replaced by onSeasonLoaded; reading it
     * before assignment throws.
     */
    private lateinit var season: Season

    private val toolbar: Toolbar by ViewUtils2.bind(this, R.id.toolbar)
    private val loading: ProgressBar by ViewUtils2.bind(this, R.id.list_loading)
    private val seasonEpisodeContainer: androidx.recyclerview.widget.RecyclerView by ViewUtils2.bind(this, R.id.season_recyclerview)

    private val seasonRatingFab: ConstraintLayout by ViewUtils2.bind(this, R.id.season_rating_fab)
    private val seasonRatingFabIcon: ImageView by ViewUtils2.bind(this, R.id.season_rating_fab_icon)
    private val seasonRatingFabText: TextView by ViewUtils2.bind(this, R.id.season_rating_fab_text)

    /**
     * mutate() gives this toolbar its own background drawable, so changing its alpha does not
     * affect other views that share the same drawable resource.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.background.mutate() }
    /**
     * One span instance is reused for every title update; only its alpha changes.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan by lazy { AlphaForegroundColorSpan(Color.WHITE) }
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }

    /**
     * Placeholder title until onSeasonLoaded builds the real one; the scroll listener always
     * redraws whatever value it holds.
     */
    private var toolbarTitle: String = "saison"

    /**
     * Created on first use with whatever season holds at that moment; assigning a new season
     * afterwards does not reach the adapter.
     */
    private val adapter: SeasonEpisodesAdapter by lazy { SeasonEpisodesAdapter(season) }
    /**
     * Scroll distance over which the toolbar and status bar go from fully transparent to fully
     * opaque.
     */
    private val headerHeight: Float by lazy { ViewUtils2.px(this, 150.0).toFloat() }

    private val seasonPresenter: SeasonPresenter by lazy { SeasonPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slide-in enter animation; every exit path below uses the matching slide-out animation.
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_season)

        val season = intent.getParcelableExtra<Season?>(EXTRA_SEASON)
        // Without a season nothing can be shown, so the activity closes before the presenter or
        // views are set up.
        if (season == null) {
            supportFinishAfterTransition()
            overridePendingTransition(0, R.anim.anim_slide_right_out)
            return
        }
        this.season = season

        toolbar.title = "saison"
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)
        // Offsets the toolbar by the status bar inset, because the status bar is tinted over the
        // content instead of reserving space.
        toolbar.applySystemWindowInsetTopToMargins()

        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
        // Status bar and toolbar start transparent over the header and become opaque as the list
        // scrolls.
        systemBarTintManager.setStatusBarAlpha(0f)

        updateActionBarTransparency(0f)
        onUpdateTitle(toolbarTitle, 0f)

        seasonEpisodeContainer.setHasFixedSize(false)
        seasonEpisodeContainer.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(applicationContext)
        seasonEpisodeContainer.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Ratio of scroll offset to header height, capped at 1. For example, with
                // headerHeight 300, an offset of 150 gives 0.5 and an offset of 600 gives 1.
                val scrollProgress = min(abs(recyclerView.computeVerticalScrollOffset()) / headerHeight, 1f)
                updateActionBarTransparency(scrollProgress)
                systemBarTintManager.setStatusBarAlpha(scrollProgress)
                onUpdateTitle(toolbarTitle, scrollProgress)

                // Scrolling down hides the rating button and scrolling up shows it again; the flag
                // keeps repeated events in one direction from restarting the animation.
                if (dy > 0 && !scrollDown) {
                    scrollDown = true
                    displayRatingFab(false)
                } else if (dy < 0 && scrollDown) {
                    scrollDown = false
                    displayRatingFab(true)
                }
            }
        })

        // Animates the button's size when updateRatingFab changes its text length.
        seasonRatingFab.layoutTransition = LayoutTransition()
        seasonRatingFab.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Attach must come before loadSeason so the presenter has a view to call back into.
        seasonPresenter.attach(this)
        seasonPresenter.loadSeason(season)
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        // Paired with unregister in onPause; EventBus throws if a subscriber is registered twice,
        // so the two calls must stay balanced.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_DATA_CHANGE && resultCode == Activity.RESULT_OK && data != null) {
            // Replaces the adapter's episodes with those of the returned season, then sends the
            // adapter's season back up the chain so the caller sees the change too.
            data.getParcelableExtra<Season?>(EXTRA_SEASON)?.let {
                with(adapter) {
                    updateEpisodes(it.episodes)
                    notifyDataSetChanged()
                }

                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        isRunning = false
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Detaching stops presenter callbacks from reaching a destroyed activity; clearing the
        // adapter and scroll listeners releases the references the RecyclerView holds.
        seasonPresenter.detach()
        seasonEpisodeContainer.adapter = null
        seasonEpisodeContainer.clearOnScrollListeners()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ViewUtils2.consume {
                // When this activity is the only one in its task (for example, opened from a
                // link), going up starts the main screen instead of leaving the app.
                if (isTaskRoot) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                }
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }

            // Shares the current season, which may have been replaced by onSeasonLoaded.
            R.id.menu_share -> ViewUtils2.consume { ShareUtils.shareSeason(this, season) }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The main screen is started after finishing only when no other activity sits beneath this
        // one in the task.
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
        if (isTaskRoot) {
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    private fun updateActionBarTransparency(scrollRatio: Float) {
        // Maps the ratio 0..1 to drawable alpha 0..255; for example, 0.5 gives 127.
        toolbarBackground.alpha = (0xFF * scrollRatio).toInt()
    }

    private fun onUpdateTitle(title: String, scrollRatio: Float) {
        // The title text stays the same and only its color alpha follows the scroll, so the title
        // fades in as the toolbar turns opaque.
        alphaNameSpan.alpha = scrollRatio
        val spannablePlayerName = SpannableString(title)
        spannablePlayerName.setSpan(alphaNameSpan, 0, spannablePlayerName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = spannablePlayerName
    }

    private fun openSeasonRatingDialog(season: Season, oldRating: Float) {
        // The dialog reports back through SeasonRatingListener, which leads to onRateSeason or
        // onDeleteSeasonRating.
        val dialog = SeasonRatingDialog.newInstance(season, oldRating).apply { setCancelable(true) }
        dialog.setCallback(this)
        dialog.show(supportFragmentManager, "fragment_dialog_season_rating")
    }

    private fun displaySeason(vodList: VodList?) {
        // The adapter is attached only here, after loading ends either way, so the list stays
        // empty while the spinner shows.
        seasonEpisodeContainer.adapter = adapter
        // A null vodList (when product loading fails) leaves the adapter without VOD products, but
        // the season is still shown.
        vodList?.let { adapter.setVodProducts(it) }
        adapter.notifyDataSetChanged()
        updateRatingFab()
        displayRatingFab(true)
        // The click listener is set only after loading, so the button cannot open a rating dialog
        // for a half-loaded season.
        seasonRatingFab.setOnClickListener { onRateSeason() }
        loading.visibility = View.GONE
    }

    private fun updateRatingFab() {
        val tuaturaColor = ResourcesCompat.getColor(resources, R.color.tuatura, theme)
        val tuatura50Color = ResourcesCompat.getColor(resources, R.color.tuatura_50, theme)
        val baseColor = ResourcesCompat.getColor(resources, R.color.chart_active_color, theme)

        // A userRating of 0 means not rated: the delete paths set 0 and this branch then shows the
        // rate prompt. Any other value shows the rating text.
        if (season.userRating != 0f) {
            seasonRatingFabIcon.setImageResource(R.drawable.ic_bestratng_tuatura_24dp)
            seasonRatingFabIcon.animateDrawableColor(tuaturaColor, baseColor)
            seasonRatingFabText.text = StyledTextBuilder().apply {
                appendColor(getString(R.string.tvs_season_number, season.seasonNumber), tuatura50Color)
                appendLine()
                appendColor(getString(R.string.movie_rated, season.userRating.toString()), tuaturaColor)
            }
        } else {
            seasonRatingFabIcon.setImageResource(R.drawable.ic_bestratng_yellow_24dp)
            seasonRatingFabIcon.animateDrawableColor(baseColor, tuaturaColor)
            seasonRatingFabText.text = StyledTextBuilder().apply {
                appendColor(getString(R.string.tvs_season_number, season.seasonNumber), tuatura50Color)
                appendLine()
                appendColor(getString(R.string.season_rate), tuaturaColor)
            }
        }
    }

    private fun displayRatingFab(show: Boolean) {
        // The distance is converted by ViewUtils2.px and used as the offset that pushes the button
        // below its resting place.
        val px = ViewUtils2.px(this, 100.0).toFloat()
        if (show) {
            // Showing slides the button from the offset up to 0 and makes it visible when the
            // animation starts, so it is on screen for the whole slide.
            ObjectAnimator.ofFloat(seasonRatingFab, View.TRANSLATION_Y, px, 0f).apply {
                duration = 300L
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationStart(animator: Animator) {
                        seasonRatingFab.visibility = View.VISIBLE
                    }
                })
                start()
            }
        } else {
            // Hiding slides the button down by the offset and sets it GONE only when the animation
            // ends, so the slide stays visible.
            ObjectAnimator.ofFloat(seasonRatingFab, View.TRANSLATION_Y, 0f, px).apply {
                duration = 300L
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        seasonRatingFab.visibility = View.GONE
                    }

                    override fun onAnimationStart(animator: Animator) {}
                })
                start()
            }
        }
    }

    private fun onRateSeason() {
        // Rating needs a signed-in user; otherwise the login prompt replaces the dialog.
        if (ixbetixApi.user == null) {
            DialogUtils.needLogin(this)
        } else {
            openSeasonRatingDialog(season, season.userRating)
        }
    }

    /**
     * Stores the season returned by the presenter and builds the title from its number and show
     * title, then chains the VOD product load. Both outcomes of that load go to displaySeason.
     */
    override fun onSeasonLoaded(season: Season) {
        this.season = season
        toolbarTitle = getString(R.string.season_activity_title, season.seasonNumber, season.tvShowTitle)
        seasonPresenter.loadVodProducts(season)
    }

    override fun onCheckAllPreviousEpisode(episode: Episode) {
        val episodes = season.episodes
        // Finds the episode's position. For example, index 3 checks episodes 0, 1 and 2 and
        // refreshes items 0 to 3, which also redraws the tapped episode. If the episode is not
        // found, index is -1, the loop is empty and the range count is 0.
        val index = episodes.indexOfLast { it.id == episode.id }

        //Check from beginning to episode
        for (i in 0..(index - 1)) {
            season.episodes[i].check(true)
        }

        adapter.apply {
            updateEpisodes(season.episodes)
            notifyItemRangeChanged(0, index + 1)
        }
    }

    /**
     * Only hides the spinner; the list adapter is never attached on this path.
     */
    override fun onFailedLoadingSeason() {
        ViewUtils2.makeLongToast(this, R.string.toast_error)
        loading.visibility = View.GONE
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onFailedCheckingEpisode(episode: Episode) {
        // Flips the check back to undo the optimistic toggle. Retry flips it again and sends check
        // or uncheck to match the restored state.
        episode.check(!episode.isEpisodeChecked)
        adapter.updateEpisode(episode)

        ViewUtils.showSnackBar(seasonEpisodeContainer,
                getString(R.string.tvs_error_episode_check),
                getString(R.string.retry),
                View.OnClickListener {
                    episode.check(!episode.isEpisodeChecked)
                    adapter.updateEpisode(episode)
                    if (episode.isEpisodeChecked) {
                        seasonPresenter.checkEpisode(episode)
                    } else {
                        seasonPresenter.uncheckEpisode(episode)
                    }
                })

        setResult(Activity.RESULT_CANCELED)
    }

    override fun onFailedRatingSeason(oldRating: Float) {
        // The rejected rating is kept for retry, and the season, button and list header go back to
        // the old value. Retry goes through onRateSeason, which then records the restored value as
        // the old rating.
        val newRating = season.userRating
        season.userRating = oldRating
        updateRatingFab()

        with(adapter) {
            updateSeasonRating(oldRating)
            // Refreshes only adapter item 0, where the season rating is shown.
            notifyItemRangeChanged(0, 1)
        }

        ViewUtils.showSnackBar(seasonEpisodeContainer,
                getString(R.string.error_action),
                getString(R.string.retry),
                View.OnClickListener { onRateSeason(season, newRating) })
    }

    override fun openEpisodeRatingDialog(episode: Episode, oldRating: Float) {
        // Skips the dialog if one with this tag is already visible, so repeated taps do not stack
        // dialogs.
        val fragment = supportFragmentManager.findFragmentByTag("fragment_dialog_episode_rating")
        if (fragment != null && fragment.isVisible) return

        EpisodeRatingDialog.newInstance(episode, oldRating)
                .apply {
                    setCancelable(true)
                    setCallback(this@SeasonActivity)
                }
                .show(supportFragmentManager, "fragment_dialog_episode_rating")
    }

    /**
     * The episode's rating stays at 0 locally; retry only repeats the delete.
     */
    override fun onFailedDeleteEpisodeRating(episode: Episode) {
        ViewUtils.showSnackBar(seasonEpisodeContainer,
                getString(R.string.error_action),
                getString(R.string.retry),
                View.OnClickListener { onDeleteEpisodeRating(episode) })
    }

    /**
     * Restores the previous rating. Retry re-sends the rejected value with no emotion or review.
     */
    override fun onFailedRatingEpisode(episode: Episode, oldRating: Float) {
        val newRating = episode.userRating
        episode.userRating = oldRating
        adapter.updateEpisode(episode)

        ViewUtils.showSnackBar(seasonEpisodeContainer,
                getString(R.string.error_action),
                getString(R.string.retry),
                View.OnClickListener { onRateEpisode(episode, newRating, null, null) })
    }

    override fun onFailedDeleteSeasonRating(oldRating: Float) {
        // The deleted rating is restored locally before offering a retry of the delete.
        season.userRating = oldRating
        updateRatingFab()
        with(adapter) {
            updateSeasonRating(oldRating)
            notifyItemRangeChanged(0, 1)
        }

        ViewUtils.showSnackBar(seasonEpisodeContainer,
                getString(R.string.error_action),
                getString(R.string.retry),
                View.OnClickListener { onDeleteSeasonRating(season) })
    }

    override fun onVodProductsLoaded(vodList: VodList) {
        displaySeason(vodList)
        // The VOD platform dimension is the platform id when there is exactly one product, 0 when
        // there are none or several, and -1 in onFailedLoadingVodProducts. The tracked path is the
        // same in all three cases.
        if (vodList.products.size == 1) {
            hashMapOf<String, Int>().let {
                it.put(resources.getString(R.string.event_dimension_vod_platform), vodList.products[0].platform.id)
                (applicationContext as IxbetixApp).trackScreen("/series/${season.tvShowId}/saisons/${season.seasonNumber}", it)
            }
        } else {
            hashMapOf<String, Int>().let {
                it.put(resources.getString(R.string.event_dimension_vod_platform), 0)
                (applicationContext as IxbetixApp).trackScreen("/series/${season.tvShowId}/saisons/${season.seasonNumber}", it)
            }
        }
    }

    override fun onFailedLoadingVodProducts(error: Int) {
        displaySeason(null)
        hashMapOf<String, Int>().let {
            it.put(resources.getString(R.string.event_dimension_vod_platform), -1)
            (applicationContext as IxbetixApp).trackScreen("/series/${season.tvShowId}/saisons/${season.seasonNumber}", it)
        }
    }

    override fun onRateSeason(season: Season, newRating: Float) {
        // oldRating is read from the passed season before this.season is updated; if both refer to
        // the same object, reversing the order would lose the old value that the presenter needs
        // for rollback.
        val oldRating = season.userRating
        this.season.userRating = newRating
        updateRatingFab()
        seasonPresenter.rateSeason(season, newRating, oldRating)
    }

    override fun onDeleteSeasonRating(season: Season) {
        // Setting 0 makes updateRatingFab show the unrated prompt straight away;
        // onFailedDeleteSeasonRating restores the old value.
        this.season.userRating = 0f
        updateRatingFab()
        seasonPresenter.deleteSeason(season)
    }

    override fun onRateEpisode(episode: Episode, newRating: Float, emotion: Emotion?, review: String?) {
        // The rating is changed locally first; onFailedRatingEpisode uses the oldRating passed
        // here to undo it.
        val oldRating = episode.userRating
        episode.userRating = newRating
        adapter.updateEpisode(episode)
        seasonPresenter.rateEpisode(episode, newRating, oldRating)
    }

    override fun onDeleteEpisodeRating(episode: Episode) {
        episode.userRating = 0f
        adapter.updateEpisode(episode)
        seasonPresenter.deleteEpisodeRating(episode)
    }

    override fun onUncheckEpisode(episode: Episode) {
        episode.check(false)
        adapter.updateEpisode(episode)
        seasonPresenter.uncheckEpisode(episode)
        // The adapter's season carries the new check state back to the caller.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
    }

    @Subscribe
    fun onOpenEpisode(event: EpisodeArgs) {
        if (isRunning) {
            // Started for a result so that onActivityResult can pick up changes made in
            // EpisodeActivity.
            startActivityForResult(EpisodeActivity.newIntent(applicationContext, event.episode), REQUEST_DATA_CHANGE)
        }
    }

    @Subscribe
    fun onToggleEpisodeCheck(event: ToggleEpisodeCheck) {
        if (isRunning) {
            val episode = event.episode
            if (ixbetixApi.user == null) {
                // The event's episode already holds the toggled state, so a signed-out user's tap
                // is undone before the login prompt.
                episode.check(!episode.isEpisodeChecked)
                adapter.updateEpisode(episode)
                DialogUtils.needLogin(this)
            } else {
                if (event.episode.isEpisodeChecked) {
                    // Offer to check all previous episodes when the one before is not checked
                    val index = season.episodes.indexOfFirst { it.id == episode.id }
                    // Index 0 has no earlier episode; an index of -1 (not found) also skips the
                    // prompt and checks the single episode.
                    if (index > 0) {
                        //There are some episode that have not been checked?
                        val lastSeenEpisode = season.episodes[index - 1]
                        // Only the episode just before is tested. If it is unchecked, the user
                        // chooses between checking all earlier episodes or only this one.
                        if (!lastSeenEpisode.isEpisodeChecked) {
                            AlertDialog.Builder(this)
                                    .setTitle(R.string.dialog_check_all_episodes_title)
                                    .setPositiveButton(R.string.yes) { dialog, _ ->
                                        seasonPresenter.checkAllPreviousEpisodes(episode)
                                        dialog.dismiss()
                                        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
                                    }
                                    .setNegativeButton(R.string.no) { dialog, _ ->
                                        seasonPresenter.checkEpisode(episode)
                                        dialog.dismiss()
                                        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
                                    }
                                    .setOnCancelListener {
                                        // Dismissing the dialog without choosing undoes the
                                        // toggle, because nothing was sent to the presenter.
                                        episode.check(!episode.isEpisodeChecked)
                                        adapter.updateEpisode(episode)
                                    }
                                    .create()
                                    .show()
                            // Returns so the single-episode check below is not sent while the
                            // dialog is waiting for a choice.
                            return
                        }
                    }
                    seasonPresenter.checkEpisode(episode)
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
                } else {
                    seasonPresenter.uncheckEpisode(episode)
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEASON, adapter.season))
                }
            }
        }
    }

    @Subscribe
    fun onRateEpisode(event: EpisodeRatingEvent) {
        if (isRunning) {
            if (ixbetixApi.user == null) {
                DialogUtils.needLogin(this)
            } else {
                // The current rating is passed as oldRating so a failed save can restore it.
                openEpisodeRatingDialog(event.episode, event.episode.userRating)
            }
        }
    }

    @Subscribe
    fun onOpenVodProducts(event: SeasonStub) {
        if (isRunning) {
            // Opens the VOD product list for the current season.
            startActivity(VodProductsActivity.newIntent(this, season))
            // The label joins show id and season id; for example, show 12 and season 34 give
            // "12-34".
            val eventLabel = "${season.tvShowId}-${season.id}"
            (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_vod_watch_season), eventLabel)
        }
    }
}
