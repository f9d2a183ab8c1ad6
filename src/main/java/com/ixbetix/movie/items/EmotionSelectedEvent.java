package com.ixbetix.movie.items;

import com.ixbetix.api.models.ratings.Emotion;

/**
 * Event to listen when an emotion is selected.
 */
public class EmotionSelectedEvent {

    /**
     * The emotion that has been selected.
     */
    public final Emotion emotion;

    /**
     * Constructor.
     *
     * @param emotion The emotion that has been selected.
     */
    public EmotionSelectedEvent(Emotion emotion) {
        // The field is final, so the selected emotion cannot change after the event is built.
        this.emotion = emotion;
    }

}
