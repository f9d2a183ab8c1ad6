/*
 * Renders a collection header: the owner's avatar, a byline with the owner's name and a date, a
 * description block that depends on ownership, and like, share, comment and details buttons.
 * setCollection drives everything: it fills the byline through displayCollectionUser, decides
 * ownership by comparing ids with the API's current user, styles the description, and rebinds
 * every click listener to the given collection. Button taps go to the Callback given to
 * setCallback, which is dropped on detach, so it must be set again after reattaching. Taps on the
 * avatar and the byline skip the callback and post an event instead.
 */
package com.ixbetix.collections.views

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.px

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CollectionInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val avatar: ImageView by bind(R.id.collection_owner_avatar)
    private val createdAt: TextView by bind(R.id.collection_created_at)
    private val descContainer: View by bind(R.id.collection_desc_container)
    private val description: TextView by bind(R.id.collection_desc)
    private val likeButton: Button by bind(R.id.collection_btn_like)
    private val details: TextView by bind(R.id.collection_details)
    private val share: Button by bind(R.id.collection_btn_share)
    private val comment: Button by bind(R.id.collection_btn_comment)
    private val descSpace: Space by bind(R.id.collection_desc_space)

    /**
     * Receives the button taps; it is nullable, so taps before setCallback or after detach are
     * ignored.
     */
    private var callback: Callback? = null
    /**
     * Set in setCollection and read later when the description area is tapped.
     */
    private var isOwner = false

    /**
     * Inflation comes first because the bound child views exist only after the layout is inflated;
     * then fixed icons go on details (start) and on share and comment (top).
     */
    init {
        inflate(context, R.layout.view_collection_info, this)
        setBackgroundColor(Color.WHITE)
        details.setCompoundDrawablesRelativeWithIntrinsicBounds(
            getCompatDrawable(context, R.drawable.ic_details),
            null, null, null
        )
        share.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            getCompatDrawable(context, R.drawable.ic_share_dark),
            null, null
        )
        comment.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            getCompatDrawable(context, R.drawable.ic_comments_dark_24dp),
            null, null
        )
    }

    /**
     * Clearing the callback here means this view no longer holds a reference to it once it leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setCollection(collection: Collection) {
        displayCollectionUser(collection)
        val api = IxbetixApi.getInstance()
        val user = api.user
        // Ownership needs both users present and ids equal ignoring case, so a signed-out viewer
        // or a collection without an owner never counts as owner.
        isOwner = user != null && collection.user != null
                && collection.user?.id.equals(user.id, ignoreCase = true)

        var editText = ""
        var editDrawable: Drawable? = null

        // Owners always see the description area, with an add-description prompt and edit icon
        // prepared for a blank description; others see it only when there is text.
        when {
            isOwner -> {
                description.visibility = View.VISIBLE
                editText = resources.getString(R.string.add_collection_description)
                editDrawable = getCompatDrawable(context, R.drawable.ic_edit_dark)
            }
            !collection.description.isNullOrBlank() -> description.visibility = View.VISIBLE
            else -> description.visibility = View.GONE
        }

        // A null or blank description switches the block to its empty style: background, prompt
        // text, italic, trailing edit icon, px(12.0) and px(13.0) vertical padding and a px(16.0)
        // spacer. For example, an owner with no description sees the italic prompt, while a
        // non-owner gets empty text in a hidden view.
        val isEmptyDescription =
            collection.description.isNullOrBlank()

        descContainer.setBackgroundResource(
            if (isEmptyDescription) R.drawable.bg_empty_collection_desc else 0
        )
        description.text =
            if (isEmptyDescription) editText else collection.description
        description.setTypeface(
            Typeface.SANS_SERIF,
            if (isEmptyDescription) Typeface.ITALIC else Typeface.NORMAL
        )
        description.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, if (isEmptyDescription) editDrawable else null, null
        )
        description.setPaddingRelative(
            description.paddingStart,
            if (isEmptyDescription) px(12.0) else px(0.0),
            description.paddingEnd,
            if (isEmptyDescription) px(13.0) else px(0.0)
        )
        // The spacer height only changes when the params are assigned back to the view.
        val descSpaceParams = descSpace.layoutParams as ViewGroup.LayoutParams
        descSpaceParams.height = if (isEmptyDescription) px(16.0) else px(8.0)
        descSpace.layoutParams = descSpaceParams

        // The initial like state comes from hasRanked; later toggles can call updateLikeButton
        // directly.
        updateLikeButton(collection.hasRanked)

        // Listeners are replaced on every call, so they capture the newest collection.
        details.setOnClickListener {
            callback?.onEditCollection(false)
        }
        comment.setOnClickListener {
            callback?.onCommentCollection()
        }
        likeButton.setOnClickListener {
            callback?.onTriggerLikeCollection()
        }
        share.setOnClickListener {
            callback?.onShareCollection()
        }
        // Passes true only when the owner taps an empty description, whereas details always passes
        // false.
        descContainer.setOnClickListener {
            callback?.run {
                onEditCollection(isOwner && collection.description.isNullOrBlank())
            }
        }
        avatar.setOnClickListener(AvatarClickListener(collection))
        createdAt.setOnClickListener(CreatedAtClickListener(collection))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Label, weight, selected state and top icon change together, so one call fully reflects
     * isLiked.
     */
    fun updateLikeButton(isLiked: Boolean) {
        likeButton.setText(if (isLiked) R.string.unsubscribe else R.string.subscribe)
        likeButton.setTypeface(
            Typeface.SANS_SERIF, if (isLiked) Typeface.BOLD else Typeface.NORMAL
        )
        likeButton.isSelected = isLiked
        likeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            (if (isLiked) R.drawable.ic_collection_liked else R.drawable.ic_collection_like), 0, 0
        )
    }

    /**
     * Loads the owner's avatar at the people_search_result size, circle-cropped, with a
     * placeholder and a default rounded avatar on error; with no owner it shows the reversed logo.
     * It then builds the byline text.
     */
    private fun displayCollectionUser(collection: Collection) {
        val user = collection.user
        if (user != null) {
            ImageLoader.with(this)
                .load(
                    IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                        user.id,
                        resources.getDimensionPixelSize(R.dimen.people_search_result)
                    )
                )
                .circleCrop()
                .placeholder(R.drawable.bg_elevation_avatar)
                .error(
                    BitmapEffects.getDefaultRoundedAvatar(resources)
                )
                .into(avatar)
        } else {
            ImageLoader.with(this)
                .load(R.drawable.ixbetix_logo_reversed)
                .circleCrop()
                .into(avatar)
        }


        // Locale.FRANCE makes month abbreviations French whatever the device language.
        val formatter = SimpleDateFormat("dd MMM yyyy", Locale.FRANCE)

        val builder = StyledTextBuilder()
        // The bold prefix is the owner's name, or the ixbetix string when there is no owner,
        // followed by a dash.
        builder.appendBold(
            String.format(
                "%s - ", user?.name ?: resources.getString(R.string.ixbetix)
            )
        )

        // Dates are stored in seconds and multiplied by 1000 for Date, so 86400 becomes 86400000
        // ms; a zero modificationDate falls back to the creation date.
        if (collection.modificationDate != 0L) {
            builder.append(
                resources.getString(
                    R.string.edited_date,
                    formatter.format(Date(collection.modificationDate * 1000))
                )
            )
        } else {
            builder.append(
                resources.getString(
                    R.string.created_date,
                    formatter.format(Date(collection.creationDate * 1000))
                )
            )
        }
        createdAt.text = builder
    }

    /**
     * Implemented by the host to handle the buttons; openTitle is true only when an owner taps an
     * empty description.
     */
    interface Callback {
        fun onEditCollection(openTitle: Boolean)
        fun onTriggerLikeCollection()
        fun onShareCollection()
        fun onCommentCollection()
    }
}
