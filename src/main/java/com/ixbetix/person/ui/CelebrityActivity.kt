/*
 * Shows one celebrity's detail screen: a photo header that fades as the page scrolls, a biography,
 * acting and directing filmographies, related people and the first few comments. onCreate fills
 * the views from the Celebrity in the launch intent, then asks the presenter for the full record,
 * the movie list and the comments. The presenter answers through the CelebrityDetailView
 * callbacks, which replace `celebrity`, rebuild the sections and show or hide them. Comment
 * actions (like, edit, delete, reply, share) come in through CommentItemView.CommentItemListener
 * and go to the presenter, whose success and failure callbacks update the matching views or offer
 * a retry. EventBus events are received only between onStart and onStop, and celebrity clicks only
 * while the activity is resumed.
 */
package com.ixbetix.person.ui

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentObject
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.ui.CommentEditorActivity
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.comment.ui.CommentsActivity
import com.ixbetix.comment.ui.SingleCommentActivity
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.events.CommentChangedEvent
import com.ixbetix.generic.transform.PaletteGradientTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getActionBarHeight
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.generic.utils.ViewUtils.showSnackBarOrToast
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.person.celebrity.CelebrityDetailPresenter
import com.ixbetix.person.celebrity.CelebrityDetailView
import com.ixbetix.user.profile.ui.CelebrityListAdapter
import com.ixbetix.user.profile.ui.ProfileActivity
import com.google.android.gms.appindexing.Action
import com.google.android.gms.appindexing.Thing
import com.readystatesoftware.systembartint.SystemBarTintManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view, the comment item listener, the scroll and swipe-back listener and
 * the filmography fragments' callback, so every reaction on this screen is routed through this one
 * activity.
 */
