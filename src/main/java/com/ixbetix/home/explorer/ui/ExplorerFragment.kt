/*
 * Builds the explorer screen, a scrolling page of featured, trending and newest collections,
 * popular movies and celebrities, genres and best contributors, filled in by ExplorerPresenter
 * through the ExplorerView callbacks. onAttach attaches the presenter and takes the host activity
 * as the scroll listener, onViewCreated wires the views and starts the first loads, and onDetach
 * detaches both again. The period filter panel sits one screen height below its place and slides
 * in and out; applying a period updates the header and reloads popular movies and celebrities.
 * Scrolling reports scrollY to the host and fades the blurred cover, and follow toggles update the
 * shared user's following count with an undo snackbar.
 */
package com.ixbetix.home.explorer.ui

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
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.collections.views.CollectionFiltersView
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.transform.BlurTransformation
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.getScreenHeight
import com.ixbetix.generic.utils.getScreenWidth
import com.ixbetix.generic.utils.DialogUtils.needLogin
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.home.explorer.presenter.ExplorerPresenter
import com.ixbetix.home.explorer.presenter.ExplorerView
import com.ixbetix.user.friends.ui.FindFriendActivity
import com.ixbetix.user.friends.ui.UserItemView
import com.google.android.flexbox.FlexboxLayout

