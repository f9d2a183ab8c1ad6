/*
 * Converts CommentObject to and from JSON using the Jackson streaming API, following LoganSquare's
 * JsonMapper contract. parse checks that the stream is at an object, then reads one key at a time
 * and hands the parser, positioned on that key's value, to parseField, which writes the matching
 * field. Nested objects and lists are delegated to the shared mappers held in the static fields.
 * serialize walks the same fields in the opposite direction, leaving out null references but
 * always writing the int fields. JSON keys and Java field names differ in several places; for
 * example, serie_id maps to tvShowId and postal_code maps to zip.
 */
package com.ixbetix.api.models.comment;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.client.NotificationObjectTypeConverter;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.celebrity.Photo;
import com.ixbetix.api.models.notification.NotificationFeeling;
import com.ixbetix.api.models.notification.NotificationObjectMovies;
import com.ixbetix.api.models.ratings.MovieFeeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.theater.Coordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CommentObject$$JsonObjectMapper extends JsonMapper<CommentObject> {
  /**
   * Mappers are looked up once and shared by every parse and serialize call. Each nested value
   * type has its own entry, while thumbnail and user both go through the Object mapper.
   */
  private static final JsonMapper<NotificationObjectMovies> NOTIFICATION_OBJECT_MOVIES_MAPPER = LoganSquare.mapperFor(NotificationObjectMovies.class);
  protected static final NotificationObjectTypeConverter NOTIFICATION_OBJECT_TYPE_CONVERTER = new NotificationObjectTypeConverter();
  private static final JsonMapper<MovieRating> MOVIE_RATING_MAPPER = LoganSquare.mapperFor(MovieRating.class);
  private static final JsonMapper<Celebrity> CELEBRITY_MAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<Coordinates> COORDINATES_MAPPER = LoganSquare.mapperFor(Coordinates.class);
  private static final JsonMapper<MovieFeeling> MOVIE_FEELING_MAPPER = LoganSquare.mapperFor(MovieFeeling.class);
  private static final JsonMapper<Object> OBJECT_MAPPER = LoganSquare.mapperFor(Object.class);
  private static final JsonMapper<Photo> PHOTO_MAPPER = LoganSquare.mapperFor(Photo.class);
  private static final JsonMapper<NotificationFeeling> NOTIFICATION_FEELING_MAPPER = LoganSquare.mapperFor(NotificationFeeling.class);

  /**
   * Returns null instead of throwing when the stream is not at an object, such as a JSON null or a
   * number. If the value is an array, skipChildren moves the parser past it first.
   */
  @Override
  public CommentObject parse(JsonParser jsonParser) throws IOException {
    CommentObject instance = new CommentObject();
    // A fresh parser has no current token yet, while a parser handed in by an enclosing mapper
    // already sits on the value, so the advance happens only in the first case.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key onto its value so that parseField sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField did not recognize the key and the value is an object or array, this skips
      // the whole subtree. After a recognized nested value the parser already sits on its closing
      // token, where skipChildren does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * The parser must be on the value token, not the key. Keys that are not listed are ignored,
   * which leaves the field at its constructor default.
   */
  @Override
  public void parseField(CommentObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actors".equals(fieldName)) {
      // Any non-array value, including JSON null, sets the list to null instead of failing. Each
      // element is handed to the Celebrity mapper, and whatever it returns is added, nulls
      // included.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> arrayList = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item = CELEBRITY_MAPPER.parse(jsonParser);
          arrayList.add(item);
        }
        instance.actors = arrayList;
      } else {
        instance.actors = null;
      }
    } else if ("address".equals(fieldName)) {
      // For a JSON null, the default argument makes the field null.
      instance.address = jsonParser.getValueAsString((String) null);
    } else if ("birth_date".equals(fieldName)) {
      instance.birthDate = jsonParser.getValueAsString((String) null);
    } else if ("cinemurometre".equals(fieldName)) {
      // getValueAsInt yields 0 when the value cannot be read as a number, so a null value and an
      // explicit 0 end up the same.
      instance.cinemurometre = jsonParser.getValueAsInt();
    } else if ("city".equals(fieldName)) {
      instance.city = jsonParser.getValueAsString((String) null);
    } else if ("comments_count".equals(fieldName)) {
      instance.commentsCount = jsonParser.getValueAsInt();
    } else if ("death_date".equals(fieldName)) {
      instance.deathDate = jsonParser.getValueAsString((String) null);
    } else if ("director".equals(fieldName)) {
      // director is a single object, while directors below is an array; both use the same
      // Celebrity mapper.
      instance.director = CELEBRITY_MAPPER.parse(jsonParser);
    } else if ("directors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> arrayList = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item = CELEBRITY_MAPPER.parse(jsonParser);
          arrayList.add(item);
        }
        instance.directors = arrayList;
      } else {
        instance.directors = null;
      }
    } else if ("duration".equals(fieldName)) {
      instance.duration = jsonParser.getValueAsString((String) null);
    } else if ("episode_number".equals(fieldName)) {
      instance.episodeNumber = jsonParser.getValueAsInt();
    } else if ("feelings".equals(fieldName)) {
      instance.feelings = NOTIFICATION_FEELING_MAPPER.parse(jsonParser);
    } else if ("friends".equals(fieldName)) {
      instance.friends = MOVIE_FEELING_MAPPER.parse(jsonParser);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("location".equals(fieldName)) {
      instance.location = COORDINATES_MAPPER.parse(jsonParser);
    } else if ("movies_count".equals(fieldName)) {
      // The plural key movies_count fills the singular movieCount field.
      instance.movieCount = jsonParser.getValueAsInt();
    } else if ("movies".equals(fieldName)) {
      instance.movies = NOTIFICATION_OBJECT_MOVIES_MAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("picture".equals(fieldName)) {
      instance.picture = PHOTO_MAPPER.parse(jsonParser);
    } else if ("ratings".equals(fieldName)) {
      instance.ratings = MOVIE_RATING_MAPPER.parse(jsonParser);
    } else if ("release_date".equals(fieldName)) {
      instance.releaseDate = jsonParser.getValueAsString((String) null);
    } else if ("season_number".equals(fieldName)) {
      instance.seasonNumber = jsonParser.getValueAsInt();
    } else if ("sex".equals(fieldName)) {
      instance.sex = jsonParser.getValueAsString((String) null);
    } else if ("slug".equals(fieldName)) {
      instance.slug = jsonParser.getValueAsString((String) null);
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jsonParser.getValueAsInt();
    } else if ("thumbnail".equals(fieldName)) {
      // thumbnail and user are declared as Object, so they are read with the generic mapper and no
      // specific type is built here. CommentObject.getMovie later converts user into a User.
      instance.thumbnail = OBJECT_MAPPER.parse(jsonParser);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString((String) null);
    } else if ("serie_id".equals(fieldName)) {
      // serie_id and serie_title fill tvShowId and tvShowTitle.
      instance.tvShowId = jsonParser.getValueAsInt();
    } else if ("serie_title".equals(fieldName)) {
      instance.tvShowTitle = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      // type goes through a converter rather than a mapper, which turns the JSON value into a
      // Notification.ObjectType.
      instance.type = NOTIFICATION_OBJECT_TYPE_CONVERTER.parse(jsonParser);
    } else if ("user".equals(fieldName)) {
      instance.user = OBJECT_MAPPER.parse(jsonParser);
    } else if ("postal_code".equals(fieldName)) {
      instance.zip = jsonParser.getValueAsString((String) null);
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written, so a caller can add them to an
   * object it has already opened and will close itself. Null reference fields are left out, so
   * parsing the output leaves them null again.
   */
  @Override
  public void serialize(CommentObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Celebrity> lsomeActors = object.actors;
    if (lsomeActors != null) {
      jsonGenerator.writeFieldName("actors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : lsomeActors) {
        // Null entries are dropped, so a list [a, null, b] is written with two elements and the
        // list shrinks on a round trip.
        if (element != null) {
          CELEBRITY_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }
    if (object.birthDate != null) {
      jsonGenerator.writeStringField("birth_date", object.birthDate);
    }
    // Int fields have no null state, so they are written on every call, 0 included.
    jsonGenerator.writeNumberField("cinemurometre", object.cinemurometre);
    if (object.city != null) {
      jsonGenerator.writeStringField("city", object.city);
    }
    jsonGenerator.writeNumberField("comments_count", object.commentsCount);
    if (object.deathDate != null) {
      jsonGenerator.writeStringField("death_date", object.deathDate);
    }
    if (object.director != null) {
      jsonGenerator.writeFieldName("director");
      CELEBRITY_MAPPER.serialize(object.director, jsonGenerator, true);
    }
    List<Celebrity> ldirectors = object.directors;
    if (ldirectors != null) {
      jsonGenerator.writeFieldName("directors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : ldirectors) {
        if (element != null) {
          CELEBRITY_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.duration != null) {
      jsonGenerator.writeStringField("duration", object.duration);
    }
    jsonGenerator.writeNumberField("episode_number", object.episodeNumber);
    if (object.feelings != null) {
      jsonGenerator.writeFieldName("feelings");
      NOTIFICATION_FEELING_MAPPER.serialize(object.feelings, jsonGenerator, true);
    }
    if (object.friends != null) {
      jsonGenerator.writeFieldName("friends");
      MOVIE_FEELING_MAPPER.serialize(object.friends, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.location != null) {
      jsonGenerator.writeFieldName("location");
      COORDINATES_MAPPER.serialize(object.location, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("movies_count", object.movieCount);
    if (object.movies != null) {
      jsonGenerator.writeFieldName("movies");
      NOTIFICATION_OBJECT_MOVIES_MAPPER.serialize(object.movies, jsonGenerator, true);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.picture != null) {
      jsonGenerator.writeFieldName("picture");
      PHOTO_MAPPER.serialize(object.picture, jsonGenerator, true);
    }
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      MOVIE_RATING_MAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    if (object.releaseDate != null) {
      jsonGenerator.writeStringField("release_date", object.releaseDate);
    }
    jsonGenerator.writeNumberField("season_number", object.seasonNumber);
    if (object.sex != null) {
      jsonGenerator.writeStringField("sex", object.sex);
    }
    if (object.slug != null) {
      jsonGenerator.writeStringField("slug", object.slug);
    }
    jsonGenerator.writeNumberField("subscribers", object.subscribers);
    if (object.thumbnail != null) {
      jsonGenerator.writeFieldName("thumbnail");
      OBJECT_MAPPER.serialize(object.thumbnail, jsonGenerator, true);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    jsonGenerator.writeNumberField("serie_id", object.tvShowId);
    if (object.tvShowTitle != null) {
      jsonGenerator.writeStringField("serie_title", object.tvShowTitle);
    }
    // This call has no null check; what is written for a null type depends on the converter.
    NOTIFICATION_OBJECT_TYPE_CONVERTER.serialize(object.type, "type", true, jsonGenerator);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      OBJECT_MAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (object.zip != null) {
      jsonGenerator.writeStringField("postal_code", object.zip);
    }
    // Matches the writeStartObject above so the braces balance.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
