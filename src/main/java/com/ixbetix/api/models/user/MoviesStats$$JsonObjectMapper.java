/*
 * Maps MoviesStats to and from JSON that holds two nested objects and one counter. parse walks the
 * object's fields and lets parseField either delegate the "ratings" and "movies_duration" values
 * to the RatingDetails and WatchStats mappers or read "watchlist_count" as an int. serialize
 * delegates the nested objects back to those same mappers, omits them when they are null, and
 * always writes the counter.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.ratings.RatingDetails;

import java.io.IOException;

public final class MoviesStats$$JsonObjectMapper extends JsonMapper<MoviesStats> {

    /**
     * Both nested mappers are looked up from LoganSquare once, when the class loads, and are
     * reused for every parse and serialize call.
     */
    private static final JsonMapper<RatingDetails> RATING_DETAILS_MAPPER = LoganSquare.mapperFor(RatingDetails.class);
    private static final JsonMapper<WatchStats> WATCH_STATS_MAPPER = LoganSquare.mapperFor(WatchStats.class);

    @Override
    public MoviesStats parse(JsonParser jp) throws IOException {
        MoviesStats instance = new MoviesStats();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // When jp.getCurrentToken() is not START_OBJECT the result is null rather than an empty MoviesStats.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            jp.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MoviesStats instance, String fieldName, JsonParser jp) throws IOException {
        if ("ratings".equals(fieldName)) {
            // Here the parser is on the nested value's first token, and the RatingDetails mapper
            // reads from there; the skipChildren that follows in parse consumes whatever that
            // mapper leaves unread.
            instance.ratings = RATING_DETAILS_MAPPER.parse(jp);
        } else if ("movies_duration".equals(fieldName)) {
            // The JSON key "movies_duration" fills the field named watchDurations, so the Java
            // name and the key differ.
            instance.watchDurations = WATCH_STATS_MAPPER.parse(jp);
        } else if ("watchlist_count".equals(fieldName)) {
            instance.watchlistCount = jp.getValueAsInt();
        }
    }

    @Override
    public void serialize(MoviesStats object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.ratings != null) {
            // The key has to be written first, and the nested mapper is called with true so that
            // it writes its own braces for the sub-object.
            jgen.writeFieldName("ratings");
            RATING_DETAILS_MAPPER.serialize(object.ratings, jgen, true);
        }
        if (object.watchDurations != null) {
            jgen.writeFieldName("movies_duration");
            WATCH_STATS_MAPPER.serialize(object.watchDurations, jgen, true);
        }
        // The int counter is written even when it is 0, unlike the nested objects, which are
        // dropped when null.
        jgen.writeNumberField("watchlist_count", object.watchlistCount);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
