/*
 * Converts between JSON and NotSeenRating objects using Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper contract. parse checks that the parser sits on an object, then
 * for each field reads its name, moves to the value and hands it to parseField. parseField
 * dispatches on the JSON key and passes nested objects and list elements to the RatingEmotions and
 * UserRating mappers that LoganSquare supplies. serialize writes the fields back in a fixed order,
 * leaving out null objects, strings and lists but always writing the int counts.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotSeenRating$$JsonObjectMapper extends JsonMapper<NotSeenRating> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call, for each
   * element of the "friends" and "users" arrays.
   */
  private static final JsonMapper<UserRating> COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserRating.class);

  private static final JsonMapper<RatingEmotions> COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(RatingEmotions.class);

  @Override
  public NotSeenRating parse(JsonParser jsonParser) throws IOException {
    NotSeenRating instance = new NotSeenRating();
    // A fresh parser has no current token yet, so it is advanced to the first one; when this
    // mapper is called for a nested value, the parser already sits on that value's token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as a JSON null or an array, is skipped whole and yields null,
    // so a caller filling a list can receive null entries.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the FIELD_NAME token onto its value, so parseField's value reads see the value
      // and not the key.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a key parseField ignores whose value is an object or array, this skips the whole
      // subtree, so the next nextToken lands on the next field name or on END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotSeenRating instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys that match none of these branches are left untouched, and their values are skipped by
    // the caller's skipChildren.
    if ("emotions".equals(fieldName)) {
      instance.emotions = COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("emotions_count".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be turned into an int, for example a JSON
      // null.
      instance.emotionsCount = jsonParser.getValueAsInt();
    } else if ("friends".equals(fieldName)) {
      // Each array element is parsed by the UserRating mapper; any non-array value, such as null,
      // sets the list to null instead of leaving an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UserRating> collection1 = new ArrayList<UserRating>();
        // nextToken moves onto each element's START_OBJECT, and the nested parse consumes it up to
        // the matching END_OBJECT, so the loop stops at this array's END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserRating mappedValue1 = COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.friends = collection1;
      } else {
        instance.friends = null;
      }
    } else if ("friends_total".equals(fieldName)) {
      instance.friendsTotal = jsonParser.getValueAsInt();
    } else if ("friend_emotion".equals(fieldName)) {
      // The JSON key "friend_emotion" fills ownerEmotion; a JSON null or a non-scalar value gives
      // null.
      instance.ownerEmotion = jsonParser.getValueAsString((String) null);
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.getValueAsInt();
    } else if ("user_comment".equals(fieldName)) {
      instance.userComment = jsonParser.getValueAsString((String) null);
    } else if ("user_emotion".equals(fieldName)) {
      instance.userEmotion = jsonParser.getValueAsString((String) null);
    } else if ("users".equals(fieldName)) {
      // Same handling as "friends": a non-array value stores null, and non-object elements are
      // added as null entries.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UserRating> collection1 = new ArrayList<UserRating>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserRating mappedValue1 = COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mappedValue1);
        }
        instance.users = collection1;
      } else {
        instance.users = null;
      }
    } else if ("users_total".equals(fieldName)) {
      instance.usersTotal = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(NotSeenRating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the fields are written, into an object the caller has
    // already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.emotions != null) {
      jsonGenerator.writeFieldName("emotions");
      COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER.serialize(object.emotions, jsonGenerator, true);
    }

    // Primitive counts have no null state, so they are always written, as 0 when never set.
    jsonGenerator.writeNumberField("emotions_count", object.emotionsCount);

    List<UserRating> lslist = object.friends;
    if (lslist != null) {
      jsonGenerator.writeFieldName("friends");
      jsonGenerator.writeStartArray();
      // Null elements are skipped, so the written array can be shorter than the list.
      for (UserRating lslistElement1 : lslist) {
        if (lslistElement1 != null) {
          COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.serialize(lslistElement1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("friends_total", object.friendsTotal);

    // Written under "friend_emotion", the same key parse reads into ownerEmotion.
    if (object.ownerEmotion != null) {
      jsonGenerator.writeStringField("friend_emotion", object.ownerEmotion);
    }

    jsonGenerator.writeNumberField("page_num", object.pageNum);

    jsonGenerator.writeNumberField("page_total", object.pageTotal);

    if (object.userComment != null) {
      jsonGenerator.writeStringField("user_comment", object.userComment);
    }

    if (object.userEmotion != null) {
      jsonGenerator.writeStringField("user_emotion", object.userEmotion);
    }

    List<UserRating> lslist1 = object.users;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("users");
      jsonGenerator.writeStartArray();
      // As with "friends", null entries are dropped from the written array.
      for (UserRating lslistElement1 : lslist1) {
        if (lslistElement1 != null) {
          COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.serialize(lslistElement1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // The closing brace is written only when this call opened the object, which keeps nested use
    // balanced.
    jsonGenerator.writeNumberField("users_total", object.usersTotal);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
