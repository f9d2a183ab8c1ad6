/*
 * Converts NotificationObject instances to and from JSON using Jackson's streaming parser and
 * generator, in the form LoganSquare expects of a mapper. parse walks one JSON object token by
 * token and passes each key to parseField. parseField matches the key against fixed snake_case
 * names and fills the matching public field, handing nested objects and arrays to per-type mappers
 * kept in static fields. serialize writes the same keys back, always writing primitive fields and
 * leaving out null references.
 */
package com.ixbetix.api.models.notification;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.client.NotificationObjectTypeConverter;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.ratings.MovieFeeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.theater.Coordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotificationObject$$JsonObjectMapper extends JsonMapper<NotificationObject> {
  /**
   * Converter for the type key. Unlike the other delegates, it reads the value itself and, on
   * output, also receives the field name and writes the field.
   */
  protected final static NotificationObjectTypeConverter COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER = new NotificationObjectTypeConverter();
  /**
   * Delegate mappers are looked up once, at class initialisation, through LoganSquare.mapperFor,
   * so each nested type is resolved a single time and not on every field.
   */
  private static final JsonMapper<NotificationObjectMovies> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationObjectMovies.class);
  private static final JsonMapper<MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieRating.class);
  private static final JsonMapper<Cover> COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Cover.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<Coordinates> COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER = LoganSquare.mapperFor(Coordinates.class);
  private static final JsonMapper<MovieFeeling> COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieFeeling.class);
  /**
   * Generic mapper for Object, used for the untyped picture and user keys so their JSON can be
   * kept without a fixed model class.
   */
  private static final JsonMapper<Object> COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = LoganSquare.mapperFor(Object.class);
  private static final JsonMapper<NotificationFeeling> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationFeeling.class);

  @Override
  public NotificationObject parse(JsonParser jsonParser) throws IOException {
    NotificationObject instance = new NotificationObject();
    // On a fresh parser no token has been read yet, so it advances once. When a parent mapper
    // calls this, the parser already sits on this value's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or a number, gives null. skipChildren
    // consumes the whole value when it is an array, so the caller's parser stays aligned on the
    // next token.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The name is read before advancing because after
    // nextToken the parser sits on the value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField leaves unrecognised keys unread. If such a value is an object or array,
      // skipChildren jumps to its closing token so the next nextToken lands on the following key.
      // For scalars, or for values a delegate has already consumed up to their end token, it does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively. A key with no branch is ignored here and its
    // value is skipped by parse. Several JSON names differ from the Java names: ratings_average
    // fills averageRating, and postal_code fills zip.
    if ("actors".equals(fieldName)) {
      // Only a real array builds a list. A JSON null or any other value sets the field to null and
      // does not keep an earlier value. Whatever the element mapper returns, including null, is
      // appended, so the list has one entry per array element.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.actors = collection1;
      } else {
        instance.actors = null;
      }
    } else if ("address".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null or for an object or array value
      // instead of throwing.
      instance.address = jsonParser.getValueAsString(null);
    } else if ("ratings_average".equals(fieldName)) {
      // Read as a double and then narrowed to float, so 3.75 stays exact but long decimal
      // expansions lose precision. A value that cannot be read as a number gives 0.
      instance.averageRating = (float) jsonParser.getValueAsDouble();
    } else if ("birth_date".equals(fieldName)) {
      instance.birthDate = jsonParser.getValueAsString(null);
    } else if ("city".equals(fieldName)) {
      instance.city = jsonParser.getValueAsString(null);
    } else if ("comments_count".equals(fieldName)) {
      // getValueAsInt falls back to 0 for null or unparsable values, so after parsing a null count
      // and a zero count look the same.
      instance.commentsCount = jsonParser.getValueAsInt();
    } else if ("cover".equals(fieldName)) {
      instance.cover = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("covers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Cover> collection2 = new ArrayList<Cover>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Cover item2 = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        instance.covers = collection2;
      } else {
        instance.covers = null;
      }
    } else if ("creation_date".equals(fieldName)) {
      // Read as a long, so values beyond int range are not truncated.
      instance.creationDate = jsonParser.getValueAsLong();
    } else if ("death_date".equals(fieldName)) {
      instance.deathDate = jsonParser.getValueAsString(null);
    } else if ("director".equals(fieldName)) {
      instance.director = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("directors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection3 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item3 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection3.add(item3);
        }
        instance.directors = collection3;
      } else {
        instance.directors = null;
      }
    } else if ("duration".equals(fieldName)) {
      instance.duration = jsonParser.getValueAsString(null);
    } else if ("feelings".equals(fieldName)) {
      instance.feelings = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("friends".equals(fieldName)) {
      instance.friends = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("hits".equals(fieldName)) {
      instance.hits = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("location".equals(fieldName)) {
      instance.location = COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jsonParser.getValueAsInt();
    } else if ("movies".equals(fieldName)) {
      instance.movies = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("picture".equals(fieldName)) {
      instance.picture = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("ratings_count".equals(fieldName)) {
      instance.ratingCount = jsonParser.getValueAsInt();
    } else if ("ratings".equals(fieldName)) {
      instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("release_date".equals(fieldName)) {
      instance.releaseDate = jsonParser.getValueAsString(null);
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      // The converter decides how the current token becomes a Notification.ObjectType and returns
      // it for the field.
      instance.type = COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER.parse(jsonParser);
    } else if ("user".equals(fieldName)) {
      // user stays untyped here. NotificationObject turns it into a User later by serialising it
      // and parsing it again.
      instance.user = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("user_emotion".equals(fieldName)) {
      instance.userEmotion = jsonParser.getValueAsString(null);
    } else if ("user_rating".equals(fieldName)) {
      instance.userRating = (float) jsonParser.getValueAsDouble();
    } else if ("postal_code".equals(fieldName)) {
      instance.zip = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(NotificationObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when a caller wants these fields written into an object it has
    // already opened. The nested delegates below are always called with true, so each writes its
    // own braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Lists are written only when non-null. An empty list still produces "actors": [], so an empty
    // list and an absent one stay distinct after a round trip.
    List<Celebrity> lslocalactors = object.actors;
    if (lslocalactors != null) {
      jsonGenerator.writeFieldName("actors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : lslocalactors) {
        // Null entries are dropped. A three-element list holding one null serialises as a
        // two-element array and parses back with two items.
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }

    // Primitive fields have no null state and are always written, even when still 0. parse then
    // restores the same 0.
    jsonGenerator.writeNumberField("ratings_average", object.averageRating);
    if (object.birthDate != null) {
      jsonGenerator.writeStringField("birth_date", object.birthDate);
    }

    if (object.city != null) {
      jsonGenerator.writeStringField("city", object.city);
    }

    jsonGenerator.writeNumberField("comments_count", object.commentsCount);
    if (object.cover != null) {
      jsonGenerator.writeFieldName("cover");
      COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(object.cover, jsonGenerator, true);
    }

    List<Cover> lslocalcovers = object.covers;
    if (lslocalcovers != null) {
      jsonGenerator.writeFieldName("covers");
      jsonGenerator.writeStartArray();
      for (Cover element : lslocalcovers) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("creation_date", object.creationDate);
    if (object.deathDate != null) {
      jsonGenerator.writeStringField("death_date", object.deathDate);
    }

    if (object.director != null) {
      jsonGenerator.writeFieldName("director");
      COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(object.director, jsonGenerator, true);
    }

    List<Celebrity> lslocaldirectors = object.directors;
    if (lslocaldirectors != null) {
      jsonGenerator.writeFieldName("directors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : lslocaldirectors) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.duration != null) {
      jsonGenerator.writeStringField("duration", object.duration);
    }

    if (object.feelings != null) {
      jsonGenerator.writeFieldName("feelings");
      COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER.serialize(object.feelings, jsonGenerator, true);
    }

    if (object.friends != null) {
      jsonGenerator.writeFieldName("friends");
      COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.friends, jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("hits", object.hits);
    jsonGenerator.writeNumberField("id", object.id);
    if (object.location != null) {
      jsonGenerator.writeFieldName("location");
      COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.serialize(object.location, jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("movies_count", object.movieCount);
    if (object.movies != null) {
      jsonGenerator.writeFieldName("movies");
      COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER.serialize(object.movies, jsonGenerator, true);
    }

    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    if (object.picture != null) {
      jsonGenerator.writeFieldName("picture");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.picture, jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("ratings_count", object.ratingCount);
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }

    if (object.releaseDate != null) {
      jsonGenerator.writeStringField("release_date", object.releaseDate);
    }

    jsonGenerator.writeNumberField("subscribers", object.subscribers);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }

    // Unlike the other references, type is not null-checked here. The converter receives the key
    // name and the value and writes the field itself.
    COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER.serialize(object.type, "type", true, jsonGenerator);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }

    if (object.userEmotion != null) {
      jsonGenerator.writeStringField("user_emotion", object.userEmotion);
    }

    jsonGenerator.writeNumberField("user_rating", object.userRating);
    if (object.zip != null) {
      jsonGenerator.writeStringField("postal_code", object.zip);
    }

    // Closes the object only if this call opened it, which keeps the braces balanced.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
