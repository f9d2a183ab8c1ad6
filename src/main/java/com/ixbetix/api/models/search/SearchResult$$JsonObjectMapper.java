/*
 * Maps JSON to and from SearchResult, which has six int counters and eight typed result lists.
 * parse walks one JSON object and calls parseField for each key. parseField reads ints directly
 * and builds each list by passing every array element to that type's shared mapper. serialize
 * writes the counters every time and each list only when it is non-null, using the same mappers,
 * so the key names used in parseField and serialize must stay in step.
 */
package com.ixbetix.api.models.search;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;

import java.io.IOException;

public final class SearchResult$$JsonObjectMapper extends JsonMapper<SearchResult> {
  /**
   * Resolved once per class load. The User mapper serves both the friends and the users lists.
   */
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
  private static final JsonMapper<Theater> COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theater.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);
  private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);
  private static final JsonMapper<Collection> COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Collection.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  /**
   * Returns null, not an empty result, when the value is not an object. The parser is advanced
   * only if it has no current token yet.
   */
  public SearchResult parse(JsonParser jsonParser) throws IOException {
    SearchResult object = new SearchResult();
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any object or array that parseField left unread, such as the value of an unknown
      // key, so the next nextToken lands on a key or on the closing brace.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * Keys are compared exactly, and unknown ones are ignored. Each list key yields a new ArrayList
   * when its value is an array and null otherwise, so a present null or scalar value replaces an
   * earlier list with null.
   */
  public void parseField(SearchResult object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("collections".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Collection> collection1 = new java.util.ArrayList<Collection>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object becomes a null entry in the list rather than being
          // dropped.
          Collection item1 = COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.collections = collection1;
      } else {
        object.collections = null;
      }
    } else if ("count".equals(fieldName)) {
      // getIntValue throws when the value is not numeric, for example a quoted number, and that
      // aborts the whole parse.
      object.count = jsonParser.getIntValue();
    } else if ("episodes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Episode> collection1 = new java.util.ArrayList<Episode>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Episode item1 = COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.episodes = collection1;
      } else {
        object.episodes = null;
      }
    } else if ("friends".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<User> collection1 = new java.util.ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User item1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.friends = collection1;
      } else {
        object.friends = null;
      }
    } else if ("movies".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Movie> collection1 = new java.util.ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Movie item1 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.movies = collection1;
      } else {
        object.movies = null;
      }
    } else if ("page".equals(fieldName)) {
      object.page = jsonParser.getIntValue();
    } else if ("page_total".equals(fieldName)) {
      // The JSON key here is "page_total", not "page_count", yet it fills the same pageCount field
      // that Paginable logic reads.
      object.pageCount = jsonParser.getIntValue();
    } else if ("page_num".equals(fieldName)) {
      object.pageNum = jsonParser.getIntValue();
    } else if ("page_size".equals(fieldName)) {
      object.pageSize = jsonParser.getIntValue();
    } else if ("persons".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Celebrity> collection1 = new java.util.ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.persons = collection1;
      } else {
        object.persons = null;
      }
    } else if ("series".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<TvShow> collection1 = new java.util.ArrayList<TvShow>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvShow item1 = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.series = collection1;
      } else {
        object.series = null;
      }
    } else if ("size".equals(fieldName)) {
      object.size = jsonParser.getIntValue();
    } else if ("theaters".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Theater> collection1 = new java.util.ArrayList<Theater>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Theater item1 = COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.theaters = collection1;
      } else {
        object.theaters = null;
      }
    } else if ("users".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<User> collection1 = new java.util.ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User item1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.users = collection1;
      } else {
        object.users = null;
      }
    }
  }

  /**
   * Fields are written in a fixed order. When writeStartAndEnd is false the caller must have
   * opened the object itself, as the GlobalSearch mapper does not when it writes "results".
   */
  public void serialize(SearchResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<Collection> lcollections = object.collections;
    // A null list writes no key, and parseField would then leave the field at its default null.
    if (lcollections != null) {
      jsonGenerator.writeFieldName("collections");
      jsonGenerator.writeStartArray();

      for (Collection element1 : lcollections) {
        // Null entries are skipped, so a list holding nulls is written shorter than it is in
        // memory.
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    // Int counters have no null state, so they are always written, including 0.
    jsonGenerator.writeNumberField("count", object.count);
    java.util.List<Episode> lepisodes = object.episodes;
    if (lepisodes != null) {
      jsonGenerator.writeFieldName("episodes");
      jsonGenerator.writeStartArray();

      for (Episode element1 : lepisodes) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<User> lfriends = object.friends;
    if (lfriends != null) {
      jsonGenerator.writeFieldName("friends");
      jsonGenerator.writeStartArray();

      for (User element1 : lfriends) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<Movie> lmovies = object.movies;
    if (lmovies != null) {
      jsonGenerator.writeFieldName("movies");
      jsonGenerator.writeStartArray();

      for (Movie element1 : lmovies) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    // All four paging counters go out together even if only one of page and page_num was present
    // in the input, because missing ints stay 0.
    jsonGenerator.writeNumberField("page", object.page);
    jsonGenerator.writeNumberField("page_total", object.pageCount);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_size", object.pageSize);
    java.util.List<Celebrity> lpersons = object.persons;
    if (lpersons != null) {
      jsonGenerator.writeFieldName("persons");
      jsonGenerator.writeStartArray();

      for (Celebrity element1 : lpersons) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<TvShow> lseries = object.series;
    if (lseries != null) {
      jsonGenerator.writeFieldName("series");
      jsonGenerator.writeStartArray();

      for (TvShow element1 : lseries) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    // size is written between the series and theaters lists, following the fixed order.
    jsonGenerator.writeNumberField("size", object.size);
    java.util.List<Theater> ltheaters = object.theaters;
    if (ltheaters != null) {
      jsonGenerator.writeFieldName("theaters");
      jsonGenerator.writeStartArray();

      for (Theater element1 : ltheaters) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<User> lusers = object.users;
    if (lusers != null) {
      jsonGenerator.writeFieldName("users");
      jsonGenerator.writeStartArray();

      for (User element1 : lusers) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
