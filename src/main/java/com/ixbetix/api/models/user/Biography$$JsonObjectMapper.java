/*
 * Converts between Biography objects and JSON objects carrying the string fields "legend" and
 * "quote", following LoganSquare's JsonMapper contract. parse positions the parser on an object
 * and loops over its fields, handing each value to parseField and then skipping anything that call
 * left unread. serialize writes the two fields back and leaves out any field that is null.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Biography$$JsonObjectMapper extends JsonMapper<Biography> {

    @Override
    public Biography parse(JsonParser jp) throws IOException {
        Biography instance = new Biography();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first token before the type check.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // When jp.getCurrentToken() is not START_OBJECT the result is null rather than an empty Biography, so
        // callers must accept a null result.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            // Skipping the mismatched value, such as a whole array, leaves the parser just past it
            // so an enclosing parse can carry on.
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            // For a scalar this call does nothing; for an ignored nested object or array it
            // consumes the value, so the next nextToken lands on a field name or on this object's
            // END_OBJECT.
            jp.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Biography instance, String fieldName, JsonParser jp) throws IOException {
        if ("legend".equals(fieldName)) {
            // getValueAsString(null) gives the text of a scalar (the number 5 becomes "5") and
            // null for a JSON null or a nested object.
            instance.legend = jp.getValueAsString(null);
        } else if ("quote".equals(fieldName)) {
            instance.quote = jp.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Biography object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller that has already opened an object write these fields into
        // it.
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.legend != null) {
            jgen.writeStringField("legend", object.legend);
        }
        if (object.quote != null) {
            jgen.writeStringField("quote", object.quote);
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
