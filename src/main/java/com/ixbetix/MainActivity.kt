/*
 * Hosts the app's home screen: a bottom navigation bar switches among five tab fragments in one
 * container, while a toolbar, a status bar tint, a notification panel, a movie sneak-peek sheet
 * and a splash overlay sit above them. Launch intents, shortcut actions, notification redirects
 * and deep-link URIs are read in onCreate, onPostCreate and onNewIntent, and each either picks a
 * tab or starts another activity. tabPosition is the state that displayFragment,
 * currentTabFragment and onOpenMovie share, and list scroll callbacks fade the toolbar in as
 * content scrolls. Other screens reach this activity through EventBus events, which it gets only
 * between onResume and onPause. The sneak-peek and rating callbacks share currentMovie as the
 * movie being acted on.
 */
package com.ixbetix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.api.models.Version
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.theater.Showtime
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.activities.AddMovieActivity
import com.ixbetix.collections.activities.CollectionActivity
import com.ixbetix.collections.activities.CollectionListActivity
import com.ixbetix.collections.activities.MovieUserCollectionListActivity
import com.ixbetix.collections.activities.UserCollectionActivity
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.comment.ui.SingleCommentActivity
import com.ixbetix.generic.GenericLocationActionBarActivity
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.events.DisplaySneakPeekEvent
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.events.OpenCollectionListEvent
import com.ixbetix.generic.events.OpenPlayerEvent
import com.ixbetix.generic.events.OpenTrailersEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.home.SplashView
import com.ixbetix.home.feed2.FeedFragment
import com.ixbetix.home.theater.HomeTheatersFragment
import com.ixbetix.home.cinema.ui.CinemaFragment
import com.ixbetix.home.explorer.ui.ExplorerFragment
import com.ixbetix.home.tv.ui.HomeTvFragment
import com.ixbetix.home.notification.NotificationsFragment
import com.ixbetix.location.manager.constants.LocationPermissions
import com.ixbetix.location.manager.utils.PermissionUtils
import com.ixbetix.movie.listeners.MovieRatingListener
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.activities.WatchlistActivity
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment
import com.ixbetix.movie.ui.views.MovieSneakPeekView
import com.ixbetix.person.ui.CelebritiesActivity
import com.ixbetix.person.ui.CelebrityActivity
import com.ixbetix.search.ui.SearchableActivity
import com.ixbetix.theater.ui.MovieShowtimesActivity
import com.ixbetix.theater.ui.TheaterActivity
import com.ixbetix.trailer.player.IxbetixPlayerActivity
import com.ixbetix.trailer.ui.TrailersActivity
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.user.profile.ui.ProfileActivity
import com.facebook.login.LoginManager
import com.google.android.gms.appindexing.Action
import com.google.android.gms.appindexing.Thing
import com.google.firebase.iid.FirebaseInstanceId
import com.readystatesoftware.systembartint.SystemBarTintManager
import it.sephiroth.android.library.bottomnavigation.BottomNavigation
import it.sephiroth.android.library.tooltip.Tooltip
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements the list scroll listeners of the cinema, explorer and TV fragments so their scrolling
 * can drive the toolbar fade. It also implements the swipe-back, rating and sneak-peek callbacks.
 * The class is open, so subclasses inherit all of the launch, redirect and event handling below.
 */
