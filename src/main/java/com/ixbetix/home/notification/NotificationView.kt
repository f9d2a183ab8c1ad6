/*
 * Renders one notification row: setNotification fills the avatar, the relative time, a side image
 * and a styled sentence, then attaches a touch listener to the avatar and a click listener to the
 * whole row. The sentence is built in the shared contentBuilder, which setNotification clears and
 * then hands to one setData helper chosen by the action. Each helper appends the actor's name, a
 * localized phrase and usually the object's name. handleMovieImage picks the side image from the
 * object's type. currentUser and isInternalNotification are stored first because the follow and
 * like/reply helpers and the click listener read them later.
 */
package com.ixbetix.home.notification

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.activities.CollectionActivity
import com.ixbetix.comment.ui.SingleCollectionCommentActivity
import com.ixbetix.comment.ui.SingleCommentActivity
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.person.ui.CelebrityActivity
import com.ixbetix.theater.ui.TheaterActivity
import com.ixbetix.user.profile.ui.ProfileActivity

class NotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved through the bind delegate from ids in list_item_notif, which init inflates into
     * this view.
     */
    private val content: TextView by bind<TextView>(R.id.notif_content)
    private val time: TextView by bind<TextView>(R.id.notif_time)
    private val avatar: ImageView by bind<ImageView>(R.id.notif_avatar)

    /**
     * Side image slot; handleMovieImage sets its visibility, scale type and content on each bind.
     */
    private val poster: ImageView by bind<ImageView>(R.id.notif_poster)

    /**
     * Set when a drag on the avatar leaves its starting bounds, so the release does not open the
     * profile.
     */
    private var isOutsideBounds: Boolean = false
    /**
     * Avatar bounds in the parent's coordinates, captured on ACTION_DOWN and read on ACTION_MOVE.
     * It is only assigned inside the touch listener.
     */
    private lateinit var rect: Rect

    /**
     * One builder reused across binds. setNotification clears it before the helpers append, so
     * text from an earlier bind of the same view does not carry over.
     */
    private val contentBuilder = StyledTextBuilder()

    /**
     * Selects the "yours" wording in like and reply sentences and gates the activated background
     * for unread items.
     */
    private var isInternalNotification: Boolean = false
    /**
     * Read by setDataFollow and the follow click branch, which both parse its id as an Int, so it
     * must be assigned before either runs.
     */
    private lateinit var currentUser: User

    /**
     * Inflates the row layout into this view and applies the selectable background, which also
     * gives the activated state used for unread items.
     */
    init {
        inflate(context, R.layout.list_item_notif, this)
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
    }

    /**
     * The avatar's touch listener handles the tap itself and returns true without calling
     * performClick, which is what this lint suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setNotification(notification: Notification,
                        currentUser: User,
                        isInternalNotification: Boolean) {
        // Stored before the helpers run because setDataFollow, setDataLikeComment and
        // setDataReplyComment read these fields.
        this.currentUser = currentUser
        this.isInternalNotification = isInternalNotification
        // An unread notification shows the background's activated state; history rows never do.
        isActivated = isInternalNotification && !notification.read

        // Its imageBuilder supplies every image URL used here and in handleMovieImage. The click
        // listener also captures it for the person comment route.
        val api = IxbetixApi.getInstance()


        // Loads the actor's avatar at the notification_avatar size, cropped to a circle, showing
        // the default rounded avatar if loading fails.
        ImageLoader.with(this)
                .load(api.imageBuilder.getUserImageUrl(notification.user.id,
                        resources.getDimensionPixelSize(R.dimen.notification_avatar)))
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatar)

        // Short relative form of the notification's timestamp.
        time.text  = GeneralUtils.getShortRelativeDate(notification.timestamp)

        // The side image depends only on the object's type and the action, independent of the
        // sentence built next.
        handleMovieImage(notification, api)
        // Must run before the dispatch, otherwise the new sentence would be appended after the
        // previous one.
        contentBuilder.clear()

        // With a null action nothing is appended and the content stays empty. A subscribe to a
        // theater reuses the theater sentence. Every action not listed here, such as the feeling
        // actions like or love, goes to setDataMovieFeeling.
        notification.action?.let {
            when (notification.action) {
                Notification.Action.subscribe -> if (notification.`object`.type == Notification.ObjectType.theater)
                    setDataTheater(notification)
                else
                    setDataSubscribe(notification)
                Notification.Action.register -> setDataRegister(notification)
                Notification.Action.comment -> setDataAddComment(notification)
                Notification.Action.record -> setDataRecord(notification)
                Notification.Action.theater -> setDataTheater(notification)
                Notification.Action.likecomment,
                Notification.Action.comment_like -> setDataLikeComment(notification)
                Notification.Action.follow -> setDataFollow(notification)
                Notification.Action.replycomment,
                Notification.Action.comment_reply -> setDataReplyComment(notification)
                Notification.Action.add_movie -> setDataAddMovieToCollection(notification)
                Notification.Action.remove_movie -> setDataRemoveMovieFromCollection(notification)
                Notification.Action.created -> setDataCreateCollection(notification)
                else -> setDataMovieFeeling(notification)
            }
        }

        // Assigns the builder itself as the text, so this has to follow the dispatch that filled
        // it.
        content.text = contentBuilder

        // Gives the avatar a press animation and opens the actor's profile on release. The
        // listener returns true for every event, so touches on the avatar are consumed there and
        // never trigger the row's click listener.
        avatar.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // left/top/right/bottom are relative to the parent, so the rect is in the
                    // parent's coordinates. isOutsideBounds is reset here for each new gesture.
                    rect = Rect(view.left, view.top, view.right, view.bottom)
                    isOutsideBounds = false

                    // Press feedback: over 200 ms the avatar shrinks to 85% and fades to 75%
                    // opacity.
                    view.animate()
                            .setDuration(200)
                            .alpha(0.75f)
                            .scaleX(0.85f)
                            .scaleY(0.85f)
                            .setInterpolator(DecelerateInterpolator())
                }
                // The event's x/y are relative to the avatar, so adding view.left/top moves them
                // into rect's coordinates. Example: with left 16 and a 40 px wide avatar, x 50
                // gives 66, which is outside 16..56, so the drag counts as leaving and the avatar
                // is restored.
                MotionEvent.ACTION_MOVE -> if (!rect.contains(view.left + motionEvent.x.toInt(), view.top + motionEvent.y.toInt())) {
                    isOutsideBounds = true
                    view.animate()
                            .setDuration(200)
                            .alpha(1.0f)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setInterpolator(DecelerateInterpolator())
                }
                // A cancelled gesture restores the avatar without opening anything.
                MotionEvent.ACTION_CANCEL -> view.animate()
                        .setDuration(200)
                        .alpha(1.0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(DecelerateInterpolator())
                MotionEvent.ACTION_UP -> {
                    // If the press animation has fully reached 0.85, the avatar just animates
                    // back. Otherwise, for example after a quick tap that ended mid-shrink or a
                    // drag that restored it, the full shrink plays first and withEndAction then
                    // restores it.
                    if (view.scaleX == 0.85f) {
                        view.animate()
                                .setDuration(200)
                                .alpha(1.0f)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setInterpolator(DecelerateInterpolator())
                    } else {
                        view.animate()
                                .setDuration(200)
                                .alpha(0.75f)
                                .scaleX(0.85f)
                                .scaleY(0.85f)
                                .setInterpolator(DecelerateInterpolator())
                                .withEndAction {
                                    view.animate()
                                            .setDuration(200)
                                            .alpha(1.0f)
                                            .scaleX(1.0f)
                                            .scaleY(1.0f)
                                            .setInterpolator(DecelerateInterpolator())
                                }
                    }

                    // Opens the profile only if the gesture never left the avatar. The User passed
                    // to ProfileActivity carries only the actor's id, as a String, and the name.
                    if (!isOutsideBounds) {
                        if (view.context != null) {
                            if (notification.user != null) {
                                val user = User()
                                user.id = notification.user.id.toString()
                                user.name = notification.user.name
                                view.context.startActivity(ProfileActivity.createIntent(view.context, user))
                            }
                        }
                    }

                    // ACTION_UP clears the flag, and ACTION_DOWN resets it for each new gesture.
                    // ACTION_CANCEL leaves it as it is.
                    if (isOutsideBounds)
                        isOutsideBounds = false
                }
            }
            // Consuming the event keeps the rest of the gesture coming to this listener.
            true
        }

        // Theater, register and follow always start an activity. The other branches start one only
        // when their object type and id conditions match, and otherwise do nothing.
        setOnClickListener {
            // open the target of the action, or the notification's object when no action matches
            when (notification.action) {
                Notification.Action.theater -> {
                    val theater = notification.theater
                    context.startActivity(TheaterActivity.createIntent(context, theater))
                }
                // Register opens the profile built from the notification's object, not from its
                // actor.
                Notification.Action.register ->
                    context.startActivity(ProfileActivity.createIntent(context, notification.userFromObject))

                // A theater target opens the theater. Any other subscribe target is opened as a
                // celebrity from the object's id and name.
                Notification.Action.subscribe ->

                    if (notification.`object`.type == Notification.ObjectType.theater) {
                        val theater = notification.theater
                        context.startActivity(TheaterActivity.createIntent(context, theater))
                    } else {
                        val id = notification.`object`.id
                        val name = notification.`object`.name
                        context.startActivity(CelebrityActivity.createIntent(context, id, name))
                    }
                // For movies, collections and people: a non-zero notification.id opens the
                // single-comment screen for that id. Otherwise a non-zero target id opens the
                // target itself. When both ids are 0, or the type is none of these three, nothing
                // opens.
                Notification.Action.comment -> {
                    if (notification.`object`.type == Notification.ObjectType.movie) {
                        val movie = notification.movie
                        if (notification.id != 0) {
                            context.startActivity(SingleCommentActivity.createIntent(context,
                                    movie, null, null, notification.id))
                        } else if (movie.id != 0) {
                            context.startActivity(MovieActivity.createSingleMovieIntent(context, movie))
                        }
                    } else if (notification.`object`.type == Notification.ObjectType.collection) {
                        val collection = notification.collection
                        if (notification.id != 0) {
                            context.startActivity(SingleCollectionCommentActivity.createIntent(context,
                                    collection,
                                    notification.id,
                                    false))
                        } else if (collection.id != 0) {
                            context.startActivity(CollectionActivity.newIntent(context, collection))
                        }
                    } else if (notification.`object`.type == Notification.ObjectType.person) {
                        val celebrity = notification.celebrity
                        if (notification.id != 0) {
                            // Person comments pass no movie and instead pass the celebrity plus a
                            // person image URL requested at size 225.
                            context.startActivity(SingleCommentActivity.createIntent(context,
                                    null, celebrity,
                                    api.imageBuilder.getPersonImageUrl(notification.`object`.id,
                                    225),
                                    notification.id))
                        } else if (celebrity.id != 0) {
                            context.startActivity(CelebrityActivity.createIntent(context, celebrity))
                        }
                    }
                }
                // Routed like comments but without the person case, so a like on a person's
                // comment opens nothing.
                Notification.Action.likecomment,
                Notification.Action.comment_like -> {
                    if (notification.`object`.type == Notification.ObjectType.movie) {
                        val movie = notification.movie
                        if (notification.id != 0) {
                            context.startActivity(SingleCommentActivity.createIntent(context,
                                    movie,
                                    null,
                                    null,
                                    notification.id))
                        } else if (movie.id != 0) {
                            context.startActivity(MovieActivity.createSingleMovieIntent(context, movie))
                        }
                    } else if (notification.`object`.type == Notification.ObjectType.collection) {
                        val collection = notification.collection
                        if (notification.id != 0) {
                            context.startActivity(SingleCollectionCommentActivity.createIntent(context,
                                    collection,
                                    notification.id,
                                    false))
                        } else if (collection.id != 0) {
                            context.startActivity(CollectionActivity.newIntent(context, collection))
                        }
                    }
                }
                // Same routing as likes: a movie or a collection, with no person case.
                Notification.Action.replycomment,
                Notification.Action.comment_reply -> {
                    if (notification.`object`.type == Notification.ObjectType.movie) {
                        val movie = notification.movie
                        if (notification.id != 0) {
                            context.startActivity(SingleCommentActivity.createIntent(context,
                                    movie,
                                    null,
                                    null,
                                    notification.id))
                        } else if (movie.id != 0) {
                            context.startActivity(MovieActivity.createSingleMovieIntent(context, movie))
                        }
                    } else if (notification.`object`.type == Notification.ObjectType.collection) {
                        val collection = notification.collection
                        if (notification.id != 0) {
                            context.startActivity(SingleCollectionCommentActivity.createIntent(context,
                                    collection,
                                    notification.id,
                                    false))
                        } else if (collection.id != 0) {
                            context.startActivity(CollectionActivity.newIntent(context, collection))
                        }
                    }
                }
                // The three collection actions open the collection only when the object really is
                // a collection.
                Notification.Action.add_movie,
                Notification.Action.remove_movie,
                Notification.Action.created -> if (notification.`object`.type == Notification.ObjectType.collection) {
                    val collection = notification.collection
                    context.startActivity(CollectionActivity.newIntent(context, collection))
                }
                // Opens the followed user unless that is the current user, in which case it opens
                // the follower (notification.user). With no object it also opens the follower.
                // Example: current user id "42" and object id 42 opens the actor's profile.
                Notification.Action.follow -> {
                    val user = User()
                    if (notification.`object` != null) {
                        if (notification.`object`.id != Integer.parseInt(this.currentUser.id)) {
                            user.id = Integer.toString(notification.`object`.id)
                            user.name = notification.`object`.name
                        } else {
                            user.id = notification.user.id.toString()
                            user.name = notification.user.name
                        }
                    } else {
                        user.id = notification.user.id.toString()
                        user.name = notification.user.name
                    }
                    context.startActivity(ProfileActivity.createIntent(context, user))
                }
                else -> if (notification.`object`?.type != null) {
                    if (notification.`object`.type == Notification.ObjectType.movie) {
                        val movie = notification.movie
                        context.startActivity(MovieActivity.createSingleMovieIntent(context, movie))
                    } else if (notification.`object`.type == Notification.ObjectType.collection) {
                        val collection = notification.collection
                        context.startActivity(CollectionActivity.newIntent(context, collection))
                    }
                }
            }
        }
    }

    /**
     * Visibility is set on every call, so a row bound again after hiding shows the slot again. No
     * object makes it INVISIBLE, which keeps its space. A register action on a user object makes
     * it GONE, which removes its space. Every other case loads an image URL or a local drawable.
     */
    private fun handleMovieImage(notification: Notification, api: IxbetixApi) {
        if (notification.`object` == null) {
            poster.visibility = View.INVISIBLE
        } else {
            poster.visibility = View.VISIBLE
            // FIT_XY is the starting scale type. The person and user branches switch to
            // CENTER_CROP after starting the load, and the theater branch uses FIT_START.
            poster.scaleType = ImageView.ScaleType.FIT_XY
            // Pixel size requested for person images and for the movie image used by the fallback
            // branch.
            val posterDimens = resources.getDimensionPixelSize(R.dimen.notification_poster_width)

            // objects without a type fall back to the movie image
            when (notification.`object`.type) {
                Notification.ObjectType.person -> {
                    // Person objects load the person's image by object id, with a rounded default
                    // poster as both placeholder and error image.
                    ImageLoader.with(this)
                            .load(api.imageBuilder.getPersonImageUrl(notification.`object`.id,
                                    posterDimens))
                            .transform(CenterCrop(), RoundedCorners(px(4.0)))
                            .placeholder(R.drawable.default_rounded_poster)
                            .error(R.drawable.default_rounded_poster)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(poster)
                    poster.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                Notification.ObjectType.theater -> {
                    // Theaters show a local drawable instead of a remote image.
                    poster.scaleType = ImageView.ScaleType.FIT_START
                    poster.setImageResource(R.drawable.favorite_theater)
                }
                Notification.ObjectType.collection -> {
                    // Collection covers are requested at the collection card width instead of the
                    // poster width.
                    val poderCollSize = resources.getDimensionPixelSize(R.dimen.collectionCardWidth)

                    // A cover typed "collection" uses the collection cover URL, and any other
                    // non-blank cover file uses the movie cover URL. A null or blank file loads
                    // the literal string "no::image" instead.
                    val coursePath = if (!notification.`object`.cover?.file.isNullOrBlank()){
                        if (notification.`object`.cover?.type == "collection"){
                            api.imageBuilder.getCollectionCoverUrl(notification.`object`.cover.file, poderCollSize)
                        } else
                            api.imageBuilder.getMovieCoverUrl(notification.`object`.cover.file, poderCollSize)
                    }else{
                        "no::image"
                    }

                    ImageLoader.with(this)
                            .load(coursePath)
                            .transform(CenterCrop(), RoundedCorners(px(4.0)))
                            .placeholder(R.drawable.default_rounded_poster)
                            .error(R.drawable.default_rounded_poster)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(poster)
                }
                // Post objects load nothing and clear any earlier image from the poster, which
                // stays visible.
                Notification.ObjectType.post -> {
                    // Clearing through Glide cancels any pending load into the poster and removes
                    // its current image.
                    Glide.with(this).clear(poster)
                }
                // A register notification on a user hides the slot. Any other user object loads
                // that user's image at the avatar size, with the default avatar as placeholder and
                // error image.
                Notification.ObjectType.user -> if (notification.action == Notification.Action.register) {
                    poster.visibility = View.GONE
                } else {
                    ImageLoader.with(this)
                            .load(api.imageBuilder.getUserImageUrl(notification.`object`.id.toString(),
                                    resources.getDimensionPixelSize(R.dimen.notification_avatar)))
                            .transform(CenterCrop(), RoundedCorners(px(4.0)))
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(poster)
                    poster.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                else -> ImageLoader.with(this)
                        .load(api.imageBuilder.getMovieImageUrl(posterDimens, notification.`object`.id))
                        .transform(CenterCrop(), RoundedCorners(px(4.0)))
                        .placeholder(R.drawable.default_rounded_poster)
                        .error(R.drawable.default_rounded_poster)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(poster)
            }

        }
    }

    /**
     * Builds "name phrase [the collection] object", with the name and the object styled by
     * Notif_Username. A missing user or name gives an empty styled name. The extra collection word
     * is added only for collection objects.
     */
    private fun setDataMovieFeeling(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(getFeelingResId(notification)))
        contentBuilder.append(" ")
        if (notification.`object`.type == Notification.ObjectType.collection) {
            contentBuilder.append(resources.getString(R.string.the_collection))
            contentBuilder.append(" ")
        }
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Maps eleven feeling actions to their phrases. A null action, or any other action that
     * reaches setDataMovieFeeling through the dispatch's else branch, gets notif_feeling_unknown.
     */
    private fun getFeelingResId(notification: Notification): Int {
        return if (notification.action == null)
            R.string.notif_feeling_unknown
        else
            when (notification.action) {
                Notification.Action.want_to_see -> R.string.notif_feeling_wanttosee
                Notification.Action.like -> R.string.notif_feeling_like
                Notification.Action.not_like -> R.string.notif_feeling_notlike
                Notification.Action.not_want_to_see -> R.string.notif_feeling_notwanttosee
                Notification.Action.hesitate_to_watch -> R.string.notif_feeling_hesitatetowatch
                Notification.Action.not_like_so_much -> R.string.notif_feeling_notlikesomuch
                Notification.Action.love -> R.string.notif_feeling_love
                Notification.Action.laugh_watching -> R.string.notif_feeling_laugh_watching
                Notification.Action.hate -> R.string.notif_feeling_hate
                Notification.Action.fall_asleep_watching -> R.string.notif_feeling_fall_asleep
                Notification.Action.cant_wait_to_watch -> R.string.notif_feeling_cant_wait
                else -> R.string.notif_feeling_unknown
            }
    }

    /**
     * Sentence: actor, the record phrase, then the object's name.
     */
    private fun setDataRecord(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_record))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Places the theater's name between a prefix and a suffix phrase, so translations can put the
     * name mid-sentence. Only a null user is checked before reading the name.
     */
    private fun setDataTheater(notification: Notification) {
        val name = if (notification.user != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_theater_add_prefix))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_theater_add_suffix))
    }


    /**
     * isInternalNotification switches between the "yours" wording and the general wording before
     * the comment's object name.
     */
    private fun setDataLikeComment(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(if (isInternalNotification)
            R.string.notif_like_comment_yours
        else
            R.string.notif_like_comment))

        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Appends nothing when there is no object. If the followed id equals the current user's id,
     * the sentence ends with notif_follow and no object name. Otherwise it uses notif_follow_user
     * followed by the followed user's name. Both comparisons parse currentUser.id as an Int.
     */
    private fun setDataFollow(notification: Notification) {
        if (notification.`object` == null) {
            return
        }
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(if (notification.`object`.id != Integer.parseInt(currentUser.id))
            R.string.notif_follow_user
        else
            R.string.notif_follow))
        if (notification.`object`.id != Integer.parseInt(currentUser.id)) {
            contentBuilder.append(" ")
            contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
        }
    }

    /**
     * Like setDataMovieFeeling, the word for "the collection" is inserted only when the object is
     * a collection.
     */
    private fun setDataAddComment(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_comment))
        contentBuilder.append(" ")
        if (notification.`object`.type == Notification.ObjectType.collection) {
            contentBuilder.append(resources.getString(R.string.the_collection))
            contentBuilder.append(" ")
        }
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Uses context.getString rather than resources, with the same "yours" switch as likes.
     */
    private fun setDataReplyComment(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(context.getString(if (isInternalNotification)
            R.string.notif_replycomment_yours
        else
            R.string.notif_replycomment))

        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Register sentences name only the actor, with no object name.
     */
    private fun setDataRegister(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(context.getString(R.string.notif_register))
    }

    /**
     * Used for subscribe targets that are not theaters; theater subscriptions go to
     * setDataTheater.
     */
    private fun setDataSubscribe(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_subscribe_to))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Sentence: actor, the create-collection phrase, then the collection's name.
     */
    private fun setDataCreateCollection(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_create_collection))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * count both selects the plural form and fills the format argument. For example, a count of 3
     * picks the plural rule's "other" form in English and inserts 3 into it.
     */
    private fun setDataAddMovieToCollection(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getQuantityString(R.plurals.notif_add_movie_to_collection,
                notification.count,
                notification.count))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }

    /**
     * Uses a fixed string, so unlike adding, the number of removed movies is not shown.
     */
    private fun setDataRemoveMovieFromCollection(notification: Notification) {
        val name = if (notification.user != null && notification.user.name != null) notification.user.name else ""
        contentBuilder.appendStyle(name, context, R.style.Notif_Username)
        contentBuilder.append(" ")
        contentBuilder.append(resources.getString(R.string.notif_remove_movie_from_collection))
        contentBuilder.append(" ")
        contentBuilder.appendStyle(notification.`object`.name, context, R.style.Notif_Username)
    }
}
