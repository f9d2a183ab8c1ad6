/*
 * Converts Ratings between JSON and the model. It covers the rating average, several totals,
 * pagination values, a nested star breakdown and two lists: "checks" of User and "users" of
 * UserRating. parse confirms the input is an object, then feeds each key and its value to
 * parseField, which dispatches to the matching field or to one of three cached mappers for nested
 * data; anything left unread is skipped so the loop stays on key boundaries. serialize writes
 * scalar fields unconditionally and nested or list fields only when non-null, in a fixed order
 * that does not follow the Ratings field order.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Ratings$$JsonObjectMapper extends JsonMapper<Ratings> {
  /**
   * The three nested mappers are looked up once at class load and shared by parse and serialize.
   */
  private static final JsonMapper<RatingDetails> COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(RatingDetails.class);
  private static final JsonMapper<UserRating> COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserRating.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public Ratings parse(JsonParser jsonParser) throws IOException {
    Ratings instance = new Ratings();
    // Moves a new parser onto its first token; a parser already on a nested value is left in
    // place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null, is skipped and makes parse return null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys with object or array values are skipped here. Handled arrays and nested
      // objects already end on their closing token, where skipChildren does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Ratings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("average".equals(fieldName)) {
      // The average is read as a double and narrowed to float.
      instance.average = (float) jsonParser.getValueAsDouble();
    } else if ("checks".equals(fieldName)) {
      // Non-array values, including JSON null, set checks to null, while an absent key leaves it
      // untouched.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<User> collection1 = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element makes the User mapper return null, and that null is kept in the
          // list.
          User type_mapped1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.checks = collection1;
      } else {
        instance.checks = null;
      }
    } else if ("checks_total".equals(fieldName)) {
      instance.checksTotal = jsonParser.getValueAsInt();
    } else if ("friends_total".equals(fieldName)) {
      // Key and field names differ: friends_total fills friendRatingCount, ratings_total fills
      // ratingTotal, and the page_ keys fill page, size and total.
      instance.friendRatingCount = jsonParser.getValueAsInt();
    } else if ("page_num".equals(fieldName)) {
      instance.page = jsonParser.getValueAsInt();
    } else if ("ratings_total".equals(fieldName)) {
      instance.ratingTotal = jsonParser.getValueAsInt();
    } else if ("ratings".equals(fieldName)) {
      // Hands the whole nested object to the RatingDetails mapper, which returns null when the
      // value is not an object.
      instance.ratings = COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("page_size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    } else if ("users".equals(fieldName)) {
      // Follows the same rules as checks: only an array produces a list, and anything else sets
      // users to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<UserRating> collection1 = new ArrayList<UserRating>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserRating type_mapped1 = COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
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
  public void serialize(Ratings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("average", object.average);
    List<User> collection1 = object.checks;
    if (collection1 != null) {
      jsonGenerator.writeFieldName("checks");
      jsonGenerator.writeStartArray();
      for (User item1 : collection1) {
        // Null list elements are left out, so writing and then reading drops them.
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("checks_total", object.checksTotal);
    jsonGenerator.writeNumberField("friends_total", object.friendRatingCount);
    jsonGenerator.writeNumberField("page_num", object.page);
    jsonGenerator.writeNumberField("ratings_total", object.ratingTotal);
    // A null breakdown omits the "ratings" key entirely.
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("page_size", object.size);
    jsonGenerator.writeNumberField("page_total", object.total);
    List<UserRating> collection2 = object.users;
    if (collection2 != null) {
      jsonGenerator.writeFieldName("users");
      jsonGenerator.writeStartArray();
      for (UserRating item2 : collection2) {
        if (item2 != null) {
          COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.serialize(item2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // users_total is written even when the users list is null or empty.
    jsonGenerator.writeNumberField("users_total", object.usersTotal);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
