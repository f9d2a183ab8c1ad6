/*
 * Shows the signed-in user's activity feed, or a tip with a list of top users to follow when they
 * follow nobody, or a sign-in prompt when there is no user. FeedPresenter does the loading and
 * reports back through the FeedView callbacks (onFeedLoaded, onTopUsersLoaded and the failure
 * methods), which swap the RecyclerView's adapter between the feed adapter and a top-users
 * adapter. handleFeedType flattens each Notification into several ViewBinder rows, and those rows
 * call back into this fragment for likes, replies, shares and follows. The scroll listener pages
 * the feed and moves the tip view. EventBus is registered in onStart and unregistered only in
 * onDetach.
 */
package com.ixbetix.home.feed2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentObject
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.notification.Notification.Action
import com.ixbetix.api.models.notification.Notification.ObjectType
import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.api.models.user.User
import com.ixbetix.api.client.EmotionProvider
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.comment.ui.SingleCollectionCommentActivity
import com.ixbetix.comment.ui.SingleCommentActivity
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ShareUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getActionBarHeight
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.showSnackBar
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.generic.views.TipTileView
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.home.SplashActivity
import com.ixbetix.home.feed.FeedPresenter
import com.ixbetix.home.feed.FeedView
import com.ixbetix.movie.listeners.MovieClickListener
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.search.ui.SearchableActivity
import com.ixbetix.user.friends.ui.FindFriendActivity
import com.ixbetix.user.friends.ui.UserItemView
import com.ixbetix.user.friends.ui.UserListAdapter
import com.ixbetix.user.profile.ui.ProfileActivity
import com.ixbetix.user.settings.events.DisplayOriginalTitleEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view and as the listener for refresh, comment rows, movie rows and user
 * rows, so every row action and every load result comes back to this one class.
 */
class FeedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, CommentItemView.CommentItemListener,
  FeedView, MovieClickListener, UserListAdapter.OnUserListActionListener {

  private val feedContainer: RecyclerView by bind(R.id.feed_container)
  private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
  private val loadMore: View by bind(R.id.load_more_view)
  private val emptyLayout: FrameLayout by bind(R.id.no_notif_view)
  private val loading: ProgressBar by bind(R.id.list_loading)
  private val emptyText: TextView by bind(R.id.empty_text)
  private val findFriend: Button by bind(R.id.no_feed_find_friend)
  private val parallaxTipView: TipTileView by bind(R.id.feed_tips)

  private val presenter by lazy { FeedPresenter(ixbetixApi) }
  /**
   * Built with the fragment, not with its view, so loaded rows outlive onDestroyView and are shown
   * again when the view is recreated.
   */
  private val feedAdapter = FeedAdapter(arrayListOf())
  /**
   * Created once on first use and attached again to each new RecyclerView, because onDestroyView
   * detaches it from the old one.
   */
  private val layoutManager by lazy { StickyLayoutManager(context, feedAdapter) }
  private val emotionProvider : EmotionProvider by lazy { ixbetixApi.emotionProvider }

  /**
   * Replaced by a fresh adapter each time top users load; null until the first such load.
   */
  private var topUserAdapter: UserListAdapter? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_feed, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    layoutManager.elevateHeaders(true)
    feedContainer.layoutManager = layoutManager
    feedContainer.setHasFixedSize(false)
    feedContainer.adapter = feedAdapter
    feedContainer.addOnScrollListener(scrollListener)

    refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
    refreshLayout.setOnRefreshListener(this)

    // Outside MainActivity there is no inset, so the top offset falls back to 0.
    val mainActivity = activity as? MainActivity
    val insetTop = mainActivity?.insetTop ?: 0

    // Both the list and the empty layout start below the action bar plus the top inset, so neither
    // is drawn under the bar.
    refreshLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      updateMarginsRelative(top = getActionBarHeight(requireContext()) + insetTop)
    }
    emptyLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      updateMarginsRelative(top = insetTop + getActionBarHeight(requireContext()))
    }

    presenter.attach(this)

    // Picks one of three states: no user shows the sign-in layout, no followed users shows the tip
    // and top users, otherwise the feed loads.
    when {
      ixbetixApi.user == null -> {
        setupEmptyLayout()
        emptyLayout.visibility = View.VISIBLE
        feedContainer.visibility = View.GONE
      }
      !hasFriends(ixbetixApi.user) -> setupNoActivityListManager()
      else -> {
        parallaxTipView.visibility = View.GONE
        feedContainer.adapter = feedAdapter
        presenter.loadFeed()
      }
    }

    // Does nothing if the fragment is no longer attached to an activity.
    findFriend.setOnClickListener {
      activity?.let { activityCtx ->
        activityCtx.startActivity(FindFriendActivity.createFindFriendIntent(activityCtx))
      }
    }

    (activity?.application as? IxbetixApp)?.trackScreen("/activite")
  }

  override fun onStart() {
    super.onStart()
    // onStart runs on every return to the foreground, but unregistering happens only in onDetach,
    // so without this check EventBus would throw on the second registration.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
  }

  override fun onDestroyView() {
    // Lets the old view's RecyclerView release the long-lived adapter and layout manager, which
    // onViewCreated attaches again to the new view.
    feedContainer.adapter = null
    feedContainer.layoutManager = null
    feedContainer.removeOnScrollListener(scrollListener)

    super.onDestroyView()
  }

  override fun onDetach() {
    // Detaches the presenter before the EventBus unregistration and super call, so load results
    // stop reaching this view.
    presenter.detach()
    EventBus.getDefault().unregister(this)

    super.onDetach()
  }

  /**
   * Each ticker notification is marked with listType 1 and expanded into rows. Rows are appended
   * to those already shown, so pages add up until onClearFeedList empties the adapter.
   */
  override fun onFeedLoaded(feedList: NotificationList) {
    val feedItems = arrayListOf<ViewBinder>()

    feedList.ticker.forEach {
      it.listType = 1
      handleFeedType(feedItems, it)
    }

    feedAdapter.addFeedItems(feedItems)
    feedAdapter.notifyDataSetChanged()
    // The presenter's hasMore decides whether scrolling to the end asks for another page; clearing
    // the loading flag allows that next request.
    scrollListener.setHasMore(presenter.hasMore())
    scrollListener.setLoading(false)
  }

  /**
   * Ends the refresh spinner and hides status views before the adapter is emptied for a fresh
   * load.
   */
  override fun onClearFeedList() {
    refreshLayout.isRefreshing = false
    loading.visibility = View.GONE
    emptyText.visibility = View.GONE
    findFriend.visibility = View.GONE

    feedAdapter.clearFeedItems()
    feedAdapter.notifyDataSetChanged()
  }

  override fun onFailedLoadingFeed() {
    loading.visibility = View.GONE
    refreshLayout.isRefreshing = false
    scrollListener.setLoading(false)
    // When nothing has been shown yet, the view falls back to the tip and top users. Otherwise the
    // existing rows stay and only an error text is shown.
    if (feedAdapter.itemCount == 0) {
      emptyText.visibility = View.GONE
      setupNoActivityListManager()
    } else {
      emptyText.visibility = View.VISIBLE
      emptyText.text = getString(R.string.list_error)
    }
  }

  /**
   * Swaps the list to a new user adapter. feedAdapter keeps its rows, and onRefresh puts it back
   * once the user follows someone.
   */
  override fun onTopUsersLoaded(topUsers: List<User>) {
    refreshLayout.isRefreshing = false
    loading.visibility = View.GONE
    emptyText.visibility = View.GONE
    feedContainer.adapter = null

    topUserAdapter = UserListAdapter(arrayListOf(), false, this)
    feedContainer.adapter = topUserAdapter

    topUserAdapter?.clearUsers()
    topUserAdapter?.setTopUser(true)
    topUserAdapter?.addUsers(topUsers)
    findFriend.visibility = View.VISIBLE
    // The top-user list is one page, so endless paging is turned off here.
    scrollListener.setHasMore(false)
    scrollListener.setLoading(false)
  }

  override fun onFailedLoadingTopUsers() {
    refreshLayout.isRefreshing = false
    loading.visibility = View.GONE
    emptyText.visibility = View.GONE
  }

  override fun onAPIError(error: String) {}

  /**
   * Flips the friend flag and the current user's following count at once, then saves the user. If
   * that count moves from 0 to 1, hasFriends turns true on the next refresh. The snackbar's cancel
   * action calls toggleFollowUser to send the opposite request.
   */
  override fun onUserFollowToggled(friend: User, isFromFollowing: Boolean, userItemView: UserItemView) {
    val user = ixbetixApi.user
    friend.isFriend = !friend.isFriend
    if (friend.isFriend) user.following++
    else user.following--

    ixbetixApi.setUser(user, context)

    // The friend's name is used, falling back to the full name when the name is null or blank.
    showSnackBar(
      feedContainer,
      getString(
        if (friend.isFriend) R.string.toast_success_follow
        else R.string.toast_success_unfollow, if (friend.name.isNullOrBlank()) friend.fullName else friend.name
      ),
      getString(R.string.text_cancel)
    ) {
      toggleFollowUser(isFromFollowing, userItemView)
    }
  }

  /**
   * Resets the button to the friend's current flag. If that flag still says friend, it was the
   * unfollow that failed, so the unfollow error text is chosen.
   */
  override fun onFailedFollowingUser(friend: User, isFollowing: Boolean, userItemView: UserItemView) {
    userItemView.updateFollowButton(friend.isFriend)
    showSnackBar(
      feedContainer,
      getString(
        if (friend.isFriend) R.string.toast_error_unfollow
        else R.string.toast_error_follow, if (friend.name.isNullOrBlank()) friend.fullName else friend.name
      ),
      null,
      null
    )
  }

  /**
   * Fills the shared empty template for a signed-out user: the connect button is shown and opens
   * SplashActivity, while the find-friends button is hidden but still gets a listener for
   * SearchableActivity. Every lookup goes through the nullable view, so nothing happens when there
   * is no view.
   */
  private fun setupEmptyLayout() {
    view?.findViewById<ImageView>(R.id.empty_layout_icon)?.also {
      it.setImageResource(R.drawable.ic_alert_tvhome_active)
      it.setPadding(px(23.0), px(1.0), px(23.0), 0)
    }
    view?.findViewById<TextView>(R.id.title_empty_template)?.text = getString(R.string.empty_feed_title)
    view?.findViewById<Button>(R.id.button_find_friends)?.text = getString(R.string.find_friends)

    view?.findViewById<Button>(R.id.button_classic_connect)?.also {
      it.isVisible = true
      it.setOnClickListener { startActivity(Intent(activity, SplashActivity::class.java)) }
    }
    view?.findViewById<Button>(R.id.button_find_friends)?.also {
      it.isVisible = false
      it.setOnClickListener { startActivity(Intent(activity, SearchableActivity::class.java)) }
    }
  }


  /**
   * A null user counts as 0 followed, so hasFriends is true only for a following count of 1 or
   * more; a count of 3 gives true, and 0 or a negative count gives false.
   */
  private fun hasFriends(user: User?): Boolean {
    return (user?.following ?: 0) > 0
  }

  /**
   * Called from presenter callbacks and refreshes that can arrive after the fragment is detached.
   * The early return keeps getString from running without a context.
   */
  private fun setupNoActivityListManager() {
    if (!isAdded) return

    val htmlText = "${getString(R.string.no_following_text)} <b>${getString(R.string.no_following_text_bold)}</b>"
    val title = getString(R.string.no_feed)

    parallaxTipView.setEmptyFollowItem(title, htmlText)
    parallaxTipView.visibility = View.VISIBLE

    // Waits a layout pass because the tip's height is 0 until it is measured. The list is then
    // padded by that height plus px(1.0) on top and px(56.0) at the bottom, so its first row
    // starts below the tip.
    parallaxTipView.post {
      feedContainer.setPaddingRelative(0, parallaxTipView.height + px(1.0), 0, px(56.0))
    }

    // The result arrives in onTopUsersLoaded or onFailedLoadingTopUsers.
    presenter.loadTopUsers()
  }

  /**
   * Expands one notification into rows by object type, always starting with a
   * FeedNotificationItem; object types not listed add nothing. Theater adds a theater row and a
   * footer. Person, movie and collection add their own row, and for comment actions (reply, like,
   * comment) also a CommentItem with a CommentObject built for that type, so the comment callbacks
   * below can route by type.
   */
  private fun handleFeedType(items: MutableList<ViewBinder>, feed: Notification) {
    when (feed.`object`.type) {
      ObjectType.theater -> {
        items += FeedNotificationItem(feed)
        items += TheaterFeedItem(feed)
        items += NotificationFooter(feed)
      }
      ObjectType.person -> {
        items += FeedNotificationItem(feed)


        feed.action?.let { action ->
          when (action) {
            // For these comment actions the comment gets the notification's id and an object
            // pointing at the person, so plusOne and reply take their person branch.
            Action.comment_reply, Action.replycomment, Action.comment_like, Action.likecomment, Action.comment -> {
              items += FeedActorItem(feed)

              feed.comment.id = feed.id
              feed.comment.`object` = CommentObject()
              feed.comment.`object`.type = ObjectType.person
              feed.comment.`object`.id = feed.`object`.id
              feed.comment.`object`.name = feed.`object`.name

              items += CommentItem(this, feed.comment, action)
            }
            // Other actions that are not subscribe add only the notification header row.
            Action.subscribe -> {
              items += FeedActorItem(feed)
              items += NotificationFooter(feed)
            }
            else -> {}
          }
        }?:run {
          items += FeedActorItem(feed)
          items += NotificationFooter(feed)
        }
      }
      ObjectType.movie -> {
        val movie = feed.`object`.movie
        items += FeedNotificationItem(feed)

        feed.action?.let { action ->
          when (action) {
            Action.comment_reply, Action.replycomment, Action.comment_like, Action.likecomment, Action.comment -> {
              // ajout du film direct, notification movie
              items += MovieItem(movie, this)
              feed.comment.`object` = CommentObject()
              feed.comment.`object`.type = ObjectType.movie
              feed.comment.`object`.id = movie.id
              feed.comment.`object`.name = movie.title

              items += CommentItem(this, feed.comment, action)
              // Leaves handleFeedType at once, so the movie row and footer added below the when
              // are added only for non-comment actions.
              return
            }
            else -> {}
          }
          items += MovieItem(movie, this)
          items += NotificationFooter(feed, movie)
        }?:run {
          items += MovieItem(movie, this)
          items += NotificationFooter(feed, movie)
        }
      }
      ObjectType.collection -> {
        val collection = feed.`object`.collection

        items += FeedNotificationItem(feed)
        feed.action?.let { action ->
          when (action) {
            Action.comment_reply, Action.replycomment, Action.comment_like, Action.likecomment, Action.comment -> {
              items += CollectionItem(collection)

              feed.comment.id = feed.id
              feed.comment.`object` = CommentObject()
              feed.comment.`object`.type = ObjectType.collection
              feed.comment.`object`.id = collection.id
              feed.comment.`object`.name = collection.title
              items += CommentItem(this, feed.comment, action)
              // Same early exit as for movies, so for comment actions the collection row is added
              // only once.
              return
            }
            else -> {}
          }
          items += CollectionItem(collection)
        }?:run {
          items += CollectionItem(collection)
        }
      }
      else -> {}
    }
  }

  /**
   * While the signed-out layout is on screen a refresh only stops the spinner. Otherwise the
   * follow count decides between tip with top users and the feed. The feed adapter is restored
   * only if the user adapter was showing.
   */
  override fun onRefresh() {
    if (emptyLayout.isShown) {
      refreshLayout.isRefreshing = false
      return
    }

    val user = ixbetixApi.user
    if (!hasFriends(user)) {
      setupNoActivityListManager()
    } else {
      parallaxTipView.visibility = View.GONE
      if (feedContainer.adapter != null && feedContainer.adapter !is FeedAdapter) feedContainer.adapter = feedAdapter
      presenter.loadFeed()
    }
  }

  /**
   * Skipped when there is no context.
   */
  override fun showProfile(user: User) {
    context?.also { ctx ->
      startActivity(ProfileActivity.createIntent(ctx, user))
    }
  }

  /**
   * Sends the like toggle to the presenter by the comment's object type. For movies, a plusOne of
   * 0 read after that call counts as a like and any other value as a dislike. The event name also
   * depends on whether the comment is a reply and on its rating: a seen rating above 0 is a
   * review, and a not-seen emotion known to emotionProvider is an intention. With neither, no
   * event is sent. For example, a reply with userRating 4 and plusOne 0 tracks the
   * movie-comment-liked event.
   */
  override fun plusOne(comment: Comment?) {
    comment?.let {
      val obj = it.`object`
      if (obj != null) {
        if (obj.type != null && obj.type == Notification.ObjectType.movie) {
          presenter.toggleCommentLike(obj.id, Notification.ObjectType.movie, comment)

          if (comment.plusOne == 0) {
            if (!comment.isResponse) {
              if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_movie_liked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              } else if (comment.ratings?.notSeenRating != null &&
                  emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_intention_liked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              }
            } else {
              if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_movie_comment_liked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              } else if (comment.ratings?.notSeenRating != null &&
                  emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_intention_comment_liked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              }
            }
          } else { // disliked
            if (!comment.isResponse) {
              if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_movie_disliked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              } else if (comment.ratings?.notSeenRating != null &&
                  emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_intention_disliked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              }
            } else {
              if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_movie_comment_disliked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              } else if (comment.ratings?.notSeenRating != null &&
                  emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                val app = activity?.applicationContext as? IxbetixApp
                app?.trackEvent(
                    getString(R.string.event_cat_reviews),
                    getString(R.string.event_action_reviews_intention_comment_disliked),
                    comment.id.toString(),
                    obj.id.toLong()
                )
              }
            }
          }
        }
        // Person likes are tracked as disliked when plusOne is above 0 and as liked otherwise,
        // with the person id as label.
        if (obj.type != null && obj.type == Notification.ObjectType.person) {
          presenter.toggleCommentLike(obj.id, Notification.ObjectType.person, comment)

          val app = activity?.applicationContext as? IxbetixApp
          app?.trackEvent(
              getString(R.string.event_cat_persons),
              getString(if (comment.plusOne > 0) R.string.event_action_persons_disliked_comment else R.string.event_action_persons_liked_comment),
              obj.id.toString()
          )
        }

        // Collection likes are toggled without any tracking event.
        if (obj.type != null && obj.type == Notification.ObjectType.collection) {
          presenter.toggleCommentLike(obj.id, Notification.ObjectType.collection, comment)
        }
      }
    }
  }

  /**
   * A signed-out user gets the login dialog. Otherwise the comment thread opens for its object
   * type. Person and collection threads are given a Celebrity or Collection built only from the
   * object's id and name, while movie threads get the object's movie.
   */
  override fun reply(comment: Comment?, isResponse: Boolean) {
    if (ixbetixApi.user == null) {
      DialogUtils.needLogin(activity)
    } else {
      comment?.let {
        val obj = it.`object`

        if (obj != null) {

          if (obj.type != null && obj.type == Notification.ObjectType.movie) {
            startActivity(SingleCommentActivity.createIntent(activity, obj.movie, null, null, comment.id))
          }
          if (obj.type != null && obj.type == Notification.ObjectType.person) {

            val celebrity = Celebrity()
            celebrity.id = obj.id
            celebrity.name = obj.name

            val imageUrl = ixbetixApi.imageBuilder.getPersonImageUrl(celebrity.id, 300)

            startActivity(SingleCommentActivity.createIntent(activity, null, celebrity, imageUrl, comment.id))
          }
          if (obj.type != null && obj.type == Notification.ObjectType.collection) {
            val collection = Collection()
            collection.id = obj.id
            collection.title = obj.name

            startActivity(SingleCollectionCommentActivity.createIntent(activity, collection, comment.id, false))
          }
        }
      }
    }
  }

  /**
   * Only comments on movies can be shared here; for any other type nothing happens. The share
   * events use the same reply-versus-original and review-versus-intention split as plusOne.
   */
  override fun shareComment(comment: Comment?) {
    comment?.let {
      val obj = it.`object`
      if (obj != null && obj.type != null && obj.type == Notification.ObjectType.movie) {
        ShareUtils.shareCommentFromMovie(activity as AppCompatActivity?, comment, obj.movie)
        if (!comment.isResponse) {
          if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
            val app = activity?.applicationContext as? IxbetixApp
            app?.trackEvent(
                getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_share),
                comment.id.toString(),
                obj.id.toLong()
            )
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null
              && emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
            val app = activity?.applicationContext as? IxbetixApp
            app?.trackEvent(
                getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_share),
                comment.id.toString(),
                obj.id.toLong()
            )
          }
        } else {
          if ((comment.ratings?.seenRating?.userRating ?: 0f) > 0) {
            val app = activity?.applicationContext as? IxbetixApp
            app?.trackEvent(
                getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_comment_share),
                comment.id.toString(),
                obj.id.toLong()
            )
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null && emotionProvider.getEmotion(
                  comment.ratings.notSeenRating.userEmotion
              ) != null) {
            val app = activity?.applicationContext as? IxbetixApp
            app?.trackEvent(
                getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_comment_share),
                comment.id.toString(),
                obj.id.toLong()
            )
          }
        }
      }
    }
  }

  override fun edit(comment: Comment, commentView: TextView) {

  }

  /**
   * A null movie or a detached fragment opens nothing.
   */
  override fun onMovieClicked(movie: Movie?) {
    movie?.also {
      activity?.also { act ->
        act.startActivity(MovieActivity.createSingleMovieIntent(act, it))
      }
    }
  }

  override fun delete(view: CommentItemView) {

  }

  /**
   * Resets isFriend from the user's isFollowing before the request. The tracked event and the
   * button both show the opposite of that value: when isFriend is true the event is "unfollowed"
   * and the button is set to not-following, before the presenter sends the toggle with the given
   * isFollowing.
   */
  override fun toggleFollowUser(isFollowing: Boolean, userItemView: UserItemView) {
    userItemView.friend.also {
      it.isFriend = it.isFollowing

      (activity?.applicationContext as? IxbetixApp)?.trackEvent(
          getString(R.string.event_cat_members),
          getString(if (it.isFriend) R.string.event_action_members_unfollowed else R.string.event_action_members_followed),
          it.id.toString()
      )
      userItemView.updateFollowButton(!it.isFriend)
      presenter.toggleUserFollow(it, isFollowing, userItemView)
    }
  }

  /**
   * Does not open anything itself; the click is only posted as a UserSelectedEvent.
   */
  override fun onUserClick(user: User) = EventBus.getDefault().post(UserSelectedEvent(user))

  /**
   * Rebinds every feed row so titles follow the changed display setting.
   */
  @Subscribe
  fun onDisplayOriginalTitle(originalTitleEvent: DisplayOriginalTitleEvent) {
    feedAdapter.notifyDataSetChanged()
  }

  /**
   * A user change goes through onRefresh. While the signed-out layout is visible, that only stops
   * the spinner.
   */
  @Subscribe
  fun onUserChanged(userEvent: UserChangedEvent) {
    onRefresh()
  }

  /**
   * Built when the fragment is constructed, so it already exists when onViewCreated adds it and
   * when onDestroyView removes it.
   */
  private val scrollListener = object : EndlessScrollListener(20) {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)

      // While the tip is visible, it moves up at 0.7 times the list's scroll offset: 100 px of
      // scroll gives a translation of -70.
      if (parallaxTipView.isShown) {
        val scroll = recyclerView.computeVerticalScrollOffset()
        parallaxTipView.setTranslationY(-scroll * 0.7f)
      } else {
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // At the last row, and with more pages expected, the load-more view shows and 100 of
        // bottom padding keeps it from covering that row. Otherwise the view hides and the padding
        // goes back to 0.
        if (lastVisible == feedAdapter.itemCount - 1 && presenter.hasMore()) {
          loadMore.visibility = View.VISIBLE
          feedContainer.setPaddingRelative(
              feedContainer.paddingStart,
              feedContainer.paddingTop,
              feedContainer.paddingEnd, px(100.0)
          )
        } else {
          loadMore.visibility = View.GONE
          feedContainer.setPaddingRelative(
              feedContainer.paddingStart,
              feedContainer.paddingTop,
              feedContainer.paddingEnd, 0
          )
        }
      }
    }

    // Asks the presenter for the next page and marks the listener as loading; onFeedLoaded or
    // onFailedLoadingFeed clears the flag again.
    override fun onLoadMore() {
      presenter.loadMoreFeed()
      setLoading(true)
    }
  }

  companion object {
    /**
     * Takes no arguments; everything the fragment needs comes from the API object and the host
     * activity.
     */
    fun newInstance(): FeedFragment = FeedFragment()
  }
}
