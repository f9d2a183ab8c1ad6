/*
 * Shows a paginated list of one user's comments, taken from a User extra, and passes list actions
 * to a UserCommentPresenter. onCreate sets up the RecyclerView, swipe refresh and an
 * endless-scroll listener, then attaches the presenter and asks for the first page. The presenter
 * answers through the CommentView callbacks, which append pages to both allComments and the
 * adapter. Item actions from CommentItemView (like, reply, edit, share, delete) are routed by the
 * comment's object type to a presenter call, another screen or a share helper, and movie comments
 * also log analytics events. Edits go out to CommentEditorActivity and come back in
 * onActivityResult, with commentEdit and commentEditView holding the target in between, while
 * EventBus registration from onStart to onStop lets a CommentChangedEvent reload the list.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.client.EmotionProvider
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.notification.Notification.ObjectType
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.presenter.CommentView
import com.ixbetix.comment.presenter.UserCommentPresenter
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CommentChangedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.user.profile.ui.ProfileActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.net.HttpURLConnection

/**
 * Plays three roles: refresh listener for the swipe layout, view for the presenter, and listener
 * for actions on single comment items.
 */
class UserCommentsActivity : GenericActionBarActivity(), SwipeRefreshLayout.OnRefreshListener, CommentView, CommentItemView.CommentItemListener {

    private val progress by bind<ProgressBar>(R.id.list_loading)
    private val emptyText by bind<TextView>(R.id.empty_text)
    private val loadMore by bind<View>(R.id.load_more_view)
    private val refreshLayout by bind<SwipeRefreshLayout>(R.id.refresh_layout)
    private val userCommentsContainer by bind<RecyclerView>(R.id.user_comments_list)

    /**
     * Mirrors what has been appended to the adapter, but is only read to decide whether a load
     * failure should show the error text.
     */
    private val allComments = ArrayList<Comment>()
    private val adapter: CommentAdapter by lazy { CommentAdapter(0) }
    private val layoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    private val presenter: UserCommentPresenter by lazy { UserCommentPresenter() }

