package com.ixbetix.api.models.movie;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MovieList$$JsonObjectMapper extends JsonMapper<MovieList> {
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public MovieList parse(g jsonParser) throws IOException {
    MovieList instance = new MovieList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null rather than an instance when the input isn't a JSON object. A missing "movies"
    // key keeps the empty list from the field initializer.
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
  public void parseField(MovieList instance, String fieldName, g jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      instance.count = jsonParser.m();
    } else if ("movie_total".equals(fieldName)) {
      instance.itemCount = jsonParser.m();
    } else if ("movies".equals(fieldName)) {
      // A value that isn't an array sets movies to null, replacing the default empty list. Null
      // results from entries that aren't objects are kept.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Movie> collection11 = new ArrayList<Movie>();
        while (jsonParser.a() != j.END_ARRAY) {
          Movie item12;
          item12 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection11.add(item12);
        }
        instance.movies = collection11;
      } else {
        instance.movies = null;
      }
    } else if ("offset".equals(fieldName)) {
      // Only set when the response carries "offset". Otherwise offset stays at -1.
      instance.offset = jsonParser.m();
    } else if ("page".equals(fieldName)) {
      instance.page = jsonParser.m();
    } else if ("page_total".equals(fieldName)) {
      instance.pageCount = jsonParser.m();
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.m();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.m();
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.m();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.m();
    }
  }

  @Override
  public void serialize(MovieList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Numeric fields are written even when zero, and offset is written as -1, so parsing the
    // output restores them. Movies is omitted when null, and null entries are dropped.
    jsonGenerator.a("count", object.count);
    jsonGenerator.a("movie_total", object.itemCount);
    List<Movie> lslist8 = object.movies;
    if (lslist8 != null) {
      jsonGenerator.a("movies");
      jsonGenerator.a();
      for (Movie lslistitem8 : lslist8) {
        if (lslistitem8 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistitem8, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("offset", object.offset);
    jsonGenerator.a("page", object.page);
    jsonGenerator.a("page_total", object.pageCount);
    jsonGenerator.a("page_num", object.pageNum);
    jsonGenerator.a("page_size", object.pageSize);
    jsonGenerator.a("size", object.size);
    jsonGenerator.a("total", object.total);

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
