package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Ratings$$JsonObjectMapper extends JsonMapper<Ratings> {
  private static final JsonMapper<RatingDetails> COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(RatingDetails.class);
  private static final JsonMapper<UserRating> COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserRating.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public Ratings parse(g jsonParser) throws IOException {
    Ratings instance = new Ratings();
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
  public void parseField(Ratings instance, String fieldName, g jsonParser) throws IOException {
    // Dispatch is by exact key name. "ratings" fills the RatingDetails object and "ratings_total"
    // fills ratingTotal. "users" holds UserRating items and "users_total" fills usersTotal.
    // Unknown keys are skipped.
    if ("average".equals(fieldName)) {
      instance.average = (float) jsonParser.o();
    } else if ("checks".equals(fieldName)) {
      // A non-array value, including JSON null, sets checks to null. Parsed elements are added
      // just as the User mapper returns them.
      if (jsonParser.c() == j.START_ARRAY) {
        List<User> collection1 = new ArrayList<User>();
        while (jsonParser.a() != j.END_ARRAY) {
          User type_mapped1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.checks = collection1;
      } else {
        instance.checks = null;
      }
    } else if ("checks_total".equals(fieldName)) {
      instance.checksTotal = jsonParser.m();
    } else if ("friends_total".equals(fieldName)) {
      instance.friendRatingCount = jsonParser.m();
    } else if ("page_num".equals(fieldName)) {
      instance.page = jsonParser.m();
    } else if ("ratings_total".equals(fieldName)) {
      instance.ratingTotal = jsonParser.m();
    } else if ("ratings".equals(fieldName)) {
      // A value that is not an object gives a null ratings, because the RatingDetails mapper
      // returns null for it.
      instance.ratings = COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("page_size".equals(fieldName)) {
      instance.size = jsonParser.m();
    } else if ("page_total".equals(fieldName)) {
      instance.total = jsonParser.m();
    } else if ("users".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        List<UserRating> collection1 = new ArrayList<UserRating>();
        while (jsonParser.a() != j.END_ARRAY) {
          UserRating type_mapped1 = COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.users = collection1;
      } else {
        instance.users = null;
      }
    } else if ("users_total".equals(fieldName)) {
      instance.usersTotal = jsonParser.m();
    }
  }

  @Override
  public void serialize(Ratings object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Scalars are always written, as 0 when unset. checks, ratings and users are written only when
    // non-null, and null list entries are dropped, so a written array can be shorter than its
    // list.
    jsonGenerator.a("average", object.average);
    List<User> collection1 = object.checks;
    if (collection1 != null) {
      jsonGenerator.a("checks");
      jsonGenerator.a();
      for (User item1 : collection1) {
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("checks_total", object.checksTotal);
    jsonGenerator.a("friends_total", object.friendRatingCount);
    jsonGenerator.a("page_num", object.page);
    jsonGenerator.a("ratings_total", object.ratingTotal);
    if (object.ratings != null) {
      jsonGenerator.a("ratings");
      COM_IXBETIX_API_MODELS_TVSHOW_RATINGDETAILS__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    jsonGenerator.a("page_size", object.size);
    jsonGenerator.a("page_total", object.total);
    List<UserRating> collection2 = object.users;
    if (collection2 != null) {
      jsonGenerator.a("users");
      jsonGenerator.a();
      for (UserRating item2 : collection2) {
        if (item2 != null) {
          COM_IXBETIX_API_MODELS_RATINGS_USERRATING__JSONOBJECTMAPPER.serialize(item2, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("users_total", object.usersTotal);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
