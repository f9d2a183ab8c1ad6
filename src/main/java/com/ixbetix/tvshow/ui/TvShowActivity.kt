/*
 * Shows one TV show in detail, with a toolbar and status bar that fade in as the user scrolls, and
 * handles ratings, subscriptions, episode checks, comments and streaming offers for it. The
 * activity gets the show from its intent, asks TvShowPresenter to reload it, and receives results
 * through the TvShowView callbacks. User actions come in two ways: as EventBus events, handled
 * only while the screen is resumed, and as direct listener calls from comment items, dialogs and
 * episodes. Most changes are applied to the local models and views first and sent to the presenter
 * afterwards. If a request fails, a matching onFailed… callback puts back the previous value and
 * shows a snackbar with a retry action.
 */
package com.ixbetix.tvshow.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.comment.ui.SingleTvShowCommentActivity
import com.ixbetix.comment.ui.TvShowCommentsActivity
import com.ixbetix.episode.rating.EpisodeRatingEvent
import com.ixbetix.episode.ui.EpisodeActionListener
import com.ixbetix.episode.ui.EpisodeActivity
import com.ixbetix.episode.ui.EpisodeRatingDialog
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.adapter.TvShowAdapter
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.events.SeasonArgs
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.person.ui.CelebrityActivity
import com.ixbetix.season.ui.SeasonActivity
import com.ixbetix.tvshow.events.OpenAllRatingsEvent
import com.ixbetix.tvshow.events.OpenAllSubscribersEvent
import com.ixbetix.tvshow.events.OpenAllCommentsEvent
import com.ixbetix.tvshow.events.OpenVodProductsEvent
import com.ixbetix.tvshow.events.ScrollToRatingsEvent
import com.ixbetix.tvshow.events.ToggleEpisodeCheck
import com.ixbetix.tvshow.events.ToggleTvShowSubscriptionEvent
import com.ixbetix.tvshow.events.TvShowRatingEvent
import com.ixbetix.tvshow.mvp.TvShowPresenter
import com.ixbetix.tvshow.mvp.TvShowView
import com.ixbetix.user.profile.ui.CelebrityListAdapter
import com.ixbetix.user.profile.ui.ProfileActivity
import com.ixbetix.vod.products.ui.VodProductsActivity
import com.ixbetix.vod.products.ui.VodProductsView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A screen to display more info about a selected TV Show.
 * This activity is an AppBar activity.
 * This activity's AppBar is addicted with a swipe back to finish layout.
 * Navigation should be done only vertically.
 */
