/*
 * Maps CollectionStats to and from a JSON object of five integer counters. parse checks that the
 * parser is on an object, then for each field reads the name, advances to the value and lets
 * parseField store it, skipping any nested content. Unknown keys are ignored, and keys that are
 * absent leave their counter at 0. serialize writes all five counters every time, because int
 * fields have no null state to omit.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CollectionStats$$JsonObjectMapper extends JsonMapper<CollectionStats> {

    @Override
    public CollectionStats parse(JsonParser jp) throws IOException {
        CollectionStats instance = new CollectionStats();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // When jp.getCurrentToken() is not START_OBJECT the result is null rather than a zeroed CollectionStats.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token, and the loop stops at this object's own
        // END_OBJECT because nested values are skipped inside the loop.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            jp.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CollectionStats instance, String fieldName, JsonParser jp) throws IOException {
        if ("collections_count".equals(fieldName)) {
            // getValueAsInt converts leniently: the string "12" becomes 12, the number 3.7 becomes
            // 3, and JSON null or a non-numeric string becomes 0.
            instance.collectionsCount = jp.getValueAsInt();
        } else if ("comments_count".equals(fieldName)) {
            instance.commentsCount = jp.getValueAsInt();
        } else if ("hits_count".equals(fieldName)) {
            instance.hitsCount = jp.getValueAsInt();
        } else if ("movies_count".equals(fieldName)) {
            instance.moviesCount = jp.getValueAsInt();
        } else if ("ratings_count".equals(fieldName)) {
            instance.ratingsCount = jp.getValueAsInt();
        }
    }

    @Override
    public void serialize(CollectionStats object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        // Zero counts are still written, so the output always has the same five keys, even when
        // the source JSON left some of them out.
        jgen.writeNumberField("collections_count", object.collectionsCount);
        jgen.writeNumberField("comments_count", object.commentsCount);
        jgen.writeNumberField("hits_count", object.hitsCount);
        jgen.writeNumberField("movies_count", object.moviesCount);
        jgen.writeNumberField("ratings_count", object.ratingsCount);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
