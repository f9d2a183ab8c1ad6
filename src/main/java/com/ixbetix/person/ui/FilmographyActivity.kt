/*
 * Lists the films of one person, filtered by the role chosen in a spinner (actor or director).
 * createIntent packs the movie list, the person and a starting role as extras, and onCreate reads
 * them back, wires FilmographyAdapter with this activity as its click callback and sets up the
 * spinner. onCreate never calls displayMovies directly; the list is filled only when the spinner
 * reports a selection, which updates role, tracks a screen path and rebuilds the adapter contents.
 * A movie click opens MovieActivity over the full, unfiltered list. onDestroy detaches the
 * callback, the adapter and the scroll listeners.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.DividerItemDecoration
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.activities.MovieActivity

class FilmographyActivity : GenericActionBarActivity(), MovieClickListener {
    private lateinit var movieList: MovieList
    private lateinit var celebrity: Celebrity
    /**
     * Starts as actor, is replaced from the intent and then by each spinner choice, and is the
     * text displayMovies looks for in castAs.
     */
    private var role: String = ROLE_ACTOR

    private val listLoading: ProgressBar by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)
    private val section: TextView by bind(R.id.section)
    private val recyclerView: RecyclerView by bind(R.id.filmography_list)
    private val adapter: FilmographyAdapter by lazy { FilmographyAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_filmography)
        supportActionBar?.run {
            setIcon(ColorDrawable(Color.TRANSPARENT))
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayUseLogoEnabled(false)
            elevation = 0f
        }
        // Both extras are expected to be present, as createIntent always puts them.
        movieList = intent.getParcelableExtra(KEY_LIST)
        celebrity = intent.getParcelableExtra(KEY_PERSON)
        // Falls back to actor when there are no extras or no role extra.
        role = intent.extras?.getString(KEY_ROLE, ROLE_ACTOR) ?: ROLE_ACTOR
        title = celebrity.name

        adapter.callback = this
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@FilmographyActivity)
            adapter = this@FilmographyActivity.adapter
            setHasFixedSize(false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The section header scrolls away together with the list
                    section.translationY = (-recyclerView.computeVerticalScrollOffset()).toFloat()
                }
            })
        }

        recyclerView.addItemDecoration(
                DividerItemDecoration(this, 1).apply {
                    // Only the left side is inset; top, right and bottom margins are zero.
                    setMargins(this@FilmographyActivity.px(112.0), 0, 0, 0)
                    setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!)
                }
        )

        val spinner = findViewById<Spinner>(R.id.spinner)
        // Entry 0 is the actor label and entry 1 the director label, each in its gendered form;
        // any sex other than male gets the female strings. These indices must stay in step with
        // setSelection and onItemSelected below.
        val spinnerAdapter = ArrayAdapter(
                this,
                R.layout.movie_list_spinner_item,
                arrayOf(
                        getString(if (Celebrity.Gender.male == celebrity.sex) R.string.actor_male else R.string.actor_female),
                        getString(if (Celebrity.Gender.male == celebrity.sex) R.string.director_male else R.string.director_female)
                )
        )

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.run {
            adapter = spinnerAdapter
            // Matches case-insensitively, so "Actor" selects entry 0; any other value, including
            // an unknown role, selects the director entry.
            setSelection(if (role.equals(ROLE_ACTOR, ignoreCase = true)) 0 else 1)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Position 0 maps to actor and every other position to director; for example,
                    // choosing entry 1 for a person with id 42 tracks
                    // "/personnes/42/films/director".
                    role = if (position == 0) ROLE_ACTOR else ROLE_DIRECTOR
                    (application as IxbetixApp).trackScreen("/personnes/${celebrity.id}/films/$role")
                    displayMovies()
                }
                override fun onNothingSelected(adapterView: AdapterView<*>) {}
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes with the same slide-out animation as back.
        if (item.itemId == android.R.id.home) return consume { supportFinishAfterTransition(); overridePendingTransition(0, R.anim.anim_slide_right_out) }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit slide mirrors the slide-in set in onCreate.
        overridePendingTransition(0, R.anim.anim_slide_right_out);
    }

    override fun onDestroy() {
        // Breaks the links from the adapter back to this activity, and the scroll listener that
        // captures section, before the activity goes away.
        adapter.callback = null
        recyclerView.run {
            setAdapter(null)
            clearOnScrollListeners()
        }
        super.onDestroy()
    }

    private fun displayMovies() {
        // Must start before any view changes so the transition can capture the old state and
        // animate to the new one over 500 ms.
        TransitionManager.beginDelayedTransition(recyclerView, AutoTransition().apply { setDuration(500L) })
        // Cleared first so that switching roles never mixes rows from both roles.
        adapter.clearMovies()
        val movies = movieList.movies
        // When movies is null or empty, nothing below runs: the section, empty text and list keep
        // their previous state, and only the loader is hidden.
        if (!movies.isNullOrEmpty()) {
            // The header number comes from countAsRole, separately from the filter below, so it is
            // not derived from the rows actually shown.
            val count = MovieList.countAsRole(movieList, role)
            section.text = resources.getQuantityString(R.plurals.movie_count, count, count)
            // A movie is kept when its castAs contains the role; a null castAs counts as no match.
            movies.filter { it.castAs?.contains(role) ?: false }.forEach { adapter.addMovie(it) }
            // A full refresh is needed because addMovie and clearMovies send no notifications.
            adapter.notifyDataSetChanged()
            emptyText.apply {
                setText(R.string.list_empty_movie)
                // The empty text shows only when count is zero, while the section and list below
                // show only when it is positive.
                visibility = if (count == 0) View.VISIBLE else View.GONE
            }
            section.visibility = if (count > 0) View.VISIBLE else View.GONE
            recyclerView.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        // Runs on every call, so the loader disappears even when there is nothing to list.
        listLoading.visibility = View.GONE
    }

    override fun onMovieClicked(movie: Movie) {
        // The index is looked up in the unfiltered movieList, so MovieActivity receives the
        // position within the whole filmography, not within the filtered rows; a movie that is not
        // found gives -1.
        if (!movieList.movies.isNullOrEmpty()) {
            startActivity(
                    MovieActivity.createMovieListIntent(this, movieList, movieList.movies.indexOf(movie), 0, 11, null, null, null, null, null)
            )
        }
    }

    companion object {
        private const val KEY_LIST = "list"
        private const val KEY_PERSON = "person"
        private const val KEY_ROLE = "role"
        private const val ROLE_ACTOR = "actor"
        private const val ROLE_DIRECTOR = "director"


        /**
         * Builds the intent onCreate expects; role is stored as given and matched
         * case-insensitively when the spinner is set up.
         */
        @JvmStatic
        fun createIntent(context: Context, celebrity: Celebrity, movieList: MovieList, role: String): Intent {
            return Intent(context, FilmographyActivity::class.java)
                    .putExtra(KEY_LIST, movieList.copy())
                    .putExtra(KEY_PERSON, celebrity)
                    .putExtra(KEY_ROLE, role)
        }
    }
}
