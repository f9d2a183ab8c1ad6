/*
 * Maps CriticsStats to and from a JSON object of five integer counters. parse requires the parser
 * to be on an object, walks its fields and passes each value to parseField, which fills the
 * matching int and ignores unknown keys. Counters missing from the JSON stay 0. serialize always
 * emits all five keys, including zero values.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CriticsStats$$JsonObjectMapper extends JsonMapper<CriticsStats> {

    @Override
    public CriticsStats parse(JsonParser jp) throws IOException {
        CriticsStats instance = new CriticsStats();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // When jp.getCurrentToken() is not START_OBJECT the result is null, not an instance with zero counts.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        // The loop relies on skipChildren after each value, so that a nested value under an
        // unknown key cannot end the loop early at its inner END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            jp.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CriticsStats instance, String fieldName, JsonParser jp) throws IOException {
        if ("comment_likes".equals(fieldName)) {
            // getValueAsInt turns a numeric string such as "7" into 7, truncates 2.9 to 2, and
            // yields 0 for null or non-numeric input.
            instance.commentLikes = jp.getValueAsInt();
        } else if ("comment_replies".equals(fieldName)) {
            instance.commentReplies = jp.getValueAsInt();
        } else if ("critics".equals(fieldName)) {
            // This key has the same spelling as the field, because the field carries no @JsonField
            // name.
            instance.critics = jp.getValueAsInt();
        } else if ("critics_hits".equals(fieldName)) {
            instance.criticsHits = jp.getValueAsInt();
        } else if ("left_critics".equals(fieldName)) {
            instance.leftCritics = jp.getValueAsInt();
        }
    }

    @Override
    public void serialize(CriticsStats object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        // Every counter is written even when it is 0, so a parse-then-serialize round trip adds
        // keys that were missing from the input.
        jgen.writeNumberField("comment_likes", object.commentLikes);
        jgen.writeNumberField("comment_replies", object.commentReplies);
        jgen.writeNumberField("critics", object.critics);
        jgen.writeNumberField("critics_hits", object.criticsHits);
        jgen.writeNumberField("left_critics", object.leftCritics);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
