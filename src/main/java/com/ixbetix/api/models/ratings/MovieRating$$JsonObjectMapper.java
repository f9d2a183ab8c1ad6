/*
 * Converts MovieRating to and from JSON, handing the seen and not_seen objects to their own
 * mappers and reading user_watchlist as a boolean. Java field names differ from the JSON keys:
 * notSeenRating uses not_seen and seenRating uses seen. serialize leaves out null ratings but
 * always writes user_watchlist.
 */
package com.ixbetix.api.models.ratings;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MovieRating$$JsonObjectMapper extends JsonMapper<MovieRating> {
    /**
     * Both nested mappers are resolved once when the class loads and are then reused.
     */
    private static final JsonMapper<NotSeenRating> COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotSeenRating.class);
    private static final JsonMapper<SeenRating> COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(SeenRating.class);

    /**
     * Returns null unless c() is JsonToken.START_OBJECT. An unknown key goes through the same
     * a()/parseField/b() steps and leaves the instance unchanged.
     */
    public MovieRating parse(JsonParser jsonParser) throws IOException {
        MovieRating instance = new MovieRating();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After a nested mapper runs, the parser already rests on that object's end, so this
            // skip only matters for unknown keys that hold objects or arrays.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(MovieRating instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("not_seen".equals(fieldName)) {
            instance.notSeenRating = COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("seen".equals(fieldName)) {
            instance.seenRating = COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("user_watchlist".equals(fieldName)) {
            // A missing, null or non-boolean value reads as false; a nonzero integer reads as
            // true.
            instance.userWatchlist = jsonParser.getValueAsBoolean();
        }
    }

    public void serialize(MovieRating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.notSeenRating != null) {
            jsonGenerator.writeFieldName("not_seen");
            COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER.serialize(object.notSeenRating, jsonGenerator, true);
        }
        if (object.seenRating != null) {
            jsonGenerator.writeFieldName("seen");
            COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER.serialize(object.seenRating, jsonGenerator, true);
        }
        // Written even when false, so the output always carries the watchlist flag.
        jsonGenerator.writeBooleanField("user_watchlist", object.userWatchlist);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
