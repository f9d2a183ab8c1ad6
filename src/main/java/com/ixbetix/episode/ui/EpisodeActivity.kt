/*
 * Shows one season's episodes as swipeable pages, with data fetched through EpisodePresenter.
 * onCreate restores episode, season and show from saved state or takes the episode from the intent
 * with id 0 placeholders for the rest. The first window-inset dispatch attaches the presenter and
 * requests data, and onTvShowDataLoaded swaps in the real objects and builds the pager. Between
 * onResume and onPause the activity receives EventBus events and forwards them to the current
 * page's fragment or opens other screens. Results from child screens reload data and return
 * RESULT_OK to this activity's caller.
 */
package com.ixbetix.episode.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.episode.api.EpisodePresenter
import com.ixbetix.episode.api.EpisodeView
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.events.SeasonArgs
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.season.ui.SeasonActivity
import com.ixbetix.tvshow.events.OpenAllCommentsEvent
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import com.ixbetix.user.profile.ui.ProfileActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Receives presenter results through EpisodeView and page callbacks through
 * EpisodeFragment.EpisodeCallback, which also exposes season, tvShow and windowInsetTop to the
 * fragments.
 */
class EpisodeActivity : GenericActionBarActivity(), EpisodeView, EpisodeFragment.EpisodeCallback {

    private lateinit var episode: Episode
    /**
     * Until onTvShowDataLoaded runs on a fresh start, season and tvShow are placeholders with id
     * 0.
     */
    override lateinit var season: Season
    override lateinit var tvShow: TvShow