open class MainActivity : GenericLocationActionBarActivity(),
    SwipeBackLayout.SwipeBackListener,
    CinemaFragment.ListScrollListener,
    ExplorerFragment.ListScrollListener,
    HomeTvFragment.ListScrollListener,
    MovieRatingListener,
    MovieSneakPeekView.ActionCallback {

    var insetTop: Int = 0
    /**
     * Kept after displayTooltip builds it, so a bottom-navigation selection can hide it. It stays
     * null until then.
     */
    private var tooltipView: Tooltip.TooltipView? = null

    /**
     * Every view field is bound lazily by id through ViewUtils2.bind, so none may be read before
     * setContentView runs in onCreate.
     */
    private val homeToolbar: Toolbar by ViewUtils2.bind(this, R.id.home_toolbar)

    private val toolbarTitle: TextView by ViewUtils2.bind(this, R.id.toolbar_title)

    /**
     * Internal rather than private, so code elsewhere in the module can reach the notification
     * panel and its mask.
     */
    internal val notificationContainer: FrameLayout by ViewUtils2.bind(this, R.id.notification_container)

    internal val notificationMask: View by ViewUtils2.bind(this, R.id.notification_mask)

    private val avatar: ImageView by ViewUtils2.bind(this, R.id.home_avatar)

    internal val splashScreen: SplashView by ViewUtils2.bind(this, R.id.splash_view)

    internal val bottomNavigation: BottomNavigation by ViewUtils2.bind(this, R.id.home_bottom_navigation)

    private val sneakPeekContainer: SwipeBackLayout by ViewUtils2.bind(this, R.id.movie_sneakpeek_container)

    private val movieSneakPeekView: MovieSneakPeekView by ViewUtils2.bind(this, R.id.movie_sneakpeek_view)

    private val sneakPeekShadow: View by ViewUtils2.bind(this, R.id.movie_sneakpeek_shadow)

    /**
     * Count shown on the toolbar notification badge. onCreateOptionsMenu reads it, and
     * displayUnreadCount resets it to 0 before it asks the server.
     */
    internal var notificationCounter: Int = 0
    private var notificationItem: MenuItem? = null
    private var version: Version? = null
    internal var fragmentInitiated: Boolean = false

    private var updateDialog: AlertDialog? = null

    /**
     * Created on first use with the looper of the calling thread. Its first use comes from
     * lifecycle callbacks, which run on the main thread.
     */
    val handler: Handler by lazy { Handler() }

    /**
     * Index of the tab now shown, in bottom-bar order: 0 cinema, 1 showtimes, 2 TV, 3 explorer, 4
     * feed. displayFragment changes it only after detaching the previous tab, because
     * currentTabFragment reads it.
     */
    private var tabPosition: Int = 0

    /**
     * Movie that the sneak-peek view last asked to rate or add to a list. The rating callbacks
     * read it and then set it back to null.
     */
    private var currentMovie: Movie? = null

    /**
     * Scroll distance at which the toolbar becomes fully opaque in onListScroll: 200 passed
     * through ViewUtils.px. The TV tab uses half of it.
     */
    private val offsetSize: Float by lazy { ViewUtils.px(this, 200.0).toFloat() }

    /**
     * mutate() gives the toolbar its own drawable state, so the alpha changes in
     * updateActionBarTransparency do not leak into other views that share the same background
     * resource.
     */
    private val toolbarBackground: Drawable by lazy {
        return@lazy homeToolbar.background.mutate()
    }

    /**
     * Draws a tinted view behind the status bar. Its alpha follows the toolbar's, so both fade
     * together.
     */
    private val systemBarTintManager: SystemBarTintManager by lazy {
        return@lazy SystemBarTintManager(
            this)
    }

    /**
     * Maps tabPosition to that tab's fragment by tag. If the fragment is not yet in the manager, a
     * new instance is returned instead. For example, position 3 gives explorer_fragment when it
     * was added earlier, and any value other than 1 to 4 gives the cinema fragment.
     */
    private val currentTabFragment: Fragment
        get() = when (tabPosition) {
            1 -> supportFragmentManager.findFragmentByTag("showtimes_fragment") ?: HomeTheatersFragment.newInstance()
            2 -> supportFragmentManager.findFragmentByTag("tv_fragment") ?: HomeTvFragment.newInstance()
            3 -> supportFragmentManager.findFragmentByTag("explorer_fragment") ?: ExplorerFragment.newInstance()
            4 -> supportFragmentManager.findFragmentByTag("feed_fragment") ?: FeedFragment.newInstance()
            else -> supportFragmentManager.findFragmentByTag("cinema_fragment") ?: CinemaFragment.newInstance()
        }

    /**
     * A single span shared by every title update. onUpdateTitle sets its alpha and applies it to a
     * new SpannableString, which fades the toolbar title.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan =
        AlphaForegroundColorSpan(-0x1)

    /**
     * Built lazily by invoking SessionCheckProvider(this). It is posted to handler instead of the
     * splash when the launch intent carries no_ad.
     */
    internal val userUpdaterRunnable: Runnable by lazy { SessionCheckProvider(this)() }


    /**
     * Describes the home screen as a schema.org ViewAction with a completed status, for the app
     * indexing call that onCreate starts through startAppIndexing.
     */
    override fun getAppIndexingAction(): Action {
        val thing = Thing.Builder()
            .setName("Moviebox")
            .setDescription("Retrouver les films au cinéma, les bandes-annonces, les horaires de vos salles favorites et partagez vos avis avec vos amis.")
            .setUrl(Uri.parse("http://www.moviebox.example/"))
            .build()

        return Action.Builder("http://schema.org/ViewAction")
            .setObject(thing)
            .setActionStatus("http://schema.org/CompletedActionStatus")
            .build()
    }

    /**
     * Order matters here. The layout must be set before any bound view is read, and the intent is
     * handled only after the navigation bar and the sneak-peek sheet are set up, because the
     * shortcut branches select tabs on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_main)

        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(
            ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
        // The status bar and toolbar start fully transparent, which matches the cinema tab shown
        // by default. displayFragment resets both for each tab.
        systemBarTintManager.setStatusBarAlpha(0f)
        updateActionBarTransparency(0f)
        homeToolbar.title = ""
        setSupportActionBar(homeToolbar)

        // bottom view
        setBottomNavigationActions()
        // The inset listener receives both the toolbar and this activity, so the window's top
        // inset can be applied to the toolbar.
        ViewCompat.setOnApplyWindowInsetsListener(
            homeToolbar, WindowInsetsListener(homeToolbar, this))

        // sneak peek view
        sneakPeekContainer.setFinishActivity(false)
        // The sheet is dismissed by dragging from its top edge, and this activity is its swipe
        // listener. It gets onViewPositionChanged during the drag and onCloseFrame at the end.
        sneakPeekContainer.setScrollChild(movieSneakPeekView.scrollView)
        sneakPeekContainer.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        sneakPeekContainer.setOnSwipeBackListener(this)
        // Parks the sheet one screen height below its place, so it starts off-screen.
        // displaySneakPeek animates translationY between this value and 0.
        sneakPeekContainer.translationY = ViewUtils.getScreenHeight(this).toFloat()
        movieSneakPeekView.setCallback(this)

        // Push registration runs on every creation, but it acts only for a logged-in user.
        fcmRegistration()

        val intent = intent
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                // Launcher shortcut and custom actions. Showtimes and TV select their tab without
                // a user flag, show it, and display the splash. The other actions start an
                // activity on top of the home screen, and an unknown action does nothing.
                when (action) {

                    SHORTCUT_SHOWTIMES -> {
                        displaySplashScreen()
                        bottomNavigation.setSelectedIndex(1, false)
                        displayFragment(R.id.action_showtimes)
                    }

                    ACTION_MOVIE -> {
                        // A missing movie_id extra gives a movie id of 0.
                        val movie = Movie(getIntent().getIntExtra("movie_id", 0))
                        startActivity(MovieActivity.createSingleMovieIntent(this, movie))
                    }

                    // SHORTCUT_CINEMA opens the search screen, not the cinema tab.
                    SHORTCUT_CINEMA -> startActivity(Intent(this, SearchableActivity::class.java))

                    SHORTCUT_WATCHLIST -> startActivity(WatchlistActivity.createIntent(this,
                        ixbetixApi.user))

                    SHORTCUT_TV -> {
                        displaySplashScreen()
                        bottomNavigation.setSelectedIndex(2, false)
                        displayFragment(R.id.action_tv)
                    }
                    else -> {
                    }
                }
            }
        }

        // Runs after the shortcut handling, so a redirect extra can start a second activity or
        // change the tab again.
        handleNotificationRedirect()

        // screen tracking
        (application as IxbetixApp).trackScreen("/")
        startAppIndexing()

        // handle deep links
        val myIntent = intent
        val data = myIntent?.data
        // The host is matched by substring, so any host that contains one of these words reaches
        // processDeepLinking.
        if (data?.host != null) {
            if (data.host!!.contains("moviebox.example") || data.host!!.contains("film") ||
                data.host!!.contains("cinema") || data.host!!.contains("personnes") ||
                data.host!!.contains("collections") || data.host!!.contains("collection")) {

                processDeepLinking(data)
            }
        }

        // update geo location
        if (PermissionUtils.hasPermissions(applicationContext, *LocationPermissions.LOCATION_PERMISSIONS)) {
            getLocation()
        }

        // click handlers
        avatar.setOnClickListener { onDisplayProfile() }
        notificationContainer.setOnClickListener { displayNotificationFragment(false) }
    }

    /**
     * Needs Play Services and a logged-in user. The instance ID token is fetched asynchronously
     * and sent to the server with updatePushRegistrationId, and FcmSendCallback receives the
     * answer.
     */
    private fun fcmRegistration() {
        try {
            if (ViewUtils.hasPlayServices(this)) {
                val user = ixbetixApi.user
                if (user != null) {
                    val instanceId = FirebaseInstanceId.getInstance()
                    instanceId.instanceId.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.e("IxbetixFcmService", "getInstanceId failed", task.exception)
                            return@addOnCompleteListener
                        }

                        // Get new Instance ID token
                        val token = task.result?.token ?: return@addOnCompleteListener
                        ixbetixApi.userRequest.updatePushRegistrationId(token,
                            FcmSendCallback())
                    }
                }
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Dispatches on the redirect extra, which createIntentWithRedirection sets, comparing without
     * regard to case. Most values start a detail or list activity from parcelable extras. home_tv
     * and intheaters switch the tab instead.
     */
    private fun handleNotificationRedirect() {
        val intent = intent
        // A missing extra or a null intent falls back to main, which takes the else branch below.
        val redirect = intent?.extras?.getString("redirect", "main") ?: "main"
        when {
            redirect.equals("watchlist", ignoreCase = true) ->
                startActivity(WatchlistActivity.createIntent(this, ixbetixApi.user))

            redirect.equals("watchlist_on_tv", ignoreCase = true) ->
                startActivity(WatchlistActivity.createFilteredWatchlist(this, ixbetixApi.user, "tv"))

            redirect.equals("watchlist_in_theaters", ignoreCase = true) ->
                startActivity(WatchlistActivity.createFilteredWatchlist(this,
                    ixbetixApi.user, "intheaters"))

            // Selects the tab without a user flag and then shows it through displayFragment, so
            // the bar and the container stay in step.
            redirect.equals("home_tv", ignoreCase = true) -> {
                bottomNavigation.setSelectedIndex(2, false)
                displayFragment(R.id.action_tv)
            }

            redirect.equals("intheaters", ignoreCase = true) -> {
                bottomNavigation.setSelectedIndex(0, false)
                displayFragment(R.id.action_cinema)
            }

            redirect.equals("friend", ignoreCase = true) -> {
                val friend = getIntent().getParcelableExtra<User>("friend")
                startActivity(ProfileActivity.createIntent(this, friend))
            }

            redirect.equals("movie", ignoreCase = true) -> {
                val movie = getIntent().getParcelableExtra<Movie>("movie")
                startActivity(MovieActivity.createSingleMovieIntent(this, movie))
            }

            redirect.equals("collection", ignoreCase = true) -> {
                val collection = getIntent().getParcelableExtra<Collection>("collection")
                startActivity(CollectionActivity.newIntent(this, collection))
            }

            redirect.equals("movie_comment", ignoreCase = true) -> {
                val comMovie = getIntent().getParcelableExtra<Movie>("movie")
                // comment_id defaults to -1 when the extra is absent.
                val commentId = getIntent().getIntExtra("comment_id", -1)
                startActivity(SingleCommentActivity.createIntent(this,
                    comMovie,
                    commentId,
                    false))
            }

            redirect.equals("celebrity_comment", ignoreCase = true) -> {
                val comCelebrity = getIntent().getParcelableExtra<Celebrity>(
                    "celebrity")
                val comCommentId = getIntent().getIntExtra("comment_id", -1)
                // The comment screen's backdrop is the celebrity's image URL, requested at size
                // 225.
                val backdrop = ixbetixApi.imageBuilder
                    .getPersonImageUrl(comCelebrity.id, 225)
                startActivity(SingleCommentActivity.createIntent(this,
                    null, comCelebrity, backdrop, comCommentId))
            }
            else -> {
                // Covers main and any unknown value. With no_ad, set by createIntentNoSplash, the
                // splash is skipped and userUpdaterRunnable is posted instead. onPostCreate makes
                // the same check again afterwards.
                val intent = getIntent()
                if (intent != null && intent.getBooleanExtra("no_ad", false)) {
                    handler.post(userUpdaterRunnable)
                } else {
                    displaySplashScreen()
                }
            }

        }// home action
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code REQUEST_CREATE_COLLECTION matches startActivityForResult in onNewCollectionEvent. The returned
        // "comment" extra is used as the new collection's title, and a blank title opens nothing.
        if (requestCode == CollectionActivity.REQUEST_CREATE_COLLECTION && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                val title = bundle.getString("comment", "")
                if (!title.isBlank()) {
                    startActivity(AddMovieActivity.create(applicationContext, title))
                }
            }
        }

        // The superclass still receives every result, including the collection result handled
        // above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles a URI delivered to an activity that is already running. It uses the same substring
     * test on the host as onCreate, with the host words listed here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val myIntent: Intent? = intent
        var data: Uri? = null
        if (myIntent != null) {
            data = myIntent.data
        }

        if (data?.host != null) {
            if (data.host!!.contains("moviebox.example") || data.host!!.contains("film") ||
                data.host!!.contains("cinema") || data.host!!.contains("personnes")) {

                processDeepLinking(data)
            }
        }
    }

    /**
     * The latest location is kept in mLocation, which onDisplaySneakPeek passes to the sneak-peek
     * view.
     */
    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        mLocation = location
    }

    /**
     * Shows the splash and posts SplashFadeRunnable on the splash view 3000 ms later. While it is
     * shown, onBackPressed ignores the back key.
     */
    private fun displaySplashScreen() {
        splashScreen.setSplashScreen()
        splashScreen.setVisibility(View.VISIBLE)
        splashScreen.postDelayed(SplashFadeRunnable(this),
            3000)
    }

    /**
     * Fetches the store version and keeps the call in mCurrentCalls until it answers. A newer
     * store version makes DialogUtils build an update dialog, which is kept in updateDialog.
     * onPostCreate calls it, and onResume calls it again when the stored version is mandatory.
     */
    private fun checkUpdate() {
        mCurrentCalls.add(
            ixbetixApi.appRequest.getPlayStoreVersion(object : Callback<Version> {
                override fun onResponse(call: Call<Version>, response: Response<Version>) {
                    mCurrentCalls.remove(call)
                    if (response.isValid) {
                        version = response.body()
                        try {
                            val updateVer = version
                            // Both strings go through GeneralUtils.versionFromString and are
                            // compared, so the dialog appears only when the store version sorts
                            // above the hard-coded one. A parse error is printed and leaves the
                            // dialog unchanged.
                            if (updateVer != null && GeneralUtils.versionFromString("5.2.2") < GeneralUtils.versionFromString(
                                    updateVer.version)) {
                                updateDialog = DialogUtils.newUpdate(this@MainActivity, updateVer)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onFailure(call: Call<Version>, t: Throwable) {
                    mCurrentCalls.remove(call)
                }
            })
        )
    }

    /**
     * Posted to the navigation bar so it runs after the bar has laid out its item views. The
     * tooltip is built on every call but shown only once per install, which the tip_tv_vod
     * preference tracks. logoutProcess clears that preference.
     */
    fun displayTooltip() {
        bottomNavigation.post {
            if (bottomNavigation.getChildAt(2) != null) {
                // Anchors to the third child of the bar's third child. If either is missing,
                // nothing is built.
                val menuItem = (bottomNavigation.getChildAt(2) as ViewGroup).getChildAt(2)
                if (menuItem != null) {
                    val shown = mPrefs.getBoolean("tip_tv_vod", false)
                    tooltipView = Tooltip.make(this,
                        Tooltip.Builder(102)
                            .anchor(menuItem, Tooltip.Gravity.TOP)
                            .activateDelay(800L)
                            .showDelay(300L)
                            .fitToScreen(true)
                            .text("<b>" + getString(R.string.home_hint_tooltip_1) + "</b> " + getString(
                                R.string.home_hint_tooltip_2))
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .withArrow(true)
                            .withOverlay(false)
                            .withCallback(null)
                            .closePolicy(Tooltip.ClosePolicy(), 5000L)
                            .build())
                    // The preference flag is written right after the tooltip is shown, so later
                    // calls build it without showing it.
                    if (!shown) {
                        tooltipView?.show()
                        mPrefs.edit().putBoolean("tip_tv_vod", true).apply()
                    }
                }
            }
        }
    }

    /**
     * On a selection the tab is switched first. Then an open notification panel is closed and a
     * visible tooltip is hidden. A reselect does nothing.
     */
    private fun setBottomNavigationActions() {
        bottomNavigation.setOnMenuItemClickListener(object : BottomNavigation.OnMenuItemSelectionListener {
            override fun onMenuItemSelect(@IdRes itemId: Int, position: Int, fromUser: Boolean) {
                displayFragment(itemId)
                if (notificationContainer.isShown) {
                    displayNotificationFragment(false)
                }
                if (tooltipView != null && tooltipView!!.isShown) {
                    tooltipView!!.hide()
                }

                // Position 4 is the feed tab, and opening it clears the feed badge.
                if (position == 4) {
                    bottomNavigation.badgeProvider
                        .remove(R.id.action_feed)
                }
            }

            override fun onMenuItemReselect(@IdRes itemId: Int, position: Int, fromUser: Boolean) {}
        })
    }

    /**
     * Does nothing once the activity is finishing or destroyed, since a fragment transaction
     * cannot be committed then. Every branch follows the same steps: find the tab's fragment by
     * tag, detach the current tab's fragment, and add a new fragment or reattach the one found,
     * with fade animations.
     */
    fun displayFragment(fragmentResId: Int) {
        if (isFinishing || isDestroyed) {
            return
        }

        when (fragmentResId) {
            R.id.action_showtimes -> {
                val showtimesFragment = supportFragmentManager.findFragmentByTag(
                    "showtimes_fragment")
                val showtimesTransaction = supportFragmentManager.beginTransaction()
                showtimesTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                // currentTabFragment still reflects the old tabPosition here, which is why
                // tabPosition is assigned only at the end of the branch.
                showtimesTransaction.detach(currentTabFragment)
                if (showtimesFragment == null) {
                    showtimesTransaction.add(R.id.home_container,
                        HomeTheatersFragment.newInstance(), "showtimes_fragment")
                } else {
                    showtimesTransaction.attach(showtimesFragment)
                }

                showtimesTransaction.commit()

                // Showtimes and feed set the toolbar, the status bar and the title to fully
                // opaque. Cinema, TV and explorer reset them to 0 and let onListScroll fade them
                // in.
                systemBarTintManager.setStatusBarAlpha(1f)
                updateActionBarTransparency(1f)
                onUpdateTitle(getString(R.string.navigation_showtimes), 1f)
                homeToolbar.elevation = 1f
                tabPosition = 1
            }

            R.id.action_cinema -> {
                val cinemaFragment = supportFragmentManager.findFragmentByTag(
                    "cinema_fragment")
                val cinemaTransaction = supportFragmentManager.beginTransaction()
                cinemaTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                cinemaTransaction.detach(currentTabFragment)
                if (cinemaFragment == null) {
                    cinemaTransaction.add(R.id.home_container,
                        CinemaFragment.newInstance(), "cinema_fragment")
                } else {
                    cinemaTransaction.attach(cinemaFragment)
                }
                cinemaTransaction.commit()

                systemBarTintManager.setStatusBarAlpha(0f)
                updateActionBarTransparency(0f)
                onUpdateTitle(getString(R.string.navigation_cinema), 0f)
                // Cinema and explorer get an elevation of 4 passed through ViewUtils.px.
                // Showtimes, TV and feed use 1.
                homeToolbar.elevation = ViewUtils.px(this, 4.0).toFloat()
                tabPosition = 0
            }

            R.id.action_tv -> {
                val tvFragment = supportFragmentManager.findFragmentByTag("tv_fragment")
                val tvTransaction = supportFragmentManager.beginTransaction()
                tvTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                tvTransaction.detach(currentTabFragment)
                if (tvFragment == null) {
                    tvTransaction.add(R.id.home_container,
                        HomeTvFragment.newInstance(), "tv_fragment")
                } else {
                    tvTransaction.attach(tvFragment)
                }
                tvTransaction.commit()

                systemBarTintManager.setStatusBarAlpha(0f)
                updateActionBarTransparency(0f)
                onUpdateTitle(getString(R.string.navigation_tv), 0f)
                homeToolbar.elevation = 1f
                tabPosition = 2
            }

            R.id.action_explorer -> {
                val explorerFragment = supportFragmentManager.findFragmentByTag(
                    "explorer_fragment")
                val explorerTransaction = supportFragmentManager.beginTransaction()
                explorerTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                explorerTransaction.detach(currentTabFragment)
                if (explorerFragment == null) {
                    explorerTransaction.add(R.id.home_container,
                        ExplorerFragment.newInstance(), "explorer_fragment")
                } else {
                    explorerTransaction.attach(explorerFragment)
                }

                explorerTransaction.commit()

                systemBarTintManager.setStatusBarAlpha(0f)
                updateActionBarTransparency(0f)
                onUpdateTitle(getString(R.string.navigation_explorer), 0f)
                homeToolbar.elevation = ViewUtils.px(this, 4.0).toFloat()
                tabPosition = 3
            }

            R.id.action_feed -> {
                val feedFragment = supportFragmentManager.findFragmentByTag("feed_fragment")
                val feedTransaction = supportFragmentManager.beginTransaction()
                feedTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                feedTransaction.detach(currentTabFragment)
                if (feedFragment == null) {
                    feedTransaction.add(R.id.home_container, FeedFragment.newInstance(), "feed_fragment")
                } else {
                    feedTransaction.attach(feedFragment)
                }
                feedTransaction.commit()

                systemBarTintManager.setStatusBarAlpha(1f)
                updateActionBarTransparency(1f)
                onUpdateTitle(getString(R.string.navigation_feed), 1f)
                homeToolbar.elevation = 1f
                tabPosition = 4
            }
        }

        // Triggers onPrepareOptionsMenu, which shows the new-collection item only when the
        // explorer tab is selected.
        invalidateOptionsMenu()
    }

    /**
     * Maps a ratio from 0 to 1 onto the drawable's alpha range. For example, 0.5 gives (255 ×
     * 0.5).toInt() = 127, and 1 gives 255.
     */
    private fun updateActionBarTransparency(scrollY: Float) {
        toolbarBackground.alpha = (0xff * scrollY).toInt()
    }


    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // With a mandatory version on record, any update dialog still showing is made cancelable
        // and cancelled, and the version is checked again, which can build a new dialog.
        if (version != null && version!!.mandatory) {
            if (updateDialog != null && updateDialog!!.isShowing) {
                updateDialog!!.setCancelable(true)
                updateDialog!!.cancel()
            }
            checkUpdate()
        }
        // The badge and the avatar are refreshed on each resume, so a login or logout made on
        // another screen shows up on return.
        displayUnreadCount()
        displayAvatar()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Runs after onCreate. The no_ad extra decides between the session runnable and the splash,
     * and the store version is always checked once.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val intent = intent
        if (intent != null && intent.getBooleanExtra("no_ad", false)) {
            handler.post(userUpdaterRunnable)
        } else {
            displaySplashScreen()
        }
        checkUpdate()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val collection = menu.findItem(R.id.action_new_collection)
        if (collection != null) {
            // Index 3 is the explorer tab, the only tab where the new-collection action appears.
            collection.isVisible = bottomNavigation.selectedIndex == 3
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Inflates the home menu and sets up the notification badge inside the action view of
     * action_notif.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_home, menu)
        notificationItem = menu.findItem(R.id.action_notif)
        if (notificationItem != null) {
            val notif = notificationItem!!.actionView.findViewById<TextView>(android.R.id.text1)
            if (notif != null) {
                // A count of 0 scales the badge to nothing, which hides it while it keeps its
                // place in the layout.
                notif.scaleX = if (notificationCounter > 0) 1f else 0f
                notif.scaleY = if (notificationCounter > 0) 1f else 0f
               // Two-character text gets a small left padding. For example, 12 shows "9+" with
               // padding, 5 shows "5" with none, and 0 is hidden by the scale.
               val padding = if (notificationCounter > 9) ViewUtils2.px(notif,
                    2.0).toInt() else 0
                notif.setPadding(padding, 0, 0, 0)
                notif.text = if (notificationCounter > 9) "9+" else Integer.toString(notificationCounter)
            }

            // Clicks on the whole badge view go to NotificationClickListener, which receives the
            // badge text view and this activity.
            notificationItem!!.actionView.findViewById<View>(R.id.view_notif)
                .setOnClickListener(NotificationClickListener(notif, this))
        }

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Back handling, in order: ignored while the splash shows, then the notification panel closes,
     * then the sneak peek closes, then TV filters are hidden on tab 2, and only after that does
     * the default behavior run. Exceptions are swallowed.
     */
    override fun onBackPressed() {
        try {
            if (splashScreen.isShown) {
                return
            }
            if (supportFragmentManager.findFragmentByTag("notification_fragment") != null) {
                displayNotificationFragment(false)
                return
            }
            if (sneakPeekContainer.isShown) {
                displaySneakPeek(false)
                return
            }
            if (bottomNavigation.selectedIndex == 2) {
                val fragment = supportFragmentManager.findFragmentByTag("tv_fragment")
                if (fragment != null && (fragment as HomeTvFragment).isFiltersShown()) {
                    fragment.hideFilters()
                    return
                }
            }
            super.onBackPressed()
        } catch (e: Exception) {
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // A logged-in user's request is posted as NewCollectionEvent, which this activity
            // receives in onNewCollectionEvent while resumed. A logged-out user gets the login
            // dialog.
            R.id.action_new_collection -> ViewUtils2.consume {
                if (ixbetixApi.user == null) {
                    DialogUtils.needLogin(this)
                } else {
                    EventBus.getDefault().post(NewCollectionEvent())
                }
            }

            R.id.action_search -> ViewUtils2.consume { startActivity(Intent(this, SearchableActivity::class.java)) }
            else -> {
            }
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Records an analytics event with the user id when someone is logged in, or with the anonymous
     * label when nobody is. It then opens the user's own profile either way.
     */
    private fun onDisplayProfile() {
        val user = ixbetixApi.user
        val app = applicationContext as IxbetixApp

        if (user?.id != null) {
            app.trackEvent(getString(R.string.event_cat_members),
                getString(R.string.event_action_own_profile),
                getString(R.string.event_label_logged_in),
                ixbetixApi.user.id.toLong())
        } else {
            app.trackEvent(getString(R.string.event_cat_members),
                getString(R.string.event_action_own_profile),
                getString(R.string.event_label_anonymous))
        }


        startActivity(ProfileActivity.createIntent(this))
    }

    /**
     * Two stages. First, a host word with a numeric first segment opens that item directly.
     * Otherwise the id is taken from the last dash-separated part of the second segment, and the
     * first segment picks the screen.
     */
    private fun processDeepLinking(data: Uri) {
        val segments = data.pathSegments
        val source = data.host ?: ""
        try {
            // For example, a host containing film with the path /42 opens movie 42. A non-numeric
            // first segment throws here.
            if (source.contains("film") && (!segments.isNullOrEmpty() || segments != null && segments.size == 1)) {
                val movie = Movie(segments!![0].toInt(), "")
                startActivity(MovieActivity.createSingleMovieIntent(this, movie))
                return
            } else if (source.contains("personnes") && segments != null && !segments.isEmpty()) {
                val celebrity = Celebrity()
                celebrity.id = segments[0].toInt()
                celebrity.name = ""
                startActivity(CelebrityActivity.createIntent(this, celebrity))
                return
            } else if (source.contains("cinema") && segments != null && !segments.isEmpty()) {
                val theater = Theater()
                theater.id = segments[0].toInt()
                theater.name = ""
                startActivity(TheaterActivity.createIntent(this, theater))
                return
            } else if ((source.contains("collections") || source.contains("collection"))
                && segments != null && !segments.isEmpty()) {

                val collection = Collection()
                collection.id = segments[0].toInt()
                collection.title = ""
                startActivity(CollectionActivity.newIntent(this, collection))
                return
            }
        } catch (ignore: Exception) {
        }

        // The path-based form needs at least two segments, such as /film/some-title-1234.
        if (segments == null || segments.size < 2) {
            return
        }

        // Splits the second segment on dashes and drops trailing empty parts. For example,
        // some-title-1234 gives [some, title, 1234], and the last part, 1234, becomes the id.
        val ss = segments[1].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var id = 0
        try {
            id = ss[ss.size - 1].toInt()
        } catch (e: NumberFormatException) {
            Timber.tag("DEEP_LINKING")
                .e(e, "unable to parse id as int : %s", ss[ss.size - 1])
        }

        // An id that failed to parse stays 0, and a zero or negative id opens nothing.
        if (id <= 0) {
            return
        }

        if (segments[0].equals("cinema", ignoreCase = true)) {
            val theater = Theater()
            theater.id = id
            theater.name = ""
            startActivity(TheaterActivity.createIntent(this, theater))
        } else if (segments[0].equals("film", ignoreCase = true)
            || segments[0].equals("bandes-annonces", ignoreCase = true)) {

            val movie = Movie(id, "")
            // A four-segment path such as /film/title-1234/critique/abc opens the movie and passes
            // abc as an extra argument.
            if (segments.size == 4 && segments[2] == "critique") {
                startActivity(MovieActivity.createSingleMovieIntent(this, movie, segments[3]))
            } else {
                startActivity(MovieActivity.createSingleMovieIntent(this, movie))
            }
        } else if (segments[0].equals("personnes", ignoreCase = true)) {
            startActivity(CelebrityActivity.createIntent(this, Celebrity(id, "")))
        } else if (segments[0].equals("collection", ignoreCase = true)
            || segments[0].equals("collections", ignoreCase = true)) {

            val collection = Collection()
            collection.id = id
            collection.title = ""
            startActivity(CollectionActivity.newIntent(this, collection))
        }
    }

    /**
     * display = true replaces any existing notification fragment with a new one and scales and
     * fades the panel to full size. display = false shrinks the panel to 90% and fades it out,
     * then hides it and removes the fragment once the 200 ms animation ends. The mask fades out at
     * the same time.
     */
    fun displayNotificationFragment(display: Boolean) {
        try {
            if (display) {
                val notifFragmentTransaction = supportFragmentManager.beginTransaction()
                notifFragmentTransaction.replace(R.id.notification_container, NotificationsFragment.newInstance(),
                    "notification_fragment")
                notifFragmentTransaction.commit()

                // A ViewPropertyAnimator starts without an explicit start() call.
                // MaskRevealRunnable runs when the animation begins.
                notificationContainer
                    .animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(200)
                    .withLayer()
                    .setInterpolator(AccelerateInterpolator())
                    .withStartAction(MaskRevealRunnable(this))
            } else {
                notificationContainer
                    .animate()
                    .scaleX(0.9f)
                    .scaleY(0.9f)
                    .alpha(0f)
                    .setDuration(200)
                    .withLayer()
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        // Removing the fragment only after the exit animation keeps its content
                        // visible while the panel fades.
                        notificationContainer.visibility = View.GONE
                        val fragment = supportFragmentManager.findFragmentByTag("notification_fragment")
                        if (fragment != null) {
                            val f = supportFragmentManager.beginTransaction()
                            f.remove(fragment)
                            f.commit()
                        }

                    }


                notificationMask
                    .animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .withLayer()
                    .withEndAction { notificationMask.visibility = View.GONE }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Acts only once onCreateOptionsMenu has stored the menu item. Because the counter was just
     * reset to 0, a logged-out user sees the text 0 with no padding. A logged-in user's count is
     * requested, and NotificationCountCallback receives the answer.
     */
    private fun displayUnreadCount() {
        if (notificationItem != null) {
            notificationCounter = 0
            try {

                val notif = notificationItem!!.actionView.findViewById<TextView>(android.R.id.text1)
                if (ixbetixApi.user == null) {
                    val padding = if (notificationCounter > 9) ViewUtils.px(this,
                        2.0).toInt() else 0
                    notif.setPadding(padding, 0, 0, 0)
                    notif.text = if (notificationCounter > 9) "9+" else Integer.toString(notificationCounter)
                    return
                }
                mCurrentCalls.add(
                    ixbetixApi.userRequest.getNotificationsCount(NotificationCountCallback(
                        notif, this)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns the tab index of the visible home fragment, checking in this order: feed, explorer,
     * TV, showtimes, cinema. It returns -1 when none is visible. The numbering matches
     * tabPosition.
     */
    fun findHomeFragmentPosition(): Int {
        var position = -1
        val feedFragment = supportFragmentManager.findFragmentByTag("feed_fragment")
        if (feedFragment != null && feedFragment.isVisible) {
            position = 4
        } else {
            val explorerFragment = supportFragmentManager.findFragmentByTag("explorer_fragment")
            if (explorerFragment != null && explorerFragment.isVisible) {
                position = 3
            } else {
                val tvFragment = supportFragmentManager.findFragmentByTag("tv_fragment")
                if (tvFragment != null && tvFragment.isVisible) {
                    position = 2
                } else {
                    val cinemaFragment = supportFragmentManager.findFragmentByTag("showtimes_fragment")
                    if (cinemaFragment != null && cinemaFragment.isVisible) {
                        position = 1
                    } else {
                        val homeCinemaFragment = supportFragmentManager.findFragmentByTag("cinema_fragment")
                        if (homeCinemaFragment != null && homeCinemaFragment.isVisible) {
                            position = 0
                        }
                    }
                }

            }
        }
        return position
    }


    private fun displayAvatar() {
        val user = ixbetixApi.user
        // A missing or blank user id loads a fixed non-URL string instead of the user's 200-pixel
        // image. The circle crop, placeholder and rounded default avatar for errors apply in both
        // cases.
        val avatarUrl = if (user?.id.isNullOrBlank()) "no::image" else ixbetixApi.imageBuilder.getUserImageUrl(
            user!!.id, 200)

        ImageLoader.with(this)
            .load(avatarUrl)
            .circleCrop()
            .placeholder(R.drawable.bg_elevation_avatar)
            .error(BitmapEffects.getDefaultRoundedAvatar(resources))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(avatar)
    }

    /**
     * Clears the stored user and token, wipes every preference, ends the Facebook login session,
     * clears the bitmap cache and posts UserChangedEvent(false). Subscribers can then react to the
     * logout.
     */
    fun logoutProcess() {
        ixbetixApi.setUser(null, applicationContext)
        ixbetixApi.setUserToken(null, applicationContext)
        // clear() removes all keys, including tip_tv_vod, so the TV tooltip shows again after a
        // logout.
        mPrefs.edit().clear().apply()
        try {
            LoginManager.getInstance().logOut()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        IxbetixApp.Companion.clearBitmapCache(applicationContext)
        EventBus.getDefault().post(UserChangedEvent(false))
    }

    /**
     * ratio runs from 0 (invisible) to 1 (opaque). The shared span covers the whole string, from 0
     * to its length.
     */
    private fun onUpdateTitle(titleString: String, ratio: Float) {
        alphaNameSpan.alpha = ratio
        val title = SpannableString(titleString)
        title.setSpan(alphaNameSpan, 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbarTitle.text = title
    }


    /**
     * Toolbar opacity follows the list's scroll distance. For example, with an offsetSize of 400
     * px, a scrollY of 100 gives 0.25 on most tabs and 0.5 on the TV tab, where the offset is
     * halved to 200. A scrollY of -600 gives |−600| / 400 = 1.5, which is capped at 1.
     */
    override fun onListScroll(scrollY: Int) {
        var offset = offsetSize
        if (bottomNavigation.selectedIndex == 2) {
            offset /= 2
        }
        val ratio = minOf((Math.abs(scrollY) / offset), 1f)
        updateActionBarTransparency(ratio)
        systemBarTintManager.setStatusBarAlpha(ratio)
        // Rewraps the current title text, so the title fades in step with the toolbar background.
        onUpdateTitle(toolbarTitle.text.toString(), ratio)
    }

    /**
     * Showing makes the shadow and sheet visible at the start, then fades the shadow in and slides
     * the sheet up to 0 over 200 ms. Hiding reverses both and sets them to GONE only when the
     * animations end.
     */
    private fun displaySneakPeek(show: Boolean) {
        if (show) {
            sneakPeekShadow.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { sneakPeekShadow.visibility = View.VISIBLE }
            sneakPeekContainer.animate()
                .translationY(0f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { sneakPeekContainer.visibility = View.VISIBLE }
        } else {
            sneakPeekShadow.animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction { sneakPeekShadow.visibility = View.GONE }
            sneakPeekContainer.animate()
                .translationY(ViewUtils.getScreenHeight(this).toFloat())
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { sneakPeekContainer.visibility = View.GONE }
        }
    }

    /**
     * Shows the generic action error as a snackbar or toast anchored on the sneak-peek view.
     */
    private fun handleRatingError() {
        ViewUtils.showSnackBarOrToast(movieSneakPeekView,
            applicationContext.getString(R.string.error_action), null, null)
    }

    /**
     * Applies the dialog's result to the local copy of currentMovie only: the emotion name if one
     * was given, the rating and the comment. No request is sent here.
     */
    override fun onUpdateSeenRating(refValue: Float, emotion: Emotion?, comment: String?) {
        if (emotion != null) {
            currentMovie?.setMovieSeenUserEmotion(emotion.name)
        }
        currentMovie?.setUserRating(refValue)
        currentMovie?.seenComment = comment
        currentMovie = null
    }

    /**
     * An emotion name that emotionProvider knows sends an unseen rating with that emotion's id and
     * the review. An unknown name deletes the unseen rating. A failed or invalid response in
     * either case shows the error message.
     */
    override fun onUpdateUnseenRating(movieWatchlist: Boolean, emotion: String, review: String?, private: Boolean) {
        if (currentMovie != null) {
            val emo = ixbetixApi.emotionProvider.getEmotion(emotion)
            if (emo != null) {
                mCurrentCalls.add(ixbetixApi.movieRequest.setMovieRating(currentMovie!!.id,
                    "unseen",
                    null,
                    emo.id,
                    review,
                    object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            mCurrentCalls.remove(call)
                            if (!response.isValid) {
                                handleRatingError()
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            mCurrentCalls.remove(call)
                            handleRatingError()
                        }
                    }))
            } else {
                mCurrentCalls.add(ixbetixApi.movieRequest.deleteMovieRating(currentMovie!!.id,
                    "unseen",
                    object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            mCurrentCalls.remove(call)
                            if (!response.isValid) {
                                handleRatingError()
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            mCurrentCalls.remove(call)
                            handleRatingError()
                        }
                    }))
            }
        }

        // Cleared right after the request is queued. The request already holds the movie id, so
        // nothing later reads currentMovie.
        currentMovie = null
    }

    /**
     * The shadow fades as the sheet is dragged away. For example, a scrollPercent of 0.3 gives an
     * alpha of 0.7.
     */
    override fun onViewPositionChanged(slideOffset: Float, scrollPercent: Float) {
        sneakPeekShadow.alpha = 1 - scrollPercent
    }

    override fun onCloseFrame() {
        displaySneakPeek(false)
    }

    override fun onDisplayShowtimes(movie: Movie) {
        startActivity(MovieShowtimesActivity.createIntent(applicationContext, movie))
    }

    override fun onDisplayTrailer(movie: Movie) {
        startActivity(IxbetixPlayerActivity.createTrailerIntent(applicationContext, movie))
    }

    /**
     * currentMovie is set before the login check, so the rating callbacks can find their target
     * later.
     */
    override fun onAddToList(movie: Movie) {
        currentMovie = movie
        if (ixbetixApi.user != null) {
            startActivity(MovieUserCollectionListActivity.create(this,
                movie.id,
                movie.isInUserWatchList))
        } else {
            DialogUtils.needLogin(this)
        }
    }

    /**
     * Opens the rating dialog with the movie's current user rating as its starting value, sets
     * this activity as its callback and tags it fragment_dialog_rate. A logged-out user gets the
     * login dialog instead.
     */
    override fun onRate(movie: Movie) {
        currentMovie = movie
        if (ixbetixApi.user != null) {
            val ratingFragment = MovieRatingDialogFragment.newInstance(movie,
                movie.userRating,
                true,
                false)
            ratingFragment.isCancelable = true
            ratingFragment.setCallback(this)
            ratingFragment.show(supportFragmentManager, "fragment_dialog_rate")
        } else {
            DialogUtils.needLogin(this)
        }
    }

    /**
     * A failure while sharing is logged and otherwise ignored.
     */
    override fun shareShowTime(movie: Movie, theater: Theater, show: Showtime) {
        try {
            ShareUtils.shareTheaterShowTime(this, movie, theater, show)
        } catch (e: Exception) {
            Timber.tag("MainActivty").e(e, "Unable to share showtime")
        }

    }

    /**
     * Without a thread mode, EventBus runs these handlers on the posting thread. Only
     * onDisplaySneakPeek asks for the main thread.
     */
    @Subscribe
    fun onOpenProfile(event: UserSelectedEvent) {
        startActivity(ProfileActivity.createIntent(applicationContext, event.user))
    }

    @Subscribe
    fun onNewCollectionEvent(newCollectionEvent: NewCollectionEvent) {
        if (ixbetixApi.user == null) {
            DialogUtils.needLogin(this)
        } else {
            // Result comes back through onActivityResult with request code REQUEST_CREATE_COLLECTION.
            startActivityForResult(
                CommentEditorActivity.createIntentNewCollection(applicationContext),
                CollectionActivity.REQUEST_CREATE_COLLECTION)
        }
    }

    @Subscribe
    fun onOpenCollectionList(openCollectionListEvent: OpenCollectionListEvent) {
        // TYPE_USER is the user's own collections and requires login. Every other type opens the
        // public list for the current week.
        if (openCollectionListEvent.listType == CollectionListActivity.TYPE_USER) {
            if (ixbetixApi.user == null) {
                DialogUtils.needLogin(this)
            } else {
                startActivity(UserCollectionActivity.createIntent(this, ixbetixApi.user))
            }
        } else {
            startActivity(CollectionListActivity.createIntent(applicationContext,
                openCollectionListEvent.listType,
                PeriodOption.week))
        }
    }

    @Subscribe
    fun onOpenCelebrity(openCelebrityEvent: CelebrityClickEvent) {
        // A null celebrity opens the full list of celebrities instead of one profile.
        val celebrity = openCelebrityEvent.celebrity
        if (celebrity == null) {
            startActivity(CelebritiesActivity.createCelebritiesIntent(applicationContext, null))
        } else {
            startActivity(CelebrityActivity.createIntent(applicationContext, celebrity))
        }
    }

    @Subscribe
    fun onOpenCollection(event: CollectionClickEvent) {
        startActivity(CollectionActivity.newIntent(this, event.collection))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplaySneakPeek(event: DisplaySneakPeekEvent) {
        // The sheet receives the last known location, which can be null if none has arrived yet.
        val movie = event.movie
        movieSneakPeekView.setMovie(movie, mLocation)
        displaySneakPeek(true)
    }

    @Subscribe
    fun onOpenPlayer(event: OpenPlayerEvent) {
        val movie = event.movie
        if (movie != null) {
            startActivity(IxbetixPlayerActivity.createTrailerIntent(this, movie))
        }
    }

    @Subscribe
    fun onOpenNewTrailersPage(event: OpenTrailersEvent) {
        startActivity(TrailersActivity.createIntent(this))
    }

    @Subscribe
    fun onOpenTheater(event: TheaterSelectedEvent) {
        startActivity(TheaterActivity.createIntent(this, event.theater))
    }

    @Subscribe
    fun onOpenMovie(event: OpenMovieEvent) {
        // TYPE_MOVIES_SINGLE opens a single movie. TYPE_MOVIES_IN_THEATERS_RATING,
        // TYPE_MOVIES_COMING_SOON_POPULAR and TYPE_MOVIES_IN_THEATERS_THIS_WEEK page through the cinema
        // tab's in-theaters, coming-soon and this-week lists, and TYPE_MOVIES_POPULAR through the
        // explorer's popular list.
        // Each list case does nothing unless the current tab is the matching fragment.
        if (event.listType == MovieActivity.TYPE_MOVIES_SINGLE) {
            startActivity(MovieActivity.createSingleMovieIntent(this, event.movie))
        } else {
            // Read once, so every list case below checks the same fragment.
            val fragment = currentTabFragment
            when (event.listType) {
                MovieActivity.TYPE_MOVIES_IN_THEATERS_RATING -> if (fragment is CinemaFragment) {
                    // Each list case copies the fragment's movies into a new MovieList, minifies
                    // it, and opens MovieActivity at the index the fragment gives for the clicked
                    // movie.
                    val movies = fragment.moviesInTheater
                    val list = MovieList()
                    list.movies = ArrayList()
                    list.movies!!.addAll(movies)
                    list.minifyMovies()
                    startActivity(MovieActivity.createMovieListIntent(this,
                        list,
                        fragment.getMovieIndex(movies, event.movie),
                        1,
                        MovieActivity.TYPE_MOVIES_IN_THEATERS_RATING,
                        null, null, null, null, null))
                }
                MovieActivity.TYPE_MOVIES_COMING_SOON_POPULAR -> if (fragment is CinemaFragment) {
                    val movies = fragment.moviesComingSoon
                    val list = MovieList()
                    list.movies = ArrayList()
                    list.movies!!.addAll(movies!!)
                    list.minifyMovies()
                    startActivity(MovieActivity.createMovieListIntent(this, list,
                        fragment.getMovieIndex(movies, event.movie),
                        1,
                        MovieActivity.TYPE_MOVIES_COMING_SOON_POPULAR,
                        null, null, null, null, null))
                }
                MovieActivity.TYPE_MOVIES_IN_THEATERS_THIS_WEEK -> if (fragment is CinemaFragment) {
                    val movies = fragment.moviesThisWeek
                    val list = MovieList()
                    list.movies = ArrayList()
                    list.movies!!.addAll(movies!!)
                    list.minifyMovies()
                    startActivity(MovieActivity.createMovieListIntent(this, list,
                        fragment.getMovieIndex(movies, event.movie),
                        1,
                        MovieActivity.TYPE_MOVIES_IN_THEATERS_THIS_WEEK,
                        null, null, null, null, null))
                }
                MovieActivity.TYPE_MOVIES_POPULAR -> if (fragment is ExplorerFragment) {
                    val movies = fragment.popularMovies
                    val list = MovieList()
                    list.movies = ArrayList()
                    list.movies!!.addAll(movies)
                    list.minifyMovies()
                    startActivity(MovieActivity.createMovieListIntent(this, list,
                        fragment.getMovie(movies, event.movie),
                        1,
                        MovieActivity.TYPE_MOVIES_IN_THEATERS_THIS_WEEK,
                        null, null, null, null,
                        fragment.period!!.name))
                }
            }
        }
    }

    @Subscribe
    fun onOpenTvShow(event: TvShowArgs) {
        startActivity(TvShowActivity.newIntent(this, event.tvShow))
    }

    /**
     * The action strings are matched against the launch intent in onCreate.
     */
    companion object {

        private const val ACTION_MOVIE = "ixbetix.action.MOVIE"
        private const val LANDING_PAGE_KEY = "landing_page"
        private const val SHORTCUT_CINEMA = "ixbetix.action.SEARCH"
        private const val SHORTCUT_SHOWTIMES = "ixbetix.action.SHOWTIMES"
        private const val SHORTCUT_TV = "ixbetix.action.TV"
        private const val SHORTCUT_WATCHLIST = "ixbetix.action.WATCHLIST"
        private const val TAG_FRAGMENT_TERMS = "fragment_dialog_terms"

        /**
         * The three flags start a new task and clear the existing one, so this activity becomes
         * the only screen. handleNotificationRedirect reads the redirect extra.
         */
        @JvmStatic
        fun createIntentWithRedirection(context: Context, redirect: String): Intent {
            return Intent(context, MainActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("redirect",
                redirect)
        }

        /**
         * The no_ad extra makes onPostCreate and the default redirect post userUpdaterRunnable
         * instead of showing the splash.
         */
        @JvmStatic
        fun createIntentNoSplash(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("no_ad", true)
        }

    }


}
