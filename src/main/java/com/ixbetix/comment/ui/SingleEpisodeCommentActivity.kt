/*
 * Shows one episode comment and its replies in a screen that slides down into view and can be
 * dragged away from the top edge. onCreate reads the episode, comment id and answer flag that
 * createIntent put in the intent, attaches CommentPresenter2 and asks it for the replies. The
 * presenter answers through the CommentView callbacks, and onRepliesLoaded fills commentContainer
 * with a SingleCommentView followed by one CommentItemView per reply. A reply is sent with
 * sendComment, which calls addComment; onAddComment then starts retrieveCommentId, which polls the
 * presenter through a Handler until onAddCommentToList or onFailedAddingComment ends it. Edits go
 * out to CommentEditorActivity and return in onActivityResult, deletes animate the row off screen
 * before the presenter is called, and onScrollChange fades the toolbar, status bar and header as
 * the list scrolls.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.presenter.CommentPresenter2
import com.ixbetix.comment.presenter.CommentView
import com.ixbetix.episode.ui.EpisodeActivity
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CommentChangedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.user.profile.ui.ProfileActivity
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class SingleEpisodeCommentActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener,
    CommentView,
    SingleCommentView.Callback,
    CommentItemView.CommentItemListener,
    SwipeBackLayout.SwipeBackListener {
    /**
     * Left empty; the drag itself is only reflected through onViewPositionChanged.
     */
    override fun onCloseFrame() {}

    /**
     * Set only when onRepliesLoaded runs; until then sendComment refuses to post and the share
     * menu passes null.
     */
    private var comment: Comment? = null
    /**
     * Set together with commentEditView by edit() and kept until the editor activity returns, so
     * the new text can be sent for that comment and shown in that view.
     */
    private var commentEdit: Comment? = null
    private lateinit var episode: Episode
    /**
     * Blocks a second send while one is in flight; set in sendComment and cleared on success, on
     * failure or when the send is refused.
     */
    private var progressDialog: ProgressDialog? = null
    private var isLoading: Boolean = false
    /**
     * Read from the "answer" extra; decides whether the keyboard is shown or hidden once the
     * replies are loaded.
     */
    private var answerDirectly = false
    /**
     * Runs the delayed ticket polls; onDestroy clears its queue so no poll fires after the
     * presenter is detached.
     */
    private val handler = Handler()
    private var commentEditView: TextView? = null

    private val toolbar: Toolbar by ViewUtils2.bind(this, R.id.toolbar)
    private val commentEditText: EditText by ViewUtils2.bind(this, R.id.comment_text)
    private val loadingView: LinearLayout by ViewUtils2.bind(this, R.id.loading_container)
    private val commentContainer: LinearLayout by ViewUtils2.bind(this, R.id.comments_container)
    private val imageCover: ImageView by ViewUtils2.bind(this, R.id.single_comment_cover)
    private val imageUser: ImageView by ViewUtils2.bind(this, R.id.single_comment_avatar)
    private val commentedItemName: TextView by ViewUtils2.bind(this, R.id.single_comment_item_title)
    private val commentedLabel: TextView by ViewUtils2.bind(this, R.id.single_comment_label)
    private val scrollView: NestedScrollView by ViewUtils2.bind(this, R.id.single_comment_scroll)
    private val singleCommentSwipeBack: SwipeBackLayout by ViewUtils2.bind(
        this,
        R.id.single_comment_swipe_back
    )
    private val shadow: View by ViewUtils2.bind(this, R.id.single_comment_details_shadow)
    private val sendButton: View by ViewUtils2.bind(this, R.id.comment_send)

    private val actionBarHeight: Int by lazy { ViewUtils2.getActionBarHeight(this) }
    /**
     * mutate() gives this toolbar its own drawable state, so changing its alpha on scroll leaves
     * other users of the same background resource untouched.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.background.mutate() }
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }

    /**
     * A single span reused for every title update; onUpdateTitle changes only its alpha.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan = AlphaForegroundColorSpan(-0x1)
    private val presenter: CommentPresenter2 = CommentPresenter2()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The slide-down entry is paired with anim_slide_down_out on every exit path below.
        overridePendingTransition(R.anim.anim_slide_down_in, 0)

        setContentView(R.layout.activity_reply_comment)

        // Without extras the screen closes at once; with extras the "episode" parcelable must be
        // present, because episode is lateinit and read right away, while a missing comment id
        // falls back to -1.
        if (intent.extras != null) {
            val commentId = intent.getIntExtra("commentId", -1)
            episode = intent.getParcelableExtra("episode")
            answerDirectly = intent.getBooleanExtra("answer", false)

            toolbar.title = ""
            toolbar.setNavigationIcon(R.drawable.abc_ic_close)
            setSupportActionBar(toolbar)

            toolbar.applySystemWindowInsetTopToMargins()

            // Status bar tint and toolbar background both start fully transparent and are raised
            // by onScrollChange as the user scrolls.
            systemBarTintManager.setStatusBarTintEnabled(true)
            systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
            systemBarTintManager.setStatusBarAlpha(0f)

            updateActionBarTransparency(0f)

            // Dragging is allowed only from the top edge, with the scroll view as its scroll
            // child; drag progress comes back in onViewPositionChanged.
            singleCommentSwipeBack.setScrollChild(scrollView)
            singleCommentSwipeBack.setDragEdge(SwipeBackLayout.DragEdge.TOP)
            singleCommentSwipeBack.setOnSwipeBackListener(this)

            commentedItemName.text = episode.title ?: ""

            // The reply bar shows the logged-in user's avatar; when nobody is logged in the image
            // is left as it is.
            val user = ixbetixApi.user
            if (user != null) {
                val userThumb = findViewById<ImageView>(R.id.comment_picture)
                ImageLoader.with(this)
                    .load(
                        ixbetixApi.imageBuilder.getUserImageUrl(
                            user.id,
                            resources.getDimensionPixelSize(R.dimen.user_img)
                        )
                    )
                    .circleCrop()
                    .error(R.drawable.default_avatar)
                    .transition(withCrossFade())
                    .into(userThumb)

                userThumb.setBackgroundColor(Color.TRANSPARENT)
            }

            displayCover()

            scrollView.setOnScrollChangeListener(this)
            sendButton.setOnClickListener { onSendComment() }
            commentedItemName.setOnClickListener { onOpenTvShow() }

            // Attach before loading so the presenter can deliver onRepliesLoaded or
            // onFailedLoadingReplies to this view.
            presenter.attach(this)

            presenter.loadCommentReplies(episode.id, commentId)
        } else {
            supportFinishAfterTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The edited text comes back in the "comment" extra, defaulting to an empty string, and is
        // only sent if edit() left a target comment and view.
        if (requestCode == REQUEST_EDIT_COMMENT && resultCode == RESULT_OK && data != null) {
            data.extras?.apply {
                val comment = getString("comment", "")
                triggerCommentEdition(comment)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // If this screen is the task root there is nothing beneath it, so MainActivity is
            // started before this screen closes.
            android.R.id.home -> return ViewUtils2.consume {
                if (isTaskRoot) {
                    startActivity(MainActivity.createIntentNoSplash(this))
                } else {
                    supportFinishAfterTransition()
                }
                overridePendingTransition(0, R.anim.anim_slide_down_out)
            }
            R.id.menu_share -> ViewUtils2.consume { ShareUtils.shareCommentFromEpisode(this, comment, episode) }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
        // Same rule as the home button: when this is the task root, MainActivity is opened after
        // back closes the screen.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    override fun onDestroy() {
        // Pending polls are dropped before the presenter is detached, so a delayed poll cannot
        // call a detached presenter.
        handler.removeCallbacksAndMessages(null)
        presenter.detach()
        super.onDestroy()
    }

    override fun hideLoading() {
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
        // The retry action calls plusOne again with the same comment, which toggles the like once
        // more through the presenter.
        ViewUtils.showSnackBar(
            scrollView,
            getString(R.string.error_action),
            getString(R.string.retry),
            View.OnClickListener { plusOne(comment) })
    }

    /**
     * Updates the in-memory comment and its text view in place, marks the result as OK for the
     * caller and posts CommentChangedEvent on the default EventBus.
     */
    override fun onEditComment(comment: String) {
        commentEdit?.comment = comment
        commentEditView?.text = comment
        setResult(Activity.RESULT_OK, Intent().putExtra("bugfix", "fix"))
        EventBus.getDefault().post(CommentChangedEvent())
    }

    override fun onFailedEditComment(comment: String) {
        // The snackbar appears only while the edited view is still known, and its retry resends
        // the same text.
        commentEditView?.apply {
            ViewUtils.showSnackBar(
                this,
                getString(R.string.error_action),
                getString(R.string.retry),
                View.OnClickListener { triggerCommentEdition(comment) })
        }
    }

    override fun onDeleteComment(view: View) {
        (view as? CommentItemView)?.apply {
            // Every CommentItemView here is a reply, so it is just removed from the list. Deleting
            // the comment this screen is about (a SingleCommentView) closes the screen.
            commentContainer.removeView(this)
        } ?: (view as? SingleCommentView)?.apply {
            supportFinishAfterTransition()
            overridePendingTransition(0, R.anim.anim_slide_down_out)
        }
    }

    override fun onFailedDeleteComment(view: View) {
        // Slides the row back to translationX 0, undoing the slide from triggerCommentDeletion,
        // and offers a retry once it is back in place.
        view.animate().translationX(0f)
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction {
                ViewUtils.showSnackBar(
                    view,
                    getString(R.string.error_action),
                    getString(R.string.retry),
                    View.OnClickListener { triggerCommentDeletion(view) })
            }
            .start()
    }

    /**
     * The presenter answers with a ticket instead of the stored comment, so polling for the
     * comment starts here at count 0.
     */
    override fun onAddComment(comment: String, ticketId: String) {
        retrieveCommentId(ticketId, 0, comment)
    }

    /**
     * Also reached when polling gives up in retrieveCommentId, so it resets the same state as a
     * direct failure.
     */
    override fun onFailedAddingComment() {
        isLoading = false
        progressDialog?.apply { if (isShowing) dismiss() }
        ViewUtils2.hideKeyboard(this, commentEditText.windowToken)
        ViewUtils2.makeShortToast(this, R.string.toast_error_comment)
    }

    /**
     * A new reply is appended at the bottom with the same flags used for loaded replies, and the
     * input field is cleared.
     */
    override fun onAddCommentToList(newComment: Comment) {
        isLoading = false
        progressDialog?.apply { if (isShowing) dismiss() }
        commentEditText.setText("")

        val item = CommentItemView(this)
        item.setComment(this, newComment, true, true)
        item.setSingleCommentReply(true)
        item.setIsReply(false)
        item.displayComment()
        commentContainer.addView(item)

        ViewUtils2.makeShortToast(this, R.string.toast_success_comment)
        ViewUtils2.hideKeyboard(this, commentEditText.windowToken)

        setResult(Activity.RESULT_OK, Intent().putExtra("bugfix", "fix"))
    }

    /**
     * The presenter hands back the attempt count, and each failed lookup schedules another poll
     * with it.
     */
    override fun onFailedRetrievingObjectId(comment: String, count: Int, ticketId: String) {
        retrieveCommentId(ticketId, count, comment)
    }

    override fun onCommentsLoaded(comments: List<Comment>) {

    }

    /**
     * Container order is fixed: the parent comment first, then the replies in list order. The
     * views are built on the application context, while callbacks go to this activity through
     * setComment.
     */
    override fun onRepliesLoaded(comment: Comment) {
        this.comment = comment

        commentedLabel.text = getString(R.string.comment_an_episode, comment.user.name)

        SingleCommentView(applicationContext).apply {
            setComment(this@SingleEpisodeCommentActivity, comment)
            commentContainer.addView(this)
        }

        comment.replies?.forEach {
            val item = CommentItemView(applicationContext)
            item.setComment(this@SingleEpisodeCommentActivity, it, true, true)
            item.setSingleCommentReply(true)
            item.setIsReply(false)
            item.displayComment()
            commentContainer.addView(item)
        }

        // Opening with the answer flag shows the keyboard so the user can type a reply at once.
        if (answerDirectly) {
            ViewUtils2.showKeyboard(this)
        } else {
            ViewUtils2.hideKeyboard(this, commentEditText.windowToken)
        }

        // Fills the header avatar and reply hint and hides the loading view. The screen is then
        // tracked under a path built from show, season, episode and comment ids: show 12, season
        // 3, episode 5 and comment 99 give /series/12/saisons/3/episodes/5/commentaires/99.
        setupCommonData(comment)

        (application as IxbetixApp).trackScreen(
            "/series/" +
                    episode.getTvShowId() +
                    "/saisons/" +
                    episode.seasonNumber +
                    "/episodes/" +
                    episode.episodeNumber +
                    "/commentaires/" +
                    comment.id
        )
    }

    override fun onFailedLoadingComments() {
    }

    override fun onFailedLoadingReplies() {
        // Without the comment there is nothing to show, so a toast is shown and the screen closes
        // with the usual exit animation.
        loadingView.visibility = View.GONE
        ViewUtils2.makeLongToast(this, R.string.toast_comment_unavailable)
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun onAPIError(error: String) {

    }

    override fun reply(comment: Comment, isSingle: Boolean) {

    }

    private fun updateActionBarTransparency(scrollRatio: Float) {
        // Maps a 0–1 ratio to a 0–255 alpha; 0.5 gives 127.
        toolbarBackground.alpha = (0xff * scrollRatio).toInt()
    }

    private fun onUpdateTitle(title: String, scrollRatio: Float) {
        // The shared span gets the new alpha and a fresh SpannableString is set, so the toolbar
        // redraws the title with that alpha.
        alphaNameSpan.setAlpha(scrollRatio)
        val spannableString = SpannableString(title)
        spannableString.setSpan(alphaNameSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = spannableString
    }

    private fun setupCommonData(comment: Comment) {
        // Nothing here runs when the comment has no user; the avatar is requested at 80dp
        // converted to pixels, with a rounded default avatar on error.
        comment.user?.apply {
            ImageLoader.with(this@SingleEpisodeCommentActivity)
                .load(
                    ixbetixApi.imageBuilder.getUserImageUrl(
                        id,
                        ViewUtils2.px(this@SingleEpisodeCommentActivity, 80.0)
                    )
                )
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .transition(withCrossFade())
                .into(imageUser)

            commentEditText.hint = getString(
                R.string.reply_to, name
            )
        }

        // The loading view is hidden whether or not a user was present.
        loadingView.visibility = View.GONE
    }

    private fun sendComment() {
        val sb = commentEditText.text.toString()
        // A send needs non-blank text, no send already running and a loaded parent comment; the
        // reply is attached to that comment's id.
        if (sb.isNotBlank() && !isLoading && comment != null) {
            isLoading = true
            // Shows an indeterminate progress dialog that the user cannot cancel; it is dismissed
            // in onAddCommentToList or onFailedAddingComment.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_add), true, false)

            comment?.also {
                presenter.addComment(episode.id, sb, it.id)
            }
        } else {
            isLoading = false
        }
    }

    private fun retrieveCommentId(ticketId: String, count: Int, comment: String) {
        // The loop ends only once a count of 30 or more comes back, and then it is reported as a
        // failed add.
        if (count >= 30) {
            // stop the process
            onFailedAddingComment()
            return
        }

        // Each lookup runs 2000 ms after the last one, on the main thread through handler.
        handler.postDelayed({
            presenter.getObjectIdFromTicket(ticketId, count, comment, ixbetixApi.user, episode)
        }, 2000)
    }

    internal fun triggerCommentDeletion(commentView: View) {
        // Slides the row right by its own width first and calls the presenter only after the
        // animation ends; onFailedDeleteComment slides it back.
        commentView.animate().translationXBy(commentView.width.toFloat())
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction {
                // Views of any other type are sent with id 0.
                val commentId = when (commentView) {
                    is CommentItemView -> commentView.comment.id
                    is SingleCommentView -> commentView.mComment.id
                    else -> 0
                }
                presenter.deleteComment(episode.id, commentId, commentView)
            }.start()
    }

    private fun triggerCommentEdition(editComment: String) {
        // Both fields must come from an earlier edit(), otherwise the returned text is dropped.
        if (commentEdit != null && commentEditView != null) {
            presenter.editComment(episode.id, commentEdit!!.id, editComment)
        }
    }

    private fun displayCover() {
        // Covers the center-cropped episode image with a vertical gradient; both stop colours
        // share the same RGB and differ only in alpha.
        val gradientColors =
            intArrayOf(Color.parseColor("#3314141a"), Color.parseColor("#8014141a"))
        val gradientPercent = floatArrayOf(0f, 1f)
        val gradientTransformation = ComplexGradientTransformation(
            "collectionHeaderCover()",
            gradientColors,
            gradientPercent,
            0.5f,
            1.0f,
            0f
        )

        // The thumbnail is requested at the screen width; without a thumbnail a fixed string is
        // loaded instead of a URL.
        val url = if (episode.thumbnail != null) {
            ixbetixApi.imageBuilder.getEpisodeThumbnailUrl(
                ViewUtils2.getScreenWidth(
                    this@SingleEpisodeCommentActivity
                ), episode.thumbnail
            )
        } else {
            "no::image"
        }

        ImageLoader.with(this)
            .load(url)
            .transform(CenterCrop(), gradientTransformation)
            .placeholder(R.drawable.default_cover_dark)
            .error(R.drawable.default_cover_dark)
            .transition(withCrossFade())
            .into(imageCover)
    }

    private fun onSendComment() {
        sendComment()
    }

    private fun onOpenTvShow() {
        // Opens the episode screen and closes this one, so back from the episode does not return
        // here.
        startActivity(EpisodeActivity.newIntent(this, episode))
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun showProfile(user: User) {
        startActivity(ProfileActivity.createIntent(this, user))
    }

    override fun plusOne(comment: Comment) {
        presenter.toggleCommentLike(episode.id, comment)
    }

    override fun delete(view: CommentItemView) {
        // Deleting a reply asks for confirmation first; only the positive button starts the
        // animated delete.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete) { dialog, _ ->
                dialog.dismiss()
                triggerCommentDeletion(view)
            }
            .create().show()
    }

    override fun delete(view: SingleCommentView) {
        // Same confirmation flow as for a reply; success then closes the screen in
        // onDeleteComment.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete) { dialog, _ ->
                dialog.dismiss()
                triggerCommentDeletion(view)
            }
            .create().show()
    }

    override fun edit(comment: Comment, commentView: TextView) {
        // Remembers the comment and the view showing its text, then opens the editor with the
        // episode title and the current text; the result returns under REQUEST_EDIT_COMMENT.
        commentEdit = comment
        commentEditView = commentView

        startActivityForResult(
            CommentEditorActivity.createIntent(
                this,
                episode.title,
                comment.comment
            ), REQUEST_EDIT_COMMENT
        )
    }

    override fun shareComment(comment: Comment) {
        ShareUtils.shareCommentFromEpisode(this, comment, episode)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Both ratios measure scroll against the distance from the action bar to the top of the
        // comments. With a container top of 600 and an action bar of 100, a scroll of 100 gives
        // 100/500 = 0.2 for the bars and 100/(300−100) = 0.5 for the header, so the header sits at
        // alpha 0.5.
        val animationRatio = scrollY.toFloat() / (commentContainer.top - actionBarHeight)
        val animationRatioCoverUser = scrollY.toFloat() / (commentContainer.top / 2 - actionBarHeight)

        val alpha = (animationRatio * 0xFF).toInt()
        // abs and minOf keep this ratio within 0–1 for the toolbar and status bar, even on
        // overscroll.
        val scrollRatio =
            minOf(abs(scrollY).toFloat() / (commentContainer.top - actionBarHeight), 1f)

        updateActionBarTransparency(scrollRatio)
        systemBarTintManager.setStatusBarAlpha(scrollRatio)

        commentedItemName.text?.apply {
            // The title fades in twice as fast as the bars and is prefixed with two spaces.
            onUpdateTitle(String.format("  %s", this), minOf(scrollRatio * 2, 1f))
        }

        when {
            // Once scrolled past the container, header views are hidden and their translations
            // reset so they don't move further.
            animationRatio >= 1 || alpha >= 0xFF -> {
                commentedLabel.alpha = 0f
                commentedLabel.translationY = 0f

                commentedItemName.alpha = 0f
                commentedItemName.translationY = 0f

                imageUser.alpha = 0f
                imageUser.translationY = 0f

                imageCover.translationY = 0f
            }
            // At the top, or on negative scroll, the header is fully visible and unshifted.
            animationRatio <= 0 || alpha <= 0 -> {
                commentedLabel.alpha = 1f
                commentedLabel.translationY = 0f

                commentedItemName.alpha = 1f
                commentedItemName.translationY = 0f

                imageUser.alpha = 1f
                imageUser.translationY = 0f

                imageCover.translationY = 0f
            }
            else -> {
                // In between, the label, title and avatar move with the scroll so they stay in
                // place on screen while fading out; with scrollY 100 they shift 100px and the
                // cover shifts 50px for a parallax effect.
                commentedLabel.alpha = 1f - animationRatioCoverUser
                commentedLabel.translationY = scrollY.toFloat()

                commentedItemName.alpha = 1f - animationRatioCoverUser
                commentedItemName.translationY = scrollY.toFloat()

                imageUser.alpha = 1f - animationRatioCoverUser
                imageUser.translationY = scrollY.toFloat()

                imageCover.translationY = scrollY / 2f
            }
        }
    }

    override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
        // The action bar appears only when the screen is fully back in place, and the shadow fades
        // out as the screen is dragged away.
        if (fractionScreen == 0f) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }

        shadow.alpha = 1 - fractionScreen
    }

    companion object {
        /**
         * Matched in onActivityResult to pick up results from CommentEditorActivity.
         */
        private const val REQUEST_EDIT_COMMENT = 102

        @JvmStatic
        fun createIntent(context: Context, episode: Episode, commentId: Int, answerDirectly: Boolean): Intent {
            return Intent(context, SingleEpisodeCommentActivity::class.java)
                .putExtra("episode", episode)
                .putExtra("commentId", commentId)
                .putExtra("answer", answerDirectly)
        }
    }
}
