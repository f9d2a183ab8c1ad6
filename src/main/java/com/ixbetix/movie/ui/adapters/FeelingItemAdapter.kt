/*
 * Binds one emotion row: it looks up the emotion for the feeling key, writes the count with a
 * singular or plural label, and loads the emotion's image. When the lookup finds nothing, the row
 * is left unchanged, so a reused view keeps its earlier text and image.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.ImageLoader
import java.util.Locale

/**
 * Feeling cell adapter
 */
class FeelingItemAdapter(private val count: Int, private val feeling: String) : ViewBinder() {
    /**
     * Must match the FeelingItemAdapter.TYPE case in DetailedFeelingsAdapter.onCreateViewHolder.
     */
    override fun getType(): Int
        = TYPE

    private lateinit var feelingImage: ImageView
    private lateinit var feelingCount: TextView

    /**
     * The view fields are reassigned on every bind because RecyclerView reuses row views.
     */
    override fun bind(view: View, position: Int) {
        feelingImage = view.findViewById(R.id.friend_picture)
        feelingCount = view.findViewById(R.id.feeling_count)

        val api = IxbetixApi.getInstance()
        val emotion = api.emotionProvider.getEmotion(feeling)

        emotion?.let {
            // Only counts above 1 use the plural label, so 0 and 1 both use emotion.one; a count
            // of 3 gives "3 " followed by emotion.many.
            val emotionTitle = if (count > 1) {
                emotion.many
            } else {
                emotion.one
            }

            feelingCount.text = String.format(Locale.getDefault(), "%d %s", count, emotionTitle)

            // The image URL is requested at the size given by view.px(40.0).
            ImageLoader.with(view)
                    .load(api.imageBuilder.getEmotionImageUrl(it.id, view.px(40.0)))
                    .transition(withCrossFade())
                    .into(feelingImage)
        }
    }

    companion object {
        const val TYPE: Int = 2000

        fun getView(parent: ViewGroup): View {
            return parent.inflate(R.layout.list_item_all_detailed_feeling)
        }
    }
}
