package com.ixbetix.season.ui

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
import androidx.fragment.app.DialogFragment

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.generic.BaseDialogFragment
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind

/**
 * This dialog fragment lets the user rate a season of a TV show
 */
class SeasonRatingDialog : BaseDialogFragment(), RatingBar.OnRatingBarChangeListener {

    private val tvShowTitle: TextView by bind(R.id.dialog_episode_rating_title)
    private val seasonNumber: TextView by bind(R.id.dialog_episode_rating_code)
    private val episodeRatingBar: RatingBar by bind(R.id.dialog_rating_bar)
    private val episodeRatingText: TextView by bind(R.id.dialog_rating_text)
    private val validate: Button by bind(R.id.dialog_rating_validate)
    private val cancel: Button by bind(R.id.dialog_rating_cancel)
    private val delete: View by bind(R.id.dialog_rating_delete)
    private val deleteMessage: TextView by bind(R.id.dialog_rating_delete_message)
    private val container: LinearLayout by bind(R.id.dialog_rating_container)
    private val cancelDivider: View by bind(R.id.dialog_rating_cancel_divider)

    private var deleteMode = false
    private var newRating: Float = 0.toFloat()
    private var callback: SeasonRatingListener? = null

    private lateinit var season: Season

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Rating)
        // Retained across configuration changes, but onDetach clears the callback, so the host
        // must call setCallback again after reattaching.
        retainInstance = true

        arguments?.let {
            // The season argument is required: missing arguments leave it uninitialized and
            // onViewCreated fails, and a missing key throws here.
            season = it.getParcelable(KEY_SEASON)!!
            // Absent key reads as 0f, which means "no rating yet".
            newRating = it.getFloat(KEY_RATING)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog.window?.setWindowAnimations(R.style.Animation_RateDialog)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_dialog_episode_rating, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvShowTitle.text = season.tvShowTitle
        seasonNumber.text = getString(R.string.tvs_season_number, season.seasonNumber)
        // Done before the listener is attached, so the initial value is shown as is and not turned
        // into 0.5 by onRatingChanged.
        setUserRating()

        episodeRatingBar.onRatingBarChangeListener = this
        validate.setOnClickListener { onValidateTvShowRating() }
        delete.setOnClickListener { onDeleteRating() }
        cancel.setOnClickListener { onCancel() }
        if (deleteMode) {
            displayDeleteDialog(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Without a dialog, the fragment is not shown as a dialog
        if (dialog == null) {
            showsDialog = false
        }

        // showsDialog has to be decided before the superclass uses it to place the view.
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            (it.application as IxbetixApp).trackScreen("/series/${season.tvShowId}/saisons/${season.seasonNumber}/note")
        }
    }

    override fun onDetach() {
        // Drops the reference so the retained fragment does not keep the host alive.
        callback = null

        super.onDetach()
    }

    private fun onValidateTvShowRating() {
        if (deleteMode) {
            // Disabled so a second tap cannot send the callback twice.
            validate.isEnabled = false

            newRating = 0f

            // Update the list instantly and close the dialog
            dialog?.window?.decorView?.visibility = View.INVISIBLE
            callback?.onDeleteSeasonRating(season)
            // Allows dismissal even after the host state has been saved.
            dismissAllowingStateLoss()
        } else if (newRating != 0f) {
            validate.isEnabled = false

            // And send it to the listener to validate the new rating and close the dialog
            dialog?.window?.decorView?.visibility = View.INVISIBLE
            callback?.onRateSeason(season, newRating)
            dismissAllowingStateLoss()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * This is triggered by the "DELETE" button under the rating bar. It sets the internal variable
     * to TRUE and shows the delete dialog
     */
    private fun onDeleteRating() {
        deleteMode = true
        displayDeleteDialog(true)
    }

    /**
     * This is triggered when the "Cancel" button is clicked, in the "DELETE" dialog. It shows again the dialog
     * to rate the season
     */
    private fun onCancel() {
        deleteMode = false
        displayDeleteDialog(false)
    }

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // Zero is reserved for "no rating", so clearing the bar becomes the minimum half star.
        newRating = if (rating == 0f) 0.5f else rating
        setUserRating()
    }

    private fun setUserRating() {
        episodeRatingBar.rating = newRating
        episodeRatingText.text = StyledTextBuilder().apply {
            // For example, 3.5 gives the argument " 3.5/5 ".
            append(getString(R.string.movie_rating_me, " " + newRating + "/5 "))
        }
    }

    /**
     * Change the dialog views state to show the "delete rating" dialog or the previous "rate a season" version
     *
     * @param delete show the new "delete" screen or previous version
     */
    private fun displayDeleteDialog(delete: Boolean) {
        // The bound views are only usable while the fragment is attached.
        if (isAdded) {
            seasonNumber.visibility = if (delete) View.GONE else View.VISIBLE
            episodeRatingBar.visibility = if (delete) View.GONE else View.VISIBLE
            container.visibility = if (delete) View.GONE else View.VISIBLE

            // We show the cancel button and delete question if we are on the delete part of this dialog
            cancel.visibility = if (delete) View.VISIBLE else View.GONE
            deleteMessage.visibility = if (delete) View.VISIBLE else View.GONE
            cancelDivider.visibility = if (delete) View.VISIBLE else View.GONE

            // We set the correct button drawable
            validate.setBackgroundResource(if (delete) R.drawable.btn_delete_rating else R.drawable.btn_validate_rating)
            validate.setText(if (delete) R.string.record_delete else R.string.validate)

            // Set the correct title for the dialog depending on if we're on the delete screen or the
            // previous version
            tvShowTitle.text = if (delete) getString(R.string.movie_rating_deletion_title) else season.tvShowTitle
        }
    }

    fun setCallback(callback: SeasonRatingListener) {
        this.callback = callback
    }

    companion object {

        /**
         * Both keys must match between newInstance and onCreate.
         */
        private val KEY_SEASON = "season"
        private val KEY_RATING = "new_rating"

        /**
         * Use this instead of the constructor; onCreate reads the season from these arguments.
         */
        fun newInstance(season: Season, newRating: Float) =
                SeasonRatingDialog().apply {
                    arguments = bundleOf(
                            KEY_SEASON to season,
                            KEY_RATING to newRating
                    )
                }
    }
}
