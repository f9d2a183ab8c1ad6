/*
 * UserCollectionView shows one collection as a list row. On construction it inflates its row
 * layout, pads itself and puts a small icon at the start of each of the four count labels.
 * setCollection must then be called to fill the row: it sets the title, picks a cover address,
 * loads that image cropped and rounded into the cover view, fills the counts through
 * displayCollectionCounts and makes a click post a CollectionClickEvent on the default EventBus.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.toStringWithSuffix
import org.greenrobot.eventbus.EventBus

class UserCollectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * These views all live in list_item_user_collection, which init inflates into this view before
     * any of them is used.
     */
    private val cover by bind<ImageView>(R.id.user_collection_cover)
    private val title by bind<TextView>(R.id.user_collection_title)
    private val commentCount by bind<TextView>(R.id.col_comment_count)
    private val likeCount by bind<TextView>(R.id.col_like_count)
    private val movieCount by bind<TextView>(R.id.col_movie_count)
    private val viewCount by bind<TextView>(R.id.col_view_count)

    init {
        // Full width and wrapped height, so the row fills the list's width even when it is added
        // without its own layout params.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The layout is attached with this view as its root, and this must come before the icon
        // setup below, which reads TextViews from that layout.
        inflate(context, R.layout.list_item_user_collection, this)
        val padding = resources.getDimensionPixelSize(R.dimen.largeMargin)
        setPaddingRelative(padding, padding, padding, padding)

        setBackgroundResource(R.drawable.selectable_background_bg_white)

        val movieDrawable = context.getCompatDrawable(R.drawable.ic_movie_silvergrey_small)
        val chatDrawable = context.getCompatDrawable(R.drawable.ic_comments_silvergrey_small)
        val heartDrawable = context.getCompatDrawable(R.drawable.ic_heart_silvergrey_small)
        val hitDrawable = context.getCompatDrawable(R.drawable.ic_hit_silvergrey_small)

        // Relative (start) placement puts the icons on the right in right-to-left layouts, and
        // intrinsic bounds draw them at their own size.
        movieCount.setCompoundDrawablesRelativeWithIntrinsicBounds(movieDrawable, null, null, null)
        commentCount.setCompoundDrawablesRelativeWithIntrinsicBounds(chatDrawable, null, null, null)
        likeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(heartDrawable, null, null, null)
        viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(hitDrawable, null, null, null)
    }

    /**
     * Each call overwrites the title, image, counts and click listener, so a reused row keeps
     * nothing from the previous collection.
     */
    fun setCollection(collection: Collection) {
        title.text = collection.title
        val coverSize = px(80.0)
        // The first match wins: a non-blank cover file, then the first movie's first cover file,
        // then an image built from that movie's id, and otherwise a fixed string. For example, a
        // blank cover with movies present uses movies[0].
        val tmdbUrl = when {
            !collection.cover?.file.isNullOrBlank() -> {
                // Only a cover of type "collection" uses the collection cover URL, and any other
                // type is treated as a movie cover. Because the branch condition proved cover.file
                // non-null, cover can be read here without a null check.
                if (collection.cover.type == "collection") {
                    IxbetixApi.getInstance().imageBuilder
                        .getCollectionCoverUrl(collection.cover.file, coverSize)
                } else {
                    IxbetixApi.getInstance().imageBuilder
                        .getMovieCoverUrl(collection.cover.file, coverSize)
                }
            }
            !collection.movies.isNullOrEmpty() -> {
                val movie = collection.movies[0]
                if (!movie.covers.isNullOrEmpty()) {
                    IxbetixApi.getInstance().imageBuilder
                        .getMovieCoverUrl(movie.covers[0].file, coverSize)
                } else {
                    IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(coverSize, movie.id)
                }
            }
            else -> {
                "no::image"
            }
        }
        // CenterCrop runs before RoundedCorners, so the image first fills the square and then its
        // corners are rounded. The placeholder and error drawable are the same, so a failed load
        // looks like a row that is still loading.
        ImageLoader.with(context).load(tmdbUrl)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(px(4.0)))
            .placeholder(R.drawable.default_rounded_poster_dark)
            .error(R.drawable.default_rounded_poster_dark)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(cover)
        displayCollectionCounts(collection)
        // The lambda captures this collection, and the next setCollection call replaces it.
        setOnClickListener {
            EventBus.getDefault().post(CollectionClickEvent(collection))
        }
    }

    //==============================================================================================
    //  Data Displaying
    //==============================================================================================

    private fun displayCollectionCounts(collection: Collection) {
        // Views, comments and ratings are hidden when their count is zero or less. Each count is
        // widened to Long before formatting.
        viewCount.visibility = if (collection.hits > 0) View.VISIBLE else View.GONE
        viewCount.text = collection.hits.toLong().toStringWithSuffix()

        commentCount.visibility = if (collection.commentCount > 0) View.VISIBLE else View.GONE
        commentCount.text = collection.commentCount.toLong().toStringWithSuffix()

        likeCount.visibility = if (collection.ratingCount > 0) View.VISIBLE else View.GONE
        likeCount.text = collection.ratingCount.toLong().toStringWithSuffix()

        // The movie count is never hidden, so an empty collection still shows its value for zero.
        movieCount.text = collection.movieCount.toLong().toStringWithSuffix()
    }

}
