/*
 * Converts UserRatingDetails to and from JSON with Jackson's streaming API. parse enters the
 * object and passes each key's value to parseField. parseField reads total and the user flag, and
 * builds the users list with the shared User mapper. serialize writes total and user every time,
 * and users only when the list is not null.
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

public final class UserRatingDetails$$JsonObjectMapper extends JsonMapper<UserRatingDetails> {
    /**
     * Looked up once and reused for every element of the users array when reading and writing.
     */
    private static final JsonMapper<User> USER_MAPPER = LoganSquare.mapperFor(User.class);

    @Override
    public UserRatingDetails parse(JsonParser jsonParser) throws IOException {
        UserRatingDetails instance = new UserRatingDetails();
        // A parser with no current token is advanced onto its first token before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Input that is not an object, including JSON null, is skipped and produces null.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested value of any key parseField ignores. For the users array the parser
            // is already on its closing bracket, so this has no effect.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UserRatingDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("total".equals(fieldName)) {
            // getValueAsInt returns 0 when the value cannot be converted, for example JSON null.
            instance.total = jsonParser.getValueAsInt();
        } else if ("user".equals(fieldName)) {
            instance.user = jsonParser.getValueAsBoolean();
        } else if ("users".equals(fieldName)) {
            // A value that is not an array leaves users null rather than empty.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<User> collection = new ArrayList<User>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // A non-object element parses to null and is still added, so [{...}, null]
                    // gives a list of two.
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
    public void serialize(UserRatingDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeNumberField("total", object.total);
        jsonGenerator.writeBooleanField("user", object.user);
        List<User> list = object.users;
        // The users key is written only for a non-null list.
        if (list != null) {
            jsonGenerator.writeFieldName("users");
            jsonGenerator.writeStartArray();
            for (User element : list) {
                // Null elements are left out, so the list above is written back with one user.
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