class CelebrityActivity : GenericActionBarActivity(), NestedScrollView.OnScrollChangeListener,
        CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener,
        CelebrityDetailView, PersonFilmographyFragment.FilmographyCallback {

    /**
     * Comment being edited, set in edit() before the editor opens and read when the result
     * returns; it stays set after the edit finishes.
     */
    private var commentEdit: Comment? = null
    /**
     * Text view showing `commentEdit`, updated in place once an edit succeeds and used to anchor
     * the retry snackbar when it fails.
     */
    private var commentEditView: TextView? = null
    /**
     * True only between onResume and onPause, so celebrity-click events that arrive while the
     * screen is in the background start nothing.
     */
    private var isRunning = false

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val scrollView: NestedScrollView by bind(R.id.scrollview_celebrity)
    private val metrics: ActorMetricsView by bind(R.id.celebrity_metrics)
    private val description: TextView by bind(R.id.description)
    private val readMore: TextView by bind(R.id.bio_read_more)
    private val sectionActor: TextView by bind(R.id.text_filmography)
    private val sectionDirector: TextView by bind(R.id.text_director)
    private val sectionRelated: TextView by bind(R.id.text_relaled_actors)
    private val celebrityHeaderView: CelebrityHeaderView by bind(R.id.celebrity_profile_info)
    private val relatedActorsContainer: RecyclerView by bind(R.id.celebrity_related_persons)
    private val commentContainer: LinearLayout by bind(R.id.celebrity_comment_container)
    private val firstPhoto: ImageView by bind(R.id.celebrity_first_photo)
    private val dataContainer: LinearLayout by bind(R.id.celebrity_data_container)
    private val shadow: View by bind(R.id.celebrity_shadow)
    private val buttonMoreComments: TextView by bind(R.id.celebrity_more_comments)
    private val swipeBackLayout: SwipeBackLayout by bind(R.id.celebrity_swipe_back)

    private val filmographyContainer: FrameLayout by bind(R.id.filmography)
    private val filmographySection: View by bind(R.id.section_filmography)
    private val directedMoviesContainer: FrameLayout by bind(R.id.directed_movies)
    private val directedMoviesSection: View by bind(R.id.section_directed_movies)

    /**
     * Starts as an empty Celebrity, is replaced by the intent extra in onCreate, by the saved copy
     * on restore and by the presenter's full record in onCelebrityLoaded.
     */
    private var celebrity = Celebrity()

    /**
     * Created on first use, which happens in onCreate where it is attached before any load
     * request.
     */
    private val presenter by lazy { CelebrityDetailPresenter(ixbetixApi) }

    /**
     * Mutated once so that alpha changes made while scrolling affect only this toolbar's
     * background and not other users of the same drawable.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.getBackground().mutate() }

    /**
     * A single span instance, reused for every title rebuild, so changing its alpha in
     * updateAlphaTitle changes how visible the name is.
     */
    private val alphaNameSpan: AlphaForegroundColorSpan by lazy {
        AlphaForegroundColorSpan(Color.WHITE)
    }

    /**
     * Tints the status bar with the primary dark color; its alpha follows the scroll so the bar
     * fades in together with the toolbar.
     */
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this) }

    /**
     * Subtracted from the data container's top in onScrollChange, so the fade completes when the
     * content reaches the bottom of the toolbar rather than the top of the screen.
     */
    private val actionBarHeight: Int by lazy { getActionBarHeight(this) }

    /**
     * Constructed with false; the same adapter is cleared and refilled each time populateData
     * runs.
     */
    private val celebrityRowAdapter: CelebrityListAdapter by lazy { CelebrityListAdapter(false) }

    // ========== Lifecycle ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an enter animation is given here; the matching slide-down exit is applied on close
        // and back.
        overridePendingTransition(R.anim.anim_slide_down_in, 0)
        setContentView(R.layout.activity_celebrity)

        val extras = intent.extras
        // Closes the screen when extras exist but hold no celebrity, because every later step
        // relies on its id.
        if (extras != null && !extras.containsKey(EXTRA_CELEBRITY)) {
            supportFinishAfterTransition()
            return
        }

        // Replaces the placeholder Celebrity; this object may be partial until onCelebrityLoaded
        // supplies the full record.
        celebrity = intent.getParcelableExtra(EXTRA_CELEBRITY)

        // create toolbar with menu
        toolbar.title = ""
        // The title starts empty because updateAlphaTitle sets the name as a styled title that
        // starts invisible.
        toolbar.setNavigationIcon(R.drawable.abc_ic_close)
        setSupportActionBar(toolbar)
        // Shifts the toolbar down by the top system inset so it sits below the status bar.
        toolbar.applySystemWindowInsetTopToMargins()

        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme));
        // Status bar tint starts fully transparent so the header photo shows through until the
        // page scrolls.
        systemBarTintManager.setStatusBarAlpha(0f);

        // Toolbar background also starts fully transparent, which matches scroll position zero.
        updateActionBarTransparency(0f)

        // Dragging the scroll view down from the top edge lets the user dismiss the screen;
        // onViewPositionChanged reacts while that drag is in progress.
        swipeBackLayout.setScrollChild(scrollView)
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP)
        swipeBackLayout.setOnSwipeBackListener(this)

        // recycler view with related celebrities
        val context: Context = this
        // Horizontal dividers match the horizontal layout manager used below for the related
        // people row.
        val decoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.list_celebrity_horizontal_divider, theme)!!
        decoration.setDrawable(drawable)

        relatedActorsContainer.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        relatedActorsContainer.setHasFixedSize(false)
        relatedActorsContainer.addItemDecoration(decoration)
        relatedActorsContainer.setAdapter(celebrityRowAdapter)

        // Animates size changes of the data container's children, such as sections appearing after
        // the loads finish.
        dataContainer.layoutTransition = LayoutTransition()
        dataContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Draws whatever the intent's Celebrity already holds, so the header and name appear
        // before the network answers.
        populateData()

        // The presenter must be attached before the loads below so that their callbacks reach this
        // activity.
        presenter.attach(this)
        // The three requests are independent; their callbacks can arrive in any order and each one
        // updates only its own sections.
        presenter.loadCelebrity(celebrity.id)
        presenter.loadCelebrityMovies(celebrity.id)
        presenter.loadCelebrityComments(celebrity.id)

        // register scroll listener
        scrollView.setOnScrollChangeListener(this)
        (application as IxbetixApp).trackScreen("/personnes/${celebrity.id}")
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so comment changes made in other
        // screens still trigger a reload while this one is visible.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Cleared again in onPause, before super, which limits onOpenCelebrity to the foreground.
        isRunning = true
    }


    override fun onPause() {
        isRunning = false
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Detaching first stops presenter callbacks from reaching views that are being destroyed.
        presenter.detach()
        // Clearing the adapter releases the list's hold on it before the activity goes away.
        relatedActorsContainer.setAdapter(null)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        // Returns whatever the superclass returns, which decides whether the share menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close icon behaves like back, but runs the slide-down exit animation.
            android.R.id.home -> return consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_down_out)
            }
            // This branch's result is discarded, so control continues to the superclass call after
            // the share.
            R.id.menu_share -> consume {
                (applicationContext as IxbetixApp).trackEvent(
                        getString(R.string.event_cat_persons), getString(R.string.event_action_persons_shared), celebrity.id.toString())
                ShareUtils.share(this, celebrity)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Must run after super.onBackPressed so the exit animation replaces the default one.
        overridePendingTransition(0, R.anim.anim_slide_down_out)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current, possibly fully loaded, celebrity so a recreated activity does not
        // fall back to the intent copy.
        outState.putParcelable("saved_person", celebrity)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so it overwrites the intent copy; the views keep what onCreate drew
        // until populateData runs again.
        celebrity = savedInstanceState.getParcelable("saved_person")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // COMMENT_WRITTEN is the request code used in edit(). A missing comment extra becomes an empty string.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK) {
            val editedComment = data?.extras?.getString("comment", "") ?: ""
            triggerActorEdit(editedComment)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getAppIndexingAction(): Action? {
        // Id 0 means no real celebrity is known, so no indexing action is built.
        if (celebrity.id == 0) {
            return null
        }

        // Describes the person with name, biography and a web address built from the id; the
        // result is wrapped in a completed view action.
        val thing = Thing.Builder()
                .setName(celebrity.name)
                .setDescription(celebrity.biography)
                .setUrl(Uri.parse("http://www.films.example/personnes/" + celebrity.id))
                .build()

        return Action.Builder("http://schema.org/ViewAction")
                .setObject(thing)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build()
    }


    /**
     * General API errors get no handling on this screen; each load has its own failure callback.
     */
    override fun onAPIError(error: String) {
    }

    // ========== GUI ==========

    private fun updateActionBarTransparency(scrollProportion: Float) {
        // Maps a 0..1 proportion to an alpha of 0..255, for example 0.5 gives 127.
        toolbarBackground.mutate().setAlpha((scrollProportion * 255).toInt())
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Distance to scroll for a full fade is the data container's top minus the action bar
        // height; with top 800 and bar 56 that is 744.
        val scrollRatio = scrollY.toFloat() / (dataContainer.top - actionBarHeight)
        // Uses half the container's top, so the header fades about twice as fast; with the same
        // numbers the divisor is 400 - 56 = 344.
        val scrollRatioDelay = scrollY.toFloat() / (dataContainer.top / 2 - actionBarHeight)
        val scrollRatioInt = (scrollRatio * 255).toInt()
        // Clamped to 1, so the toolbar, status bar and title stay fully opaque once the content
        // passes the toolbar.
        val scrollProportion = Math.min(Math.abs(scrollY).toFloat() / (dataContainer.top - actionBarHeight), 1.0f)

        updateActionBarTransparency(scrollProportion)
        systemBarTintManager.setStatusBarAlpha(scrollProportion)
        updateAlphaTitle(scrollProportion)

        // Past the threshold the header is hidden and the photo only keeps its half-speed
        // parallax, with image alpha set to 1 rather than 0.
        if (scrollRatioInt >= 255) {
            celebrityHeaderView.setAlpha(0f)
            celebrityHeaderView.setTranslationY(0f)
            firstPhoto.setTranslationY(scrollY.toFloat() / 2)
            firstPhoto.setImageAlpha(1)
        } else if (scrollRatioInt <= 0) {
            celebrityHeaderView.setAlpha(1f)
            celebrityHeaderView.setTranslationY(0f)
            firstPhoto.setTranslationY(0f)
            firstPhoto.setImageAlpha(255)
        } else { // scrollRatioInt <= 255
            // Example with top 800, bar 56 and scrollY 172: header alpha 1 - 172/344 = 0.5, photo
            // moved by 86 with image alpha 255 - 58 = 197.
            celebrityHeaderView.setAlpha(1 - scrollRatioDelay)
            // Translating the header by the full scroll distance keeps it pinned on screen while
            // it fades.
            celebrityHeaderView.setTranslationY(scrollY.toFloat())

            firstPhoto.setTranslationY(scrollY.toFloat() / 2)
            firstPhoto.setImageAlpha(255 - scrollRatioInt)
        }
    }

    override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
        // The shadow shows only while a swipe-back drag is part way, strictly between 0 and 1.
        shadow.setVisibility(if (fractionScreen > 0 && fractionScreen < 1) View.VISIBLE else View.GONE)
        // Fades from fully opaque at the start of the drag to transparent at the full screen
        // fraction.
        shadow.setAlpha(1 - fractionScreen)
    }

    private fun populateData() {
        try {
            // Rebuilds the toolbar title from the current celebrity's name, hidden until the user
            // scrolls.
            updateAlphaTitle(0f)

            // Falls back to a fixed string when there is no biography; otherwise the biography is
            // rendered as HTML.
            description.text = if (celebrity.biography.isNullOrBlank()) {
                getString(R.string.no_biography)
            } else {
                HtmlCompat.fromHtml(celebrity.biography, 0, null, null)
            }

            val textBuilder = StyledTextBuilder()
            // Plain highlighted titles chosen by gender, used as they stand when the celebrity has
            // no movie counts.
            sectionActor.text = textBuilder.appendColor(getString(if (celebrity.sex == Celebrity.Gender.female) R.string.actor_female else R.string.actor_male), Color.parseColor("#F5BE21"))
            // The builder is reused, so it is cleared first to keep the actor title out of the
            // director title.
            textBuilder.clear()
            sectionDirector.text = textBuilder.appendColor(getString(if (celebrity.sex == Celebrity.Gender.female) R.string.director_female else R.string.director_male), Color.parseColor("#F5BE21"))

            val movieList = celebrity.movies

            // With counts available, the headers are rebuilt with a count suffix, replacing the
            // plain titles set above.
            if (movieList != null) {
                // section headers with movie counts, only the role title highlighted
                val sectionActor = getString(if (celebrity.sex == Celebrity.Gender.female)
                    R.string.actor_female else R.string.actor_male).toUpperCase()
                // The plural form depends on the count; for example actor = 12 picks the form for
                // 12 and formats 12 into it, after " / ".
                val sectionActorCount = " / " + resources.getQuantityString(R.plurals.movie_count, movieList.actor, movieList.actor)
                val sectionActorSpans = SpannableString(sectionActor + sectionActorCount)
                sectionActorSpans.setSpan(ForegroundColorSpan(Color.parseColor("#b7b7b7")), 0, sectionActorSpans.length, 0)
                // Added after the grey span that covers the whole text, and only over the title
                // characters, so the title keeps the highlight color and the count stays grey.
                sectionActorSpans.setSpan(ForegroundColorSpan(Color.parseColor("#F5BE21")), 0, sectionActor.length, 0)
                this.sectionActor.text = sectionActorSpans

                val sectionDirector = getString(if (celebrity.sex == Celebrity.Gender.female)
                    R.string.director_female else R.string.director_male).toUpperCase()
                val sectionDirectorCount = " / " + resources.getQuantityString(R.plurals.movie_count, movieList.director, movieList.director)

                val sectionDirectorSpans = SpannableString(sectionDirector + sectionDirectorCount)
                sectionDirectorSpans.setSpan(ForegroundColorSpan(Color.parseColor("#b7b7b7")), 0, sectionDirectorSpans.length, 0)
                sectionDirectorSpans.setSpan(ForegroundColorSpan(Color.parseColor("#F5BE21")), 0, sectionDirector.length, 0)
                this.sectionDirector.text = sectionDirectorSpans
            }

            // load actor picture
            val imageUrl = ixbetixApi.getImageBuilder().getPersonImageUrl(celebrity.id, 300)
            // Loads the 300-size portrait; the gradient transformation gets a key built from the
            // URL, and a default cover shows if loading fails.
            ImageLoader.with(this).load(imageUrl)
                    .error(R.drawable.default_cover)
                    .transform(CenterCrop(), PaletteGradientTransformation("actorCover$imageUrl"))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(firstPhoto)

            // render metrics and info
            metrics.setMetrics(celebrity)

            // render header
            celebrityHeaderView.setCelebrityInfo(celebrity)

            // render related actors
            val related = celebrity.related
            // The related row and its heading are shown only when the celebrity has a related
            // list; an empty list still shows both.
            if (related != null) {
                sectionRelated.visibility = View.VISIBLE
                relatedActorsContainer.visibility = View.VISIBLE
                // Clearing before adding prevents duplicates when populateData runs a second time
                // after the full record loads.
                celebrityRowAdapter.clearCelebrities()
                celebrityRowAdapter.addCelebrities(related)
                celebrityRowAdapter.notifyDataSetChanged()
            } else {
                relatedActorsContainer.visibility = View.GONE
                sectionRelated.visibility = View.GONE
            }

            // Tapping the description opens the biography only when one exists; "read more" opens
            // it in every case.
            description.setOnClickListener({
                if (!celebrity.biography.isNullOrBlank()) {
                    onOpenBiography()
                }
            })

            readMore.setOnClickListener { onOpenBiography() }
        } catch (e: Exception) {
            // Any failure while filling the views is printed and the rest of the fill is skipped,
            // so the screen stays open with whatever was already drawn.
            e.printStackTrace()
        }
    }

    // ========== API Listener ==========

    override fun onCelebrityLoaded(celebrity: Celebrity) {
        // Replaces the intent copy with the server's full record before the views are rebuilt.
        this.celebrity = celebrity
        populateData()
        // Indexing starts only after the full record arrives, so getAppIndexingAction sees a name
        // and a biography.
        startAppIndexing()
    }

    override fun onFailedLoadingCelebrity() {
        // close activity
        supportFinishAfterTransition()
    }

    override fun onCelebrityMoviesLoaded(movies: MovieList) {
        metrics.setActorMovies(movies)

        // Each role gets its own fragment only if it has at least one movie; otherwise its
        // heading, container and section are hidden.
        if (MovieList.countAsRole(movies, "actor") > 0) {
            sectionActor.visibility = View.VISIBLE
            filmographyContainer.visibility = View.VISIBLE
            filmographySection.visibility = View.VISIBLE

            // Replace, rather than add, keeps one fragment per container; allowing state loss lets
            // the commit run even if the callback arrives after state was saved.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.filmography, PersonFilmographyFragment.newInstance(movies, "actor"), "ACTOR_FILM_FRAGMENT")
                    .commitAllowingStateLoss()
        } else {
            sectionActor.visibility = View.GONE
            filmographyContainer.visibility = View.GONE
            filmographySection.visibility = View.GONE
        }

        if (MovieList.countAsRole(movies, "director") > 0) {
            sectionDirector.visibility = View.VISIBLE
            directedMoviesContainer.visibility = View.VISIBLE
            directedMoviesSection.visibility = View.VISIBLE

            supportFragmentManager.beginTransaction()
                    .replace(R.id.directed_movies, PersonFilmographyFragment.newInstance(movies, "director"), "DIRECTOR_FILM_FRAGMENT")
                    .commitAllowingStateLoss()
        } else {
            sectionDirector.visibility = View.GONE
            directedMoviesContainer.visibility = View.GONE
            directedMoviesSection.visibility = View.GONE
        }

        // The "more comments" button becomes clickable only after the movies load, not after the
        // comments load.
        buttonMoreComments.setOnClickListener { v -> onShowAllComments() }
    }

    override fun onFailedLoadingCelebrityMovies() {
        // On failure both roles are hidden, just as for a zero count.
        sectionActor.visibility = View.GONE
        filmographyContainer.visibility = View.GONE
        filmographySection.visibility = View.GONE
        sectionDirector.visibility = View.GONE
        directedMoviesContainer.visibility = View.GONE
        directedMoviesSection.visibility = View.GONE
    }

    override fun onCelebrityCommentsLoaded(comments: List<Comment>) {
        // Removes every child but the last, so a reload does not stack comments; each insertion
        // below uses childCount - 1 to stay in front of that last child.
        commentContainer.removeViews(0, commentContainer.childCount - 1)
        commentContainer.visibility = View.VISIBLE

        // Only the first three comments are shown here; the full list is reached through
        // onShowAllComments.
        for (comment in comments.take(3)) {
            // Comments without an object are tied to this celebrity so that share, delete and
            // reply have a target.
            if (comment.`object` == null) {
                val obj = CommentObject()
                obj.type = Notification.ObjectType.person
                obj.id = celebrity.id
                obj.name = celebrity.name
                comment.`object` = obj
            }

            val commentView = CommentItemView(this)
            commentView.setComment(this, comment)
            commentView.displayComment()
            // Inserting at childCount - 1 keeps the comments in order ahead of the preserved last
            // child.
            commentContainer.addView(commentView, commentContainer.childCount - 1)

            // Null replies are treated as an empty list.
            val commentReplies = if (comment.replies != null) comment.replies else emptyList()

            if (commentReplies.isNotEmpty()) {
                for (commentReply in commentReplies) {
                    // Replies inherit the parent's object and get the parent link only when they
                    // have no object of their own.
                    if (commentReply.`object` == null && comment.`object` != null) {
                        commentReply.`object` = comment.`object`
                        commentReply.parent = comment
                    }

                    val replyView = CommentItemView(this)
                    replyView.setComment(this, commentReply, false, false)
                    replyView.displayComment()
                    commentContainer.addView(replyView, commentContainer.childCount - 1)
                }
            }

            // finally add space between comments
            val space = Space(this)
            // A space with 16 units of top padding, converted through px, separates each comment
            // group from the next.
            space.setPaddingRelative(0, px(this, 16.0), 0, 0)
            commentContainer.addView(space, commentContainer.childCount - 1)
        }

        // The button text depends on which comments callback ran last, successful or failed.
        buttonMoreComments.text = getString(R.string.see_all_comments)
    }

    override fun onFailedLoadingCelebrityComments() {
        // If the comments cannot load, the same button offers to add one instead.
        buttonMoreComments.text = getString(R.string.comment_add)
    }

    override fun onFailedTogglingCommentLike(comment: Comment) {
        // Retry first refreshes the view's like score, then sends the toggle request again.
        showSnackBar(scrollView, getString(R.string.error_action),
                getString(R.string.retry), View.OnClickListener {
            updateComment(comment)
            presenter.toggleCommentLike(celebrity.id, comment)
        })
    }

    override fun onEditComment(editedComment: String) {
        // Both are null-safe, so nothing changes on screen if no edit was recorded.
        commentEdit?.comment = editedComment
        commentEditView?.text = editedComment
        (applicationContext as IxbetixApp).trackEvent(
                getString(R.string.event_cat_persons), getString(R.string.event_action_persons_edit_comment), celebrity.id.toString())
    }

    override fun onFailedEditComment(editedComment: String) {
        // Retry resends the same text for the same `commentEdit`.
        showSnackBar(commentEditView, getString(R.string.error_action),
                getString(R.string.retry), View.OnClickListener {
            triggerActorEdit(editedComment)
        })
    }

    override fun onDeleteComment(commentView: CommentItemView) {
        // Removes only the comment view; reply views and the spacer added after it stay.
        commentContainer.removeView(commentView)
        (applicationContext as IxbetixApp).trackEvent(
                getString(R.string.event_cat_persons), getString(R.string.event_action_persons_delete_comment), celebrity.id.toString())
    }

    override fun onFailedDeleteComment(commentItemView: CommentItemView) {
        // The view was slid out by triggerDelete, so the error handler slides it back first.
        handleDeleteError(commentItemView)
    }

    // ========== EventBus ==========

    @Subscribe
    fun onCommentChanged(commentEditionEvent: CommentChangedEvent) {
        // Any comment change announced elsewhere reloads this celebrity's comments, which rebuilds
        // the container.
        presenter.loadCelebrityComments(celebrity.id)
    }

    @Subscribe
    fun onOpenCelebrity(event: CelebrityClickEvent) {
        // Ignored unless resumed, so a hidden instance of this activity does not open screens for
        // another.
        if (!isRunning) {
            return
        }
        val celebrity = event.celebrity
        // A click event without a celebrity opens the celebrities list instead of a single
        // profile.
        if (celebrity == null) {
            startActivity(CelebritiesActivity.createCelebritiesIntent(applicationContext, null))
        } else {
            startActivity(CelebrityActivity.createIntent(applicationContext, celebrity))
        }
    }

    // ========== Other ==========

    private fun triggerDelete(commentView: CommentItemView) {
        // Slides the view out by its own width; the delete request is sent only when the animation
        // ends, using the comment's object id, which must already be set.
        commentView.animate()
                .translationXBy(commentView.width.toFloat())
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction { presenter.deleteComment(commentView.comment.`object`!!.id, commentView.comment.id, commentView) }
                .start()
    }

    private fun handleDeleteError(commentView: CommentItemView) {
        // Brings the view back to its original position before offering to retry the delete.
        commentView.animate()
                .translationX(0f)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .withLayer()
                .withEndAction {
                    // The retry runs the full slide-out and delete again.
                    showSnackBar(commentView, getString(R.string.error_action),
                            getString(R.string.retry), View.OnClickListener { v -> triggerDelete(commentView) })
                }
                .start()
    }

    private fun triggerActorEdit(message: String) {
        // Without a recorded comment the edit is dropped, both from the editor result and from a
        // retry.
        if (commentEdit != null) {
            presenter.editComment(celebrity.id, commentEdit!!.id, message)
        }
    }

    private fun updateAlphaTitle(alpha: Float) {
        // The shared span's alpha is set before the title is rebuilt so the new title uses the
        // current fade.
        alphaNameSpan.alpha = alpha
        val titleStringBuilder = SpannableString(celebrity.name ?: "")
        // The flag value 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either end would not
        // take the span.
        titleStringBuilder.setSpan(alphaNameSpan, 0, titleStringBuilder.length, 33) // SPAN_EXCLUSIVE_EXCLUSIVE
        toolbar.title = titleStringBuilder
    }

    private fun updateComment(updatedComment: Comment) {
        // Looks for the first comment view with the same id, refreshes its like score and stops;
        // reply views are checked too.
        for (i in 0 until commentContainer.childCount) {
            val likeChild = commentContainer.getChildAt(i)
            if (likeChild is CommentItemView) {
                val commentView = likeChild
                if (commentView.comment.id == updatedComment.id) {
                    commentView.updateLikeScore()
                    return
                }
            }
        }
    }

    private fun onOpenBiography() {
        // Uses the same 300-size portrait as the header, so the biography screen shows the same
        // image.
        val imageUrl = ixbetixApi.getImageBuilder().getPersonImageUrl(celebrity.id, 300)
        startActivity(BiographyActivity.createBiographyIntent(this, celebrity, imageUrl))
    }

    private fun onShowAllComments() {
        startActivity(CommentsActivity.createIntent(this, celebrity))
    }

    // ========== FilmographyCallback ==========

    override fun goToAllMovies(movieList: MovieList, role: String) {
        // Opens the full filmography only for a role with at least one movie; otherwise a short
        // message is shown.
        val total = MovieList.countAsRole(movieList, role)
        if (total > 0) {
            val intent = FilmographyActivity.createIntent(this, celebrity, movieList, role)
            startActivity(intent)
        } else {
            showSnackBarOrToast(scrollView,
                    getString(R.string.no_movies), getString(R.string.drawer_close), null)
        }
    }

    // ========== CommentItemListener ==========

    override fun showProfile(user: User?) {
        // A null user, such as one missing from the comment, opens nothing.
        if (user != null) {
            startActivity(ProfileActivity.createIntent(this, user))
        }
    }

    override fun plusOne(comment: Comment) {
        // The request is sent first; the tracked label comes from the like count the comment holds
        // when this runs, so a positive count is logged as a dislike.
        presenter.toggleCommentLike(celebrity.id, comment)
        (applicationContext as IxbetixApp).trackEvent(
                getString(R.string.event_cat_persons),
                getString(if (comment.plusOne > 0) R.string.event_action_persons_disliked_comment else R.string.event_action_persons_liked_comment),
                celebrity.id.toString())
    }

    override fun reply(comment: Comment, asModeration: Boolean) {
        // Replying needs a signed-in user; otherwise the login prompt is shown.
        if (ixbetixApi.user == null) {
            DialogUtils.needLogin(this)
        } else {
            startActivity(SingleCommentActivity.createIntent(this, null, celebrity, "null", comment.id))
        }
    }

    override fun delete(view: CommentItemView) {
        // Asks for confirmation; only the positive button starts the slide-out and delete.
        AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete) { di, which ->
                    di.dismiss()
                    triggerDelete(view)
                }
                .create()
                .show()
    }

    override fun edit(comment: Comment, commentView: TextView) {
        // Saved before the editor opens because its result arrives later in onActivityResult,
        // which only carries the new text.
        commentEdit = comment
        commentEditView = commentView
        startActivityForResult(CommentEditorActivity.createIntent(this, celebrity.name,
                comment.comment), CommentEditorActivity.COMMENT_WRITTEN)
    }

    override fun shareComment(comment: Comment) {
        // Only comments whose object is a person are shared; others are ignored without feedback.
        if (comment.`object`?.type === Notification.ObjectType.person) {
            ShareUtils.shareCommentFromCelebrity(this, comment, celebrity)

            (applicationContext as IxbetixApp).trackEvent(
                    getString(R.string.event_cat_persons), getString(R.string.event_action_persons_share_comment), celebrity.id.toString())
        }
    }

    /**
     * Intentionally empty: closing a frame needs no action on this screen.
     */
    override fun onCloseFrame() {

    }

    companion object {

        /**
         * The same key is read in onCreate, so both factory methods must use it.
         */
        private const val EXTRA_CELEBRITY = "person"

        /**
         * Passes the whole Celebrity, so the header can be drawn before the full record loads.
         */
        @JvmStatic
        fun createIntent(context: Context, celebrity: Celebrity): Intent {
            return Intent(context, CelebrityActivity::class.java).putExtra(EXTRA_CELEBRITY, celebrity)
        }

        /**
         * Builds a minimal Celebrity from id and name only; the other fields stay empty until
         * onCelebrityLoaded fills them.
         */
        @JvmStatic
        fun createIntent(context: Context, id: Int, name: String): Intent {
            val celebrity = Celebrity(id, name)
            return Intent(context, CelebrityActivity::class.java).putExtra(EXTRA_CELEBRITY, celebrity)
        }
    }

}
