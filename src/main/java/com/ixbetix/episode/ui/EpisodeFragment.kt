/*
 * Shows the detail screen for one TV show episode and keeps it in step with the server through
 * EpisodePresenter2. The host activity creates the fragment with newInstance, which puts the
 * episode in the arguments for onCreate to read. onViewCreated sets up the toolbar and the season
 * list, then asks the presenter for the full episode; onEpisodeLoaded fills the views and starts
 * the ratings, comments and VOD loads. Check, rating and comment actions change the local Episode
 * and views first, then call the presenter, and the failure callbacks revert or offer a retry.
 * Season and show data come from the host through EpisodeCallback, and after check or rating
 * changes the updated season is written into the activity result.
 */
package com.ixbetix.episode.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateMarginsRelative
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.R
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.comment.ui.EpisodeCommentsActivity
import com.ixbetix.comment.ui.SingleEpisodeCommentActivity
import com.ixbetix.episode.api.EpisodePresenter2
import com.ixbetix.episode.api.EpisodeView2
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.showSnackBar
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.tvshow.ui.TvShowCommentsView
import com.ixbetix.tvshow.ui.TvShowRatingsView
import com.ixbetix.user.profile.ui.ProfileActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Acts as the view for EpisodePresenter2 and as the listener for comment rows, rating actions,
 * scroll changes and swipe-back drags. Episode, presenter and flags live in fields, and because
 * the instance is retained, they outlive the view hierarchy.
 */
