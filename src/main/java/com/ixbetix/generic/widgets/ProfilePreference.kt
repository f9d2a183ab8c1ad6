/*
 * A settings Preference row that shows the signed-in user's avatar, name and email, or a login
 * prompt when there is no user. onBindView looks up the row's views and then fills them through
 * displayUserInfo, which can be called again later to refresh the row.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.ViewUtils2.px

class ProfilePreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    private lateinit var avatar: ImageView
    private lateinit var userName: TextView
    private lateinit var summary: TextView

    init {
        widgetLayoutResource = R.layout.preference_profile
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        avatar = view.findViewById<ImageView>(R.id.image_pref_avatar)
        userName = view.findViewById<TextView>(R.id.title)
        summary = view.findViewById<TextView>(R.id.summary)
        displayUserInfo()
    }

    /**
     * Any exception is caught and leaves the views as they were; this includes the lateinit error
     * from a call made before the first onBindView.
     */
    fun displayUserInfo() {
        try {
            val user = IxbetixApi.getInstance().user
            if (user != null) {
                // The image URL is requested at 100 dp converted to pixels for this screen.
                val userImage = IxbetixApi.getInstance().imageBuilder
                        .getUserImageUrl(user.id, px(context, 100.0))
                ImageLoader.with(context).load(userImage)
                        .circleCrop()
                        .placeholder(R.drawable.bg_elevation_avatar)
                        .error(BitmapEffects.getDefaultRoundedAvatar(context.resources))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatar)
                userName.text = user.name
                // A null or blank email hides the summary line instead of showing an empty one.
                val hasEmail = !user.email.isNullOrBlank()
                summary.visibility = if (hasEmail) View.VISIBLE else View.GONE
                summary.text = if (hasEmail) user.email else ""
            } else {
                userName.text = context.getString(R.string.login)
                summary.text = context.getString(R.string.create_your_account)
                summary.visibility = View.VISIBLE
                avatar.setImageDrawable(BitmapEffects.getDefaultRoundedAvatar(context.resources))
            }
        } catch (expected: Exception) { }
    }
}
