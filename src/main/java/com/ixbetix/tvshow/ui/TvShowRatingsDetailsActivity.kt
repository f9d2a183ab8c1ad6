/*
 * Shows a paged list of user ratings for the TV show passed in through the launching intent, with
 * a slide-in and slide-out animation. onCreate sets up the RecyclerView, its divider and the
 * endless scroll listener, then attaches the presenter and asks for the first page. The presenter
 * answers through onRatingsLoaded or onFailedLoadingRatings. Scrolling toward the end calls
 * loadMore and marks the listener as loading until one of those callbacks clears it. onDestroy
 * detaches the presenter and unhooks the list.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.movie.ui.adapters.DetailedFeelingsAdapter
import com.ixbetix.movie.ui.adapters.DividerItemDecoration
import com.ixbetix.movie.ui.adapters.SectionItemAdapter
import com.ixbetix.movie.ui.adapters.UserRatingItemAdapter
import com.ixbetix.movie.ui.adapters.UserRatingItemAdapter.UserRatingCallback
import com.ixbetix.tvshow.mvp.TvShowRatingsPresenter
import com.ixbetix.tvshow.mvp.TvShowRatingsView
import com.ixbetix.user.profile.ui.ProfileActivity

class TvShowRatingsDetailsActivity : GenericActionBarActivity(), UserRatingCallback,
        TvShowRatingsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_tv_show_ratings_details)

        // Reads the show stored by createIntent; this must run before the title and the load calls
        // below, which read the lateinit tvShow.
        tvShow = intent.getParcelableExtra<TvShow>(EXTRA_TV_SHOW)

        supportActionBar?.run {
            setIcon(ColorDrawable(Color.TRANSPARENT))
            setLogo(ColorDrawable(Color.TRANSPARENT))
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        title = tvShow.title

        // Init view
        ratingsContainer.layoutManager = LinearLayoutManager(applicationContext)
        ratingsContainer.adapter = adapter
        ratingsContainer.addItemDecoration(dividerItemDecoration)
        ratingsContainer.addOnScrollListener(scrollListener)

        // Load data
        presenter.attach(this)
        // attach comes first so the presenter has a view to deliver the first page's results to.
        presenter.loadTvShowRatings(tvShow)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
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

    override fun onDestroy() {
        presenter.detach()
        ratingsContainer.adapter = null
        // Index 0 is the divider added in onCreate, the only decoration this activity adds.
        ratingsContainer.removeItemDecorationAt(0)
        ratingsContainer.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun onRatingsLoaded(tvShowRatings: Ratings) {
        // An empty adapter means the first page has arrived, so the spinner is hidden and one
        // section header with the total user count is added; later pages append only rating rows.
        if (adapter.itemCount == 0) {
            loadingView.visibility = View.GONE
            adapter.addItem(SectionItemAdapter(getString(R.string.movie_all_comments, tvShowRatings.usersTotal)))
        }
        tvShowRatings.users.forEach {
            adapter.addItem(UserRatingItemAdapter(it, this))
        }
        val insertedItems = tvShowRatings.users.size
        // Covers just the rows appended in this call, e.g. a header plus 20 rows gives itemCount
        // 21, so start 1 and count 20.
        adapter.notifyItemRangeChanged(adapter.itemCount - insertedItems, insertedItems)

        // Lets the listener fire onLoadMore again, but only while the presenter reports more
        // pages.
        scrollListener.setHasMore(presenter.hasMore())
        scrollListener.setLoading(false)
    }

    override fun onAPIError(error: String) {
        //No-op
    }

    override fun onFailedLoadingRatings() {
        loadingView.visibility = View.GONE
        // Clearing the loading flag lets a later scroll try the request again.
        scrollListener.setLoading(false)
        makeLongToast(this, R.string.toast_error)
    }

    override fun showProfile(user: User?) {
        // A null user opens nothing.
        user?.let {
            startActivity(ProfileActivity.createIntent(this@TvShowRatingsDetailsActivity, it))
        }
    }

    /**
     * Reply, like, share, edit and delete callbacks from rating rows are ignored on this screen.
     */
    override fun onReply(position: Int, liked: Boolean) {
        //No-op
    }

    override fun onUserRatingLiked(movieRating: Comment, position: Int, liked: Boolean) {
        //No-op
    }

    override fun shareComment(movieRating: Comment) {
        //No-op
    }

    override fun edit(movieRating: Comment, anchor: UserRatingItemAdapter) {
        //No-op
    }

    override fun delete(anchor: UserRatingItemAdapter, menu: View) {
        //No-op
    }

    private val ratingsContainer: RecyclerView by bind(R.id.rating_container)
    private val loadingView: View by bind(R.id.list_loading)
    private val presenter: TvShowRatingsPresenter by lazy { TvShowRatingsPresenter() }

    private val adapter by lazy { DetailedFeelingsAdapter() }
    private val dividerItemDecoration by lazy {
        DividerItemDecoration(ContextCompat.getDrawable(applicationContext, R.drawable.divider_search)!!)
    }

    private val scrollListener = object : EndlessScrollListener(20) {
        override fun onLoadMore() {
            presenter.loadMore(tvShow)
            // Marks a page as in flight so scrolling does not request it again until a load or
            // failure callback clears the flag.
            setLoading(true)
        }
    }

    private lateinit var tvShow: TvShow

    companion object {

        private const val EXTRA_TV_SHOW = "tv_show"

        /**
         * Builds the intent that onCreate expects, with the show stored under EXTRA_TV_SHOW.
         */
        fun createIntent(context: Context, tvShow: TvShow): Intent {
            return Intent(context, TvShowRatingsDetailsActivity::class.java)
                    .putExtra(EXTRA_TV_SHOW, tvShow)
        }
    }
}
