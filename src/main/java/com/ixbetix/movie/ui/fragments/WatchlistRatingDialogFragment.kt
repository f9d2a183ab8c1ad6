/*
 * Shows a dialog where the user picks an emotion for a movie they have not seen yet, optionally
 * with a comment, or confirms removing that choice. onCreate reads the arguments set by
 * newInstance, then onActivityCreated selects the matching emotion button, chooses between the
 * normal layout and a delete confirmation, and wires the buttons. The emotion buttons get this
 * fragment as their MovieRatingListener, and onUpdateUnseenRating keeps watchlistEmotion and
 * deleteMode current. onValidateMovieRating reads that state to send an empty or filled intention
 * to the callback, track it and post a WatchlistChangedEvent. The notYetSeen button hands over to
 * MovieRatingDialogFragment, whose seen rating comes back through onUpdateSeenRating.
 */
package com.ixbetix.movie.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.generic.BaseDialogFragment
import com.ixbetix.generic.events.WatchlistChangedEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.widgets.EmotionButton
import com.ixbetix.movie.listeners.MovieRatingListener
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment
import org.greenrobot.eventbus.EventBus

class WatchlistRatingDialogFragment : BaseDialogFragment(), MovieRatingListener {
    private val movieTitle: TextView by bind(R.id.dialog_rating_movie_title)

    private val commentText: TextView by bind(R.id.dialog_rating_comment_text)

    private val emotionWantWatch: EmotionButton by bind(R.id.emotion_button_yes)

    private val emotionCantWait: EmotionButton by bind(R.id.emotion_button_hell_yeah)

    private val emotionHesitate: EmotionButton by bind(R.id.emotion_button_maybe)

    private val emotionNotWant: EmotionButton by bind(R.id.emotion_button_no)

    private val notYetSeen: Button by bind(R.id.comingsoon_button_not_seen_yet)

    private val commentScrollView: ScrollView by bind(R.id.comment_scrollview)

    private val buttonValidate: Button by bind(R.id.dialog_rating_validate)

    private val cancel: Button by bind(R.id.dialog_rating_cancel)

    private val deleteMessage: TextView by bind(R.id.dialog_rating_delete_message)

    private val cancelDivider: View by bind(R.id.dialog_rating_cancel_divider)

    /**
     * True while the layout shows the delete confirmation. onValidateMovieRating then sends an
     * empty intention instead of the selected one.
     */
    private var deleteMode: Boolean = false

    /**
     * Holds the selected emotion reference, or "no_emotion" when nothing is picked. It is set from
     * the arguments and replaced by onUpdateUnseenRating.
     */
    private lateinit var watchlistEmotion: String

    /**
     * Without a callback, validating only dismisses the dialog, and seen ratings are neither
     * tracked nor forwarded.
     */
    private var callback: MovieRatingListener? = null

    private lateinit var movie: Movie

    /**
     * When true, the layout opens on the notYetSeen button with the comment area hidden. The
     * delete confirmation is also never shown on open.
     */
    private var isFromList: Boolean = false

    /**
     * Hides the notYetSeen button entirely.
     */
    private var shortUi: Boolean = false

