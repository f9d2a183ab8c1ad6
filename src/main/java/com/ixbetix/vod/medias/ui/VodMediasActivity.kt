/*
 * Displays a paged two-column grid of VOD media under a backdrop filter sheet, in one of two modes
 * read from an intent extra: TYPE_VOD builds an EstTvodPresenter, and any other value builds an
 * SvodReplayPresenter. On creation the activity attaches itself to the presenter and asks for
 * platforms. Both platform callbacks then start the first media fetch, and later fetches come from
 * the sort and genre dialogs, the reset, validate and retry buttons, and the endless scroll
 * listener. Each fetch reads the filter state from the views themselves (selected flags, seek bar
 * values, platform selection) plus the vodFilter and genrePosition fields. Results come back
 * through the VodMediasView callbacks, which refill the adapter and rearm the scroll listener.
 */
package com.ixbetix.vod.medias.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.vod.VodLangType
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodModeType
import com.ixbetix.api.models.vod.VodQualityType
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.utils.BackdropSheetBehavior
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.animateDrawable
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.generic.widgets.RangeSeekBar
import com.ixbetix.home.tv.filter.TvSort
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.vod.medias.contract.EstTvodPresenter
import com.ixbetix.vod.medias.contract.SvodReplayPresenter
import com.ixbetix.vod.medias.contract.VodMediaListContract
import com.ixbetix.vod.medias.contract.VodMediasView
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the presenter's view, the listener for year range changes, and the listener for filter
 * panel scrolling; it also receives EventBus open events between onStart and onStop.
 */
