/*
 * Shows a dialog for one tv show that either records a new half-step rating or, after switching to
 * delete mode, removes the existing rating. newInstance stores the show and the starting rating in
 * the arguments, onCreate reads them back, and onViewCreated fills the views and wires the
 * buttons. The chosen value is held in newRating and the mode in deleteMode, and
 * displayDeleteDialog swaps which views are visible for each mode. Results go only to the callback
 * given to setCallback.
 */
package com.ixbetix.tvshow.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.os.bundleOf

import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.BaseDialogFragment
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind

class TvShowRatingDialog : BaseDialogFragment(), RatingBar.OnRatingBarChangeListener {
    private val tvShowTitle: TextView by bind(R.id.dialog_tvs_rating_title)
    private val episodeRatingBar: RatingBar by bind(R.id.dialog_rating_bar)
    private val episodeRatingText: TextView by bind(R.id.dialog_rating_text)
    private val validate: Button by bind(R.id.dialog_rating_validate)
    private val cancel: Button by bind(R.id.dialog_rating_cancel)
    private val delete: View by bind(R.id.dialog_rating_delete)
    private val deleteMessage: TextView by bind(R.id.dialog_rating_delete_message)
    private val container: LinearLayout by bind(R.id.dialog_rating_container)
    private val cancelDivider: View by bind(R.id.dialog_rating_cancel_divider)
    private lateinit var tvShow: TvShow
    private var newRating: Float = 0.toFloat()
    private var callback: TvShowRatingCallback? = null
    private var deleteMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Rating)
        // The instance is retained across configuration changes, so newRating and deleteMode
        // survive without being read again from the arguments.
        retainInstance = true

        // A missing tv show argument falls back to an empty TvShow, and a missing rating falls
        // back to 0.
        arguments?.let { args ->
            tvShow = args.getParcelable(KEY_TV_SHOW) ?: TvShow()
            newRating = args.getFloat(KEY_RATING, 0f)
        }
    }

    override fun onDetach() {
        // Releases the host reference, so the host is not held or called while the fragment is
        // detached.
        callback = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Keeps the soft keyboard hidden when the dialog opens and applies the rating dialog's
        // window animation.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog.window?.setWindowAnimations(R.style.Animation_RateDialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_tv_show_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvShowTitle.text = tvShow.title

        // This runs before the listener is attached, so pushing the initial rating into the bar
        // does not reach onRatingChanged.
        setUserRating()

        episodeRatingBar.onRatingBarChangeListener = this

        validate.setOnClickListener { onValidateTvShowRating() }

        delete.setOnClickListener { onDeleteRating() }

        cancel.setOnClickListener { onCancel() }

        // Reapplies the mode held in deleteMode, so a retained instance that recreates its view
        // stays in delete mode.
        displayDeleteDialog(deleteMode)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // When the fragment is shown without a dialog, clearing showsDialog before super stops the
        // base class from attaching the view to a dialog that does not exist.
        if (dialog == null) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * In delete mode the rating is reset and the deletion is reported. Otherwise a non-zero rating
     * is reported, and a zero rating only closes the dialog. The button is disabled and the window
     * hidden before the callback runs, which blocks a second tap. dismissAllowingStateLoss lets
     * the dialog close even after state has been saved.
     */
    private fun onValidateTvShowRating() {
        if (deleteMode) {
            validate.isEnabled = false
            newRating = 0f
            dialog?.window?.decorView?.visibility = View.INVISIBLE
            callback?.onDeleteTvShowRating(tvShow)
            dismissAllowingStateLoss()
        } else {
            if (newRating != 0f) {
                validate.isEnabled = false
                dialog?.window?.decorView?.visibility = View.INVISIBLE
                callback?.onRateTvShow(tvShow, newRating, null, null)
                dismissAllowingStateLoss()
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun onDeleteRating() {
        // Only switches the view to delete mode; nothing is removed until validate is tapped.
        deleteMode = true
        displayDeleteDialog(true)
    }

    private fun onCancel() {
        // Leaves delete mode and restores the rating controls, leaving newRating unchanged.
        deleteMode = false
        displayDeleteDialog(false)
    }

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // A rating of 0 is raised to 0.5, so the lowest value the dialog can report is 0.5. For
        // example, dragging to 0 stores 0.5 and redraws the bar at 0.5.
        newRating = if (rating == 0f) 0.5f else rating
        setUserRating()
    }

    private fun setUserRating() {
        episodeRatingBar.rating = newRating

        val userRating = StyledTextBuilder()
        // For a rating of 3.5 this passes " 3.5/5 " as the format argument of
        // R.string.movie_rating_me.
        userRating.append(getString(R.string.movie_rating_me, " " + newRating + "/5 "))

        episodeRatingText.text = userRating
    }

    private fun displayDeleteDialog(show: Boolean) {
        // Guarded by isAdded because getString needs an attached fragment. In delete mode the bar
        // and the rating container are hidden, the cancel button, divider and message are shown,
        // and validate becomes a delete button under a deletion title. Otherwise the reverse
        // applies and the show title returns.
        if (isAdded) {
            episodeRatingBar.visibility = if (show) View.GONE else View.VISIBLE
            container.visibility = if (show) View.GONE else View.VISIBLE
            cancel.visibility = if (show) View.VISIBLE else View.GONE
            deleteMessage.visibility = if (show) View.VISIBLE else View.GONE
            cancelDivider.visibility = if (show) View.VISIBLE else View.GONE
            validate.setBackgroundResource(if (show) R.drawable.btn_delete_rating else R.drawable.btn_validate_rating)
            validate.setText(if (show) R.string.record_delete else R.string.validate)
            tvShowTitle.text = if (show) getString(R.string.movie_rating_deletion_title) else tvShow.title
        }
    }

    fun setCallback(callback: TvShowRatingCallback) {
        this.callback = callback
    }

    companion object {
        private const val KEY_TV_SHOW = "tv_show"
        private const val KEY_RATING = "new_rating"

        /**
         * Create a new [TvShowRatingDialog] instance.
         *
         * @param tvShow the tv show object to rate
         * @param newRating the initial rating
         * @return the new [TvShowRatingDialog] instance
         */
        fun newInstance(tvShow: TvShow, newRating: Float): TvShowRatingDialog {
            // The values travel in the arguments bundle so that onCreate can read them. The TvShow
            // is stored as a Parcelable, matching getParcelable in onCreate.
            return TvShowRatingDialog().apply {
                arguments = bundleOf(
                                KEY_TV_SHOW to tvShow,
                                KEY_RATING to newRating
                        )
            }
        }
   }
}
