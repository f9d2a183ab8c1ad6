/*
 * Runs searches typed or spoken into a custom search view and shows the results as one list split
 * into sections by kind. Query text goes from the search view listener through onSearchRequest to
 * the presenter, which reports back through onSearchQueried, onNoSearchResult or
 * onFailedSearching, and those callbacks rebuild the adapter and toggle the spinner and empty
 * text. The presenter is attached in onCreate and detached in onDestroy. EventBus click events are
 * handled only between onResume and onPause, and each opens a detail screen and logs an analytics
 * event. searchResult holds the latest results so the movie click handler can build a browsable
 * list from them.
 */
package com.ixbetix.search.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.collections.activities.CollectionActivity
import com.ixbetix.episode.ui.EpisodeActivity
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.events.LoginRequiredEvent
import com.ixbetix.generic.events.TheaterSelectedEvent
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.widgets.SearchView
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.person.ui.CelebrityActivity
import com.ixbetix.search.presenter.SearchPresenterImpl
import com.ixbetix.search.presenter.SearchView2
import com.ixbetix.theater.ui.TheaterActivity
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.user.profile.ui.ProfileActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * SEARCH ACTIVITY
 */

class SearchableActivity : GenericActionBarActivity(), SearchView2 {

    // UI Components
    private val searchView: SearchView by bind(R.id.search_view)
    private val recyclerView: RecyclerView by bind(R.id.recycler_list)
    private val listLoading: ProgressBar by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)

    // Scope for Search
    private var scope: String? = null
    /**
     * Created on first use in onCreate, where it is attached to this view before any search can be
     * requested.
     */
    private val presenter: SearchPresenterImpl by lazy { SearchPresenterImpl() }
    /**
     * Assigned only in onSearchQueried; onOpenMovie reads it to build the movie list, so it is
     * first set when the presenter delivers results.
     */
    private lateinit var searchResult: SearchResult

    // Recycler View Adapter
    private val searchAdapter: SearchableAdapter by lazy { SearchableAdapter() }
    /**
     * The same instance is added in onCreate and removed in onDetachedFromWindow, because removal
     * needs the identical object. getDrawable may return null, and the !! turns that into an
     * exception.
     */
    private val dividerItemDecoration: DividerItemDecoration by lazy {
        DividerItemDecoration(ResourcesCompat.getDrawable(resources, R.drawable.divider_search, theme)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The scope extra is a string array joined with commas, so ["collections"] becomes
        // "collections" and ["a", "b"] becomes "a,b".
        if (intent.hasExtra("scope")) {
            val scopes = intent.getStringArrayExtra("scope")
            scope = scopes.joinToString(",")
        }

        setLoading(false)
        // The collection intro text is shown only when the whole joined scope equals
        // "collections", ignoring case, so a scope of "collections,movies" gets the general intro.
        if (scope.isNullOrBlank() || !scope.equals("collections", ignoreCase = true)) {
            emptyText.setText(R.string.intro_text_search)
        } else {
            // search in collections
            emptyText.setText(R.string.intro_text_search_collection)
        }
        emptyText.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = searchAdapter

        recyclerView.addItemDecoration(dividerItemDecoration)

        // Add On Scroll Listener
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Hides the keyboard as soon as the user starts dragging the list; all other scroll
            // states are ignored.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> searchView.hideKeyboard()

                    else -> {
                    }
                }
            }
        })

        // Setup the Search View
        searchView.setHint(getString(R.string.search))
        // Voice search is turned on here; its recognition result comes back through
        // onActivityResult.
        searchView.setVoiceSearch(true)
        searchView.showVoice(true)
        searchView.showKeyboard()
        // Back Button
        val upBtn = searchView.findViewById<View>(R.id.action_up_btn)
        // The lookup searches the search view's own layout, and the click listener is set only if
        // the button is found.
        if (upBtn != null) {
            upBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    searchView.hideKeyboard()
                    // supportFinishAfterTransition closes the screen, playing the return
                    // transition where there is one.
                    supportFinishAfterTransition()
                }
            })
        }

        // Search View - Query text  Listener
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Blank submissions are ignored but still return true, so the submit is treated as
            // handled either way.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (!query.isBlank()) {
                    onSearchRequest(query)
                    searchView.hideKeyboard()
                }
                return true
            }

            override fun onQueryTextChange(newText: String) {
                // Typing searches only from three characters on: "ab" does nothing and "abc"
                // searches. Each later keystroke searches again, and onSearchRequest cancels the
                // earlier calls.
                if (!newText.isBlank() && newText.length > 2) {
                    onSearchRequest(newText)
                }
            }
        })

        // Set the search presenter
        presenter.attach(this)

        //Track the screen
        (application as IxbetixApp).trackScreen("/recherche")
    }

    companion object {

        @JvmStatic
        fun createCollectionSearch(context: Context): Intent {
            // Puts the scope in as a string array, which is the type onCreate reads back with
            // getStringArrayExtra.
            return Intent(context, SearchableActivity::class.java).putExtra("scope", arrayOf("collections"))
        }
    }

    /**
     * Only successful results for the search view's voice request code are handled here; every
     * other request code or result code goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when {

            // voice search result
            requestCode == SearchView.VOICE_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {

                if (intent != null) {
                    val speech = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                    // Only the first recognition alternative is used, and only if the list is
                    // non-empty and that entry is not blank.
                    if (speech != null && !speech.isEmpty() && !speech[0].isNullOrBlank()) {
                        val query = speech[0]
                        searchView.setQuery(query, false)
                        searchView.hideKeyboard()
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered only while resumed, so clicks are never handled while the screen is in the
        // background; onPause undoes this in the opposite order.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Drops listeners, the decoration and the adapter before the window detaches, so the list no
     * longer holds references to this activity's objects.
     */
    override fun onDetachedFromWindow() {
        recyclerView.clearOnScrollListeners()
        recyclerView.removeItemDecoration(dividerItemDecoration)
        recyclerView.clearOnChildAttachStateChangeListeners()
        recyclerView.adapter = null
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter stops reporting to this view.
        presenter.detach()
        super.onDestroy()
    }

    /**
     * Replaces the whole list. Sections are always built in a fixed order (movies, series,
     * episodes, collections, theaters, persons, friends), and a header is added only for kinds
     * that have results. For example, 2 movies and 1 person give 5 rows: header, movie, movie,
     * header, person.
     */
    override fun onSearchQueried(result: SearchResult) {
        emptyText.visibility = View.GONE
        setLoading(false)

        val itemList = mutableListOf<ViewBinder>()
        var header: SectionDividerItem
        searchResult = result

        // Clear existing items
        searchAdapter.clear()
        // Tells the adapter the old rows are gone before the new list is built.
        searchAdapter.notifyDataSetChanged()

        // Build list of items
        if (searchResult.hasMovies()) {
            header = SectionDividerItem(getString(R.string.menu_section_movie))
            itemList.add(header)

            for (movie in searchResult.movies)
                itemList.add(MovieItem(movie))
        }
        if (searchResult.hasTvShows()) {
            header = SectionDividerItem(getString(R.string.menu_section_series))
            itemList.add(header)

            for (show in searchResult.series)
                itemList.add(TvShowListItem(show))
        }

        if (searchResult.hasEpisodes()) {
            header = SectionDividerItem(getString(R.string.menu_section_episodes))
            itemList.add(header)

            for (episode in searchResult.episodes)
                itemList.add(EpisodeItem(episode))
        }

        if (searchResult.hasCollections()) {
            header = SectionDividerItem(getString(R.string.menu_section_collection))
            itemList.add(header)

            for (collection in searchResult.collections)
                itemList.add(CollectionItem(collection))
        }

        if (searchResult.hasTheaters()) {
            header = SectionDividerItem(getString(R.string.section_theaters))
            itemList.add(header)

            for (theater in searchResult.theaters)
                // Theater rows are built with null as their second argument.
                itemList.add(TheaterListItem(theater, null))
        }
        if (searchResult.hasPersons()) {
            header = SectionDividerItem(getString(R.string.menu_section_celebrities))
            itemList.add(header)

            for (celebrity in searchResult.persons)
                itemList.add(CelebrityItem(celebrity))
        }

        if (searchResult.hasFriends()) {
            header = SectionDividerItem(getString(R.string.community))
            itemList.add(header)

            for (user in searchResult.friends)
                itemList.add(FriendSearchItem(user))
        }

        searchAdapter.addItemAdapters(itemList)
        searchAdapter.notifyDataSetChanged()
        // Each new result set starts at the top instead of keeping the scroll position of the
        // previous query.
        recyclerView.scrollToPosition(0)
    }

    override fun onNoSearchResult() {
        setLoading(false)
        // The empty message appears only if nothing is displayed; rows from an earlier query stay
        // on screen when a later query finds nothing.
        if (searchAdapter.itemCount == 0) {
            searchAdapter.clear()
            searchAdapter.notifyDataSetChanged()
            emptyText.setText(R.string.search_result_empty)
            emptyText.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike onNoSearchResult, a failure always clears any rows already shown.
     */
    override fun onFailedSearching() {
        setLoading(false)
        searchAdapter.clear()
        searchAdapter.notifyDataSetChanged()
        emptyText.setText(R.string.search_result_empty)
        emptyText.visibility = View.VISIBLE
    }

    override fun onAPIError(error: String) {

    }

    private fun setLoading(value: Boolean) {
        // GONE rather than INVISIBLE, so the spinner takes no space while hidden.
        listLoading.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Logs the query as the analytics label, shows the spinner and cancels in-flight calls so only
     * the latest query's results arrive. A null or blank scope runs a full search; otherwise the
     * comma-joined scope is passed along.
     */
    private fun onSearchRequest(query: String) {
        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_do),
            query
        )

        setLoading(true)
        emptyText.visibility = View.GONE
        presenter.cancelAllCalls()
        if (scope.isNullOrBlank()) {
            presenter.search(query)
        } else {
            presenter.scopeSearch(query, scope)
        }
    }

    @Subscribe
    fun onOpenMovie(event: OpenMovieEvent) {
        // Clicks are ignored when the current results have no movies. Otherwise the movie screen
        // opens on the full result list, positioned at the clicked movie's index.
        if (!searchResult.movies.isNullOrEmpty()) {
            searchView.hideKeyboard()
            val list = MovieList(searchResult.movies)
            // The list is minified before it goes into the intent.
            list.minifyMovies()
            startActivity(
                MovieActivity.createMovieListIntent(
                    this, list, list.indexOfMovie(event.movie), 0,
                    11, null, null, null, null, null
                )
            )

            (application as IxbetixApp).trackEvent(
                getString(R.string.event_cat_search),
                getString(R.string.event_action_search_click),
                "movie",
                event.movie.id.toLong()
            )
        }
    }

    /**
     * Like each handler below, this hides the keyboard, opens the detail screen for the clicked
     * item and logs a search-click event labelled with the item kind and its id as a Long.
     */
    @Subscribe
    fun onOpenTvShow(event: TvShowArgs) {
        searchView.hideKeyboard()
        startActivity(TvShowActivity.newIntent(this, event.tvShow))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "tvshow",
            event.tvShow.id.toLong()
        )
    }

    /**
     * The episode click is logged with the label "episode".
     */
    @Subscribe
    fun onOpenEpisode(event: EpisodeArgs) {
        searchView.hideKeyboard()
        startActivity(EpisodeActivity.newIntent(this, event.episode))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "episode",
            event.episode.id.toLong()
        )
    }

    /**
     * The collection click is logged with the label "collection".
     */
    @Subscribe
    fun onOpenCollection(event: CollectionClickEvent) {
        searchView.hideKeyboard()
        startActivity(CollectionActivity.newIntent(this, event.collection))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "collection",
            event.collection.id.toLong()
        )
    }

    /**
     * The theater click is logged with the label "theater".
     */
    @Subscribe
    fun onOpenTheater(event: TheaterSelectedEvent) {
        searchView.hideKeyboard()
        startActivity(TheaterActivity.createIntent(this, event.theater))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "theater",
            event.theater.id.toLong()
        )
    }

    /**
     * The celebrity click is logged with the label "person", not "celebrity".
     */
    @Subscribe
    fun onOpenCelebrity(event: CelebrityClickEvent) {
        searchView.hideKeyboard()
        startActivity(CelebrityActivity.createIntent(this, event.celebrity))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "person",
            event.celebrity.id.toLong()
        )
    }

    /**
     * The user profile click is logged with the label "member".
     */
    @Subscribe
    fun onOpenUserProfile(event: UserSelectedEvent) {
        searchView.hideKeyboard()
        startActivity(ProfileActivity.createIntent(this, event.user))

        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_search),
            getString(R.string.event_action_search_click),
            "member",
            event.user.id.toLong()
        )
    }

    /**
     * Shows the login prompt whenever a LoginRequiredEvent arrives while the screen is resumed.
     */
    @Subscribe
    fun onNeedLogin(event: LoginRequiredEvent) {
        DialogUtils.needLogin(this)
    }
}
