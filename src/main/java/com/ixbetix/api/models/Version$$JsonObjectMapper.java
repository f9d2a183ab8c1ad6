/*
 * Reads and writes Version objects as JSON through Jackson's streaming API. parse loops over the
 * fields of one object and passes each to parseField, which sets mandatory and version, while
 * serialize writes them back.
 */
package com.ixbetix.api.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Version$$JsonObjectMapper extends JsonMapper<Version>
{
    @Override
    public Version parse(JsonParser jsonParser) throws IOException
    {
        Version object = new Version();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A top-level value that is not an object returns null instead of a Version.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Keeps the loop at the field level when a value is itself an object or an array.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(Version object, String fieldName, JsonParser jsonParser) throws IOException
    {
        if ("mandatory".equals(fieldName)) {
            // Jackson's getValueAsBoolean gives false for values it cannot convert.
            object.mandatory = jsonParser.getValueAsBoolean();
        } else if ("version".equals(fieldName)) {
            // A field missing from the JSON keeps the empty-string default, but an explicit JSON
            // null sets version to null.
            object.version = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Version object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException
    {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeBooleanField("mandatory", object.mandatory);
        // A null version is left out, so the output parses back to the empty-string default.
        if (object.version != null) {
            jsonGenerator.writeStringField("version", object.version);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
