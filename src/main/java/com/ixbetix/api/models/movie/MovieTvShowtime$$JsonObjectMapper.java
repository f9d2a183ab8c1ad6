package com.ixbetix.api.models.movie;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MovieTvShowtime$$JsonObjectMapper extends JsonMapper<MovieTvShowtime> {
  private static final JsonMapper<TvShowtime> COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowtime.class);

  @Override
  public MovieTvShowtime parse(g jsonParser) throws IOException {
    MovieTvShowtime instance = new MovieTvShowtime();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null rather than an instance when the input isn't a JSON object.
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
  public void parseField(MovieTvShowtime instance, String fieldName, g jsonParser) throws IOException {
    // Only "showtimes" is read, and other names are ignored. A value that isn't an array, such as
    // null, leaves the field null, which hasShowtimes treats as having no showtimes.
    if ("showtimes".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<TvShowtime> collection29 = new ArrayList<TvShowtime>();
        while (jsonParser.a() != j.END_ARRAY) {
          TvShowtime item30;
          // An element that isn't an object comes back null and is still added. serialize later
          // skips it.
          item30 = COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.parse(jsonParser);
          collection29.add(item30);
        }
        instance.showtimes = collection29;
      } else {
        instance.showtimes = null;
      }
    }
  }

  @Override
  public void serialize(MovieTvShowtime object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<TvShowtime> lslist10 = object.showtimes;
    // A null list writes no key, so it parses back as null, not as an empty list.
    if (lslist10 != null) {
      jsonGenerator.a("showtimes");
      jsonGenerator.a();
      for (TvShowtime lslistitem10 : lslist10) {
        if (lslistitem10 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.serialize(lslistitem10, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
