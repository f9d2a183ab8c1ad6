/*
 * Binds one TV show row in search results: a rounded poster loaded by ImageLoader, a title, a
 * rating block and a line with genre and year. The whole row posts a TvShowArgs event on the
 * default EventBus when tapped. The title variant depends on the boolean shared preference
 * pref_key_movie_title, which is read on every bind.
 */
package com.ixbetix.search.ui

import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

class TvShowListItem(private val tvShow: TvShow) : ViewBinder() {
    companion object {
        const val TYPE = 1117

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.view_search_tv_show)
        }
    }

    override fun getType(): Int = TYPE

    override fun bind(view: View, position: Int) {
        val poster = view.findViewById<ImageView>(R.id.item_poster)
        val info = view.findViewById<TextView>(R.id.item_info)
        val title = view.findViewById<TextView>(R.id.item_title)
        val ratingText = view.findViewById<TextView>(R.id.item_rating_text)
        val ratingBar = view.findViewById<RatingBar>(R.id.item_rating)
        val ratingCount = view.findViewById<TextView>(R.id.item_rating_count)

        val context = view.context

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().imageBuilder.getTvShowImageUrl(context.px(75.0), tvShow.id))
                .transform(CenterCrop(), RoundedCorners(context.px(4.0)))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(poster)

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        title.text = tvShow.getOriginalTitle(preferences.getBoolean("pref_key_movie_title", false))

        val rate = tvShow.tvShowRating
        // The bar, the numeric text and the count are all hidden when the rating is 0 or below,
        // but their values are still set.
        ratingBar.visibility = if (rate > 0) View.VISIBLE else View.GONE
        ratingBar.rating = rate
        ratingText.visibility = if (rate > 0) View.VISIBLE else View.GONE
        // The comma is replaced by a dot, so in locales with a decimal comma a rating such as 3,5
        // still shows as "3.5".
        ratingText.text = DecimalFormat("0.0").format(rate).replace(",", ".")
        ratingCount.visibility = if (rate > 0) View.VISIBLE else View.GONE
        ratingCount.text = context.getString(R.string.post_nb_feelings, tvShow.ratingTotal)

        val tvShowDetails = StringBuilder()
        // Only the first genre is shown. The " - " separator is added only after a genre, giving
        // e.g. "Drama - 2019", or just "2019" when there is no genre.
        if (tvShow.genres != null && !tvShow.genres.isEmpty()) {
            tvShowDetails.append(tvShow.genres[0].name)
        }
        if (tvShowDetails.isNotEmpty()) {
            tvShowDetails.append(" - ")
        }
        // A negative release year counts as unknown and is replaced by a localized text.
        if (tvShow.releasedYear() < 0) {
            tvShowDetails.append(context.resources.getString(R.string.unknown_release))
        } else {
            tvShowDetails.append(tvShow.releasedYear().toString())
        }

        info.text = tvShowDetails

        view.setBackgroundResource(R.drawable.selectable_background_ixbetix)
        view.setOnClickListener { EventBus.getDefault().post(TvShowArgs(tvShow)) }
    }
}
