/*
 * Converts MovieFeeling to and from JSON with the same parse, parseField and serialize steps as
 * the other generated mappers. Scalar keys map straight to fields. friends and users are JSON
 * arrays whose elements go one by one through a static User mapper. The Java field friendsCount
 * uses the key friends_count. On output, null lists are left out, null list elements are dropped,
 * and the three primitive fields are always written.
 */
package com.ixbetix.api.models.ratings;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MovieFeeling$$JsonObjectMapper extends JsonMapper<MovieFeeling> {
    /**
     * Looked up once and shared by both user lists, for reading and writing.
     */
    private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

    /**
     * Same entry rules as the Feelings mapper: the result is null unless c() is JsonToken.START_OBJECT.
     */
    public MovieFeeling parse(JsonParser jsonParser) throws IOException {
        MovieFeeling instance = new MovieFeeling();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(MovieFeeling instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("feeling".equals(fieldName)) {
            // With null as the default, a JSON null or an object or array value leaves feeling
            // null rather than giving an empty string.
            instance.feeling = jsonParser.getValueAsString(null);
        } else if ("friends".equals(fieldName)) {
            // A JsonToken.START_ARRAY value builds a fresh list that replaces the default. Any other value
            // sets friends to null, not to an empty list. Elements are added exactly as the User
            // mapper returns them.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<User> collection1 = new ArrayList();
                // The loop stops on the array's closing bracket, which then becomes the current
                // token, so the skip in parse does nothing.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.friends = collection1;
                return;
            }
            instance.friends = null;
        } else if ("friends_count".equals(fieldName)) {
            instance.friendsCount = jsonParser.getValueAsInt();
        } else if ("total".equals(fieldName)) {
            instance.total = jsonParser.getValueAsInt();
        } else if ("user".equals(fieldName)) {
            // true, a nonzero integer or the string "true" gives true; any other value, including
            // null, gives false.
            instance.user = jsonParser.getValueAsBoolean();
        } else if ("users".equals(fieldName)) {
            // Same rule as friends: only an array replaces the list, and any other value sets it
            // to null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<User> collection2 = new ArrayList();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection2.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.users = collection2;
                return;
            }
            instance.users = null;
        }
    }

    public void serialize(MovieFeeling object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.feeling != null) {
            jsonGenerator.writeStringField("feeling", object.feeling);
        }
        List<User> lslist_user = object.friends;
        if (lslist_user != null) {
            jsonGenerator.writeFieldName("friends");
            jsonGenerator.writeStartArray();
            // Null entries are skipped, so a list holding u1, null and u2 is written as a
            // two-element array, and parsing it back loses the gap.
            for (User lslistElement_user : lslist_user) {
                if (lslistElement_user != null) {
                    COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(lslistElement_user, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // friends_count, total and user are primitives and always appear, with defaults of 0, 0
        // and false.
        jsonGenerator.writeNumberField("friends_count", object.friendsCount);
        jsonGenerator.writeNumberField("total", object.total);
        jsonGenerator.writeBooleanField("user", object.user);
        List<User> lslist_user2 = object.users;
        if (lslist_user2 != null) {
            jsonGenerator.writeFieldName("users");
            jsonGenerator.writeStartArray();
            for (User lslistElement_user2 : lslist_user2) {
                if (lslistElement_user2 != null) {
                    COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(lslistElement_user2, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
