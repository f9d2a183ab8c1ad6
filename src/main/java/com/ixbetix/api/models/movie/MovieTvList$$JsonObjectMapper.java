package com.ixbetix.api.models.movie;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MovieTvList$$JsonObjectMapper extends JsonMapper<MovieTvList> {
  /**
   * Every field belongs to MovieList, so parsing and writing are handed to its mapper.
   */
  private static final JsonMapper<MovieList> parentObjectMapper = LoganSquare.mapperFor(MovieList.class);

  @Override
  public MovieTvList parse(g jsonParser) throws IOException {
    MovieTvList instance = new MovieTvList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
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
  public void parseField(MovieTvList instance, String fieldName, g jsonParser) throws IOException {
    // Fills the MovieTvList created in parse, so hasMore on the result uses the subclass rule.
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(MovieTvList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Passing false makes the parent write only its fields, inside the object this method opens
    // when writeStartAndEnd is set.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