class VodMediasActivity : GenericActionBarActivity(),
    NestedScrollView.OnScrollChangeListener,
    RangeSeekBar.OnRangeSeekbarChangeListener,
    VodMediasView {

    private val toolbar by bind<Toolbar>(R.id.toolbar)
    private val loading by bind<ProgressBar>(R.id.list_loading)
    private val emptyText by bind<TextView>(R.id.empty_text)
    private val retryButton by bind<Button>(R.id.retry_button)
    private val filterMenuView by bind<View>(R.id.view_filter)
    private val filterMenuCount by bind<TextView>(R.id.menu_filters_count)

    private val mediasContainer by bind<RecyclerView>(R.id.vod_medias_container)
    private val filtersScrollView by bind<NestedScrollView>(R.id.vod_medias_filters_scroll)
    private val sheetView by bind<View>(R.id.sheet_view)
    private val shimmerView by bind<ShimmerFrameLayout>(R.id.vod_medias_shimmer)
    private val vodFiltersContainer by bind<ConstraintLayout>(R.id.vod_medias_filters_container)
    private val mediasFilterView by bind<TextView>(R.id.vod_medias_filter)
    private val mediasGenreFilterView by bind<TextView>(R.id.vod_medias_genre_filter)
    private val mediasFiltersToggleText by bind<TextView>(R.id.vod_medias_toggle_filters_text)
    private val mediasFiltersToggleIcon by bind<AppCompatImageView>(R.id.vod_medias_toggle_filters_icon)
    private val mediasFiltersToggleButton by bind<View>(R.id.vod_medias_toggle_container)
    private val vodPlatformsContainer by bind<RecyclerView>(R.id.vod_medias_platforms_container)
    private val yearRangeSeekBar by bind<RangeSeekBar>(R.id.vod_medias_range_seekbar)
    private val yearRangeStart by bind<TextView>(R.id.vod_medias_year_start)
    private val yearRangeEnd by bind<TextView>(R.id.vod_medias_year_end)
    /**
     * The isSelected flag of each of these containers is the filter state itself: buildScope,
     * buildQualityArray, buildLanguagesArray and updateMenuFilter read it directly, and
     * initCheckbox clears it.
     */
    private val vodFilterEst by bind<LinearLayout>(R.id.vod_filter_est)
    private val vodFilterLocation by bind<LinearLayout>(R.id.vod_filter_location)
    private val vodFilterMovies by bind<LinearLayout>(R.id.vod_filter_movies)
    private val vodFilterTvShows by bind<LinearLayout>(R.id.vod_filter_tvshows)
    private val vodFilter4k by bind<LinearLayout>(R.id.vod_filter_4k)
    private val vodFilterHd by bind<LinearLayout>(R.id.vod_filter_hd)
    private val vodFilterSd by bind<LinearLayout>(R.id.vod_filter_sd)
    private val vodFilterVf by bind<LinearLayout>(R.id.vod_filter_vf)
    private val vodFilterVo by bind<LinearLayout>(R.id.vod_filter_vo)
    private val vodFilterVost by bind<LinearLayout>(R.id.vod_filter_vost)
    private val resetButton by bind<AppCompatImageButton>(R.id.vod_filters_reset_button)
    private val validateButton by bind<AppCompatButton>(R.id.vod_filters_validate_button)

    /**
     * Holds both the platform list and the user's platform selection; getSelectedPlatformsIds can
     * return null, which the callers treat as an empty selection.
     */
    private val platformAdapter: PlatformAdapter by lazy { PlatformAdapter() }
    private val sheetBehavior: BackdropSheetBehavior<*> by lazy { BackdropSheetBehavior.from(sheetView) }
    /**
     * Computed on first access (the setAnchorOffset call in onCreate) and cached, so later moves
     * of the toggle text do not change the sheet's anchor.
     */
    private val anchorOffset: Int by lazy { mediasFiltersToggleText.bottom + ViewUtils2.px(this, 96.0) }
    /**
     * Built lazily so vodType, which comes from the intent, is available when the presenter type
     * is chosen.
     */
    private val presenter: VodMediaListContract by lazy { buildPresenter() }
    private val mediasAdapter: VodMediaAdapter by lazy { VodMediaAdapter(ArrayList(), vodType) }

    /**
     * Placeholder only; onCreate overwrites it with the sort passed in the intent before anything
     * reads it.
     */
    private var vodFilter = TvSort.New
    /**
     * Indexes genreArray for the label and genreIdArray for the id sent to the API, so the two
     * resource arrays must have the same length and order.
     */
    private var genrePosition = 0

    private val genreArray: Array<String> by lazy {
        resources.getStringArray(R.array.movie_type_filter)
    }

    private val genreIdArray: Array<String> by lazy {
        resources.getStringArray(R.array.movie_type_id_filter)
    }

    /**
     * Labels shown in the sort dialog; a chosen position is mapped back to a TvSort by comparing
     * these strings with each value's sort.
     */
    private val vodSortArray: Array<String> by lazy {
        arrayOf(
            TvSort.New.sort, TvSort.Popular.sort,
            TvSort.Best.sort
        )
    }

    /**
     * Falls back to TYPE_VOD when the extra is absent.
     */
    private val vodType: Int by lazy {
        intent.getIntExtra(
            EXTRA_VOD_TYPE,
            VodMediasActivity.TYPE_VOD
        )
    }

    /**
     * Number of filter groups that differ from their defaults; recomputed from scratch by every
     * updateMenuFilter call.
     */
    private var filterCount = 0

    /**
     * onLoadMore asks for the next page and raises loading; the flag stays raised until
     * onVodMediasLoaded or onFailedLoadingVodMedias clears it.
     */
    private val scrollListener = object : EndlessScrollListener(20) {
        override fun onLoadMore() {
            fetchVodMedias(hasToAppendRows = true)
            loading = true
        }
    }

    /**
     * Call order matters: the layout must be set before any bound view is touched, initFilters
     * must run before updateMenuFilter parses the year labels, and the presenter must be attached
     * before loadVodPlatforms so its callbacks have a view to reach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // slide the activity in
        overridePendingTransition(R.anim.anim_slide_right_in, 0)

        setContentView(R.layout.activity_vod_medias)

        // The cast to a non-null TvSort throws if the extra is missing, so this activity must be
        // started through newIntent.
        vodFilter = intent.getSerializableExtra(EXTRA_VOD_FILTER) as TvSort

        // The same title choice is reused as the sort dialog title in initFilters.
        toolbar!!.setTitle(getString(if (vodType == TYPE_VOD) R.string.home_tv_vod else R.string.home_tv_services))
        toolbar!!.setNavigationIcon(R.drawable.ic_home_up)
        toolbar!!.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.white, theme))
        setSupportActionBar(toolbar)

        // init loading view
        emptyText!!.setTextColor(ResourcesCompat.getColor(resources, R.color.silverGrey, theme))

        // init platform view
        vodPlatformsContainer!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        vodPlatformsContainer!!.setHasFixedSize(true)
        val platformDivider = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        platformDivider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_vod_platform_horizontal_divider, theme)!!)
        vodPlatformsContainer!!.addItemDecoration(platformDivider)

        // init list view
        val gridLayoutManager = GridLayoutManager(applicationContext, 2)
        // Every position spans one of the two columns, so headers or full-width rows are not
        // supported by this lookup.
        gridLayoutManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
        )
        mediasContainer!!.setLayoutManager(gridLayoutManager)
        mediasContainer!!.setAdapter(mediasAdapter)
        mediasContainer!!.addOnScrollListener(scrollListener)

        // create divider
        val mediaHorizontalDivider = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
        // A VERTICAL-orientation decoration draws lines between rows; the HORIZONTAL one below
        // draws them between columns.
        mediaHorizontalDivider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movies_horizontal_divider, theme)!!)
        mediasContainer!!.addItemDecoration(mediaHorizontalDivider)

        val mediaVerticalDivider = DividerItemDecoration(applicationContext, DividerItemDecoration.HORIZONTAL)
        mediaVerticalDivider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movies_vertical_divider, theme)!!)
        mediasContainer!!.addItemDecoration(mediaVerticalDivider)

        // enable rounded corners
        val curveRadius = ViewUtils2.px(this, 8.0)
        // The outline is extended by curveRadius below the view's bottom edge, so only the top two
        // corners appear rounded once clipping is enabled.
        mediasContainer!!.setOutlineProvider(
            object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (outline != null) {
                        outline.setRoundRect(0, 0, view!!.width, view.height + curveRadius, curveRadius.toFloat())
                    }
                }
            }
        )
        mediasContainer!!.setClipToOutline(true)

        // enable transitions on vod filters container
        vodFiltersContainer!!.layoutTransition = LayoutTransition()
        // CHANGING also animates size changes inside the container, not only children being added
        // or removed.
        vodFiltersContainer!!.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // init filterView
        initFilters()
        // updateMenuFilter parses the year labels with toInt, so they must hold numeric text by
        // this point or it throws.
        updateMenuFilter()

        // init scroll handler
        filtersScrollView!!.setOnScrollChangeListener(this)

        // init advanced search panel
        sheetBehavior.setBottomOffset(ViewUtils2.px(this, 40.0))
        // The sheet starts in state 7, which the callback below treats like state 3 (shows the
        // show-filters label).
        sheetBehavior.setAnchorOffset(anchorOffset)
        sheetBehavior.setFitToContents(true)
        sheetBehavior.setNewState(7)
        // Keeps the toggle label and icon in step with the sheet: state 4 shows the hide label
        // with the expand animation; states 3 and 7 show the show label with the collapse
        // animation; other states leave them unchanged.
        sheetBehavior.setBottomSheetCallback(
            object : BackdropSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == 4) {
                        mediasFiltersToggleText!!.setText(R.string.vod_hide_filters)
                        mediasFiltersToggleIcon!!.setImageDrawable(
                            AnimatedVectorDrawableCompat.create(
                                applicationContext,
                                R.drawable.avd_expand_filters
                            )
                        )
                        mediasFiltersToggleIcon.animateDrawable()
                    } else if (newState == 3 || newState == 7) {
                        mediasFiltersToggleText!!.setText(R.string.vod_show_filters)
                        mediasFiltersToggleIcon!!.setImageDrawable(
                            AnimatedVectorDrawableCompat.create(
                                applicationContext,
                                R.drawable.avd_collapse_filters
                            )
                        )
                        mediasFiltersToggleIcon.animateDrawable()
                    }
                }

                override fun onSlide(
                    bottomSheet: View,
                    slideOffset: Float
                ) {
                }
            }
        )

        // load platforms
        presenter.attach(this)
        // No media request is made here; onVodPlatformsLoaded or onFailedLoadingVodPlatforms
        // starts the first fetch once platforms are known.
        presenter.loadVodPlatforms()

        // reset button
        resetButton!!.setOnClickListener {
            // Resets toggles, year range start values and platform selection; the sort and genre
            // stay as they are, because initFilters only rewrites their labels from vodFilter and
            // genrePosition.
            initFilters()
            updateMenuFilter()

            clearFetchAndExpand()

            (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_reset_filters), getString(R.string.event_label_reset_filters_reset_btn))
        }

        // validate button
        validateButton!!.setOnClickListener {
            // apply filter to activity
            updateMenuFilter()

            // Validate changes no filter itself, since the state already lives in the views; it
            // only recounts, reloads from page one and tracks the applied filters.
            clearFetchAndExpand()

            (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_applied_filters), null)
            trackFilterEvent()
        }

        // init retry button
        retryButton!!.setText(R.string.reinit)
        // Performs the same reset as the reset button and differs only in the tracking label.
        retryButton!!.setOnClickListener {
            initFilters()
            updateMenuFilter()
            clearFetchAndExpand()

            (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_reset_filters), getString(R.string.event_label_reset_filters_reinit))
        }

        // filter menu view
        filterMenuView!!.setOnClickListener {
            // States 4 and 3 scroll the sheet back to anchorOffset; states 2 and 7 move it to
            // state 4; any other state makes the tap do nothing.
            if (sheetBehavior.state == 4 || sheetBehavior.state == 3) {
                sheetBehavior.scrollTo(anchorOffset)

                mediasFiltersToggleText!!.setText(R.string.vod_show_filters)
                mediasFiltersToggleIcon!!.setImageDrawable(
                    AnimatedVectorDrawableCompat.create(
                        applicationContext,
                        R.drawable.avd_collapse_filters
                    )
                )
                mediasFiltersToggleIcon.animateDrawable()

                (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_close_filter_panel), getString(R.string.event_label_close_filter_panel_nav))
            } else if (sheetBehavior.state == 2 || sheetBehavior.state == 7) {
                // The label and icon change for this branch comes from the sheet callback, not
                // from here.
                sheetBehavior.setNewState(4)
                (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_open_filter_panel), getString(R.string.event_label_open_filter_panel_nav))
            }
        }

        trackScreen()
    }

    override fun onStart() {
        super.onStart()

        EventBus.getDefault().register(this)
    }

    /**
     * Finishing from the home button plays the slide-out that mirrors the slide-in set in
     * onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return ViewUtils2.consume {
                supportFinishAfterTransition()
                // slide out as back
                overridePendingTransition(
                    0,
                    R.anim.anim_slide_right_out
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The slide-out is set after super so it overrides the default back animation.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        // slide out as back
        overridePendingTransition(
            0,
            R.anim.anim_slide_right_out
        )
    }

    /**
     * Unregisters before super.onStop, matching the registration made in onStart.
     */
    override fun onStop() {
        // unregister EventBus
        EventBus.getDefault().unregister(this)

        super.onStop()
    }

    /**
     * The presenter is detached before the adapters and scroll listener are released. Index 0 is
     * the platform divider added in onCreate, the only decoration on that list.
     */
    override fun onDestroy() {
        presenter.detach()

        mediasContainer!!.setAdapter(null)
        mediasContainer!!.removeOnScrollListener(scrollListener)

        vodPlatformsContainer!!.setAdapter(null)
        vodPlatformsContainer!!.removeItemDecorationAt(0)

        super.onDestroy()
    }

    /**
     * Only TYPE_VOD maps to the EST/TVOD presenter; TYPE_SVOD and any other value map to
     * SVOD/replay.
     */
    private fun buildPresenter(): VodMediaListContract = if (vodType == TYPE_VOD) {
        EstTvodPresenter(ixbetixApi)
    } else {
        SvodReplayPresenter(ixbetixApi)
    }

    /**
     * Init filters
     */
    private fun initFilters() {
        // Called from onCreate and from the reset and retry buttons; each call replaces the click
        // listeners, clears every toggle and resets the platform selection.
        val icDrawable = ViewUtils2.getCompatDrawable(this, R.drawable.ic_arrow_medias_filter)

        mediasFilterView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icDrawable, null)
        mediasGenreFilterView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icDrawable, null)
        mediasFilterView!!.text = vodFilter.sort

        mediasGenreFilterView!!.text = genreArray[genrePosition]
        mediasFilterView!!.setOnClickListener {
            // Defaults to the current sort's position, clamped to 0 when the label is not found
            // (indexOf gives -1), so pressing OK without a tap keeps the current sort; with
            // vodFilter Best it starts at 2.
            var newPosition = vodSortArray.indexOf(vodFilter.sort).coerceAtLeast(0)

            // show dialog choice
            val b = AlertDialog.Builder(this)

            // The dialog is preselected with the raw indexOf result, so a sort missing from
            // vodSortArray opens with no item checked.
            b.setTitle(getString(if (vodType == TYPE_VOD) R.string.home_tv_vod else R.string.home_tv_services))
            b.setSingleChoiceItems(
                vodSortArray, vodSortArray.indexOf(vodFilter.sort)
            ) { _, which -> newPosition = which }

            b.setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                dialog.dismiss()

                // Matches the chosen label against each TvSort's sort and falls back to New if
                // none matches.
                vodFilter = TvSort.values().firstOrNull { vodSortArray[newPosition] == it.sort } ?: TvSort.New
                mediasFilterView!!.text = vodFilter.sort

                // clear all values
                mediasAdapter.clearMedias()
                mediasAdapter.notifyDataSetChanged()

                // only shimmer during a first load
                shimmerView!!.startShimmer()
                shimmerView!!.visibility = View.VISIBLE

                // Clearing hasMore and raising loading before the fetch keeps the scroll listener
                // from asking for more pages while page one reloads.
                scrollListener.hasMore = false
                scrollListener.loading = true
                fetchVodMedias(hasToAppendRows = false)
                sheetBehavior.setNewState(3)

                // update screen track
                trackScreen()
                trackFilterEvent()
            }

            b.setNegativeButton(R.string.text_cancel) { dialog, _ -> dialog.dismiss() }

            b.setCancelable(true)
            b.create().show()
        }

        // show dialog choice for genre
        mediasGenreFilterView!!.setOnClickListener {
            // Works on a copy, so cancelling the dialog leaves genrePosition and the list
            // unchanged.
            var newGenre = genrePosition
            // show dialog choice
            val b = AlertDialog.Builder(this)

            b.setTitle(getString(R.string.genres))
            b.setSingleChoiceItems(genreArray, genrePosition) { _, which -> newGenre = which }

            b.setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                dialog.dismiss()

                // Only the index is stored; fetchVodMedias and buildFilterJson look the id up in
                // genreIdArray each time.
                genrePosition = newGenre
                mediasGenreFilterView!!.text = genreArray[genrePosition]

                // clear all values
                mediasAdapter.clearMedias()
                mediasAdapter.notifyDataSetChanged()

                // only shimmer during a first load
                shimmerView!!.startShimmer()
                shimmerView!!.visibility = View.VISIBLE

                scrollListener.hasMore = false
                scrollListener.loading = true
                fetchVodMedias(hasToAppendRows = false)
                sheetBehavior.setNewState(3)

                // update screen track
                trackScreen()
                trackFilterEvent()
            }
            b.setNegativeButton(R.string.text_cancel) { dialog, _ -> dialog.dismiss() }
            b.setCancelable(true)
            b.create().show()
        }

        // update toggle button
        mediasFiltersToggleIcon!!.setImageDrawable(
            AnimatedVectorDrawableCompat.create(
                this,
                R.drawable.avd_expand_filters
            )
        )
        // Unlike filterMenuView, this button opens the sheet from every state other than 4, not
        // only from 2 and 7.
        mediasFiltersToggleButton!!.setOnClickListener {
            if (sheetBehavior.state == 4) {
                mediasFiltersToggleText!!.setText(R.string.vod_show_filters)
                mediasFiltersToggleIcon!!.setImageDrawable(
                    AnimatedVectorDrawableCompat.create(
                        applicationContext,
                        R.drawable.avd_collapse_filters
                    )
                )
                sheetBehavior.scrollTo(anchorOffset)
                mediasFiltersToggleIcon.animateDrawable()

                (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_close_filter_panel), getString(R.string.event_label_close_filter_panel_more))
            } else {
                sheetBehavior.setNewState(4)
                (application as IxbetixApp).trackEvent(getString(R.string.event_cat_vod), getString(R.string.event_action_open_filter_panel), getString(R.string.event_label_open_filter_panel_more))
            }
        }

        // init year range
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The selectable range runs from 1970 to the current calendar year; updateMenuFilter
        // compares the labels with these same bounds.
        yearRangeSeekBar!!.setCornerRadius(ViewUtils2.px(yearRangeSeekBar!!, 8.0).toFloat())
        yearRangeSeekBar!!.setMaxValue(currentYear.toFloat())
        yearRangeSeekBar!!.setMaxStartValue(currentYear.toFloat())
        // Start values are applied by apply() below, so they must be set before it runs.
        yearRangeSeekBar!!.setMinStartValue(1970f)
        yearRangeSeekBar!!.apply()
        yearRangeSeekBar!!.setOnRangeSeekbarChangeListener(this)

        // init filter lists
        initCheckbox(vodFilterEst!!, vodType == TYPE_VOD)
        // EST and location are hidden outside TYPE_VOD but still cleared, so in SVOD mode they
        // never add to the scope, the counts or the filter JSON.
        initCheckbox(vodFilterLocation!!, vodType == TYPE_VOD)
        initCheckbox(vodFilterMovies!!, true)
        initCheckbox(vodFilterTvShows!!, true)
        initCheckbox(vodFilter4k!!, true)
        initCheckbox(vodFilterHd!!, true)
        initCheckbox(vodFilterSd!!, true)
        initCheckbox(vodFilterVf!!, true)
        initCheckbox(vodFilterVo!!, true)
        initCheckbox(vodFilterVost!!, true)

        // The flag passed is true only in SVOD mode.
        platformAdapter.resetPlatforms(vodType == TYPE_SVOD)
    }

    /**
     * Shared reload sequence: drop the current items, show the shimmer, block paging, request page
     * one, then set the sheet to state 3, whose callback switches the toggle to the show-filters
     * label.
     */
    private fun clearFetchAndExpand() {
        mediasAdapter.clearMedias()
        mediasAdapter.notifyDataSetChanged()

        // only shimmer during a first load
        shimmerView!!.startShimmer()
        shimmerView!!.visibility = View.VISIBLE

        scrollListener.hasMore = false
        scrollListener.loading = true
        fetchVodMedias(hasToAppendRows = false)
        sheetBehavior.setNewState(3)
    }

    /**
     * Init checkbox buttons
     *
     * @param container a LinearLayout which contains compound TextView
     * @param enable    flag to indicate if container have to be visible or not.
     */
    private fun initCheckbox(
        container: LinearLayout,
        enable: Boolean
    ) {
        // Each tap flips the container's selected flag and bolds the label to match; the
        // container's child at index 1 must be an AppCompatTextView, otherwise the cast fails.
        container.setOnClickListener { v ->
            v.isSelected = !v.isSelected

            // the label is the second child of the container
            val textView =
                (v as LinearLayout)[1] as AppCompatTextView
            textView.setTypeface(if (v.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
        container.isSelected = false
        container.visibility = if (!enable) View.GONE else View.VISIBLE
    }

    private fun updateMenuFilter() {
        // Counts filter groups, not single toggles, so the result runs from 0 to 6; for example, a
        // 2000 start year plus SD and HD selected gives 2.
        filterCount = 0
        // Reads the labels written by valueChanged rather than the seek bar itself; any year other
        // than 1970 to the current year counts as one filter.
        if (yearRangeStart!!.text.toString().toInt() != 1970 || yearRangeEnd!!.text.toString()
            .toInt() != Calendar.getInstance().get(Calendar.YEAR)
        ) {
            filterCount++
        }

        val providers = platformAdapter.getSelectedPlatformsIds()
        if (vodType == TYPE_VOD) {
            // In TYPE_VOD, any selection smaller or larger than the full platform list counts; for
            // example, 3 selected of 5 adds one.
            if ((providers ?: emptyList()).size != platformAdapter.platforms.size) {
                filterCount++
            }
        } else {
            // In SVOD mode the default is exactly the subscribed platforms: with subscribed {1,
            // 2}, selecting {1, 2, 3} counts because 3 > 2, and selecting {1} counts because the
            // intersection has size 1, not 2.
            val subscribedPlatformIds = platformAdapter.getSubscribedPlatformIds()
            val intersect = subscribedPlatformIds.toSet().intersect((providers ?: emptyList()).toSet())

            // selection differs from the subscribed platforms
            if ((providers ?: emptyList()).size > subscribedPlatformIds.size ||
                intersect.size != subscribedPlatformIds.size
            ) {
                filterCount++
            }
        }

        // Each pair or triple of toggles counts once however many of its members are selected.
        if (vodFilterEst!!.isSelected or vodFilterLocation!!.isSelected) {
            filterCount++
        }

        if (vodFilterMovies!!.isSelected or vodFilterTvShows!!.isSelected) {
            filterCount++
        }

        if (vodFilterSd!!.isSelected or vodFilterHd!!.isSelected or vodFilter4k!!.isSelected) {
            filterCount++
        }

        if (vodFilterVo!!.isSelected or vodFilterVost!!.isSelected or vodFilterVf!!.isSelected) {
            filterCount++
        }

        // The count badge is blanked when nothing differs from the defaults, and the button
        // switches to its no-filter background.
        if (filterCount == 0) {
            filterMenuView!!.setBackgroundResource(R.drawable.btn_no_vod_filters)
            filterMenuCount!!.text = ""
        } else {
            filterMenuView!!.setBackgroundResource(R.drawable.bg_more_tv_episodes)
            filterMenuCount!!.text = Integer.toString(filterCount)
        }
    }

    fun fetchVodMedias(hasToAppendRows: Boolean) {
        // Every parameter is rebuilt from the current view state, so loading more pages uses the
        // filters visible now, even if they changed since page one.
        val providers = platformAdapter.getSelectedPlatformsIds()
        val scope = buildScope()
        // A genre id of 0 is sent as null, meaning no genre filter.
        val genre = if (genreIdArray[genrePosition].toInt() == 0) null else Integer.parseInt(genreIdArray[genrePosition])
        val qualities = buildQualityArray()
        val languages = buildLanguagesArray()

        // True only from the scroll listener; every other caller restarts from page one through
        // loadVodMedias.
        if (hasToAppendRows) {
            presenter.loadMoreVodMedias(
                vodFilter,
                genre,
                providers,
                yearRangeSeekBar!!.selectedMinValue?.toInt(),
                yearRangeSeekBar!!.selectedMaxValue?.toInt(),
                scope,
                qualities,
                languages
            )
        } else {
            presenter.loadVodMedias(
                vodFilter,
                genre,
                providers,
                yearRangeSeekBar!!.selectedMinValue?.toInt(),
                yearRangeSeekBar!!.selectedMaxValue?.toInt(),
                scope,
                qualities,
                languages
            )
        }
    }

    /**
     * Builds the list in the fixed order SD, HD, 4K; for example, HD and 4K selected give
     * [HD.type, _4K.type].
     */
    private fun buildQualityArray(): List<Int>? {
        val array = ArrayList<Int>()
        if (vodFilterSd!!.isSelected) {
            array.add(VodQualityType.SD.type)
        }
        if (vodFilterHd!!.isSelected) {
            array.add(VodQualityType.HD.type)
        }
        if (vodFilter4k!!.isSelected) {
            array.add(VodQualityType._4K.type)
        }

        // Returning null lets the presenter omit the parameter.
        return if (array.isEmpty() || array.size == 3) {
            // no selection means no filter; all 3 selected means the same
            null
        } else array
    }

    /**
     * Builds the list in the fixed order VO, VF, VOST and returns null for none or all three, the
     * same way as buildQualityArray.
     */
    private fun buildLanguagesArray(): List<Int>? {
        val array = ArrayList<Int>()
        if (vodFilterVo!!.isSelected) {
            array.add(VodLangType.VO.type)
        }
        if (vodFilterVf!!.isSelected) {
            array.add(VodLangType.VF.type)
        }
        if (vodFilterVost!!.isSelected) {
            array.add(VodLangType.VOST.type)
        }

        return if (array.isEmpty() || array.size == 3) {
            // no selection means no filter; all 3 selected means the same
            null
        } else array
    }

    /**
     * Yields "movie", "serie", or "movie,serie"; selecting neither sends both, the same as
     * selecting both.
     */
    private fun buildScope(): String {
        val arrayScope = ArrayList<String>()
        if (vodFilterMovies!!.isSelected) {
            arrayScope.add("movie")
        }

        if (vodFilterTvShows!!.isSelected) {
            arrayScope.add("serie")
        }

        // With only tv shows selected the result is "serie".
        return if (arrayScope.isEmpty()) "movie,serie" else arrayScope.joinToString(separator = ",")
    }

    /**
     * The screen path depends on the mode and the sort; any sort other than New and Popular uses
     * the third path.
     */
    private fun trackScreen() {
        if (vodType == TYPE_VOD) {
            when (vodFilter) {
                TvSort.New -> {
                    (application as IxbetixApp).trackScreen("/vod/tvod/nouveautes")
                }
                TvSort.Popular -> {
                    (application as IxbetixApp).trackScreen("/vod/tvod/populaires")
                }
                else -> {
                    (application as IxbetixApp).trackScreen("/vod/tvod/mieux-notes")
                }
            }
        } else {
            when (vodFilter) {
                TvSort.New -> {
                    (application as IxbetixApp).trackScreen("/vod/svod/nouveautes")
                }
                TvSort.Popular -> {
                    (application as IxbetixApp).trackScreen("/vod/svod/populaires")
                }
                else -> {
                    (application as IxbetixApp).trackScreen("/vod/svod/mieux-notes")
                }
            }
        }
    }

    /**
     * The event label carries the whole filter state as the JSON text built below.
     */
    private fun trackFilterEvent() {
        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_vod),
            getString(R.string.event_action_vod_movie_select_filter),
            buildFilterJson()
        )
    }

    /**
     * Serializes the same values fetchVodMedias sends, plus the mode's vod_type pair, as a compact
     * JSON object for analytics.
     */
    private fun buildFilterJson(): String {
        val json = JSONObject()
        // The enum name is used here, not the sort label shown in the dialog.
        json.put("sort", vodFilter.name)
        json.put("genre", genreIdArray[genrePosition].toInt())
        json.put("scope", buildScope())
        // With org.json, putting a null value removes the key, so startYear and endYear are left
        // out when the seek bar has no value.
        json.put(
            "startYear", yearRangeSeekBar!!.selectedMinValue?.toInt()
        )
        json.put(
            "endYear", yearRangeSeekBar!!.selectedMaxValue?.toInt()
        )
        json.put(
            "endYear", yearRangeSeekBar!!.selectedMaxValue?.toInt()
        )

        // vod_type lists TVOD and EST in TYPE_VOD mode and SVOD and REPLAY otherwise, whatever the
        // toggles say.
        if (vodType == TYPE_VOD) {
            json.put("vod_type", JSONArray().apply {
                put(VodModeType.TVOD.type)
                put(VodModeType.EST.type)
            })
        } else {
            json.put("vod_type", JSONArray().apply {
                put(VodModeType.SVOD.type)
                put(VodModeType.REPLAY.type)
            })
        }

        // providers, quality and languages are added only when non-null, so an unfiltered group is
        // simply absent from the JSON.
        val providers = platformAdapter.getSelectedPlatformsIds()
        if (providers != null) {
            val obj = JSONArray()
            for (id in providers) {
                obj.put(id.toInt())
            }
            json.put("providers", obj)
        }

        // add filters
        val qualities = buildQualityArray()
        if (qualities != null) {
            val obj = JSONArray()
            for (id in qualities) {
                obj.put(id)
            }
            json.put("quality", obj)
        }

        val languages = buildLanguagesArray()
        if (languages != null) {
            val lang = JSONArray()
            for (id in languages) {
                lang.put(id)
            }
            json.put("languages", lang)
        }

        // Gives the text with no whitespace at either end.
        return json.toString().trim()
    }

    /* ################## */
    /* ## View methods ## */
    /* ################## */

    override fun onVodMediasLoaded(medias: List<VodMedia>) {
        // Any success hides every loading and error indicator, including the shimmer started by a
        // reload.
        loading!!.visibility = View.GONE
        emptyText!!.visibility = View.GONE
        retryButton!!.visibility = View.GONE

        shimmerView!!.stopShimmer()
        shimmerView!!.visibility = View.GONE

        // Page 1 replaces the list and later pages append to it, so a slow earlier response cannot
        // leave stale rows ahead of a fresh first page.
        if (presenter.getPage() == 1) {
            mediasAdapter.clearMedias()
        }
        mediasAdapter.addMedias(medias)
        mediasAdapter.notifyDataSetChanged()

        // Paging is re-enabled only when the presenter reports more pages; loading is cleared
        // last.
        scrollListener.hasMore = presenter.hasMore()
        scrollListener.loading = false
    }

    override fun onFailedLoadingVodMedias(code: Int) {
        loading!!.visibility = View.GONE
        emptyText!!.visibility = View.GONE
        retryButton!!.visibility = View.GONE

        shimmerView!!.stopShimmer()
        shimmerView!!.visibility = View.GONE

        // A failed first page empties the list; a failed later page keeps the rows already shown.
        if (presenter.getPage() == 1) {
            mediasAdapter.clearMedias()
            mediasAdapter.notifyDataSetChanged()
        }

        // Clearing loading lets the scroll listener try the failed page again on a later scroll.
        scrollListener.loading = false

        // show error if there is no data inside view
        if (mediasAdapter.itemCount == 0) {
            // Errors are shown only when nothing is displayed.
            retryButton!!.visibility = View.VISIBLE

            emptyText!!.visibility = View.VISIBLE
            // A code from 200 to 299 means the request went through but found nothing; for
            // example, 204 shows the no-media text and 500 shows the generic error.
            emptyText!!.setText(
                if (200 > code || 299 < code) R.string.list_error else R.string.list_no_vod_medias
            )
        }
    }

    /**
     * The adapter is set on the list only here, so the platform row stays without an adapter until
     * platforms load.
     */
    override fun onVodPlatformsLoaded(platforms: List<Platform>) {
        platformAdapter.addPlatforms(platforms)
        platformAdapter.notifyDataSetChanged()
        // Only after the platform selection exists is the first media fetch made below, so it can
        // use that selection.
        vodPlatformsContainer!!.adapter = platformAdapter
        vodPlatformsContainer!!.visibility = View.VISIBLE

        // medias are fetched once platforms are known
        fetchVodMedias(hasToAppendRows = false)
    }

    /**
     * On failure the platform row is hidden but media are still fetched with whatever selection
     * the adapter holds.
     */
    override fun onFailedLoadingVodPlatforms(code: Int) {
        vodPlatformsContainer!!.visibility = View.GONE
        fetchVodMedias(hasToAppendRows = false)
    }

    override fun onAPIError(error: String) {
    }

    /* #################### */
    /* ## Listener method ## */
    /* #################### */

    override fun valueChanged(minValue: Number?, maxValue: Number?) {
        // These labels are the source updateMenuFilter parses, so they must always hold the latest
        // numeric bounds.
        yearRangeStart!!.text = minValue.toString()
        yearRangeEnd!!.text = maxValue.toString()
    }

    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The toggle lies flat only when the filter panel is scrolled to the top; any other
        // position lifts it by 4dp.
        val elevation = if (scrollY == 0) 0f else ViewUtils2.px(this, 4.0).toFloat()
        mediasFiltersToggleButton!!.elevation = elevation
    }

    /* #################### */
    /* ## Activity event ## */
    /* #################### */

    @Subscribe
    fun onOpenMovieActivity(event: OpenMovieEvent) {
        // Delivered by EventBus only while the activity is started, between the registration in
        // onStart and the unregister call in onStop.
        startActivity(
            MovieActivity.createSingleMovieIntent(
                this,
                event.movie
            )
        )
    }

    @Subscribe
    fun onOpenTvShowActivity(event: TvShowArgs) {
        // Same lifecycle rule as onOpenMovieActivity, for tv show events.
        startActivity(
            TvShowActivity.newIntent(
                this,
                event.tvShow
            )
        )
    }

    /**
     * The two extras are read once each: vodType lazily on first use, and vodFilter in onCreate.
     */
    companion object {
        private const val EXTRA_VOD_TYPE = "vod_type"
        private const val EXTRA_VOD_FILTER = "vod_filter"

        /**
         * The only two values of the vod_type extra: TYPE_VOD selects the EST/TVOD presenter, and
         * TYPE_SVOD falls to the SVOD/replay one.
         */
        const val TYPE_VOD = 0
        const val TYPE_SVOD = 1

        /**
         * Always sets both extras, which onCreate needs; the TvSort is stored as a Serializable
         * and read back with getSerializableExtra.
         */
        fun newIntent(
            context: Context,
            vodType: Int,
            vodFilter: TvSort
        ): Intent {
            return Intent(context, VodMediasActivity::class.java)
                .putExtra(EXTRA_VOD_TYPE, vodType)
                .putExtra(
                    EXTRA_VOD_FILTER,
                    vodFilter
                )
        }
    }
}
