/*
 * Maps a celebrity gender between its JSON string and the enum for LoganSquare, falling back to
 * unknown when reading and to an empty string when writing null.
 */
package com.ixbetix.api.client;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.ixbetix.api.models.celebrity.Celebrity;

public class CelebrityGenderConverter extends StringBasedTypeConverter<Celebrity.Gender> {
    @Override
    public Celebrity.Gender getFromString(String string) {
        Celebrity.Gender gender = Celebrity.Gender.unknown;
        try {
            // Null or empty input keeps unknown; valueOf is case-sensitive, so a name that matches
            // no constant throws and the catch leaves unknown.
            gender = TextUtils.isEmpty(string) ? gender : Celebrity.Gender.valueOf(string);
        } catch (Exception e) {}
        return gender;
    }

    @Override
    public String convertToString(Celebrity.Gender object) {
        return object != null ? object.toString() : "";
    }
}
