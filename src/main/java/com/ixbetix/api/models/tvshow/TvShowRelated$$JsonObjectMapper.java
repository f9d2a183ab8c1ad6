/*
 * Maps a JSON object that pairs a season with its show to and from TvShowRelated. Both values are
 * delegated to the Season and TvShow mappers, which are fetched once from LoganSquare. parse hands
 * each key to parseField, and serialize writes each non-null part under the same key.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class TvShowRelated$$JsonObjectMapper
        extends JsonMapper<TvShowRelated> {
    private static final JsonMapper<Season> COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER = LoganSquare.mapperFor(Season.class);
    private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);

    @Override
    public TvShowRelated parse(JsonParser jsonParser)
            throws IOException {
        TvShowRelated instance;
        instance = new TvShowRelated();
        // Moves a fresh parser onto its first token so the object check below can see it.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object yields null for the whole pair.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, propertyField, jsonParser);
            // Skips the contents of any unrecognised key whose value is an object or array.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowRelated instance, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("season".equals(fieldName)) {
            instance.season = COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("serie".equals(fieldName)) {
            // The JSON key is serie, not tvShow, so this branch and the serialize branch must use
            // the same spelling.
            instance.tvShow = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(TvShowRelated object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        // Passing false lets the caller embed the two keys in an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null part is left out, so a pair with only a show writes just the serie key.
        if (object.season != null) {
            jsonGenerator.writeFieldName("season");
            COM_IXBETIX_API_MODELS_TVSHOW_SEASON__JSONOBJECTMAPPER.serialize(object.season, jsonGenerator, true);
        }
        if (object.tvShow != null) {
            jsonGenerator.writeFieldName("serie");
            COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(object.tvShow, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