class TvShowActivity : GenericActionBarActivity(),
        NestedScrollView.OnScrollChangeListener,
        TvShowView, TvShowRatingCallback,
        CommentItemView.CommentItemListener,
        EpisodeActionListener, SwipeBackLayout.SwipeBackListener {

    private val toolbar: Toolbar by ViewUtils2.bind(this, R.id.toolbar)
    private val swipeBackLayout: SwipeBackLayout by ViewUtils2.bind(this, R.id.tvs_swipe_back)
    private val shadow: View by ViewUtils2.bind(this, R.id.tvs_shadow)
    private val scrollView: NestedScrollView by ViewUtils2.bind(this, R.id.tvs_scroll)

    private val tvShowHeaderView: TvShowHeaderView by ViewUtils2.bind(this, R.id.tvs_header)
    private val tvShowNextEpisodeView: TvShowNextEpisodeView by ViewUtils2.bind(this, R.id.tvs_episode_card_view)
    private val tvShowRateView: TvShowRateView by ViewUtils2.bind(this, R.id.tvs_rate_view)
    private val tvShowSynopsis: TextView by ViewUtils2.bind(this, R.id.tvs_synopsis)
    private val tvShowDetails: Button by ViewUtils2.bind(this, R.id.tvs_details_button)

    private val tvShowCastingDivider: View by ViewUtils2.bind(this, R.id.tvs_casting_divider)
    private val tvShowCastingSection: TextView by ViewUtils2.bind(this, R.id.tvs_casting_section)
    private val tvShowRatingsView: TvShowRatingsView by ViewUtils2.bind(this, R.id.tvs_ratings_view)
    private val tvShowCommentsView: TvShowCommentsView by ViewUtils2.bind(this, R.id.tvs_comments_view)
    private val tvShowSeasonsView: TvShowSeasonsView by ViewUtils2.bind(this, R.id.tvs_seasons_view)
    private val tvShowCastingContainer: RecyclerView by ViewUtils2.bind(this, R.id.tvs_casting_container)
    private val tvShowRelatedView: View by ViewUtils2.bind(this, R.id.tvs_related_view)
    private val tvShowRelatedContainer: RecyclerView by ViewUtils2.bind(this, R.id.tvs_related_container)
    private val tvShowVodProductsView: VodProductsView by ViewUtils2.bind(this, R.id.tvs_vod_products)
    /**
     * Gets its first bounds from getHitRect in onCreate. After that it is reused as the output
     * rectangle for getLocalVisibleRect in onScrollChange.
     */
    private val scrollBounds: Rect by lazy { Rect() }
    /**
     * mutate() gives this toolbar its own copy of the background, so changing its alpha does not
     * affect other views that share the same drawable resource.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.getBackground().mutate() }
    private val alphaNameSpan = AlphaForegroundColorSpan(Color.WHITE)
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }
    /**
     * Because it is lazy, the title is read once, on first access in onCreate, from the show in
     * the intent. A show reloaded later does not change the toolbar title.
     */
    private val toolbarTitle: String by lazy { tvShow.title ?: "" }
    private val screenHeight: Float by lazy { ViewUtils2.getScreenHeight(this).toFloat() }
    /**
     * Built on first use from the show id held at that moment, and reused for every later reload.
     */
    private val celebrityRowAdapter: CelebrityListAdapter by lazy { CelebrityListAdapter(tvShow.id, true) }
    /**
     * The adapter gets the related list of the tvShow present at first access, which is the first
     * onTvShowLoaded with a non-empty list. Later reloads keep this adapter.
     */
    private val tvShowRowAdapter: TvShowAdapter by lazy { TvShowAdapter(tvShow.relatedTvShows) }
    private val tvShowPresenter: TvShowPresenter by lazy { TvShowPresenterFactory() }

    /**
     * Set in onCreate from the intent, then replaced by each onTvShowLoaded. Every lazy field
     * above that reads it must be touched only after it is set.
     */
    private lateinit var tvShow: TvShow
    /**
     * Set only by onRunningSeasonLoaded. When checking an episode, onToggleEpisodeCheck uses it to
     * find the episode just before it and offer to check all earlier ones.
     */
    private var runningSeason: Season? = null
    /**
     * Starts false and becomes true the first time the ratings view scrolls into sight. The
     * deferred loads in onScrollChange therefore run only once per activity.
     */
    private var animateCharts: Boolean = false
    /**
     * The comment being edited and the TextView showing it, both stored by edit().
     * onActivityResult needs both to be non-null before it sends the edit. onEditComment clears
     * the comment after a successful edit.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null
    /**
     * Set by onVodProductsLoaded. onOpenTvShowVodProducts uses it to choose between the products
     * screen and launching the single product directly.
     */
    private var vodList: VodList? = null

    private var isRunning: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry animation slides this screen down into place. The exit paths below pair it
        // with anim_slide_down_out.
        overridePendingTransition(R.anim.anim_slide_down_in, 0)
        setContentView(R.layout.activity_tv_show)

        tvShow = intent.getParcelableExtra(EXTRA_TV_SHOW)
        // When the intent carries no show under EXTRA_TV_SHOW, the screen closes at once with the
        // slide-down exit and skips all remaining setup.
        if (intent.getParcelableExtra<Parcelable>(EXTRA_TV_SHOW) == null) {
            supportFinishAfterTransition()
            overridePendingTransition(0, R.anim.anim_slide_down_out)
            return
        }

        // The plain title is cleared because onUpdateTitle sets the title as a span whose alpha
        // follows the scroll position.
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.abc_ic_close)
        setSupportActionBar(toolbar)
        toolbar.applySystemWindowInsetTopToMargins()

        // The status bar tint starts at alpha 0, fully see-through, and onScrollChange raises it
        // together with the toolbar background.
        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
        systemBarTintManager.setStatusBarAlpha(0f)

        // At scroll 0 the toolbar background alpha is 0 and the title is invisible, which matches
        // onScrollChange before any scroll has happened.
        updateActionBarTransparency(0f)
        onUpdateTitle(toolbarTitle, 0f)
        // The layout tracks the scroll view and is dragged from the top edge. This activity
        // receives its drag progress in onViewPositionChanged.
        swipeBackLayout.setScrollChild(scrollView)
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        swipeBackLayout.setOnSwipeBackListener(this)

        tvShowCastingContainer.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        tvShowCastingContainer.setHasFixedSize(false)
        // One divider instance is added to both horizontal lists. onDestroy relies on it being the
        // only decoration in each list, at index 0.
        val castingHorizontalDivider = DividerItemDecoration(applicationContext, LinearLayoutManager.HORIZONTAL)
        castingHorizontalDivider.setDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.list_celebrity_horizontal_divider, theme)!!
        )
        tvShowCastingContainer.addItemDecoration(castingHorizontalDivider)
        tvShowRelatedContainer.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        tvShowRelatedContainer.setHasFixedSize(true)
        tvShowRelatedContainer.addItemDecoration(castingHorizontalDivider)
        tvShowDetails.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ViewUtils2.getCompatDrawable(applicationContext, R.drawable.ic_details), null, null, null
        )

        // The presenter is attached before the first load so its callbacks have a view to call.
        // The full show is fetched again even though a copy came in the intent.
        tvShowPresenter.attach(this)
        tvShowPresenter.loadTvShow(tvShow.id)

        // This takes the scroll view's hit rectangle before the first scroll event. onScrollChange
        // then uses the same Rect when checking whether the ratings view is visible.
        scrollView.getHitRect(scrollBounds)
        scrollView.setOnScrollChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        // The check guards against registering twice: EventBus throws if a subscriber that is
        // already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        isRunning = false
        // Unregistering in onPause, the mirror of onResume, means events posted while paused are
        // not delivered here.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onDestroy() {
        // The presenter is detached first, so callbacks stop reaching views that are being torn
        // down. The adapters and the shared divider are then removed from both lists.
        tvShowPresenter.detach()
        tvShowCastingContainer.setAdapter(null)
        tvShowCastingContainer.removeItemDecorationAt(0)
        tvShowRelatedContainer.setAdapter(null)
        tvShowRelatedContainer.removeItemDecorationAt(0)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // If this screen is the root of its task, the main screen is started so the user does
            // not leave the app. Otherwise the activity finishes, and both paths use the
            // slide-down exit.
            android.R.id.home -> ViewUtils2.consume {
                if (isTaskRoot()) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                }
                overridePendingTransition(0, R.anim.anim_slide_down_out)
            }
            R.id.menu_share -> ViewUtils2.consume {
                ShareUtils.shareTvShow(this, tvShow)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super finishes the activity. If it was the task root, the main screen is then started so the
     * user lands inside the app.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
        if (isTaskRoot()) {
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN is the request code used for the comment editor in edit().
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK && data != null) {
            // The editor returns the new text under the "comment" key, and a missing value becomes
            // an empty string. Nothing is sent unless edit() stored both a comment and its view.
            val editedComment = data.getStringExtra("comment")
            triggerCommentEdition(editedComment ?: "")
        }
        // Comment screens may have changed replies, so only the comments are reloaded. Screens
        // started for data changes cause a full reload of the show.
        if (requestCode == REQUEST_TVS_COMMENTS && resultCode == Activity.RESULT_OK) {
            tvShowPresenter.loadTvShowComments(tvShow.id)
        }
        if (requestCode == REQUEST_DATA_CHANGE && resultCode == Activity.RESULT_OK) {
            tvShowPresenter.loadTvShow(tvShow.id)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Expects a value from 0 to 1 and scales it to a drawable alpha from 0 to 255. For example,
     * 0.5 × 255 = 127.5, which becomes 127.
     */
    private fun updateActionBarTransparency(scrollY: Float) {
        toolbarBackground.setAlpha((scrollY * 0xFF).toInt())
    }

    /**
     * The same span object is reused each time, so its alpha changes before a new SpannableString
     * is built and set. A progress of 0 makes the title invisible and 1 makes it fully shown.
     */
    private fun onUpdateTitle(title: String, progress: Float) {
        alphaNameSpan.setAlpha(progress)
        val actionBarTitle = SpannableString(title)
        actionBarTitle.setSpan(alphaNameSpan, 0, actionBarTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.setTitle(actionBarTitle)
    }

    /**
     * Replaces the model and fills the header, rating, next episode, synopsis, cast, related and
     * season views. It then requests VOD products and ratings. Subscribers, comments and the
     * running season wait until the ratings view comes into sight.
     */
    override fun onTvShowLoaded(tvShow: TvShow) {
        this.tvShow = tvShow
        tvShowHeaderView.setTvShow(tvShow, mPrefs)
        tvShowRateView.setTvShowRating(tvShow)
        setNextEpisode(tvShow.getNextEpisodeToSee())

        // A null or blank synopsis is replaced by the "unavailable" string. Tapping the synopsis
        // or the details button opens the same details screen.
        tvShowSynopsis.text = if (tvShow.synopsis.isNullOrBlank()) getString(R.string.movie_synopsis_unavailable) else tvShow.synopsis
        tvShowSynopsis.setOnClickListener { startActivity(TvShowDetailsActivity.createIntent(applicationContext, tvShow)) }
        tvShowDetails.setOnClickListener { startActivity(TvShowDetailsActivity.createIntent(applicationContext, tvShow)) }

        if (tvShow.hasActors()) {
            tvShowCastingDivider.visibility = View.VISIBLE
            tvShowCastingSection.visibility = View.VISIBLE
            tvShowCastingContainer.visibility = View.VISIBLE
            // The list is cleared before actors are added, so reloading the show does not
            // duplicate cast entries in the reused adapter.
            celebrityRowAdapter.clearCelebrities()
            celebrityRowAdapter.addCelebrities(tvShow.actors)
            tvShowCastingContainer.setAdapter(celebrityRowAdapter)
        } else {
            tvShowCastingDivider.visibility = View.GONE
            tvShowCastingSection.visibility = View.GONE
            tvShowCastingContainer.visibility = View.GONE
        }
        // A null related list counts as empty and hides the whole related section.
        val relatedTvShows = tvShow.relatedTvShows ?: listOf()
        if (relatedTvShows.isEmpty()) {
            tvShowRelatedView.visibility = View.GONE
        } else {
            tvShowRelatedContainer.setAdapter(tvShowRowAdapter)
            tvShowRelatedView.visibility = View.VISIBLE
        }
        tvShowSeasonsView.displaySeasons(tvShow)
        tvShowPresenter.loadVodProducts(tvShow.id)
        tvShowPresenter.loadTvShowRatings(tvShow.id)
    }

    /**
     * Without show data the screen cannot be shown, so a toast is displayed and the activity
     * closes with the slide-down exit.
     */
    override fun onFailedLoadingTvShow() {
        ViewUtils2.makeShortToast(this, R.string.toast_error)
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun onSubscribed() {
        // Only a successful subscribe refreshes the next episode, after a 500 ms delay. A
        // successful unsubscribe already cleared the card in updateSubscriptionViews.
        if (tvShow.isUserSubscribed()) {
            Handler().postDelayed({ tvShowPresenter.updateNextEpisode(tvShow.id) }, 500L)
        }
    }

    /**
     * The toggle handler changed the subscription locally before the request. Calling
     * updateSubscriptionViews again flips the flag back and refreshes every view that shows it.
     */
    override fun onFailedSubscribing() {
        updateSubscriptionViews()
    }

    override fun onTvShowRatingsLoaded(ratings: Ratings) {
        tvShowRatingsView.displayRatings(ratings)
    }

    override fun onFailedLoadingTvShowRatings() {
        tvShowRatingsView.displayNoRatings()
    }

    /**
     * The current user is added at position 0 when the local state says subscribed and removed
     * otherwise, so the displayed list follows the local toggle.
     */
    override fun onSubscribersLoaded(subscribers: TvShowSubscribers) {
        if (tvShow.isUserSubscribed()) {
            subscribers.users.add(0, getIxbetixApi().getUser())
        } else {
            subscribers.users.remove(getIxbetixApi().getUser())
        }
        tvShowRatingsView.displaySubscribers(subscribers)
    }

    override fun onFailedLoadingSubscribers() {
        tvShowRatingsView.displayNoSubscribers()
    }

    override fun onTvShowCommentsLoaded(commentList: CommentList) {
        tvShowCommentsView.displayComments(commentList, this)
    }

    override fun onFailedLoadingTvShowComments() {
        tvShowCommentsView.displayNoComments()
    }

    /**
     * When animating, the card slides left by the full screen width over 300 ms. The episode is
     * swapped in the end action, and the card then slides back to 0. Without animation, the swap
     * is immediate.
     */
    override fun onUpdateNextEpisode(episode: Episode?, shouldAnimate: Boolean) {
        if (shouldAnimate) {
            tvShowNextEpisodeView.animate()
                .translationX(-ViewUtils2.getScreenWidth(this).toFloat())
                .setDuration(300L)
                .setInterpolator(AccelerateInterpolator())
                .withLayer()
                .withEndAction {
                    setNextEpisode(episode)
                    tvShowNextEpisodeView.animate().translationX(0f).setDuration(300L).withLayer()
                }
        } else {
            setNextEpisode(episode)
        }
    }

    /**
     * The presenter's check-all request succeeded, and the seasons view marks the episodes up to
     * this one as checked.
     */
    override fun onCheckAllPreviousEpisodes(episode: Episode) {
        tvShowSeasonsView.updateCheckedEpisodes(episode, true)
    }

    /**
     * The episode's check state was already flipped before the request, so it is flipped back and
     * the season count is corrected by updateEpisodeCheck. The retry flips it again and sends the
     * original check or uncheck, based on the check value.
     */
    override fun onFailedChecking(episode: Episode?, check: Boolean, isNextEpisode: Boolean) {
        if (episode != null) {
            episode.check(!episode.isEpisodeChecked())
            if (!isNextEpisode) {
                tvShowSeasonsView.failedCheckingEpisodes(episode)
            } else {
                tvShowNextEpisodeView.enableCheckButton()
            }
            updateEpisodeCheck(episode)
            ViewUtils.showSnackBar(tvShowNextEpisodeView,
                    getString(R.string.tvs_error_episode_check), getString(R.string.retry),
                    View.OnClickListener {
                        episode.check(!episode.isEpisodeChecked())
                        updateEpisodeCheck(episode)
                        if (check) {
                            tvShowPresenter.checkEpisode(tvShow.id, episode, isNextEpisode)
                        } else {
                            tvShowPresenter.uncheckEpisode(tvShow.id, episode, isNextEpisode)
                        }
                    }
            )
        }
    }

    /**
     * The season is stored for the previous-episode prompt and shown with the show's next episode
     * highlighted.
     */
    override fun onRunningSeasonLoaded(season: Season) {
        runningSeason = season
        val nextEpisode = tvShow.nextEpisode
        tvShowSeasonsView.displayRunningSeason(season, nextEpisode)
    }

    override fun onFailedLoadingRunningSeason() {
        tvShowSeasonsView.noRunningSeason()
    }

    override fun onAPIError(error: String) {}

    /**
     * The like toggle failed. The comment view is refreshed from the comment model, and the retry
     * sends the same toggle again.
     */
    override fun onFailedTogglingCommentLike(comment: Comment) {
        tvShowCommentsView.updateComment(comment)
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener {
                    tvShowCommentsView.updateComment(comment)
                    tvShowPresenter.toggleCommentLike(tvShow.id, comment)
                }
        )
    }

    /**
     * On success, the new text goes into the stored comment model and into the TextView from
     * edit(). The comment is then cleared so a later result cannot apply to it.
     */
    override fun onEditComment(comment: String) {
        if (commentEdit != null) {
            commentEdit!!.comment = comment
        }
        if (commentEditView != null) {
            commentEditView!!.setText(comment)
        }
        commentEdit = null
    }

    /**
     * The retry goes through triggerCommentEdition with the same text. This works because only the
     * success path clears commentEdit.
     */
    override fun onFailedEditComment(comment: String) {
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { triggerCommentEdition(comment) }
        )
    }

    /**
     * The slid-out item is removed, and the list is reloaded from the server to refill it.
     */
    override fun onDeleteComment(view: CommentItemView) {
        tvShowCommentsView.removeCommentView(view)
        tvShowPresenter.loadTvShowComments(tvShow.id)
    }

    /**
     * The item that triggerCommentDeletion slid away is moved back to x = 0. After that, the
     * snackbar offers to run the slide-and-delete again.
     */
    override fun onFailedDeleteComment(view: CommentItemView) {
        view.animate()
                .translationX(0f)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction {
                    ViewUtils.showSnackBar(scrollView,
                            getString(R.string.error_action), getString(R.string.retry),
                            View.OnClickListener { triggerCommentDeletion(view) }
                    )
                }
                .start()
    }

    /**
     * The episode is given this show before the dialog is built, so the dialog has the show with
     * the episode. The dialog reports back through this activity's rating callbacks.
     */
    override fun onShowEpisodeRatingDialog(episode: Episode, rating: Float) {
        episode.tvShow = tvShow
        val episodeRatingDialog = EpisodeRatingDialog.newInstance(episode, rating)
        episodeRatingDialog.setCancelable(true)
        episodeRatingDialog.setCallback(this)
        episodeRatingDialog.show(supportFragmentManager, "fragment_dialog_episode_rating")
    }

    /**
     * Keeps the rating that failed, restores previousRating in the model and view, and retries
     * with the failed value. For example, if the rating was 3 and 4.5 failed, the view shows 3 and
     * the retry sends 4.5 with 3 as the previous rating.
     */
    override fun onFailedRatingEpisode(episode: Episode, previousRating: Float) {
        val rating = episode.getUserRating()
        episode.setUserRating(previousRating)
        tvShowSeasonsView.updateEpisodeRating(episode)
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { onRateEpisode(episode, rating, null, null) }
        )
    }

    /**
     * The episode rating stays at 0 in the view; only a retry of the delete is offered.
     */
    override fun onFailedDeleteEpisodeRating(episode: Episode) {
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { onDeleteEpisodeRating(episode) }
        )
    }

    /**
     * The dialog is opened with the rating that was tapped, and its result comes back through
     * onRateTvShow or onDeleteTvShowRating.
     */
    private fun onShowTvShowRatingDialog(rating: Float) {
        val ratingDialog = TvShowRatingDialog.newInstance(tvShow, rating)
        ratingDialog.setCancelable(true)
        ratingDialog.setCallback(this)
        ratingDialog.show(supportFragmentManager, "fragment_dialog_tvshow_rating")
    }

    /**
     * Puts previousRating back in the model and the rate view. The retry goes through onRateTvShow
     * again with the rating that failed.
     */
    override fun onFailedRatingTvShow(newRating: Float, previousRating: Float) {
        tvShow.setUserRating(previousRating)
        tvShowRateView.updateRating(previousRating)
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { onRateTvShow(tvShow, newRating, null, null) }
        )
    }

    /**
     * The rating value passed in is the one that was in place before the delete, so it is put back
     * in the model and view before a retry is offered.
     */
    override fun onFailedDeleteTvShowRating(rating: Float) {
        tvShow.setUserRating(rating)
        tvShowRateView.updateRating(rating)
        ViewUtils.showSnackBar(scrollView,
                getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { onDeleteTvShowRating(tvShow) }
        )
    }

    override fun onVodProductsLoaded(vodList: VodList) {
        this.vodList = vodList
        tvShowHeaderView.setVodInfo(vodList)
        tvShowVodProductsView.displayVodProducts(vodList, tvShow)
        tvShowVodProductsView.visibility = View.VISIBLE
        // The screen is tracked with a platform dimension: the platform id when there is exactly
        // one product, and 0 for zero or several products. A failed load reports -1 below.
        if (vodList.products.size == 1) {
            val dimensions = HashMap<String, Int>().apply {
                put(resources.getString(R.string.event_dimension_vod_platform), vodList.products[0].platform.id)
            }
            (applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}", dimensions)
        } else {
            val dimensions = HashMap<String, Int>().apply {
                put(resources.getString(R.string.event_dimension_vod_platform), 0)
            }
            (applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}", dimensions)
        }
    }

    override fun onFailedLoadingVodProducts(errorCode: Int) {
        tvShowVodProductsView.visibility = View.GONE
        val dimensions = HashMap<String, Int>().apply {
            put(resources.getString(R.string.event_dimension_vod_platform), -1)
        }
        (applicationContext as IxbetixApp).trackScreen("/series/${tvShow.id}", dimensions)
    }

    /**
     * Comment item listener calls: open the author's profile, toggle a like, reply, delete, edit
     * or share.
     */
    override fun showProfile(user: User?) {
        startActivity(ProfileActivity.createIntent(this, user))
    }

    override fun plusOne(comment: Comment?) {
        comment?.let {
            tvShowPresenter.toggleCommentLike(tvShow.id, it)
        }
    }

    /**
     * A logged-out user gets the login dialog. Otherwise the single-comment screen opens, and its
     * OK result reloads the comments.
     */
    override fun reply(comment: Comment?, isReplyToAReply: Boolean) {
        if (getIxbetixApi().getUser() == null) {
            DialogUtils.needLogin(this)
        } else {
            comment?.let {
                startActivityForResult(
                        SingleTvShowCommentActivity.createIntent(this, tvShow, it.id, isReplyToAReply),
                        REQUEST_TVS_COMMENTS
                )
            }
        }
    }

    /**
     * Deleting happens only after the user confirms. Cancel just closes the dialog.
     */
    override fun delete(view: CommentItemView?) {
        val builder = AlertDialog.Builder(this).setMessage(R.string.dialog_delete_comment_text)
        builder.setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete) { dialog, _ ->
                    dialog.dismiss()
                    view?.let { triggerCommentDeletion(it) }
                }
        builder.create().show()
    }

    /**
     * The item slides right by its own width, and the delete request is sent only when the
     * animation ends. The view is passed along so the success or failure callback can remove it or
     * slide it back.
     */
    private fun triggerCommentDeletion(view: CommentItemView) {
        view.animate()
                .translationXBy(view.getWidth().toFloat())
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction { tvShowPresenter.deleteComment(tvShow.id, view.comment.id, view) }
                .start()
    }

    /**
     * Both the comment and its view are stored before the editor opens, because the editor's
     * result comes back in onActivityResult with only the new text.
     */
    override fun edit(comment: Comment?, commentView: TextView?) {
        this.commentEdit = comment
        this.commentEditView = commentView
        if (commentEdit != null) {
            startActivityForResult(
                    CommentEditorActivity.createIntent(this, tvShow.title, comment?.comment),
                    CommentEditorActivity.COMMENT_WRITTEN
            )
        }
    }

    /**
     * Sends the edit only when edit() stored both a comment and its view. The comment id comes
     * from the stored model.
     */
    private fun triggerCommentEdition(comment: String) {
        if (commentEdit != null && commentEditView != null) {
            tvShowPresenter.editComment(tvShow.id, commentEdit!!.id, comment)
        }
    }

    override fun shareComment(comment: Comment?) {
        ShareUtils.shareCommentFromTvShow(this, comment, tvShow)
    }

    /**
     * The next episode is stored in the model first. A null episode shows the empty card and hides
     * the top space of the rate view.
     */
    private fun setNextEpisode(episode: Episode?) {
        tvShow.setEpisodeToSee(episode)
        if (episode != null) {
            tvShowNextEpisodeView.setNextEpisode(episode, tvShow.channel)
            tvShowRateView.setTopSpaceVisibility(true)
        } else {
            tvShowNextEpisodeView.setNoEpisode(tvShow)
            tvShowRateView.setTopSpaceVisibility(false)
        }
    }

    /**
     * The previous rating is read before the local change so the presenter can pass it to
     * onFailedRatingTvShow. The new rating is applied to the activity's show at once.
     */
    override fun onRateTvShow(tvShow: TvShow, rating: Float, emotion: Emotion?, comment: String?) {
        val previousTvShowRating = tvShow.getUserRating()
        this.tvShow.setUserRating(rating)
        tvShowRateView.setTvShowRating(this.tvShow)
        tvShowPresenter.rateTvShow(tvShow.id, rating, previousTvShowRating)
    }

    /**
     * A rating of 0 means no rating. The old value goes to the presenter so that
     * onFailedDeleteTvShowRating can put it back.
     */
    override fun onDeleteTvShowRating(tvShow: TvShow) {
        val previousRating = tvShow.getUserRating()
        tvShow.setUserRating(0f)
        tvShowRateView.setTvShowRating(tvShow)
        tvShowPresenter.deleteTvShowRating(tvShow.id, previousRating)
    }

    /**
     * Applied locally first, with the earlier rating kept for onFailedRatingEpisode to restore.
     */
    override fun onRateEpisode(episode: Episode, rating: Float, emotion: Emotion?, comment: String?) {
        val userRating = episode.getUserRating()
        episode.setUserRating(rating)
        tvShowSeasonsView.updateEpisodeRating(episode)
        tvShowPresenter.rateEpisode(episode, rating, userRating)
    }

    override fun onDeleteEpisodeRating(episode: Episode) {
        episode.setUserRating(0f)
        tvShowSeasonsView.updateEpisodeRating(episode)
        tvShowPresenter.deleteEpisodeRating(episode)
    }

    /**
     * Despite its name, this flips the check state whichever way it currently is. It sends a check
     * or uncheck and marks the request as about the next episode when the ids match.
     */
    override fun onUncheckEpisode(episode: Episode) {
        val episodeId = episode.id
        val seen = tvShow.getNextEpisodeToSee()
        val isNextEpisode = seen != null && episodeId == seen.id
        episode.check(!episode.isEpisodeChecked())
        updateEpisodeCheck(episode)
        if (episode.isEpisodeChecked()) {
            tvShowPresenter.checkEpisode(tvShow.id, episode, isNextEpisode)
        } else {
            tvShowPresenter.uncheckEpisode(tvShow.id, episode, isNextEpisode)
        }
    }

    /**
     * Flips the local subscription flag and refreshes every view that shows it. The same call is
     * used for the optimistic toggle and for the rollback. When the result is unsubscribed, the
     * next-episode card slides out and shows no episode.
     */
    private fun updateSubscriptionViews() {
        tvShow.subscribe(!tvShow.isUserSubscribed())
        tvShowHeaderView.subscribeTvShow(tvShow.isUserSubscribed(), tvShow.getUnseenEpisodesCount())
        tvShowRateView.updateTvShowSubscription(tvShow.isUserSubscribed())
        tvShowRatingsView.updateSubscribers(tvShow.isUserSubscribed())
        if (!tvShow.isUserSubscribed()) {
            onUpdateNextEpisode(null, true)
        }
    }

    /**
     * Moves the season's check count by one in the direction of the episode's current state, so it
     * must be called once after each flip. For example, when a count of 4 and the episode becomes
     * checked, the count goes to 5, and a later uncheck brings it back to 4.
     */
    private fun updateEpisodeCheck(episode: Episode) {
        tvShowSeasonsView.updateCheckedEpisodes(episode, false)
        val seasonId = episode.seasonId
        val season = tvShow.seasons.find { it.id == seasonId }
        if (season != null) {
            if (episode.isEpisodeChecked()) {
                season.setEpisodeCheckCount(season.getEpisodeCheckCount() + 1)
            } else {
                season.setEpisodeCheckCount(season.getEpisodeCheckCount() - 1)
            }
            tvShow.seasons[tvShow.seasons.indexOf(season)] = season
            tvShowSeasonsView.updateEpisodeCheckCounts(season)
        }
    }

    // _____________ NestedScrollView.OnScrollChangeListener _____________ //

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Scroll distance is measured against the screen height and capped at 1. For example, on a
        // 1920 px screen a scrollY of 960 gives 0.5, which sets toolbar alpha 127, status bar
        // alpha 0.5 and the title at half opacity.
        val progress = Math.min(Math.abs(scrollY) / screenHeight, 1f)
        updateActionBarTransparency(progress)
        systemBarTintManager.setStatusBarAlpha(progress)
        onUpdateTitle(toolbarTitle, progress)
        tvShowHeaderView.onParallaxScrolled(scrollY)
        // getLocalVisibleRect is true as soon as any part of the ratings view is on screen. With
        // the flag, the chart animation and the deferred loads are scheduled only once, 500 ms
        // later.
        if (tvShowRatingsView.getLocalVisibleRect(scrollBounds) && !animateCharts) {
            animateCharts = true
            tvShowRatingsView.postDelayed(
                    {
                        tvShowRatingsView.animateCharts()
                        tvShowPresenter.loadTvShowSubscribers(tvShow.id)
                        // The running season is requested only when the last season is running and
                        // the season list is non-empty, because last() needs an element. Otherwise
                        // the seasons view shows no running season.
                        if (tvShow.isLastSeasonRunning() and (tvShow.seasons ?: listOf()).isNotEmpty()) {
                            tvShowPresenter.loadRunningSeason(tvShow.seasons.last().id)
                        } else {
                            tvShowSeasonsView.noRunningSeason()
                        }
                        tvShowPresenter.loadTvShowComments(tvShow.id)
                    },
                    500L
            )
        }
    }

    // _____________ SwipeBackLayout.SwipeBackListener _____________ //

    override fun onViewPositionChanged(offset: Float, progress: Float) {
        // The shadow is shown only during a drag and fades as the drag goes on. For example, a
        // progress of 0.25 gives alpha 0.75, and at 0 or 1 the shadow is hidden.
        shadow.visibility = if (progress > 0 && progress < 1) View.VISIBLE else View.GONE
        shadow.alpha = 1 - progress
    }

    override fun onCloseFrame() {
    }

    /**
     * Each navigation handler below opens the screen only while resumed. Show, season and episode
     * screens use REQUEST_DATA_CHANGE so that an OK result reloads this show.
     */
    @Subscribe
    fun onOpenTvShow(event: TvShowArgs) {
        if (isRunning) {
            startActivityForResult(newIntent(this, event.tvShow), REQUEST_DATA_CHANGE)
        }
    }

    @Subscribe
    fun onOpenSeason(event: SeasonArgs) {
        if (isRunning) {
            startActivityForResult(SeasonActivity.newIntent(this, event.season), REQUEST_DATA_CHANGE)
        }
    }

    @Subscribe
    fun onOpenEpisode(event: EpisodeArgs) {
        if (isRunning) {
            startActivityForResult(EpisodeActivity.newIntent(this, event.episode), REQUEST_DATA_CHANGE)
        }
    }

    @Subscribe
    fun onOpenCelebrity(event: CelebrityClickEvent) {
        if (isRunning) {
            startActivity(CelebrityActivity.createIntent(this, event.celebrity))
        }
    }

    @Subscribe
    fun onOpenUserProfile(event: UserSelectedEvent) {
        if (isRunning) {
            startActivity(ProfileActivity.createIntent(this, event.user))
        }
    }

    /**
     * A logged-out user gets the login dialog. Otherwise the flag is flipped locally and the
     * request follows the new state, so a subscribed result sends subscribe.
     */
    @Subscribe
    fun onToggleTvShowSubscription(event: ToggleTvShowSubscriptionEvent) {
        if (isRunning) {
            if (getIxbetixApi().getUser() == null) {
                DialogUtils.needLogin(this)
            } else {
                updateSubscriptionViews()
                if (tvShow.isUserSubscribed()) {
                    tvShowPresenter.subscribeTvShow(tvShow.id)
                } else {
                    tvShowPresenter.unsubscribeTvShow(tvShow.id)
                }
            }
        }
    }

    @Subscribe
    fun onToggleEpisodeCheck(event: ToggleEpisodeCheck) {
        // The event's episode already carries the check state the user just chose.
        if (isRunning) {
            val episode = event.episode
            if (getIxbetixApi().getUser() == null) {
                // No user, put episode back to original state.
                updateEpisodeCheck(episode)
                // In this branch, updateEpisodeCheck runs once with the chosen state, then again
                // after the flip back, so the season count ends where it started. For example, a
                // check goes 4 → 5 → 4.
                episode.check(!episode.isEpisodeChecked())
                if (!event.isNextEpisode) {
                    tvShowSeasonsView.failedCheckingEpisodes(episode)
                } else {
                    tvShowNextEpisodeView.enableCheckButton()
                }
                updateEpisodeCheck(episode)
                DialogUtils.needLogin(this)
            } else {
                if (episode.isEpisodeChecked()) {
                    if (runningSeason != null) {
                        // An index of 0, the first episode, or −1, not found, skips the prompt.
                        // For example, checking the episode at index 3 while index 2 is unchecked
                        // opens the dialog.
                        val index = runningSeason!!.episodes.indexOfFirst { it.id == episode.id }
                        if (index > 0) {
                            val previousEpisode = runningSeason!!.episodes[index - 1]
                            if (!previousEpisode.isEpisodeChecked()) {
                                // Yes asks the presenter to check every earlier episode. No
                                // updates the count and checks only this episode. Cancel reverts
                                // the episode the same way as the logged-out path.
                                AlertDialog.Builder(this)
                                        .setTitle(R.string.dialog_check_all_episodes_title)
                                        .setPositiveButton(R.string.yes) { dialog, _ ->
                                            tvShowPresenter.checkAllPreviousEpisodes(tvShow.id, episode, event.isNextEpisode)
                                            dialog.dismiss()
                                        }
                                        .setNegativeButton(R.string.no) { dialog, _ ->
                                            updateEpisodeCheck(episode)
                                            tvShowPresenter.checkEpisode(tvShow.id, episode, event.isNextEpisode)
                                            dialog.dismiss()
                                        }
                                        .setOnCancelListener {
                                            updateEpisodeCheck(episode)
                                            episode.check(!episode.isEpisodeChecked())
                                            if (!event.isNextEpisode) {
                                                tvShowSeasonsView.failedCheckingEpisodes(episode)
                                            } else {
                                                tvShowNextEpisodeView.enableCheckButton()
                                            }
                                            updateEpisodeCheck(episode)
                                        }.create()
                                        .show()
                                // Returning here stops the direct check below while the dialog
                                // waits for the user's choice.
                                return
                            }
                        }
                        updateEpisodeCheck(episode)
                        tvShowPresenter.checkEpisode(tvShow.id, episode, event.isNextEpisode)
                    } else {
                        updateEpisodeCheck(episode)
                        if (episode.isEpisodeChecked()) {
                            tvShowPresenter.checkEpisode(tvShow.id, episode, event.isNextEpisode)
                        } else {
                            tvShowPresenter.uncheckEpisode(tvShow.id, episode, event.isNextEpisode)
                        }
                    }
                } else {
                    // Unchecking never prompts: the count is updated and the uncheck request is
                    // sent.
                    updateEpisodeCheck(episode)
                    tvShowPresenter.uncheckEpisode(tvShow.id, episode, event.isNextEpisode)
                }
            }
        }
    }

    @Subscribe
    fun onOpenTvShowComments(event: OpenAllCommentsEvent) {
        if (isRunning) {
            startActivityForResult(TvShowCommentsActivity.createIntent(this, tvShow), REQUEST_TVS_COMMENTS)
        }
    }

    @Subscribe
    fun onRateEpisode(event: EpisodeRatingEvent) {
        if (isRunning) {
            onShowEpisodeRatingDialog(event.episode, event.episode.getUserRating())
        }
    }

    @Subscribe
    fun onRatingTvShow(event: TvShowRatingEvent) {
        if (isRunning) {
            if (getIxbetixApi().getUser() == null) {
                // A logged-out user's tap on the rating bar is reset to 0 before the login dialog
                // appears.
                tvShowRateView.updateRating(0f)
                DialogUtils.needLogin(this)
            } else {
                onShowTvShowRatingDialog(event.newRating)
            }
        }
    }

    @Subscribe
    fun onOpenAllRatings(event: OpenAllRatingsEvent) {
        if (isRunning) {
            // The ratings details screen opens only when the show has at least one rating. The
            // subscribers handler below applies the same rule to its total.
            if (tvShow.getRatingTotal() > 0) {
                startActivity(TvShowRatingsDetailsActivity.createIntent(this, tvShow))
            }
        }
    }

    @Subscribe
    fun onOpenAllSubscribers(event: OpenAllSubscribersEvent) {
        if (isRunning) {
            if (tvShow.subscribersTotal > 0) {
                startActivity(TvShowSubscribersActivity.createIntent(this, tvShow))
            }
        }
    }

    @Subscribe
    fun onScrollToRatings(event: ScrollToRatingsEvent) {
        if (isRunning) {
            // Animates scrollY over 300 ms to the ratings view's top minus ViewUtils2.px(this,
            // 82.0), so the view stops below the top edge.
            ObjectAnimator
                    .ofInt(scrollView, "scrollY",
                            tvShowRatingsView.getTop() - ViewUtils2.px(this, 82.0)
                    )
                    .setDuration(300L)
                    .start()
        }
    }

    @Subscribe
    fun onOpenTvShowVodProducts(event: OpenVodProductsEvent) {
        if (isRunning) {
            val category = getString(R.string.event_cat_vod)
            // The products screen opens unless the list has exactly one product and hasVod() is
            // false. In that case the single product is launched directly.
            if (vodList == null || vodList!!.products == null || vodList!!.products.size != 1 || vodList!!.hasVod()) {
                startActivity(VodProductsActivity.newIntent(this, tvShow))
                (application as IxbetixApp).trackEvent(
                        category,
                        resources.getString(R.string.event_action_vod_watch_tv_show),
                        "${tvShow.id}"
                )
            } else {
                val productSelected = vodList!!.products.first()
                try {
                    if (!productSelected.getAndroidUrl().isNullOrBlank()) {
                        val videoIntent = Intent(Intent.ACTION_VIEW)
                        // For products where isNetflix() is true, the intent names an explicit
                        // activity in that app's package and starts it in a new task.
                        if (productSelected.isNetflix()) {
                            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            videoIntent.setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity")
                        }
                        videoIntent.data = Uri.parse(productSelected.getAndroidUrl())
                        startActivity(videoIntent)

                        (application as IxbetixApp)
                                .trackEvent(
                                        category,
                                        resources.getString(R.string.event_action_vod_watch_tv_show_with, productSelected.getPlatformName()),
                                        "${tvShow.id}-${productSelected.getAnalyticValue()}"
                                )
                    }
                } catch (e: Exception) {
                    // A failure to start the app intent lands here. Only products where
                    // isNetflix() is true fall back to their web URL in a browser; other products
                    // are not launched.
                    if (productSelected.isNetflix() && productSelected.getWebUrl().isNotBlank()) {
                        val videoIntent = Intent(Intent.ACTION_VIEW)
                        videoIntent.data = Uri.parse(productSelected.getWebUrl())
                        startActivity(videoIntent)

                        (application as IxbetixApp)
                                .trackEvent(
                                        category,
                                        resources.getString(R.string.event_action_vod_watch_tv_show_with, productSelected.getPlatformName()),
                                        "${tvShow.id}-${productSelected.getAnalyticValue()}"
                                )
                    }
                }
            }
        }
    }

    /**
     * The request codes tell results apart in onActivityResult: 50 reloads only the comments, and
     * 300 reloads the whole show.
     */
    companion object {
        private const val EXTRA_TV_SHOW = "tv_show"
        const val REQUEST_TVS_COMMENTS = 50
        const val REQUEST_DATA_CHANGE = 300

        /**
         * The show is passed as a Parcelable extra under EXTRA_TV_SHOW, the key onCreate reads.
         * onOpenTvShow uses this to stack a related show on top of this one.
         */
        fun newIntent(context: Context, tvShow: TvShow): Intent {
            return Intent(context, TvShowActivity::class.java).putExtra(EXTRA_TV_SHOW, tvShow)
        }
    }
}
