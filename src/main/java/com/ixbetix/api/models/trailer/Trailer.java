/*
 * Holds the nested videos object of a trailer, read from or written to JSON.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Trailer {

    public TrailerVideos videos;

    public Trailer() {
    }
}
