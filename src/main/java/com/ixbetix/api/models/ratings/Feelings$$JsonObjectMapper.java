/*
 * Converts Feelings objects to and from JSON through LoganSquare's streaming JsonMapper API,
 * working on a Jackson parser or generator. parse checks that the stream is on an object start,
 * then walks each key/value pair and hands it to parseField. parseField sends twelve feeling keys
 * to one shared MovieFeeling mapper and reads id as an int. serialize writes the same keys in
 * alphabetical order, leaving out null feelings but always writing id. The MovieFeeling mapper is
 * looked up once in a static field and reused by every call.
 */
package com.ixbetix.api.models.ratings;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class Feelings$$JsonObjectMapper extends JsonMapper<Feelings> {
    /**
     * Resolved once when the class loads, then shared by parsing and serializing every feeling
     * field.
     */
    private static final JsonMapper<MovieFeeling> COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieFeeling.class);

    /**
     * Any input whose c() is not JsonToken.START_OBJECT yields null, not an empty Feelings, so callers
     * must handle a null result.
     */
    public Feelings parse(JsonParser jsonParser) throws IOException {
        Feelings instance = new Feelings();
        // A parser fresh from a stream has no current token yet, so one step forward puts it on
        // the first token; a parser handed over mid-stream is already on the value.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value, such as a JSON null or an array, is skipped whole so the caller's
        // stream stays aligned; skipChildren does nothing for scalars.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token, and the loop stops on this object's closing
        // brace.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Steps from the key onto its value, which is where parseField expects the parser to
            // be.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField ignored an object or array value (an unknown key), this skips its
            // contents so the next nextToken lands on the following key. After a nested mapper has
            // parsed a value, the parser already sits on its end token and nothing is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    /**
     * Keys not listed here are ignored, which leaves the field at its default (null, or 0 for id).
     * A JSON null for a feeling key gives a null field, because the nested parse returns null for
     * anything that is not an object.
     */
    public void parseField(Feelings instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("cant_wait_to_watch".equals(fieldName)) {
            instance.cant_wait_to_watch = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("fall_asleep_watching".equals(fieldName)) {
            instance.fall_asleep_watching = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("hate".equals(fieldName)) {
            instance.hate = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("hesitate_to_watch".equals(fieldName)) {
            instance.hesitate_to_watch = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("id".equals(fieldName)) {
            // getValueAsInt turns numeric strings into numbers and gives 0 for values it cannot
            // convert, such as null or an object.
            instance.id = jsonParser.getValueAsInt();
        } else if ("laugh_watching".equals(fieldName)) {
            instance.laugh_watching = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("like".equals(fieldName)) {
            instance.like = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("love".equals(fieldName)) {
            instance.love = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("no_feeling".equals(fieldName)) {
            instance.no_feeling = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("not_like".equals(fieldName)) {
            instance.not_like = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("not_like_so_much".equals(fieldName)) {
            instance.not_like_so_much = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("not_want_to_see".equals(fieldName)) {
            instance.not_want_to_see = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("want_to_see".equals(fieldName)) {
            instance.want_to_see = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    /**
     * Passing false for writeStartAndEnd lets a caller write these fields into an object it has
     * already opened.
     */
    public void serialize(Feelings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null feelings are left out rather than written as JSON null, so parsing the output back
        // leaves them null as well.
        if (object.cant_wait_to_watch != null) {
            jsonGenerator.writeFieldName("cant_wait_to_watch");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.cant_wait_to_watch, jsonGenerator, true);
        }
        if (object.fall_asleep_watching != null) {
            jsonGenerator.writeFieldName("fall_asleep_watching");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.fall_asleep_watching, jsonGenerator, true);
        }
        if (object.hate != null) {
            jsonGenerator.writeFieldName("hate");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.hate, jsonGenerator, true);
        }
        if (object.hesitate_to_watch != null) {
            jsonGenerator.writeFieldName("hesitate_to_watch");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.hesitate_to_watch, jsonGenerator, true);
        }
        // id is a primitive and is always written, so a freshly built Feelings still produces an
        // id of 0.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.laugh_watching != null) {
            jsonGenerator.writeFieldName("laugh_watching");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.laugh_watching, jsonGenerator, true);
        }
        if (object.like != null) {
            jsonGenerator.writeFieldName("like");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.like, jsonGenerator, true);
        }
        if (object.love != null) {
            jsonGenerator.writeFieldName("love");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.love, jsonGenerator, true);
        }
        if (object.no_feeling != null) {
            jsonGenerator.writeFieldName("no_feeling");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.no_feeling, jsonGenerator, true);
        }
        if (object.not_like != null) {
            jsonGenerator.writeFieldName("not_like");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.not_like, jsonGenerator, true);
        }
        if (object.not_like_so_much != null) {
            jsonGenerator.writeFieldName("not_like_so_much");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.not_like_so_much, jsonGenerator, true);
        }
        if (object.not_want_to_see != null) {
            jsonGenerator.writeFieldName("not_want_to_see");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.not_want_to_see, jsonGenerator, true);
        }
        if (object.want_to_see != null) {
            jsonGenerator.writeFieldName("want_to_see");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.want_to_see, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
