/*
 * Shows one theater's details and its showtimes for a chosen day, with a header that fades in the
 * toolbar, status bar and title as the user scrolls. onCreate reads the Theater from the intent
 * and finishes if it is missing. It then sets up the toolbar, tint manager, swipe-back layout and
 * a DateSelectorView, asks the presenter for today's showtimes, and, depending on location
 * permission, for the theater with or without a Location. The presenter answers through the
 * TheaterView callbacks, which rebuild the list in theaterContainer after the two children present
 * once onCreate ends. The EventBus registration, held from onStart to onStop, delivers share
 * requests.
 */
package com.ixbetix.theater.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.theater.ShowtimesList
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.GenericLocationActionBarActivity
import com.ixbetix.generic.events.ShareShowtimeEvent
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.views.MenuSectionView
import com.ixbetix.generic.widgets.DateSelectorView
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.location.manager.constants.LocationPermissions
import com.ixbetix.location.manager.utils.PermissionUtils
import com.ixbetix.theater.presenter.TheaterPresenter
import com.ixbetix.theater.presenter.TheaterView
import com.google.android.gms.appindexing.Action
import com.google.android.gms.appindexing.Thing
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TheaterActivity : GenericLocationActionBarActivity(), NestedScrollView.OnScrollChangeListener, DateSelectorView.OnDateSelectedListener, SwipeBackLayout.SwipeBackListener, TheaterView {
    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val listLoading: View by bind(R.id.list_loading)
    private val scrollView: NestedScrollView by bind(R.id.theater_scroll)
    private val theaterContainer: LinearLayout by bind(R.id.theater_container)
    private val swipeBackLayout: SwipeBackLayout by bind(R.id.theater_swipe_back)
    private val shadow: View by bind(R.id.theater_shadow)
    private val theaterView: TheaterHeaderView by bind(R.id.theater_header)

    /**
     * Assigned in onCreate from the intent extra, then replaced in onTheaterLoaded by the
     * presenter's result.
     */
    private lateinit var theater: Theater
    /**
     * Day key in SDF's yyyy-MM-dd form, passed to loadTheaterShowtimes and reset on every date
     * pick.
     */
    private lateinit var showtimeDay: String
    /**
     * Remembers the last scroll direction so the snackbar is shown or dismissed only when the
     * direction flips, not on every scroll event.
     */
    private var scrollDown = true
    private val presenter: TheaterPresenter by lazy { TheaterPresenter(ixbetixApi) }
    /**
     * Scroll distance, 200 passed through px, over which the toolbar and status bar go from
     * transparent to opaque.
     */
    private val headerHeight: Float by lazy { px(200.0).toFloat() }
    /**
     * mutate() gives this toolbar its own drawable state, so the alpha changes below do not leak
     * into other users of the same background.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.background.mutate() }
    /**
     * One span instance is reused; onUpdateTitle changes its alpha and reapplies it on every
     * scroll.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan by lazy { AlphaForegroundColorSpan(Color.WHITE) }
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.anim_slide_down_in, 0)

        setContentView(R.layout.activity_theater)

        // The list starts on today's showtimes.
        showtimeDay = SDF.format(Calendar.getInstance().time)

        val extraTheater = intent.getParcelableExtra<Theater>(EXTRA_THEATER)

        // Without a theater nothing can be shown, so the screen closes before any view setup.
        if (extraTheater == null) {
            supportFinishAfterTransition()
            return
        }

        theater = extraTheater

        // Initialize views
        toolbar.setTitle("")
        toolbar.setNavigationIcon(R.drawable.abc_ic_close)
        setSupportActionBar(toolbar)


        toolbar.applySystemWindowInsetTopToMargins()

        // Initialize the SystemBarTintManager
        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
        // The status bar tint starts fully transparent, matching a scroll ratio of 0.
        systemBarTintManager.setStatusBarAlpha(0f)

        // Initialize the ActionBar transparency
        updateActionBarTransparency(0f)

        // Dragging down from the top edge while scrollView is at its top drives
        // onViewPositionChanged.
        swipeBackLayout.setScrollChild(scrollView)
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        swipeBackLayout.setOnSwipeBackListener(this)

        scrollView.setOnScrollChangeListener(this)

        theaterView.setInfo(theater, null)

        val dateSelectorView = DateSelectorView(this)
        dateSelectorView.setBackgroundColor(ResourcesCompat.getColor(dateSelectorView.resources, R.color.white, theme))
        dateSelectorView.setCallback(this)
        // The just-formatted day is parsed back into a Date so the selector highlights today; a
        // parse failure is only printed.
        try {
            val date = SDF.parse(showtimeDay)
            dateSelectorView.checkDay(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        theaterContainer.addView(dateSelectorView)

        // Attaching before the first load ensures the presenter has a view to call back.
        presenter.attach(this)

        presenter.loadTheaterShowtimes(theater, showtimeDay)

        // Every branch of this call ends in a loadTheater request, so the header is always
        // refreshed once.
        checkLocationPermission()

        (application as IxbetixApp).trackScreen("/cinemas/" + theater.id)
    }

    override fun onStart() {
        super.onStart()

        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // When this screen is the task root, closing opens MainActivity instead of leaving the
            // app; otherwise it closes with the slide-down animation.
            android.R.id.home -> consume {
                if (isTaskRoot) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()

                    overridePendingTransition(0, R.anim.anim_slide_down_out)
                }
            }
            R.id.menu_share -> consume {
                ShareUtils.shareTheater(this, theater)

                (applicationContext as IxbetixApp).trackEvent(getString(R.string.event_cat_theaters), getString(R.string.event_action_theaters_shared), theater.id.toString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Plays the slide-down exit and, when this was the task root, opens MainActivity so back does
     * not leave the app.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(0, R.anim.anim_slide_down_out)

        if (isTaskRoot) {
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)

        super.onStop()
    }

    override fun onDestroy() {
        presenter.detach()

        super.onDestroy()
    }

    /**
     * A fresh location reloads the theater so the presenter and header receive it.
     */
    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)

        presenter.loadTheater(theater, location)
    }

    /**
     * Even on failure the theater is loaded without a location, then the failure type is handled
     * with scrollView passed as the anchor view.
     */
    override fun onLocationFailed(type: Int) {
        super.onLocationFailed(type)

        presenter.loadTheater(theater, null)

        handleLocationFailure(type, scrollView)
    }

    /**
     * Three cases: permission granted fetches the location; a prompt already accepted before loads
     * without location; otherwise it loads without location and shows a persistent snackbar
     * offering to activate it.
     */
    private fun checkLocationPermission() {
        if (PermissionUtils.hasPermissions(applicationContext, *LocationPermissions.LOCATION_PERMISSIONS)) {
            getLocation()
        } else if (mPrefs.getBoolean("com.ixbetix.location.asked", false)) {
            presenter.loadTheater(theater, null)
        } else {
            presenter.loadTheater(theater, null)

            snackbar = ViewUtils.showInfiniteSnackBar(scrollView, getString(R.string.permission_ask_location), getString(R.string.activate), object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clearing the field stops onScrollChange from showing or hiding a snackbar
                    // that was acted on.
                    snackbar = null

                    // Recording the tap means later visits skip the snackbar.
                    mPrefs.edit().putBoolean("com.ixbetix.location.asked", true).apply()

                    getLocation()
                }
            })
        }
    }

    override fun getAppIndexingAction(): Action? {
        if (theater != null) {
            val theaterThing = Thing.Builder()
                    .setName(theater.name)
                    .setDescription(theater.fullAddress)
                    .setUrl(Uri.parse("http://www.moviesite.example/cinema/" + theater.id))
                    .build()

            val builder = Action.Builder("http://schema.org/ViewAction")
                    .setObject(theaterThing)
                    .setActionStatus("http://schema.org/CompletedActionStatus")

            return builder.build()
        }
        return null
    }

    /**
     * Maps a 0..1 ratio to a 0..255 alpha, e.g. 0.5 gives 127.
     */
    private fun updateActionBarTransparency(scrollRatio: Float) {
        toolbarBackground.setAlpha((scrollRatio * 255).toInt())
    }

    /**
     * Returns true when the empty message was added. A null movies list or an empty one is empty.
     * Otherwise each movie with non-empty showtimes gets a row, and a separator when its index is
     * not the last. Example: three movies where only the second has showtimes adds a row plus a
     * separator (index 1 != 2), so the list is not empty.
     */
    private fun manageShowtimes(showtimesList: ShowtimesList): Boolean {
        if (showtimesList.movies != null) {
            val dividerView = MenuSectionView(this)
            dividerView.setDivider(2.0, 0, 0, "#f7f7f7", false)
            theaterContainer.addView(dividerView)

            val length = showtimesList.movies?.size ?: 0

            if (length != 0) {
                for (movie in showtimesList.movies ?: listOf()) {
                    if (if (movie.showtimes != null) !movie.showtimes.isEmpty() else false) {
                        val movieShowtimesView = MovieShowtimeView(this)
                        movieShowtimesView.setMovieShowtimes(movie, theater)
                        theaterContainer.addView(movieShowtimesView)

                        // No separator after the last movie
                        if (showtimesList.movies?.indexOf(movie) != length - 1) {
                            val separator = theaterContainer.inflate(R.layout.view_section_divider, false)
                            separator.setBackgroundColor(ResourcesCompat.getColor(separator.resources, R.color.white, theme))
                            theaterContainer.addView(separator)
                        }
                    }
                }

                // Three children means the two pre-existing ones plus the divider, i.e. no movie
                // row was added.
                if (theaterContainer.childCount == 3) {
                    displayEmptyText()
                    return true
                } else {
                    return false
                }
            }
            displayEmptyText()
            return true
        }
        displayEmptyText()
        return true
    }

    private fun displayEmptyText() {
        val emptyTextView = theaterContainer.inflate(R.layout.list_item_simple_centered, false) as TextView
        emptyTextView.text = getString(R.string.list_no_movies_theater).uppercase(Locale.getDefault())
        theaterContainer.addView(emptyTextView)
    }

    /**
     * The title is rebuilt as a new SpannableString because changing the span's alpha alone does
     * not redraw the toolbar title.
     */
    private fun onUpdateTitle(title: String, alpha: Float) {
        alphaNameSpan.alpha = alpha

        val spanString = SpannableString(title)
        spanString.setSpan(alphaNameSpan, 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        toolbar.title = spanString
    }

    /**
     * Posted from a showtime row; tracking and sharing run together, and any exception is printed
     * and swallowed.
     */
    @Subscribe
    fun onShareShowtime(event: ShareShowtimeEvent) {
        try {
            (applicationContext as IxbetixApp).trackEvent(getString(R.string.event_cat_movies), getString(R.string.event_action_movies_shared_showtime), event.movie.id.toString())

            ShareUtils.shareTheaterShowTime(this, event.movie, event.theater, event.showtime)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDateSelected(date: Date) {
        // 0 is View.VISIBLE, and -1 is opaque white as a color int.
        listLoading.visibility = 0
        scrollView.setBackgroundColor(-1)

        showtimeDay = SDF.format(date)

        // Drops the rows of the previous day, keeping the first two children.
        theaterContainer.removeViews(2, theaterContainer.childCount - 2)

        presenter.loadTheaterShowtimes(theater, showtimeDay)

        // The tracked path uses the French weekday name of the chosen date.
        val formattedDay = SimpleDateFormat("EEEE", Locale.FRENCH).format(date)
        (application as IxbetixApp).trackScreen("/cinemas/" + theater.id + "/seances/" + formattedDay)
    }

    /**
     * The shadow is visible only while top lies in 0..1, and fades as top grows, e.g. top 0.25
     * gives alpha 0.75.
     */
    override fun onViewPositionChanged(left: Float, top: Float) {
        if (top in 0f..1f) {
            shadow.visibility = View.VISIBLE
        } else {
            shadow.visibility = View.GONE
        }
        shadow.alpha = 1f - top
    }

    /**
     * Swipe-back close needs no extra handling here.
     */
    override fun onCloseFrame() {
    }

    /**
     * Example: with headerHeight 600 and scrollY 300, the ratio is 0.5, the toolbar alpha is 127,
     * the status bar alpha is 0.5, and the title is already fully opaque because its ratio is
     * doubled. The header moves at 0.7 of the scroll for a parallax effect.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val scrollRatio = min(abs(scrollY) / headerHeight, 1f)

        updateActionBarTransparency(scrollRatio)
        systemBarTintManager.setStatusBarAlpha(scrollRatio)

        val theaterName = theater.name
        if (!theaterName.isNullOrBlank()) {
            onUpdateTitle(theaterName, min(scrollRatio * 2f, 1f))
        }

        theaterView.translationY = scrollY * 0.7f

        // Scrolling up re-shows the permission snackbar, and scrolling down hides it.
        if (snackbar != null) {
            val dy = scrollY - oldScrollY

            if (dy < 0 && !scrollDown) {
                scrollDown = true
                if (!snackbar!!.isShown) {
                    snackbar!!.show()
                }
            } else if (dy > 0 && scrollDown) {
                scrollDown = false
                if (snackbar!!.isShown) {
                    snackbar!!.dismiss()
                }
            }
        }
    }

    override fun onFailedLoadingTheater(location: Location?) {

    }

    /**
     * Adopts the presenter's theater, redraws the header with the location, and only then starts
     * app indexing so it describes the loaded data.
     */
    override fun onTheaterLoaded(theater: Theater, location: Location?) {
        this.theater = theater

        theaterView.setInfo(theater, location)

        startAppIndexing()
    }

    override fun onTheaterShowtimesLoaded(showtimesList: ShowtimesList) {
        listLoading.visibility = View.GONE

        val isEmpty = manageShowtimes(showtimesList)

        // White when the empty message is shown, transparent otherwise.
        scrollView.setBackgroundColor(if ((if (isEmpty) -1 else 0) != 0) -1 else 0)
    }

    /**
     * A failed load still hides the spinner and shows the empty message.
     */
    override fun onFailedLoadingTheaterShowtimes() {
        listLoading.visibility = View.GONE

        displayEmptyText()
    }

    override fun onAPIError(errorMessage: String) {

    }

    companion object {
        private const val EXTRA_THEATER = "theater"
        /**
         * Single shared formatter that both produces and parses showtimeDay.
         */
        private val SDF = SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)

        /**
         * The Theater travels as a parcelable extra under EXTRA_THEATER, the key onCreate reads.
         */
        fun createIntent(context: Context, theater: Theater): Intent {
            return Intent(context, TheaterActivity::class.java).putExtra(EXTRA_THEATER, theater)
        }
    }
}