class EpisodeFragment : BaseFragment(), NestedScrollView.OnScrollChangeListener, CommentItemView.CommentItemListener,
    EpisodeView2, EpisodeActionListener, SwipeBackLayout.SwipeBackListener {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val swipeBackLayout: SwipeBackLayout by bind(R.id.episode_swipe_back)
    private val scrollView: NestedScrollView by bind(R.id.episode_scrollview)
    private val episodeHeaderView: EpisodeHeaderView by bind(R.id.episode_header_view)
    private val episodeInfoView: EpisodeInfoView by bind(R.id.episode_info_view)
    private val episodeRateView: EpisodeRateView by bind(R.id.episode_rate_view)
    private val episodeRatingsView: TvShowRatingsView by bind(R.id.episode_ratings_view)
    private val episodeCommentsView: TvShowCommentsView by bind(R.id.episode_comments_view)
    private val episodesWatchView: EpisodesWatchView by bind(R.id.episodes_watch_view)
    private val seasonSection: TextView by bind(R.id.tvs_related_section)
    private val seasonContainer: RecyclerView by bind(R.id.tvs_related_container)
    private val tvShowRelatedView: View by bind(R.id.tvs_related_view)
    private val checkFab: FloatingActionButton by bind(R.id.episode_check_fab)

    /**
     * Becomes true the first time the ratings view is visible during a scroll, so the chart
     * animation runs at most once per fragment instance, rotations included.
     */
    private var animateCharts: Boolean = false
    /**
     * A reusable Rect for the visibility test in onScrollChange, so no new object is allocated on
     * every scroll event.
     */
    private val scrollBounds by lazy { Rect() }
    /**
     * mutate() gives this toolbar its own copy of the drawable, so changing its alpha does not
     * fade other views that share the same background resource.
     */
    private val toolbarBackground by lazy { toolbar.background.mutate() }
    /**
     * One span object is reused for every title update; only its alpha changes before it is
     * attached to a fresh SpannableString.
     */
    private val alphaNameSpan by lazy { AlphaForegroundColorSpan(Color.WHITE) }
    private val systemBarTintManager: SystemBarTintManager by lazy {
        SystemBarTintManager(activity)
    }
    /**
     * Read once, on first use in onViewCreated. A later episode replacement in onEpisodeLoaded
     * does not change the toolbar title.
     */
    private val toolbarTitle by lazy {
        episode.title
    }
    /**
     * Read lazily on the first scroll, once layout has given the header a bottom edge. It is in
     * pixels and is the divisor that turns the scroll offset into a 0 to 1 fade fraction.
     */
    private val headerHeight by lazy {
        episodeHeaderView.bottom.toFloat()
    }

    /**
     * Created on the first onAttach. With the retained instance, the same presenter and its
     * pending requests survive configuration changes.
     */
    private val presenter: EpisodePresenter2 by lazy {
        EpisodePresenter2(ixbetixApi)
    }
    /**
     * Null when the host activity does not implement EpisodeCallback, and after onDetach, so every
     * use goes through a safe call.
     */
    private var callback: EpisodeCallback? = null
    /**
     * Set by edit() and read when the editor returns. onEditComment clears it after a successful
     * save, so a later result cannot overwrite the same comment.
     */
    private var commentEdit: Comment? = null
    private var commentEditView: TextView? = null

    /**
     * Comes from the arguments in onCreate and is replaced by onEpisodeLoaded and by the rating
     * callbacks, which store the episode they were given.
     */
    private lateinit var episode: Episode
    /**
     * Null until onVodProductsLoaded stores the result, and reset to null on failure.
     * sendAnalytics passes whatever is held.
     */
    private var vodList: VodList? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        callback = activity as? EpisodeCallback
        presenter.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The retained instance keeps the presenter and the loaded episode across configuration
        // changes. The presenter is attached in onAttach and detached in onDetach.
        retainInstance = true

        arguments?.apply {
            // Throws when the arguments lack the episode; newInstance always puts it under
            // KEY_EPISODE.
            episode = getParcelable(KEY_EPISODE)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_episode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty; onUpdateTitle then sets a spanned title whose alpha follows the scroll.
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.abc_ic_close)
        toolbar.inflateMenu(R.menu.menu_share)
        toolbar.setNavigationOnClickListener {
            callback?.onFinish()
        }
        toolbar.setOnMenuItemClickListener { item ->
            consume {
                if (item.itemId == R.id.menu_share) {
                    activity?.let {
                        ShareUtils.shareEpisode(it as AppCompatActivity, episode)
                    }
                }
            }
        }

        // Push the toolbar below the status bar
        val layoutParams = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        // Uses the inset the host reports, or px(24.0) when there is no callback.
        layoutParams.updateMarginsRelative(top = callback?.windowInsetTop ?: px(24.0))
        toolbar.layoutParams = layoutParams

        // Status bar tint and toolbar background both start fully transparent to match a scroll
        // offset of 0; onScrollChange raises them together.
        systemBarTintManager.setStatusBarTintEnabled(true)

        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, null))
        systemBarTintManager.setStatusBarAlpha(0f)
        updateActionBarTransparency(0f)

        onUpdateTitle(toolbarTitle, 0f)

        // Drags from the top edge are reported to onViewPositionChanged, which forwards the
        // horizontal position to the host.
        swipeBackLayout.scrollChild = scrollView
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        swipeBackLayout.setOnSwipeBackListener(this)
        tvShowRelatedView.setBackgroundColor(Color.TRANSPARENT)
        episodeCommentsView.setEpisodeTexts()
        episodeRatingsView.setEpisodeTexts()

        seasonSection.setText(R.string.tvs_seasons)
        seasonContainer.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        seasonContainer.setHasFixedSize(false)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_celebrity_horizontal_divider, null)!!)
        seasonContainer.addItemDecoration(dividerItemDecoration)

        // The result arrives in onEpisodeLoaded or onFailedLoadingEpisode, and the remaining loads
        // are chained from there.
        presenter.loadEpisode(episode.id)

        scrollView.getHitRect(scrollBounds)
        scrollView.setOnScrollChangeListener(this)

        // The login test comes before the toggle, so a logged-out tap leaves the state unchanged.
        // For a logged-in user, the check is flipped locally first (an uncheck also clears the
        // rating). checkEpisode then sends the request, and onFailedCheckingEpisode flips it back
        // on error.
        checkFab.setOnClickListener {
            if (ixbetixApi.getUser() == null) {
                DialogUtils.needLogin(context)
                return@setOnClickListener
            }
            episode.check(!episode.isEpisodeChecked)
            if (!episode.isEpisodeChecked) {
                episode.userRating = 0f
            }
            checkEpisode(episode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN pairs with edit(). A missing "comment" extra is sent as an empty string.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK && data != null) {
            triggerCommentEdition(data.getStringExtra("comment") ?: "")
        }
        // Request code 50 is used by openAllComments and reply; an OK result from either screen
        // reloads the comment list.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            presenter.loadEpisodeComments(episode.id)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDetach() {
        callback = null
        presenter.detach()

        // The retained fragment outlives its views, so the season adapter and scroll listeners are
        // cut loose before detaching.
        seasonContainer.adapter = null
        seasonContainer.clearOnScrollListeners()
        super.onDetach()
    }

    fun openAllComments() {
        context?.let {
            startActivityForResult(EpisodeCommentsActivity.createIntent(it, episode), 50)
        }
    }

    /**
     * Expects the caller to have already set the episode's new check state. It refreshes the FAB,
     * the watch list and the rating view, then picks a request. For a check, it looks up the
     * episode's position in the host season. For example, with episodes [a, b, c], checking c when
     * b is unchecked opens the dialog. Position 0, a checked predecessor or an episode missing
     * from the season (index -1) checks just this one. For an uncheck, it always calls uncheck.
     */
    fun checkEpisode(episode: Episode) {
        if (ixbetixApi.getUser() == null) {
            DialogUtils.needLogin(context)
            return
        }

        updateCheckFab(episode)
        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        updateEpisodeRating(episode)

        if (episode.isEpisodeChecked) {
            callback?.season?.apply {
                val index = episodes.indexOfFirst { it.id == episode.id }
                // Offer to check the earlier episodes too when the previous one is still unchecked
                if (index > 0) {
                    val previousEpisode = episodes[index - 1]
                    if (!previousEpisode.isEpisodeChecked) {
                        context?.let {
                            AlertDialog.Builder(it)
                                    .setTitle(R.string.dialog_check_all_episodes_title)
                                    .setPositiveButton(R.string.yes) { dialog, _ ->
                                        presenter.checkAllPreviousEpisodes(episode)
                                        dialog.dismiss()
                                    }
                                    .setNegativeButton(R.string.no) { dialog, _ ->
                                        presenter.checkEpisode(episode)
                                        dialog.dismiss()
                                    }
                                    .setOnCancelListener {
                                        // Cancelling the dialog undoes the caller's toggle and
                                        // refreshes the same views, without any request.
                                        episode.check(!episode.isEpisodeChecked)
                                        updateCheckFab(episode)
                                        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
                                        updateEpisodeRating(episode)
                                    }
                                    .create().show()
                        }
                    } else {
                        presenter.checkEpisode(episode)
                    }
                } else {
                    presenter.checkEpisode(episode)
                }
            }
        } else {
            presenter.uncheckEpisode(episode)
        }

        // The updated season is stored as the activity result on every call, so the caller sees
        // the change even if the user leaves at once.
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SEASON, callback?.season))
    }

    fun loadEpisode() {
        presenter.loadEpisode(episode.id)
    }

    fun sendAnalytics() {
        callback?.onSendAnalytics(episode, vodList)
    }

    private fun updateActionBarTransparency(percentage: Float) {
        // Maps the 0 to 1 fraction onto a 0 to 255 alpha, so 0.5 gives 127 after the Int
        // truncation.
        toolbarBackground.alpha = (255 * percentage).toInt()
    }

    private fun onUpdateTitle(title: String, percentage: Float) {
        // The alpha goes on the shared span before it is attached, so the title fades in as the
        // header scrolls away.
        alphaNameSpan.alpha = percentage
        val text = SpannableString(title)
        text.setSpan(alphaNameSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        toolbar.title = text
    }

    private fun triggerCommentEdition(text: String) {
        // Does nothing unless edit() stored a comment. The retry in onFailedEditComment comes back
        // through here with the same text.
        if (commentEdit != null) {
            presenter.editComment(episode.id, commentEdit!!.id, text)
        }
    }

    private fun triggerCommentDeletion(view: CommentItemView) {
        // Slides the row right by its own width and sends the delete only once the slide ends.
        // onFailedDeleteComment slides it back if the request fails.
        view.animate()
                .translationXBy(view.width.toFloat())
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction {
                    presenter.deleteComment(episode.id, view.comment.id, view)
                }.start()
    }

    private fun updateCheckFab(episode: Episode) {
        // Only reacts when the id matches the shown episode, and then copies the check state into
        // this.episode as well as the FAB.
        if (this.episode.id == episode.id) {
            this.episode.check(episode.isEpisodeChecked)
            checkFab.isSelected = episode.isEpisodeChecked
        }
    }

    private fun updateEpisodeRating(episode: Episode) {
        // Same id guard as updateCheckFab; copies the rating into this.episode and redraws the
        // rate view.
        if (this.episode.id == episode.id) {
            this.episode.userRating = episode.userRating
            episodeRateView.setRating(episode)
        }
    }

    /**
     * Replaces the held episode with the server copy and fills the header, info and rate views. It
     * builds the season list from the host's show and hides the watch list once the season is
     * fully seen. The FAB and rate view are shown only for episodes that are not marked coming
     * soon. Then it starts the ratings, comments and VOD loads.
     */
    override fun onEpisodeLoaded(episode: Episode) {
        this.episode = episode
        episodeHeaderView.setHeader(episode)
        episodeInfoView.setEpisodeInfo(episode)

        episodeRateView.setRating(episode)
        callback?.tvShow?.run {
            seasonContainer.adapter = EpisodeSeasonAdapter(seasons)
        }
        callback?.season?.apply {

            if (hasSeenAllEpisodes()) {
                episodesWatchView.visibility = View.GONE
            } else {
                episodesWatchView.visibility = View.VISIBLE
                episodesWatchView.displayEpisodesToWatch(this)
            }
        }
        if (!episode.isComingSoon) {
            checkFab.visibility = View.VISIBLE
            // ViewPropertyAnimator starts on the next frame without an explicit start(), scaling
            // the FAB up to full size after a 100 ms delay.
            checkFab.animate()
                    .scaleX(1f).scaleY(1f)
                    .setStartDelay(100).setDuration(300)
                    .setInterpolator(DecelerateInterpolator())
                    .withLayer()
            updateCheckFab(episode)
            episodeRateView.visibility = View.VISIBLE
        }

        presenter.loadEpisodeRatings(episode.id)
        presenter.loadEpisodeComments(episode.id)

        presenter.loadVodProducts(episode.id)
    }

    override fun onFailedLoadingEpisode() {
        // With no episode there is nothing to show, so the error toast is followed by closing the
        // host activity.
        makeLongToast(R.string.toast_error)
        activity?.supportFinishAfterTransition()
    }

    override fun onEpisodeRatingsLoaded(ratings: Ratings) {
        episodeRatingsView.displayRatings(ratings)
        // Uses this.episode, which onEpisodeLoaded set, together with the check count from the
        // same ratings response.
        episodeRatingsView.displayAllEpisodeChecks(episode, ratings.checks)
    }

    override fun onFailedLoadingEpisodeRatings() {
        episodeRatingsView.displayNoRatings()
    }

    override fun onEpisodeCommentsLoaded(commentList: CommentList) {
        episodeCommentsView.displayComments(commentList, this)
    }

    override fun onFailedLoadingEpisodeComments() {
        episodeCommentsView.displayNoComments()
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
        // Redraws the row from the comment object it was given. The retry redraws it again and
        // sends the toggle once more.
        episodeCommentsView.updateComment(comment)

        scrollView.showSnackBar(getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            episodeCommentsView.updateComment(comment)
            presenter.toggleCommentLike(episode.id, comment)
        })
    }

    override fun onEditComment(comment: String) {
        // On success, writes the new text into both the Comment model and the row's TextView, then
        // clears the pending edit.
        commentEdit?.comment = comment
        commentEditView?.text = comment
        commentEdit = null
    }

    override fun onFailedEditComment(comment: String) {
        scrollView.showSnackBar(getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            triggerCommentEdition(comment)
        })
    }

    override fun onDeleteComment(view: CommentItemView) {
        // The row is removed at once, and the list is reloaded so counts and order match the
        // server.
        episodeCommentsView.removeCommentView(view)
        presenter.loadEpisodeComments(episode.id)
    }

    override fun onFailedDeleteComment(view: CommentItemView) {
        // Slides the row back to its resting position before offering a retry, which runs the
        // slide-out and delete again.
        view.animate()
                .translationX(0f)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction {
                    view.showSnackBar(getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
                        triggerCommentDeletion(view)
                    })
                }.start()
    }

    override fun onCheckAllPreviousEpisode(episode: Episode) {
        callback?.season?.apply {

            // Every episode before the last occurrence of this one gets checked
            var indexAfterLastChecked = 0
            // Scans from the end; if the id is not found, the index stays 0 and no episode is
            // checked. If the id is at index 3, episodes 0, 1 and 2 are checked but the episode
            // itself is not changed here.
            for (index in episodes.indices.reversed()) {
                if (episodes[index].id == episode.id) {
                    indexAfterLastChecked = index
                    break
                }
            }
            for (checkIndex in 0 until indexAfterLastChecked) {
                episodes[checkIndex].check(true)
            }
            episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        }
    }

    override fun onFailedCheckingEpisode(episode: Episode) {
        // Undoes the optimistic toggle from the FAB click and clears the rating when the result is
        // unchecked. Then it redraws the FAB and rating.
        episode.check(!episode.isEpisodeChecked)
        if (!episode.isEpisodeChecked) {
            episode.userRating = 0f
        }
        updateCheckFab(episode)
        episodeRateView.setRating(episode)
        updateEpisodeRating(episode)

        scrollView.showSnackBar(getString(R.string.tvs_error_episode_check), getString(R.string.retry), View.OnClickListener {
            // Sends the request that matches the restored state. An episode that is checked again
            // after a failed uncheck sends the uncheck once more, and an unchecked one sends the
            // check.
            if (episode.isEpisodeChecked) {
                presenter.uncheckEpisode(episode)
            } else {
                presenter.checkEpisode(episode)
            }
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SEASON, callback?.season))
        })
    }

    override fun openEpisodeRatingDialog(episode: Episode, rating: Float, showDialog: Boolean) {
        // Logged-out users get the rating and check reset and redrawn before the login prompt,
        // undoing whatever the rate view showed.
        if (ixbetixApi.getUser() == null) {
            episode.userRating = 0f
            episode.check(false)
            episodeRateView.setRating(episode)
            DialogUtils.needLogin(context)
            return
        }
        callback?.tvShow?.run { episode.tvShow = this }

        // The new rating is applied right away only when it differs from the rating of the shown
        // episode.
        if (this.episode.userRating != rating) {
            episode.userRating = rating
            updateEpisodeRating(episode)
        }

        if (showDialog) {
            // The tag keeps a second rating dialog from stacking on one that is already visible.
            childFragmentManager.findFragmentByTag("fragment_dialog_episode_rating")?.apply {
                if (isVisible) {
                    return
                }
            }
            val fragment = EpisodeRatingDialog.newInstance(episode, rating)
            fragment.isCancelable = true
            fragment.setCallback(this)

            fragment.show(childFragmentManager, "fragment_dialog_episode_rating")
        } else {
            // Without a dialog, the rating is sent straight away with no emotion or comment.
            onRateEpisode(episode, rating, null, null)
        }
    }

    override fun onFailedDeleteEpisodeRating(episode: Episode) {
        scrollView.showSnackBar(getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            onDeleteEpisodeRating(episode)
        })
    }

    override fun onFailedRatingEpisode(episode: Episode, rating: Float) {
        // Stores the given rating on the episode. The retry rates again with the value the episode
        // held before that assignment.
        val previousRating = episode.userRating
        episode.userRating = rating
        this.episode = episode

        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        scrollView.showSnackBar(getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            onRateEpisode(episode, previousRating, null, null)
        })
    }

    /**
     * Both the success and failure callbacks send analytics, so each VOD load reports once, with
     * the list or with null.
     */
    override fun onVodProductsLoaded(vodList: VodList) {
        this.vodList = vodList
        episodeHeaderView.setVodInfo(vodList, episode)
        callback?.onSendAnalytics(episode, vodList)
    }

    override fun onFailedLoadingVodProducts(error: Int) {
        vodList = null
        episodeHeaderView.hideVodInfo()
        callback?.onSendAnalytics(episode, null)
    }

    override fun onCloseFrame() = Unit

    override fun showProfile(user: User?) {
        context?.let {
            startActivity(ProfileActivity.createIntent(it, user))
        }
    }

    override fun plusOne(comment: Comment?) {
        // A null comment is ignored; a like toggle needs the comment's id.
        if (comment != null) {
            presenter.toggleCommentLike(episode.id, comment)
        }
    }

    override fun reply(comment: Comment?, plusOne: Boolean) {
        // Replies need a logged-in user. Request code 50 makes onActivityResult reload the
        // comments when the reply screen returns OK.
        if (ixbetixApi.getUser() == null) {
            DialogUtils.needLogin(context)
            return
        }
        comment?.let {
            context?.let {
                startActivityForResult(SingleEpisodeCommentActivity.createIntent(it, episode, comment.id, plusOne), 50)
            }
        }
    }

    override fun delete(view: CommentItemView?) {
        context?.apply {
            AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_delete_comment_text)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.record_delete) { dialog, which ->
                        dialog.dismiss()
                        view?.let { triggerCommentDeletion(it) }
                    }
                    .create().show()
        }
    }

    override fun edit(comment: Comment?, commentView: TextView?) {
        // The comment and its TextView are stored before the editor starts, so onActivityResult
        // and onEditComment can find them. context!! throws if the fragment is detached.
        commentEdit = comment
        commentEditView = commentView
        comment?.let {
            startActivityForResult(CommentEditorActivity.createIntent(context!!, episode.title, comment.comment), CommentEditorActivity.COMMENT_WRITTEN)
        }
    }

    override fun shareComment(comment: Comment?) {
        if (activity != null && comment != null) {
            ShareUtils.shareCommentFromEpisode(activity as AppCompatActivity, comment, episode)
        }
    }

    override fun onViewPositionChanged(top: Float, left: Float) {
        // Only the horizontal offset goes to the host; the vertical one is dropped.
        callback?.onSwipePositionChanged(left)
    }

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The fade fraction is |scrollY| / headerHeight, capped at 1. With a 600 px header,
        // scrollY 300 gives 0.5 (alpha 127), and scrollY 900 gives 1. The header moves at half the
        // scroll speed for a parallax effect. The charts animate the first time any part of the
        // ratings view is on screen.
        val percentage = Math.min(Math.abs(scrollY) / headerHeight, 1.0f)

        updateActionBarTransparency(percentage)
        systemBarTintManager.setStatusBarAlpha(percentage)
        toolbarTitle?.let { onUpdateTitle(it, percentage) }

        episodeHeaderView.translationY = scrollY / 2f
        if (episodeRatingsView.getLocalVisibleRect(scrollBounds)) {
            if (!animateCharts) {
                animateCharts = true
                episodeRatingsView.animateCharts()
            }
        }
    }

    override fun onRateEpisode(episode: Episode, rating: Float, emotion: Emotion?, comment: String?) {
        // Updates the episode, watch list, rate view and season entry before the request. The
        // previous rating goes to the presenter with it, and the success snackbar appears without
        // waiting for the response.
        val previousRating = episode.userRating
        episode.userRating = rating
        this.episode = episode

        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        updateEpisodeRating(episode)

        callback?.season?.apply {
            val index = episodes.indexOfFirst { it.id == episode.id }
            if (index >= 0) episodes[index] = episode
        }
        presenter.rateEpisode(episode, rating, previousRating)
        scrollView.showSnackBar(getString(R.string.episode_rating_successful), getString(R.string.ok), null)
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SEASON, callback?.season))
    }

    override fun onDeleteEpisodeRating(episode: Episode) {
        // A rating of 0 is the cleared state used throughout this class. The season entry is
        // replaced so the host sees it in the activity result.
        episode.userRating = 0f
        this.episode = episode

        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        updateEpisodeRating(episode)

        callback?.season?.apply {
            val index = episodes.indexOfFirst { it.id == episode.id }
            if (index >= 0) episodes[index] = episode
        }
        presenter.deleteEpisodeRating(episode)
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SEASON, callback?.season))
    }

    override fun onUncheckEpisode(episode: Episode) {
        // Clears both the check and the rating locally, mirrors the change into the season, then
        // sends the uncheck.
        episode.check(false)
        episode.userRating = 0f

        episodesWatchView.takeIf { it.isShown }?.updateEpisode(episode)
        updateCheckFab(episode)
        updateEpisodeRating(episode)

        callback?.season?.apply {
            val index = episodes.indexOfFirst { it.id == episode.id }
            if (index >= 0) episodes[index] = episode
        }
        presenter.uncheckEpisode(episode)
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SEASON, callback?.season))
    }

    override fun onAPIError(error: String) {

    }

    /**
     * The host supplies the status bar inset plus the current season and show, which this fragment
     * edits in place. It also receives analytics, swipe progress and close requests.
     */
    interface EpisodeCallback {
        val windowInsetTop: Int
        val season: Season?
        val tvShow: TvShow?

        fun onSendAnalytics(episode: Episode, vodList: VodList?)

        fun onSwipePositionChanged(percentage: Float)

        fun onFinish()
    }

    companion object {
        /**
         * The key for the season extra in the activity result set after each check or rating
         * change.
         */
        private const val KEY_SEASON = "season"
        private const val KEY_EPISODE = "episode"

        /**
         * Puts the episode under KEY_EPISODE, which onCreate requires.
         */
        fun newInstance(episode: Episode) = EpisodeFragment().apply {
            arguments = bundleOf(
                    KEY_EPISODE to episode
            )
        }
    }
}
