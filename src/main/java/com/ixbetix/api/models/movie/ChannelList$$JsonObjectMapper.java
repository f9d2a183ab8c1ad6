package com.ixbetix.api.models.movie;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChannelList$$JsonObjectMapper extends JsonMapper<ChannelList> {
  /**
   * Looked up once when the class loads and reused for every element of the array.
   */
  private static final JsonMapper<Channel> COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(Channel.class);

  @Override
  public ChannelList parse(g jsonParser) throws IOException {
    ChannelList instance = new ChannelList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null rather than an empty ChannelList when the input isn't a JSON object.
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
  public void parseField(ChannelList instance, String fieldName, g jsonParser) throws IOException {
    // Other field names are ignored. A value that isn't an array, such as null, leaves channels
    // null.
    if ("channels".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Channel> collection42 = new ArrayList<Channel>();
        while (jsonParser.a() != j.END_ARRAY) {
          Channel item43;
          // An element that isn't an object comes back null and is still added, so the list can
          // hold nulls.
          item43 = COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.parse(jsonParser);
          collection42.add(item43);
        }
        instance.channels = collection42;
      } else {
        instance.channels = null;
      }
    }
  }

  @Override
  public void serialize(ChannelList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<Channel> lslist3 = object.channels;
    // A null list writes no "channels" key at all. Null elements are skipped, so they are lost on
    // a round trip.
    if (lslist3 != null) {
      jsonGenerator.a("channels");
      jsonGenerator.a();
      for (Channel lslistitem3 : lslist3) {
        if (lslistitem3 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.serialize(lslistitem3, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
