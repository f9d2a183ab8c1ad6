/*
 * Shows a paged two-column grid of movies airing on TV for one date and period, fed by
 * TvMoviesPresenter, which calls back into the TvMoviesView methods below. onCreate reads the date
 * and period from the arguments before the lazy presenter is first touched in onViewCreated, so
 * the presenter receives the argument period. Each delivered page is appended both to moviesOnTv
 * and to the adapter, and the scroll listener requests further pages. Swipe refresh and some
 * EventBus events call loadTvMovies again. The presenter and bus registration are released in
 * onDetach, and the adapter and scroll listener in onDestroyView.
 */
package com.ixbetix.tv.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.events.AlertChangedEvent
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.home.tv.filter.TvPeriod
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.movie.ui.adapters.MovieAdapter
import com.ixbetix.tv.movies.TvMoviesPresenter
import com.ixbetix.tv.movies.TvMoviesView
import com.ixbetix.user.settings.events.DisplayCanalMoviesEvent
import com.ixbetix.user.settings.events.DisplayOriginalTitleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TvDaysFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, MovieClickListener, TvMoviesView {

    companion object {
        const val EXTRA_PERIOD = "period"
        private const val EXTRA_DATE = "date"
        private const val OFFSET = 20

        /**
         * The bundle is read in onCreate, where a missing date falls back to "today" and a missing
         * EXTRA_PERIOD (a serializable TvPeriod) falls back to TvPeriod.Now.
         */
        fun newInstance(args: Bundle) : TvDaysFragment {
            val fragment = TvDaysFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val recyclerView: RecyclerView by bind(R.id.recycler_list)
    private val loading: ProgressBar by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)
    /**
     * Lazy so that period is read only after onCreate has set it; touching the presenter earlier
     * would build it with TvPeriod.Now.
     */
    private val presenter: TvMoviesPresenter by lazy {
        TvMoviesPresenter(
            ixbetixApi,
            period
        )
    }

    /**
     * Mirrors the movies given to the adapter; this list, not the adapter's, is what a click hands
     * to MovieActivity.
     */
    private val moviesOnTv = MovieList()
    private val adapter : MovieAdapter by lazy { MovieAdapter(MovieActivity.TYPE_MOVIES_SINGLE, true) }
    private var date : String = "today"
    private var period : TvPeriod = TvPeriod.Now

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ontv_days, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance survives configuration changes, so the loaded list, adapter and
        // presenter are kept while only the view is rebuilt.
        retainInstance = true
        date = arguments?.getString(EXTRA_DATE) ?: "today"
        period = arguments?.getSerializable(EXTRA_PERIOD) as TvPeriod? ?: TvPeriod.Now
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyText.setTextColor(ResourcesCompat.getColor(resources, R.color.silverGrey, null))

        adapter.setMovieCallback(this)
        val layoutManager = GridLayoutManager(context, 2)
        // Item types 0 and 2 take the full row, the others half of it
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                return if ( type == 0 || type == 2) 2 else 1
            }
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)

        // With no context no dividers are added; one decoration draws between rows and the other
        // between the two columns.
        context?.let {
            val dividerItemDecoration : DividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movies_horizontal_divider, null)!!)
            recyclerView.addItemDecoration(dividerItemDecoration)
            val dividerItemDecoration2 : DividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
            dividerItemDecoration2.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movies_vertical_divider, null)!!)
            recyclerView.addItemDecoration(dividerItemDecoration2)
        }

        // Attached before loading so that the results have a view to call back into.
        presenter.attach(this)
        presenter.loadTvMovies(date)

        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        refreshLayout.setOnRefreshListener(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart can run several times before onDetach unregisters, and EventBus throws when an
        // object is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetach() {
        presenter.detach()
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    override fun onDestroyView() {
        // The retained fragment outlives its view, so the adapter and listener are detached here
        // to let the old RecyclerView go.
        recyclerView.adapter = null
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    override fun onTvMoviesLoaded(movies: List<Movie>, hasSecondary: Boolean) {
        // Positions 0, and also 1 when hasSecondary is true, are marked primary on every delivered
        // page, not just the first.
        moviesOnTv.movies.addAll(movies)
        adapter.addPrimaryMoviePosition(0)
        if(hasSecondary)
            adapter.addPrimaryMoviePosition(1)
        adapter.addMovies(movies)
        adapter.notifyDataSetChanged()

        // Clearing the loading flag lets the scroll listener fire again for the next page.
        scrollListener.setHasMore(presenter.hasMore())
        scrollListener.setLoading(false)

        // An empty result leaves nothing to scroll, so the next page is fetched at once. For
        // example, if a first page of 0 movies has hasMore true, loadMore runs; if that page also
        // returns 0 with hasMore false, "no movies" is shown.
        if (moviesOnTv.movies.isEmpty()) {
            if (scrollListener.hasMore()) {
                loading.visibility = View.VISIBLE
                scrollListener.onLoadMore()
            } else {
                emptyText.visibility = View.VISIBLE
                emptyText.setText(R.string.no_movies)
                recyclerView.visibility = View.GONE
            }
        }
    }

    override fun onAPIError(error: String) {

    }

    override fun onFailedLoadingTvMovies(statusCode: Int) {
        loading.visibility = View.GONE
        refreshLayout.isRefreshing = false

        // The list is only replaced by a message when nothing is shown, so a failed later page
        // leaves loaded items visible. A status of 404 shows list_error, while 204 falls inside
        // 200..299 and shows list_empty_tv.
        if (adapter.movies.isEmpty()) {
            emptyText.visibility = View.VISIBLE
            if (200 > statusCode || 299 < statusCode)
                emptyText.setText(R.string.list_error)
            else
                emptyText.setText(R.string.list_empty_tv)
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Also undoes an earlier empty state by showing the list again and stopping the refresh
     * spinner.
     */
    override fun hideLoading() {
        loading.visibility = View.GONE
        emptyText.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        refreshLayout.isRefreshing = false
    }

    /**
     * Both lists are cleared together so that the click index found in moviesOnTv matches what the
     * adapter shows.
     */
    override fun clearMovies() {
        moviesOnTv.movies.clear()
        adapter.clearMovies()
    }

    override fun onRefresh() {
        presenter.loadTvMovies(date)
    }

    override fun onMovieClicked(movie: Movie?) {
        if (movie == null || this.context == null) return

        // The index is found by matching ids in moviesOnTv and is passed with the presenter's
        // current page so the movie screen can open on the clicked item.
        moviesOnTv.minifyMovies()
        val index = moviesOnTv.movies?.indexOfFirst {
            it.id == movie.id
        } ?: 0
        startActivity(MovieActivity.createMovieListIntent(context, moviesOnTv, index, presenter.page, 5, null, date, null, null, null))
    }
    /**
     * Delivered on the main thread; it only rebinds the items already loaded, with no new request.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReminderChanged(event: AlertChangedEvent) {
        adapter.notifyDataSetChanged()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onDisplayOriginalTitle(event: DisplayOriginalTitleEvent) {
        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike the title setting, this one reloads from the presenter instead of just rebinding.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onDisplayCanalMovies(event: DisplayCanalMoviesEvent) {
        onRefresh()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onUserChanged(event: UserChangedEvent) {
        onRefresh()
    }

    /**
     * Setting loading after the request keeps the listener from firing again until
     * onTvMoviesLoaded clears the flag.
     */
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(OFFSET) {
        override fun onLoadMore() {
            presenter.loadMore(date)
            setLoading(true)
        }
    }
}
