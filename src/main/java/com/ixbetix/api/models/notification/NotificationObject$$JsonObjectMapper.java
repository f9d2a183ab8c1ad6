package com.ixbetix.api.models.notification;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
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
   * One converter instance is shared by every parse and serialization of type.
   */
  protected final static NotificationObjectTypeConverter COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER = new NotificationObjectTypeConverter();
  private static final JsonMapper<NotificationObjectMovies> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationObjectMovies.class);
  private static final JsonMapper<MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieRating.class);
  private static final JsonMapper<Cover> COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Cover.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<Coordinates> COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER = LoganSquare.mapperFor(Coordinates.class);
  private static final JsonMapper<MovieFeeling> COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieFeeling.class);
  /**
   * Generic mapper for the untyped user and picture fields. Their inner shape is not checked here.
   */
  private static final JsonMapper<Object> COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = LoganSquare.mapperFor(Object.class);
  private static final JsonMapper<NotificationFeeling> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationFeeling.class);

  @Override
  public NotificationObject parse(g jsonParser) throws IOException {
    // The instance is created before the start check and is discarded when the input is not an
    // object.
    NotificationObject instance = new NotificationObject();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Anything other than START_OBJECT here yields null instead of an exception, so callers must
    // handle a null result.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Each key is looked up once in parseField. Names it does not know leave the instance
    // unchanged, so extra keys in the payload do not fail the parse.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationObject instance, String fieldName, g jsonParser) throws IOException {
    // The list is always rebuilt from the array, never appended to. A value that is not an array,
    // such as JSON null, sets the field to null.
    if ("actors".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.a() != j.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.actors = collection1;
      } else {
        instance.actors = null;
      }
    } else if ("address".equals(fieldName)) {
      instance.address = jsonParser.a((String) null);
    } else if ("ratings_average".equals(fieldName)) {
      // The value is narrowed to float, so digits beyond about seven significant ones are lost,
      // e.g. 3.14159265358979 becomes 3.1415927.
      instance.averageRating = (float) jsonParser.o();
    } else if ("birth_date".equals(fieldName)) {
      instance.birthDate = jsonParser.a((String) null);
    } else if ("city".equals(fieldName)) {
      instance.city = jsonParser.a((String) null);
    } else if ("comments_count".equals(fieldName)) {
      // A count or id key that is absent keeps the field's default of 0.
      instance.commentsCount = jsonParser.m();
    } else if ("cover".equals(fieldName)) {
      instance.cover = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("covers".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Cover> collection2 = new ArrayList<Cover>();
        while (jsonParser.a() != j.END_ARRAY) {
          Cover item2 = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        instance.covers = collection2;
      } else {
        instance.covers = null;
      }
    } else if ("creation_date".equals(fieldName)) {
      instance.creationDate = jsonParser.n();
    } else if ("death_date".equals(fieldName)) {
      instance.deathDate = jsonParser.a((String) null);
    } else if ("director".equals(fieldName)) {
      instance.director = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("directors".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Celebrity> collection3 = new ArrayList<Celebrity>();
        while (jsonParser.a() != j.END_ARRAY) {
          Celebrity item3 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection3.add(item3);
        }
        instance.directors = collection3;
      } else {
        instance.directors = null;
      }
    } else if ("duration".equals(fieldName)) {
      instance.duration = jsonParser.a((String) null);
    } else if ("feelings".equals(fieldName)) {
      instance.feelings = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("friends".equals(fieldName)) {
      instance.friends = COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("hits".equals(fieldName)) {
      instance.hits = jsonParser.m();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("location".equals(fieldName)) {
      instance.location = COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jsonParser.m();
    } else if ("movies".equals(fieldName)) {
      instance.movies = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("picture".equals(fieldName)) {
      instance.picture = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("ratings_count".equals(fieldName)) {
      instance.ratingCount = jsonParser.m();
    } else if ("ratings".equals(fieldName)) {
      instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("release_date".equals(fieldName)) {
      instance.releaseDate = jsonParser.a((String) null);
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jsonParser.m();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.a((String) null);
    } else if ("type".equals(fieldName)) {
      // Uses the converter the type field is annotated with, so the enum mapping lives in
      // NotificationObjectTypeConverter.
      instance.type = COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER.parse(jsonParser);
    } else if ("user".equals(fieldName)) {
      // Stored untyped. Conversion into a User happens later, in getCollection or getMovie.
      instance.user = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("user_emotion".equals(fieldName)) {
      instance.userEmotion = jsonParser.a((String) null);
    } else if ("user_rating".equals(fieldName)) {
      instance.userRating = (float) jsonParser.o();
    } else if ("postal_code".equals(fieldName)) {
      // The JSON key postal_code fills the zip field.
      instance.zip = jsonParser.a((String) null);
    }
  }

  /**
   * With writeStartAndEnd false only the fields are written, so a caller can add them to an object
   * it opened itself. Nested values always pass true and come out as whole objects.
   */
  @Override
  public void serialize(NotificationObject object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Keys are written in the alphabetical order of the Java field names, which is why
    // ratings_average follows address and postal_code comes last. A null list is left out
    // entirely.
    List<Celebrity> lslocalactors = object.actors;
    if (lslocalactors != null) {
      jsonGenerator.a("actors");
      jsonGenerator.a();
      for (Celebrity element : lslocalactors) {
        // Null elements are skipped, so the written array can be shorter than the list. For
        // example, a three-element list holding one null writes two entries.
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    // Null strings and objects are omitted rather than written as JSON null. Parsing the output
    // back leaves those fields null as well.
    if (object.address != null) {
      jsonGenerator.a("address", object.address);
    }

    // Primitive fields are always written, so an unset count or rating appears as 0 instead of
    // being left out.
    jsonGenerator.a("ratings_average", object.averageRating);
    if (object.birthDate != null) {
      jsonGenerator.a("birth_date", object.birthDate);
    }

    if (object.city != null) {
      jsonGenerator.a("city", object.city);
    }

    jsonGenerator.a("comments_count", object.commentsCount);
    if (object.cover != null) {
      jsonGenerator.a("cover");
      COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(object.cover, jsonGenerator, true);
    }

    List<Cover> lslocalcovers = object.covers;
    if (lslocalcovers != null) {
      jsonGenerator.a("covers");
      jsonGenerator.a();
      for (Cover element : lslocalcovers) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    jsonGenerator.a("creation_date", object.creationDate);
    if (object.deathDate != null) {
      jsonGenerator.a("death_date", object.deathDate);
    }

    if (object.director != null) {
      jsonGenerator.a("director");
      COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(object.director, jsonGenerator, true);
    }

    List<Celebrity> lslocaldirectors = object.directors;
    if (lslocaldirectors != null) {
      jsonGenerator.a("directors");
      jsonGenerator.a();
      for (Celebrity element : lslocaldirectors) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    if (object.duration != null) {
      jsonGenerator.a("duration", object.duration);
    }

    if (object.feelings != null) {
      jsonGenerator.a("feelings");
      COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING__JSONOBJECTMAPPER.serialize(object.feelings, jsonGenerator, true);
    }

    if (object.friends != null) {
      jsonGenerator.a("friends");
      COM_IXBETIX_API_MODELS_RATINGS_MOVIEFEELING__JSONOBJECTMAPPER.serialize(object.friends, jsonGenerator, true);
    }

    jsonGenerator.a("hits", object.hits);
    jsonGenerator.a("id", object.id);
    if (object.location != null) {
      jsonGenerator.a("location");
      COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.serialize(object.location, jsonGenerator, true);
    }

    jsonGenerator.a("movies_count", object.movieCount);
    if (object.movies != null) {
      jsonGenerator.a("movies");
      COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONOBJECTMOVIES__JSONOBJECTMAPPER.serialize(object.movies, jsonGenerator, true);
    }

    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }

    if (object.picture != null) {
      jsonGenerator.a("picture");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.picture, jsonGenerator, true);
    }

    jsonGenerator.a("ratings_count", object.ratingCount);
    if (object.ratings != null) {
      jsonGenerator.a("ratings");
      COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }

    if (object.releaseDate != null) {
      jsonGenerator.a("release_date", object.releaseDate);
    }

    jsonGenerator.a("subscribers", object.subscribers);
    if (object.title != null) {
      jsonGenerator.a("title", object.title);
    }

    // type is handed to the converter even when null. What gets written in that case is decided by
    // NotificationObjectTypeConverter.
    COM_IXBETIX_API_SERVICES_OBJECTTYPEENUMCONVERTER.serialize(object.type, "type", true, jsonGenerator);
    if (object.user != null) {
      jsonGenerator.a("user");
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }

    if (object.userEmotion != null) {
      jsonGenerator.a("user_emotion", object.userEmotion);
    }

    jsonGenerator.a("user_rating", object.userRating);
    if (object.zip != null) {
      jsonGenerator.a("postal_code", object.zip);
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
