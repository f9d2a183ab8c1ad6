/*
 * Shows emotions as rows of an icon and a label, and marks the one matching the user's current
 * emotion with a different text colour. Emotions are appended through addEmotion, and the marked
 * one is set by name through setUserEmotion. Neither method calls a notify method, so rows change
 * only when they are next bound. A click on a row posts an EmotionSelectedEvent through
 * EmotionClickListener.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate

class EmotionAdapter : RecyclerView.Adapter<EmotionAdapter.EmotionViewHolder>() {

    /**
     * Backing list in display order, so adapter position N shows emotions[N].
     */
    private val emotions: MutableList<Emotion> = mutableListOf<Emotion>()
    /**
     * Matched to rows by id, not by instance, in onBindViewHolder; null leaves every row in the
     * dark colour.
     */
    private var userEmotion : Emotion? = null

    class EmotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emotionIcon: ImageView by itemView.bind(R.id.emotion_icon)
        val emotionText: TextView by itemView.bind(R.id.emotion_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
        return EmotionViewHolder(parent.inflate(R.layout.list_item_rating_choice, false))
    }

    override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
        val emotion = emotions[position]
        val context = holder.itemView.context

        ImageLoader.with(context).load(IxbetixApi.getInstance().imageBuilder.getEmotionImageUrl(emotion.id, 166)).transition(
            DrawableTransitionOptions.withCrossFade()).into(holder.emotionIcon)
        holder.emotionText.text = emotion.me
        holder.emotionText.setTextColor(ResourcesCompat.getColor(context.resources,
            if(userEmotion?.id == emotion.id) R.color.blue_watchlist else R.color.color_text_dark,
            context.theme))

        // A new listener is made on each bind, so a click reports the emotion that row currently
        // shows.
        holder.itemView.setOnClickListener(EmotionClickListener(emotion))
    }

    override fun getItemCount(): Int  = emotions.size

    fun setUserEmotion(emotionName: String?) {
        // Resolves the name through the API's emotion provider; rows already on screen keep their
        // old colour until rebound.
        userEmotion = IxbetixApi.getInstance().emotionProvider.getEmotion(emotionName)
    }

    fun addEmotion(emotion: Emotion) {
        emotions.add(emotion)
    }
}
