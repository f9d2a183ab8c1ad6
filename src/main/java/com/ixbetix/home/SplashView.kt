/*
 * Shows a full-screen splash panel with a movie poster, a quote and a title picked at random. The
 * constructor inflates view_splash into this ConstraintLayout and sets its background, but the
 * panel stays empty until setSplashScreen is called. Each call makes a new random pick, loads the
 * poster through ImageLoader with a crop and a gradient overlay, and sets the two text views.
 */
package com.ixbetix.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.generic.transform.ComplexGradientTransformation
import com.ixbetix.generic.utils.bind
import java.util.Random

class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val splashPoster: ImageView by bind(R.id.splash_poster)
    private val splashMovieTitle: TextView by bind(R.id.splash_movie_title)
    private val splashMovieQuote: TextView by bind(R.id.splash_movie_quote)

    init {
        View.inflate(context, R.layout.view_splash, this)
        // A clickable view consumes touches, so taps do not reach views beneath it while the
        // splash is shown.
        setClickable(true)
        setBackgroundResource(R.color.windowBackgroundDark)
    }

    fun setSplashScreen() {
        var image: Int
        var quoteId: Int
        var titleId: Int
        // nextInt(11) returns 0 to 10. Values 1 to 10 pick posters 2 to 11, and 0 falls to the
        // else branch for poster 1, so each of the eleven sets has a 1 in 11 chance; for example,
        // 4 selects splash_poster_5 with quote and title 5.
        val random: Int = Random().nextInt(11)
        when (random) {
            1 -> {
                image = R.drawable.splash_poster_2
                quoteId = R.string.quote_movie_2
                titleId = R.string.quote_movie_tile_2
            }
            2 -> {
                image = R.drawable.splash_poster_3
                quoteId = R.string.quote_movie_3
                titleId = R.string.quote_movie_tile_3
            }
            3 -> {
                image = R.drawable.splash_poster_4
                quoteId = R.string.quote_movie_4
                titleId = R.string.quote_movie_tile_4
            }
            4 -> {
                image = R.drawable.splash_poster_5
                quoteId = R.string.quote_movie_5
                titleId = R.string.quote_movie_tile_5
            }
            5 -> {
                image = R.drawable.splash_poster_6
                quoteId = R.string.quote_movie_6
                titleId = R.string.quote_movie_tile_6
            }
            6 -> {
                image = R.drawable.splash_poster_7
                quoteId = R.string.quote_movie_7
                titleId = R.string.quote_movie_tile_7
            }
            7 -> {
                image = R.drawable.splash_poster_8
                quoteId = R.string.quote_movie_8
                titleId = R.string.quote_movie_tile_8
            }
            8 -> {
                image = R.drawable.splash_poster_9
                quoteId = R.string.quote_movie_9
                titleId = R.string.quote_movie_tile_9
            }
            9 -> {
                image = R.drawable.splash_poster_10
                quoteId = R.string.quote_movie_10
                titleId = R.string.quote_movie_tile_10
            }
            10 -> {
                image = R.drawable.splash_poster_11
                quoteId = R.string.quote_movie_11
                titleId = R.string.quote_movie_tile_11
            }
            else -> {
                image = R.drawable.splash_poster_1
                quoteId = R.string.quote_movie_1
                titleId = R.string.quote_movie_tile_1
            }
        }

        // The poster is center-cropped first and then passed to the gradient transformation, so
        // the overlay is computed on the cropped bitmap. The four colors pair with the four stops
        // 0, 0.5, 0.75 and 1, and the crossfade animates the new image in over whatever
        // splashPoster showed before.
        ImageLoader.with(this).load(image).transform(CenterCrop(),
                ComplexGradientTransformation(
                        "doubleMapShadow()",
                        intArrayOf(Color.parseColor("#6614141a"), Color.parseColor("#8014141a"), Color.parseColor("#d914141a"), Color.parseColor("#14141a")),
                        floatArrayOf(0f, 0.5f, 0.75f, 1f),
                        0.5f,
                        0f,
                        1f
                )
        ).transition(withCrossFade()).into(splashPoster)

        // The quote and title come from the same branch as the poster, so all three always belong
        // to one set.
        splashMovieQuote.setText(quoteId)
        splashMovieTitle.setText(titleId)
    }
}
