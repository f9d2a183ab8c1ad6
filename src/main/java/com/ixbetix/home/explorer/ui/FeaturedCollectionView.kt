/*
 * Shows one featured collection as a card with its title, counts, a cover image under a gradient
 * overlay, and a button that reports clicks. The constructor inflates the card's layout into this
 * view, and the bound child views are read only after that, inside setCollection. setCollection
 * fills the counts through displayCollectionCounts, works out a cover URL, loads it through
 * ImageLoader and wires the button. Clicks are not handled here: they are posted on the default
 * EventBus as a CollectionClickEvent carrying the collection.
 */
package com.ixbetix.home.explorer.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.events.CollectionClickEvent
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.toStringWithSuffix
import org.greenrobot.eventbus.EventBus

class FeaturedCollectionView : ConstraintLayout {

    private val cover: ImageView by bind(R.id.col_cover)
    private val title: TextView by bind(R.id.col_title)
    private val commentCount: TextView by bind(R.id.col_comment_count)
    private val likeCount: TextView by bind(R.id.col_like_count)
    private val movieCount: TextView by bind(R.id.col_movie_count)
    private val viewCount: TextView by bind(R.id.col_view_count)
    private val button: View by bind(R.id.featured_collection_button)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this view as the root puts the card's children inside it, so the ids
        // bound above resolve against this layout.
        inflate(context, R.layout.view_collection_featured, this)
    }

    fun setCollection(collection: Collection?) {
        // A null collection changes nothing, so the card keeps whatever it showed before and its
        // old click listener stays in place.
        if (collection != null) {
            title.text = collection.title
            displayCollectionCounts(collection)

            // The card width in pixels is used as the requested image size for every URL built
            // below.
            val coverSize = resources.getDimensionPixelSize(R.dimen.collectionCardWidth)
            // Use the collection's own cover, else the first movie's cover or image
            val coverImageUrl: String = if (!collection.cover?.file.isNullOrBlank()) {
                // Only the type "collection" picks the collection cover URL; any other type is
                // treated as a movie cover file.
                if (collection.cover.type == "collection") {
                    IxbetixApi.getInstance().imageBuilder
                        .getCollectionCoverUrl(collection.cover.file, coverSize)
                } else {
                    IxbetixApi.getInstance().imageBuilder
                        .getMovieCoverUrl(collection.cover.file, coverSize)
                }
            } else if (collection.movies.orEmpty().isNotEmpty()) {
                // With no cover of its own, the card borrows from the first movie: its first cover
                // file if it has one, otherwise the movie image looked up by the movie id.
                val firstCollectionMovie = collection.movies[0]
                if (firstCollectionMovie.covers.orEmpty().isNotEmpty()) {
                    IxbetixApi.getInstance().imageBuilder
                        .getMovieCoverUrl(firstCollectionMovie.covers[0].file, coverSize)
                } else {
                    IxbetixApi.getInstance().imageBuilder
                        .getMovieImageUrl(coverSize, firstCollectionMovie.id)
                }
            } else {
                "no::image"
            }

            // CenterCrop runs before the gradient, so the overlay is drawn on the cropped image.
            // The colours share one RGB value while their alpha falls to zero at the last stop, at
            // positions 0, 0.15, 0.30, 0.65 and 1. If loading fails, the default card cover is
            // shown instead.
            ImageLoader.with(this)
                .load(coverImageUrl)
                .transform(
                    CenterCrop(),
                    ComplexGradientTransformation(
                        "featuredCollectionCover()",
                        intArrayOf(
                            Color.parseColor("#14141a"),
                            Color.parseColor("#fc14141a"),
                            Color.parseColor("#ef14141a"),
                            Color.parseColor("#a014141a"),
                            Color.parseColor("#0014141a")
                        ),
                        floatArrayOf(0f, .15f, .30f,  .65f, 1f),
                        0.5f,
                        1f,
                        0f
                    )
                )
                .error(R.drawable.default_card_cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover)

            // The lambda captures this collection, so each call to setCollection replaces the
            // listener with one that posts the newest collection.
            button.setOnClickListener {
                EventBus.getDefault().post(CollectionClickEvent(collection))
            }
        }
    }

    private fun displayCollectionCounts(collection: Collection) {
        // The view, comment and like counts are hidden when they are zero or less, but their text
        // is still set. The movie count below is always shown.
        viewCount.visibility = if (collection.hits > 0) View.VISIBLE else View.GONE
        viewCount.text = collection.hits.toLong().toStringWithSuffix()

        commentCount.visibility = if (collection.commentCount > 0) View.VISIBLE else View.GONE
        commentCount.text = collection.commentCount.toLong().toStringWithSuffix()

        likeCount.visibility = if (collection.ratingCount > 0) View.VISIBLE else View.GONE
        likeCount.text = collection.ratingCount.toLong().toStringWithSuffix()

        movieCount.text = collection.movieCount.toLong().toStringWithSuffix()
    }
}
