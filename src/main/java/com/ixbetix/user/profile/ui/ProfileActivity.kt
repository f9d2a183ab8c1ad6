/*
 * Shows a user's profile screen, either the signed-in user's own or another user's passed in the
 * launch intent, and drives the loading of its sections through ProfilePresenter. onCreate works
 * out whose profile it is and asks the presenter for the profile. Each success callback then
 * triggers the next step: profile, then stats, then setProfile, which requests watchlist, TV
 * shows, collections, celebrities and feed in parallel. Scrolling fades the toolbar, status bar
 * and title in together, and a top-edge swipe-back layout dims a shadow. EventBus events from
 * child views open other screens, but only while the activity is resumed.
 */
package com.ixbetix.user.profile.ui

import android.animation.LayoutTransition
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
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserFeed
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.collections.activities.AddMovieActivity
import com.ixbetix.collections.activities.CollectionActivity
import com.ixbetix.collections.activities.CollectionListActivity
import com.ixbetix.collections.activities.UserCollectionActivity
import com.ixbetix.collections.activities.UserRatedCollectionActivity
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.events.CollectionDeletedEvent
import com.ixbetix.generic.events.FeedTabEvent
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.events.NoArgs
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.person.ui.CelebritiesActivity
import com.ixbetix.person.ui.CelebrityActivity
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.user.friends.ui.FriendActivity
import com.ixbetix.user.profile.presenter.ProfilePresenter
import com.ixbetix.user.profile.presenter.ProfileView
import com.ixbetix.user.settings.global.ui.SettingsActivity
import com.ixbetix.user.tvshow.ui.UserTvShowsActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's ProfileView, the scroll and swipe listener, the watchlist paging
 * callback and the action listener for header follow and quote edits, so all section views report
 * back here.
 */
