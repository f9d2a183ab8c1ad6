/*
 * A list row that shows a celebrity's avatar, name and an info line in a light or dark style, with
 * a follow button. One of the two setPerson methods must run before any click, because they assign
 * the lateinit celebrity and set isDarkTheme, which updateFollowButton reads to pick drawables.
 * Tapping the row opens CelebrityActivity for people with a profile. Tapping the follow button
 * asks the user to log in when there is no user; otherwise toggleFollowPerson redraws the button
 * at once and sends a follow or unfollow request. FollowCallback then flips the stored flag on a
 * valid response or restores the button, and shows a snackbar whose action toggles again.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.px
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view is its own click listener for both the row and followButton, and onClick tells them
 * apart by view id.
 */
class PersonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    private  val avatar: ImageView by bind(R.id.image_movie_person)
    private  val name: TextView by bind(R.id.item_title)
    private  val info: TextView by bind(R.id.item_info)
    /**
     * The follow button is disabled while a follow request is in flight and re-enabled by every
     * FollowCallback outcome.
     */
    internal val followButton: ImageButton by bind(R.id.celebrity_follow)
    /**
     * Only the two setPerson methods assign this. onClick, toggleFollowPerson and FollowCallback
     * read it, so a click before a non-null bind throws UninitializedPropertyAccessException.
     */
    private lateinit var celebrity: Celebrity

    private val avatarWidth by bindDimen(R.dimen.search_movie_poster_width)
    private val avatarHeight by bindDimen(R.dimen.search_movie_poster_height)

    /**
     * Records which setter ran last, so that later button redraws use the same drawable pair as
     * the initial bind.
     */
    private var isDarkTheme = false

    /**
     * Inflates view_person into this layout and makes the row clickable with a selectable
     * background; each setter later overrides isEnabled from hasProfile.
     */
    init {
        View.inflate(context, R.layout.view_person, this)
        isEnabled = true
        isClickable = true
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
    }

    fun setPersonLightTheme(person: Celebrity?, showTypeCategory: Boolean) {
        // A null person leaves the view untouched, keeping any previous celebrity and listeners.
        person ?: return

        isDarkTheme = false

        celebrity = person

        // Only in this case is userFollow copied into user; otherwise user keeps the model's
        // value. The user flag decides both the button look and which request toggleFollowPerson
        // sends.
        if (showTypeCategory) {
            celebrity.user = celebrity.userFollow
        }

        // The image is sized to the search poster dimensions, with default_avatar on error; the
        // dark variant skips the override.
        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getPersonImageUrl(celebrity.id, px(60.0)))
                .override(avatarWidth, avatarHeight)
                .transform(RoundedCorners(px(4.0))).error(R.drawable.default_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatar)

        avatar.scaleType = ImageView.ScaleType.CENTER_CROP

        name.text = celebrity.name

        val infoBuilder = StringBuilder()

        // For example, a female celebrity with 3 acting and 1 directing credit gives the
        // actor_female text, then ", ", then director_female. Any sex other than female uses the
        // male strings.
        if(celebrity.actorMoviesCount > 0) {
            infoBuilder.append(context.getString(when(celebrity.sex) {
                Celebrity.Gender.female -> R.string.actor_female
                else -> R.string.actor_male
            }))
        }

        if(celebrity.directorMoviesCount > 0) {

            // The separator is added only when an actor label is already present.
            if(!infoBuilder.isEmpty()) {
                infoBuilder.append(", ")
            }

            infoBuilder.append(context.getString(when(celebrity.sex) {
                Celebrity.Gender.female -> R.string.director_female
                else -> R.string.director_male
            }))
        }


        // Without any role, fall back to the subscriber count
        val text = infoBuilder.ifBlank {

            // This lambda runs only when no role was added. With 12 subscribers it appends the
            // plural string; with 0 the builder stays empty and the info line is hidden below.
            if(celebrity.subscribers > 0) {
                infoBuilder.append(
                        resources.getQuantityString(
                                R.plurals.subscribers_count,
                                celebrity.subscribers,
                                celebrity.subscribers
                        )
                )
            }

            return@ifBlank infoBuilder
        }

        info.visibility = if(text.isNotBlank()) VISIBLE else GONE
        info.text = text

        // When hasProfile is false, the follow button is hidden, both listeners are cleared and
        // the row is disabled, so the person can be neither followed nor opened.
        followButton.visibility = when(person.hasProfile) {
            false -> GONE
            else -> VISIBLE
        }
        followButton.setBackgroundResource(when(celebrity.user) {
            true -> R.drawable.btn_followed_celebrity
            else -> R.drawable.btn_follow_celebrity
        })
        followButton.setImageResource(when(celebrity.user) {
            true -> R.drawable.ic_liked_star_white
            else -> R.drawable.ic_like_star_red
        })
        followButton.setOnClickListener(when(person.hasProfile) {
            false -> null
            else -> this
        })

        setOnClickListener(when(person.hasProfile) {
            false -> null
            else -> this
        })

        isEnabled = person.hasProfile
    }

    fun setPersonDarkTheme(person: Celebrity?) {
        person ?: return

        isDarkTheme = true

        celebrity = person

        // The dark variant always takes the follow state from userFollow.
        celebrity.user = celebrity.userFollow

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getPersonImageUrl(celebrity.id, px(60.0)))
                .transform(RoundedCorners(px(4.0))).error(R.drawable.default_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatar)

        avatar.scaleType = ImageView.ScaleType.CENTER_CROP

        name.setTextColor(Color.WHITE)
        info.setTextColor(ContextCompat.getColor(context, R.color.transparent_50))

        name.text = person.name
        // The dark variant shows the model's role field instead of the built credits or subscriber
        // text, and hides the line when role is null or blank.
        info.visibility = when(person.role.isNullOrBlank()) {
            true -> GONE
            false ->
                VISIBLE
        }
        info.text = person.role

        followButton.visibility = when(person.hasProfile) {
            false -> GONE
            else -> VISIBLE
        }
        followButton.setBackgroundResource(when(celebrity.user) {
            true -> R.drawable.btn_followed_celebrity
            else -> R.drawable.btn_follow_celebrity_dark
        })
        followButton.setImageResource(when(celebrity.user) {
            true -> R.drawable.ic_liked_star_white
            else -> R.drawable.ic_heart_white
        })
        // Here the listener is set whatever hasProfile is; the visibility set above hides the
        // button when hasProfile is false.
        followButton.setOnClickListener(this)

        setOnClickListener(when(person.hasProfile) {
            false -> null
            else -> this
        })

        isEnabled = person.hasProfile
    }

    override fun onClick(v: View) {

        when(v.id) {
            R.id.celebrity_follow -> {

                // Without a logged-in user, only the login dialog is shown and nothing is toggled.
                when(IxbetixApi.getInstance().user) {
                    null -> DialogUtils.needLogin(context)
                    else -> {
                        toggleFollowPerson()
                    }
                }
            }
            else -> {
                // This guards the row click, so a person without a profile never opens
                // CelebrityActivity.
                if(!celebrity.hasProfile) return

                context?.startActivity(
                        CelebrityActivity.createIntent(
                                context,
                                celebrity
                        )
                )
            }
        }
    }

    /**
     * celebrity.user still holds the old state throughout this method. For example, with user
     * false the button is drawn as followed and followActor is sent; the callback sets user to
     * true only after a valid response. Disabling the button first prevents a second tap from
     * sending an overlapping request.
     */
    internal fun toggleFollowPerson() {

        followButton.isEnabled = false

        // Show the new state right away; the callback restores it if the request fails
        updateFollowButton(!celebrity.user)

        when(celebrity.user) {
            true -> IxbetixApi.getInstance()
                    .userRequest
                    .unfollowActor(celebrity.id, onFollowCallback())
            else -> IxbetixApi.getInstance()
                    .userRequest
                    .followActor(celebrity.id, onFollowCallback())
        }
    }

    /**
     * Maps the follow flag and the current theme to the same drawable pairs the setters use, so
     * optimistic redraws and rollbacks look identical to a fresh bind.
     */
    internal fun updateFollowButton(follow: Boolean) {

        when(isDarkTheme) {
            true -> {
                followButton.setBackgroundResource(when (follow) {
                    false -> R.drawable.btn_follow_celebrity_dark
                    true -> R.drawable.btn_followed_celebrity
                })

                followButton.setImageResource(
                        when (follow) {
                            false -> R.drawable.ic_heart_white
                            true -> R.drawable.ic_liked_star_white
                        }
                )
            }
            else -> {
                followButton.setBackgroundResource(when (follow) {
                    false -> R.drawable.btn_follow_celebrity
                    true -> R.drawable.btn_followed_celebrity
                })

                followButton.setImageResource(when (follow) {
                    false -> R.drawable.ic_like_star_red
                    true -> R.drawable.ic_liked_star_white
                })
            }
        }
    }

    /**
     * Each request gets a new callback instance.
     */
    private fun onFollowCallback(): Callback<ResponseBody> = FollowCallback()

    /**
     * As an inner class, the callback reads this view's celebrity and followButton when the
     * response arrives, not when the request was sent.
     */
    internal inner class FollowCallback: Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

            // On a response that isValid accepts, the stored flag catches up with the
            // optimistically drawn button. The snackbar's cancel action sends the opposite
            // request.
            when(response.isValid()) {
                true -> {
                    celebrity.user = !celebrity.user

                    ViewUtils.showSnackBar(
                            followButton,
                            resources.getString(when (celebrity.user) {
                                true -> R.string.text_like_person
                                else -> R.string.text_unlike_person
                            }, celebrity.name),
                            resources.getString(android.R.string.cancel),
                            UndoFollowListener()
                    )

                    followButton.isEnabled = true
                }
                else -> {
                    // The user flag is unchanged here, so redrawing from it reverts the optimistic
                    // button, and a retry sends the same request again.
                    updateFollowButton(celebrity.user)

                    ViewUtils.showSnackBar(
                            followButton,
                            resources.getString(R.string.error_action),
                            resources.getString(R.string.retry),
                            RetryOnResponseListener()
                    )

                    followButton.isEnabled = true
                }
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            // A transport failure rolls the button back in the same way as an invalid response.
            updateFollowButton(celebrity.user)

            ViewUtils.showSnackBar(
                    followButton,
                    resources.getString(R.string.error_action),
                    resources.getString(R.string.retry),
                    RetryOnFailureListener()
            )

            followButton.isEnabled = true
        }

        // All three snackbar actions call toggleFollowPerson, which reads the current user flag.
        // After an error it repeats the failed request; after a success, as in UndoFollowListener,
        // it sends the reverse.
        internal inner class RetryOnResponseListener: View.OnClickListener {
            override fun onClick(v: View?) {
                toggleFollowPerson()
            }
        }

        internal inner class RetryOnFailureListener: View.OnClickListener {
            override fun onClick(v: View?) {
                toggleFollowPerson()
            }
        }

        internal inner class UndoFollowListener: View.OnClickListener {
            override fun onClick(v: View?) {
                toggleFollowPerson()
            }
        }
    }
}
