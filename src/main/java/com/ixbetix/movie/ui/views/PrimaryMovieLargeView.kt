/*
 * Large variant of PrimaryMovieView: it sets coverHeight to the large cover dimension times 1.2,
 * then inflates its own layout.
 */
package com.ixbetix.movie.ui.views

import android.content.Context

import com.ixbetix.R

class PrimaryMovieLargeView(context: Context) : PrimaryMovieView(context) {
    override fun inflateView(context: Context) {
        coverHeight = (resources.getDimensionPixelSize(R.dimen.primaryCoverHeightLarge) * 1.2).toInt()
        inflate(context, R.layout.view_primary_movie_large, this)
    }
}
