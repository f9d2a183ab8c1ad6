/*
 * Shows one collection passed in through the launching intent: its movie, like and hit counts, a
 * cover image, the description, the creation and change dates, and a row for its creator. onCreate
 * stores the collection first, because setCollectionDetails, the scroll handler and the title
 * updates all read it. Scrolling fades in the toolbar, status bar tint and title, and moves and
 * dims the cover. Follow toggles for the creator update the row right away. The request is tracked
 * in mCurrentCalls, and FollowCallback then confirms the change or puts the row back.
 */
package com.ixbetix.collections.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.getScreenWidth
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.needLogin
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import java.text.DateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as the scroll listener of the details scroll view and as the follow-toggle
 * callback of the creator row.
 */
class CollectionDetailsActivity : GenericActionBarActivity(),
    NestedScrollView.OnScrollChangeListener, UserItemView.OnToggleFollowListener {

  private val toolbar by bind<Toolbar>(R.id.toolbar)
  private val scrollView by bind<NestedScrollView>(R.id.collection_details_scrollview)
  private val cover by bind<ImageView>(R.id.collection_cover)
  private val description by bind<TextView>(R.id.collection_details_desc)
  private val movieCount by bind<TextView>(R.id.collection_movie_count)
  private val likeCount by bind<TextView>(R.id.collection_like_count)
  private val commentCount by bind<TextView>(R.id.collection_comment_count)
  private val creationDate by bind<TextView>(R.id.collection_creation_date)
  private val modificationDate by bind<TextView>(R.id.collection_modification_date)
  private val collectionUser by bind<UserItemView>(R.id.collection_creator)

  private val coverHeight by bindDimen(R.dimen.collectionDetailsCoverHeight)
  /**
   * Scroll distance, in pixels, over which the toolbar, status bar and title go from invisible to
   * fully shown.
   */
  private val translationHeight by lazy { px(200.0) }
  /**
   * The background is mutated so that alpha changes on it do not reach other users of the same
   * drawable.
   */
  private val toolbarBackground by lazy { toolbar.background.mutate() }
  /**
   * A single span is reused for every scroll event; only its alpha changes before the title is
   * rebuilt.
   */
  private val alphaNameSpan = AlphaForegroundColorSpan(Color.WHITE)

  private val systemBarTintManager by lazy { com.readystatesoftware.systembartint.SystemBarTintManager(this) }

  /**
   * Assigned in onCreate before any method that reads it runs.
   */
  private lateinit var collection: Collection
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.anim_slide_right_in, 0)
    setContentView(R.layout.activity_collection_details)
    collection = intent.getParcelableExtra(EXTRA_COLLECTION)
    toolbar.title = ""
    toolbar.setNavigationIcon(R.drawable.ic_home_up)
    setSupportActionBar(toolbar)
    toolbar.applySystemWindowInsetTopToMargins()
    systemBarTintManager.setStatusBarTintEnabled(true)
    systemBarTintManager.setStatusBarTintColor(
        ResourcesCompat.getColor(resources, R.color.primary_dark_color, theme))
    // Both start fully transparent, which matches a scroll position of zero, until the first
    // scroll event sets their alpha.
    systemBarTintManager.setStatusBarAlpha(0f)
    updateActionBarTransparency(0f)
    setCollectionDetails()
    // The listener is registered only after the details are filled in, so scroll handling never
    // runs before the views have content.
    scrollView.setOnScrollChangeListener(this)
    (applicationContext as IxbetixApp).trackScreen("/collections/${collection.id}/details")
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      return consume {
        supportFinishAfterTransition()
        // The slide-out animation is applied after the finish request so it replaces the default
        // exit transition.
        overridePendingTransition(0, R.anim.anim_slide_right_out)
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // The same exit animation as the Up button, applied after the default back handling finishes
    // the activity.
    overridePendingTransition(0, R.anim.anim_slide_right_out)
  }

  private fun setCollectionDetails() {
    // One builder is cleared before each metric so each TextView gets only its own count, icon and
    // label.
    val builder = StyledTextBuilder()
    builder.clear()
    builder.appendStyle(collection.movieCount.toString(), this, R.style.Collection_MetricsTop)
    builder.appendLine()
    builder.appendDrawable(getCompatDrawable(R.drawable.ic_movie_silvergrey_small), 0, 1)
    builder.append(" ")
    builder.appendStyle(resources.getQuantityText(R.plurals.collection_movies_count,
        collection.movieCount), this,
        R.style.Collection_MetricsBottom)
    movieCount?.text = builder
    builder.clear()
    builder.appendStyle(collection.ratingCount.toString(), this, R.style.Collection_MetricsTop)
    builder.appendLine()
    builder.appendDrawable(getCompatDrawable(R.drawable.ic_heart_silvergrey_small), 1, 1)
    builder.append(" ")
    builder.appendStyle(getString(R.string.collection_details_likes), this,
        R.style.Collection_MetricsBottom)
    likeCount?.text = builder
    builder.clear()
    builder.appendStyle(collection.hits.toString(), this, R.style.Collection_MetricsTop)
    builder.appendLine()
    builder.appendDrawable(getCompatDrawable(R.drawable.ic_hit_silvergrey_small), 4, 1)
    builder.append(" ")
    builder.appendStyle(
        resources.getQuantityText(R.plurals.collection_details_hits, collection.hits), this,
        R.style.Collection_MetricsBottom)
    // The hit count is shown in the view bound as commentCount.
    commentCount?.text = builder
    val width = getScreenWidth()
    // Prefer the collection's own cover, then the first movie's cover or image
    val imageUrl = when {
      // A cover of type "collection" uses the collection cover URL, and any other type is treated
      // as a movie cover. Both are sized to the screen width.
      !collection.cover?.file.isNullOrBlank() -> when {
        collection.cover.type == "collection" -> ixbetixApi.imageBuilder.getCollectionCoverUrl(
            collection.cover.file, width)
        else -> ixbetixApi.imageBuilder.getMovieCoverUrl(collection.cover.file, width)
      }
      collection.movies.orEmpty().isNotEmpty() -> {

        // If there is no cover, the first movie is used: its first cover if it has one, otherwise
        // its image by id.
        val movie = collection.movies[0]
        if (movie.covers.orEmpty().isNotEmpty()) ixbetixApi.imageBuilder.getMovieCoverUrl(
            movie.covers[0].file, width)
        else ixbetixApi.imageBuilder.getMovieImageUrl(width, movie.id)
      }
      else -> "no::image"
    }
    // Center-crops the image, then overlays a vertical gradient into the dark background. Both the
    // placeholder and the error image are the default dark cover.
    ImageLoader.with(this)
        .load(imageUrl)
        .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            GradientTransformation("collectionDetailsCover()", Color.parseColor("#0014141a"),
                Color.parseColor("#ff14141a"), 0.5f, 0.5f, 0f, 1f))
        .placeholder(R.drawable.default_cover_dark)
        .error(R.drawable.default_cover_dark)
        .transition(withCrossFade())
        .into(cover)
    val user = ixbetixApi.user
    // Only a signed-in user whose id matches the creator's id, ignoring case, gets the prompt to
    // add a description. Every other case gets the no-description text.
    var descriptionText = when {
      user != null -> when {
        collection.user != null -> when {
          collection.user.id.equals(user.id, true) -> resources.getString(
              R.string.add_collection_description)
          else -> resources.getString(R.string.no_collection_description)
        }
        else -> resources.getString(R.string.no_collection_description)
      }
      else -> resources.getString(R.string.no_collection_description)
    }
    // A non-blank description always replaces either fallback text.
    if (!collection.description.isNullOrBlank()) descriptionText = collection.description
    description?.text = descriptionText

    // The dates are in seconds.
    creationDate.text = DateFormat.getDateInstance().format(Date(collection.creationDate * 1000))
    modificationDate.text = DateFormat.getDateInstance().format(Date(collection.modificationDate * 1000))

    // The follow callback is attached only when the collection has a creator; otherwise the row
    // shows the app's own account.
    if (collection.user != null) {
      collectionUser.setCallback(this)
      collectionUser.setUserDarkTheme(collection.user, false)
    } else {
      collectionUser.setIxbetixUserDarkTheme()
    }
  }

  private fun updateActionBarTransparency(scrollRatio: Float) {
    // Maps the 0–1 scroll ratio to alpha 0–255, so a ratio of 0.5 gives 127.
    toolbarBackground.mutate().alpha = (scrollRatio * 255).toInt()
  }

  /**
   * Rebuilds the toolbar title from the collection title, with the shared span over all of it, so
   * its opacity follows the scroll ratio.
   */
  private fun updateAlphaTitle(scrollRatio: Float) {
    alphaNameSpan.setAlpha(scrollRatio)
    val text: CharSequence = collection.title
    val ssb = SpannableString(text)
    ssb.setSpan(alphaNameSpan, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    toolbar.title = ssb
  }

  /**
   * Created by onToggleFollowUser after the row has already been flipped. friend.isFriend still
   * holds the old state until a successful response flips it.
   */
  private inner class FollowCallback(private val friend: User,
                                     private val userItemView: UserItemView,
                                     private val isFromFollowing: Boolean) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
      // Each finished call is removed from the list that tracks in-flight requests.
      mCurrentCalls.remove(call)
      if (response.isValid() && response.body() != null) {
        val user = ixbetixApi.user
        // On success the friend flag is flipped, and the signed-in user's following count goes up
        // or down to match before the user is stored.
        friend.isFriend = !friend.isFriend
        if (friend.isFriend) user.following++ else user.following--
        ixbetixApi.setUser(user, applicationContext)
        // The snackbar names the friend, or their full name when the name is blank. Its cancel
        // action toggles the follow again.
        showSnackBar(userItemView,
            getString(when {
              friend.isFriend -> R.string.toast_success_follow
              else -> R.string.toast_success_unfollow
            }, when {
              friend.name.isNullOrBlank() -> friend.fullName
              else -> friend.name
            }),
            getString(R.string.text_cancel), FollowClickListener())
      } else {
        try {
          // On failure isFriend still holds the old state, so this puts the button and count back.
          userItemView.updateFollowButton(friend.isFriend)
          userItemView.updateFollowerCount(friend.isFriend)
          showSnackBar(userItemView, getString(when {
            friend.isFriend -> R.string.toast_error_unfollow
            else -> R.string.toast_error_follow
          }, when {
            friend.name.isNullOrBlank() -> friend.fullName
            else -> friend.name
          }), null, null)
        } catch (ignored: Exception) {
        }
      }
    }

    /**
     * A network failure restores the row and shows the same error message as a rejected response.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
      mCurrentCalls.remove(call)
      try {
        userItemView.updateFollowButton(friend.isFriend)
        userItemView.updateFollowerCount(friend.isFriend)
        showSnackBar(userItemView, getString(when {
          friend.isFriend -> R.string.toast_error_unfollow
          else -> R.string.toast_error_follow
        }, when {
          friend.name.isNullOrBlank() -> friend.fullName
          else -> friend.name
        }), null, null)
      } catch (ignored: Exception) {
      }
    }

    private inner class FollowClickListener : View.OnClickListener {
      /**
       * Cancel calls onToggleFollowUser with the same view and flag, which reverses the change
       * just made.
       */
      override fun onClick(v: View) = onToggleFollowUser(isFromFollowing, userItemView)
    }
  }

  private fun onToggleUserFollowCallback(user: User, isFromFollowing: Boolean,
                                         view: UserItemView): Callback<ResponseBody> =
      FollowCallback(user, view, isFromFollowing)

  // Fades and parallaxes the cover while fading in the toolbar and title
  override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int,
                              oldScrollX: Int, oldScrollY: Int) {
    // Reaches 255 once scrollY is a fifth of coverHeight. With coverHeight 250, scrollY 25 gives
    // 25 * 5 / 250 = 0.5, so 127.
    val coverAlpha = ((scrollY * 5f / coverHeight) * 255).toInt()
    // Clamped to 1, so with translationHeight 200, scrollY 100 gives 0.5 and anything from 200 up
    // gives 1.
    val ratio = min(abs(scrollY).toFloat() / translationHeight, 1f)
    updateActionBarTransparency(ratio)
    systemBarTintManager.setStatusBarAlpha(ratio)
    updateAlphaTitle(ratio)
    // Past the threshold the cover stays at alpha 0x33 and keeps its last offset. At or above the
    // top it is reset. In between it moves up at a seventh of the scroll speed and dims, never
    // below 0x33. For example, scrollY 25 gives translationY about -3.57 and alpha 255 - 127 =
    // 128.
    when {
      coverAlpha >= 255 -> cover.imageAlpha = 0x33
      coverAlpha <= 0 -> {
        cover.translationY = 0f
        cover.imageAlpha = 0xff
      }
      else -> {
        cover.translationY = -scrollY / 7f
        cover.imageAlpha = max(0xff - coverAlpha, 0x33)
      }
    }
  }

  override fun onToggleFollowUser(isFromFollowing: Boolean, userItemView: UserItemView) {
    // Without a signed-in user, nothing is toggled and the login flow is asked for instead.
    if (ixbetixApi.user == null) {
      needLogin()
      return
    }
    val friend = userItemView.friend
    // isFriend is synced from isFollowing so the callback and the request choice both start from
    // the current state.
    friend.isFriend = friend.isFollowing
    (application as IxbetixApp).trackEvent(getString(R.string.event_cat_members),
        getString(if (friend.isFriend) R.string.event_action_members_unfollowed else R.string.event_action_members_followed),
        friend.id)
    // Optimistic update: the button and follower count show the new state before the request
    // returns.
    userItemView.updateFollowButton(!friend.isFriend)
    userItemView.updateFollowerCount(!friend.isFriend)
    // A followed user gets an unfollow request and anyone else a follow request. Either call is
    // tracked in mCurrentCalls.
    when {
      friend.isFriend -> mCurrentCalls.add(
          ixbetixApi.userRequest.unfollowUser(friend.id,
              onToggleUserFollowCallback(friend, isFromFollowing, userItemView)))
      else -> mCurrentCalls.add(
          ixbetixApi.userRequest.followUser(friend.id,
              onToggleUserFollowCallback(friend, isFromFollowing, userItemView)))
    }
  }

  companion object {
    private const val EXTRA_COLLECTION = "collection"

    /**
     * Packs the collection under the same key that onCreate reads back.
     */
    @JvmStatic
    fun newIntent(context: Context, collection: Collection): Intent =
        Intent(context, CollectionDetailsActivity::class.java).putExtra(EXTRA_COLLECTION,
            collection)
  }
}
