/*
 * Shows one tv show comment with its replies on a screen the user can swipe down to dismiss, and
 * lets the user reply to, like, edit, delete and share these comments. onCreate reads the show,
 * the comment id and the reply flag from the intent, attaches TvShowCommentPresenter and asks it
 * for the replies. The presenter answers through the CommentView callbacks, which fill
 * commentContainer with a SingleCommentView followed by one CommentItemView per reply. A new reply
 * is added in two steps: the presenter returns a message ID, then retrieveCommentId polls for it
 * every 2000 ms until the presenter delivers the comment or the count reaches 30. Scrolling fades
 * the header and makes the toolbar and status bar opaque.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.presenter.CommentView
import com.ixbetix.comment.presenter.TvShowCommentPresenter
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
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.user.profile.ui.ProfileActivity
import com.readystatesoftware.systembartint.SystemBarTintManager
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's CommentView and as the listener for the comment views it builds, for the
 * swipe-back layout and for scroll changes, so every callback lands in this activity.
 */
class SingleTvShowCommentActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener, CommentView, SingleCommentView.Callback, CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {
    private lateinit var tvShow: TvShow
    /**
     * Root comment of the thread; it stays null until onRepliesLoaded. sendComment uses it as the
     * parent, and sharing passes it on.
     */
    private var comment: Comment? = null
    private val toolbar: Toolbar by ViewUtils2.bind(this, R.id.toolbar)
    private val commentEditText: EditText by ViewUtils2.bind(this, R.id.comment_text)
    private val loadingView: LinearLayout by ViewUtils2.bind(this, R.id.loading_container)
    private val commentContainer: LinearLayout by ViewUtils2.bind(this, R.id.comments_container)
    private val imageCover: ImageView by ViewUtils2.bind(this, R.id.single_comment_cover)
    private val imageUser: ImageView by ViewUtils2.bind(this, R.id.single_comment_avatar)
    private val commentedItemName: TextView by ViewUtils2.bind(this, R.id.single_comment_item_title)
    private val commentedLabel: TextView by ViewUtils2.bind(this, R.id.single_comment_label)
    private val scrollView: NestedScrollView by ViewUtils2.bind(this, R.id.single_comment_scroll)
    private val singleCommentSwipeBack: SwipeBackLayout by ViewUtils2.bind(this, R.id.single_comment_swipe_back)
    private val shadow: View by ViewUtils2.bind(this, R.id.single_comment_details_shadow)
    private val sendButton: View by ViewUtils2.bind(this, R.id.comment_send)
    private val actionBarHeight: Int by lazy {
        ViewUtils2.getActionBarHeight(this)
    }
    /**
     * mutate() gives this toolbar its own drawable state, so setting the alpha does not change
     * other users of the same background drawable.
     */
    private val toolbarBackground: Drawable by lazy {
        toolbar.background.mutate()
    }
    private val systemBarTintManager: SystemBarTintManager by lazy {
        SystemBarTintManager(this)
    }
    private var progressDialog: ProgressDialog? = null
    /**
     * commentEdit and commentEditView are set by edit() before the editor opens and are read when
     * the edit result comes back.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null
    /**
     * A single span instance is reused for every title update; onUpdateTitle only changes its
     * alpha.
     */
    private val alphaNameSpan = AlphaForegroundColorSpan(-0x1)
    private val presenter = TvShowCommentPresenter()
    private var answerDirectly: Boolean = false
    /**
     * Set while a reply is being posted and cleared when posting succeeds or fails.
     */
    private var isLoading: Boolean = false
    private val handler = Handler()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_down_in, 0)
        setContentView(R.layout.activity_reply_comment)
        // Without extras the activity closes before tvShow is assigned; everything in this branch
        // depends on the lateinit tvShow being set.
        if (intent.extras != null) {
            // A missing comment id falls back to -1, which is still passed to loadCommentReplies.
            val commentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1)
            tvShow = intent.getParcelableExtra(EXTRA_TV_SHOW)
            answerDirectly = intent.getBooleanExtra(EXTRA_ANSWER, false)

            toolbar.apply {
                title = ""
                setNavigationIcon(R.drawable.abc_ic_close)
                setSupportActionBar(this)
                applySystemWindowInsetTopToMargins()
            }

            systemBarTintManager.apply {
                setStatusBarTintEnabled(true)
                setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
                // The status bar tint starts fully transparent, like the toolbar below;
                // onScrollChange raises both together.
                setStatusBarAlpha(0f)
            }

            updateActionBarTransparency(0f)

            singleCommentSwipeBack.apply {
                setScrollChild(scrollView)
                setDragEdge(SwipeBackLayout.DragEdge.TOP)
                setOnSwipeBackListener(this@SingleTvShowCommentActivity)
            }

            // A null title shows as an empty string, and onScrollChange copies this text into the
            // toolbar title.
            commentedItemName.text = tvShow.title ?: ""

            // The avatar beside the input box is loaded only when a user is logged in; otherwise
            // the layout default stays.
            ixbetixApi.user?.let { user ->
                val profileImg = findViewById<View>(R.id.comment_picture) as ImageView

                ImageLoader.with(this)
                    .load(
                        ixbetixApi.imageBuilder.getUserImageUrl(
                            user.id,
                            resources.getDimensionPixelSize(R.dimen.user_img)
                        )
                    )
                    .circleCrop()
                    .error(R.drawable.default_avatar)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileImg)

                profileImg.setBackgroundColor(Color.TRANSPARENT)
            }

            displayCover()
            scrollView.setOnScrollChangeListener(this)

            sendButton.setOnClickListener {
                onSendComment()
            }

            commentedItemName.setOnClickListener {
                onOpenTvShow()
            }

            // The presenter is attached before the load so its answer, either onRepliesLoaded or
            // onFailedLoadingReplies, can reach this view.
            presenter.attach(this)
            presenter.loadCommentReplies(tvShow.id, commentId)
        } else {
            supportFinishAfterTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result from the editor started in edit() is handled; the new text
        // comes from the "comment" extra and defaults to an empty string.
        if (requestCode == REQUEST_EDIT_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            val extras = data.extras
            if (extras != null) {
                val newComment = extras.getString("comment", "")
                triggerCommentEdition(newComment)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                return ViewUtils2.consume {
                    // When this screen is the task root, closing it leads to MainActivity instead
                    // of just finishing, which would leave no screen behind.
                    if (isTaskRoot) {
                        startActivity(MainActivity.createIntentNoSplash(this))
                    } else {
                        supportFinishAfterTransition()
                    }
                    overridePendingTransition(0, R.anim.anim_slide_down_out)
                }
            }

            R.id.menu_share -> {
                ViewUtils2.consume {
                    ShareUtils.shareCommentFromTvShow(this, comment, tvShow)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-down exit animation must be set right after finishing so it replaces the
        // default transition.
        overridePendingTransition(0, R.anim.anim_slide_down_out)
        // If the activity is task root, display the main activity.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntentNoSplash(this))
        }
    }

    override fun onDestroy() {
        // Pending polls from retrieveCommentId are removed first so none can reach the presenter
        // after it is detached.
        handler.removeCallbacksAndMessages(null)
        presenter.detach()
        super.onDestroy()
    }

    override fun hideLoading() {
    }

    override fun onAPIError(message: String) {
    }

    /**
     * The retry calls plusOne again, which sends the same toggle to the presenter once more.
     */
    override fun onFailedTogglingCommentLike(comment: Comment) {
        ViewUtils.showSnackBar(scrollView, getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            plusOne(comment)
        })
    }

    override fun onCommentsLoaded(comments: List<Comment>) {
    }

    override fun onFailedLoadingComments() {
    }

    override fun onEditComment(newComment: String) {
        // The edited comment and its TextView are updated in place, so the list is not reloaded.
        commentEdit?.comment = newComment
        commentEditView?.text = newComment
        setResult(Activity.RESULT_OK, Intent().putExtra("bugfix", "fix"))
        // A result is set and an event is posted so other screens know a comment changed.
        EventBus.getDefault().post(CommentChangedEvent())
    }

    override fun onFailedEditComment(newComment: String) {
        // The retry snackbar is anchored on the edited view and resends the same text; nothing is
        // shown if no edit view is remembered.
        commentEditView?.let {
            ViewUtils.showSnackBar(it, getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
                triggerCommentEdition(newComment)
            })
        }
    }

    override fun onDeleteComment(deletedView: View) {
        // Deleting a reply removes only its view; deleting the root SingleCommentView removes the
        // whole thread, so the screen closes.
        if (deletedView is CommentItemView) {
            commentContainer.removeView(deletedView)
        } else if (deletedView is SingleCommentView) {
            supportFinishAfterTransition()
            overridePendingTransition(0, R.anim.anim_slide_down_out)
        }
    }

    override fun onFailedDeleteComment(rollbackView: View) {
        // Undoes the slide from triggerCommentDeletion by animating back to translationX 0 over
        // the same medium duration, then DeleteRetryRunnable shows a snackbar whose retry starts
        // the deletion again.
        rollbackView.animate()
            .translationX(0f)
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction(DeleteRetryRunnable(this, rollbackView))
            .start()
    }

    override fun onAddComment(comment: String, messageID: String) {
        // The presenter has accepted the reply and returned a message ID; polling for the created
        // comment starts with count 0.
        retrieveCommentId(messageID, 0, comment)
    }

    override fun onFailedAddingComment() {
        // Clears the posting state set in sendComment and closes the modal progress dialog so the
        // user can try again.
        isLoading = false
        if (progressDialog != null && (progressDialog as ProgressDialog).isShowing) {
            (progressDialog as ProgressDialog).dismiss()
        }
        ViewUtils2.hideKeyboard(this, commentEditText.windowToken)
        ViewUtils2.makeShortToast(this, R.string.toast_error_comment)
    }

    override fun onAddCommentToList(newComment: Comment) {
        isLoading = false
        if (progressDialog != null && (progressDialog as ProgressDialog).isShowing) {
            (progressDialog as ProgressDialog).dismiss()
        }
        // On success the input is emptied, and the new reply is appended at the end of the
        // container with the same setup as loaded replies.
        commentEditText.setText("")

        // Create the new view
        val commentView = CommentItemView(this).apply {
            setComment(this@SingleTvShowCommentActivity, newComment, true, true)
            setSingleCommentReply(true)
            setIsReply(false)
            displayComment()
        }

        // add it to the container
        commentContainer.addView(commentView)
        // Show a toast and close the keyboard
        ViewUtils2.makeShortToast(this, R.string.toast_success_comment)
        ViewUtils2.hideKeyboard(this, commentEditText.windowToken)
    }

    override fun onFailedRetrievingObjectId(comment: String, count: Int, messageID: String) {
        // Each failed lookup hands back the count it reached, and retrieveCommentId decides
        // whether to poll again or give up.
        retrieveCommentId(messageID, count, comment)
    }

    override fun onRepliesLoaded(comment: Comment) {
        // Stored first, because sendComment and the share menu depend on the root comment.
        this.comment = comment

        commentedLabel.text = getString(R.string.comment_a_tv_show, comment.user.name)

        // The root comment is always the first child of commentContainer, and its replies follow
        // in list order; a null reply list adds no reply views.
        commentContainer.addView(SingleCommentView(applicationContext).apply {
            setComment(this@SingleTvShowCommentActivity, comment)
        })

        comment.replies?.forEach {
            commentContainer.addView(CommentItemView(applicationContext).apply {
                setComment(this@SingleTvShowCommentActivity, it, true, true)
                setSingleCommentReply(true)
                setIsReply(false)
                displayComment()
            })
        }

        // The answer flag from the intent opens the keyboard at once so the user can type a reply;
        // otherwise it is hidden.
        if (answerDirectly) {
            ViewUtils2.showKeyboard(this)
        } else {
            ViewUtils2.hideKeyboard(this, commentEditText.windowToken)
        }
        // setupCommonData also hides the loading view, so the thread stays hidden behind it until
        // this point.
        setupCommonData(comment)
        (application as IxbetixApp).trackScreen("/series/" + tvShow.id + "/commentaires/" + comment.id)
    }

    override fun onFailedLoadingReplies() {
        // The loading view is hidden, a toast is shown and the screen closes, since there is
        // nothing to display.
        loadingView.visibility = View.GONE
        ViewUtils2.makeLongToast(this, R.string.toast_comment_unavailable)
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // All ratios are measured against the distance from the action bar to the container top.
        // For example, with a container top of 600 and an action bar height of 56, scrollY 122
        // gives coverRatio 122/544 ≈ 0.22, alpha 57 and coverRatioUser 122/244 = 0.5.
        val coverRatio = scrollY / (commentContainer.top - actionBarHeight).toFloat()
        val coverRatioUser = (scrollY / (commentContainer.top / 2 - actionBarHeight).toFloat())
        val alpha = (255 * coverRatio).toInt()
        // Capped at 1 so the toolbar and status bar never exceed full opacity; in the example,
        // transparencyRatio ≈ 0.22 and the title alpha is min(0.45, 1) ≈ 0.45.
        val transparencyRatio = Math.min(Math.abs(scrollY) / (commentContainer.top - actionBarHeight).toFloat(), 1f)
        updateActionBarTransparency(transparencyRatio)
        systemBarTintManager.setStatusBarAlpha(transparencyRatio)
        commentedItemName.text?.let { text ->
            val title = String.format("  %s", text)
            onUpdateTitle(title, Math.min(transparencyRatio * 2, 1f))
        }
        // Once the scroll passes the container top, the header views are made invisible and their
        // translations reset to 0.
        if (coverRatio >= 1 || alpha >= 255) {
            // Completely hidden
            commentedLabel.apply {
                this.alpha = 0f
                translationY = 0f
            }

            commentedItemName.apply {
                this.alpha = 0f
                translationY = 0f
            }

            imageUser.apply {
                this.alpha = 0f
                translationY = 0f
            }
            imageCover.translationY = 0f
        } else if (coverRatio <= 0 || alpha <= 0) {
            // Completely visible
            commentedLabel.apply {
                this.alpha = 1f
                translationY = 0f
            }

            commentedItemName.apply {
                this.alpha = 1f
                translationY = 0f
            }

            imageUser.apply {
                this.alpha = 1f
                translationY = 0f
            }
            imageCover.translationY = 0f
        } else {
            commentedLabel.apply {
                this.alpha = 1 - coverRatioUser
                translationY = scrollY.toFloat()
            }

            commentedItemName.apply {
                this.alpha = 1 - coverRatioUser
                translationY = scrollY.toFloat()
            }

            imageUser.apply {
                this.alpha = 1 - coverRatioUser
                translationY = scrollY.toFloat()
            }

            imageCover.translationY = scrollY / 2f
        }
    }

    private fun updateActionBarTransparency(scrollRatio: Float) {
        // Maps the ratio 0..1 onto the drawable alpha range 0..255; for example, 0.5 gives 127.
        toolbarBackground.alpha = (255 * scrollRatio).toInt()
    }

    private fun onUpdateTitle(newTitle: String, alpha: Float) {
        alphaNameSpan.alpha = alpha
        val ss = SpannableString(newTitle)
        // The span covers the whole title, so the single alpha value applies to every character.
        ss.setSpan(alphaNameSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = ss
    }

    private fun setupCommonData(comment: Comment) {
        // When the comment has a user, that user's 80 dp avatar is loaded into the header, and the
        // input hint names them as the person being replied to.
        comment.user?.run {
            ImageLoader.with(this@SingleTvShowCommentActivity)
                .load(
                    ixbetixApi.imageBuilder.getUserImageUrl(
                        id,
                        ViewUtils2.px(this@SingleTvShowCommentActivity, 80.0)
                    )
                )
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageUser)
            commentEditText.hint = getString(R.string.reply_to, name)
        }
        loadingView.visibility = View.GONE
    }

    private fun sendComment() {
        val comment = commentEditText.text.toString()
        // Blank input returns before any request; the parent comment must also be loaded,
        // otherwise nothing is sent.
        if (comment.isBlank() || isLoading) {
            isLoading = false
            return
        }
        val parentComment = this.comment ?: return
        isLoading = true
        // A modal, non-cancelable progress dialog blocks input until onAddCommentToList or
        // onFailedAddingComment dismisses it.
        progressDialog = ProgressDialog.show(this@SingleTvShowCommentActivity, null, getString(R.string.loading_add), true, false)
        presenter.addComment(tvShow.id, comment, parentComment.id)
    }

    private fun retrieveCommentId(messageID: String, count: Int, comment: String) {
        // Once the count handed back through onFailedRetrievingObjectId reaches 30, polling stops
        // and the reply is reported as failed.
        if (count >= 30) {
            onFailedAddingComment()
        } else {
            // The handler is bound to the main looper, so the lookup is posted back to the main
            // thread after 2000 ms.
            handler.postDelayed({ presenter.getObjectIdFromTicket(messageID, count, comment, ixbetixApi.user, tvShow) }, 2000)
        }
    }

    internal fun triggerCommentDeletion(commentView: View) {
        // The view slides right by its own width, which moves it fully out of its bounds before
        // the presenter is asked to delete it.
        val translationX = commentView.width.toFloat()
        commentView.animate()
            .translationXBy(translationX)
            .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            .withLayer()
            .withEndAction(object : Runnable {
                override fun run() {
                    // The comment id is read from whichever kind of view was swiped; any other
                    // view type sends id 0.
                    val commentId = when (commentView) {
                        is CommentItemView -> commentView.comment.id
                        is SingleCommentView -> commentView.mComment.id
                        else -> 0
                    }
                    // The view itself is passed along so the presenter can hand it back to
                    // onDeleteComment or onFailedDeleteComment.
                    presenter.deleteComment(tvShow.id, commentId, commentView)
                }
            })
            .start()
    }

    private fun triggerCommentEdition(newComment: String) {
        // The edit is only sent when edit() has stored both the comment and its view; otherwise
        // the result is ignored.
        if (commentEdit != null && commentEditView != null) {
            presenter.editComment(tvShow.id, commentEdit!!.id, newComment)
        }
    }

    private fun displayCover() {
        // Display cover
        val colorList = intArrayOf(Color.parseColor("#3314141a"), Color.parseColor("#8014141a"))
        val colorPositions = floatArrayOf(0f, 1f)
        val gradientTransform = ComplexGradientTransformation("collectionHeaderCover()", colorList, colorPositions, 0.5f, 1f, 0f)
        // The cover URL is sized to the screen width; without a cover a fixed string is loaded,
        // and the placeholder and error drawable are the same default image.
        val cover = if (tvShow.cover != null) {
            ixbetixApi.imageBuilder.getTvShowCoverUrl(ViewUtils2.getScreenWidth(this), tvShow.cover)
        } else {
            "no::image"
        }
        ImageLoader.with(this)
            .load(cover)
            .transform(CenterCrop(), gradientTransform)
            .placeholder(R.drawable.default_cover_dark)
            .error(R.drawable.default_cover_dark)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageCover)
    }

    private fun onSendComment() {
        sendComment()
    }

    private fun onOpenTvShow() {
        // Opening the show also closes this screen, with the same slide-down exit animation.
        startActivity(TvShowActivity.newIntent(this, tvShow))
        supportFinishAfterTransition()
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

/* Listeners */

    override fun showProfile(user: User) {
        startActivity(ProfileActivity.createIntent(this, user))
    }

    override fun plusOne(comment: Comment) {
        // The presenter toggles the like; a failure comes back through
        // onFailedTogglingCommentLike.
        presenter.toggleCommentLike(tvShow.id, comment)
    }

    override fun delete(view: CommentItemView) {
        // Deletion only starts after the user confirms; cancel just closes the dialog.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    triggerCommentDeletion(view)
                }
            }).create()
            .show()
    }

    override fun reply(comment: Comment, parentIsSingleComment: Boolean) {
        // Nothing to do here
    }

    override fun delete(view: SingleCommentView) {
        // Same confirmation flow as the reply overload, but for the root comment, whose successful
        // deletion closes the screen.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_delete_comment_text)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.record_delete, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    triggerCommentDeletion(view)
                }
            }).create()
            .show()
    }

    override fun edit(comment: Comment, commentView: TextView) {
        // The comment and its view are remembered so onActivityResult can apply the editor's text
        // to them.
        commentEdit = comment
        commentEditView = commentView
        val intent = CommentEditorActivity.createIntent(this, tvShow.title, comment.comment)
        // The editor result returns with REQUEST_EDIT_COMMENT and is handled in onActivityResult.
        startActivityForResult(intent, REQUEST_EDIT_COMMENT)
    }

    override fun shareComment(comment: Comment) {
        ShareUtils.shareCommentFromTvShow(this, comment, tvShow)
    }

    override fun onCloseFrame() {
        // Nothing to do here
    }

    override fun onViewPositionChanged(mTop: Float, xvel: Float) {
        // A zero velocity shows the action bar again, and any other value hides it.
        if (xvel == 0.0f) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }

        // The shadow fades as the value grows; for example, 0.3 gives alpha 0.7, and 0 keeps it
        // fully opaque.
        shadow.alpha = 1 - xvel
    }

    companion object {

        /**
         * These keys must match those read in onCreate.
         */
        private const val EXTRA_TV_SHOW = "tv_show"
        private const val EXTRA_COMMENT_ID = "commentId"
        private const val EXTRA_ANSWER = "answer"
        private const val REQUEST_EDIT_COMMENT = 102

        @JvmStatic
        fun createIntent(context: Context, tvShow: TvShow, commentId: Int, answerDirectly: Boolean): Intent {
            return Intent(context, SingleTvShowCommentActivity::class.java)
                .putExtra(EXTRA_TV_SHOW, tvShow)
                .putExtra(EXTRA_COMMENT_ID, commentId)
                .putExtra(EXTRA_ANSWER, answerDirectly)
        }
    }
}
