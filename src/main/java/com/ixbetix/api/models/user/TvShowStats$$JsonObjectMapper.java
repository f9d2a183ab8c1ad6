/*
 * Maps TvShowStats to and from a JSON object with three integer counters and one nested duration
 * object. parse checks that it starts on an object, then passes each field to parseField, which
 * sends "seen_duration" to the shared WatchStats mapper and reads the others as ints. serialize
 * writes the nested object only when it is non-null, and always writes the three counters.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class TvShowStats$$JsonObjectMapper extends JsonMapper<TvShowStats> {

    /**
     * The WatchStats mapper is fetched once, when the class loads, and is shared by parse and
     * serialize.
     */
    private static final JsonMapper<WatchStats> WATCH_STATS_MAPPER = LoganSquare.mapperFor(WatchStats.class);

    @Override
    public TvShowStats parse(JsonParser jp) throws IOException {
        TvShowStats instance = new TvShowStats();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // When jp.getCurrentToken() is not START_OBJECT the result is null instead of an empty TvShowStats.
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
    public void parseField(TvShowStats instance, String fieldName, JsonParser jp) throws IOException {
        if ("seen_duration".equals(fieldName)) {
            // The nested mapper starts on the value's first token; the skipChildren in parse
            // afterwards consumes anything of that value it left unread.
            instance.durations = WATCH_STATS_MAPPER.parse(jp);
        } else if ("episodes_checked".equals(fieldName)) {
            instance.episodeCheckedCount = jp.getValueAsInt();
        } else if ("series_count".equals(fieldName)) {
            // The JSON key "series_count" fills the field tvShowCount, so a search by the Java
            // name will not find the key.
            instance.tvShowCount = jp.getValueAsInt();
        } else if ("unseen_episodes_count".equals(fieldName)) {
            instance.unseenEpisodeCount = jp.getValueAsInt();
        }
    }

    @Override
    public void serialize(TvShowStats object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.durations != null) {
            // The field name goes out before the nested mapper, which is passed true so it opens
            // and closes the sub-object itself.
            jgen.writeFieldName("seen_duration");
            WATCH_STATS_MAPPER.serialize(object.durations, jgen, true);
        }
        // The counters are written unconditionally, so 0 appears in the output even when the key
        // was absent from the parsed JSON.
        jgen.writeNumberField("episodes_checked", object.episodeCheckedCount);
        jgen.writeNumberField("series_count", object.tvShowCount);
        jgen.writeNumberField("unseen_episodes_count", object.unseenEpisodeCount);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