class ExplorerFragment :
    BaseFragment(),
    NestedScrollView.OnScrollChangeListener,
    SwipeRefreshLayout.OnRefreshListener,
    CollectionFiltersView.FilterCallback,
    SwipeBackLayout.SwipeBackListener,
    ExplorerView,
    UserItemView.OnToggleFollowListener {

    /**
     * Implemented by the host activity; it receives scrollY on every scroll change and again
     * whenever the fragment is shown after being hidden.
     */
    interface ListScrollListener {
        fun onListScroll(scrollY: Int)
    }

    companion object {
        fun newInstance(): ExplorerFragment {
            return ExplorerFragment()
        }
    }

    /**
     * Null before onAttach and after onDetach, so every use goes through a safe call.
     */
    private var callback: ListScrollListener? = null

    private val loadingView: ProgressBar by bind(R.id.list_loading)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val scrollView: NestedScrollView by bind(R.id.explorer_scrollview)
    private val cover: ImageView by bind(R.id.explorer_blurred_cover)
    private val featuredCollectionView: FeaturedCollectionView by bind(R.id.explorer_featured_view)
    private val trendingCollectionsView: TrendingCollectionsView by bind(R.id.explorer_trending_view)
    private val popularMovieSection: TextView by bind(R.id.explorer_popular_movies_section)
    private val popularMoviesView: PopularMoviesActorsView by bind(R.id.explorer_popular_movies)
    private val newestCollectionsView: NewestCollectionsView by bind(R.id.explorer_newest_collections)
    private val contributorsSection: TextView by bind(R.id.best_contributors_section)
    private val contributorsContainer: LinearLayout by bind(R.id.explorer_contributors_container)
    private val genresLayout: FlexboxLayout by bind(R.id.explorer_genres_layout)
    private val swipeBackLayout: SwipeBackLayout by bind(R.id.explorer_filter_swipe_layout)
    private val filtersView: CollectionFiltersView by bind(R.id.explorer_filters)
    private val allUsersBtn: View by bind(R.id.all_users)

    // Dimens
    private val coverHeight: Int by bindDimen(R.dimen.explorerBlurredCoverHeight)

    // Presenter
    private val presenter: ExplorerPresenter by lazy { ExplorerPresenter(ixbetixApi) }

    /**
     * Holds the last successful popular movie list; failures clear it.
     */
    val popularMovies = mutableListOf<Movie>()
    /**
     * Drives the header text, the filter view's selection and the argument passed to setMovies, so
     * it must be updated before reloading movies.
     */
    var period = PeriodOption.week

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement ListScrollListener: the cast throws for a non-null activity that
        // doesn't implement it.
        this.callback = activity as ListScrollListener?
        this.presenter.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_explorer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set popular movies filters
        displayMovieFilter(period.period!!.toUpperCase())

        // Populate genres
        populateGenres()

        //Hide filters
        swipeBackLayout.finishActivity = false
        // Together with finishActivity = false, the panel is closed by a drag from its top edge,
        // which ends in onCloseFrame rather than closing the host.
        swipeBackLayout.scrollChild = filtersView.scrollView
        swipeBackLayout.dragEdge = SwipeBackLayout.DragEdge.TOP
        swipeBackLayout.onSwipeBackListener = this
        // Parks the panel one screen height below its place; without a context the offset is 0 and
        // the panel stays where it is.
        swipeBackLayout.translationY = context?.getScreenHeight()?.toFloat() ?: 0f
        filtersView.setCallback(this)

        // Set refresh layout listener
        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        refreshLayout.setProgressViewOffset(false, px(56.0), px(120.0))
        refreshLayout.setOnRefreshListener(this)

        // Set explorer main list scroll listener
        scrollView.setOnScrollChangeListener(this)

        presenter.loadPopularCollections()
        filtersView.setFilter(period)
        // isShown reflects visibility, not translation, so this toggle works only because
        // displayFilters sets the panel GONE once the hide animation ends.
        popularMovieSection.setOnClickListener {
            displayFilters(!swipeBackLayout.isShown)
        }

        allUsersBtn.setOnClickListener {
            context?.run {
                startActivity(FindFriendActivity.createFindFriendIntent(this))
            }
        }

        // Best contributors are loaded only for a logged-in user; otherwise the failure handler
        // hides the whole section. onRefresh repeats this check.
        val user = ixbetixApi.user
        if (user == null) {
            onFailedLoadingBestUsers()
        } else {
            presenter.loadBestUsers()
        }

        (activity?.application as? IxbetixApp)?.trackScreen("/explorer")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Re-reports the current position, since the host would otherwise only hear of it on the
        // next scroll.
        if (!hidden && isResumed)
            callback?.onListScroll(scrollView.scrollY)
    }

    override fun onDetach() {
        presenter.detach()
        callback = null
        super.onDetach()
    }

    override fun onBestUsersLoaded(bestUsers: List<User>) {
        // Skips the update when the fragment is no longer attached.
        val activity = this.activity ?: return

        // Clearing first keeps a refresh from appending a second copy of the list.
        contributorsContainer.removeAllViews()
        for (user in bestUsers) {
            val view = UserItemView(activity).apply {
                setCallback(this@ExplorerFragment)
                setUserDarkTheme(user, false)
            }
            contributorsContainer.addView(view)
        }

        // Visibility
        contributorsSection.visibility = View.VISIBLE
        contributorsContainer.visibility = View.VISIBLE
        allUsersBtn.visibility = View.VISIBLE
    }

    override fun onFailedLoadingBestUsers() {
        contributorsContainer.removeAllViews()

        // Visibility
        contributorsContainer.visibility = View.GONE
        contributorsSection.visibility = View.GONE
        allUsersBtn.visibility = View.GONE
    }

    /**
     * The first collection decides the header. If it is featured, it gets the featured card and is
     * removed so the trending list doesn't repeat it; otherwise the blurred cover is shown instead
     * and the collection stays in the trending list. The list must not be empty, as index 0 is
     * read unconditionally.
     */
    override fun onPopularCollectionsLoaded(popularCollectionList: MutableList<Collection>) {
        refreshLayout.isRefreshing = false
        loadingView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE

        val featuredCollection = popularCollectionList[0]

        cover.visibility = if (!featuredCollection.featured) View.VISIBLE else View.GONE
        featuredCollectionView.visibility =
            if (featuredCollection.featured) View.VISIBLE else View.GONE
        // Without the featured card, 102 is passed to px() as top padding so the list begins below
        // the cover.
        scrollView.setPaddingRelative(0, if (featuredCollection.featured) 0 else px(102.0), 0, scrollView.paddingBottom)

        if (featuredCollection.featured) {
            featuredCollectionView.setCollection(featuredCollection)
            popularCollectionList.removeAt(0)
        } else {
            // Load collection thumbnail
            val imageWidth = context?.getScreenWidth() ?: 0
            var imageUrl = "no::image"

            // Load the collection cover
            val collectionCover = featuredCollection.cover
            // The URL is chosen in order: the collection's own cover file, built as a collection
            // or movie cover by its type; else the first movie's first cover; else that movie's
            // image by id. If none applies, the default string is kept and the error drawable
            // covers a failed load.
            if (!collectionCover?.file.isNullOrBlank()) {
                imageUrl = if (collectionCover!!.type == "collection") {
                    ixbetixApi.imageBuilder.getCollectionCoverUrl(
                        collectionCover.file, imageWidth
                    )
                } else {
                    ixbetixApi.imageBuilder.getMovieCoverUrl(
                        collectionCover.file, imageWidth
                    )
                }
            } else {
                // get the first movie for the thumbnail
                val movies = featuredCollection.movies
                if (!movies.isNullOrEmpty()) {
                    val movie = movies[0]
                    //Check if we have covers
                    imageUrl = if (!movie.covers.isNullOrEmpty()) {
                        ixbetixApi.imageBuilder.getMovieCoverUrl(movie.covers!![0].file, imageWidth)
                    } else {
                        ixbetixApi.imageBuilder.getMovieImageUrl(imageWidth, movie.id)
                    }
                }
            }

            // With no context the cover is left unloaded.
            context?.run {
                ImageLoader.with(this@ExplorerFragment)
                    .load(imageUrl)
                    .transform(
                        CenterCrop(),
                        BlurTransformation(this, 30, 8)
                    )
                    .placeholder(R.drawable.default_rounded_poster_dark)
                    .error(R.drawable.default_rounded_poster_dark)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cover)
            }
        }

        trendingCollectionsView.setCollections(popularCollectionList)
    }

    /**
     * The failure handlers only end the spinner and reveal the list, leaving whatever was shown
     * before.
     */
    override fun onFailedLoadingPopularCollections() {
        refreshLayout.isRefreshing = false
        loadingView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    override fun onNewCollectionsLoaded(newCollections: List<Collection>) {
        refreshLayout.isRefreshing = false

        loadingView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE

        newestCollectionsView.setCollections(newCollections)
    }

    override fun onFailedLoadingNewCollections() {
        refreshLayout.isRefreshing = false

        loadingView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    override fun onPopularMoviesLoaded(popularMovies: List<Movie>) {
        // The parameter shadows the field, so this. is needed to fill the cached list rather than
        // the incoming one.
        this.popularMovies.clear()
        this.popularMovies.addAll(popularMovies)

        refreshLayout.isRefreshing = false
        popularMoviesView.setMovies(popularMovies, period)
    }

    override fun onFailedLoadingPopularMovies() {
        popularMovies.clear()
        popularMoviesView.setMovies(ArrayList(), period)
    }

    override fun onPopularCelebritiesLoaded(popularCelebrities: List<Celebrity>) {
        refreshLayout.isRefreshing = false
        popularMoviesView.setCelebrities(popularCelebrities)
    }

    override fun onFailedLoadingPopularCelebrities() {
        refreshLayout.isRefreshing = false
    }

    override fun onUserFollowToggled(
        friend: User,
        isFromFollowing: Boolean,
        userItemView: UserItemView
    ) {
        // The user can't be null here: onToggleFollowUser returns early without a logged-in user
        // before any request is made. Flipping isFriend now brings it in line with the button
        // updated before the request. Example: following 10, a successful follow makes isFriend
        // true and following 11, which setUser then stores.
        val user = ixbetixApi.user!!
        friend.isFriend = !friend.isFriend
        if (friend.isFriend)
            user.following++
        else
            user.following--

        ixbetixApi.setUser(user, context)

        // Show success message
        val name = if (friend.name.isNullOrBlank()) friend.fullName else friend.name
        @StringRes val str =
            if (friend.isFriend) R.string.toast_success_follow else R.string.toast_success_unfollow
        // The undo action calls onToggleFollowUser with the same item view, which sends the
        // reverse request.
        showSnackBar(scrollView, getString(str, name),
            getString(R.string.text_cancel),
            View.OnClickListener { onToggleFollowUser(isFromFollowing, userItemView) })
    }

    override fun onFailedFollowingUser(
        friend: User,
        isFromFollowing: Boolean,
        userItemView: UserItemView
    ) {
        // isFriend still holds the state from before the request, so the button goes back to it
        // and the message names the action that failed: a friend means the unfollow failed.
        userItemView.updateFollowButton(friend.isFriend)
        val name = if (friend.name.isNullOrBlank()) friend.fullName else friend.name
        @StringRes val str =
            if (friend.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow
        showSnackBar(scrollView, getString(str, name), null, null)
    }

    override fun onAPIError(error: String) {
        // Empty
    }

    /**
     * Sets the header to the popular label in silver, the filter name in the accent colour and an
     * arrow icon, which also serves as the tap target for opening the filter panel.
     */
    private fun displayMovieFilter(filterName: String) {
        val builder = StyledTextBuilder().apply {
            appendColor(
                getString(R.string.popular) + " ",
                ResourcesCompat.getColor(resources, R.color.silverGrey, null)
            )
            append(" ")
            appendColor(
                filterName,
                ResourcesCompat.getColor(resources, R.color.accent_material_color, null)
            )
            append(" ")
            appendImage(activity, R.drawable.ic_arrow_filter)
        }
        popularMovieSection.text = builder
    }

    private fun populateGenres() {
        val ctx = context ?: return
        // The first entry of each array is skipped, keeping names and ids aligned by index; the id
        // array needs at least as many entries as the name array or the lookup throws.
        val genres = resources.getStringArray(R.array.movie_type_filter).drop(1)
        val genreIds = resources.getStringArray(R.array.movie_type_id_filter).drop(1)
        genres.forEachIndexed { index, genre ->
            val genreView = GenreView(ctx).apply {
                setGenre(genre, genreIds[index])
            }
            genresLayout.addView(genreView)
        }
    }

    /**
     * Showing makes the panel visible at the start and slides it to 0 in 200 ms. Hiding slides it
     * one screen height down and makes it GONE only at the end, so it stays visible while it
     * moves.
     */
    private fun displayFilters(show: Boolean) {
        if (show) {
            swipeBackLayout.animate()
                .translationY(0f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                    swipeBackLayout.visibility = View.VISIBLE
                }
        } else {
            swipeBackLayout.animate()
                .translationY(context?.getScreenHeight()?.toFloat() ?: 0f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    swipeBackLayout.visibility = View.GONE
                }
        }
    }

    /**
     * Linear search by id that returns the index of the first match, or -1 when no movie has that
     * id.
     */
    fun getMovie(movies: List<Movie>, movie: Movie): Int {
        var i = 0
        for (m in movies) {
            if (m.id == movie.id)
                return i
            i++
        }
        return -1
    }

    override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
        // Empty
    }

    override fun onCloseFrame() {
        displayFilters(false)
    }

    override fun onToggleFollowUser(isFromFollowing: Boolean, userItemView: UserItemView) {
        // Without a logged-in user only the login prompt is shown; no state changes.
        if (ixbetixApi.user == null) {
            needLogin(activity)
            return
        }

        val friend = userItemView.friend

        //change user following
        friend.isFriend = friend.isFollowing

        (activity?.application as? IxbetixApp)?.trackEvent(
            getString(R.string.event_cat_members),
            if (!friend.isFriend) getString(R.string.event_action_members_followed) else
                getString(R.string.event_action_members_unfollowed), friend.id.toString()
        )

        // The button flips at once to the expected state. The presenter then reports either
        // onUserFollowToggled, which flips isFriend to match, or onFailedFollowingUser, which
        // restores the button.
        userItemView.updateFollowButton(!friend.isFriend)
        presenter.toggleUserFollow(friend, isFromFollowing, userItemView)
    }

    /**
     * Reloads collections and best users and resets the filter view to the current period; the
     * movie filter header is left unchanged.
     */
    override fun onRefresh() {
        presenter.loadPopularCollections()
        val user = ixbetixApi.user
        if (user == null) {
            onFailedLoadingBestUsers()
        } else {
            presenter.loadBestUsers()
        }
        filtersView.setFilter(period)
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        callback?.onListScroll(scrollY)

        // Maps scroll distance onto 0..255 across the cover height, and the cover fades as it
        // grows. Example: coverHeight 300 and scrollY 150 give 127, so imageAlpha is 128;
        // scrolling past the cover hides it and negative overscroll keeps it fully opaque.
        val alpha = (scrollY.toFloat() / coverHeight * 0xff).toInt()
        if (alpha >= 255)
            cover.imageAlpha = 0
        else if (alpha <= 0)
            cover.imageAlpha = 255
        else
            cover.imageAlpha = 255 - alpha
    }

    /**
     * Hides the panel, then stores the period before loading so the results are shown with the new
     * one. period.period is the text shown in the header, while period.name is what the presenter
     * receives.
     */
    override fun onApplyFilter(collectionPeriod: PeriodOption) {
        displayFilters(false)

        period = collectionPeriod

        displayMovieFilter(collectionPeriod.period!!.toUpperCase())

        presenter.loadPopularMovies(period.name)
        presenter.loadPopularCelebrities(period.name)
    }
}
