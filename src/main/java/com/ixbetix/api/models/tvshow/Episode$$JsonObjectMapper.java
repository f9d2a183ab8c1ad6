/*
 * Reads and writes an Episode as a JSON object, handing nested objects to the mappers of
 * TvShowMedias, EpisodeChecks, Celebrity, Rating, TvShowRelated, TvShow and EpisodeUserRating.
 * parse walks the object's members and passes each name and value to parseField, which matches the
 * JSON key, converts the value and stores it in the matching public Episode field. Unknown keys
 * are skipped. serialize writes the same keys back, leaving out null references and null list
 * elements, but it always writes the int fields.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Rating;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Episode$$JsonObjectMapper extends JsonMapper<Episode> {
    /**
     * The delegate mappers are looked up once, when this class loads, and every parse and
     * serialize call shares them; the Celebrity mapper serves the actors, directors and writers
     * lists alike.
     */
    private static final JsonMapper<TvShowMedias> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowMedias.class);
    private static final JsonMapper<EpisodeChecks> COM_IXBETIX_API_MODELS_TVSHOW_EPISODECHECKS__JSONOBJECTMAPPER = LoganSquare.mapperFor(EpisodeChecks.class);
    private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
    private static final JsonMapper<Rating> COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Rating.class);
    private static final JsonMapper<TvShowRelated> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowRelated.class);
    private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);
    private static final JsonMapper<EpisodeUserRating> COM_IXBETIX_API_MODELS_TVSHOW_EPISODEUSERRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(EpisodeUserRating.class);

    @Override
    public Episode parse(JsonParser p) throws IOException {
        Episode instance = new Episode();
        // A fresh parser has no current token yet, so it is moved once to reach the object start;
        // a parser that is already positioned, as when an enclosing mapper calls in, stays where
        // it is.
        if (p.getCurrentToken() == null) {
            p.nextToken();
        }
        // A value that is not an object, such as JSON null, gives null rather than an empty
        // Episode; skipChildren consumes an array value so the caller's parser stays in step.
        if (p.getCurrentToken() != JsonToken.START_OBJECT) {
            p.skipChildren();
            return null;
        }
        while (p.nextToken() != JsonToken.END_OBJECT) {
            // Each pass starts on a field name, and nextToken moves to its value so that
            // parseField sees the value as the current token.
            String fieldName = p.getCurrentName();
            p.nextToken();
            parseField(instance, fieldName, p);
            // Skips the rest of any object or array value that parseField did not consume, such as
            // one under an unknown key, so the next token is again a field name or the closing
            // brace.
            p.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Episode instance, String fieldName, JsonParser p) throws IOException {
        // Keys are matched exactly and case-sensitively against the JSON names, and some of these
        // differ from the field names: serie fills tvShow and date_first_aired fills
        // firstAiredDate. A key not listed here leaves the instance unchanged.
        if ("actors".equals(fieldName)) {
            if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                // Each element token is handed to the Celebrity mapper while the parser is still
                // on it, and whatever that mapper returns is added to the list.
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    Celebrity item = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(p);
                    list.add(item);
                }
                instance.actors = list;
            } else {
                // JSON null or any other value that is not an array sets the list to null, not to
                // an empty list.
                instance.actors = null;
            }
        } else if ("checks".equals(fieldName)) {
            // The nested mapper decides what a non-object value becomes, and the field is
            // overwritten with its result either way.
            instance.checks = COM_IXBETIX_API_MODELS_TVSHOW_EPISODECHECKS__JSONOBJECTMAPPER.parse(p);
        } else if ("directors".equals(fieldName)) {
            if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    Celebrity item = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(p);
                    list.add(item);
                }
                instance.directors = list;
            } else {
                instance.directors = null;
            }
        } else if ("episode_code".equals(fieldName)) {
            // getValueAsString(null) stores numbers and booleans as their text, and stores null
            // for JSON null or for a nested object or array.
            instance.episodeCode = p.getValueAsString(null);
        } else if ("episode_index".equals(fieldName)) {
            // getValueAsInt reads numbers and numeric strings and falls back to 0 for null or
            // non-numeric values; an absent key also leaves the field at 0, so neither case can be
            // told apart from a real 0.
            instance.episodeIndex = p.getValueAsInt();
        } else if ("episode_number".equals(fieldName)) {
            instance.episodeNumber = p.getValueAsInt();
        } else if ("date_first_aired".equals(fieldName)) {
            instance.firstAiredDate = p.getValueAsString(null);
        } else if ("id".equals(fieldName)) {
            instance.id = p.getValueAsInt();
        } else if ("medias".equals(fieldName)) {
            instance.medias = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.parse(p);
        } else if ("original_title".equals(fieldName)) {
            instance.originalTitle = p.getValueAsString(null);
        } else if ("ratings".equals(fieldName)) {
            instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.parse(p);
        } else if ("related".equals(fieldName)) {
            instance.related = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.parse(p);
        } else if ("runtime".equals(fieldName)) {
            instance.runtime = p.getValueAsInt();
        } else if ("season_id".equals(fieldName)) {
            instance.seasonId = p.getValueAsInt();
        } else if ("season_number".equals(fieldName)) {
            instance.seasonNumber = p.getValueAsInt();
        } else if ("short_description".equals(fieldName)) {
            instance.shortDescription = p.getValueAsString(null);
        } else if ("synopsis".equals(fieldName)) {
            instance.synopsis = p.getValueAsString(null);
        } else if ("thumbnail".equals(fieldName)) {
            instance.thumbnail = p.getValueAsString(null);
        } else if ("title".equals(fieldName)) {
            instance.title = p.getValueAsString(null);
        } else if ("serie".equals(fieldName)) {
            instance.tvShow = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(p);
        } else if ("user".equals(fieldName)) {
            instance.user = COM_IXBETIX_API_MODELS_TVSHOW_EPISODEUSERRATING__JSONOBJECTMAPPER.parse(p);
        } else if ("writers".equals(fieldName)) {
            if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    Celebrity item = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(p);
                    list.add(item);
                }
                instance.writers = list;
            } else {
                instance.writers = null;
            }
        }
    }

    @Override
    public void serialize(Episode object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
        // writeStartAndEnd is true for a standalone object. It is false when the caller has
        // already opened the object and only wants the members written into it; the nested values
        // here are always written with true.
        if (writeStartAndEnd) {
            generator.writeStartObject();
        }
        List<Celebrity> lslocalActors = object.actors;
        if (lslocalActors != null) {
            generator.writeFieldName("actors");
            generator.writeStartArray();
            for (Celebrity element : lslocalActors) {
                // Null elements are dropped, so a list parsed with null entries comes back shorter
                // after it is written and read again.
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.writeEndArray();
        }
        if (object.checks != null) {
            generator.writeFieldName("checks");
            COM_IXBETIX_API_MODELS_TVSHOW_EPISODECHECKS__JSONOBJECTMAPPER.serialize(object.checks, generator, true);
        }
        List<Celebrity> lslocalDirectors = object.directors;
        if (lslocalDirectors != null) {
            generator.writeFieldName("directors");
            generator.writeStartArray();
            for (Celebrity element : lslocalDirectors) {
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.writeEndArray();
        }
        // Goes through getEpisodeCode, so an empty or missing code is written in the built SxxEyy
        // form, and reading that JSON back stores the built code in episodeCode.
        if (object.getEpisodeCode() != null) {
            generator.writeStringField("episode_code", object.getEpisodeCode());
        }
        // Int fields have no null state, so they are written every time, with an unset one written
        // as 0.
        generator.writeNumberField("episode_index", object.episodeIndex);
        generator.writeNumberField("episode_number", object.episodeNumber);
        if (object.firstAiredDate != null) {
            generator.writeStringField("date_first_aired", object.firstAiredDate);
        }
        generator.writeNumberField("id", object.id);
        if (object.medias != null) {
            generator.writeFieldName("medias");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.serialize(object.medias, generator, true);
        }
        if (object.originalTitle != null) {
            generator.writeStringField("original_title", object.originalTitle);
        }
        if (object.ratings != null) {
            generator.writeFieldName("ratings");
            COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.serialize(object.ratings, generator, true);
        }
        if (object.related != null) {
            generator.writeFieldName("related");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.serialize(object.related, generator, true);
        }
        generator.writeNumberField("runtime", object.runtime);
        generator.writeNumberField("season_id", object.seasonId);
        generator.writeNumberField("season_number", object.seasonNumber);
        if (object.shortDescription != null) {
            generator.writeStringField("short_description", object.shortDescription);
        }
        if (object.synopsis != null) {
            generator.writeStringField("synopsis", object.synopsis);
        }
        if (object.thumbnail != null) {
            generator.writeStringField("thumbnail", object.thumbnail);
        }
        if (object.title != null) {
            generator.writeStringField("title", object.title);
        }
        if (object.tvShow != null) {
            // The field is tvShow but the JSON key is serie, the same key that parseField reads.
            generator.writeFieldName("serie");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(object.tvShow, generator, true);
        }
        if (object.user != null) {
            generator.writeFieldName("user");
            COM_IXBETIX_API_MODELS_TVSHOW_EPISODEUSERRATING__JSONOBJECTMAPPER.serialize(object.user, generator, true);
        }
        // An empty list is written as an empty array, and a null list is left out entirely, which
        // matches parseField turning a non-array value into null.
        List<Celebrity> lslocalWriters = object.writers;
        if (lslocalWriters != null) {
            generator.writeFieldName("writers");
            generator.writeStartArray();
            for (Celebrity element : lslocalWriters) {
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.writeEndArray();
        }
        // Closes the object only if this call opened it.
        if (writeStartAndEnd) {
            generator.writeEndObject();
        }
    }

}
