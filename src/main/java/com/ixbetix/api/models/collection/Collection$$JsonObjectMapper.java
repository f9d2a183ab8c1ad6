package com.ixbetix.api.models.collection;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The JSON keys come from the model's annotations. Fields without an annotation use their Java
 * names, as "featured" and "hits" do below.
 */
public final class Collection$$JsonObjectMapper extends JsonMapper<Collection> {
  /**
   * Nested mappers are looked up once, when the class loads, and reused for every object.
   */
  private static final JsonMapper<Cover> COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Cover.class);
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public Collection parse(g jsonParser) throws IOException {
    // The instance is created up front, so any key absent from the JSON leaves its field at 0,
    // false or null.
    Collection instance = new Collection();
    if (jsonParser.c() == null) {
        jsonParser.a();
    }
    // Anything other than an object here, such as a JSON null, yields null instead of an empty
    // Collection, so callers and list loops must expect null.
    if (jsonParser.c() != j.START_OBJECT) {
        jsonParser.b();
        return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Collection instance, String fieldName, g jsonParser) throws IOException {
    if ("comments_count".equals(fieldName)) {
      instance.commentCount = jsonParser.m();
    } else if ("cover".equals(fieldName)) {
      instance.cover = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("creation_date".equals(fieldName)) {
      // Read as a long. The value is in seconds, as getCreationDate assumes.
      instance.creationDate = jsonParser.n();
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("featured".equals(fieldName)) {
      instance.featured = jsonParser.p();
    } else if ("has_ranked".equals(fieldName)) {
      instance.hasRanked = jsonParser.p();
    } else if ("hits".equals(fieldName)) {
      instance.hits = jsonParser.m();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("is_public".equals(fieldName)) {
      instance.isPublic = jsonParser.p();
    } else if ("modification_date".equals(fieldName)) {
      instance.modificationDate = jsonParser.n();
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jsonParser.m();
    } else if ("movie_in_collection".equals(fieldName)) {
      instance.movieInCollection = jsonParser.p();
    } else if ("movies".equals(fieldName)) {
      // A present but non-array value, such as null, sets the list to null rather than to an empty
      // list. Elements can be null when an entry is not an object.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Movie> collection = new ArrayList<Movie>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.movies = collection;
      } else {
        instance.movies = null;
      }
    } else if ("ratings_count".equals(fieldName)) {
      instance.ratingCount = jsonParser.m();
    } else if ("ratings".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.ratings = collection;
      } else {
        instance.ratings = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.a((String) null);
    } else if ("user".equals(fieldName)) {
      instance.user = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Collection object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.c();
    }
    // Primitive fields are always written, even at their defaults. Object fields are written only
    // when non-null, so a null title or cover produces no key at all, not a JSON null.
    jsonGenerator.a("comments_count", object.commentCount);
    if (object.cover != null) {
      jsonGenerator.a("cover");
      COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(object.cover, jsonGenerator, true);
    }
    jsonGenerator.a("creation_date", object.creationDate);
    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }
    jsonGenerator.a("featured", object.featured);
    jsonGenerator.a("has_ranked", object.hasRanked);
    jsonGenerator.a("hits", object.hits);
    jsonGenerator.a("id", object.id);
    jsonGenerator.a("is_public", object.isPublic);
    jsonGenerator.a("modification_date", object.modificationDate);
    jsonGenerator.a("movies_count", object.movieCount);
    jsonGenerator.a("movie_in_collection", object.movieInCollection);
    List<Movie> lista = object.movies;
    if (lista != null) {
      jsonGenerator.a("movies");
      jsonGenerator.a();
      // Null elements are dropped, so a list parsed with null entries comes back shorter after a
      // round trip.
      for (Movie element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("ratings_count", object.ratingCount);
    List<User> lista2 = object.ratings;
    if (lista2 != null) {
      jsonGenerator.a("ratings");
      jsonGenerator.a();
      for (User element : lista2) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (object.title != null) {
      jsonGenerator.a("title", object.title);
    }
    if (object.user != null) {
      jsonGenerator.a("user");
      COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
        jsonGenerator.d();
    }
  }
}
