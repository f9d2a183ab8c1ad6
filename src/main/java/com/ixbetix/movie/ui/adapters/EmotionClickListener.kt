/*
 * Click listener that posts an EmotionSelectedEvent carrying its emotion to the default EventBus,
 * for any subscriber to handle.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.movie.items.EmotionSelectedEvent
import org.greenrobot.eventbus.EventBus

internal class EmotionClickListener(private val emotion: Emotion) : View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(EmotionSelectedEvent(emotion))
    }
}
