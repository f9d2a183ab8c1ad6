/*
 * Shows a dialog for rating one TV episode, and lets the user delete that rating or uncheck the
 * episode. newInstance packs the episode and a starting rating into the arguments, and onCreate
 * reads them back. onViewCreated then fills the header and the rating bar. Bar changes update
 * newRating and redraw the summary text, while the buttons either send the rating or switch the
 * same views into a delete confirmation. Each outcome goes to the EpisodeActionListener given
 * through setCallback, so setCallback must be called before any button is pressed, or the action
 * is dropped.
 */
package com.ixbetix.episode.ui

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
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.generic.BaseDialogFragment
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable

class EpisodeRatingDialog : BaseDialogFragment(), RatingBar.OnRatingBarChangeListener {

    companion object {

        private const val KEY_EPISODE = "episode"
        private const val KEY_RATING = "new_rating"

        /**
         * Values travel through the arguments Bundle, so the framework restores them when it
         * recreates the fragment.
         */
        fun newInstance(episode: Episode, newRating: Float): EpisodeRatingDialog {
            return EpisodeRatingDialog().apply {
                arguments = bundleOf(KEY_EPISODE to episode, KEY_RATING to newRating)
            }
        }
    }

    private val tvShowTitle by bind<TextView>(R.id.dialog_episode_rating_title)
    private val episodeCode by bind<TextView>(R.id.dialog_episode_rating_code)
    private val episodeRatingBar by bind<RatingBar>(R.id.dialog_rating_bar)
    private val episodeRatingText by bind<TextView>(R.id.dialog_rating_text)
    private val validate by bind<Button>(R.id.dialog_rating_validate)
    private val delete by bind<View>(R.id.dialog_rating_delete)
    private val cancel by bind<Button>(R.id.dialog_rating_cancel)
    private val deleteMessage by bind<TextView>(R.id.dialog_rating_delete_message)
    private val container by bind<LinearLayout>(R.id.dialog_rating_container)
    private val cancelDivider by bind<View>(R.id.dialog_rating_cancel_divider)

    private lateinit var episode: Episode
    private var newRating: Float = 0f
    private var deleteMode: Boolean = false
    private var callback: EpisodeActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Rating)
        // The instance is kept across configuration changes, so episode, newRating, deleteMode and
        // callback survive a rotation.
        retainInstance = true
        arguments?.let {
            // The non-null assertion makes a missing episode argument fail here, not later in
            // onViewCreated.
            episode = it.getParcelable<Episode>(KEY_EPISODE)!!
            newRating = it.getFloat(KEY_RATING, 0f)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            window?.setWindowAnimations(R.style.Animation_RateDialog)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_episode_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageParams = context?.getCompatDrawable(R.drawable.ic_subscribed_white)
        episodeRatingText.setCompoundDrawablesRelativeWithIntrinsicBounds(imageParams, null, null, null)

        tvShowTitle.text = episode.tvShowTitle
        episodeCode.text = StyledTextBuilder().apply {
            // Numbers below 10 get a leading zero: season 3 shows as "S03", season 12 as "S12".
            // The same rule applies to the bold episode part, so episode 7 shows as "E07".
            append(if (episode.seasonNumber < 10) "S0${episode.seasonNumber}" else "S${episode.seasonNumber}")
            append(" ")
            appendBold(if (episode.episodeNumber < 10) "E0${episode.episodeNumber}" else "E${episode.episodeNumber}")
        }
        // Runs before the listener is set, so placing the initial rating does not pass through the
        // 0.5 clamp in onRatingChanged.
        setUserRating()
        episodeRatingBar.onRatingBarChangeListener = this
        validate.setOnClickListener { onValidateEpisodeRating() }
        delete.setOnClickListener { onDeleteRating() }
        cancel.setOnClickListener { onCancel() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // When no Dialog exists, showsDialog is turned off before the superclass call. The
        // fragment's view is then used as an ordinary embedded view rather than being put into a
        // dialog.
        if (dialog == null) {
            showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDetach() {
        // The retained instance outlives its host, so the listener is dropped here and no call
        // reaches a detached host.
        callback = null
        super.onDetach()
    }

    private fun onValidateEpisodeRating() {
        // In delete mode the button confirms deletion. If the episode has no stored rating, the
        // button is only disabled and the dialog stays open.
        if (deleteMode) {
            validate.isEnabled = false
            if (episode.userRating != 0f) {
                newRating = 0f
                // Hide dialog while removing the rating
                dialog?.window?.decorView?.visibility = View.INVISIBLE
                callback?.onDeleteEpisodeRating(episode)
                dismissAllowingStateLoss()
            }
        } else {
            // A rating of 0 means nothing was chosen, so the dialog just closes without calling
            // the listener.
            if (newRating != 0f) {
                validate.isEnabled = false
                // Hide dialog while rating the episode
                dialog?.window?.decorView?.visibility = View.INVISIBLE
                callback?.onRateEpisode(episode, newRating, null, null)
                dismissAllowingStateLoss()
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * With an existing rating, the dialog switches to a confirmation that validate then acts on.
     * Without one, there is nothing to delete, so the episode is unchecked at once.
     */
    private fun onDeleteRating() {
        deleteMode = true
        if (episode.userRating != 0f) {
            displayDeleteDialog(true)
        } else {
            callback?.onUncheckEpisode(episode)
            dismissAllowingStateLoss()
        }
    }

    private fun onCancel() {
        deleteMode = false
        displayDeleteDialog(false)
    }

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // A user dragging the bar to zero is held at 0.5: a reported 0f becomes 0.5f. This keeps
        // newRating above zero, so validating after any change always rates.
        this.newRating = if (rating == 0f) 0.5f else rating
        setUserRating()
    }

    private fun setUserRating() {
        episodeRatingBar.rating = newRating
        val text = StyledTextBuilder().apply {
            appendStyle(getString(R.string.episode_checked), context, R.style.EpisodeRating_Checked)
            // For rating 3.5 the text reads the checked label, " - ", then the rating string
            // formatted with " 3.5/5 ". At 0 only a trailing space follows the label.
            if (newRating > 0) {
                append(" - ")
                append(getString(R.string.movie_rating_me, " ${newRating}/5 "))
            } else {
                append(" ")
            }
        }
        episodeRatingText.text = text
    }

    private fun displayDeleteDialog(isDelete: Boolean) {
        // The bound views need an attached fragment, so the toggle does nothing otherwise. The
        // same views are reused for both modes, and each call fully restores the title,
        // visibilities, background and label, so cancel can reverse delete.
        if (isAdded) {
            tvShowTitle.text = if (isDelete) getString(R.string.movie_rating_deletion_title) else episode.tvShowTitle
            episodeCode.visibility = if (isDelete) View.GONE else View.VISIBLE
            episodeRatingBar.visibility = if (isDelete) View.GONE else View.VISIBLE
            container.visibility = if (isDelete) View.GONE else View.VISIBLE
            cancel.visibility = if (isDelete) View.VISIBLE else View.GONE
            deleteMessage.visibility = if (isDelete) View.VISIBLE else View.GONE
            cancelDivider.visibility = if (isDelete) View.VISIBLE else View.GONE

            val validateBackground = if (isDelete) R.drawable.btn_delete_rating else R.drawable.btn_validate_rating
            validate.setBackgroundResource(validateBackground)
            val validateText = if (isDelete) R.string.record_delete else R.string.validate
            validate.setText(validateText)
        }
    }

    fun setCallback(callback: EpisodeActionListener) {
        this.callback = callback
    }
}
