/*
 * Fills the view_search_episode layout with one Episode for the search list: a rounded poster, the
 * show title with the episode code, rating widgets and a title line chosen by a stored preference.
 * bind looks up every view by id on each call, and a tap posts EpisodeArgs on the default
 * EventBus.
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
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.EpisodeArgs
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

class EpisodeItem(private val episode: Episode) : ViewBinder() {
    override fun getType(): Int = TYPE

    override fun bind(view: View, position: Int) {
        // The casts assume the view came from getView; a view lacking these ids makes findViewById
        // return null and the cast throw.
        val moviePosterView = view.findViewById(R.id.item_poster) as ImageView
        val movieOriginalTitleView = view.findViewById(R.id.item_info) as TextView
        val movieTitleView = view.findViewById(R.id.item_title) as TextView
        val ratingTextView = view.findViewById(R.id.item_rating_text) as TextView
        val ratingBar = view.findViewById(R.id.item_rating) as RatingBar
        val ratingCount = view.findViewById(R.id.item_rating_count) as TextView

        val context = view.context
        val imageLoader = ImageLoader.with(context)
        val imageBuilder = IxbetixApi.getInstance().getImageBuilder()

        // The poster is fetched by the episode's tvShowId at a width of 80 dp in pixels,
        // center-cropped with 4 dp rounded corners, and shows the same rounded default poster
        // while loading and on error.
        imageLoader
                .load(imageBuilder.getTvShowImageUrl(view.px(dp = 80.0), episode.tvShowId))
                .transform(CenterCrop(), RoundedCorners(view.px(dp = 4.0)))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(moviePosterView)

        // An episodeCode of s01e02 appears upper-cased as S01E02 after the show title and a dash;
        // upper-casing uses the default locale.
        movieTitleView.text = StringBuilder()
                .append(episode.tvShowTitle)
                .append(" - ")
                .append(episode.episodeCode.toUpperCase())

        // A rating of zero or below hides the bar, the text and the count together, though their
        // values are still set.
        val rate = episode.episodeRating
        ratingBar.visibility = if (rate > 0F) View.VISIBLE else View.GONE
        ratingBar.rating = rate
        ratingTextView.visibility = if (rate > 0F) View.VISIBLE else View.GONE

        // DecimalFormat follows the default locale, so 3.46 can format as 3,5; the replace turns
        // that into 3.5.
        ratingTextView.text = DecimalFormat("0.0").format(rate).replace(",", ".")
        ratingCount.visibility = if (rate > 0F) View.VISIBLE else View.GONE
        ratingCount.text = context.getString(R.string.post_nb_feelings, episode.ratingTotal)

        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored boolean defaults to false when the preference was never set.
        movieOriginalTitleView.text = episode.getOriginalTitle(preference.getBoolean("pref_key_movie_title", false))

        view.setBackgroundResource(R.drawable.selectable_background_ixbetix)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventBus.getDefault().post(EpisodeArgs(episode))
            }
        })
    }

    companion object {
        const val TYPE = 1118

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.view_search_episode)
        }
    }
}
