/*
 * Holds integer codes 1 to 4 for the kinds of hit, plus a source-only HitType annotation for int
 * values.
 */
package com.ixbetix.api.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Hit {

    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_MOVIE_COMMENT = 2;
    public static final int TYPE_COLLECTION = 3;
    public static final int TYPE_COLLECTION_COMMENT = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HitType{}

}