class ProfileActivity() : GenericActionBarActivity(),
        NestedScrollView.OnScrollChangeListener,
        SwipeBackLayout.SwipeBackListener,
        ProfileView,
        ProfileUserWatchlistView.WatchlistCallback,
        ProfileActionListener {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val listLoading: View by bind(R.id.list_loading)
    private val scrollView: NestedScrollView by bind(R.id.profile_scrollview)
    private val shadow: View by bind(R.id.profile_details_shadow)
    private val profileSwipeBack: SwipeBackLayout by bind(R.id.profile_swipe_back)
    private val profileHeaderView: ProfileHeaderView by bind(R.id.profile_header_view)
    private val userMetricsView: UserMetricsView by bind(R.id.profile_metrics_view)
    private val userWatchlistView: ProfileUserWatchlistView by bind(R.id.profile_user_watchlist_view)
    private val userTvShowsView: UserTvShowsView by bind(R.id.profile_user_tvshow_view)
    private val userCollectionsView: UserCollectionsView by bind(R.id.profile_user_collections_view)
    private val userCelebritiesView: UserCelebritiesView by bind(R.id.profile_user_celebrities_view)
    private val userFollowFeedView: UserFollowFeedView by bind(R.id.profile_user_follow_feed_view)
    private val createCollectionBtn: FloatingActionButton by bind(R.id.fab_new_collection)
    private val container: LinearLayout by bind(R.id.profile_container)
    private val collectionHeaderHeight: Int by bindDimen(R.dimen.collectionHeaderHeight)
    /**
     * Created on first use; it is attached in onCreate before any load call and detached in
     * onDestroy.
     */
    private val presenter: ProfilePresenter by lazy { ProfilePresenter(ixbetixApi) }
    /**
     * mutate() gives the toolbar its own drawable state, so the alpha changes made on scroll do
     * not leak to other users of the same background resource.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.getBackground().mutate() }
    /**
     * One span instance is reused for every title update; onUpdateTitle only changes its alpha.
     */
    private val alphaNameSpan = AlphaForegroundColorSpan(Color.WHITE)
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }

    /**
     * True only between onResume and onPause. The EventBus subscription lasts until onDestroy, so
     * handlers check this to avoid starting screens while the activity is in the background.
     */
    private var isRunning: Boolean = false
    private var loggedUser: User? = null
    private var user: User? = null
    private var userStats: UserStats? = null
    /**
     * Starts true and is reassigned in onCreate and onUserChanged; it decides whether empty
     * states, the FAB and the settings item are shown.
     */
    private var isMe = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter animation that pairs with the slide-down-out exit used on back and close.
        overridePendingTransition(R.anim.anim_slide_down_in, 0)
        setContentView(R.layout.activity_profile)

        loggedUser = ixbetixApi.getUser()
        // Any EXTRA_USER entry makes this someone else's profile, even when its value is null.
        // createIntent(context, null) still adds the key, and then the null-id branch below
        // finishes the activity.
        isMe = !intent.hasExtra(EXTRA_USER)
        user = if (isMe) {
            loggedUser
        } else {
            intent.getParcelableExtra<User>(EXTRA_USER)
        }

        toolbar.setTitle("")
        toolbar.setNavigationIcon(R.drawable.abc_ic_close)
        setSupportActionBar(toolbar)
        // Shifts the toolbar below the status bar, because the layout draws behind it.
        toolbar.applySystemWindowInsetTopToMargins()

        // Tint the status bar
        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, getTheme()))

        // The status bar starts fully transparent to match the toolbar alpha of 0 set below.
        // onScrollChange raises both together.
        systemBarTintManager.setStatusBarAlpha(0f)

        // Put toolbar invisible
        updateActionBarTransparency(0f)

        // Listen to scroll and swipe events
        profileSwipeBack.setScrollChild(scrollView)
        // Swiping down from the top edge dismisses the screen; onViewPositionChanged receives the
        // drag fraction.
        profileSwipeBack.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        profileSwipeBack.setOnSwipeBackListener(this)
        scrollView.setOnScrollChangeListener(this)

        // Set transition for loading views
        container.layoutTransition = LayoutTransition()
        // Animates size changes in the container when sections switch between GONE and VISIBLE as
        // their data arrives.
        container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Finally load user data
        presenter.attach(this)

        if (isMe) {
            // Own profile without an id, for example when nobody is signed in: no request is made
            // and the placeholder profile is shown at once.
            if (user?.id.isNullOrBlank()) {
                listLoading.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                setEmptyProfile()
            } else {
                // The second argument is true because this branch only handles the user's own
                // profile.
                presenter.loadUserProfile(user?.id!!, true, applicationContext);
            }
        } else {
            // Another user's profile with a missing id cannot be loaded, so the screen closes
            // right away. The return skips the FAB and tracking setup.
            if (user?.id.isNullOrBlank()) {
                supportFinishAfterTransition()
                return
            }

            // An id of "0" is not requested either; the same placeholder profile as for an
            // anonymous own profile is shown.
            if (user?.id.equals("0", ignoreCase = true)) {
                listLoading.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
                setEmptyProfile()
            } else {
                // A profile opened through the intent can still be the signed-in user's own;
                // comparing ids makes isMe true in that case.
                isMe = loggedUser?.id.equals(user?.id ?: "0", ignoreCase = true)
                presenter.loadUserProfile(user?.id ?: "0", isMe, applicationContext)
            }
        }

        // Runs the same login check as the NewCollectionEvent handler.
        createCollectionBtn.setOnClickListener({ onCreateCollection() })

        // Track only non anonymous user profile.
        if (user != null) {
            (application as IxbetixApp).trackScreen("/membres/" + user!!.id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_CREATE_COLLECTION is the request code used when opening the new-collection editor in
        // onCreateCollection.
        if (requestCode == CollectionActivity.REQUEST_CREATE_COLLECTION && resultCode == Activity.RESULT_OK) {
            // The editor returns its text under the "comment" key. A blank or missing value means
            // no follow-up screen is opened.
            val comment = data?.extras?.getString("comment", null)
            if (!comment.isNullOrBlank()) {
                startActivity(AddMovieActivity.create(applicationContext, comment!!));
            }
        }

        // The superclass is still called, so other request codes reach their default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    override fun onResume() {
        super.onResume()
        isRunning = true
        // onResume runs many times while the subscription is only removed in onDestroy; the guard
        // keeps register from being called twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        isRunning = false
        super.onPause()
    }

    override fun onDestroy() {
        presenter.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Settings shows for the user's own loaded profile, or when nobody is signed in and no
        // user is shown. For example, when loggedUser is null and user is null, the second clause
        // makes it visible.
        menu.findItem(R.id.action_settings)?.setVisible(user != null && isMe || (loggedUser == null && user == null))
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // When this screen started a task of its own, closing it would leave nothing behind,
            // so the home screen is started instead.
            android.R.id.home -> consume {
                // Reopen the HomeScreen if this activity is the task root
                if (isTaskRoot()) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                    overridePendingTransition(0, R.anim.anim_slide_down_out)
                }
            }

            R.id.action_settings -> consume {
                startActivity(SettingsActivity.createIntent(this));
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Hides the quote editing toolbar, if the header has one, before the activity finishes.
        profileHeaderView.profileQuote?.hideActionToolbar()
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_down_out)

        // Reopen the HomeScreen if this activity is the task root
        if (isTaskRoot()) {
            // Same task-root case as the toolbar close button: the home screen is opened after
            // finishing.
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    /**
     * The loaded user replaces the intent or cached copy. Stats are requested next, and they in
     * turn trigger the section loads.
     */
    override fun onProfileLoaded(user: User) {
        this.user = user
        user.id?.let { presenter.loadUserStats(it) }
    }

    override fun onFailedLoadingProfile(errorCode: Int) {
        // 404 means the profile cannot be shown at all, so the screen leaves. Any other error code
        // keeps the screen and shows the placeholder profile.
        if (errorCode == 404) {
            // Show error message
            makeLongToast(this, R.string.toast_profile_unavailable)
            // Leave the Activity
            supportFinishAfterTransition()
            return
        }

        listLoading.visibility = View.GONE
        scrollView.visibility = View.VISIBLE;

        userMetricsView.visibility = View.GONE
        userWatchlistView.visibility = View.GONE
        userTvShowsView.visibility = View.GONE

        setEmptyProfile()
    }

    override fun onUserStatsLoaded(userStats: UserStats) {
        this.userStats = userStats
        // Success and failure share one display path. On failure userStats stays at its previous
        // value, which can be null, and setProfile runs anyway.
        onFailedLoadingUserStats()
    }

    override fun onFailedLoadingUserStats() {
        scrollView.visibility = View.VISIBLE;
        listLoading.visibility = View.GONE
        // setProfile dereferences user with !!, so this path needs onProfileLoaded to have run
        // first.
        setProfile()

        if (isMe) {
            // The create-collection FAB is only offered on the user's own profile. withStartAction
            // makes it visible as the scale animation starts.
            createCollectionBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).setInterpolator(DecelerateInterpolator()).withStartAction({
                createCollectionBtn.visibility = View.VISIBLE
            })
        }
    }

    override fun onUserWatchlistLoaded(movieList: MovieList) {
        // Offset 0 is the first page and sets up the whole section with user and stats. Later
        // pages only pass their movies to updateWatchlistMovies.
        if (movieList.offset == 0) {
            userWatchlistView.setUserWatchlist(user, userStats, movieList.movies, isMe)
        } else {
            userWatchlistView.updateWatchlistMovies(movieList.movies)
        }

        userWatchlistView.setCallback(this)
        // Tells the section whether another page exists; that decides whether it later calls
        // onLoadMoreWatchlist.
        userWatchlistView.hasMore(movieList.hasMore())
    }

    override fun onFailedLoadingUserWatchlist() {
        // A failed load still builds the section, with an empty movie list.
        userWatchlistView.setUserWatchlist(user, userStats, ArrayList(), isMe)
    }

    override fun onUserTvShowLoaded(tvShows: List<TvShow>) {
        userTvShowsView.visibility = View.VISIBLE
        userTvShowsView.setUserTvShows(tvShows, user, userStats, isMe)
    }

    /**
     * Failed sections follow one rule: on the user's own profile an empty state is shown, on
     * someone else's the section is hidden.
     */
    override fun onFailedLoadingUserTvShow() {
        if (isMe) {
            userTvShowsView.visibility = View.VISIBLE
            userTvShowsView.displayEmptyView()
        } else {
            userTvShowsView.visibility = View.GONE
        }
    }

    override fun onUserCollectionsLoaded(collections: List<Collection>) {
        // Copied to a local val so the null check also covers the call; the same pattern is used
        // for celebrities and feed.
        val currentUser = user
        if (currentUser != null) {
            userCollectionsView.visibility = View.VISIBLE
            userCollectionsView.setUserCollections(currentUser, isMe, collections)
        }
    }

    override fun onFailedLoadingUserCollections() {
        // A failure after collections were already shown, for example the reload after a deletion,
        // hides the section instead of showing an empty state.
        if (!userCollectionsView.hasCollections()) {
            if (isMe) {
                userCollectionsView.visibility = View.VISIBLE
                userCollectionsView.displayEmptyState(user)
            } else {
                userCollectionsView.visibility = View.GONE
            }
        } else {
            userCollectionsView.visibility = View.GONE
        }
    }

    override fun onUserCelebritiesLoaded(celebrities: List<Celebrity>) {
        val currentUser = user
        if (currentUser != null) {
            userCelebritiesView.visibility = View.VISIBLE
            userCelebritiesView.setCelebrities(celebrities, currentUser, isMe)
        }
    }

    override fun onFailedLoadingUserCelebrities() {
        if (isMe) {
            userCelebritiesView.visibility = View.VISIBLE
            userCelebritiesView.displayEmptyState()
        } else {
            userCelebritiesView.visibility = View.GONE
        }
    }

    override fun onUserFeedLoaded(userFeed: UserFeed) {
        val currentUser = user
        if (currentUser != null) {
            userFollowFeedView.visibility = View.VISIBLE
            userFollowFeedView.displayFeed(userFeed.activities, currentUser)
        }
    }

    /**
     * Feed errors change nothing; the feed view keeps whatever visibility it already had.
     */
    override fun onFailedLoadingUserFeed(errorCode: Int) { }

    override fun onUserFollowToggled() {
        // Called after the presenter toggles the follow requested through toggleUserFollow.
        profileHeaderView.profileInfoView?.updateUser()
    }

    override fun onFailedTogglingUserFollow() {
        profileHeaderView.profileInfoView?.displayError()
    }

    override fun onProfileQuoteUpdated() {
        profileHeaderView.profileQuote?.updateProfileQuote()
    }

    override fun onFailedUpdatingProfileQuote() {
        makeLongToast(this, R.string.toast_profile_update_error)
    }

    /**
     * Builds the placeholder profile: a null header, metrics from a new blank User, and all list
     * sections hidden.
     */
    private fun setEmptyProfile() {
        profileHeaderView.setHeader(null)
        profileHeaderView.setProfileInfoViewCallback(this)
        // userStats may still be null here, for example when onCreate calls this before any stats
        // load.
        userMetricsView.setUserMetrics(User(), userStats)
        userMetricsView.animateCharts()

        userTvShowsView.visibility = View.GONE
        userWatchlistView.visibility = View.GONE
        userCollectionsView.visibility = View.GONE
        userCelebritiesView.visibility = View.GONE
        userFollowFeedView.visibility = View.GONE
    }

    private fun updateActionBarTransparency(fraction: Float) {
        // Maps the 0..1 fraction to 0..255, rounding down. The header cover gets the inverse, so
        // at 0.5 the toolbar alpha is 127 and the cover alpha is 128.
        val alpha = (fraction * 255).toInt()
        toolbarBackground.alpha = alpha
        profileHeaderView.setAlphaCover(255 - alpha)
    }

    private fun setProfile() {
        profileHeaderView.visibility = View.VISIBLE
        profileHeaderView.setHeader(user)
        profileHeaderView.setProfileInfoViewCallback(this)
        userMetricsView.visibility = View.VISIBLE

        userMetricsView.setUserMetrics(user, userStats)
        // The 200 ms delay lets the metrics view lay out its new data before the chart animation
        // starts.
        userMetricsView.postDelayed({ userMetricsView.animateCharts() }, 200)

        userFollowFeedView.setFollowerFollowing(user!!, isMe)

        // The first argument is true for this initial load and false in onLoadMoreWatchlist. Each
        // of these five requests reports to its own callback above.
        presenter.loadUserWatchlist(true, isMe, user!!.id)
        presenter.loadUserTvShows(user!!.id)
        presenter.loadUserCollections(user!!.id)
        presenter.loadUserCelebrites(user!!.id)
        presenter.loadUserFeed(user!!.id)
    }

    /**
     * Called from the scroll listener to fade the toolbar title
     */
    private fun onUpdateTitle(title: String, alpha: Float) {
        val ss = SpannableString(title)
        alphaNameSpan.setAlpha(alpha)
        // The span covers the whole title, so the name fades in as one piece.
        ss.setSpan(alphaNameSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.setTitle(ss)
    }

    override fun toggleUserFollow(user: User) {
        // Toggle user follow
        presenter.toggleUserFollow(user)
    }

    override fun updateProfileQuote(quote: String, legend: String) {
        // Update profile quote
        presenter.setProfileQuote(quote, legend)
    }

    override fun onViewPositionChanged(dx: Float, fraction: Float) {
        // The shadow shows only while a drag is in progress, strictly between 0 and 1. Its alpha
        // falls as the drag grows, so at fraction 0.25 it is 0.75.
        shadow.visibility = if (fraction > 0 && fraction < 1) View.VISIBLE else View.GONE
        shadow.alpha = 1 - fraction
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Update action bar transparency
        val alpha = Math.min(Math.abs(scrollY).toFloat() / collectionHeaderHeight, 1f)
        updateActionBarTransparency(alpha)

        // Update status bar
        systemBarTintManager.setStatusBarAlpha(alpha)

        val userName = user?.name

        // Update activity title
        if (!userName.isNullOrBlank()) {
            // Skipped while the name is unknown, so the toolbar title stays empty until the
            // profile has a name.
            onUpdateTitle(userName!!, alpha)
        }
    }

    override fun onLoadMoreWatchlist() {
        // Load more watchlist
        if (user != null) {
            // false asks for the next page, not the first one; the result comes back through
            // onUserWatchlistLoaded with a non-zero offset.
            presenter.loadUserWatchlist(false, isMe, user!!.id);
        }
    }

    private fun onCreateCollection() {
        // Anonymous visitors get a login prompt. Otherwise the result comes back through
        // onActivityResult under REQUEST_CREATE_COLLECTION.
        if (loggedUser == null) {
            DialogUtils.needLogin(this)
        } else {
            // Open the editor for a new collection
            startActivityForResult(CommentEditorActivity.createIntentNewCollection(applicationContext), CollectionActivity.REQUEST_CREATE_COLLECTION)
        }
    }

    /************************************************
     * EVENTBUS
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChanged(userEvent: UserChangedEvent) {
        // After a login, either a screen that had no user, or the user's own profile, is reloaded
        // from the API's cached user. Another user's profile keeps its data and only loggedUser is
        // refreshed.
        if (userEvent.isLogged) {
            if (user == null) {
                // Load the user since i'm not an anonymous anymore
                user = IxbetixApi.getInstance().getUser()
                loggedUser = IxbetixApi.getInstance().getUser()
                isMe = true
                presenter.loadUserProfile(user!!.id, true, applicationContext)

            } else if (isMe) {
                // Reload user to update user data
                user = IxbetixApi.getInstance().getUser()
                loggedUser = IxbetixApi.getInstance().getUser()
                presenter.loadUserProfile(user!!.id, true, applicationContext)
            }

        } else {
            // After a logout only the user's own profile is cleared. Another user's profile stays,
            // but onCreateCollection now prompts for login.
            loggedUser = null
            if (isMe) {
                // Set empty data
                setEmptyProfile()
            }
        }

        // Update optionMenu if needed
        invalidateOptionsMenu()
    }

    @Subscribe
    fun onOpenMovie(event: OpenMovieEvent) {
        if (isRunning) {
            this.startActivity(MovieActivity.createSingleMovieIntent(this, event.movie));
        }
    }

    @Subscribe
    fun onCreateCollection(event: NewCollectionEvent) {
        if (isRunning) {
            onCreateCollection();
        }
    }

    @Subscribe
    fun onOpenCelebrity(event: CelebrityClickEvent) {
        if (isRunning) {
            if (event.celebrity == null) {
                // No more celebrity - redirect to celebrity screen
                startActivity(CelebritiesActivity.createCelebritiesIntent(applicationContext, if (user?.celebritiesCount != 0) user else null));
            } else {
                // A celebrity was clicked - redirect to celebrity
                startActivity(CelebrityActivity.createIntent(applicationContext, event.celebrity));
            }
        }
    }

    @Subscribe
    fun onOpenFollowerFolling(event: FeedTabEvent) {
        if (isRunning && user != null) {
            startActivity(FriendActivity.createCommunityIntent(applicationContext, event.type, user!!))
        }
    }

    @Subscribe
    fun onOpenUserFeed(notificationEvent: Notification) {
        if (isRunning && user != null) {
            startActivity(UserFeedActivity.createUserFeedIntent(applicationContext, user!!))
        }
    }

    @Subscribe
    fun onOpenCollectionList(openCollectionListEvent: OpenCollectionListEvent) {
        if (isRunning) {
            // TYPE_USER and TYPE_RATED open lists for the shown user. Every other type opens the general list
            // for the week period.
            if (openCollectionListEvent.listType == CollectionListActivity.TYPE_USER) {
                // Load User Collections
                startActivity(UserCollectionActivity.createIntent(this, user))

            } else if (openCollectionListEvent.listType == CollectionListActivity.TYPE_RATED) {
                // Load Collections criticized
                startActivity(UserRatedCollectionActivity.createIntent(this, user))

            } else {
                // Load other collection list
                startActivity(CollectionListActivity.createIntent(applicationContext, openCollectionListEvent.listType, PeriodOption.week))
            }
        }
    }

    @Subscribe
    fun onOpenCollection(event: CollectionClickEvent) {
        if (isRunning) {
            startActivity(CollectionActivity.newIntent(this, event.collection))
        }
    }

    @Subscribe
    fun onOpenTvShow(event: TvShowArgs) {
        if (isRunning) {
            startActivity(TvShowActivity.newIntent(this, event.tvShow))
        }
    }

    @Subscribe
    fun onOpenTvShowList(event: NoArgs) {
        if (isRunning) {
            startActivity(UserTvShowsActivity.createIntent(this, user!!))
        }
    }

    @Subscribe
    fun onCollectionDeleted(event: CollectionDeletedEvent) {
        // No isRunning check here, so the collections reload even while the screen is paused, and
        // the section is current on return.
        if (user != null) {
            presenter.loadUserCollections(user!!.id)
        }
    }

    /**
     * API errors get no response here; each section handles its own failure callback.
     */
    override fun onAPIError(error: String) { /* No-Op */ }

    override fun onCloseFrame() { /* No-Op */ }

    companion object {
        /**
         * Intent extra key read in onCreate. Its presence alone, not its value, marks the profile
         * as someone else's.
         */
        private const val EXTRA_USER = "user"

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java);
        }

        @JvmStatic
        fun createIntent(context: Context, user: User?): Intent {
            // A null user still adds the EXTRA_USER key, so the screen treats it as another user's
            // profile and closes in onCreate.
            return createIntent(context).putExtra(EXTRA_USER, user);
        }
    }
}
