/*
 * Converts a CalendarPeriod to and from a JSON object whose "from" and "to" members are strings.
 * parse checks that the parser is on an object start, then passes each member to parseField by
 * name. serialize writes back only the fields that are not null.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CalendarPeriod$$JsonObjectMapper extends JsonMapper<CalendarPeriod> {

    @Override
    public CalendarPeriod parse(JsonParser p) throws IOException {
        CalendarPeriod instance = new CalendarPeriod();
        if (p.getCurrentToken() == null) {
            p.nextToken();
        }
        // Any value that is not an object, JSON null included, gives null; skipChildren passes
        // over an array value so the parser ends past the rejected value.
        if (p.getCurrentToken() != JsonToken.START_OBJECT) {
            p.skipChildren();
            return null;
        }
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            parseField(instance, fieldName, p);
            // Skips a nested object or array under an unknown key so the loop's next token is
            // again a field name; after a scalar value it does nothing.
            p.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CalendarPeriod instance, String fieldName, JsonParser p) throws IOException {
        if ("from".equals(fieldName)) {
            instance.from = p.getValueAsString(null);
        } else if ("to".equals(fieldName)) {
            instance.to = p.getValueAsString(null);
        }
    }

    @Override
    public void serialize(CalendarPeriod object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            generator.writeStartObject();
        }
        if (object.from != null) {
            generator.writeStringField("from", object.from);
        }
        if (object.to != null) {
            generator.writeStringField("to", object.to);
        }
        if (writeStartAndEnd) {
            generator.writeEndObject();
        }
    }

}
