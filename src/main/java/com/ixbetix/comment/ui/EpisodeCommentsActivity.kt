/*
 * Shows the comment thread for one TV episode, passed in the launch Intent, and lets the user add,
 * edit, delete, like, reply to and share comments. The activity forwards each user action to
 * CommentPresenter2 and receives the results through the CommentView callbacks, which update the
 * adapter, the local comments list and the empty or error text. A slide-down filter panel picks
 * the sort order, which reloads the list. EventBus events for login changes and comment edits,
 * received only between onStart and onStop, refresh the input box or reload the list. Newly posted
 * comments are found by polling with a ticket id on a Handler until the presenter returns the
 * comment or 30 attempts have passed.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.comment.presenter.CommentView
import com.ixbetix.comment.presenter.CommentPresenter2
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CommentChangedEvent
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getScreenHeight
import com.ixbetix.generic.utils.ViewUtils2.hideKeyboard
import com.ixbetix.generic.utils.ViewUtils2.makeShortToast
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.user.profile.ui.ProfileActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.net.HttpURLConnection

class EpisodeCommentsActivity : GenericActionBarActivity(), CommentView, CommentsFiltersView.FiltersCallback,
    CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {
    companion object {
        /**
         * Page size handed to the endless scroll listener.
         */
        private const val SIZE = 20

        private const val KEY_EPISODE = "episode"

        @JvmStatic
        fun createIntent(context: Context, episode: Episode): Intent {
            return Intent(context, EpisodeCommentsActivity::class.java).putExtra(KEY_EPISODE, episode)
        }
    }

    private val listLoading: ProgressBar by bind (R.id.comment_list_loader)
    private val emptyText: TextView by bind (R.id.empty_text)
    private val loadMore: View by bind (R.id.load_more_view)
    private val quickReturnView: View by bind (R.id.list_item_comment_add)
    private val commentsContainer: RecyclerView by bind (R.id.comment_list)
    private val filterSwipeLayout: SwipeBackLayout by bind (R.id.comment_filter_swipe_layout)
    private val filtersView: CommentsFiltersView by bind (R.id.comment_filters)
    private val sendButton: View by bind (R.id.comment_send)

    /**
     * Adapter used for both displaying and inserting comments; the local comments list beside it
     * is only filled by onCommentsLoaded and is used to decide whether the empty text should show.
     */
    private val adapter: CommentAdapter by lazy { CommentAdapter(1) }
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val comments: MutableList<Comment> = mutableListOf()

    /**
     * Set together with commentEditView by edit(), so a later editor result knows which comment
     * and which text view to update.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null

    private var sortComment = CommentSort.top

    private val presenter: CommentPresenter2 by lazy { CommentPresenter2() }

    /**
     * Guards sendComment against a second submission while an add is still in flight; cleared when
     * the add succeeds or fails.
     */
    private var isLoading: Boolean = false
    private var progressDialog: ProgressDialog? = null

    private var episode: Episode? = null

    private var user: User? = null

    /**
     * Shared Handler for the delayed ticket polls, so onDestroy can cancel every pending poll with
     * one call.
     */
    private val commentIdHandler = Handler()

    private val scrollListener = object : EndlessScrollListener(SIZE) {
        // Requests the next page with the current sort order, then marks the listener as loading.
        override fun onLoadMore() {
            episode?.let {
                presenter.loadMore(it.id, sortComment)
            }

            setLoading(true)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // When the last adapter item is on screen and the listener reports more pages, the
            // load-more footer is shown and the list gets bottom padding from px(100.0) so the
            // footer does not cover the last comment; otherwise both are reset.
            if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 && hasMore()) {
                loadMore.visibility = View.VISIBLE
                commentsContainer.setPaddingRelative(
                    commentsContainer.paddingStart, commentsContainer.paddingTop, commentsContainer.paddingEnd,
                    px(this@EpisodeCommentsActivity, 100.0)
                )
            } else {
                loadMore.visibility = View.GONE
                commentsContainer.setPaddingRelative(
                    commentsContainer.paddingStart, commentsContainer.paddingTop, commentsContainer.paddingEnd, 0
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.anim_slide_right_in, 0)

        setContentView(R.layout.activity_comments)

        episode = intent.getParcelableExtra(KEY_EPISODE)

        user = ixbetixApi.user

        // A missing episode or one with id 0 or below cannot be loaded, so the activity closes
        // immediately with the slide-out animation and skips all setup.
        if (episode == null || episode!!.id <= 0) {
            overridePendingTransition(0, R.anim.anim_slide_right_out)
            supportFinishAfterTransition()
            return
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayUseLogoEnabled(false)
            actionBar.setIcon(ColorDrawable(Color.TRANSPARENT))
            actionBar.setLogo(ColorDrawable(Color.TRANSPARENT))
        }

        setTitle(getString(R.string.actor_comments, episode?.title))

        adapter.setCommentCallback(this)
        commentsContainer.layoutManager = layoutManager
        commentsContainer.adapter = adapter

        commentsContainer.addOnScrollListener(scrollListener)

        commentsContainer.setHasFixedSize(false)
        val differencesItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        differencesItemDecoration.setDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!
        )
        commentsContainer.addItemDecoration(differencesItemDecoration)
        commentsContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Only a shrinking bottom edge, for example when something reduces the list
                // height, scrolls the list toward its end so the newest area stays visible.
                if (bottom < oldBottom) {
                    layoutManager.smoothScrollToPosition(commentsContainer, null, adapter.itemCount)
                }
            }
        })

        filterSwipeLayout.setFinishActivity(false)
        filterSwipeLayout.setScrollChild(filtersView.scrollView)
        filterSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        filterSwipeLayout.setOnSwipeBackListener(this)
        // The filter panel starts pushed down by a full screen height, hidden below the content,
        // and displayFilters slides it back to 0.
        filterSwipeLayout.translationY = getScreenHeight(this).toFloat()
        filtersView.setCallback(this)

        // Sets up the input box for the current login state before the send button becomes active.
        checkUserStatus()

        sendButton.setOnClickListener {
            this.onSendComment()
        }
        // Attaching the presenter after the views and adapter are ready means any callback it
        // delivers can safely touch them.
        presenter.attach(this)

        filtersView.setFilter(sortComment)

        episode?.let {
            (application as IxbetixApp).trackScreen(
                "/series/" + it.tvShowId + "/saisons/" + it.seasonNumber + "/episodes/" + it.episodeNumber
                        + "/commentaires"
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered only while started, so the @Subscribe methods never run on a stopped
        // activity; onStop undoes this before calling super.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)

        super.onStop()
    }

    override fun onDestroy() {
        // Drops any pending ticket poll so presenter.getObjectIdFromTicket is not called after the
        // presenter is detached.
        commentIdHandler.removeCallbacksAndMessages(null)
        // Dismissing here avoids leaving a dialog attached to a destroyed window.
        progressDialog?.dismiss()
        presenter.detach()
        commentsContainer.adapter = null
        commentsContainer.removeOnScrollListener(scrollListener)

        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open filter panel; only a second press leaves the activity.
        if (filterSwipeLayout.isShown) {
            displayFilters(false)
            return
        }

        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    /***************************************
     *
     * Menu
     *
     *
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> consume {
                // When this activity is the only one in the task, Up starts the main screen
                // instead of finishing into nothing.
                if (isTaskRoot) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                    overridePendingTransition(0, R.anim.anim_slide_right_out)
                }
            }

            R.id.action_filter -> consume { displayFilters(!filterSwipeLayout.isShown) }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_comments, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN must match the request code used in edit(). A result with no "comment" extra still
        // goes through, as an empty string.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                val content: String = it.getString("comment", "")

                triggerCommentEdition(content)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAPIError(error: String) {
        // Do nothing
    }

    /**
     * Appends each loaded page to both the local list and the adapter, so hideLoading must clear
     * them before a fresh first page to avoid duplicates.
     */
    override fun onCommentsLoaded(results: List<Comment>) {
        loadMore.visibility = View.GONE
        commentsContainer.setPaddingRelative(0, 0, 0, 0)

        comments.addAll(results)
        adapter.addAllComments(results)
        adapter.notifyDataSetChanged()

        // The empty text is only relevant when nothing has been loaded at all; an empty later page
        // keeps the existing list visible.
        if (comments.isEmpty()) {
            emptyText.setText(R.string.list_be_first_comment)
        }

        emptyText.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        // Passes the presenter's paging state to the scroll listener so it stops requesting pages
        // once none remain, and ends its loading state.
        scrollListener.setHasMore(presenter.hasMore())

        scrollListener.setLoading(false)
    }

    override fun onFailedLoadingComments() {
        scrollListener.setLoading(false)
        listLoading.visibility = View.GONE
        loadMore.visibility = View.GONE
        commentsContainer.setPaddingRelative(0, 0, 0, 0)

        // An error message only replaces the list when nothing is shown yet; a failed later page
        // leaves loaded comments in place. The status is always passed as 400 together with
        // R.string.list_error.
        if (comments.isEmpty()) {
            emptyText.setText(getErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST, R.string.list_error))
            emptyText.visibility = View.VISIBLE
        }
    }

    /**
     * Besides hiding the spinner, this empties the local list and the adapter so the next
     * onCommentsLoaded starts from scratch, as after a sort change.
     */
    override fun hideLoading() {
        listLoading.visibility = View.GONE
        emptyText.visibility = View.GONE
        commentsContainer.visibility = View.VISIBLE

        comments.clear()
        adapter.clearComments()
    }

    override fun onRepliesLoaded(comment: Comment) {
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
        // The retry action calls plusOne again with the same comment, which sends another like
        // toggle.
        ViewUtils.showSnackBar(commentsContainer, getString(R.string.error_action), getString(R.string.retry),
            View.OnClickListener { plusOne(comment) })
    }

    override fun onFailedLoadingReplies() {
    }

    /**
     * Updates both the model object and its on-screen text so they stay consistent without
     * reloading the list.
     */
    override fun onEditComment(comment: String) {
        commentEdit?.comment = comment
        commentEditView?.text = comment
    }

    override fun onFailedEditComment(comment: String) {
        commentEditView?.let {
            // Retry re-sends the same edited text through triggerCommentEdition, which still
            // relies on commentEdit and commentEditView.
            ViewUtils.showSnackBar(it, getString(R.string.error_action), getString(R.string.retry),
                View.OnClickListener { triggerCommentEdition(comment) })
        }
    }

    override fun onDeleteComment(view: View) {
        // The view was slid off screen by triggerCommentDeletion; its translation is reset so the
        // view shows correctly if the RecyclerView reuses it.
        adapter.remove((view as CommentItemView).comment)
        view.translationX = 0f
    }

    override fun onFailedDeleteComment(view: View) {
        // Slides the row back into place, and only after that animation ends offers a retry that
        // runs the whole deletion again.
        view.animate().translationX(0f)
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction {
                ViewUtils.showSnackBar(view, getString(R.string.error_action), getString(R.string.retry),
                    View.OnClickListener { triggerCommentDeletion(view) })
            }
            .start()
    }

    override fun onAddComment(comment: String, ticketId: String) {
        // The add request returned a ticket rather than the comment itself, so polling starts at
        // attempt count 0.
        retrieveCommentId(ticketId, 0, comment)
    }

    override fun onFailedAddingComment() {
        showLoadingComment(false)
        progressDialog?.let { if (it.isShowing) progressDialog!!.dismiss() }
        hideKeyboard(this, commentsContainer.windowToken)
        makeShortToast(this, R.string.toast_error_comment)
    }

    override fun onAddCommentToList(newComment: Comment) {
        showLoadingComment(false)
        progressDialog?.let { if (it.isShowing) progressDialog!!.dismiss() }
        val editComment = quickReturnView.findViewById<EditText>(R.id.comment_text)
        editComment.setText("")

        // New comments are inserted at position 0, at the top of the list regardless of the
        // current sort.
        adapter.addComment(0, newComment)
        adapter.notifyDataSetChanged()
        makeShortToast(this, R.string.toast_success_comment)
        hideKeyboard(this, editComment.windowToken)
        // Marks the result as OK so the calling screen can know a comment was posted.
        setResult(Activity.RESULT_OK)
    }

    /**
     * Each failed lookup schedules another poll with the count the presenter passes back;
     * retrieveCommentId stops once it reaches 30.
     */
    override fun onFailedRetrievingObjectId(comment: String, count: Int, ticketId: String) {
        retrieveCommentId(ticketId, count, comment)
    }

    private fun showLoadingComment(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    private fun checkUserStatus() {
        val editComment = quickReturnView.findViewById<EditText>(R.id.comment_text)
        val commentNewImage = quickReturnView.findViewById<ImageView>(R.id.comment_picture)

        // A logged-in user gets an avatar and an editable field; otherwise the field cannot take
        // focus and tapping it asks the user to log in. Called again on every UserChangedEvent.
        if (user != null) {
            ImageLoader.with(this).load(ixbetixApi.imageBuilder.getUserImageUrl(user!!.id, resources.getDimensionPixelSize(R.dimen.user_img)))
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .into(commentNewImage)
            commentNewImage.setBackgroundColor(Color.TRANSPARENT)
            editComment.isFocusableInTouchMode = true
            editComment.setOnClickListener(null)
        } else {
            commentNewImage.setImageDrawable(null)
            editComment.isFocusable = false
            editComment.setOnClickListener(View.OnClickListener {
                if (user == null) {
                    DialogUtils.needLogin(this)
                }
            })
        }
    }

    private fun sendComment() {
        val editComment = quickReturnView.findViewById<EditText>(R.id.comment_text)
        val comment = editComment.text.toString()

        // Blank text or an add already in progress ends here without any request, so repeated taps
        // send only once.
        if (comment.isBlank() || isLoading) {
            showLoadingComment(false)
            return
        }

        showLoadingComment(true)
        // Indeterminate and not cancelable, so the user waits until onAddCommentToList or
        // onFailedAddingComment dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_add), true, false)

        episode?.let {
            presenter.addComment(it.id, comment, null)
        }
    }

    private fun retrieveCommentId(ticketId: String, count: Int, comment: String) {
        // Caps polling: with a 2000 ms delay per attempt, a count rising from 0 gives up after 30
        // attempts, roughly 60 seconds, and reports a failed add.
        if (count >= 30) {
            onFailedAddingComment()
            return
        }

        val handler = commentIdHandler
        val postLoadingRunnable = Runnable { presenter.getObjectIdFromTicket(ticketId, count, comment, user, episode) }
        handler.postDelayed(postLoadingRunnable, 2000)
    }

    fun triggerCommentDeletion(view: View) {
        // Slides the row right by its own width, and only when that animation ends asks the
        // presenter to delete the comment, passing the view so the result callbacks can animate
        // it.
        view.animate().translationXBy(view.width.toFloat())
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction {
                view as CommentItemView
                episode?.let {
                    presenter.deleteComment(it.id, view.comment.id, view)
                }
            }
            .start()
    }

    private fun triggerCommentEdition(content: String) {
        // Runs only when edit() has stored both the comment and its text view and an episode is
        // present; otherwise the edited content is ignored.
        commentEdit?.let {
            commentEditView?.let {
                episode?.let { episode ->
                    presenter.editComment(episode.id, commentEdit!!.id, content)
                }
            }
        }
    }

    private fun displayFilters(show: Boolean) {
        // Visibility is set at the start when showing and at the end when hiding, so the panel is
        // visible for the whole 200 ms slide either way, and isShown then reflects the final
        // state.
        if (show) {
            filterSwipeLayout.animate().translationY(0f).setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { filterSwipeLayout.visibility = View.VISIBLE }
        } else {
            filterSwipeLayout.animate().translationY(getScreenHeight(this).toFloat())
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { filterSwipeLayout.visibility = View.GONE }
        }
    }

    /***************************************
     *
     * Action
     *
     *
     */
    private fun onSendComment() {
        // Hides the empty text before sending, so the first comment does not appear under the
        // empty-list message.
        emptyText.visibility = View.GONE
        sendComment()
    }

    override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
        // Do nothing
    }

    /***************************************
     *
     * CommentItemView.CommentItemListener
     *
     *
     */
    override fun showProfile(user: User) {
        startActivity(ProfileActivity.createIntent(this, user))
    }

    override fun plusOne(comment: Comment) {
        episode?.let {
            presenter.toggleCommentLike(it.id, comment)
        }
    }

    override fun reply(comment: Comment, isReply: Boolean) {
        // Anonymous users are sent to the login prompt instead of the reply screen.
        if (user == null) {
            DialogUtils.needLogin(this)
            return
        }

        episode?.let {
            startActivity(SingleEpisodeCommentActivity.createIntent(this, it, comment.id, isReply))
        }
    }

    override fun delete(view: CommentItemView) {
        // Deletion only starts after the user confirms; cancel leaves the row untouched.
        AlertDialog.Builder(this).setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete
            ) { dialog, which ->
                dialog.dismiss()
                triggerCommentDeletion(view)
            }
            .create().show()
    }

    override fun edit(comment: Comment, commentView: TextView) {
        commentEdit = comment
        commentEditView = commentView

        val activity: Context = this
        // The request code must match the one onActivityResult checks, otherwise the edited text
        // never reaches triggerCommentEdition.
        startActivityForResult(
            CommentEditorActivity.createIntent(activity, episode?.title, comment.comment),
            CommentEditorActivity.COMMENT_WRITTEN
        )
    }

    override fun shareComment(comment: Comment?) {
        comment?.let {
            ShareUtils.shareCommentFromEpisode(this, it, episode)
        }
    }

    /***************************************
     *
     * CommentsFiltersView.FiltersCallback
     *
     *
     */
    override fun onCloseFrame() {
        displayFilters(false)
    }

    /**
     * Closes the panel, stores the new sort so later pages use it, and shows the spinner until the
     * presenter reports the reload.
     */
    override fun onApplyFilter(sortComment: CommentSort) {
        displayFilters(false)

        this.sortComment = sortComment
        listLoading.visibility = View.VISIBLE

        episode?.let { presenter.loadComments(it.id, this.sortComment) }
    }

    @Subscribe
    fun onUserChanged(userEvent: UserChangedEvent) {
        // On logout the user is cleared so reply and the input box fall back to the login prompt.
        user = if (userEvent.isLogged) ixbetixApi.user else null

        checkUserStatus()
    }

    @Subscribe
    fun onCommentChanged(commentEditionEvent: CommentChangedEvent) {
        // Reloads the whole list with the current sort whenever a comment change is broadcast.
        episode?.let {
            presenter.loadComments(it.id, sortComment)
        }
    }
}
