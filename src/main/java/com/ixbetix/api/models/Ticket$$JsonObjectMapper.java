/*
 * Reads and writes Ticket objects as JSON for LoganSquare through Jackson's streaming parser and
 * generator. parse walks one object field by field and hands each value to parseField, which fills
 * only id and ticket_id and ignores other keys; serialize writes those same two keys back.
 */
package com.ixbetix.api.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Ticket$$JsonObjectMapper extends JsonMapper<Ticket>
{
    @Override
    public Ticket parse(JsonParser jsonParser) throws IOException
    {
        Ticket object = new Ticket();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as JSON null or an array, is skipped as a whole and
        // yields null instead of an empty Ticket.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips the rest of a nested object or array so unknown structured fields do not
            // derail the loop; for scalar values it does nothing.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(Ticket object, String fieldName, JsonParser jsonParser) throws IOException
    {
        if ("id".equals(fieldName)) {
            object.objectId = jsonParser.getValueAsInt();
        } else if ("ticket_id".equals(fieldName)) {
            object.ticketId = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Ticket object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException
    {
        // Passing false lets a caller write these fields inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("id", object.objectId);
        // A null ticketId is left out, so parsing the output again leaves the field null.
        if (object.ticketId != null) {
            jsonGenerator.writeStringField("ticket_id", object.ticketId);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
