/*
 * Renders one collection card in the feed. bind first looks up the card's child views into the
 * lateinit fields, then fills the title, owner avatar, count badges and cover image, and finally
 * wires the card button to post a CollectionClickEvent on the default EventBus. The fields are
 * reassigned on every bind, so they always refer to the view bound most recently, and
 * displayCollectionCounts relies on bindViews having run first.
 */
package com.ixbetix.home.feed2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.toStringWithSuffix
import org.greenrobot.eventbus.EventBus

class CollectionItem(private val collection: Collection): ViewBinder() {

    private lateinit var cover: ImageView
    private lateinit var avatar: ImageView
    private lateinit var title: TextView
    private lateinit var commentCount: TextView
    private lateinit var likeCount: TextView
    private lateinit var movieCount: TextView
    private lateinit var viewCount: TextView
    private lateinit var button: View

    companion object {
        /**
         * View-type code returned by getType; it differs from the codes of CommentItem and
         * FeedActorItem.
         */
        const val TYPE: Int = 5006

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.view_collection_feed_item)
        }
    }

    override fun bind(view: View, position: Int) {
        // Must run first, because every later step reads the lateinit fields and would throw if
        // they were not yet assigned.
        bindViews(view)

        // Update Text
        title.text = collection.title

        // The safe call makes a missing user count as blank, so the !! below runs only when user
        // and id exist. The image is requested at size 200 and circle-cropped, with the rounded
        // default avatar on error.
        if (!collection.user?.id.isNullOrBlank()) {
            ImageLoader.with(view)
                .load(
                    IxbetixApi.getInstance().imageBuilder.getUserImageUrl(
                        collection.user!!.id,
                        200
                    )
                )
                .circleCrop()
                .error(
                    BitmapEffects.getDefaultRoundedAvatar(view.resources)
                )
                .into(avatar)
        } else {
            ImageLoader.with(view)
                .load(R.drawable.ixbetix_logo_reversed)
                .circleCrop()
                .into(avatar)
        }

        displayCollectionCounts()

        // Update Image
        val imageResize =
                view.resources.getDimensionPixelSize(R.dimen.collectionCardWidth)
        val coverUrl: String
        // Cover sources are tried in this order. First is an explicit cover file: type
        // "collection" uses the collection cover URL and any other type uses the movie cover URL.
        // Next is the first movie's first cover, or that movie's image by id when it has no
        // covers. Last is a fixed string. Each request uses the card width in pixels.
        when {
            !collection.cover?.file.isNullOrBlank() -> {
                coverUrl = if (collection.cover!!.type == "collection")
                    IxbetixApi.getInstance().imageBuilder.getCollectionCoverUrl(
                            collection.cover!!.file,
                            imageResize
                    ) else
                    IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(
                            collection.cover!!.file,
                            imageResize
                    )
            }
            !collection.movies.isNullOrEmpty() -> {
                val firstCol = collection.movies!![0]
                coverUrl = if (!firstCol.covers.isNullOrEmpty()) IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(
                        firstCol.covers!![0].file,
                        imageResize
                ) else
                    IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(
                            imageResize, firstCol.id
                    )
            }
            else -> {
                // With no source, this fixed string is loaded, and the dark default cover set
                // below fills in as placeholder and error drawable.
                coverUrl = "no::image"
            }
        }
        ImageLoader.with(view)
                .load(coverUrl)
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .centerCrop()
                .transition(withCrossFade())
                .into(cover)

        // Each bind replaces the listener, so a recycled view posts the collection of the item
        // bound last.
        button.setOnClickListener { v ->
            EventBus.getDefault().post(CollectionClickEvent(collection))
        }
    }

    /**
     * The view, comment and like badges are hidden when their count is zero or less, though their
     * text is still set. The movie count's visibility is not touched here.
     */
    private fun displayCollectionCounts() {
        viewCount.visibility = if (collection.hits > 0) View.VISIBLE else View.GONE
        viewCount.text = collection.hits.toLong().toStringWithSuffix()
        commentCount.visibility = if (collection.commentCount > 0) View.VISIBLE else View.GONE
        commentCount.text = collection.commentCount.toLong().toStringWithSuffix()
        likeCount.visibility = if (collection.ratingCount > 0) View.VISIBLE else View.GONE
        likeCount.text = collection.ratingCount.toLong().toStringWithSuffix()
        movieCount.text = collection.movieCount.toLong().toStringWithSuffix()
    }

    override fun getType(): Int {
        return TYPE
    }

    /**
     * The layout from getView must contain all eight ids, since every lookup feeds a lateinit
     * field.
     */
    private fun bindViews(view: View) {
        cover = view.findViewById(R.id.col_cover)
        avatar = view.findViewById(R.id.col_user_avatar)
        title = view.findViewById(R.id.col_title)
        commentCount = view.findViewById(R.id.col_comment_count)
        likeCount = view.findViewById(R.id.col_like_count)
        movieCount = view.findViewById(R.id.col_movie_count)
        viewCount = view.findViewById(R.id.col_view_count)
        button = view.findViewById(R.id.col_button)
    }
}
