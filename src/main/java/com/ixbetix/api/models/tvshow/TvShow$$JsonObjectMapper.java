/*
 * Converts TvShow objects to and from JSON by walking a Jackson token stream one field at a time.
 * parse positions the parser on an object, loops over its keys and hands each value to parseField.
 * parseField sets the matching TvShow field, or passes nested objects and arrays to the mappers
 * for their element types. serialize does the reverse: it always writes number and boolean fields,
 * and writes every other field only when it is non-null. Related shows recurse through a TvShow
 * mapper, so nesting depth follows the input.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Channel;
import com.ixbetix.api.models.movie.Genre;
import com.ixbetix.api.models.ratings.Rating;
import com.ixbetix.api.models.trailer.Video;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The JSON keys handled here match the JsonField names on TvShow, and unannotated fields such as
 * title and runtime are keyed by their own names. A key renamed in one place needs the same name
 * in the other.
 */
public final class TvShow$$JsonObjectMapper extends JsonMapper<TvShow> {
  /**
   * Each nested mapper is looked up once, when the class is initialised. Every parse and serialize
   * call shares it, including the TvShow mapper used for related_series.
   */
  private static final JsonMapper<TvShowMedias> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowMedias.class);
  private static final JsonMapper<Channel> COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(Channel.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<TvShowUserDetails> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWUSERDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowUserDetails.class);
  private static final JsonMapper<Genre> COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Genre.class);
  private static final JsonMapper<Rating> COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Rating.class);
  private static final JsonMapper<Season> COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER = LoganSquare.mapperFor(Season.class);
  private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);
  private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);
  private static final JsonMapper<Video> COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Video.class);

  /**
   * When the current value is not an object, such as a JSON null or a string, the value is skipped
   * and null is returned rather than an empty TvShow. Skipping keeps the caller's parser aligned.
   */
  public TvShow parse(JsonParser jsonParser) throws IOException {
    TvShow instance = new TvShow();
    // A fresh parser has no current token yet. Advancing once lets parse work both on a new parser
    // and on one already positioned at an object's start, as the array loops in parseField call
    // it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value and lets parseField consume it. The loop stops at
    // this object's own END_OBJECT only because every nested value is fully consumed or skipped
    // before the next nextToken.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField ignores unknown keys, so their object or array values would otherwise be read
      // as further keys. skipChildren jumps to the end of such a structure, and does nothing on
      // scalars or on an END token left by a nested parse.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Expects the parser to sit on the value for fieldName. At most one field is set, and keys with
   * no branch leave the instance unchanged. Absent keys therefore keep the constructor defaults of
   * null, 0 or false.
   */
  public void parseField(TvShow instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actors".equals(fieldName)) {
      // An array value becomes a new ArrayList with one entry per element, in input order, each
      // built by the element mapper. An empty JSON array gives an empty list rather than null, and
      // whatever the mapper returns is added, null included.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.actors = collection1;
      } else {
        // Any non-array value, including JSON null or an object, sets the list to null instead of
        // failing.
        instance.actors = null;
      }
    } else if ("channel".equals(fieldName)) {
      instance.channel = COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("comments_total".equals(fieldName)) {
      // getValueAsInt falls back to 0 for null, non-numeric strings and structures. A numeric
      // string such as "12" gives 12, and 3.7 gives 3.
      instance.commentsTotal = jsonParser.getValueAsInt();
    } else if ("cover".equals(fieldName)) {
      // Passing null as the default makes JSON null, objects and arrays store null rather than an
      // empty string. Numbers and booleans are stored as their text.
      instance.cover = jsonParser.getValueAsString(null);
    } else if ("date_first_aired".equals(fieldName)) {
      instance.dateFirstAired = jsonParser.getValueAsString(null);
    } else if ("directors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection1 = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.directors = collection1;
      } else {
        instance.directors = null;
      }
    } else if ("episodes_total".equals(fieldName)) {
      instance.episodesTotal = jsonParser.getValueAsInt();
    } else if ("genres".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Genre> collection1 = new ArrayList<Genre>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Genre item1 = COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.genres = collection1;
      } else {
        instance.genres = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("medias".equals(fieldName)) {
      instance.medias = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("next_episode".equals(fieldName)) {
      instance.nextEpisode = COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("original_title".equals(fieldName)) {
      instance.originalTitle = jsonParser.getValueAsString(null);
    } else if ("poster".equals(fieldName)) {
      instance.poster = jsonParser.getValueAsString(null);
    } else if ("ratings".equals(fieldName)) {
      instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("related_series".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TvShow> collection1 = new ArrayList<TvShow>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvShow item1 = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.relatedTvShows = collection1;
      } else {
        instance.relatedTvShows = null;
      }
    } else if ("runtime".equals(fieldName)) {
      instance.runtime = jsonParser.getValueAsInt();
    } else if ("seasons".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Season> collection1 = new ArrayList<Season>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Season item1 = COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.seasons = collection1;
      } else {
        instance.seasons = null;
      }
    } else if ("seasons_total".equals(fieldName)) {
      instance.seasonsTotal = jsonParser.getValueAsInt();
    } else if ("subscribers_total".equals(fieldName)) {
      instance.subscribersTotal = jsonParser.getValueAsInt();
    } else if ("synopsis".equals(fieldName)) {
      instance.synopsis = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("tv_status".equals(fieldName)) {
      // getValueAsBoolean yields false for null and for values it cannot read as a boolean, so a
      // malformed tv_status looks the same as false.
      instance.tvStatus = jsonParser.getValueAsBoolean();
    } else if ("user".equals(fieldName)) {
      instance.user = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWUSERDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("videos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Video> collection1 = new ArrayList<Video>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Video item1 = COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.videos = collection1;
      } else {
        instance.videos = null;
      }
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written, so a caller can add them to an
   * object it opened itself. Nested values are always written with true so that each one forms a
   * complete object.
   */
  public void serialize(TvShow object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.actors != null) {
      jsonGenerator.writeFieldName("actors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : object.actors) {
        // Null list entries are skipped, so a list [a, null, b] is written as two elements and
        // parses back without the null.
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.channel != null) {
      jsonGenerator.writeFieldName("channel");
      COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.serialize(object.channel, jsonGenerator, true);
    }
    // Primitive fields are written even when they hold their default. A show whose JSON lacked
    // comments_total is written back with "comments_total": 0.
    jsonGenerator.writeNumberField("comments_total", object.commentsTotal);
    if (object.cover != null) {
      jsonGenerator.writeStringField("cover", object.cover);
    }
    if (object.dateFirstAired != null) {
      jsonGenerator.writeStringField("date_first_aired", object.dateFirstAired);
    }
    if (object.directors != null) {
      jsonGenerator.writeFieldName("directors");
      jsonGenerator.writeStartArray();
      for (Celebrity element : object.directors) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("episodes_total", object.episodesTotal);
    if (object.genres != null) {
      jsonGenerator.writeFieldName("genres");
      jsonGenerator.writeStartArray();
      for (Genre element : object.genres) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_MOVIE_GENRE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.medias != null) {
      jsonGenerator.writeFieldName("medias");
      COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.serialize(object.medias, jsonGenerator, true);
    }
    if (object.nextEpisode != null) {
      jsonGenerator.writeFieldName("next_episode");
      COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(object.nextEpisode, jsonGenerator, true);
    }
    if (object.originalTitle != null) {
      jsonGenerator.writeStringField("original_title", object.originalTitle);
    }
    if (object.poster != null) {
      jsonGenerator.writeStringField("poster", object.poster);
    }
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    if (object.relatedTvShows != null) {
      jsonGenerator.writeFieldName("related_series");
      jsonGenerator.writeStartArray();
      for (TvShow element : object.relatedTvShows) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("runtime", object.runtime);
    if (object.seasons != null) {
      jsonGenerator.writeFieldName("seasons");
      jsonGenerator.writeStartArray();
      for (Season element : object.seasons) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("seasons_total", object.seasonsTotal);
    jsonGenerator.writeNumberField("subscribers_total", object.subscribersTotal);
    if (object.synopsis != null) {
      jsonGenerator.writeStringField("synopsis", object.synopsis);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    jsonGenerator.writeBooleanField("tv_status", object.tvStatus);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWUSERDETAILS__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (object.videos != null) {
      jsonGenerator.writeFieldName("videos");
      jsonGenerator.writeStartArray();
      for (Video element : object.videos) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Closes the object only when this call opened it, keeping the start and end writes paired.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
