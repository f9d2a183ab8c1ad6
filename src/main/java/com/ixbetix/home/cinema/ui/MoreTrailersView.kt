/*
 * Shows the closing page of the home trailer carousel: a screen-wide backdrop from one trailer's
 * movie, faded by a gradient and dimmed, under a button that posts OpenTrailersEvent on the
 * default EventBus. The layout is inflated first in init, before the button is touched, and
 * setTrailer only restyles the cover image.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.events.OpenTrailersEvent
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import org.greenrobot.eventbus.EventBus

class MoreTrailersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val cover: ImageView by bind(R.id.home_trailer_cover)
    private val allTrailersBtn: View by bind(R.id.new_trailers_button)

    init {
        inflate(context, R.layout.view_home_trailer_more, this)

        // The listener is set once at construction, so the button works even when setTrailer is
        // never called or returns early.
        allTrailersBtn.setOnClickListener { EventBus.getDefault().post(OpenTrailersEvent()) }
    }

    fun setTrailer(trailer: Video?) {
        if (trailer == null) return
        // A null trailer, or one without a movie, leaves the cover as inflated and starts no image
        // request.
        val movie = trailer.movie ?: return

        val width = getScreenWidth(context)
        val url: String
        // Prefers the first cover sized to the screen width, and falls back to the image URL built
        // from the movie id.
        if (movie.covers.orEmpty().isNotEmpty()) {
            url = IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(movie.covers[0].file, width)
        } else {
            url = IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(width, movie.id)
        }

        ImageLoader.with(this).load(url).transform(CenterCrop(),
                ComplexGradientTransformation("homeTrailerView()", intArrayOf(
                        Color.parseColor("#14141a"),
                        Color.parseColor("#fc14141a"),
                        Color.parseColor("#ef14141a"),
                        Color.parseColor("#a014141a"),
                        Color.parseColor("#0014141a")
                ), floatArrayOf(0f, 0.15f, 0.30f, 0.65f, 1.0f), 0.5f, 1f, 0f)
        ).placeholder(R.drawable.default_rounded_poster_dark).error(R.drawable.default_rounded_poster_dark).into(cover)
        // The alpha belongs to the ImageView rather than the loaded bitmap, so it also dims the
        // placeholder and the error drawable.
        cover.imageAlpha = 51
    }
}
