/*
 * Converts TvShowSubscribers to and from JSON with Jackson's streaming parser and generator. parse
 * checks that the input is an object, then walks its keys one at a time and hands each value to
 * parseField. parseField copies the counters and the user flag into the instance and builds the
 * users list through the shared User mapper. serialize writes the same keys back in a fixed order
 * and emits users only when the list is set.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TvShowSubscribers$$JsonObjectMapper extends JsonMapper<TvShowSubscribers> {
    /**
     * Looked up once and reused for every element of the users array, both when reading and when
     * writing.
     */
    private static final JsonMapper<User> USER_MAPPER = LoganSquare.mapperFor(User.class);

    @Override
    public TvShowSubscribers parse(JsonParser jsonParser) throws IOException {
        TvShowSubscribers instance = new TvShowSubscribers();
        // A parser that has not been advanced has no current token, so it is moved onto the first
        // one before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Any value that is not an object, including JSON null, is skipped whole and yields
            // null instead of an empty instance.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Steps from the key onto its value, which parseField expects to be the current token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the body of an unrecognised object or array value. After a handled field the
            // parser already sits on a scalar or closing token, where this has no effect.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowSubscribers instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("friends_total".equals(fieldName)) {
            instance.friendsTotal = jsonParser.getValueAsInt();
        } else if ("page_num".equals(fieldName)) {
            instance.page = jsonParser.getValueAsInt();
        } else if ("page_size".equals(fieldName)) {
            instance.size = jsonParser.getValueAsInt();
        } else if ("subscribers_total".equals(fieldName)) {
            instance.subscribersTotal = jsonParser.getValueAsInt();
        } else if ("page_total".equals(fieldName)) {
            instance.total = jsonParser.getValueAsInt();
        } else if ("user".equals(fieldName)) {
            instance.user = jsonParser.getValueAsBoolean();
        } else if ("users".equals(fieldName)) {
            // A value that is not an array, such as JSON null, leaves users null rather than
            // empty.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<User> collection = new ArrayList<User>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Elements that are not objects come back null and are still added, so [{...},
                    // null] gives a list of two.
                    User item = USER_MAPPER.parse(jsonParser);
                    collection.add(item);
                }
                instance.users = collection;
            } else {
                instance.users = null;
            }
        }
    }

    @Override
    public void serialize(TvShowSubscribers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeNumberField("friends_total", object.friendsTotal);
        jsonGenerator.writeNumberField("page_num", object.page);
        jsonGenerator.writeNumberField("page_size", object.size);
        jsonGenerator.writeNumberField("subscribers_total", object.subscribersTotal);
        jsonGenerator.writeNumberField("page_total", object.total);
        jsonGenerator.writeBooleanField("user", object.user);
        List<User> list = object.users;
        // users is left out entirely when it is null. The numeric fields and the flag are always
        // written, as 0 or false if never set.
        if (list != null) {
            jsonGenerator.writeFieldName("users");
            jsonGenerator.writeStartArray();
            for (User element : list) {
                // Null elements are dropped, so the two-element list above is written back with a
                // single user.
                if (element != null) {
                    USER_MAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
