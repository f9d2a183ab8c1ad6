/*
 * Converts TvShowUserDetails to and from JSON with Jackson's streaming API. parse enters the
 * object and passes each key's value to parseField. parseField fills the two flags, the rating and
 * the two counters, and hands the nested next_episode object to the Episode mapper. serialize
 * writes the same keys back and omits next_episode when it is null.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class TvShowUserDetails$$JsonObjectMapper extends JsonMapper<TvShowUserDetails> {
    /**
     * Shared Episode mapper, fetched once, that both reads and writes the nested next_episode
     * object.
     */
    private static final JsonMapper<Episode> EPISODE_MAPPER = LoganSquare.mapperFor(Episode.class);

    @Override
    public TvShowUserDetails parse(JsonParser jsonParser) throws IOException {
        TvShowUserDetails instance = new TvShowUserDetails();
        // Moves a parser with no current token onto its first token so the check below sees real
        // input.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // A value that is not an object is skipped, and the method returns null.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested value of an unhandled key. After the Episode mapper returns, the
            // parser is on that object's closing brace, so this has no effect.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowUserDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("is_archived".equals(fieldName)) {
            instance.isArchived = jsonParser.getValueAsBoolean();
        } else if ("is_subscriber".equals(fieldName)) {
            instance.isSubscriber = jsonParser.getValueAsBoolean();
        } else if ("next_episode".equals(fieldName)) {
            // A value that is not an object, such as null, makes the Episode mapper return null.
            instance.nextEpisode = EPISODE_MAPPER.parse(jsonParser);
        } else if ("rating".equals(fieldName)) {
            // The value is read as a double and narrowed to float, so 4.5 stays exact while a
            // value like 0.1 loses precision.
            instance.rating = (float) jsonParser.getValueAsDouble();
        } else if ("seen_episodes_count".equals(fieldName)) {
            instance.seenEpisodesCount = jsonParser.getValueAsInt();
        } else if ("episode_to_watch".equals(fieldName)) {
            // The episode_to_watch key fills unseenEpisodesCount, and serialize writes it back
            // under the same key.
            instance.unseenEpisodesCount = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(TvShowUserDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeBooleanField("is_archived", object.isArchived);
        jsonGenerator.writeBooleanField("is_subscriber", object.isSubscriber);
        if (object.nextEpisode != null) {
            jsonGenerator.writeFieldName("next_episode");
            EPISODE_MAPPER.serialize(object.nextEpisode, jsonGenerator, true);
        }
        // rating and both counters are always written, as 0 when they were never set.
        jsonGenerator.writeNumberField("rating", object.rating);
        jsonGenerator.writeNumberField("seen_episodes_count", object.seenEpisodesCount);
        jsonGenerator.writeNumberField("episode_to_watch", object.unseenEpisodesCount);

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
