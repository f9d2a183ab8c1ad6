package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Maps TvShowRelated to and from JSON. The Season and TvShow mappers are looked up once, when this
 * class loads.
 */
public final class TvShowRelated$$JsonObjectMapper
        extends JsonMapper<TvShowRelated> {
    private static final JsonMapper<Season> COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER = LoganSquare.mapperFor(Season.class);
    private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);

    @Override
    public TvShowRelated parse(g jsonParser)
            throws IOException {
        TvShowRelated instance;
        instance = new TvShowRelated();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not a JSON object gives null rather than an empty pair.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each key is passed to parseField. Keys other than season and serie are ignored.
        while (jsonParser.a() != j.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.d();
            jsonParser.a();
            parseField(instance, propertyField, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowRelated instance, String fieldName, g jsonParser)
            throws IOException {
        // A nested value that is not an object makes the nested mapper return null, which leaves
        // that field null.
        if ("season".equals(fieldName)) {
            instance.season = COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("serie".equals(fieldName)) {
            instance.tvShow = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(TvShowRelated object, d_2 jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // A null season or show is left out, key included, so the output may hold one key, both
        // keys or neither.
        if (object.season != null) {
            jsonGenerator.a("season");
            COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.serialize(object.season, jsonGenerator, true);
        }
        if (object.tvShow != null) {
            jsonGenerator.a("serie");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(object.tvShow, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
