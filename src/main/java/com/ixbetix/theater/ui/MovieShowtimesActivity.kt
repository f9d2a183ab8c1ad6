/*
 * Shows which theaters screen a given movie on a chosen day, optionally sorted by the device
 * location and filtered by a typed search term. onCreate reads the movie from the intent, fixes
 * the day, attaches the presenter and then checks the location permission, which leads to a load
 * with or without a location. Every load goes through loadMovieShowtimes with the current movie,
 * day, search text and location. The presenter answers through onShowtimesLoaded or
 * onFailedLoadingShowtimes, and populateShowtimes rebuilds the theater views from the stored
 * result. Date picks, the keyboard search action and text edits all reload through
 * refreshShowtimes, while EventBus share and theater events are handled only between onStart and
 * onStop.
 */
package com.ixbetix.theater.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.theater.Showtimes
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.GenericLocationActionBarActivity
import com.ixbetix.generic.events.ShareShowtimeEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.hideKeyboard
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.ShareUtils.shareTheaterShowTime
import com.ixbetix.generic.utils.ViewUtils.showInfiniteSnackBar
import com.ixbetix.generic.widgets.DateSelectorView
import com.ixbetix.location.manager.constants.LocationPermissions
import com.ixbetix.location.manager.utils.PermissionUtils
import com.ixbetix.theater.presenter.MovieShowtimesPresenter
import com.ixbetix.theater.presenter.MovieShowtimesView
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MovieShowtimesActivity : GenericLocationActionBarActivity(),
        TextWatcher,
        TextView.OnEditorActionListener,
        NestedScrollView.OnScrollChangeListener,
        DateSelectorView.OnDateSelectedListener,
        MovieShowtimesView {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, movie: Movie): Intent {
            // Stores the movie under the "movie" key, the same key the lazy movie property reads
            // back with getParcelableExtra.
            return Intent(context, MovieShowtimesActivity::class.java)
                    .putExtra("movie", movie)
        }
    }

    /* Views */
    private val divider by bind<View>(R.id.div_bottom_2)
    private val listLoading by bind<ProgressBar>(R.id.list_loading)
    private val emptyText by bind<TextView>(R.id.empty_text)
    private val locationText by bind<EditText>(R.id.location)
    private val clearSearch by bind<ImageButton>(R.id.clear_search_theaters)
    private val section by bind<TextView>(R.id.movie_weekly_showtimes_section)
    private val showtimesContainer by bind<LinearLayout>(R.id.movie_weekly_showtimes_container)
    private val scrollView by bind<NestedScrollView>(R.id.scrollview_movie_weekly_showtimes)
    /* Presenter */
    private val presenter: MovieShowtimesPresenter by lazy { MovieShowtimesPresenter(ixbetixApi) }
    /* Intent */
    private val movie: Movie by lazy { intent.getParcelableExtra<Movie>("movie") }
    /* Date */
    private val sdf: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE) }
    /**
     * Set in onCreate before any load can start, and replaced on each date pick; it is the day
     * passed to every presenter request.
     */
    private lateinit var selectedDay: String
    /* Model */
    private var showtimes: Showtimes? = null
    /**
     * Non-null only while the location-permission snackbar from checkLocationPermission is up; its
     * action sets it back to null, and onScrollChange does nothing without it.
     */
    private var snackbar: Snackbar? = null
    /**
     * Remembers the last scroll direction, so the snackbar is shown or dismissed only when the
     * direction flips, not on every scroll step.
     */
    private var scrollDown: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slide-in from the right; the home button and back press both leave with the matching
        // slide-out.
        overridePendingTransition(R.anim.anim_slide_right_in, 0)

        setContentView(R.layout.activity_movie_showtimes)

        with(supportActionBar) {
            // With no action bar, the setup block is skipped.
            this ?: return@with
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayUseLogoEnabled(false)
            setIcon(ColorDrawable(Color.TRANSPARENT))
            setLogo(ColorDrawable(Color.TRANSPARENT))
            elevation = 0.0f
        }
        // The preference flag, false by default, decides which title form getOriginalTitle
        // returns.
        title = movie.getOriginalTitle(mPrefs
                .getBoolean("pref_key_movie_title", false))

        // Date picks are routed to onDateSelected; the selector starts disabled.
        findViewById<DateSelectorView>(R.id.date_selector_showtimes)?.apply {
            setCallback(this@MovieShowtimesActivity)
            isEnabled = false
        }

        // After recreation the previously chosen day is kept; otherwise the current date is used,
        // formatted with the same pattern as date picks.
        selectedDay = savedInstanceState?.getString("saved_selected_day") ?: sdf.format(Date())
        // The presenter must be attached before checkLocationPermission, because that call may
        // start a load right away.
        presenter.attach(this)

        checkLocationPermission()
        clearSearch.setOnClickListener { onClearSearch() }
        scrollView.setOnScrollChangeListener(this)

        // Track
        (application as IxbetixApp).trackScreen("/films/${movie.id}/seances")
        // Two screen hits are tracked: the generic showtimes path and one that ends with the
        // weekday name in the device language.
        Calendar.getInstance().let {
            it.time = Date()
            (application as IxbetixApp).trackScreen("/films/${movie.id}/seances/${it.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())}")
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        // Kept so later refreshes reuse this location instead of loading without one.
        mLocation = location

        // Load theaters
        loadMovieShowtimes(location)
    }

    override fun onLocationFailed(errorCode: Int) {
        super.onLocationFailed(errorCode)

        // Load theaters without location
        loadMovieShowtimes(null)
        // Theaters are still loaded, just without a location, before the failure is reported
        // against the list container.
        handleLocationFailure(errorCode, showtimesContainer)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The exit slide-out is applied right after finishing, so it mirrors the entry
            // animation.
            return consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("saved_showtimes", showtimes)
        // Read back in onCreate so a rotation keeps the chosen day.
        outState.putString("saved_selected_day", selectedDay)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onAPIError(error: String) {
    }

    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard search key reloads; returning true stops other handling of that
        // action, and false leaves other actions to the system.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Refresh and hide keyboard
            refreshShowtimes()
            hideKeyboard(this@MovieShowtimesActivity, textView.windowToken)
            return true
        }
        return false
    }

    override fun onDateSelected(date: Date) {
        // The day is stored as a formatted string, the same form onCreate uses.
        selectedDay = sdf.format(date)

        // Track
        Calendar.getInstance().let {
            it.time = date
            (application as IxbetixApp).trackScreen("/films/${movie.id}/seances/${it.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())}")
        }

        refreshShowtimes()
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The clear button works only when there is non-blank text.
        clearSearch.isEnabled = !(s.isNullOrBlank())

        // Reloads when the field becomes blank or holds three or more characters: typing "P" then
        // "Pa" does nothing, "Par" reloads, and deleting everything reloads without a filter.
        // cancelAllCalls runs before each such reload.
        if (s.isNullOrBlank() || s.length > 2) {
            cancelAllCalls()
            refreshShowtimes()
        }
    }

    private fun onClearSearch() {
        // Once the watcher is registered, emptying the field goes through onTextChanged, which
        // reloads without a search term.
        locationText.setText("")
        // Hide keyboard
        hideKeyboard(this@MovieShowtimesActivity, locationText.windowToken)
    }

    private fun checkLocationPermission() {
        // There are three paths. With permission granted, getLocation reports back through
        // onLocationChanged or onLocationFailed. If the user was asked before, the list loads
        // without a location. Otherwise it also loads without a location and shows an indefinite
        // snackbar whose action records the asked flag and then requests the location.
        if (PermissionUtils.hasPermissions(applicationContext, *LocationPermissions.LOCATION_PERMISSIONS)) {
            getLocation()
        } else {
            if (mPrefs.getBoolean("com.ixbetix.location.asked", false)) {
                loadMovieShowtimes(null)
            } else {
                // ask again
                loadMovieShowtimes(null)
                snackbar = showInfiniteSnackBar(showtimesContainer,
                        getString(R.string.permission_ask_location),
                        getString(R.string.activate),
                        View.OnClickListener {
                            snackbar = null
                            mPrefs.edit().putBoolean("com.ixbetix.location.asked", true).apply()
                            getLocation()
                        })
            }
        }
    }

    private fun loadMovieShowtimes(location: Location?) {
        // A null or empty search text is passed through as it is, so the presenter gets the
        // unfiltered list.
        presenter.loadMovieShowtimes(movie, selectedDay, locationText.text?.toString(), location)
    }

    /**
     * Section and divider are made invisible rather than gone, so they keep their space; the
     * container and spinner are removed from layout.
     */
    private fun handleShowtimeError() {
        // Error / No data
        emptyText.text = StyledTextBuilder().appendBold(getString(R.string.list_no_result)).appendLine().append(getString(R.string.list_no_theaters_search))
        emptyText.isVisible = true
        section.isInvisible = true
        divider.isInvisible = true
        showtimesContainer.isGone = true
        listLoading.isGone = true
    }

    private fun refreshShowtimes() {
        // The container is cleared before the reload, so onFailedLoadingShowtimes then finds it
        // empty and shows the error state. The load uses the last known location, or null if none
        // has arrived yet.
        listLoading.isVisible = true
        showtimesContainer.removeAllViews()
        // Analytics event
        if (locationText.text.toString().isNotEmpty()) {
            (applicationContext as IxbetixApp).trackEvent(
                    getString(R.string.event_cat_theaters),
                    getString(R.string.event_action_theaters_searched),
                    locationText.text.toString())
        }
        loadMovieShowtimes(mLocation)
    }

    private fun populateShowtimes() {
        val safeShowtimes = showtimes
        // With no list at all, only the empty message and spinner change; container visibility is
        // left as it was.
        if (safeShowtimes?.list == null) {
            // No data
            emptyText.text = StyledTextBuilder().appendBold(getString(R.string.list_no_result)).appendLine().append(getString(R.string.list_no_theaters_search))
            emptyText.isVisible = true
            listLoading.isGone = true
            return
        }

        showtimesContainer.removeAllViews()
        var hasUserTheaters = false

        showtimes?.list?.let { list ->
            var othersStarted = false

            // Each theater adds four children: header, showtime list, spacer and a 1px divider.
            // For [U1, U2, O1], where U marks a user theater, eight children exist when O1 is
            // reached. The section divider is added as child 9, and removeViewAt(7) drops the
            // plain divider after U2, so the section divider replaces it. For [O1, U1] no section
            // divider appears, since no user theater came first.
            for (item: Theater in list) {

                if (item.user) {
                    hasUserTheaters = true
                }

                if (!item.user && !othersStarted) {
                    // Add a section divider between the user's theaters and the others
                    if (hasUserTheaters) {
                        // If inflating or removing fails, the error is swallowed and the list is
                        // still built, just without the section divider.
                        try {
                            showtimesContainer.addView(showtimesContainer.inflate(R.layout.view_section_divider).apply {
                                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                            })
                            showtimesContainer.removeViewAt(showtimesContainer.childCount - 2)
                        } catch (e: Exception) {
                        }
                    }
                    othersStarted = true
                }

                addListsItems(item, showtimesContainer, movie, mLocation)
                showtimesContainer.addView(createDivider())
            }
        }

        // A list that exists but is empty adds no children and ends in the same error state as a
        // failed load.
        if (showtimesContainer.childCount == 0) {
            handleShowtimeError()
        } else {
            showtimesContainer.isVisible = true
            // The section header is shown only when at least one user theater was found.
            section.isVisible = hasUserTheaters
            divider.isVisible = true
            emptyText.isGone = true
            listLoading.isGone = true
        }
    }

    private fun addListsItems(theater: Theater, layout: LinearLayout, movie: Movie?, location: Location?) {

        layout.addView(TheaterItemView(this@MovieShowtimesActivity).apply {
            setTheater(theater, location)
            setPaddingRelative(0, 0, 0, 0)
        })

        ShowtimeListView(this).apply {
            // populateShowtimes always passes the activity's movie, so the non-null assertion
            // holds for calls made from this class.
            setShowtime(theater.showtimes, movie!!, theater)
            layout.addView(this)
            // Set after addView because the cast relies on the LinearLayout params attached when
            // the view is added. The negative top margin pulls the showtimes up under the theater
            // header.
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = -this@MovieShowtimesActivity.px(10.0)
                bottomMargin = this@MovieShowtimesActivity.px(16.0)
            }
        }

        layout.addView(Space(this).apply {
            val h = px(10.0)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, h)
        })
    }

    /**
     * A 1px line with a 5px bottom margin, added after each theater's views and sometimes replaced
     * by the section divider.
     */
    private fun createDivider() = View(this).apply {
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, px(1.0)).apply {
            bottomMargin = px(5.0)
        }
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.divider, theme))
    }

    override fun onShowtimesLoaded(showtimes: Showtimes) {
        listLoading.isGone = true
        this.showtimes = showtimes
        // A 300 ms slide animates the container changes that populateShowtimes makes next.
        val slide = Slide().setDuration(300)
        TransitionManager.beginDelayedTransition(showtimesContainer, slide)
        showtimesContainer.removeAllViews()
        populateShowtimes()
        // The search listeners are attached only after a first successful load, so typing earlier
        // does not trigger reloads. Removing the watcher before adding it keeps a single
        // registration across repeated loads.
        locationText.setOnEditorActionListener(this)
        // Register the watcher only once
        locationText.removeTextChangedListener(this)
        locationText.addTextChangedListener(this)
    }

    override fun onFailedLoadingShowtimes() {
        listLoading.isGone = true
        // Results already on screen stay visible after a failed load; the error state appears only
        // if the container is empty.
        if (showtimesContainer.childCount == 0) {
            handleShowtimeError()
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        snackbar?.apply {
            // A negative diff means scrollY went down, which re-shows a hidden snackbar; a
            // positive diff hides it. Each happens once per change of direction.
            val diff = (scrollY - oldScrollY)
            if (diff < 0 && !scrollDown) {
                // scroll down
                scrollDown = true
                if (!isShown) {
                    show()
                }
            } else if (diff > 0 && scrollDown) {
                // scroll up
                scrollDown = false
                if (isShown) {
                    dismiss()
                }
            }
        }
    }

    @Subscribe
    fun onShareShowtime(event: ShareShowtimeEvent) {
        // Tracking and sharing failures are printed and swallowed, so a bad share event cannot
        // crash the screen.
        try {
            // Track
            (applicationContext as IxbetixApp).trackEvent(
                    getString(R.string.event_cat_movies),
                    getString(R.string.event_action_movies_shared_showtime),
                    event.movie.id.toString())

            shareTheaterShowTime(this@MovieShowtimesActivity, event.movie, event.theater, event.showtime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onOpenTheater(event: TheaterSelectedEvent) {
        val theater = event.theater
        // Opens the theater screen for the theater carried by the event.
        this@MovieShowtimesActivity.startActivity(TheaterActivity.createIntent(this@MovieShowtimesActivity, theater))
    }
}
