/*
 * Converts a calendar JSON object to and from a TvShowCalendar using Jackson streaming calls.
 * parse walks the object's keys and hands each one to parseField. parseField fills the episode
 * list through the shared Episode mapper, reads the total as an int and reads the period through
 * the CalendarPeriod mapper. serialize writes the same three keys back. Both nested mappers are
 * fetched from LoganSquare once, when the class loads, and reused by every call.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TvShowCalendar$$JsonObjectMapper
        extends JsonMapper<TvShowCalendar> {
    private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);
    private static final JsonMapper<CalendarPeriod> COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER = LoganSquare.mapperFor(CalendarPeriod.class);

    @Override
    public TvShowCalendar parse(JsonParser jsonParser)
            throws IOException {
        TvShowCalendar instance;
        instance = new TvShowCalendar();
        // A fresh parser has no current token until its first nextToken, so this advances it. A
        // parser already sitting on a value, as in a nested call, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or a number, is skipped and yields
        // null rather than an empty calendar.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, propertyField, jsonParser);
            // After parseField the parser may still sit on the START_OBJECT or START_ARRAY of a
            // key it did not read. Skipping its children moves past it, so the next nextToken
            // lands on a field name. On a scalar, or on the END_ARRAY left by a consumed list,
            // this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowCalendar instance, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("episodes".equals(fieldName)) {
            // A JSON null or any other non-array value sets the list to null, not to an empty
            // list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Episode> list;
                list = new ArrayList<Episode>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element goes through the Episode mapper, which returns null for
                    // non-object elements. An array like [null, {...}] therefore yields a
                    // two-entry list whose first entry is null.
                    list.add(COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.episodes = list;
            } else {
                instance.episodes = null;
            }
        } else {
            if ("episodes_total".equals(fieldName)) {
                // getValueAsInt gives 0 when the value is null or not numeric.
                instance.episodesTotal = jsonParser.getValueAsInt();
            } else {
                if ("period".equals(fieldName)) {
                    instance.period = COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER.parse(jsonParser);
                }
            }
        }
    }

    @Override
    public void serialize(TvShowCalendar object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        // With writeStartAndEnd false only the fields are emitted, so a caller can place them
        // inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Episode> episodeList = object.episodes;
        if (episodeList != null) {
            jsonGenerator.writeFieldName("episodes");
            jsonGenerator.writeStartArray();
            Iterator<Episode> episodeIterator = episodeList.iterator();
            while (episodeIterator.hasNext()) {
                Episode episode = episodeIterator.next();
                // Null entries are dropped, so a list of three episodes with one null is written
                // as a two-element array.
                if (episode != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(episode, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // The total is always written, even when it is 0, while a null episode list or null period
        // leaves its key out entirely.
        jsonGenerator.writeNumberField("episodes_total", object.episodesTotal);
        if (object.period != null) {
            jsonGenerator.writeFieldName("period");
            COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER.serialize(object.period, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