    /**
     * Drives paging. onLoadMore sets isLoading after asking the presenter for the next page, and
     * onCommentsLoaded or onFailedLoadingComments clear it again. hasMore is copied from the
     * presenter after each page.
     */
    private val scrollListener = object : EndlessScrollListener(10) {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Reserve room under the list for the "load more" view while the last item is shown
            if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 && presenter.hasMore()) {
                loadMore.visibility = View.VISIBLE
                // The 100.0 goes through px before use as bottom padding, so the list can scroll
                // its last item above the visible loadMore view.
                userCommentsContainer.setPaddingRelative(userCommentsContainer.paddingStart, userCommentsContainer.paddingTop, userCommentsContainer.paddingEnd, px(this@UserCommentsActivity, 100.0))
            } else {
                loadMore.visibility = View.GONE
                userCommentsContainer.setPaddingRelative(userCommentsContainer.paddingStart, userCommentsContainer.paddingTop, userCommentsContainer.paddingEnd, 0)
            }
        }

        override fun onLoadMore() {
            // user is already set when this runs, because the listener is only added to the list
            // in onCreate after user is assigned.
            presenter.loadMore(user.id.toInt(), null)
            isLoading = true
        }
    }

    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_comments)

        // Without the extra the screen closes at once and returns before user is assigned, so
        // nothing after this point may run.
        if (intent.getParcelableExtra<Parcelable>(EXTRA_USER) == null) {
            supportFinishAfterTransition()
            return
        }

        // The extra is read a second time and cast. A Parcelable that is not a User fails here
        // with a ClassCastException.
        user = intent.getParcelableExtra(EXTRA_USER) as User

        supportActionBar?.run {
            // ColorDrawable(0) is fully transparent, so the icon slot shows nothing.
            setIcon(ColorDrawable(0))
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayUseLogoEnabled(false)
        }

        title = getString(R.string.comments_type_movie, user.name)

        // Without this callback, taps on like, reply, edit, share or delete inside items would not
        // reach this activity.
        adapter.setCommentCallback(this)
        userCommentsContainer.layoutManager = layoutManager
        userCommentsContainer.adapter = adapter
        userCommentsContainer.addOnScrollListener(scrollListener)
        userCommentsContainer.setHasFixedSize(false)

        // The divider drawable is force-unwrapped, so a missing resource crashes onCreate.
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.bg_section_divider, theme)!!)
        userCommentsContainer.addItemDecoration(divider)

        val animation = AnimationUtils.loadLayoutAnimation(this, com.ixbetix.R.anim.layout_animation_from_right)
        userCommentsContainer.layoutAnimation = animation

        refreshLayout.setColorSchemeResources(com.ixbetix.R.color.accent_material_color, com.ixbetix.R.color.primary_color)
        refreshLayout.setOnRefreshListener(this)

        // Attach comes before the first load so the presenter has a view to send its callbacks to.
        presenter.attach(this)
        presenter.loadComments(user.id.toInt())

        (application as IxbetixApp).trackScreen("/membres/${user.id}/critiques")
    }

    /**
     * Only an OK result for the editor request with data is handled. Everything is still passed to
     * super.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN is the request code passed in `edit`. A result without a "comment" extra is sent on
        // as an empty string.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.run {
                val comment = getString("comment", "")
                triggerMovieEdit(comment)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so CommentChangedEvent reloads only
        // happen while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Detaches the presenter, then drops the edit view, the adapter and the scroll listener so the
     * list no longer points back at this activity.
     */
    override fun onDestroy() {
        presenter.detach()
        commentEditView = null
        userCommentsContainer.adapter = null
        userCommentsContainer.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    /**
     * Appends one page. The loadMore view and its extra padding are removed because the request
     * that showed them has now been answered.
     */
    override fun onCommentsLoaded(comments: List<Comment>) {
        loadMore.visibility = View.GONE
        userCommentsContainer.setPadding(0, 0, 0, 0)

        allComments.addAll(comments)
        adapter.addAllComments(comments)
        // Range start is the position of the first appended comment, e.g. 10 comments appended to
        // 20 notifies positions 20 to 29 as inserted.
        adapter.notifyItemRangeInserted(adapter.itemCount - comments.size, comments.size)
        // Only the first page plays the slide-in layout animation. Later pages simply appear at
        // the end of the list.
        if (presenter.page == 1) {
            userCommentsContainer.scheduleLayoutAnimation()
        }
        // Both flags feed the scroll listener. A false hasMore stops further onLoadMore calls, and
        // clearing isLoading allows the next one.
        scrollListener.hasMore = presenter.hasMore()
        scrollListener.isLoading = false
    }

    /**
     * Resets every loading indicator, whether the failure came from the first load, a refresh or a
     * later page.
     */
    override fun onFailedLoadingComments() {
        progress.visibility = View.GONE
        refreshLayout.isRefreshing = false
        loadMore.visibility = View.GONE
        userCommentsContainer.setPadding(0, 0, 0, 0)
        // The failed page is asked for again by the next loadMore.
        if (presenter.page > 1) presenter.page--
        scrollListener.isLoading = false

        // The error text only replaces an empty list. When comments are already shown they stay,
        // and no message appears.
        if (allComments.isEmpty()) {
            emptyText.setText(getErrorMessage(HttpURLConnection.HTTP_BAD_REQUEST, R.string.list_error))
            emptyText.visibility = View.VISIBLE
        }
    }

    /**
     * Besides hiding the indicators, this empties both allComments and the adapter, so later pages
     * are appended to an empty list.
     */
    override fun hideLoading() {
        refreshLayout.isRefreshing = false
        progress.visibility = View.GONE
        emptyText.visibility = View.GONE
        userCommentsContainer.visibility = View.VISIBLE

        allComments.clear()
        adapter.clearComments()
        adapter.notifyDataSetChanged()
    }

    /**
     * This and the other empty callbacks below do nothing on this screen.
     */
    override fun onAddComment(comment: String, ticketId: String) {
    }

    override fun onAddCommentToList(newComment: Comment) {
    }

    /**
     * Updates both the model and the text view captured in edit, so the row shows the new text
     * without a reload.
     */
    override fun onEditComment(comment: String) {
        commentEdit?.comment = comment
        commentEditView?.text = comment
    }

    override fun onFailedRetrievingObjectId(comment: String, httpCode: Int, ticketId: String) {
    }

    override fun onFailedAddingComment() {
    }

    /**
     * Retry sends the same text again through triggerMovieEdit, which still uses the target saved
     * by edit.
     */
    override fun onFailedEditComment(comment: String) {
        ViewUtils.showSnackBar(commentEditView, getString(R.string.error_action),
                getString(R.string.retry), View.OnClickListener { triggerMovieEdit(comment) })
    }

    /**
     * triggerMovieDelete slid the row off by its width, so translationX is reset after removal in
     * case the view is reused for another item.
     */
    override fun onDeleteComment(view: View) {
        (view as CommentItemView).run {
            adapter.remove(comment)
            translationX = 0f
        }
    }

    /**
     * Slides the row back into place, then offers a retry that runs the whole slide-out and delete
     * request again.
     */
    override fun onFailedDeleteComment(view: View) {
        view.animate()
                .translationX(0f)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction {
                    ViewUtils.showSnackBar(view, getString(R.string.error_action),
                            getString(R.string.retry), View.OnClickListener { triggerMovieDelete(view as CommentItemView) })
                }.start()
    }

    /**
     * Reloads with the same call onCreate uses, for both swipe refresh and CommentChangedEvent.
     */
    override fun onRefresh() {
        presenter.loadComments(user.id.toInt())
    }

    /**
     * Set together in edit and read when the editor result returns. commentEditView is also the
     * snackbar anchor for a failed edit.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null

    override fun showProfile(user: User) {
        startActivity(ProfileActivity.createIntent(this, user))
    }

    /**
     * Movie comments toggle the like and log an event; series and episode comments only toggle;
     * any other type does nothing.
     */
    override fun plusOne(comment: Comment) {
        val seenRating = comment.ratings?.seenRating
        val notSeenRating = comment.ratings?.notSeenRating
        if (comment.`object`?.type == ObjectType.movie) {
            presenter.toggleCommentLike(comment.`object`.id, comment)

            val provider: EmotionProvider = IxbetixApi.getInstance().emotionProvider
            // plusOne == 0 selects the liked events, and any other value selects the disliked
            // ones.
            if (comment.plusOne == 0) {
                // The event also depends on isResponse (reply events carry "comment") and on the
                // rating. A positive seen rating selects the movie event; otherwise a not-seen
                // emotion known to the provider selects the intention event; with neither, nothing
                // is logged. For example, plusOne 0, not a reply, userRating 3 gives
                // reviews_movie_liked.
                if (!comment.isResponse) {
                    if (seenRating != null && seenRating.userRating > 0) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_liked), comment.id.toString(), comment.`object`.id.toLong())
                    } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_liked), comment.id.toString(), comment.`object`.id.toLong())
                    }
                } else {
                    if (seenRating != null && seenRating.userRating > 0) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_comment_liked), comment.id.toString(), comment.`object`.id.toLong())
                    } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_comment_liked), comment.id.toString(), comment.`object`.id.toLong())
                    }
                }
            } else {
                if (!comment.isResponse) {
                    if (seenRating != null && seenRating.userRating > 0) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_disliked), comment.id.toString(), comment.`object`.id.toLong())
                    } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_disliked), comment.id.toString(), comment.`object`.id.toLong())
                    }
                } else {
                    if (seenRating != null && seenRating.userRating > 0) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_comment_disliked), comment.id.toString(), comment.`object`.id.toLong())
                    } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                        (applicationContext as IxbetixApp)
                                .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_comment_disliked), comment.id.toString(), comment.`object`.id.toLong())
                    }
                }
            }
        } else {
            if (comment.`object`?.type == ObjectType.serie) {
                presenter.toggleTvShowCommentLike(comment.`object`.id, comment)
            } else if (comment.`object`?.type == ObjectType.episode) {
                presenter.toggleEpisodeCommentLike(comment.`object`.id, comment)
            }
        }
    }

    override fun onFailedLoadingReplies() {
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
    }

    override fun onRepliesLoaded(comment: Comment) {
    }

    /**
     * A logged-out user gets the login dialog instead of a reply screen. Otherwise the screen
     * opened depends on the object type, and any other type opens nothing.
     */
    override fun reply(comment: Comment, isFromReply: Boolean) {
        if (ixbetixApi.user == null) {
            DialogUtils.needLogin(this)
        } else if (comment.`object`?.type == ObjectType.movie) {
            val movie = comment.`object`.movie
            startActivity(SingleCommentActivity.createIntent(this, movie, null, null, comment.id))
        } else if (comment.`object`?.type == ObjectType.serie) {
            val serie = comment.`object`.tvShow
            startActivity(SingleTvShowCommentActivity.createIntent(this, serie, comment.id, true))
        } else if (comment.`object`?.type == ObjectType.episode) {
            val episode = comment.`object`.episode
            startActivity(SingleEpisodeCommentActivity.createIntent(this, episode, comment.id, true))
        }
    }

    /**
     * Deletion only starts from the dialog's positive button. Cancel leaves the row untouched.
     */
    override fun delete(view: CommentItemView) {
        AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete) { dialog, _ ->
                    dialog.dismiss()

                    triggerMovieDelete(view)
                }.create().show()
    }

    /**
     * The target comment and its view are stored before launching the editor, because the result
     * comes back later in onActivityResult with only the new text.
     */
    override fun edit(comment: Comment, commentView: TextView) {
        commentEdit = comment
        commentEditView = commentView

        startActivityForResult(CommentEditorActivity.createIntent(this, comment.`object`.title, comment.comment), CommentEditorActivity.COMMENT_WRITTEN)
    }

    /**
     * comment may be null, and then no branch matches and nothing is shared. Only movie shares log
     * an event, chosen by reply and rating in the same way as in plusOne.
     */
    override fun shareComment(comment: Comment?) {
        if (comment?.`object`?.type == ObjectType.movie) {
            ShareUtils.shareCommentFromMovie(this as AppCompatActivity, comment, comment.`object`.movie)
            val provider = IxbetixApi.getInstance().emotionProvider
            val seenRating = comment.ratings?.seenRating
            val notSeenRating = comment.ratings?.notSeenRating

            if (!comment.isResponse) {
                if (seenRating != null && seenRating.userRating > 0) {
                    (applicationContext as IxbetixApp)
                            .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_share), comment.id.toString(), comment.`object`.id.toLong())
                } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                    (applicationContext as IxbetixApp)
                            .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_share), comment.id.toString(), comment.`object`.id.toLong())
                }
            } else {
                if (seenRating != null && seenRating.userRating > 0) {
                    (applicationContext as IxbetixApp)
                            .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_movie_comment_share), comment.id.toString(), comment.`object`.id.toLong())
                } else if (notSeenRating != null && provider.getEmotion(notSeenRating.userEmotion) != null) {
                    (applicationContext as IxbetixApp)
                            .trackEvent(getString(R.string.event_cat_reviews), getString(R.string.event_action_reviews_intention_comment_share), comment.id.toString(), comment.`object`.id.toLong())
                }
            }
        } else if (comment?.`object`?.type == ObjectType.serie) {
            ShareUtils.shareCommentFromTvShow(this as AppCompatActivity, comment, comment.`object`.tvShow)
        } else if (comment?.`object`?.type == ObjectType.episode) {
            ShareUtils.shareCommentFromEpisode(this as AppCompatActivity, comment, comment.`object`.episode)
        }
    }

    /**
     * Does nothing unless edit has stored a target. Otherwise it sends the object id, the comment
     * id and the new text to the presenter.
     */
    private fun triggerMovieEdit(comment: String) {
        if (commentEdit == null) {
            return
        }

        presenter.editComment(commentEdit!!.`object`.id, commentEdit!!.id, comment)
    }

    /**
     * The row slides right by its own width first. The delete request is only sent when that
     * animation ends, and its result comes back with the same view to onDeleteComment or
     * onFailedDeleteComment.
     */
    internal fun triggerMovieDelete(commentView: CommentItemView) {
        commentView.animate()
                .translationXBy(commentView.width.toFloat())
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction { presenter.deleteComment(user.id.toInt(), commentView.comment.id, commentView) }
                .start()
    }

    /**
     * Any CommentChangedEvent reloads the whole list, whatever the event holds.
     */
    @Subscribe
    fun onCommentChanged(commentEditionEvent: CommentChangedEvent) {
        onRefresh()
    }

    override fun onAPIError(error: String) {
    }

    companion object {
        private const val EXTRA_USER = "user"

        /**
         * The User is stored as a Parcelable under EXTRA_USER, which is where onCreate reads it
         * back.
         */
        fun createIntent(context: Context, user: User): Intent {
            return Intent(context, UserCommentsActivity::class.java).putExtra(EXTRA_USER, user)
        }
    }
}
