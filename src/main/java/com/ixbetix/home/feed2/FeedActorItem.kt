/*
 * Shows a celebrity from a notification as a feed card with a follow toggle. The constructor
 * copies the notification object's fields into a private Celebrity, which stays the item's own
 * state. bind looks up the views, loads the portrait, writes the name and age text, sets the
 * follow label from celebrity.user and wires two buttons. The card button posts a
 * CelebrityClickEvent. The follow button calls unfollowActor or followActor, and its callback
 * flips celebrity.user only on a valid response, so later binds show the new state.
 */
package com.ixbetix.home.feed2

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.generic.transform.GradientTransformation
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.isValid
import org.greenrobot.eventbus.EventBus
import java.text.DateFormat
import java.util.Calendar
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedActorItem(notification: Notification) : ViewBinder() {

    /**
     * Filled only in init and changed only by the follow callback, so its user flag carries this
     * card's follow state across rebinds.
     */
    private val celebrity = Celebrity()

    private lateinit var personCover: ImageView
    private lateinit var likeActorIcon: ImageView
    private lateinit var likeActorText: TextView
    private lateinit var personName: TextView
    private lateinit var personAge: TextView
    private lateinit var button: View
    private lateinit var likeButton: View

    companion object {
        const val TYPE: Int = 5004

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.list_item_feed_actor)
        }
    }

    init {
        // id uses !! and user uses an as Boolean cast, so construction throws when the object has
        // no id or its user value is null or not a Boolean.
        celebrity.id = notification.`object`.id!!
        celebrity.name = notification.`object`.name
        celebrity.user = notification.`object`.user as Boolean
        celebrity.birth = notification.`object`.birthDate
        celebrity.deathDate = notification.`object`.deathDate
    }

    override fun bind(view: View, position: Int) {
        bindViews(view)

        val context = view.context

        // Transforms run in the listed order, center crop first and the gradient second, on a
        // portrait requested at size 300.
        ImageLoader.with(context)
            .load(
                IxbetixApi.getInstance().imageBuilder.getPersonImageUrl(
                    celebrity.id,
                    300
                )
            )
            .placeholder(R.drawable.default_cover_dark)
            .error(R.drawable.default_cover_dark)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), GradientTransformation("feedActor", Color.BLACK, Color.parseColor("#1a000000"), .5f, .5f, 1f, .0f))
            .transition(withCrossFade())
            .into(personCover)

        personName.text = celebrity.name

        // Shows the age for living people, or the age at death when a death date is known
        try {
            val today = Calendar.getInstance()
            val birthdate = Calendar.getInstance()
            // Read before today is reused below for the birth date; reading it afterwards would
            // give the birth year and an age of zero.
            val currentYear = today.get(Calendar.YEAR)

            // If the birth date is blank, the row shows the unknown-birth text instead of an age.
            if (celebrity.birth.isNullOrBlank()) {
                personAge.setText(R.string.unknown_birth_date)
            } else {
                // A parse failure throws into the catch below, which prints it and clears the age
                // text.
                val birthString = Celebrity.SDF.parse(celebrity.birth)
                if (celebrity.deathDate.isNullOrBlank()) {
                    today.time = birthString
                    // Only years are compared: someone born 40 calendar years ago reads as 40 even
                    // if this year's birthday has not come yet.
                    val age = currentYear - today.get(Calendar.YEAR)

                    // feed_born takes the age first and the long-format birth date second.
                    // feed_dead below takes them in the opposite order, so each call must match
                    // its string resource.
                    personAge.text = context.getString(
                        R.string.feed_born,
                        age,
                        DateFormat.getDateInstance(DateFormat.LONG).format(birthString)
                    )
                } else {
                    // today now holds the death date, and the age at death is again a plain year
                    // difference. A death 80 calendar years after the birth year gives 80,
                    // whatever the months.
                    today.time = Celebrity.SDF.parse(celebrity.deathDate)
                    birthdate.time = birthString
                    val age = today.get(Calendar.YEAR) - birthdate.get(Calendar.YEAR)

                    personAge.text = context.getString(
                        R.string.feed_dead,
                        DateFormat.getDateInstance(DateFormat.LONG).format(birthString),
                        age
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            personAge.text = ""
        }

        // The label offers the opposite action: a followed celebrity shows unsubscribe with the
        // active icon.
        if (celebrity.user) {
            likeActorText.text = context.getString(R.string.unsubscribe)
            likeActorIcon.setImageResource(R.drawable.ic_like_comment_active)
        } else {
            likeActorText.text = context.getString(R.string.subscribe)
            likeActorIcon.setImageResource(R.drawable.ic_white_like)
        }

        button.setOnClickListener {
            EventBus.getDefault().post(
                CelebrityClickEvent(
                    celebrity
                )
            )
        }

        // With no signed-in user the click does nothing. Otherwise the current user flag picks the
        // request, and the callback sets the new state.
        likeButton.setOnClickListener { v ->
            if (IxbetixApi.getInstance().user != null) {
                if (celebrity.user)
                    IxbetixApi.getInstance().userRequest.unfollowActor(
                        celebrity.id,
                        onToggleCelebrityCallback(v)
                    )
                else
                    IxbetixApi.getInstance().userRequest.followActor(
                        celebrity.id,
                        onToggleCelebrityCallback(v)
                    )
            }
        }
    }

    /**
     * Flips celebrity.user, shows a toast through the application context and swaps the label and
     * icon only when the response passes isValid. An invalid response or a failed call leaves
     * state and views unchanged. The views touched are whatever the fields hold when the response
     * arrives.
     */
    private fun onToggleCelebrityCallback(v: View): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isValid()) {
                    if (celebrity.user) {
                        celebrity.user = false
                        Toast.makeText(
                            v.context.applicationContext,
                            v.context.getString(R.string.text_unlike_person, celebrity.name),
                            Toast.LENGTH_SHORT
                        ).show()
                        likeActorText.text = v.context.getString(R.string.subscribe)
                        likeActorIcon.setImageResource(R.drawable.ic_white_like)
                    } else {
                        celebrity.user = true
                        Toast.makeText(
                            v.context.applicationContext,
                            v.context.getString(R.string.text_like_person, celebrity.name),
                            Toast.LENGTH_SHORT
                        ).show()
                        likeActorText.text = v.context.getString(R.string.unsubscribe)
                        likeActorIcon.setImageResource(R.drawable.ic_like_comment_active)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        }
    }

    /**
     * Reassigned on every bind, so the fields, and the follow callback that reads them later,
     * refer to the view bound most recently.
     */
    private fun bindViews(view: View) {
        personCover = view.findViewById(R.id.feed_actor_cover)
        likeActorIcon = view.findViewById(R.id.feed_actor_subscribe_icon)
        likeActorText = view.findViewById(R.id.feed_actor_subscribe_text)
        personName = view.findViewById(R.id.feed_actor_name)
        personAge = view.findViewById(R.id.feed_actor_footer_age)
        button = view.findViewById(R.id.feed_actor_clickable)
        likeButton = view.findViewById(R.id.feed_actor_subscribe)
    }

    override fun getType(): Int {
        return TYPE
    }
}