    private val shadow: View by ViewUtils2.bind(this, R.id.episode_shadow)
    private val pager: ViewPager by ViewUtils2.bind(this, R.id.episode_pager)
    private val loading: ProgressBar by ViewUtils2.bind(this, R.id.list_loading)
    private val presenter = EpisodePresenter()
    private lateinit var pagerAdapter: SeasonPagerAdapter
    /**
     * True only between onResume and onPause, and every subscriber checks it before acting.
     */
    private var isRunning = false
    /**
     * Insets can be dispatched many times, so this flag makes the attach and load happen only on
     * the first dispatch.
     */
    private var isDataRequested = false
    /**
     * Refreshed on every inset dispatch and read by the fragments through the callback interface.
     */
    override var windowInsetTop: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_down_in, 0)
        setContentView(R.layout.activity_episode)
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes all three keys, so these assertions rely on the
            // bundle coming from this activity.
            episode = savedInstanceState.getParcelable<Episode>(KEY_EPISODE)!!
            season = savedInstanceState.getParcelable<Season>(KEY_SEASON)!!
            tvShow = savedInstanceState.getParcelable<TvShow>(KEY_TV_SHOW)!!
        } else {
            // The intent supplies only the episode, because newIntent puts only that extra.
            episode = intent.getParcelableExtra<Episode>(KEY_EPISODE)
            season = Season().apply {
                id = 0
            }
            tvShow = TvShow().apply {
                id = 0
            }
        }
        // Episode data is only loaded once the top window inset is known
        ViewCompat.setOnApplyWindowInsetsListener(pager, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
                windowInsetTop = insets.systemWindowInsetTop
                if (!isDataRequested) {
                    isDataRequested = true
                    presenter.attach(this@EpisodeActivity)
                    presenter.loadEpisodeData(episode.id)
                }
                // Consuming the insets here stops them from reaching the pager's children.
                return insets.consumeSystemWindowInsets()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After a child screen reports a change, the show is reloaded by its current id and
        // RESULT_OK is passed on, so the caller can refresh too.
        if (requestCode == REQUEST_DATA_CHANGE && resultCode == Activity.RESULT_OK) {
            presenter.loadTvShow(tvShow.id)
            setResult(Activity.RESULT_OK)
        }
        if (requestCode == REQUEST_SEASON_CHANGE && resultCode == Activity.RESULT_OK && data != null) {
            // SeasonActivity returns the season under the "season" key. The adapter may not exist
            // yet if data has not arrived, hence the initialization check.
            season = data.getParcelableExtra<Season>("season")
            val fragment = if (::pagerAdapter.isInitialized) pagerAdapter.getRegisteredFragment(pager.currentItem) else null
            fragment?.loadEpisode()
            setResult(Activity.RESULT_OK)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        isRunning = false
        // Unregistering here pairs with the registration in onResume, so events are only handled
        // while the activity is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_EPISODE, episode)
        outState.putParcelable(KEY_SEASON, season)
        outState.putParcelable(KEY_TV_SHOW, tvShow)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun onTvShowDataLoaded(currentEpisode: Episode, currentSeason: Season, currentTvShow: TvShow) {
        episode = currentEpisode
        season = currentSeason
        tvShow = currentTvShow
        // Page index is the episode's position in the season list. An episode not found in the
        // season opens page 0.
        val selectedPage = season.episodes.indexOfFirst { it.id == episode.id }
                .coerceAtLeast(0)
        // The pager keeps its listeners across adapter swaps, so the listener is added only on the
        // first load. Adding it on every reload would send analytics several times per page
        // change.
        val isFirstLoad = !::pagerAdapter.isInitialized
        // A new adapter is built on each load because the season may have changed, for example
        // after a REQUEST_DATA_CHANGE reload.
        pagerAdapter = SeasonPagerAdapter(supportFragmentManager, season)
        pager.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive. Those offscreen fragments can
        // also call onSendAnalytics.
        pager.offscreenPageLimit = 2
        if (isFirstLoad) pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                pagerAdapter.getRegisteredFragment(position)?.sendAnalytics()
            }

        })
        pager.currentItem = selectedPage
        loading.visibility = View.GONE
        // A value of 0 is a fully transparent colour, which reveals what lies behind the pager
        // once loading ends.
        pager.setBackgroundColor(0)
    }

    override fun onFailedLoadingTvShowData() {
        ViewUtils2.makeLongToast(this, R.string.toast_error)
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    /**
     * API errors are ignored. Load failures are handled by onFailedLoadingTvShowData.
     */
    override fun onAPIError(error: String) = Unit

    override fun onSendAnalytics(currentEpisode: Episode, vodList: VodList?) {

        // Only the page currently shown is tracked. With current item 3, a call from the offscreen
        // fragment of the episode at index 4 gives 4 ≠ 3, and nothing is sent.
        val selectedPage = season.episodes.indexOfFirst { it.id == currentEpisode.id }
                .coerceAtLeast(0)

        // Platform dimension: the single platform's id, 0 for several platforms, -1 without VOD list
        if (pager.currentItem == selectedPage) {
            vodList?.let {
                // An empty product list also falls to the else branch and records 0. For show 12,
                // season 2 and episode number 5, the path is "/series/12/saisons/2/episodes/5".
                if (it.products.size == 1) {
                    val data = HashMap<String, Int>()
                    data[this.resources.getString(R.string.event_dimension_vod_platform)] = it.products[0].platform.id
                    (this.applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}/saisons/${season.seasonNumber}/episodes/${season.episodes[selectedPage].episodeNumber}", data)
                } else {
                    val data = HashMap<String, Int>()
                    data[this.resources.getString(R.string.event_dimension_vod_platform)] = 0
                    (this.applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}/saisons/${season.seasonNumber}/episodes/${season.episodes[selectedPage].episodeNumber}", data)
                }
            } ?: run {
                // Reached when vodList is null.
                val data = HashMap<String, Int>()
                data[this.resources.getString(R.string.event_dimension_vod_platform)] = -1
                (this.applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}/saisons/${season.seasonNumber}/episodes/${season.episodes[selectedPage].episodeNumber}", data)
            }
        }
    }

    override fun onSwipePositionChanged(position: Float) {
        // The shadow shows only while position is strictly between 0 and 1, and it fades as
        // position grows. Position 0.25 gives alpha 0.75.
        shadow.visibility = if (position > 0 && position < 1)
            View.VISIBLE
        else
            View.GONE
        shadow.alpha = 1 - position
    }

    override fun onFinish() {
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    @Subscribe
    fun onOpenEpisode(event: EpisodeArgs) {
        // Jumps without animation. An episode that is not in the current season is ignored.
        if (isRunning) {
            val index = season.episodes.indexOfFirst { it.id == event.episode.id }
            if (index != -1)
                pager.setCurrentItem(index, false)
        }
    }

    @Subscribe
    fun onOpenUserProfile(event: UserSelectedEvent) {
        if (isRunning) {
            startActivity(ProfileActivity.createIntent(this, event.user))
        }
    }

    @Subscribe
    fun onOpenAllComments(event: OpenAllCommentsEvent) {
        if (isRunning) {
            // getRegisteredFragment can return null when the page's fragment is not registered,
            // and then nothing happens.
            pagerAdapter.getRegisteredFragment(pager.currentItem)?.openAllComments()
        }
    }

    @Subscribe
    fun onOpenSeason(event: SeasonArgs) {
        if (isRunning) {
            // The request code routes the chosen season back through onActivityResult.
            startActivityForResult(SeasonActivity.newIntent(this, event.season), REQUEST_SEASON_CHANGE)
        }
    }

    @Subscribe
    fun onToggleEpisodeCheck(event: ToggleEpisodeCheck) {
        if (isRunning) {
            pagerAdapter.getRegisteredFragment(pager.currentItem)?.checkEpisode(event.episode)
        }
    }

    @Subscribe
    fun onRateEpisode(event: EpisodeRatingEvent) {
        if (isRunning) {
            val rating = event.newRating
            // openDialog always opens the dialog flagged true. Otherwise a rating of exactly 0
            // deletes the rating, and any other value opens the dialog flagged false.
            if (event.openDialog) {
                pagerAdapter.getRegisteredFragment(pager.currentItem)?.openEpisodeRatingDialog(event.episode, rating, true)
            } else {
                if (rating == 0F) {
                    pagerAdapter.getRegisteredFragment(pager.currentItem)?.onDeleteEpisodeRating(event.episode)
                } else {
                    pagerAdapter.getRegisteredFragment(pager.currentItem)?.openEpisodeRatingDialog(event.episode, rating, false)
                }
            }
        }
    }

    companion object {

        /**
         * The same keys are used for the intent extra and the saved-state bundle.
         */
        private const val KEY_EPISODE = "episode"
        private const val KEY_SEASON = "season"
        private const val KEY_TV_SHOW = "tv_show"

        /**
         * Request codes checked in onActivityResult. REQUEST_DATA_CHANGE is public, so other
         * screens can start activities with it.
         */
        const val REQUEST_DATA_CHANGE = 300
        const val REQUEST_SEASON_CHANGE = 301

        /**
         * The only extra set is the episode, and onCreate reads it under KEY_EPISODE on a fresh
         * start.
         */
        fun newIntent(context: Context, episode: Episode): Intent = Intent(context, EpisodeActivity::class.java)
                .putExtra(KEY_EPISODE, episode)
    }

}
