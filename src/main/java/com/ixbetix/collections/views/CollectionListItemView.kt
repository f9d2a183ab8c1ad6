/*
 * Rows in a list of collections, each showing a title, the owner's avatar, counters and a cover
 * image with a gradient laid over it. inflateView runs from init to choose the layout and the
 * cover height, and subclasses override it. setCollection fills every view from one collection,
 * picks the cover URL by a fixed order of fallbacks and sets the cover's click to post a
 * CollectionClickEvent on the default EventBus. setParallaxStyle just passes a style to the
 * parallax image.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.toStringWithSuffix
import com.ixbetix.generic.widgets.ScrollParallaxImageView
import org.greenrobot.eventbus.EventBus

open class CollectionListItemView @JvmOverloads constructor(context: Context,
                                                       attr: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : RelativeLayout(context, attr, defStyleAttr) {

    private val cover: ScrollParallaxImageView by bind(R.id.col_cover)
    private val avatar: ImageView by bind(R.id.col_user_avatar)

    private val title: TextView by bind(R.id.col_title)

    private val commentCount: TextView by bind(R.id.col_comment_count)
    private val likeCount: TextView by bind(R.id.col_like_count)
    private val movieCount: TextView by bind(R.id.col_movie_count)
    private val viewCount: TextView by bind(R.id.col_view_count)

    /**
     * Target height for the cover image request, 1.2 times the row's dimension; it must be set by
     * inflateView before setCollection runs.
     */
    internal var coverHeight: Int = 0

    init {
        inflateView(context)
    }

    /**
     * Called from init, so overrides run before the subclass's own properties are set up.
     */
    internal open fun inflateView(context: Context) {
        coverHeight = (resources.getDimensionPixelSize(R.dimen.collectionListCoverHeight) * 1.2).toInt()
        inflate(context, R.layout.view_collection_list_item, this)
    }

    /**
     * A null collection leaves every view as it was, including the previous click listener.
     */
    fun setCollection(collection: Collection?) {

        collection?.let { it ->

            title.text = it.title

            when {
                // A missing or blank user id shows the app logo as the avatar; otherwise the
                // user's image is loaded at size 200, with a rounded default avatar on error.
                collection.user?.id.isNullOrBlank() -> ImageLoader
                        .with(context)
                        .load(R.drawable.ixbetix_logo_reversed)
                        .circleCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatar)

                else -> ImageLoader
                        .with(context)
                        .load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(collection.user.id, 200))
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatar)
            }

            displayCollectionCounts(collection)

            val screenWidth = getScreenWidth(context.applicationContext)
            val screenWidthHalf = screenWidth / 2

            // The cover URL is picked in order: the collection's own cover file, then the first
            // movie's first cover, then that movie's generic image; a collection-type cover is
            // requested at 660, the others at half the screen width.
            val filePath = when {
                !it.cover?.file.isNullOrBlank() -> {
                    if (it.cover.type == "collection") {
                        IxbetixApi.getInstance().imageBuilder.getCollectionCoverUrl(it.cover.file, 660)
                    } else {
                        IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(it.cover.file, screenWidthHalf)
                    }
                }
                it.movies.orEmpty().isNotEmpty() -> {
                    val movie = it.movies[0]
                    if (!movie.covers.orEmpty().isNullOrEmpty()) {
                        IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, screenWidthHalf)
                    } else {
                        IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(screenWidthHalf, movie.id)
                    }
                }
                else -> "no::image"
            }


            // The request is sized to the full screen width by coverHeight, then center-cropped
            // before the gradient is applied, with three shades of one colour at falling opacity
            // passed with positions 0, 0.3 and 1.
            ImageLoader
                    .with(this)
                    .load(filePath)
                    .override(screenWidth, coverHeight)
                    .transform(
                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            ComplexGradientTransformation("collectionListItemVIew($filePath)",
                                    intArrayOf(Color.parseColor("#1e1e25"),
                                            Color.parseColor("#e61e1e25"),
                                            Color.parseColor("#001e1e25")),
                                    floatArrayOf(0f, 0.3f, 1f),
                                    0.5f,
                                    1f,
                                    0f)
                    )
                    .placeholder(R.drawable.default_card_cover)
                    .error(R.drawable.default_card_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cover)

            // Reassigned on every bind, so a recycled row posts the collection it was last given.
            cover.setOnClickListener { EventBus.getDefault().post(CollectionClickEvent(collection)) }

        }

    }

    fun setParallaxStyle(movingStyle: ScrollParallaxImageView.ParallaxStyle) {
        cover.setParallaxStyles(movingStyle)
    }

    /**
     * View, comment and like counts are hidden when zero or below; the movie count is always
     * shown.
     */
    private fun displayCollectionCounts(collection: Collection) {

        viewCount.visibility = if (collection.hits > 0) View.VISIBLE else View.GONE
        viewCount.text = collection.hits.toLong().toStringWithSuffix()

        commentCount.visibility = if (collection.commentCount > 0) View.VISIBLE else View.GONE
        commentCount.text = collection.commentCount.toLong().toStringWithSuffix()

        likeCount.visibility = if (collection.ratingCount > 0) View.VISIBLE else View.GONE
        likeCount.text = collection.ratingCount.toLong().toStringWithSuffix()

        movieCount.text = collection.movieCount.toLong().toStringWithSuffix()
    }

}
