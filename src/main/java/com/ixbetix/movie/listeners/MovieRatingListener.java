package com.ixbetix.movie.listeners;

import com.ixbetix.api.models.ratings.Emotion;

/**
 * Movie rating callback interface.
 */
public interface MovieRatingListener {

    /**
     * Update the seen movie with emotion and rating.
     *
     * @param rating  The movie rating.
     * @param emotion The movie emotion.
     * @param comment The comment written by the user.
     */
    void onUpdateSeenRating(float rating, Emotion emotion, String comment);

    /**
     * Update the unseen movie with love (like/dislike), the related movie title, the comment
     * and if this is the most wished movie.
     *
     * @param love             If the user likes (or not).
     * @param movieTitle       The movie title.
     * @param comment          The comment written by the user.
     * @param isMostWishedMode If the user selected the most wished movie.
     */
    void onUpdateUnseenRating(boolean love, String movieTitle, String comment, boolean isMostWishedMode);

}
