/*
 * A list row that shows one movie in a collection. setMovie fills the poster, the title and an
 * info line. It then shows either the average rating or a watchlist count with an emotion icon,
 * and sets up the delete and edit buttons from the delete, order and isOwner flags. Row and edit
 * clicks go to the listener set with setCallback. setMovie also records whether the movie has an
 * explanation, and animateChange reads that flag before fading the explanation out.
 */
package com.ixbetix.collections.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.ui.views.MovieExplanationView

import java.text.DecimalFormat

class MovieCollectionItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr)
{

  private val poster by bind<ImageView>(R.id.item_movie_poster)
  private val itemTitle by bind<TextView>(R.id.item_title)
  private val movieRatingText by bind<TextView>(R.id.movie_rating_text)
  private val movieRating by bind<RatingBar>(R.id.movie_item_rating)
  private val info by bind<TextView>(R.id.movie_info)
  private val ratingCount by bind<TextView>(R.id.movie_rating_count)
  private val watchlistCount by bind<TextView>(R.id.movie_watchlist_count)
  private val movieExplanationView by bind<MovieExplanationView>(R.id.view_movie_explanation)
  val buttonDeleteMovie by bind<ImageButton>(R.id.button_delete_movie)
  val buttonEditMovie by bind<ImageButton>(R.id.button_edit_movie)
  /**
   * The click lambdas read this only when a click happens, so setCallback may come before or after
   * setMovie. While it is null, clicks do nothing.
   */
  private var callback: OnMovieActionListener? = null
  /**
   * Set by setMovie. Until then it stays false, and animateChange does nothing.
   */
  private var hasExplanation: Boolean = false

