/*
 * Renders a celebrity profile as three metric cells: follower count, filmography count and comment
 * count, each a styled number above a pluralized label. The filmography and comment cells open
 * other screens when tapped, while the follower cell has no click action. The movie list handed in
 * through setActorMovies is read only when the filmography cell is tapped, so it must be set
 * before that tap rather than before setMetrics.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.comment.ui.CommentsActivity
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind

class ActorMetricsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Starts as an empty list, so a tap before setActorMovies still builds an intent.
     */
    private var actorMovies: MovieList = MovieList()
    private val metricsOne: TextView by bind(R.id.metrics_one)
    private val metricsTwo: TextView by bind(R.id.metrics_two)
    private val metricsThree: TextView by bind(R.id.metrics_three)

    init {
        inflate(context, R.layout.view_profile_metrics, this)
    }

    fun setActorMovies(movieList: MovieList) {
        actorMovies = movieList
    }

    /**
     * A null celebrity does nothing, leaving any earlier text and click listeners in place.
     */
    fun setMetrics(actor: Celebrity?) {
        actor?.let {
            // One builder is reused for all three cells, and clear() between cells starts each
            // cell from empty content.
            val text = StyledTextBuilder()
            text.clear()
            text.appendStyle(actor.subscribers.toString(), context, R.style.Profil_MetricsTop)
            text.appendLine()
            text.appendStyle(context.getString(R.string.profil_title_follower_count), context, R.style.Profil_MetricsBottom)
            metricsOne.text = text
            text.clear()

            // Acting and directing credits are summed: 12 and 3 show 15. A missing movies object
            // counts as 0, which also picks the zero plural for the label.
            val filmographyCount = actor.movies?.let { it.actor + it.director } ?: 0

            text.appendStyle(filmographyCount.toString(), context, R.style.Profil_MetricsTop)
            text.appendLine()
            text.appendStyle(resources.getQuantityString(R.plurals.profile_movies_count, filmographyCount), context, R.style.Profil_MetricsBottom)
            metricsTwo.text = text
            text.clear()
            text.appendStyle(actor.commentCount.toString(), context, R.style.Profil_MetricsTop)
            text.appendLine()
            text.appendStyle(resources.getQuantityString(R.plurals.celebrity_comments, actor.commentCount), context, R.style.Profil_MetricsBottom)
            metricsThree.text = text

            metricsTwo.setOnClickListener { openMetricTwo(actor) }
            metricsThree.setOnClickListener { openMetricThree(actor) }
        }
    }

    // Opens the filmography on the director tab when the celebrity directed at least as many movies as they acted in
    private fun openMetricTwo(celebrity: Celebrity) {
        // With no movies data the actor tab is chosen. A tie goes to director, so 0 acting and 0
        // directing credits open the director tab.
        val openActorActivity = celebrity.movies?.let {
            FilmographyActivity.createIntent(context, celebrity, actorMovies, if (it.actor <= it.director) "director" else "actor")
        } ?: FilmographyActivity.createIntent(context, celebrity, actorMovies, "actor")
        context.startActivity(openActorActivity)
    }


    private fun openMetricThree(celebrity: Celebrity) {
        context.startActivity(CommentsActivity.createIntent(context, celebrity))
    }
}
