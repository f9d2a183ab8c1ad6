/*
 * Holds the emotion list as an array, hands out copies of it and finds one emotion by name.
 */
package com.ixbetix.api.client;

import android.text.TextUtils;

import com.ixbetix.api.models.ratings.Emotion;

import java.util.Arrays;
import java.util.List;

public class EmotionProvider {
    private Emotion[] mEmotions;

    EmotionProvider() {}

    public void setEmotions(List<Emotion> emotions) {
        mEmotions = emotions.toArray(new Emotion[emotions.size()]);
    }

    public Emotion[] getEmotions() {
        // Returns a copy so callers cannot change the stored array; the result is null until
        // setEmotions has run.
        return mEmotions != null ? Arrays.copyOf(mEmotions, mEmotions.length) : null;
    }

    public Emotion getEmotion(String name) {
        if (!TextUtils.isEmpty(name) && mEmotions != null) {
            for (Emotion emotion : mEmotions) {
                // The match ignores case and the first matching emotion wins; an empty name, no
                // list yet or no match gives null.
                if (emotion.name.equalsIgnoreCase(name)) {
                    return emotion;
                }
            }
        }
        return null;
    }
}