  init
  {
    inflate(context, R.layout.view_movie_collection, this)
    setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.largeMargin), 0,
        resources.getDimensionPixelSize(R.dimen.largeMargin))
  }

  fun setMovie(movie: Movie?, user: User?, delete: Boolean, order: Boolean,
               isOwner: Boolean, expandQuote: Boolean)
  {
    // A null movie leaves the row showing whatever it held before.
    movie?.let()
    {
      hasExplanation = !movie.explanation.isNullOrBlank()
      // Any exception is printed and skips every later step, so the row can be left partly
      // updated.
      try
      {
        ImageLoader.with(context)
          .load(IxbetixApi.getInstance().imageBuilder.getMovieImageUrl(px(75.0), movie.id))
          .transform(CenterCrop(), RoundedCorners(px(4.0)))
          .placeholder(R.drawable.default_rounded_poster)
          .error(R.drawable.default_rounded_poster)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(poster)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored boolean, false by default, is passed to getOriginalTitle to pick which title
        // is shown.
        itemTitle.text =
            movie.getOriginalTitle(prefs.getBoolean("pref_key_movie_title", false))

        val styledText = StyledTextBuilder()

        // Main informations

        if (movie.hasGenres() && !order)
        {
          styledText.append(movie.genres[0].name)
        }

        val runtime = movie.duration
        // A runtime of "0h00", in any letter case, counts as unknown and is skipped.
        if (!runtime.isNullOrBlank() && !runtime.equals("0h00",
            true) && !order)
        {
          styledText.append(" (").append(runtime).append(")")
        }
        // The separator is added only when a genre or runtime came before it. This gives "Drama
        // (1h45) - 2019", or just "2019" in order mode, or the unknown-release text when
        // releasedYear() is negative.
        if (styledText.toString().isNotEmpty())
        {
          styledText.append(" - ")
        }

        // Release year
        styledText.append(if (movie.releasedYear() < 0) resources.getString(
          R.string.unknown_release) else movie.releasedYear().toString())

        info.text = styledText

        // With fewer than 5 ratings, or a film that is coming soon, the rating is replaced by the
        // watchlist count. The rating bar and its text become INVISIBLE, so they keep their space,
        // while the rating count is removed from the layout.
        if (movie.comingSoon() || movie.ratingCount < 5)
        {
          movieRating.visibility = View.INVISIBLE
          movieRatingText.visibility = View.INVISIBLE
          ratingCount.visibility = View.GONE

          watchlistCount.visibility = View.VISIBLE

          val emotions = movie.emotions
          // The count and icon appear only for a positive count; otherwise the watchlist text is
          // hidden too.
          if (emotions != null && emotions.maxWatchlistCount > 0)
          {
            watchlistCount.text = movie.emotions.maxWatchlistCount.toString()

            val api = IxbetixApi.getInstance()
            val emotion = api.emotionProvider.getEmotion(movie.emotions.topEmotion)
            if (emotion != null)
            {
              val size = px(30.0)
              // The loaded icon goes to emotionTarget, which sets it as the leading compound
              // drawable of watchlistCount.
              ImageLoader.with(context)
                  .load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(emotion.id, size))
                  .override(px(26.25), px(21.0))
                  .transition(DrawableTransitionOptions.withCrossFade())
                  .into(emotionTarget)
            }
          } else watchlistCount.visibility = View.GONE
        } else
        {
          watchlistCount.visibility = View.GONE

          movieRating.visibility = View.VISIBLE
          movieRating.rating = movie.averageRating
          movieRatingText.visibility = View.VISIBLE
          // The rating is formatted with one decimal, such as 3.46 to "3.5". Any comma from the
          // locale's decimal separator is turned into a dot.
          movieRatingText.text = DecimalFormat("0.0")
              .format(movie.averageRating.toDouble())
              .replace(",", ".")

          // The number of ratings shows only when neither order nor delete mode is on.
          if (!order && !delete)
          {
            ratingCount.visibility = View.VISIBLE
          } else
          {
            ratingCount.visibility = View.GONE
          }
          ratingCount.text = resources.getString(R.string.post_nb_feelings,
              movie.ratingCount)
        }

        isClickable = true
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
        setOnClickListener { callback?.onMovieClicked(movie) }

        buttonEditMovie.setOnClickListener()
        {
          // Clicks are forwarded only for the owner, even when order mode shows the drag icon on
          // this button.
          if (isOwner)
          {
            callback?.onMovieEdit(movie)
          }
        }

        // In delete mode the button is shown opaque at x 0. Otherwise it is hidden, and after
        // layout (via post, once its width is known) it is moved left by its own width and made
        // transparent.
        if (delete)
        {
          buttonDeleteMovie.alpha = 1f
          buttonDeleteMovie.x = 0f
          buttonDeleteMovie.visibility = View.VISIBLE
        } else
        {
          buttonDeleteMovie.visibility = View.GONE
          buttonDeleteMovie.post()
          {
            buttonDeleteMovie.x = -buttonDeleteMovie.width.toFloat()
            buttonDeleteMovie.alpha = 0f
          }
        }

        // Order mode wins over ownership. The same button shows the drag icon instead of the edit
        // icon.
        if (order)
        {
          buttonEditMovie.visibility = View.VISIBLE
          buttonEditMovie.setImageDrawable(
              ResourcesCompat.getDrawable(resources, R.drawable.ic_drag_drop,
                  context.theme))
        } else if (isOwner)
        {
          buttonEditMovie.visibility = View.VISIBLE
          buttonEditMovie.setImageDrawable(
              ResourcesCompat.getDrawable(resources, R.drawable.ic_edit_quote,
                  context.theme))
        } else
        {
          buttonEditMovie.visibility = View.GONE
        }

        movieExplanationView.setMovieExplanation(movie, user, expandQuote)
        // The explanation is hidden when blank and always in order mode.
        movieExplanationView.visibility =
            if (movie.explanation.isNullOrBlank() || order) View.GONE
            else View.VISIBLE
      } catch (ignored: Exception)
      {
        ignored.printStackTrace()
      }
    }
  }

  fun setCallback(callback: OnMovieActionListener)
  {
    this.callback = callback
  }

  interface OnMovieActionListener
  {
    fun onMovieClicked(movie: Movie)
    fun onMovieEdit(movie: Movie)
  }

  /**
   * This is created after the init block. It is used only by setMovie, which runs after
   * construction.
   */
  private val emotionTarget =
      object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?)
        {
          watchlistCount.setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null
              ,
              null)
        }
      }

  /**
   * When animate is true and the last movie set had an explanation, this fades the explanation
   * from full to zero opacity over 250 ms. At the end it removes the view and resets alpha to 1,
   * so a later setMovie shows it fully opaque.
   */
  fun animateChange(animate: Boolean)
  {
    if (animate && hasExplanation)
    {
      val anim = ObjectAnimator.ofFloat(movieExplanationView, View.ALPHA, 1f, 0f)
      anim.duration = 250
      anim.addListener(object: Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator)
        {
          movieExplanationView.visibility = View.GONE
          movieExplanationView.alpha = 1f
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}

      })
      anim.start()
    }
  }
}
