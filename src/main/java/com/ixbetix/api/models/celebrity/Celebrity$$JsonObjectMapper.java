/*
 * Converts Celebrity to and from JSON, mapping snake_case keys such as birth_date, photos and
 * user_follow onto the model's fields. parse checks that the parser is on an object and feeds each
 * key and value to parseField. parseField reads scalars directly, nests MovieIn through its own
 * mapper, recurses through this same Celebrity mapper for the related array, and hands sex to
 * CelebrityGenderConverter. serialize emits the keys in alphabetical order, always writing numbers
 * and booleans but omitting null strings, a null movies object and a null related list.
 */
package com.ixbetix.api.models.celebrity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.client.CelebrityGenderConverter;

import java.io.IOException;
import java.util.ArrayList;

public final class Celebrity$$JsonObjectMapper extends JsonMapper<Celebrity> {
  private static final JsonMapper<com.ixbetix.api.models.celebrity.Celebrity.MovieIn> MOVIE_IN_MAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.celebrity.Celebrity.MovieIn.class);
  private static final JsonMapper<Celebrity> CELEBRITY_MAPPER = LoganSquare.mapperFor(Celebrity.class);
  protected static final CelebrityGenderConverter CELEBRITY_GENDER_CONVERTER = new CelebrityGenderConverter();

  @Override
  public Celebrity parse(JsonParser jsonParser) throws IOException {
    com.ixbetix.api.models.celebrity.Celebrity instance = new com.ixbetix.api.models.celebrity.Celebrity();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Celebrity instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actor_movies_count".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value cannot be read as a number, such as null or a
      // non-numeric string, so bad counts read as zero instead of failing.
      instance.actorMoviesCount = jsonParser.getValueAsInt();
    } else if ("biography".equals(fieldName)) {
      // Passing null as the default makes a JSON null or an object value set biography to null,
      // replacing the empty string the model starts with.
      instance.biography = jsonParser.getValueAsString(null);
    } else if ("birth_date".equals(fieldName)) {
      instance.birth = jsonParser.getValueAsString(null);
    } else if ("comments_count".equals(fieldName)) {
      instance.commentCount = jsonParser.getValueAsInt();
    } else if ("death_date".equals(fieldName)) {
      instance.deathDate = jsonParser.getValueAsString(null);
    } else if ("director_movies_count".equals(fieldName)) {
      instance.directorMoviesCount = jsonParser.getValueAsInt();
    } else if ("has_profile".equals(fieldName)) {
      // An absent key never reaches this branch, so has_profile keeps the true set by the
      // constructor; a present value that is not a boolean becomes false.
      instance.hasProfile = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("movies".equals(fieldName)) {
      // MovieIn's parse returns null for any value that is not an object, so a JSON null here
      // replaces the default MovieIn with null.
      instance.movies = MOVIE_IN_MAPPER.parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("nationality".equals(fieldName)) {
      instance.nationality = jsonParser.getValueAsString(null);
    } else if ("photos".equals(fieldName)) {
      // The photos key is read as a single integer into picturesCount, not as a list.
      instance.picturesCount = jsonParser.getValueAsInt();
    } else if ("related".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each array element is parsed by this same Celebrity mapper, so related entries can
          // carry their own related lists; a null element is added to the list as null.
          collection.add(CELEBRITY_MAPPER.parse(jsonParser));
        }

        instance.related = collection;
      } else {
        // A value that is not an array, such as null, leaves related null instead of an empty
        // list.
        instance.related = null;
      }
    } else if ("role".equals(fieldName)) {
      instance.role = jsonParser.getValueAsString(null);
    } else if ("sex".equals(fieldName)) {
      instance.sex = CELEBRITY_GENDER_CONVERTER.parse(jsonParser);
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jsonParser.getValueAsInt();
    } else if ("user".equals(fieldName)) {
      instance.user = jsonParser.getValueAsBoolean();
    } else if ("user_follow".equals(fieldName)) {
      instance.userFollow = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(Celebrity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("actor_movies_count", object.actorMoviesCount);
    if (object.biography != null) {
      jsonGenerator.writeStringField("biography", object.biography);
    }
    if (object.birth != null) {
      jsonGenerator.writeStringField("birth_date", object.birth);
    }
    jsonGenerator.writeNumberField("comments_count", object.commentCount);
    if (object.deathDate != null) {
      jsonGenerator.writeStringField("death_date", object.deathDate);
    }
    jsonGenerator.writeNumberField("director_movies_count", object.directorMoviesCount);
    jsonGenerator.writeBooleanField("has_profile", object.hasProfile);
    jsonGenerator.writeNumberField("id", object.id);
    if (object.movies != null) {
      jsonGenerator.writeFieldName("movies");
      MOVIE_IN_MAPPER.serialize(object.movies, jsonGenerator, true);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.nationality != null) {
      jsonGenerator.writeStringField("nationality", object.nationality);
    }
    jsonGenerator.writeNumberField("photos", object.picturesCount);

    java.util.List<Celebrity> lslocalrelated = object.related;
    if (lslocalrelated != null) {
      jsonGenerator.writeFieldName("related");
      jsonGenerator.writeStartArray();
      for (Celebrity lslocalrelatedElement : lslocalrelated) {
        // Null entries are skipped, so a list parsed with null elements serializes shorter than it
        // was read.
        if (lslocalrelatedElement != null) {
          CELEBRITY_MAPPER.serialize(lslocalrelatedElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.role != null) {
      jsonGenerator.writeStringField("role", object.role);
    }
    // Writing the sex key, its name included, is left to the converter.
    CELEBRITY_GENDER_CONVERTER.serialize(object.sex, "sex", true, jsonGenerator);
    jsonGenerator.writeNumberField("subscribers", object.subscribers);
    jsonGenerator.writeBooleanField("user", object.user);
    jsonGenerator.writeBooleanField("user_follow", object.userFollow);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
