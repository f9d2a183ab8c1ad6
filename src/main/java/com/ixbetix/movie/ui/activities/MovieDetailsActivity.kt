/*
 * Shows the details of one movie passed in through an Intent extra: it fills the text fields,
 * loads a gradient-shaded cover, adds a PersonView row for each director and actor, then reveals
 * the cover with a circular animation once layout has run. As the user scrolls, the position
 * drives the opacity of the toolbar background, the status bar tint and the title, and the cover
 * moves and fades. onCreate must set movie and movieTitle before setMovieDetails runs, because
 * both are lateinit and used there.
 */
package com.ixbetix.movie.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.core.widget.NestedScrollView

import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getScreenWidth
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.person.ui.PersonView
import com.readystatesoftware.systembartint.SystemBarTintManager

class MovieDetailsActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener {
    private val toolbar: Toolbar by bind(R.id.toolbar)

    private val scrollView: NestedScrollView by bind(R.id.movie_details_scrollview)

    private val synopsis: TextView by bind(R.id.movie_details_synopsis)
    private val releaseDate: TextView by bind(R.id.movie_details_release_date)
    private val prodYear: TextView by bind(R.id.movie_details_prod_year)
    private val runtime: TextView by bind(R.id.movie_details_runtime)
    private val genres: TextView by bind(R.id.movie_details_genre)

    private val countries: TextView by bind(R.id.movie_details_country)

    private val castingTitle: TextView by bind(R.id.movie_details_casting_title)
    private val directorTitle: TextView by bind(R.id.movie_details_director_title)

    internal val cover: ImageView by bind(R.id.movie_details_background_image)

    private val castingContainer: LinearLayout by bind(R.id.movie_details_casting_container)
    private val directorContainer: LinearLayout by bind(R.id.movie_details_director_container)

    private lateinit var movie: Movie

    /**
     * mutate() gives this toolbar its own drawable state, so changing its alpha does not affect
     * other views that share the same background resource.
     */
    private val toolbarBackground: Drawable by lazy {
        toolbar.background.mutate()
    }

    private val systemBarTintManager: SystemBarTintManager by lazy {
        SystemBarTintManager(this)
    }

    /**
     * Scroll distance, converted from 200 by px, over which the toolbar and status bar go from
     * clear to fully opaque. A scrollY of half this value gives 0.5.
     */
    private val headerHeight: Float by lazy {
        px(this@MovieDetailsActivity, 200.0).toFloat()
    }
    /**
     * Height of the scroll view's first child. It is read on the first scroll, after layout, and
     * is then cached for the life of the activity.
     */
    private val scrollChildHeight: Int by lazy {
        scrollView[0].height
    }
    private lateinit var movieTitle: String

    /**
     * A single span is reused, and updateAlphaTitle changes its alpha on each call.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan by lazy {
        AlphaForegroundColorSpan(Color.WHITE)
    }

    /**
     * Set by CoverRevealListener so the reveal runs only once, even though layout passes can
     * happen again.
     */
    internal var isRevealed = false

