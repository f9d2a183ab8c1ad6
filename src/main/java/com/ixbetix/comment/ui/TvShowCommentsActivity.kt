/*
 * Shows the comment thread of one TV show taken from the launching intent, with paged loading,
 * sorting through a slide-up filter panel, posting, liking, editing, deleting, replying and
 * sharing. The activity is the view of a presenter: it forwards user actions with the show id and
 * the current sort, and the presenter answers through the CommentView callbacks. Those callbacks
 * update the adapter, a local list used for empty-state checks, and the loading indicators.
 * Posting has two phases: the presenter returns a ticket, and the activity polls for the comment
 * id on a main-thread handler until the comment is added or the attempts run out. Edits go through
 * a separate editor activity, whose result is applied to the comment and row saved before it was
 * launched.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.comment.presenter.CommentView
import com.ixbetix.comment.presenter.TvShowCommentPresenter
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CommentChangedEvent
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getScreenHeight
import com.ixbetix.generic.utils.hideKeyboard
import com.ixbetix.generic.utils.makeShortToast
import com.ixbetix.generic.utils.DialogUtils.needLogin
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.utils.ShareUtils.shareCommentFromTvShow
import com.ixbetix.generic.utils.showSnackBar
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.user.profile.ui.ProfileActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TvShowCommentsActivity : GenericActionBarActivity(), CommentView, CommentsFiltersView.FiltersCallback,
    CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {
    private val listLoading: ProgressBar by bind(R.id.comment_list_loader)
    private val emptyText: TextView by bind(R.id.empty_text)
    private val loadMore: View by bind(R.id.load_more_view)
    private val commentsContainer: RecyclerView by bind(R.id.comment_list)
    private val quickReturnView: View by bind(R.id.list_item_comment_add)
    private val sendButton: View by bind(R.id.comment_send)
    private val filterSwipeLayout: SwipeBackLayout by bind(R.id.comment_filter_swipe_layout)
    private val filtersView: CommentsFiltersView by bind(R.id.comment_filters)
    /**
     * Shown while a new comment is being posted; it is dismissed in onAddCommentToList or
     * onFailedAddingComment.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Carries the delayed id polls queued by retrieveCommentId; onDestroy empties it.
     */
    private val pollHandler = Handler()
    /**
     * Set when sendComment submits and cleared when the post succeeds or fails, so a second tap on
     * send in between is ignored.
     */
    private var isLoading = false
    private val adapter: CommentAdapter by lazy { CommentAdapter(1) }
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    private var tvShow: TvShow? = null
    private var user: User? = null
    /**
     * Holds every comment delivered by the presenter; only its emptiness is read, to choose the
     * empty-state text.
     */
    private val comments = ArrayList<Comment>()
    /**
     * Sent with every load, load-more and reload request; only onApplyFilter changes it.
     */
    private var sortComment = CommentSort.top
    private val presenter: TvShowCommentPresenter by lazy { TvShowCommentPresenter() }
    /**
     * Both fields are saved by edit() so the editor's result reaches the right comment and row;
     * triggerCommentEdition does nothing until both are set.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null
    /**
     * Pages the list: onLoadMore asks the presenter for the next page, and the listener's loading
     * flag stays set until onCommentsLoaded or onFailedLoadingComments clears it.
     */
    private val scrollListener = object : EndlessScrollListener(20) {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // While the final row is on screen and hasMore() is true, the footer loader appears
            // and a bottom padding of px(100.0) keeps the last comment clear of it; otherwise the
            // padding goes back to zero.
            if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 && hasMore()) {
                loadMore.visibility = View.VISIBLE
                commentsContainer.setPaddingRelative(commentsContainer.paddingStart, commentsContainer.paddingTop,
                    commentsContainer.paddingEnd, px(this@TvShowCommentsActivity, 100.0))
            } else {
                loadMore.visibility = View.GONE
                commentsContainer.setPaddingRelative(commentsContainer.paddingStart, commentsContainer.paddingTop,
                    commentsContainer.paddingEnd, 0)
            }
        }

        override fun onLoadMore() {
            // setLoading here is the listener's own flag, not showLoadingComment.
            tvShow?.let { presenter.loadMore(it.id, sortComment) }
            setLoading(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_comments)

        tvShow = intent.getParcelableExtra(KEY_TV_SHOW)

        user = ixbetixApi.user

        // Elvis binds tighter than <=, so this reads (id ?: 0) <= 0: a missing show, or one whose
        // id is 0 or below, closes the screen with the exit slide before the list is set up.
        if (tvShow == null || tvShow?.id ?: 0 <= 0) {
            overridePendingTransition(0, R.anim.anim_slide_right_out)
            supportFinishAfterTransition()
            return
        }

        supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)

            setDisplayUseLogoEnabled(false)
            // Transparent drawables keep the bar from showing an icon or logo beside the title.
            setIcon(ColorDrawable(0))
            setLogo(ColorDrawable(0))
        }
        title = getString(R.string.actor_comments, tvShow?.title)
        adapter.setCommentCallback(this)

        // Set up the comment list
        commentsContainer.layoutManager = layoutManager
        commentsContainer.adapter = adapter
        commentsContainer.addOnScrollListener(scrollListener)
        commentsContainer.setHasFixedSize(false)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!)
        commentsContainer.addItemDecoration(divider)
        commentsContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A bottom edge that moves up, as when the soft keyboard opens, scrolls the list
                // toward its end.
                if (bottom < oldBottom) {
                    layoutManager.smoothScrollToPosition(commentsContainer, null, adapter.itemCount)
                }
            }
        })

        // The panel is parked one screen height down, off screen, and displayFilters slides it
        // between there and 0.
        filterSwipeLayout.apply {
            finishActivity = false
            scrollChild = filtersView.scrollView
            dragEdge = SwipeBackLayout.DragEdge.TOP

            setOnSwipeBackListener(this@TvShowCommentsActivity)

            translationY = getScreenHeight(this@TvShowCommentsActivity).toFloat()
        }
        filtersView.setCallback(this)

        // Decides whether the input field is editable or leads to login, so it runs before the
        // user can touch it.
        checkUserStatus()
        sendButton.setOnClickListener { onSendComment() }
        presenter.attach(this)
        filtersView.setFilter(sortComment)

        tvShow?.let {
            (application as IxbetixApp).trackScreen("/series/" + it.id + "/commentaires")
        }
    }

    override fun onStart() {
        super.onStart()
        // Bus events arrive only between onStart and onStop, so a login change made while stopped
        // is not seen here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Pending id polls are dropped first, so none runs after the presenter is detached.
        pollHandler.removeCallbacksAndMessages(null)
        presenter.detach()
        commentsContainer.adapter = null
        commentsContainer.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open filter panel; only a second press leaves the screen.
        if (filterSwipeLayout.isShown) {
            displayFilters(false)
            return
        }

        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> consume {
                // When this is the only activity in its task, Up opens the main screen without the
                // splash, so pressing Up does not leave the app.
                if (isTaskRoot) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                    overridePendingTransition(0, R.anim.anim_slide_right_out)
                }
            }

            R.id.action_filter -> consume {
                displayFilters(!filterSwipeLayout.isShown)
            }

            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_comments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // COMMENT_WRITTEN is the request code edit() uses; the edited text comes back in the "comment"
            // extra and defaults to an empty string.
            CommentEditorActivity.COMMENT_WRITTEN ->
                if (resultCode == Activity.RESULT_OK && intent != null)
                    intent.extras?.let { triggerCommentEdition(it.getString("comment", "")) }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Results are appended to both lists, never replacing them, so a fresh load relies on
     * hideLoading having cleared them first. Example: a first page of 20 and then a second of 20
     * leave 40 rows.
     */
    override fun onCommentsLoaded(comments: List<Comment>) {
        loadMore.visibility = View.GONE
        commentsContainer.setPaddingRelative(0, 0, 0, 0)

        this.comments.addAll(comments)
        adapter.addAllComments(comments)
        adapter.notifyDataSetChanged()

        if (this.comments.isEmpty())
            emptyText.setText(R.string.list_be_first_comment)
        emptyText.visibility = if (this.comments.isEmpty()) View.VISIBLE else View.GONE

        // The presenter's hasMore value feeds the footer check in onScrolled.
        scrollListener.setHasMore(presenter.hasMore())
        scrollListener.setLoading(false)
    }

    override fun onFailedLoadingComments() {
        listLoading.visibility = View.GONE
        loadMore.visibility = View.GONE
        commentsContainer.setPaddingRelative(0, 0, 0, 0)
        // The error text replaces the list only when nothing has been loaded, so a failed later
        // page keeps the rows already shown.
        if (comments.isEmpty()) {
            emptyText.setText(getErrorMessage(400, R.string.list_error))
            emptyText.visibility = View.VISIBLE
        }
        scrollListener.setLoading(false)
    }

    /**
     * Besides hiding the loader, this empties the local list and the adapter, ready for the next
     * onCommentsLoaded.
     */
    override fun hideLoading() {
        listLoading.visibility = View.GONE
        emptyText.visibility = View.GONE
        commentsContainer.visibility = View.VISIBLE
        comments.clear()
        adapter.clearComments()
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
        // Retry passes the same comment to plusOne again, which sends the toggle once more.
        commentsContainer.showSnackBar(getString(R.string.error_action), getString(R.string.retry),
            View.OnClickListener { plusOne(comment) })
    }

    override fun onEditComment(comment: String) {
        // Called after a successful edit: updates the saved model and its row text directly,
        // without notifying the adapter.
        commentEdit?.comment = comment
        commentEditView?.text = comment
    }

    override fun onFailedEditComment(comment: String) {
        commentEditView?.showSnackBar(getString(R.string.error_action), getString(R.string.retry),
            View.OnClickListener { triggerCommentEdition(comment) })
    }

    override fun onDeleteComment(view: View) {
        // The row was slid out by triggerCommentDeletion; its translation is reset because
        // RecyclerView can reuse the view for another comment.
        adapter.remove((view as CommentItemView).comment)
        view.translationX = 0f
    }

    override fun onFailedDeleteComment(view: View) {
        // Slides the row back into place before offering a retry, which repeats the slide-out and
        // the delete.
        view.animate().translationX(0f)
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer().withEndAction {
                view.showSnackBar(getString(R.string.error_action), getString(R.string.retry),
                    View.OnClickListener { triggerCommentDeletion(view) })
            }.start()
    }

    /**
     * First step of the id poll, starting with count 0.
     */
    override fun onAddComment(comment: String, ticketId: String) = retrieveCommentId(ticketId, 0, comment)

    override fun onFailedAddingComment() {
        showLoadingComment(false)
        progressDialog?.run {
            if (isShowing) dismiss()
        }

        hideKeyboard(commentsContainer.windowToken)
        makeShortToast(R.string.toast_error_comment)
    }

    override fun onAddCommentToList(newComment: Comment) {
        showLoadingComment(false)

        progressDialog?.run {
            if (isShowing) dismiss()
        }

        // The new comment goes in at position 0 of the adapter, and the input is cleared.
        quickReturnView.findViewById<EditText>(R.id.comment_text).let {
            it.setText("")
            adapter.addComment(0, newComment)
            adapter.notifyDataSetChanged()

            makeShortToast(R.string.toast_success_comment)
            hideKeyboard(it.windowToken)
        }
    }

    /**
     * The presenter hands back the attempt count, which decides when retrieveCommentId stops.
     */
    override fun onFailedRetrievingObjectId(comment: String, count: Int, ticketId: String) =
        retrieveCommentId(ticketId, count, comment)

    override fun showProfile(user: User) = startActivity(ProfileActivity.createIntent(this, user))

    override fun plusOne(comment: Comment) {
        tvShow?.let { presenter.toggleCommentLike(it.id, comment) }
    }

    override fun reply(comment: Comment, fromBottom: Boolean) {
        // Replies need a signed-in user; otherwise the login prompt is shown and nothing opens.
        if (user == null) {
            needLogin(this)
            return
        }

        tvShow?.let { startActivity(SingleTvShowCommentActivity.createIntent(this, it, comment.id, fromBottom)) }
    }

    override fun delete(view: CommentItemView) {
        // Deletion waits for confirmation; cancel only closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete, { dialog, _ ->
                dialog.dismiss()
                triggerCommentDeletion(view)
            })
            .create().show()
    }

    override fun edit(comment: Comment, commentView: TextView) {
        commentEdit = comment
        commentEditView = commentView

        // The request code routes the editor's result to onActivityResult.
        startActivityForResult(
            CommentEditorActivity.createIntent(this, tvShow?.title, comment.comment),
            CommentEditorActivity.COMMENT_WRITTEN
        )
    }

    override fun shareComment(comment: Comment) {
        shareCommentFromTvShow(this, comment, tvShow)
    }

    override fun onCloseFrame() {
        displayFilters(false)
    }

    /**
     * Closes the panel, stores the chosen sort and reloads with the loader showing; hideLoading or
     * onFailedLoadingComments hides the loader again.
     */
    override fun onApplyFilter(sortComment: CommentSort) {
        displayFilters(false)

        this.sortComment = sortComment

        listLoading.visibility = View.VISIBLE

        tvShow?.let { presenter.loadComments(it.id, this.sortComment) }
    }

    /**
     * These callbacks are empty, so swipe progress, API error strings and reply loading have no
     * effect on this screen.
     */
    override fun onViewPositionChanged(scrollProgress: Float, leftProgress: Float) {
    }

    override fun onAPIError(error: String) {
    }

    override fun onFailedLoadingReplies() {
    }

    override fun onRepliesLoaded(comment: Comment) {
    }

    @Subscribe
    fun onUserChanged(userEvent: UserChangedEvent) {
        // The user is read again from the api on login and dropped on logout, then the input is
        // updated to match.
        user = if (userEvent.isLogged) ixbetixApi.user else null
        checkUserStatus()
    }

    @Subscribe
    fun onCommentChanged(commentEditionEvent: CommentChangedEvent) {
        // Any comment change event reloads the list with the current sort.
        tvShow?.let { presenter.loadComments(it.id, sortComment) }
    }

    private fun showLoadingComment(loading: Boolean) {
        isLoading = loading
    }

    private fun checkUserStatus() {
        // Only a logged-in user gets an avatar and can type a comment
        val editText = quickReturnView.findViewById<EditText>(R.id.comment_text)

        val avatar = quickReturnView.findViewById<ImageView>(R.id.comment_picture)
        // The avatar is loaded at the user_img size and circle-cropped, and the default rounded
        // avatar is used if loading fails.
        if (user != null) {
            ImageLoader.with(this)
                .load(ixbetixApi.imageBuilder.getUserImageUrl(user!!.id, resources.getDimensionPixelSize(R.dimen.user_img)))
                .circleCrop().error(BitmapEffects.getDefaultRoundedAvatar(resources)).into(avatar)
            avatar.setBackgroundColor(0)

            editText.isFocusableInTouchMode = true
            editText.setOnClickListener(null)
        } else {
            avatar.setImageDrawable(BitmapEffects.getDefaultRoundedAvatar(resources))
            // When logged out, the field can't take focus, so a tap goes to the click listener,
            // which checks user again at tap time before prompting login.
            editText.isFocusable = false
            editText.setOnClickListener {
                if (user == null)
                    needLogin(this)
            }
        }
    }

    private fun onSendComment() {
        emptyText.visibility = View.GONE
        sendComment()
    }

    private fun sendComment() {
        val editText = quickReturnView.findViewById<EditText>(R.id.comment_text)
        val commentText = editText.text.toString()
        // Blank text, or a post already in progress, stops here before the presenter is contacted.
        if (commentText.isBlank() || isLoading) {
            showLoadingComment(false)
            return
        }

        showLoadingComment(true)

        // Indeterminate and not cancelable, so it stays on screen until the post succeeds or
        // fails.
        progressDialog = ProgressDialog.show(
            this@TvShowCommentsActivity, null, getString(R.string.loading_add), true, false
        )
        tvShow?.let { presenter.addComment(it.id, commentText, null) }
    }

    // Asks the presenter for the new comment's id every two seconds, giving up after 30 attempts
    private fun retrieveCommentId(ticketId: String, count: Int, commentText: String) {
        // Example: if the presenter fails each attempt and passes back counts 1, 2 and so on,
        // count reaches 30 after about a minute of two-second waits, and the post is then reported
        // as failed.
        if (count >= 30) {
            onFailedAddingComment()
            return
        }

        // The handler was made on the main thread with its looper, so the poll runs on the main thread.
        pollHandler.postDelayed({ presenter.getObjectIdFromTicket(ticketId, count, commentText, user, tvShow) }, 2000)
    }

    fun triggerCommentDeletion(view: View) {
        // Slides the row right by its own width and asks for the delete only when the animation
        // ends; the presenter hands the view back to onDeleteComment or onFailedDeleteComment, so
        // it must be a CommentItemView.
        view.animate().translationXBy(view.width.toFloat())
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).withLayer()
            .withEndAction { tvShow?.let { presenter.deleteComment(it.id, (view as CommentItemView).comment.id, view) } }
            .start()
    }

    private fun triggerCommentEdition(comment: String) {
        // Without the comment and row saved by edit(), the editor's result is dropped.
        if (null == commentEdit || null == commentEditView) return

        tvShow?.let { presenter.editComment(it.id, commentEdit!!.id, comment) }
    }

    private fun displayFilters(displayFilters: Boolean) {
        if (displayFilters) {
            // A ViewPropertyAnimator starts by itself. When showing, visibility is set at the
            // start; when hiding, it is cleared at the end, so the panel is visible for the whole
            // slide.
            filterSwipeLayout.animate().translationY(0f).setDuration(200).setInterpolator(DecelerateInterpolator())
                .withStartAction { filterSwipeLayout.visibility = View.VISIBLE }
        } else {
            filterSwipeLayout.animate().translationY(getScreenHeight(this).toFloat()).setDuration(200)
                .setInterpolator(DecelerateInterpolator()).withEndAction { filterSwipeLayout.visibility = View.GONE }
        }
    }

    companion object {
        /**
         * The extra key shared by createIntent and onCreate.
         */
        private const val KEY_TV_SHOW = "tv_show"

        @JvmStatic
        fun createIntent(context: Context, tvShow: TvShow): Intent =
            Intent(context, TvShowCommentsActivity::class.java).putExtra(KEY_TV_SHOW, tvShow)
    }
}
