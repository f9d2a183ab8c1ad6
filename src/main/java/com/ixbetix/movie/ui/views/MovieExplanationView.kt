/*
 * Shows a movie's explanation text next to an avatar: the given user's picture, or the app logo
 * when there is no user. The text is cut to three lines unless expanded is true. Tapping the
 * collapsed text opens the quote screen with a shared-element transition of the avatar, quote icon
 * and text. Tapping the avatar opens the profile screen.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.activities.CollectionMovieQuoteActivity
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.user.profile.ui.ProfileActivity

class MovieExplanationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleRes) {

    private val avatar: ImageView by bind(R.id.avatar)

    private val quoteIcon: View by bind(R.id.quote_icon)

    private val explanation: TextView by bind(R.id.movie_explanation)

    init {
        inflate(context, R.layout.view_movie_explanation, this)
    }

    fun setMovieExplanation(movie: Movie, user: User?, expanded: Boolean) {
        if (user != null) {
            // The image is requested at the people_search_result size; the placeholder shows while
            // it loads, and a default rounded avatar shows if loading fails.
            ImageLoader.with(this).load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(user.id, resources.getDimensionPixelSize(R.dimen.people_search_result))).circleCrop()
                    .placeholder(R.drawable.bg_elevation_avatar)
                    .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                    .into(avatar)
        } else {
            ImageLoader.with(this).load(R.drawable.ixbetix_logo_reversed).circleCrop().into(avatar)
        }

        // A null or blank explanation leaves the text and its line limit as they were.
        if (!movie.explanation.isNullOrBlank()) {
            explanation.text = movie.explanation
            explanation.maxLines = if (expanded) Integer.MAX_VALUE else 3
        }

        // The listener is attached in both states, but a click only does something when the view
        // is collapsed.
        explanation.setOnClickListener {
            if (expanded.not()) {
                val intent = CollectionMovieQuoteActivity.createIntent(context, user, movie)
                // getActivity()!! throws when the context is not inside an activity. Each pair
                // uses the view's own transition name, so the shared views match views with the
                // same names in the screen being opened.
                val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()!!,
                        Pair<View, String>(avatar, ViewCompat.getTransitionName(avatar)),
                        Pair<View, String>(quoteIcon, ViewCompat.getTransitionName(quoteIcon)),
                        Pair<View, String>(explanation, ViewCompat.getTransitionName(explanation))
                )
                context.startActivity(intent, activityOptionsCompat.toBundle())
            }
        }

        avatar.setOnClickListener {
            // Passes on the same user given to setMovieExplanation, including null.
            context.startActivity(ProfileActivity.createIntent(context, user))
        }
    }
}
