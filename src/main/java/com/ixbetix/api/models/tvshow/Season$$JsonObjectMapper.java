/*
 * Converts a Season to and from JSON using the LoganSquare mapper contract. parse walks one JSON
 * object and passes each field name to parseField, which fills the matching Season field and hands
 * nested objects and list elements to the shared static mappers. serialize writes the fields back
 * under the same JSON names, skipping null references but always writing primitives. The parser
 * must sit on or just before the object's opening brace, and it is left on the matching closing
 * brace.
 */
package com.ixbetix.api.models.tvshow;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Rating;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Season$$JsonObjectMapper extends JsonMapper<Season> {
  /**
   * Each nested mapper is looked up once, when the class initializes, and every parse and
   * serialize call reuses it.
   */
  private static final JsonMapper<TvShowMedias> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowMedias.class);

  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);

  private static final JsonMapper<Rating> COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Rating.class);

  private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);

  private static final JsonMapper<TvShowRelated> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowRelated.class);

  private static final JsonMapper<SeasonUserDetails> COM_IXBETIX_API_MODELS_TVSHOW_SEASONUSERDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(SeasonUserDetails.class);

  @Override
  public Season parse(JsonParser jsonParser) throws IOException {
    Season season = new Season();
    // A fresh parser has no current token yet, so it is stepped onto the first one; a parser
    // already positioned on a nested value is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, number or any other non-object value gives null rather than an empty Season.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren after parseField jumps past any object or array that parseField left unread,
    // such as an unknown field's value, so the next token is again a field name or the closing
    // brace. Fields missing from the JSON keep their Java defaults of 0, false or null.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(season, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return season;
  }

  @Override
  public void parseField(Season season, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown names match no branch and are ignored, and a name that appears twice ends up with
    // its later value.
    if ("actors".equals(fieldName)) {
      // A non-array value, including JSON null, sets the list to null rather than empty; an empty
      // array gives an empty list, which hasActors still reports as false.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element makes the nested mapper return null, and that null is kept in the
          // list.
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        season.actors = collection1;
      } else {
        season.actors = null;
      }
    } else if ("cover".equals(fieldName)) {
      // Using null as the default keeps cover null for a JSON null, an object or an array.
      season.cover = jsonParser.getValueAsString(null);
    } else if ("episodes_total".equals(fieldName)) {
      // A numeric string such as "12" gives 12, and a value that cannot be converted gives 0.
      season.episodeTotal = jsonParser.getValueAsInt();
    } else if ("episodes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Episode> collection2 = new ArrayList<Episode>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Episode item2 = COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        season.episodes = collection2;
      } else {
        season.episodes = null;
      }
    } else if ("id".equals(fieldName)) {
      season.id = jsonParser.getValueAsInt();
    } else if ("medias".equals(fieldName)) {
      // A non-object value here makes the nested mapper return null, which clears the field.
      season.medias = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("poster".equals(fieldName)) {
      season.poster = jsonParser.getValueAsString(null);
    } else if ("ratings".equals(fieldName)) {
      season.ratings = COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("related".equals(fieldName)) {
      season.related = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("season_number".equals(fieldName)) {
      season.seasonNumber = jsonParser.getValueAsInt();
    } else if ("started".equals(fieldName)) {
      season.started = jsonParser.getValueAsBoolean();
    } else if ("serie_id".equals(fieldName)) {
      season.tvShowId = jsonParser.getValueAsInt();
    } else if ("user".equals(fieldName)) {
      season.user = COM_IXBETIX_API_MODELS_TVSHOW_SEASONUSERDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Season object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Celebrity> lcoverlist1 = object.actors;
    // A null list is left out, so parsing the output again gives null. Null elements are dropped,
    // so [a, null, b] is written as two objects.
    if (lcoverlist1 != null) {
      jsonGenerator.writeFieldName("actors");
      jsonGenerator.writeStartArray();
      for (Celebrity object1 : lcoverlist1) {
        if (object1 != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.cover != null) {
      jsonGenerator.writeStringField("cover", object.cover);
    }
    // A primitive cannot be null, so it is always written; a Season parsed without episodes_total
    // is written back with 0.
    jsonGenerator.writeNumberField("episodes_total", object.episodeTotal);
    List<Episode> lepisodesList2 = object.episodes;
    if (lepisodesList2 != null) {
      jsonGenerator.writeFieldName("episodes");
      jsonGenerator.writeStartArray();
      for (Episode object2 : lepisodesList2) {
        if (object2 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(object2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.medias != null) {
      jsonGenerator.writeFieldName("medias");
      // The nested mapper writes its own braces because this mapper has only written the field
      // name.
      COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.serialize(object.medias, jsonGenerator, true);
    }
    if (object.poster != null) {
      jsonGenerator.writeStringField("poster", object.poster);
    }
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    if (object.related != null) {
      jsonGenerator.writeFieldName("related");
      COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.serialize(object.related, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("season_number", object.seasonNumber);
    jsonGenerator.writeBooleanField("started", object.started);
    // This writes the tvShowId field, the value parsed from serie_id.
    jsonGenerator.writeNumberField("serie_id", object.tvShowId);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      COM_IXBETIX_API_MODELS_TVSHOW_SEASONUSERDETAILS__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