    /**
     * Set only when the rating dialog is opened from here. It keeps the application reachable for
     * tracking after this fragment is dismissed, and it keeps the callback alive in onDetach.
     */
    private var ratingApp: IxbetixApp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Rating)

        // Missing arguments fall back to an empty Movie, false flags and "no_emotion". Later code
        // can therefore read them without null checks.
        movie = arguments?.getParcelable(EXTRA_MOVIE) ?: Movie()
        isFromList = arguments?.getBoolean(EXTRA_FROM_LIST, false) ?: false
        shortUi = arguments?.getBoolean(EXTRA_SHORT_UI, false) ?: false
        watchlistEmotion = arguments?.getString(EXTRA_EMOTION, "no_emotion") ?: "no_emotion"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val oDialog = super.onCreateDialog(savedInstanceState)

        // The keyboard stays hidden when the dialog opens, even though the layout contains a
        // comment field.
        oDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        oDialog.window?.setWindowAnimations(R.style.Animation_RateDialog)

        return oDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_watchlist_rating, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // When no dialog was created, showsDialog is turned off before super. The base
        // DialogFragment then does not try to put the view into a dialog.
        if (dialog == null) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)

        // This sets the base visibility first. The emotion branch below overrides
        // commentScrollView, so an emotion passed in shows the comment area even in list mode.
        updateVisibleElements(isFromList)

        if (shortUi) {
            // hide button
            notYetSeen.visibility = View.GONE
        }

        if (!watchlistEmotion.equals("no_emotion", true)) {
            // an emotion has been sent by intent
            emotionCantWait.isSelected = watchlistEmotion.equals(emotionCantWait.emotionReference, true)
            emotionWantWatch.isSelected = watchlistEmotion.equals(emotionWantWatch.emotionReference, true)
            emotionHesitate.isSelected = watchlistEmotion.equals(emotionHesitate.emotionReference, true)
            emotionNotWant.isSelected = watchlistEmotion.equals(emotionNotWant.emotionReference, true)

            commentScrollView.visibility = View.VISIBLE
        } else {
            // With no emotion passed in, the movie's stored emotion drives the selection. The
            // comment area shows only if that stored emotion is something other than "no_emotion".
            checkEmotionButtons()
            commentScrollView.visibility = if (!movie.movieNotSeenUserEmotion.equals(
                            "no_emotion",
                            true
                    )
            ) View.VISIBLE else View.GONE
        }

        // Comment
        val comment = movie.unseenComment
        if (!comment.isNullOrBlank()) {
            commentText.text = comment
        }

        if (!isFromList) {
            // Example: stored "want_to_see" and passed "want_to_see" means the current choice was
            // tapped again, so removal is offered. Different or absent emotions keep the normal
            // layout.
            if (!watchlistEmotion.equals("no_emotion", true) && !movie.movieNotSeenUserEmotion.equals("no_emotion",
                              true) && watchlistEmotion.equals(movie.movieNotSeenUserEmotion, true)) {
                // delete confirmation pop-up
                deleteMode = true
                displayDeleteDialog(true)
            }
        }


        // Each emotion button gets this fragment as its listener, so its changes go through this
        // fragment's MovieRatingListener methods before reaching the outer callback.
        emotionWantWatch.setCallback(this)
        emotionCantWait.setCallback(this)
        emotionHesitate.setCallback(this)
        emotionNotWant.setCallback(this)


        buttonValidate.setOnClickListener { onValidateMovieRating() }

        cancel.setOnClickListener { onCancel() }

        commentText.setOnClickListener { onWriteComment() }

        notYetSeen.setOnClickListener { onRateMovie() }

        (activity?.application as? IxbetixApp)?.trackScreen("/films/" + movie.id + "/intention")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN is the request code used by onWriteComment; other results pass through to super
        // untouched.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK && data != null) {
            val extras = data.extras
            if (extras != null) {
                // The "comment" extra falls back to "" when absent, which clears the shown text.
                // updateViewLayout then makes the scroll view lay out the new text size.
                extras.getString("comment", "")?.apply {
                    commentText.setText(this)
                    commentScrollView.updateViewLayout(commentText, commentText.layoutParams)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDetach() {
        // Cleared so results arriving after detach are not forwarded to a stale listener, unless
        // the rating dialog opened from here still reports back through this fragment.
        if (ratingApp == null) callback = null
        super.onDetach()
    }

    override fun onUpdateSeenRating(rating: Float, emotion: Emotion?, comment: String?) {
        // Nothing is tracked or forwarded without a callback; tracking uses the attached activity's
        // application, or the one kept when the rating dialog was opened from here.
        if (callback != null) {
            val app = if (isAdded) activity?.application as? IxbetixApp else ratingApp
            if (app != null) {
                val hasComment = !comment.isNullOrBlank()
                // The event action depends on whether an emotion and a non-blank comment exist.
                // Example: rating 4.0, emotion id 3, comment "Nice" gives label "4.0-3" under the
                // with-comment-with-emotion action. Without an emotion the label is just "4.0".
                when {
                    emotion != null && hasComment ->
                        app.trackEvent(app.getString(R.string.event_cat_reviews),
                                app.getString(R.string.event_action_reviews_movie_added_with_comment_with_emotion),
                                "$rating-${emotion.id}", movie.id.toLong())
                    emotion == null && hasComment ->
                        app.trackEvent(app.getString(R.string.event_cat_reviews),
                                app.getString(R.string.event_action_reviews_movie_added_with_comment),
                                "$rating", movie.id.toLong())
                    emotion != null ->
                        app.trackEvent(app.getString(R.string.event_cat_reviews),
                                app.getString(R.string.event_action_reviews_movie_added_no_comment_with_emotion),
                                "$rating-${emotion.id}", movie.id.toLong())
                    else ->
                        app.trackEvent(app.getString(R.string.event_cat_reviews),
                                app.getString(R.string.event_action_reviews_movie_added_no_comment),
                                "$rating", movie.id.toLong())
                }
            }
            // sending of the update reviews
            callback?.onUpdateSeenRating(rating, emotion, comment)
        }
    }

    override fun onUpdateUnseenRating(watchlist: Boolean, watchlistEmotion: String, comment: String?, userTag: Boolean) {
        // A false watchlist flag means the user deselected. The emotion is reset and the
        // confirmation is shown instead of sending anything right away.
        if (!watchlist) {
            // delete confirmation pop-up
            deleteMode = true
            this.watchlistEmotion = "no_emotion"
            displayDeleteDialog(true)
        } else {
            this.watchlistEmotion = watchlistEmotion
            emotionCantWait.isSelected = this.watchlistEmotion.equals(emotionCantWait.emotionReference, true)
            emotionWantWatch.isSelected = this.watchlistEmotion.equals(emotionWantWatch.emotionReference, true)
            emotionHesitate.isSelected = this.watchlistEmotion.equals(emotionHesitate.emotionReference, true)
            emotionNotWant.isSelected = this.watchlistEmotion.equals(emotionNotWant.emotionReference, true)

            // Passing false forces the non-list layout: validate and comment area shown,
            // notYetSeen hidden. This happens even when the dialog came from a list.
            updateVisibleElements(false)
        }
    }

    /**
     * Every path ends in dismiss(), whether or not a callback is set or anything was sent.
     */
    private fun onValidateMovieRating() {
        if (callback != null) {
            if (deleteMode) {
                // send empty reviews
                callback?.onUpdateUnseenRating(movie.isInUserWatchList, "no_emotion", "", false)

                // The deletion is tracked with the emotion looked up from watchlistEmotion.
                // Nothing is tracked when the emotion provider returns null for it.
                IxbetixApi.getInstance().emotionProvider.getEmotion(watchlistEmotion)?.apply {
                    (activity?.application as? IxbetixApp)?.trackEvent(getString(R.string.event_cat_reviews),
                            getString(R.string.event_action_reviews_intention_deleted),
                            this.id.toString(), movie.id.toLong())
                }
            } else {
                // The tracking action depends only on whether the comment field has any text.
                IxbetixApi.getInstance().emotionProvider.getEmotion(watchlistEmotion)?.apply {
                    (activity?.application as? IxbetixApp)?.trackEvent(getString(R.string.event_cat_reviews),
                            getString(if (commentText.length() > 0)
                                R.string.event_action_reviews_intention_added_with_comment
                            else R.string.event_action_reviews_intention_added_no_comment),
                            this.id.toString(), movie.id.toLong())
                }

                // set if it's in our watchlist if we select "Want to see" or "Can't wait to watch" or not
                if (addToUserWatchList()) {
                    // Only the two watchlist emotions set this flag. Other emotions leave the
                    // movie's current value as it is.
                    movie.isInUserWatchList = true
                }

                // The movie object itself is updated, so code that shares this Movie instance sees
                // the new emotion and comment.
                movie.movieNotSeenUserEmotion = watchlistEmotion
                movie.setUnSeenComment(if (commentText.length() > 0) commentText.text.toString() else "")

                // sending of the update unseen reviews
                callback?.onUpdateUnseenRating(addToUserWatchList(),
                        watchlistEmotion,
                        if (commentText.length() > 0) commentText.text.toString() else null, false)

                // The event carries 1 when the chosen emotion adds the movie to the watchlist and
                // 0 otherwise.
                EventBus.getDefault().post(WatchlistChangedEvent(if (addToUserWatchList()) 1 else 0))
            }
        }

        dismiss()
    }

    /**
     * This leaves the confirmation and restores the normal layout. The selected emotion stays as
     * it was.
     */
    private fun onCancel() {
        deleteMode = false
        displayDeleteDialog(false)
    }


    private fun onWriteComment() {
        activity?.apply {
            // The title variant follows the "pref_key_movie_title" preference, which defaults to
            // false. The current comment, or "" when blank, prefills the editor.
            val movieTitle = movie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false))

            val commentaryText = if (commentText.text.isNullOrBlank()) "" else commentText.text.toString()

            this@WatchlistRatingDialogFragment.startActivityForResult(
                    CommentEditorActivity.createIntent(this, movieTitle, commentaryText), CommentEditorActivity.COMMENT_WRITTEN)
        }
    }

    /**
     * The rating dialog reports back to this fragment rather than straight to the callback, so
     * seen ratings get tracked here first.
     */
    private fun onRateMovie() {
        activity?.apply {
            val oDialog = MovieRatingDialogFragment.newInstance(movie, movie.userRating, isFromList, false)
            oDialog.setCancelable(true)
            oDialog.setCallback(this@WatchlistRatingDialogFragment)
            // This is stored before dismiss() so onDetach keeps the callback and
            // onUpdateSeenRating can still track after detach.
            ratingApp = application as? IxbetixApp
            oDialog.show(this.supportFragmentManager, "fragment_dialog_rate")
            // close the pop-up
            dismiss()
        }
    }

    /**
     * Check which emotion has been chosen and mark it as "active".
     */
    private fun checkEmotionButtons() {
        emotionCantWait.isSelected = movie.movieNotSeenUserEmotion.equals(emotionCantWait.emotionReference, true)
        emotionWantWatch.isSelected = movie.movieNotSeenUserEmotion.equals(emotionWantWatch.emotionReference, true)
        emotionHesitate.isSelected = movie.movieNotSeenUserEmotion.equals(emotionHesitate.emotionReference, true)
        emotionNotWant.isSelected = movie.movieNotSeenUserEmotion.equals(emotionNotWant.emotionReference, true)
    }

    /**
     * Only "cant_wait_to_watch" and "want_to_see" count as watchlist emotions. The comparison is
     * exact and case-sensitive, unlike the button matching elsewhere.
     */
    private fun addToUserWatchList(): Boolean {
        return watchlistEmotion == "cant_wait_to_watch" || watchlistEmotion == "want_to_see"
    }

    private fun updateVisibleElements(isFromList: Boolean) {
        // This is false when the movie has no stored emotion or "no_emotion" in any letter case.
        // In list mode, that hides the validate button until an emotion exists.
        val having = movie.movieNotSeenUserEmotion != null && !movie.movieNotSeenUserEmotion.equals("no_emotion", true)

        // List
        // Non-list
        notYetSeen.visibility = if (isFromList) View.VISIBLE else View.GONE

        // List & pas d'emotion
        // Non-list
        buttonValidate.visibility = if (isFromList && !having) View.GONE else View.VISIBLE

        // non-list
        // List
        commentScrollView.visibility = if (isFromList) View.GONE else View.VISIBLE
    }

    /**
     * Passing true swaps the emotion row, its divider and the comment area for the delete message
     * and cancel button, and turns validate into a delete button. Passing false reverses this.
     * Nothing changes unless the fragment is added.
     */
    private fun displayDeleteDialog(fromDialog: Boolean) {
        if (isAdded) {
            view?.findViewById<View>(R.id.dialog_rating_comingsoon_emotions)?.let { it.isVisible = !fromDialog }
            view?.findViewById<View>(R.id.movie_dialog_comment_divider)?.let { it.isVisible = !fromDialog }

            commentScrollView.visibility = if (!fromDialog) View.VISIBLE else View.GONE

            deleteMessage.visibility = if (fromDialog) View.VISIBLE else View.GONE
            cancelDivider.visibility = if (fromDialog) View.VISIBLE else View.GONE
            cancel.visibility = if (fromDialog) View.VISIBLE else View.GONE

            if (isFromList) {
                notYetSeen.visibility = if (fromDialog) View.GONE else View.VISIBLE
            }
            // Validate is always visible here, so this overrides the list rule that hides it when
            // no emotion exists.
            buttonValidate.visibility = View.VISIBLE
            buttonValidate.setBackgroundResource(if (fromDialog) R.drawable.btn_delete_rating else R.drawable.btn_validate_rating)

            buttonValidate.setText(if (fromDialog) R.string.record_delete else R.string.validate)
            movieTitle.setText(if (fromDialog) R.string.movie_coming_soon_rating_deletion_title else R.string.text_want_see_movie)
        }
    }

    /**
     * This must be called before the dialog is used, or validated choices and seen ratings are
     * dropped.
     */
    fun setCallback(callback: MovieRatingListener) {
        this.callback = callback
    }

    companion object {
        /**
         * These are the argument keys that newInstance writes and onCreate reads back.
         */
        private val EXTRA_MOVIE = "movie"

        private val EXTRA_FROM_LIST = "from_list"

        private val EXTRA_EMOTION = "watchlist_emotion"

        private val EXTRA_SHORT_UI = "short_ui"

        /**
         * This is the only place the four arguments are bundled. A fragment built without it falls
         * back to the defaults applied in onCreate.
         */
        @JvmStatic
        fun newInstance(movie: Movie, watchlistEmotion: String, fromList: Boolean, shortUi: Boolean): WatchlistRatingDialogFragment {
            val fragment = WatchlistRatingDialogFragment()
            fragment.arguments = bundleOf(EXTRA_MOVIE to movie, EXTRA_EMOTION to watchlistEmotion,
                    EXTRA_FROM_LIST to fromList, EXTRA_SHORT_UI to shortUi)
            return fragment
        }
    }
}
