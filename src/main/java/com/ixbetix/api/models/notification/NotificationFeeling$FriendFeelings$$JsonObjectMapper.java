/*
 * Converts NotificationFeeling.FriendFeelings to and from a JSON object whose eleven keys each
 * hold an array of users, passing every array element to the User mapper. parse steps through the
 * object's keys and hands each value to parseField. parseField recognises the eleven names and
 * builds one ArrayList per key; keys it does not know are left for parse to skip. serialize writes
 * the same keys back, leaving out any null list and any null element inside a list, so reading and
 * then writing can shorten a list.
 */
package com.ixbetix.api.models.notification;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotificationFeeling$FriendFeelings$$JsonObjectMapper extends JsonMapper<NotificationFeeling.FriendFeelings> {
  /**
   * One shared mapper is used for each user element, both when reading and when writing.
   */
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public NotificationFeeling.FriendFeelings parse(JsonParser jsonParser) throws IOException {
    NotificationFeeling.FriendFeelings instance = new NotificationFeeling.FriendFeelings();
    // A parser that has not been advanced yet has no current token, so one step moves it onto the
    // first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, for example a JSON null under the parent's friends key, is skipped and
    // gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a key name, and the loop ends on this object's closing brace. An empty
    // object {} therefore returns an instance with every list null.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, which is where parseField expects the parser to stand.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Nested values under unknown keys are skipped here; after a handled array the parser stands
      // on its end token, so nothing more is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationFeeling.FriendFeelings instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Every branch has the same shape: an array becomes a fresh list in element order, and
    // anything else, JSON null included, sets the field to null. Keys are matched exactly and
    // case-sensitively, and a repeated key replaces the earlier list.
    if ("cant_wait_to_watch".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        // nextToken moves onto each element in turn. The User mapper reads an object element up to
        // its closing brace, so the next call lands on the following element or on the end of the
        // array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object comes back as null and is still added, so [{...}, 7]
          // gives a two-item list whose second item is null.
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        // An empty array [] leaves the loop at once and stores an empty list, which is distinct
        // from the null stored for a non-array value.
        instance.cant_wait_to_watch = collection;
      } else {
        // For an object value the field is also set to null, and parse's skipChildren then steps
        // over that object.
        instance.cant_wait_to_watch = null;
      }
    } else if ("fall_asleep_watching".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.fall_asleep_watching = collection;
      } else {
        instance.fall_asleep_watching = null;
      }
    } else if ("hate".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.hate = collection;
      } else {
        instance.hate = null;
      }
    } else if ("hesitate_to_watch".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.hesitate_to_watch = collection;
      } else {
        instance.hesitate_to_watch = null;
      }
    } else if ("laugh_watching".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.laugh_watching = collection;
      } else {
        instance.laugh_watching = null;
      }
    } else if ("like".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.like = collection;
      } else {
        instance.like = null;
      }
    } else if ("love".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.love = collection;
      } else {
        instance.love = null;
      }
    } else if ("not_like".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.not_like = collection;
      } else {
        instance.not_like = null;
      }
    } else if ("not_like_so_much".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.not_like_so_much = collection;
      } else {
        instance.not_like_so_much = null;
      }
    } else if ("not_want_to_see".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.not_want_to_see = collection;
      } else {
        instance.not_want_to_see = null;
      }
    } else if ("want_to_see".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User mapped = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.want_to_see = collection;
      } else {
        instance.want_to_see = null;
      }
    }
  }

  @Override
  public void serialize(NotificationFeeling.FriendFeelings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each list is read once into a local, which is then checked and walked.
    List<User> lcant_wait_to_watch = object.cant_wait_to_watch;
    // A null list leaves the key out entirely; an empty list still writes "cant_wait_to_watch":
    // [].
    if (lcant_wait_to_watch != null) {
      jsonGenerator.writeFieldName("cant_wait_to_watch");
      jsonGenerator.writeStartArray();
      for (User element : lcant_wait_to_watch) {
        // Null elements are dropped, so a list [A, null, B] is written as a two-element array and
        // reads back as two users.
        if (element != null) {
          // Passing true makes the User mapper open and close its own object for each element.
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lfall_asleep_watching = object.fall_asleep_watching;
    if (lfall_asleep_watching != null) {
      jsonGenerator.writeFieldName("fall_asleep_watching");
      jsonGenerator.writeStartArray();
      for (User element : lfall_asleep_watching) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lhate = object.hate;
    if (lhate != null) {
      jsonGenerator.writeFieldName("hate");
      jsonGenerator.writeStartArray();
      for (User element : lhate) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lhesitate_to_watch = object.hesitate_to_watch;
    if (lhesitate_to_watch != null) {
      jsonGenerator.writeFieldName("hesitate_to_watch");
      jsonGenerator.writeStartArray();
      for (User element : lhesitate_to_watch) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> llaugh_watching = object.laugh_watching;
    if (llaugh_watching != null) {
      jsonGenerator.writeFieldName("laugh_watching");
      jsonGenerator.writeStartArray();
      for (User element : llaugh_watching) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> llike = object.like;
    if (llike != null) {
      jsonGenerator.writeFieldName("like");
      jsonGenerator.writeStartArray();
      for (User element : llike) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> llove = object.love;
    if (llove != null) {
      jsonGenerator.writeFieldName("love");
      jsonGenerator.writeStartArray();
      for (User element : llove) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lnot_like = object.not_like;
    if (lnot_like != null) {
      jsonGenerator.writeFieldName("not_like");
      jsonGenerator.writeStartArray();
      for (User element : lnot_like) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lnot_like_so_much = object.not_like_so_much;
    if (lnot_like_so_much != null) {
      jsonGenerator.writeFieldName("not_like_so_much");
      jsonGenerator.writeStartArray();
      for (User element : lnot_like_so_much) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<User> lnot_want_to_see = object.not_want_to_see;
    if (lnot_want_to_see != null) {
      jsonGenerator.writeFieldName("not_want_to_see");
      jsonGenerator.writeStartArray();
      for (User element : lnot_want_to_see) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Keys are written in alphabetical order, the same order as the branches in parseField.
    // parseField matches by name, so the order means nothing when reading back.
    List<User> lwant_to_see = object.want_to_see;
    if (lwant_to_see != null) {
      jsonGenerator.writeFieldName("want_to_see");
      jsonGenerator.writeStartArray();
      for (User element : lwant_to_see) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // When writeStartAndEnd is false, closing the object is left to the caller, matching how the
    // opening was handled.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
