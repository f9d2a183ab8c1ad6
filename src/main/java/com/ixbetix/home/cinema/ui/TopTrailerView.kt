/*
 * Shows one featured trailer as a screen header. setTrailer loads a gradient-shaded cover, fills
 * the title and release text, and wires the click targets. Title and details post an
 * OpenMovieEvent, while the play button and the cover post an OpenPlayerEvent, all on the default
 * EventBus. translate, from TranslationListener, shifts the cover for a parallax effect. The init
 * block inflates the child views the bound properties point to, so setTrailer is only called on a
 * constructed view.
 */
package com.ixbetix.home.cinema.ui

import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.events.OpenPlayerEvent
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.views.TranslationListener
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import org.greenrobot.eventbus.EventBus

class TopTrailerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), TranslationListener {

  private val cover: AppCompatImageView by bind(R.id.top_trailer_cover)
  private val movieTitle: TextView by bind(R.id.top_trailer_title)
  private val releaseDate: TextView by bind(R.id.top_trailer_release)
  private val movieDetails: TextView by bind(R.id.top_movie_details)
  private val playBtn: ImageView by bind(R.id.top_trailer_button)

  init {
    ConstraintLayout.inflate(context, R.layout.view_top_trailer, this)
  }

  fun setTrailer(topVideo: Video) {
    val screenWidth = getScreenWidth(context)
    // Uses the first cover file when the movie has any covers. Otherwise it asks for a generic
    // image by movie id. Both URLs are sized to the screen width.
    var movieCoverUrl: String? = if (!topVideo.movie.covers.orEmpty().isEmpty()) {
      IxbetixApi.getInstance().imageBuilder.getMovieCoverUrl(topVideo.movie.covers[0].file, screenWidth)

    } else {
      IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(screenWidth, topVideo.movie.id)
    }
    // CenterCrop runs before the gradient, so the gradient is applied to the cropped image. The
    // five #AARRGGBB colours are one dark tone whose alpha falls from opaque to fully transparent,
    // placed at stops 0.0 through 1.0.
    ImageLoader.with(this).load(movieCoverUrl).transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), ComplexGradientTransformation(
        "topTrailerCover()",
        intArrayOf(Color.parseColor("#14141a"),
            Color.parseColor("#fc14141a"),
            Color.parseColor("#ef14141a"),
            Color.parseColor("#a014141a"),
            Color.parseColor("#0014141a")),
        floatArrayOf(0.0f, 0.15f, 0.3f, 0.65f, 1.0f),
        0.5f,
        0.85f,
        0.2f)).transition(withCrossFade()).into(cover)

    // A null or blank date shows the coming-soon text. A date whose releasedYear() is negative
    // shows the unknown-release text. Any other date is shown through convertDate() inside the
    // in-theater string.
    if (topVideo.movie.releaseDate.isNullOrBlank()) {
      releaseDate.text = context.getString(R.string.coming_soon_movie)
    } else {

      releaseDate.text = if (topVideo.movie.releasedYear() < 0) context.getString(R.string.unknown_release) else context.getString(R.string.in_theater, topVideo.movie.convertDate())
    }

    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // The boolean preference, false when unset, is passed straight to getOriginalTitle to choose
    // which title is shown.
    movieTitle.text = topVideo.movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))


    // Each call replaces the listeners, so they always act on the most recently set video.
    movieTitle.setOnClickListener { onDisplayMovieDetails(topVideo) }
    movieDetails.setOnClickListener { onDisplayMovieDetails(topVideo) }
    playBtn.setOnClickListener { onPlayTrailer(topVideo) }
    cover.setOnClickListener { onPlayTrailer(topVideo) }
  }

  // Parallax: the cover moves at a third of the given offset
  override fun translate(offset: Int) {
    // Integer division truncates before the conversion: an offset of 10 moves the cover 3f, and
    // -10 moves it -3f.
    cover.translationY = (offset / 3).toFloat()
  }

  private fun onDisplayMovieDetails(video: Video) {
    // Nothing is posted when the video has no movie.
    video.movie?.let { EventBus.getDefault().post(OpenMovieEvent(it, MovieActivity.TYPE_MOVIES_SINGLE)) }
  }

  private fun onPlayTrailer(video: Video) {
    video.movie?.let { EventBus.getDefault().post(OpenPlayerEvent(it)) }
  }
}
