/*
 * Maps a paged JSON listing of shows to and from TvShowList. parse loops over the object's keys
 * and lets parseField match each one by name against the nine known keys, storing strings, ints
 * and the series array. Unknown keys fall through every branch and are skipped. serialize writes
 * the fields back under the same JSON names, and the TvShow mapper, fetched once from LoganSquare
 * at class load, handles each element of series. Several JSON names differ from the Java names:
 * page_num fills page, page_total fills total, page_size fills size and serie_total fills
 * tvShowTotalCount.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TvShowList$$JsonObjectMapper
        extends JsonMapper<TvShowList> {
    private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);

    @Override
    public TvShowList parse(JsonParser jsonParser)
            throws IOException {
        TvShowList instance;
        instance = new TvShowList();
        // Advances a fresh parser onto its first token. When called for a nested value, the parser
        // already sits on that value.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value, such as null or an array, is skipped and produces a null result.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, propertyField, jsonParser);
            // Moves past any object or array that parseField left unread, which keeps the loop
            // landing on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowList instance, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("filter".equals(fieldName)) {
            // getValueAsString(null) returns null for a JSON null, so a null filter stays null and
            // is later left out on output.
            instance.filter = jsonParser.getValueAsString(null);
        } else {
            if ("genre_id".equals(fieldName)) {
                // Int fields become 0 when the value is null or not numeric.
                instance.genreId = jsonParser.getValueAsInt();
            } else {
                if ("genre_name".equals(fieldName)) {
                    instance.genreName = jsonParser.getValueAsString(null);
                } else {
                    if ("page_num".equals(fieldName)) {
                        instance.page = jsonParser.getValueAsInt();
                    } else {
                        if ("period".equals(fieldName)) {
                            instance.period = jsonParser.getValueAsString(null);
                        } else {
                            if ("page_size".equals(fieldName)) {
                                instance.size = jsonParser.getValueAsInt();
                            } else {
                                if ("page_total".equals(fieldName)) {
                                    instance.total = jsonParser.getValueAsInt();
                                } else {
                                    if ("serie_total".equals(fieldName)) {
                                        instance.tvShowTotalCount = jsonParser.getValueAsInt();
                                    } else {
                                        if ("series".equals(fieldName)) {
                                            // Any value other than an array, including null, sets
                                            // tvShows to null, while an empty array gives an empty
                                            // list.
                                            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                                                ArrayList<TvShow> list;
                                                list = new ArrayList<TvShow>();
                                                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                                                    // A null element in the array reaches the TvShow
                                                    // mapper, which returns null for it, so the list can
                                                    // hold null entries.
                                                    list.add(COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser));
                                                }
                                                instance.tvShows = list;
                                            } else {
                                                instance.tvShows = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void serialize(TvShowList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // String fields are written only when non-null, while every int field is written even when
        // it is 0.
        if (object.filter != null) {
            jsonGenerator.writeStringField("filter", object.filter);
        }
        jsonGenerator.writeNumberField("genre_id", object.genreId);
        if (object.genreName != null) {
            jsonGenerator.writeStringField("genre_name", object.genreName);
        }
        jsonGenerator.writeNumberField("page_num", object.page);
        if (object.period != null) {
            jsonGenerator.writeStringField("period", object.period);
        }
        jsonGenerator.writeNumberField("page_size", object.size);
        jsonGenerator.writeNumberField("page_total", object.total);
        jsonGenerator.writeNumberField("serie_total", object.tvShowTotalCount);
        List<TvShow> tvShowList = object.tvShows;
        if (tvShowList != null) {
            jsonGenerator.writeFieldName("series");
            jsonGenerator.writeStartArray();
            Iterator<TvShow> tvShowIterator = tvShowList.iterator();
            while (tvShowIterator.hasNext()) {
                TvShow tvShow = tvShowIterator.next();
                // Null shows are skipped, so the written array can be shorter than the list.
                if (tvShow != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(tvShow, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
