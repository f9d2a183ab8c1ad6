/*
 * Holds the list of reviews read from or written to JSON through its public field.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Reviews {

    public List<Review> reviews;

    public Reviews() {
    }
}
