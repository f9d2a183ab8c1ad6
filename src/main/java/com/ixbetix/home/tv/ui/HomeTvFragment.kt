/*
 * Builds the TV home screen: a TV program section over a blurred cover image, a services section
 * that shows the user's VOD platforms and medias, and a VOD list, each filled by
 * TvProgramPresenter callbacks. onViewCreated wires the views and calls onRefresh, which asks the
 * presenter for the program, the VOD medias and the user's platforms; results come back through
 * the TvProgramView methods. Two slide-up filter panels let the user pick a period or a sort,
 * which is stored in tvPeriod or vodSort, relabels its header and reloads only that section.
 * EventBus events trigger partial or full reloads, and scroll positions go to the host activity
 * through ListScrollListener.
 */
package com.ixbetix.home.tv.ui

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.transform.BlurTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.getScreenHeight
import com.ixbetix.generic.utils.getScreenWidth
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.home.tv.filter.TvPeriod
import com.ixbetix.home.tv.filter.TvSort
import com.ixbetix.home.tv.presenter.TvProgramPresenter
import com.ixbetix.home.tv.presenter.TvProgramView
import com.ixbetix.user.settings.events.DisplayOriginalTitleEvent
import com.ixbetix.user.settings.events.TvProgramSettingsChangedEvent
import com.ixbetix.user.settings.events.VodSettingsChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeTvFragment : BaseFragment(), NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeBackLayout.SwipeBackListener, TvProgramView, HomeTvProgramFiltersView.FilterCallback,
        HomeVodFiltersView.FilterListener {

    /**
     * Host activity set in onAttach and cleared in onDetach; it gets the scroll offset on every
     * scroll and again when the fragment is shown.
     */
    private var callback: HomeTvFragment.ListScrollListener? = null

    private val loadingView: ProgressBar by bind(R.id.list_loading)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val scrollView: NestedScrollView by bind(R.id.home_tv_scrollview)
    private val scrollContainer: LinearLayout by bind(R.id.home_tv_container)
    private val cover: ImageView by bind(R.id.home_tv_blurred_cover)
    private val tvFilter: TextView by bind(R.id.home_tv_program_filter)
    private val vodFilter: TextView by bind(R.id.home_tv_vod_filter)
    private val tvProgramView: HomeTvProgramView by bind(R.id.home_tv_program)
    private val homeTvServices: HomeTvServicesView by bind(R.id.home_tv_services)
    private val homeTvVodView: HomeTvVodView by bind(R.id.home_tv_vod)
    private val tvFiltersSwipeLayout: SwipeBackLayout by bind(R.id.home_tv_filter_swipe_layout)
    private val programFiltersView: HomeTvProgramFiltersView by bind(R.id.home_tv_program_filters)
    private val vodFiltersSwipeLayout: SwipeBackLayout by bind(R.id.home_tv_vod_filter_swipe_layout)
    private val homeVodFiltersView: HomeVodFiltersView by bind(R.id.home_tv_vod_filters)

    /**
     * Scroll distance over which the blurred cover fades from opaque to invisible (see
     * onScrollChange).
     */
    private val coverHeight: Int by bindDimen(R.dimen.explorerBlurredCoverHeight)
    /**
     * Distance used to push the filter panels off the bottom of the screen; it falls back to 0f
     * when there is no context.
     */
    private val screenHeight: Float by lazy { context?.getScreenHeight()?.toFloat() ?: 0f }

    private val presenter: TvProgramPresenter by lazy { TvProgramPresenter() }

    /**
     * The current filters drive the header labels, the selection in each filter panel and every
     * presenter load.
     */
    private var tvPeriod = TvPeriod.Now
    private var vodSort = TvSort.New

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is to a nullable type, so a null activity gives a null callback, but an
        // activity that does not implement ListScrollListener throws here.
        callback = activity as HomeTvFragment.ListScrollListener?
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        // Moves the refresh spinner's start and end positions down, given in dp and converted with
        // px.
        refreshLayout.setProgressViewOffset(false, px(56.0), px(120.0))
        refreshLayout.setOnRefreshListener(this)

        tvFiltersSwipeLayout.setFinishActivity(false)
        tvFiltersSwipeLayout.setScrollChild(programFiltersView.scrollView)
        tvFiltersSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        tvFiltersSwipeLayout.setOnSwipeBackListener(this)
        // The panel starts one screen height below its place, so it is hidden until
        // displayTvFilters(true) slides it to 0.
        tvFiltersSwipeLayout.translationY = screenHeight
        programFiltersView.setCallback(this)

        vodFiltersSwipeLayout.setFinishActivity(false)
        vodFiltersSwipeLayout.setScrollChild(programFiltersView.scrollView)
        vodFiltersSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        vodFiltersSwipeLayout.setOnSwipeBackListener(this)
        vodFiltersSwipeLayout.translationY = screenHeight
        homeVodFiltersView.setCallback(this)

        scrollView.setOnScrollChangeListener(this)
        scrollContainer.layoutTransition = LayoutTransition()
        // CHANGING animates the container's size changes when a section fills in after a load.
        scrollContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        updateHomeTvFilters()
        updateHomeVodFilters()

        // Syncs each panel's selection with the defaults before the user opens it.
        programFiltersView.setFilter(tvPeriod)
        homeVodFiltersView.setFilter(vodSort)

        // isShown is true only while the panel and all its ancestors are visible, so each click
        // toggles the panel.
        tvFilter.setOnClickListener { displayTvFilters(!tvFiltersSwipeLayout.isShown) }
        vodFilter.setOnClickListener { displayVodFilters(!vodFiltersSwipeLayout.isShown) }

        // The first load requests all three sections, as a refresh does.
        onRefresh()

        (activity?.application as? IxbetixApp)?.trackScreen("/tv")
    }

    override fun onStart() {
        super.onStart()
        // Unregistering happens only in onDetach, so onStart can run again while still registered;
        // the check avoids a second register, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-sends the current offset when the fragment becomes visible again, so the host matches
        // this list's scroll position.
        if (!hidden && isResumed) callback?.onListScroll(scrollView.getScrollY())
    }

    override fun onDetach() {
        callback = null
        presenter.detach()
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    override fun onAPIError(error: String) {
    }

    /**
     * Only the TV program callbacks hide the loading view and stop the refresh spinner; the VOD
     * and platform callbacks leave them as they are.
     */
    override fun onTvProgramLoaded(movies: List<Movie>) {
        loadingView.visibility = View.GONE
        refreshLayout.setRefreshing(false)
        scrollView.visibility = View.VISIBLE

        // The first movie in the program supplies the blurred cover image.
        val currentMovie = movies[0]
        // Requests the image at screen width, or 255 when there is no context.
        val imageSize = context?.getScreenWidth() ?: 255
        ImageLoader.with(this).load(ixbetixApi.imageBuilder.getMovieImageUrl(imageSize, currentMovie.id))
                .transform(CenterCrop(), BlurTransformation(context!!, 30, 8))
                .placeholder(R.drawable.default_rounded_poster_dark)
                .error(R.drawable.default_rounded_poster_dark)
                .transition(DrawableTransitionOptions.withCrossFade()).into(cover)

        tvProgramView.displayTvProgram(movies)
    }

    override fun onNoTvProgramFound() {
        loadingView.visibility = View.GONE
        refreshLayout.setRefreshing(false)
        scrollView.visibility = View.VISIBLE
    }

    override fun onFailedLoadingTvProgram(code: Int) {
        loadingView.visibility = View.GONE
        refreshLayout.setRefreshing(false)
        scrollView.visibility = View.VISIBLE
    }

    override fun onOnDemandMediasLoaded(tab: Int, medias: List<VodMedia>) {
        // Tab 0 fills the services section and any other tab fills the VOD list; onRefresh and the
        // VOD filter both request tab 1, so their results go to homeTvVodView.
        if (tab == 0) homeTvServices.displayMediaContent(medias)
        else homeTvVodView.displayNewVodMedias(medias)
    }

    override fun onFailedLoadingOnDemandMedias(tab: Int, code: Int) {
    }

    override fun onVodPlatformsLoaded(platforms: List<VodPlatform>) {
        homeTvServices.displayUserVodPlatforms(platforms)
    }

    private fun updateHomeTvFilters() {
        // Builds a header such as the section label, a space, the lowercased period and a
        // down-arrow icon, each part with its own text style.
        val filterText = StyledTextBuilder()
        filterText.appendStyle(getString(R.string.home_tv_on) + " ", context, R.style.HomeTV_Section)
        filterText.appendStyle(tvPeriod.period.toLowerCase() + ' ', context, R.style.HomeTV_Filter)
        filterText.appendImage(context?.getCompatDrawable(R.drawable.ic_down_arrow))
        tvFilter.text = filterText
    }

    private fun updateHomeVodFilters() {
        val filterText = StyledTextBuilder()
        filterText.appendStyle(getString(R.string.home_tv_vod) + " ", context, R.style.HomeTV_Section)
        filterText.appendStyle(vodSort.sort.toLowerCase() + ' ', context, R.style.HomeTV_Filter)
        filterText.appendImage(context?.getCompatDrawable(R.drawable.ic_down_arrow))
        vodFilter.text = filterText
    }

    /**
     * The panel is made VISIBLE when the slide-up starts and GONE only when the 200 ms slide-down
     * ends, so both movements stay on screen.
     */
    private fun displayTvFilters(show: Boolean) {
        if (show) {
            tvFiltersSwipeLayout.animate()
                    .translationY(0f)
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withStartAction {
                        tvFiltersSwipeLayout.visibility = View.VISIBLE
                    }
        } else {
            tvFiltersSwipeLayout.animate()
                    .translationY(screenHeight)
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { tvFiltersSwipeLayout.visibility = View.GONE }
        }
    }

    private fun displayVodFilters(show: Boolean) {
        if (show) {
            vodFiltersSwipeLayout.animate()
                    .translationY(0f)
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withStartAction {
                        vodFiltersSwipeLayout.visibility = View.VISIBLE
                    }
        } else {
            vodFiltersSwipeLayout.animate()
                    .translationY(screenHeight)
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { vodFiltersSwipeLayout.visibility = View.GONE }
        }
    }

    override fun onViewPositionChanged(x: Float, y: Float) {

    }

    /**
     * Lets the host check whether either filter panel is open.
     */
    fun isFiltersShown(): Boolean {
        return tvFiltersSwipeLayout.isShown || vodFiltersSwipeLayout.isShown
    }

    /**
     * Closes only the panels that are showing.
     */
    fun hideFilters() {
        if (tvFiltersSwipeLayout.isShown) displayTvFilters(false)
        if (vodFiltersSwipeLayout.isShown) displayVodFilters(false)
    }

    /**
     * Besides forwarding scrollY, this maps the offset to the cover's opacity.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int,
                                oldScrollX: Int, oldScrollY: Int) {
        callback?.onListScroll(scrollY)

        // Fade the blurred cover out as the content scrolls over it
        val alpha = (scrollY.toFloat() / coverHeight * 255).toInt()
        if (alpha >= 255) cover.imageAlpha = 0
        else if (alpha <= 0) cover.imageAlpha = 255
        else cover.imageAlpha = (255 - alpha)
    }

    /**
     * Used both for the first load and for pull-to-refresh; the user's platforms are always
     * requested with TvSort.New, whatever vodSort is.
     */
    override fun onRefresh() {
        presenter.loadTvProgram(tvPeriod)
        presenter.loadOnDemandMedias(1, vodSort)
        presenter.loadUserVodPlatforms(TvSort.New)
    }

    /**
     * Hides the panel, stores the period, relabels the header and reloads only the TV program,
     * then records an analytics event named after the chosen period.
     */
    override fun onApplyFilter(tvPeriod: TvPeriod) {
        displayTvFilters(false)
        this.tvPeriod = tvPeriod
        updateHomeTvFilters()
        presenter.loadTvProgram(tvPeriod)

        (activity?.application as? IxbetixApp)?.trackEvent(getString(R.string.event_cat_tv),
                getString(R.string.event_action_filter_row_tv), tvPeriod.name)
    }

    /**
     * Same flow as the TV filter, for the VOD list: only tab 1 is reloaded with the new sort.
     */
    override fun onApplyFilter(vodSort: TvSort) {
        displayVodFilters(false)
        this.vodSort = vodSort
        updateHomeVodFilters()
        presenter.loadOnDemandMedias(1, vodSort)

        (activity?.application as? IxbetixApp)?.trackEvent(getString(R.string.event_cat_vod),
                getString(R.string.event_action_filter_row_vod), vodSort.name)
    }

    /**
     * Called by the swipe layouts when a panel is swiped away; both panels are told to hide.
     */
    override fun onCloseFrame() {
        displayTvFilters(false)
        displayVodFilters(false)
    }

    @Subscribe
    fun onDisplayOriginalTitle(event: DisplayOriginalTitleEvent) {
        // Only re-renders the program already loaded, with no new request.
        tvProgramView.notifyTvProgram()
    }

    @Subscribe
    fun onTvProgramChanged(event: TvProgramSettingsChangedEvent) {
        // Reloads the program with the current period when TV program settings change.
        presenter.loadTvProgram(tvPeriod)
    }


    @Subscribe
    fun onUserChanged(event: UserChangedEvent) {
        // A user change reloads all three sections.
        onRefresh()
    }

    @Subscribe
    fun onVodSettingsChanged(event: VodSettingsChangedEvent) {
        // Unlike onRefresh, this reloads the platforms with the current vodSort.
        presenter.loadUserVodPlatforms(vodSort)
    }

    /**
     * Implemented by the host activity, which receives the scroll offset of this fragment's list.
     */
    interface ListScrollListener {
        fun onListScroll(scrollY: Int)
    }

    companion object {
        fun newInstance(): HomeTvFragment {
            return HomeTvFragment()
        }
    }
}
