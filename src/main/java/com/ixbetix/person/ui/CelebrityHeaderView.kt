/*
 * Turns a vertical LinearLayout into a celebrity header showing a name, a caption built from birth
 * and death dates, and a follow button. setCelebrityInfo must run first, because it stores the
 * celebrity in a lateinit field that subscribe and FollowCallback read. A click goes through
 * subscribe, which disables the button, shows the opposite state at once and sends a follow or
 * unfollow request. FollowCallback then either commits the toggled flag and subscriber count, or
 * restores the button to the stored state and offers a retry.
 */
package com.ixbetix.person.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils.showSnackBarOrToast
import java.text.DateFormat
import java.util.Calendar
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CelebrityHeaderView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, set, defStyleAttr) {


    private val avatar by bind<ImageView>(R.id.profile_info_avatar)
    private val username by bind<TextView>(R.id.profile_info_username)
    private val caption by bind<TextView>(R.id.profile_info_caption)
    private val follow by bind<Button>(R.id.profile_info_follow)
    /**
     * The user flag means already followed: true sends unfollow and shows the unsubscribe label.
     * FollowCallback changes user and subscribers on this object in place.
     */
    private lateinit var celebrity: Celebrity

    init {
        // Passing this as the root attaches the inflated children to this view, so the bound child
        // views resolve against them.
        LinearLayout.inflate(context, R.layout.view_celebrity_header, this)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.BOTTOM
    }


    fun setCelebrityInfo(celebrity: Celebrity?) {
        // A null celebrity leaves whatever the view showed before untouched.
        if (celebrity == null) return

        // A fresh transition with CHANGING enabled animates the header's size when the caption is
        // shown or hidden.
        setLayoutTransition(LayoutTransition())
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        this.celebrity = celebrity

        // INVISIBLE rather than GONE keeps the avatar's space in the layout.
        avatar.visibility = View.INVISIBLE
        username.text = celebrity.name
        // The labeled run lets return@tryBlock skip only the caption work, so the follow button
        // setup below still runs.
        run tryBlock@{
            try {
                val nowCal = Calendar.getInstance()
                val birthCal = Calendar.getInstance()

                // With neither date present there is nothing to caption, so it is hidden rather
                // than left with stale text.
                if (celebrity.birth.isNullOrBlank() && celebrity.deathDate.isNullOrBlank()) {
                    caption.visibility = View.GONE
                    return@tryBlock
                }
                // A parse failure jumps to the catch, so the caption keeps its previous text and
                // visibility.
                val birthDate = Celebrity.SDF.parse(celebrity.birth)

                if (celebrity.deathDate.isNullOrBlank()) {
                    // birthCal now holds the birth date; nowCal still holds the current date.
                    birthCal.time = birthDate
                    // This is the age as of today. Born 15 June 1990 and checked on 14 June 2024
                    // gives 34 minus one, which is 33.
                    val age = yearsBetween(birthCal, nowCal)

                    val builder = StyledTextBuilder()

                    builder.append(
                        resources.getString(
                            if (celebrity.sex == Celebrity.Gender.female)
                                R.string.celebrity_female_born_on
                            else
                                R.string.celebrity_male_born_on,
                            DateFormat.getDateInstance(DateFormat.LONG).format(birthDate)
                        ).toUpperCase()
                    )

                    builder.append(" ")

                    builder.appendBold(resources.getString(R.string.celebrity_age, age))

                    caption.text = builder

                    builder.clear()

                } else {
                    val deathDate = Celebrity.SDF.parse(celebrity.deathDate)
                    // nowCal is reused to hold the death date, so the computed age is the age at
                    // death.
                    nowCal.time = deathDate
                    birthCal.time = birthDate

                    val age = yearsBetween(birthCal, nowCal)

                    val builder = StyledTextBuilder()

                    builder.append(
                        resources.getString(
                            if (celebrity.sex == Celebrity.Gender.female)
                                R.string.celebrity_female_born_on
                            else
                                R.string.celebrity_male_born_on,
                            DateFormat.getDateInstance(DateFormat.LONG).format(birthDate)
                        ).toUpperCase()
                    )

                    builder.append(" ")

                    builder.appendBold(
                        resources.getString(
                            if (celebrity.sex == Celebrity.Gender.female)
                                R.string.celebrity_dead_caption_female
                            else
                                R.string.celebrity_dead_caption_male,
                            age
                        )
                    )

                    caption.text = builder

                    builder.clear()
                }

                // Reached only when one of the two captions was built.
                caption.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The button starts from the stored flag, and the listener is attached only here, after
        // celebrity is set.
        updateFollowButton(celebrity.user)
        follow.setOnClickListener { subscribe(it) }

    }

    internal fun subscribe(v: View?) {
        val instance = IxbetixApi.getInstance()
        // Anonymous users get a login prompt, and nothing is sent or changed.
        if (instance.user == null) {
            DialogUtils.needLogin(context)
            return
        }

        // Disabling blocks repeated taps until a FollowCallback path re-enables the button.
        v?.isEnabled = false
        (context.applicationContext as IxbetixApp).trackEvent(
            context.getString(R.string.event_cat_persons),
            context.getString(
                if (celebrity.user)
                    R.string.event_action_persons_unfollowed
                else
                    R.string.event_action_persons_followed
            ),
            celebrity.id.toString()
        )

        // The button shows the new state right away; the callback restores it on error
        updateFollowButton(!celebrity.user)
        // celebrity.user has not been flipped yet, so this branch picks the request matching the
        // old state. The flag changes only on success.
        if (celebrity.user) {
            IxbetixApi.getInstance().userRequest.unfollowActor(celebrity.id, onFollowCallback())
        } else {
            IxbetixApi.getInstance().userRequest.followActor(celebrity.id, onFollowCallback())
        }
    }


    private fun onFollowCallback(): Callback<ResponseBody> = FollowCallback()

    /**
     * This counts whole years, dropping one if the anniversary has not come yet in the target
     * year. For a birth on 29 February, the count ticks over on 1 March in non-leap years, because
     * 28 is less than 29.
     */
    private fun yearsBetween(from: Calendar, to: Calendar): Int {
        val years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR)
        val beforeAnniversary = to.get(Calendar.MONTH) < from.get(Calendar.MONTH) ||
            (to.get(Calendar.MONTH) == from.get(Calendar.MONTH) &&
                to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))
        return if (beforeAnniversary) years - 1 else years
    }

    /**
     * Icon, text, text colour and background all come from the one flag. This lets subscribe
     * preview the opposite state without touching celebrity.user.
     */
    internal fun updateFollowButton(user: Boolean) {
        val drawable = getCompatDrawable(
            context,
            if (user)
                R.drawable.ic_celebrity_followed
            else
                R.drawable.ic_celebrity_follow
        )
        follow.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        follow.setText(
            if (user) R.string.unsubscribe else R.string.subscribe
        )
        follow.setTextColor(
            ResourcesCompat.getColor(resources, if (user) R.color.white else R.color.tuatura, context.theme)
        )
        follow.setBackgroundResource(
            if (user) R.drawable.btn_person_follow else R.drawable.btn_person_followed
        )
    }

    internal inner class FollowCallback : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // Only a response that passes isValid and has a non-null body commits the change.
            // Every other path restores the stored state.
            if (isValid(response)) {
                if (response.body() != null) {
                    // The flag flips first, so the count moves the matching way. For example, 10
                    // subscribers become 11 after a follow.
                    celebrity.user = !celebrity.user
                    celebrity.subscribers += if (celebrity.user) 1 else -1
                    follow.isEnabled = true
                } else {
                    // An empty body counts as a failure: the button goes back to the unchanged
                    // flag and is enabled for a retry.
                    follow.isEnabled = true
                    updateFollowButton(celebrity.user)
                    showSnackBarOrToast(
                        follow,
                        resources.getString(R.string.toast_error_follow_celebrity),
                        resources.getString(R.string.retry),
                        RetryOnEmptyBodyListener()
                    )
                }
            } else {
                follow.isEnabled = true
                updateFollowButton(celebrity.user)
                showSnackBarOrToast(
                    follow,
                    resources.getString(R.string.toast_error_follow_celebrity),
                    resources.getString(R.string.retry),
                    RetryOnErrorListener()
                )
            }
        }

        /**
         * A transport failure is handled like a rejected response, with the button restored and a
         * retry offered.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            follow.isEnabled = true
            updateFollowButton(celebrity.user)
            showSnackBarOrToast(
                follow,
                resources.getString(R.string.toast_error_follow_celebrity),
                resources.getString(R.string.retry),
                RetryOnFailureListener()
            )
        }

        /**
         * Every retry listener calls subscribe again. Because a failure never flips the flag, the
         * retry repeats the same follow or unfollow request.
         */
        private inner class RetryOnErrorListener : View.OnClickListener {
            override fun onClick(v: View) {
                subscribe(follow)
            }
        }

        private inner class RetryOnEmptyBodyListener : View.OnClickListener {
            override fun onClick(v: View) {
                subscribe(follow)
            }
        }

        private inner class RetryOnFailureListener : View.OnClickListener {
            override fun onClick(v: View) {
                subscribe(follow)
            }
        }
    }
}
