/*
 * Runs the cinema home screen: a top pager of featured movies and trailers, a paged list of
 * popular movies, a trailer pager and a coming-soon list, all filled from presenter callbacks.
 * First-page results replace the stored lists and later pages add to them. After the this-week
 * movies finish paging, the fragment builds the top pager, then asks for trailers and next-week
 * movies, whose callbacks add pages to that same adapter. The page counter is shared between the
 * popular list's requests for more movies and refresh. Scroll offsets go to the hosting activity
 * and to the visible top page.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.transform.FadePageTransformer
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.views.TranslationListener
import com.ixbetix.generic.widgets.LinePagerIndicator
import com.ixbetix.home.cinema.contract.CinemaMoviesView
import com.ixbetix.home.cinema.contract.CinemaMoviesPresenter

class CinemaFragment : BaseFragment(), NestedScrollView.OnScrollChangeListener,
        SwipeRefreshLayout.OnRefreshListener, CinemaMoviesView, CinemaPopularView.MoreMoviesCallback {
    companion object {
        fun newInstance(): CinemaFragment = CinemaFragment()
    }

    /**
     * The hosting activity must implement this, because onAttach casts the activity to it and a
     * cast of a non-null activity of another type throws.
     */
    interface ListScrollListener {
        fun onListScroll(scrollY: Int)
    }

    private var callback: ListScrollListener? = null
    /**
     * Stays null until displayMoviesInTheaters builds it; the trailer and coming-soon callbacks
     * add pages through it.
     */
    private var topPagerAdapter: CinemaPagerAdapter? = null

    private val loadingView: ProgressBar by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val scrollView: NestedScrollView by bind(R.id.home_scrollview)
    private val topPager: ViewPager by bind(R.id.cinema_top_pager)
    private val lineTopPagerIndicator: LinePagerIndicator by bind(R.id.cinema_top_indicator)
    private val cinemaPopularView: CinemaPopularView by bind(R.id.cinema_populars_movies)
    private val trailerSection: TextView by bind(R.id.cinema_trailers_section)
    private val trailerPager: ViewPager by bind(R.id.cinema_trailers_pager)
    private val lineTrailerPagerIndicator: LinePagerIndicator by bind(R.id.cinema_trailers_indicator)
    private val comingSoonView: CinemaComingSoonView by bind(R.id.cinema_coming_soon_movies)

    private val presenter by lazy { CinemaMoviesPresenter() }

    /**
     * Next in-theater page to request; onFetchNextMoviesInTheaters raises it, and refresh or a new
     * view sets it back to 1.
     */
    private var page: Int = 1

    /**
     * The same list instance is handed to TrailerPagerAdapter, and each trailer load clears and
     * refills it.
     */
    private val trailerList = mutableListOf<Video>()

    /**
     * Each of these three lists is cleared when its page 1 arrives, so a refresh replaces its
     * contents instead of adding duplicates.
     */
    val moviesInTheater = mutableListOf<Movie>()
    val moviesThisWeek = mutableListOf<Movie>()
    val moviesComingSoon = mutableListOf<Movie>()

    // First movie released last week, or the first movie in theaters if there is none
    private val mostPopularLastWeek get() = moviesInTheater.firstOrNull { it.releasedLastWeek() } ?: moviesInTheater[0]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_cinema, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view (the tab attached again) has empty lists, so it loads from page 1 as onRefresh does.
        page = 1
        emptyText.setTextColor(ResourcesCompat.getColor(resources, R.color.silverGrey, null))

        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        refreshLayout.setProgressViewOffset(false, px(56.0), px(120.0))
        refreshLayout.setOnRefreshListener(this)

        scrollView.setOnScrollChangeListener(this)
        cinemaPopularView.setCallback(this)

        presenter.attach(this)
        (this@CinemaFragment.activity?.application as? IxbetixApp)?.trackScreen("/cinema")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = activity as CinemaFragment.ListScrollListener?
    }

    override fun onResume() {
        super.onResume()
        // Loads again when nothing is stored or when the spinner is still visible, for example
        // after a load that never reached displayMoviesInTheaters, using the current page.
        if (moviesInTheater.isEmpty() || loadingView.isShown) presenter.loadMoviesInTheaters(page)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the tab is shown again, sends the current offset so the host matches this list's
        // scroll position, as onScrollChange does during scrolling.
        if (!hidden && isResumed) callback?.onListScroll(scrollView.scrollY)
    }

    override fun onDetach() {
        callback = null
        presenter.detach()
        super.onDetach()
    }

    override fun onMoviesInTheatersLoaded(movieList: MovieList, pageNumber: Int) {
        if (pageNumber == 1) moviesInTheater.clear()
        refreshLayout.isRefreshing = false
        moviesInTheater.addAll(movieList.movies)
        // After the last page, for example pageCount 3 and pageNumber 3, the popular view stops
        // asking for more.
        if (movieList.pageCount == pageNumber) cinemaPopularView.stopScrollListener()
        // Page 1 reaches the popular view through setMovies in displayMoviesInTheaters, and later
        // pages are sent here directly.
        if (pageNumber > 1) cinemaPopularView.updateMoviesInTheaters(movieList.movies)
    }

    override fun onFailedLoadingMoviesInTheaters(pageNumber: Int) {
        refreshLayout.isRefreshing = false
        // The error shows only when nothing is shown, so a failed later page keeps the movies
        // already listed.
        if (moviesInTheater.isEmpty()) {
            loadingView.visibility = View.GONE
            emptyText.setText(getErrorMessage(pageNumber))
            emptyText.visibility = View.VISIBLE
        }
    }

    override fun onComingSoonMoviesLoaded(movieList: MovieList, pageNumber: Int) {
        if (pageNumber == 1) moviesComingSoon.clear()
        moviesComingSoon.addAll(movieList.movies)

        // Keep paging while the last loaded movie is still released next week
        val lastMovie = movieList.movies[movieList.movies.size - 1]
        // For example, with pageCount 4 and page 2 ending on a next-week movie, page 3 is
        // requested and the top pager is not touched yet.
        if (movieList.pageCount > pageNumber && lastMovie.releasedNextWeek()) {
            presenter.loadNextWeekMovies(pageNumber + 1)
        } else {
            // Only the first next-week movie among all stored coming-soon movies is added to the
            // top pager, and the indicator is given the new page count.
            for (movie in moviesComingSoon) {
                if (movie.releasedNextWeek()) {
                    topPagerAdapter?.addMovies(movie)
                    lineTopPagerIndicator.setViewPager(topPager, topPagerAdapter?.count ?: 0)
                    break
                }
            }
            lineTopPagerIndicator.reset()
            comingSoonView.setMovies(moviesComingSoon)
        }
    }

    override fun onFailedLoadingComingSoonMovies(pageNumber: Int) {
        // Only stops the spinner when the fragment is added and no coming-soon movies are stored.
        if (isAdded && moviesComingSoon.isEmpty()) refreshLayout.isRefreshing = false
    }

    override fun onThisWeekMoviesLoaded(movieList: MovieList, pageNumber: Int) {
        refreshLayout.isRefreshing = false
        if (pageNumber == 1) moviesThisWeek.clear()
        // Only this-week movies are kept, but paging depends on the last movie of the whole
        // unfiltered page.
        moviesThisWeek.addAll(movieList.movies.filter { it.releasedThisWeek() })

        val lastMovie = movieList.movies[movieList.movies.size - 1]
        if (movieList.pageCount > pageNumber && lastMovie.releasedThisWeek()) {
            presenter.loadThisWeekMovies(pageNumber + 1)
        } else {
            // The top adapter is created before trailers and next-week movies are requested, so
            // their callbacks have an adapter to add to.
            displayMoviesInTheaters()
            presenter.loadTrailers()
            presenter.loadNextWeekMovies(1)
        }
    }

    override fun onFailedLoadingThisWeekMovies(pageNumber: Int) {
        refreshLayout.isRefreshing = false
        // The spinner is hidden in every case, but the error shows only when there are no
        // in-theater movies to fall back on.
        loadingView.visibility = View.GONE
        if (moviesInTheater.isEmpty()) {
            emptyText.setText(getErrorMessage(pageNumber))
            emptyText.visibility = View.VISIBLE
        }
    }

    override fun onTrailersLoaded(trailers: List<Video>) {
        lineTrailerPagerIndicator.reset()

        trailerList.clear()
        trailerList.addAll(trailers)

        // At most two trailers join the top pager after its movies; with three trailers, only the
        // first two are added.
        if (trailerList.size >= 2) {
            topPagerAdapter?.addTrailers(trailerList[0], trailerList[1])
        } else if (trailerList.isNotEmpty()) topPagerAdapter?.addTrailers(trailerList[0])

        // The trailer pager shows every loaded trailer and gets a new adapter on each load.
        val trailerAdapter = TrailerPagerAdapter(trailerList)
        trailerPager.offscreenPageLimit = 3
        trailerPager.adapter = trailerAdapter
        trailerPager.setPageTransformer(true, FadePageTransformer())
        lineTrailerPagerIndicator.setViewPager(trailerPager, 10)

        trailerSection.visibility = View.VISIBLE
        trailerPager.visibility = View.VISIBLE
    }

    override fun onFailedLoadingTrailers() {
        trailerSection.visibility = View.GONE
        trailerPager.visibility = View.GONE
    }

    override fun onRefresh() {
        // Page 1 makes onMoviesInTheatersLoaded clear the list, so fresh data replaces the old
        // data.
        page = 1
        refreshLayout.isRefreshing = true
        presenter.loadMoviesInTheaters(page)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        callback?.onListScroll(scrollY)
        // Sends the scroll offset to the child at the current index so that page can translate
        // itself.
        if (topPager.childCount > 0) (topPager.getChildAt(topPager.currentItem) as TranslationListener?)?.translate(scrollY)
    }

    override fun onFetchNextMoviesInTheaters() {
        // Called by CinemaPopularView when it wants more movies; the page number rises by one for
        // each request.
        page += 1
        presenter.loadMoviesInTheaters(page)
    }

    private fun displayMoviesInTheaters() {
        if (moviesThisWeek.isNotEmpty() && moviesInTheater.isNotEmpty()) {
            // The two featured pages are the first this-week movie and the movie chosen by
            // mostPopularLastWeek, which needs the non-empty check above.
            val list = mutableListOf<Movie>(moviesThisWeek[0], mostPopularLastWeek)
            topPagerAdapter = CinemaPagerAdapter(list)
            topPager.offscreenPageLimit = 5
            topPager.setPageTransformer(true, FadePageTransformer())
            topPager.adapter = topPagerAdapter
            lineTopPagerIndicator.setViewPager(topPager, 5)
            lineTopPagerIndicator.reset()
        } else {
            // With no featured movies, an empty adapter is still set so trailers and the next-week
            // movie can be added later.
            topPagerAdapter = CinemaPagerAdapter()
            topPager.offscreenPageLimit = 5
            topPager.setPageTransformer(true, FadePageTransformer())
            topPager.adapter = topPagerAdapter
        }
        cinemaPopularView.setMovies(moviesInTheater, moviesThisWeek)

        // All three loaders finish here, so the spinner and error text give way to the content.
        loadingView.visibility = View.GONE
        emptyText.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    override fun onAPIError(error: String) {}

    /**
     * Linear search by id that returns the first match; ids [7, 3, 9] and a movie with id 9 give
     * 2, and no match gives -1.
     */
    fun getMovieIndex(movies: List<Movie>, movie: Movie): Int {
        movies.forEachIndexed { index, item ->
            if (item.id == movie.id) return index
        }
        return -1
    }
}
