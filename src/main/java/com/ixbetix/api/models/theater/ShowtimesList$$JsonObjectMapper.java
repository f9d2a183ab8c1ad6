package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Movie;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps ShowtimesList to and from JSON. Keys other than user, movies and showtimes_days are
 * ignored.
 */
public final class ShowtimesList$$JsonObjectMapper extends JsonMapper<ShowtimesList> {
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public ShowtimesList parse(com.a.a.a.g jp) throws IOException {
    ShowtimesList instance = new ShowtimesList();
    if (jp.c() == null) {
      jp.a();
    }
    // Non-object input, including a JSON null, returns null instead of an empty ShowtimesList.
    if (jp.c() != com.a.a.a.j.START_OBJECT) {
      jp.b();
      return null;
    }
    while (jp.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jp.d();
      jp.a();
      parseField(instance, fieldName, jp);
      jp.b();
    }
    return instance;
  }

  @Override
  public void parseField(ShowtimesList instance, String fieldName, com.a.a.a.g jp) throws IOException {
    if ("user".equals(fieldName)) {
      instance.isUserFavorite = jp.p();
    } else if ("movies".equals(fieldName)) {
      // A movies value that is not an array, such as null, leaves movies null. The same rule
      // applies to showtimes_days below.
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Movie> list = new ArrayList<Movie>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          // Whatever the Movie mapper returns is added to the list unchanged.
          Movie item = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.movies = list;
      } else {
        instance.movies = null;
      }
    } else if ("showtimes_days".equals(fieldName)) {
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<java.lang.String> list2 = new ArrayList<String>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          java.lang.String item2 = jp.a((String) null);
          list2.add(item2);
        }
        instance.showtimesDays = list2;
      } else {
        instance.showtimesDays = null;
      }
    }
  }

  @Override
  public void serialize(ShowtimesList object, com.a.a.a.d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.c();
    }
    // The flag is always written, as false when unset. The lists are written only when non-null,
    // and their null entries are skipped.
    jgen.a("user", object.isUserFavorite);
    List<Movie> lslist = object.movies;
    if (lslist != null) {
      jgen.a("movies");
      jgen.a();
      for (Movie lslistItem : lslist) {
        if (lslistItem != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.b();
    }
    List<String> lslist2 = object.showtimesDays;
    if (lslist2 != null) {
      jgen.a("showtimes_days");
      jgen.a();
      for (String lslist2Item : lslist2) {
        if (lslist2Item != null) {
          jgen.b(lslist2Item);
        }
      }
      jgen.b();
    }
    if (writeStartAndEnd) {
      jgen.d();
    }
  }
}
