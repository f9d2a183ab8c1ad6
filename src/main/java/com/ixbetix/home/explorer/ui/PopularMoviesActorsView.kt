/*
 * Builds an explore section with a horizontal strip of popular movies, a wrapping grid of popular
 * celebrities, and header links that open fuller lists. The init block sets the header icons and
 * the strip's layout and divider. setMovies then installs the movie adapter and binds the links.
 * setCelebrities rebuilds the celebrity tags and attaches a layout listener that trims them to
 * three wrapped rows once the flexbox has measured them. Celebrity taps go out on the default
 * EventBus as CelebrityClickEvent instead of being handled here.
 */
package com.ixbetix.home.explorer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.generic.adapter.MovieListAdapter
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.inflate
import com.ixbetix.movie.ui.activities.DiscoverActivity
import com.ixbetix.movie.ui.activities.GenericMovieListActivity
import com.ixbetix.movie.ui.activities.MovieActivity
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus

class PopularMoviesActorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val popularMoviesContainer: RecyclerView by ViewUtils2.bind(this, R.id.popular_movies_container)
    private val actorContainer: FlexboxLayout by ViewUtils2.bind(this, R.id.popular_actors_layout)
    private val recommendedMovies: TextView by ViewUtils2.bind(this, R.id.recommended_movies)
    private val popularMovies: TextView by ViewUtils2.bind(this, R.id.popular_movies)
    private val popularCelebrities: TextView by ViewUtils2.bind(this, R.id.popular_celebrities)
    private var trimListener: View.OnLayoutChangeListener? = null

    init {
        inflate(context, R.layout.view_popular_collection_movies, this)

        val icCinemaDrawable = ViewUtils2.getCompatDrawable(context, R.drawable.ic_cinema_silvergrey_24dp)
        val icStarDrawable = ViewUtils2.getCompatDrawable(context, R.drawable.ic_bestratng_silvergrey_24dp)
        val icCelebDrawable = ViewUtils2.getCompatDrawable(context, R.drawable.ic_heart_silvergrey_24dp)
        recommendedMovies.setCompoundDrawablesRelativeWithIntrinsicBounds(icCinemaDrawable, null, null, null)
        popularMovies.setCompoundDrawablesRelativeWithIntrinsicBounds(icStarDrawable, null, null, null)
        popularCelebrities.setCompoundDrawablesRelativeWithIntrinsicBounds(icCelebDrawable, null, null, null)

        popularMoviesContainer.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movie_row_horizontal_divider, context.theme)!!)
            })
        }
    }

    override fun onDetachedFromWindow() {
        popularMoviesContainer.adapter = null
        // Index 0 is the divider added in init, which is the only decoration this view adds to the
        // strip.
        popularMoviesContainer.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    /**
     * Each call swaps in a new adapter over nextWeek and binds both header links again.
     */
    fun setMovies(nextWeek: List<Movie>, period: PeriodOption?) {
        popularMoviesContainer.adapter = MovieListAdapter(nextWeek, -1, MovieActivity.TYPE_MOVIES_POPULAR)
        // The recommended link shows only while the API client holds a signed-in user. It opens
        // discovery across all genres with the id "0".
        recommendedMovies.isVisible = IxbetixApi.getInstance().user != null
        recommendedMovies.setOnClickListener {
            context.startActivity(DiscoverActivity.createIntent(context, context.getString(R.string.filter_all_genres), "0"))
        }
        popularMovies.setOnClickListener {
            // A null period falls back to PeriodOption.week for the full popular list.
            context?.startActivity(GenericMovieListActivity.createIntent(context, 9, context.getString(R.string.popular_movies), period ?: PeriodOption.week))
        }
    }

    fun setCelebrities(celebrities: List<Celebrity>) {
        // Clearing first stops repeated calls from stacking tags. At most the first ten
        // celebrities are shown.
        actorContainer.removeAllViews()
        celebrities.take(10).forEach { celebrity ->
            val celebView = actorContainer.inflate(R.layout.view_popular_actor) as TextView
            actorContainer.addView(celebView.apply {
                text = celebrity.name
                // Celebrities without a profile are still listed but disabled.
                isEnabled = celebrity.hasProfile
                setOnClickListener {
                    EventBus.getDefault().post(CelebrityClickEvent(celebrity))
                }
            })
        }
        // Drop the actors that wrap beyond the third row
        trimListener?.let { actorContainer.removeOnLayoutChangeListener(it) }
        // This runs on every layout of the flexbox. Only the listener from the latest call stays
        // attached, because the earlier one was removed just above.
        actorContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // All-zero bounds mean the flexbox has not been laid out yet, so its flex lines
                // are not ready.
                if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                    val size = actorContainer.flexLines.size
                    // Nothing is trimmed until the tags wrap onto a fourth line.
                    if (size >= 4) {
                        for (i in 0 until size) {
                            if (i >= 3) {
                                val itemCount = actorContainer.flexLines[i].itemCount
                                if (actorContainer.childCount - itemCount >= 0 && itemCount >= 0 && itemCount <= actorContainer.childCount) {
                                    // Lines fill in child order, so removing each extra line's
                                    // item count from the end drops exactly the tags past line
                                    // three. For example, with lines of 3, 3, 2 and 2 among 10
                                    // tags, i = 3 removes the last 2 and leaves 8.
                                    actorContainer.removeViews(actorContainer.childCount - itemCount, itemCount)
                                    // Once something has been removed the listener detaches, so
                                    // the relayout caused by the removal does not trim again.
                                    actorContainer.removeOnLayoutChangeListener(this)
                                }
                            }
                        }
                    }
                }
            }
        }.also { trimListener = it })
        popularCelebrities.setOnClickListener {
            // The header link posts the same event type with a null celebrity, which leaves
            // subscribers to tell it apart from a tag tap.
            EventBus.getDefault().post(CelebrityClickEvent(null))
        }
    }
}
