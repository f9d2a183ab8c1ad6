/*
 * Converts Movie objects to and from JSON with the Jackson streaming API, as a LoganSquare
 * JsonMapper. parse steps through the keys of one JSON object and passes each value to parseField.
 * parseField matches the key, fills the matching Movie field, and hands nested objects and array
 * elements to the static mappers for their own types. serialize writes the same keys back in a
 * fixed order. The key "next" holds another Movie, so both directions recurse through this class's
 * own mapper as deep as the data nests.
 */
package com.ixbetix.api.models.movie;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Feeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.Rating;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Movie$$JsonObjectMapper extends JsonMapper<Movie> {
  /**
   * Mappers for the nested types are looked up once when the class loads and shared by parse,
   * parseField and serialize. The actors and directors lists share the Celebrity mapper, and
   * feelings and friends share the Feeling mapper.
   */
  private static final JsonMapper<Showtime> COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Showtime.class);
  private static final JsonMapper<MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieRating.class);
  /**
   * The mapper for Movie itself, used only for the nested "next" movie.
   */
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
  private static final JsonMapper<MovieTrailer> COM_IXBETIX_API_MODELS_MOVIE_MOVIETRAILER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieTrailer.class);
  private static final JsonMapper<Genre> COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Genre.class);
  private static final JsonMapper<Rating> COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Rating.class);
  private static final JsonMapper<TvShowtime> COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowtime.class);
  private static final JsonMapper<TvMatching> COM_IXBETIX_API_MODELS_MOVIE_TVMATCHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvMatching.class);
  private static final JsonMapper<Country> COM_IXBETIX_API_MODELS_MOVIE_COUNTRY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Country.class);
  private static final JsonMapper<Cover> COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Cover.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<Feeling> COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Feeling.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  /**
   * Reads one Movie from the parser, which may be before the first token or on the object's
   * START_OBJECT, and returns with the parser on the matching END_OBJECT. Keys that parseField
   * does not know are skipped, so their fields keep the defaults of new Movie().
   */
  @Override
  public Movie parse(JsonParser jsonParser) throws IOException {
    Movie instance = new Movie();
    // A parser that has read nothing yet has no current token, so one step puts it on the opening
    // token. When an outer mapper calls this for a nested value, the parser is already on that
    // value and is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null, a number or an array, gives null
    // instead of a Movie. skipChildren first consumes a whole array so the caller carries on after
    // it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token, takes its name, then steps onto the value so
    // parseField sees the value token.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, the parser is either on a scalar value or on the END token of an array
      // or object it consumed, and skipChildren does nothing there. For an ignored key whose value
      // is an object or array, skipChildren jumps past the whole value so the next pass lands on
      // the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Called with the parser on the value of fieldName. Keys are compared case-sensitively, and an
   * unknown key changes nothing. Scalars use Jackson's getValueAs* conversions, nested objects go
   * to their type's mapper, and arrays are rebuilt as new ArrayLists.
   */
  @Override
  public void parseField(Movie instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actors".equals(fieldName)) {
      // This array pattern repeats for every list field. A START_ARRAY gives a fresh list with one
      // entry per element, and any other token, including JSON null, sets the field to null. The
      // element mapper returns null for a non-object element, so "actors": [{...}, null] gives a
      // list of two whose second entry is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity object1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(object1);
        }
        instance.actors = collection1;
      } else {
        instance.actors = null;
      }
    } else if ("cast_as".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection2 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // getValueAsString turns scalar elements into text and JSON null into null, so ["a", 3,
          // null] gives "a", "3" and null.
          String item = jsonParser.getValueAsString(null);
          collection2.add(item);
        }
        instance.castAs = collection2;
      } else {
        instance.castAs = null;
      }
    } else if ("nb_collections".equals(fieldName)) {
      // getValueAsInt converts numeric text as well as numbers, so "12" gives 12. It yields 0 for
      // null or for text that is not a number.
      instance.collectionCount = jsonParser.getValueAsInt();
    } else if ("countries".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Country> collection3 = new ArrayList<Country>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Country object2 = COM_IXBETIX_API_MODELS_MOVIE_COUNTRY__JSONOBJECTMAPPER.parse(jsonParser);
          collection3.add(object2);
        }
        instance.countries = collection3;
      } else {
        instance.countries = null;
      }
    } else if ("covers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Cover> collection4 = new ArrayList<Cover>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Cover object3 = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
          collection4.add(object3);
        }
        instance.covers = collection4;
      } else {
        instance.covers = null;
      }
    } else if ("directors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection5 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity object4 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection5.add(object4);
        }
        instance.directors = collection5;
      } else {
        instance.directors = null;
      }
    } else if ("duration".equals(fieldName)) {
      // getValueAsString(null) stores null when the value is JSON null, an object or an array, and
      // the text of any other scalar.
      instance.duration = jsonParser.getValueAsString(null);
    } else if ("explanation".equals(fieldName)) {
      instance.explanation = jsonParser.getValueAsString(null);
    } else if ("feelings".equals(fieldName)) {
      // The "feelings" and "friends" keys are both read as Feeling objects, and a non-object value
      // stores null.
      instance.feelings = COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("friends".equals(fieldName)) {
      instance.friends = COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("genres".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Genre> collection6 = new ArrayList<Genre>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Genre object7 = COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER.parse(jsonParser);
          collection6.add(object7);
        }
        instance.genres = collection6;
      } else {
        instance.genres = null;
      }
    } else if ("has_showtimes".equals(fieldName)) {
      // getValueAsBoolean gives true for JSON true, a non-zero integer or the text "true", and
      // false for anything else.
      instance.hasShowtimes = jsonParser.getValueAsBoolean();
    } else if ("trailers".equals(fieldName)) {
      // The plural key "trailers" fills the boolean hasTrailers, while the singular key "trailer"
      // further down fills the trailer list.
      instance.hasTrailers = jsonParser.getValueAsBoolean();
    } else if ("has_tv_showtimes".equals(fieldName)) {
      instance.hasTvShowtimes = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("in_user_collection".equals(fieldName)) {
      instance.inUserCollection = jsonParser.getValueAsBoolean();
    } else if ("matching".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TvMatching> collection14 = new ArrayList<TvMatching>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvMatching object22 = COM_IXBETIX_API_MODELS_MOVIE_TVMATCHING__JSONOBJECTMAPPER.parse(jsonParser);
          collection14.add(object22);
        }
        instance.matching = collection14;
      } else {
        instance.matching = null;
      }
    } else if ("ratings".equals(fieldName)) {
      // The plural key "ratings" maps to movieRating and the singular key "rating" maps to rating;
      // the two fields have different types.
      instance.movieRating = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("next".equals(fieldName)) {
      // The nested movie is parsed with this same class and can itself hold a "next" key.
      instance.nextMovie = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("original_title".equals(fieldName)) {
      instance.originalTitle = jsonParser.getValueAsString(null);
    } else if ("production_year".equals(fieldName)) {
      instance.productionYear = jsonParser.getValueAsInt();
    } else if ("rating".equals(fieldName)) {
      instance.rating = COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("release_date".equals(fieldName)) {
      instance.releaseDate = jsonParser.getValueAsString(null);
    } else if ("showtimes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Showtime> collection18 = new ArrayList<Showtime>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Showtime object26 = COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.parse(jsonParser);
          collection18.add(object26);
        }
        instance.showtimes = collection18;
      } else {
        instance.showtimes = null;
      }
    } else if ("synopsis".equals(fieldName)) {
      instance.synopsis = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("trailer".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MovieTrailer> collection22 = new ArrayList<MovieTrailer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MovieTrailer object30 = COM_IXBETIX_API_MODELS_MOVIE_MOVIETRAILER__JSONOBJECTMAPPER.parse(jsonParser);
          collection22.add(object30);
        }
        instance.trailer = collection22;
      } else {
        instance.trailer = null;
      }
    } else if ("tv_showtime".equals(fieldName)) {
      instance.tvShowtime = COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("nb_user_collections".equals(fieldName)) {
      instance.userCollectionCount = jsonParser.getValueAsInt();
    } else if ("user".equals(fieldName)) {
      // The "user" key fills userFeeling, whose type is User.
      instance.userFeeling = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  /**
   * Writes the Movie's fields under the same keys parseField reads. With writeStartAndEnd false
   * the braces are left out, so the caller can place these keys in an object it opened itself;
   * nested values are always written with their own braces. Null references are omitted, but ints
   * and booleans are always written, so even new Movie() yields nb_collections, has_showtimes, id
   * and the other primitive keys.
   */
  @Override
  public void serialize(Movie object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // This list pattern repeats below. A null list omits the key, an empty list writes [], and
    // null entries are dropped, so the list [a, null, b] writes two objects.
    List<Celebrity> lista = object.actors;
    if (lista != null) {
      jsonGenerator.writeFieldName("actors");
      jsonGenerator.writeStartArray();
      for (Celebrity object1 : lista) {
        if (object1 != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<String> lista2 = object.castAs;
    if (lista2 != null) {
      jsonGenerator.writeFieldName("cast_as");
      jsonGenerator.writeStartArray();
      for (String object2 : lista2) {
        if (object2 != null) {
          jsonGenerator.writeString(object2);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("nb_collections", object.collectionCount);
    List<Country> lista3 = object.countries;
    if (lista3 != null) {
      jsonGenerator.writeFieldName("countries");
      jsonGenerator.writeStartArray();
      for (Country object3 : lista3) {
        if (object3 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_COUNTRY__JSONOBJECTMAPPER.serialize(object3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<Cover> lista4 = object.covers;
    if (lista4 != null) {
      jsonGenerator.writeFieldName("covers");
      jsonGenerator.writeStartArray();
      for (Cover object4 : lista4) {
        if (object4 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(object4, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<Celebrity> lista5 = object.directors;
    if (lista5 != null) {
      jsonGenerator.writeFieldName("directors");
      jsonGenerator.writeStartArray();
      for (Celebrity object5 : lista5) {
        if (object5 != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(object5, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // getDuration() returns "--" for a null or "0h00" duration and never returns null, so this key
    // is always written. Parsing that output back puts "--" into duration.
    if (object.getDuration() != null) {
      jsonGenerator.writeStringField("duration", object.getDuration());
    }
    if (object.explanation != null) {
      jsonGenerator.writeStringField("explanation", object.explanation);
    }
    if (object.feelings != null) {
      jsonGenerator.writeFieldName("feelings");
      COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.serialize(object.feelings, jsonGenerator, true);
    }
    if (object.friends != null) {
      jsonGenerator.writeFieldName("friends");
      COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.serialize(object.friends, jsonGenerator, true);
    }
    List<Genre> lista7 = object.genres;
    if (lista7 != null) {
      jsonGenerator.writeFieldName("genres");
      jsonGenerator.writeStartArray();
      for (Genre object7 : lista7) {
        if (object7 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER.serialize(object7, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Primitives have no null state, so false and 0 are written explicitly; after a parse they
    // cannot be told apart from keys that were absent.
    jsonGenerator.writeBooleanField("has_showtimes", object.hasShowtimes);
    jsonGenerator.writeBooleanField("trailers", object.hasTrailers);
    jsonGenerator.writeBooleanField("has_tv_showtimes", object.hasTvShowtimes);
    jsonGenerator.writeNumberField("id", object.id);
    // Goes through isInUserCollection(), which returns the inUserCollection field unchanged.
    jsonGenerator.writeBooleanField("in_user_collection", object.isInUserCollection());
    List<TvMatching> lista14 = object.matching;
    if (lista14 != null) {
      jsonGenerator.writeFieldName("matching");
      jsonGenerator.writeStartArray();
      for (TvMatching object22 : lista14) {
        if (object22 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_TVMATCHING__JSONOBJECTMAPPER.serialize(object22, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.movieRating != null) {
      jsonGenerator.writeFieldName("ratings");
      COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.movieRating, jsonGenerator, true);
    }
    if (object.nextMovie != null) {
      jsonGenerator.writeFieldName("next");
      // Writes the nested movie recursively through this class, braces included.
      COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(object.nextMovie, jsonGenerator, true);
    }
    if (object.originalTitle != null) {
      jsonGenerator.writeStringField("original_title", object.originalTitle);
    }
    jsonGenerator.writeNumberField("production_year", object.productionYear);
    if (object.rating != null) {
      jsonGenerator.writeFieldName("rating");
      COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.serialize(object.rating, jsonGenerator, true);
    }
    if (object.releaseDate != null) {
      jsonGenerator.writeStringField("release_date", object.releaseDate);
    }
    List<Showtime> lista18 = object.showtimes;
    if (lista18 != null) {
      jsonGenerator.writeFieldName("showtimes");
      jsonGenerator.writeStartArray();
      for (Showtime object26 : lista18) {
        if (object26 != null) {
          COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.serialize(object26, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.synopsis != null) {
      jsonGenerator.writeStringField("synopsis", object.synopsis);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    List<MovieTrailer> lista22 = object.trailer;
    if (lista22 != null) {
      jsonGenerator.writeFieldName("trailer");
      jsonGenerator.writeStartArray();
      for (MovieTrailer object30 : lista22) {
        if (object30 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIETRAILER__JSONOBJECTMAPPER.serialize(object30, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.tvShowtime != null) {
      jsonGenerator.writeFieldName("tv_showtime");
      COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.serialize(object.tvShowtime, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("nb_user_collections", object.userCollectionCount);
    if (object.userFeeling != null) {
      jsonGenerator.writeFieldName("user");
      COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.userFeeling, jsonGenerator, true);
    }
    // Closes the object only when this call opened it.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
