package com.ixbetix.api.models.tvshow;

import com.a.a.a.JsonGenerator;
import com.a.a.a.JsonParser;
import com.a.a.a.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Rating;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mappers for nested types are looked up once, when this class loads, and shared by every parse
 * and serialize call.
 */
public final class Episode$$JsonObjectMapper extends JsonMapper<Episode> {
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
        if (p.c() == null) {
            p.a();
        }
        // Any value other than an object yields null rather than an empty Episode.
        if (p.c() != JsonToken.START_OBJECT) {
            p.b();
            return null;
        }
        // Keys may come in any order. A repeated key overwrites the earlier value, and parseField
        // ignores unknown keys.
        while (p.a() != JsonToken.END_OBJECT) {
            String fieldName = p.d();
            p.a();
            parseField(instance, fieldName, p);
            p.b();
        }
        return instance;
    }

    @Override
    public void parseField(Episode instance, String fieldName, JsonParser p) throws IOException {
        // A value other than an array sets actors to null, and an empty array gives an empty list.
        // directors and writers follow the same rule.
        if ("actors".equals(fieldName)) {
            if (p.c() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                while (p.a() != JsonToken.END_ARRAY) {
                    Celebrity item = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(p);
                    list.add(item);
                }
                instance.actors = list;
            } else {
                instance.actors = null;
            }
        } else if ("checks".equals(fieldName)) {
            instance.checks = COM_IXBETIX_API_MODELS_TVSHOW_EPISODECHECKS__JSONOBJECTMAPPER.parse(p);
        } else if ("directors".equals(fieldName)) {
            if (p.c() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                while (p.a() != JsonToken.END_ARRAY) {
                    Celebrity item = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(p);
                    list.add(item);
                }
                instance.directors = list;
            } else {
                instance.directors = null;
            }
        } else if ("episode_code".equals(fieldName)) {
            // When absent, episodeCode stays null and getEpisodeCode builds one from the season
            // and episode numbers.
            instance.episodeCode = p.a((String) null);
        } else if ("episode_index".equals(fieldName)) {
            instance.episodeIndex = p.m();
        } else if ("episode_number".equals(fieldName)) {
            instance.episodeNumber = p.m();
        } else if ("date_first_aired".equals(fieldName)) {
            // Kept as the raw string. Episode's date methods parse it later and accept yyyy-MM-dd
            // or yyyy-MM-dd HH:mm.
            instance.firstAiredDate = p.a((String) null);
        } else if ("id".equals(fieldName)) {
            instance.id = p.m();
        } else if ("medias".equals(fieldName)) {
            instance.medias = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.parse(p);
        } else if ("original_title".equals(fieldName)) {
            instance.originalTitle = p.a((String) null);
        } else if ("ratings".equals(fieldName)) {
            instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.parse(p);
        } else if ("related".equals(fieldName)) {
            instance.related = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.parse(p);
        } else if ("runtime".equals(fieldName)) {
            instance.runtime = p.m();
        } else if ("season_id".equals(fieldName)) {
            instance.seasonId = p.m();
        } else if ("season_number".equals(fieldName)) {
            instance.seasonNumber = p.m();
        } else if ("short_description".equals(fieldName)) {
            instance.shortDescription = p.a((String) null);
        } else if ("synopsis".equals(fieldName)) {
            instance.synopsis = p.a((String) null);
        } else if ("thumbnail".equals(fieldName)) {
            instance.thumbnail = p.a((String) null);
        } else if ("title".equals(fieldName)) {
            instance.title = p.a((String) null);
        } else if ("serie".equals(fieldName)) {
            // The key "serie" must match the @JsonField name on Episode.tvShow; serialize writes
            // the same key.
            instance.tvShow = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(p);
        } else if ("user".equals(fieldName)) {
            instance.user = COM_IXBETIX_API_MODELS_TVSHOW_EPISODEUSERRATING__JSONOBJECTMAPPER.parse(p);
        } else if ("writers".equals(fieldName)) {
            if (p.c() == JsonToken.START_ARRAY) {
                List<Celebrity> list = new ArrayList<Celebrity>();
                while (p.a() != JsonToken.END_ARRAY) {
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
        // With writeStartAndEnd false, only the fields are written, for a caller that opens and
        // closes the object itself.
        if (writeStartAndEnd) {
            generator.c();
        }
        List<Celebrity> lslocalActors = object.actors;
        if (lslocalActors != null) {
            // A non-null list is always written, so an empty list goes out as an empty array and
            // parses back to an empty list, not null.
            generator.a("actors");
            generator.a();
            for (Celebrity element : lslocalActors) {
                // Null elements are skipped, so a list holding nulls comes back shorter after a
                // round trip.
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.b();
        }
        // Nested objects are left out when null, not written as JSON null.
        if (object.checks != null) {
            generator.a("checks");
            COM_IXBETIX_API_MODELS_TVSHOW_EPISODECHECKS__JSONOBJECTMAPPER.serialize(object.checks, generator, true);
        }
        List<Celebrity> lslocalDirectors = object.directors;
        if (lslocalDirectors != null) {
            generator.a("directors");
            generator.a();
            for (Celebrity element : lslocalDirectors) {
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.b();
        }
        // Goes through getEpisodeCode, not the field. A missing code is replaced by the built one,
        // so the key is always written and a reparse yields a non-empty episodeCode.
        if (object.getEpisodeCode() != null) {
            generator.a("episode_code", object.getEpisodeCode());
        }
        // Primitive ints are always written, even when 0, so an int missing from the input comes
        // back as an explicit 0.
        generator.a("episode_index", object.episodeIndex);
        generator.a("episode_number", object.episodeNumber);
        if (object.firstAiredDate != null) {
            generator.a("date_first_aired", object.firstAiredDate);
        }
        generator.a("id", object.id);
        if (object.medias != null) {
            generator.a("medias");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIAS__JSONOBJECTMAPPER.serialize(object.medias, generator, true);
        }
        if (object.originalTitle != null) {
            generator.a("original_title", object.originalTitle);
        }
        if (object.ratings != null) {
            generator.a("ratings");
            COM_IXBETIX_API_MODELS_RATINGS_RATING__JSONOBJECTMAPPER.serialize(object.ratings, generator, true);
        }
        if (object.related != null) {
            generator.a("related");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWRELATED__JSONOBJECTMAPPER.serialize(object.related, generator, true);
        }
        generator.a("runtime", object.runtime);
        generator.a("season_id", object.seasonId);
        generator.a("season_number", object.seasonNumber);
        if (object.shortDescription != null) {
            generator.a("short_description", object.shortDescription);
        }
        if (object.synopsis != null) {
            generator.a("synopsis", object.synopsis);
        }
        if (object.thumbnail != null) {
            generator.a("thumbnail", object.thumbnail);
        }
        if (object.title != null) {
            generator.a("title", object.title);
        }
        if (object.tvShow != null) {
            generator.a("serie");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(object.tvShow, generator, true);
        }
        if (object.user != null) {
            generator.a("user");
            COM_IXBETIX_API_MODELS_TVSHOW_EPISODEUSERRATING__JSONOBJECTMAPPER.serialize(object.user, generator, true);
        }
        List<Celebrity> lslocalWriters = object.writers;
        if (lslocalWriters != null) {
            generator.a("writers");
            generator.a();
            for (Celebrity element : lslocalWriters) {
                if (element != null) {
                    COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element, generator, true);
                }
            }
            generator.b();
        }
        if (writeStartAndEnd) {
            generator.d();
        }
    }

}
