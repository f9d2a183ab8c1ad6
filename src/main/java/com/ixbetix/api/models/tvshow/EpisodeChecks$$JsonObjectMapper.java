package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeChecks$$JsonObjectMapper extends JsonMapper<EpisodeChecks> {
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public EpisodeChecks parse(g jsonParser) throws IOException {
    EpisodeChecks instance = new EpisodeChecks();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // parseField ignores names it does not know, so extra keys in the response are skipped.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(EpisodeChecks instance, String fieldName, g jsonParser) throws IOException {
    if ("friends_total".equals(fieldName)) {
      instance.friendsTotal = jsonParser.m();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.m();
    } else if ("users".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets users to null. Each element is
      // added just as the User mapper returns it.
      if (jsonParser.c() == j.START_ARRAY) {
        List<User> collection1 = new ArrayList<User>();
        while (jsonParser.a() != j.END_ARRAY) {
          User type_mapped1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.users = collection1;
      } else {
        instance.users = null;
      }
    }
  }

  @Override
  public void serialize(EpisodeChecks object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("friends_total", object.friendsTotal);
    jsonGenerator.a("total", object.total);
    List<User> collection1 = object.users;
    // A null list is left out entirely, and null elements are skipped, so the written array can be
    // shorter than the list.
    if (collection1 != null) {
      jsonGenerator.a("users");
      jsonGenerator.a();
      for (User item1 : collection1) {
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