    // Reveals the cover with a circular animation once it has been laid out
    private class CoverRevealListener(private val activity: MovieDetailsActivity) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The first layout pass schedules the reveal 500 ms later and removes this listener, so
         * later passes do nothing.
         */
        override fun onGlobalLayout() {
            activity.run {
                if (!isRevealed) {
                    isRevealed = true

                    cover.postDelayed({
                        val cx = (cover.left + cover.right) / 2
                        val cy = (cover.top + cover.bottom) / 2
                        val finalRadius = cover.width

                        // The activity may close during the delay, and a reveal animator cannot be
                        // started on a detached view.
                        if (cover.isAttachedToWindow) {
                            cover.visibility = View.VISIBLE
                            val anim = ViewAnimationUtils.createCircularReveal(
                                cover, cx, cy, 0f,
                                finalRadius.toFloat()
                            )
                            anim.start()
                        }

                    }, 500)
                    val vto = cover.viewTreeObserver
                    vto.removeOnGlobalLayoutListener(this@CoverRevealListener)
                }
            }
        }

    }

    companion object {
        private const val EXTRA_MOVIE = "movie"

        /**
         * Callers should build the intent here so the extra key matches what onCreate reads back
         * with getParcelableExtra.
         */
        fun createIntent(context: Context, movie: Movie): Intent {
            return Intent(context, MovieDetailsActivity::class.java).putExtra(EXTRA_MOVIE, movie)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.anim_slide_right_in, 0)

        setContentView(R.layout.activity_movie_details)
        // Without the extra, movie stays uninitialized and setMovieDetails would throw, so the
        // activity finishes early.
        if (!intent.hasExtra(EXTRA_MOVIE)) {
            supportFinishAfterTransition()
            return
        }
        movie = intent.getParcelableExtra(EXTRA_MOVIE)!!
        // The stored boolean, false if never set, is passed to getOriginalTitle to choose which
        // title is shown.
        movieTitle = movie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false))

        // The visible title is set later as a faded span by updateAlphaTitle.
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)

        // Set margin top based on the system window insets
        toolbar.applySystemWindowInsetTopToMargins()

        // Tint status bar
        systemBarTintManager.isStatusBarTintEnabled = true
        systemBarTintManager.setStatusBarTintColor(ContextCompat.getColor(applicationContext, R.color.primary_dark_color))
        // Starts fully transparent to match the toolbar at scroll position 0. onScrollChange
        // raises both together.
        systemBarTintManager.setStatusBarAlpha(0f)

        updateActionBarTransparency(0f)

        setMovieDetails()

        scrollView.setOnScrollChangeListener(this)

        (applicationContext as IxbetixApp).trackScreen("/films/${movie.id}/details")
    }

    @SuppressLint("NewApi")
    private fun setMovieDetails() {
        // The title starts invisible at alpha 0. This relies on movieTitle already being set in
        // onCreate.
        updateAlphaTitle(0f)

        // If the movie has a cover, the first cover file is used at half the screen width.
        // Otherwise a generic movie image at full screen width is used.
        val movieCoverUrl = if (!movie.covers.isNullOrEmpty()) {
            ixbetixApi.imageBuilder.getMovieCoverUrl(
                movie.covers[0].file,
                getScreenWidth(this) / 2
            )
        } else {
            ixbetixApi.imageBuilder.getMovieImageUrl(getScreenWidth(this), movie.id)
        }

        // Kept invisible, but still measured, until CoverRevealListener shows it with the circular
        // reveal.
        cover.visibility = View.INVISIBLE

        // Glide's CenterCrop fills the view, and GradientTransformation then shades it.
        // default_cover is shown if loading fails.
        ImageLoader.with(this)
            .load(movieCoverUrl)
            .error(R.drawable.default_cover)
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                GradientTransformation(
                    "MovieDetailsCover",
                    Color.parseColor("#0014141a"),
                    Color.parseColor("#ff14141a"),
                    0.5f, 0.5f, 0.0f, 1.0f
                )
            )
            .into(cover)

        if (movie.synopsis.isNullOrBlank()) {
            synopsis.text = getString(R.string.movie_synopsis_unavailable)
        } else {
            synopsis.text = movie.synopsis
        }

        // A blank date shows the coming-soon text. A negative releasedYear shows the unknown text.
        // Any other value is formatted by convertDate.
        if (movie.releaseDate.isNullOrBlank()) {
            releaseDate.text = getString(R.string.coming_soon_movie)
        } else {
            releaseDate.text = when {
                movie.releasedYear() < 0 -> {
                    getString(R.string.unknown_release)
                }
                else -> {
                    movie.convertDate()
                }
            }
        }

        runtime.text = movie.duration

        prodYear.text = movie.productionYear.toString()

        if (movie.hasGenres()) {
            genres.text = GeneralUtils.joinGenre(movie.genres.iterator(), ", ")
        } else {
            genres.text = getString(R.string.no_genres)
        }

        if (movie.hasCountries()) {
            countries.text = GeneralUtils.joinCountry(movie.countries.iterator(), ", ")
        } else {
            countries.text = getString(R.string.unknown)
        }

        // If a movie has no directors or no actors, that section's title and container are hidden
        // together so no empty header is left.
        if (movie.hasDirectors()) {
            setCastingOrDirectors(movie.directors, directorContainer)
        } else {
            directorTitle.visibility = View.GONE
            directorContainer.visibility = View.GONE
        }

        if (movie.hasActors()) {
            setCastingOrDirectors(movie.actors, castingContainer)
        } else {
            castingTitle.visibility = View.GONE
            castingContainer.visibility = View.GONE
        }

        // Registered after all content is set, so the reveal uses the cover's final laid-out size.
        cover.viewTreeObserver.addOnGlobalLayoutListener(CoverRevealListener(this))
    }

    /**
     * A null or empty list leaves the layout as it is. Otherwise existing children are removed
     * first, so a repeated call does not duplicate rows.
     */
    private fun setCastingOrDirectors(list: List<Celebrity>?, layout: LinearLayout) {
        if (list == null || list.isEmpty()) {
            return
        }
        layout.removeAllViews()
        for (celebrity in list) {
            val person = PersonView(this)
            person.setPersonDarkTheme(celebrity)
            layout.addView(person)
        }
    }

    /**
     * Maps 0..1 onto the drawable's 0..255 alpha. For example, 0.5 gives 127.
     */
    private fun updateActionBarTransparency(scrollPercentage: Float) {
        toolbarBackground.alpha = (scrollPercentage * 255).toInt()
    }

    /**
     * The up button leaves with the same slide-out animation that onBackPressed uses.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onScrollChange(
        scrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The cover fade is measured against five times the scroll progress through the content.
        // With a child height of 2000, scrollY 200 gives 200*5/2000*255 = 127, and scrollY 400
        // reaches 255.
        val alpha = (scrollY * 5f / scrollChildHeight * 255).toInt()
        // The value is clamped to 1, so scrolling past headerHeight keeps the toolbar, status bar
        // and title fully opaque.
        val scrollPercentage = Math.min(Math.abs(scrollY) / headerHeight, 1F)
        updateActionBarTransparency(scrollPercentage)
        systemBarTintManager.setStatusBarAlpha(scrollPercentage)
        updateAlphaTitle(scrollPercentage)
        // At or past 255, the cover stays at its lowest alpha, 0x33, and keeps its last offset. At
        // or below 0, the offset and full opacity are restored. Between these, the cover moves up
        // at one seventh of the scroll speed and fades, never below 0x33. For example, scrollY 210
        // with alpha 127 gives a translationY of -30 and an imageAlpha of 128.
        if (alpha >= 0xFF) {
            cover.imageAlpha = 0x33
        } else if (alpha <= 0x00) {
            cover.translationY = 0f
            cover.imageAlpha = 0xFF
        } else {
            cover.translationY = -scrollY / 7f
            cover.imageAlpha = Math.max(0xFF - alpha, 0x33)
        }
    }

    /**
     * A new SpannableString over the whole title is built and assigned each time, so the toolbar
     * redraws with the span's updated alpha.
     */
    private fun updateAlphaTitle(scrollPercentage: Float) {
        alphaNameSpan.alpha = scrollPercentage
        val string = SpannableString(movieTitle)
        string.setSpan(alphaNameSpan, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = string
    }
}
