package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps TvShowList to and from JSON. The JSON keys differ from the field names, for example series
 * for tvShows and serie_total for tvShowTotalCount.
 */
public final class TvShowList$$JsonObjectMapper
        extends JsonMapper<TvShowList> {
    private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);

    @Override
    public TvShowList parse(g jsonParser)
            throws IOException {
        TvShowList instance;
        instance = new TvShowList();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not a JSON object gives null rather than an empty list.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each pass reads one key, moves to its value and passes it to parseField. Keys that are
        // not matched are ignored.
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
    public void parseField(TvShowList instance, String fieldName, g jsonParser)
            throws IOException {
        // Int fields whose keys are absent from the input keep their default of 0, so a missing
        // page_total makes hasMore false.
        if ("filter".equals(fieldName)) {
            instance.filter = jsonParser.a((String) null);
        } else {
            if ("genre_id".equals(fieldName)) {
                instance.genreId = jsonParser.m();
            } else {
                if ("genre_name".equals(fieldName)) {
                    instance.genreName = jsonParser.a((String) null);
                } else {
                    if ("page_num".equals(fieldName)) {
                        instance.page = jsonParser.m();
                    } else {
                        if ("period".equals(fieldName)) {
                            instance.period = jsonParser.a((String) null);
                        } else {
                            if ("page_size".equals(fieldName)) {
                                instance.size = jsonParser.m();
                            } else {
                                if ("page_total".equals(fieldName)) {
                                    instance.total = jsonParser.m();
                                } else {
                                    if ("serie_total".equals(fieldName)) {
                                        instance.tvShowTotalCount = jsonParser.m();
                                    } else {
                                        if ("series".equals(fieldName)) {
                                            // A value that is not an array, JSON null included,
                                            // sets tvShows to null.
                                            if (jsonParser.c() == j.START_ARRAY) {
                                                ArrayList<TvShow> list;
                                                list = new ArrayList<TvShow>();
                                                while (jsonParser.a() != j.END_ARRAY) {
                                                    // Array elements that are not objects become null
                                                    // entries in the list.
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
    public void serialize(TvShowList object, d_2 jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // Null strings and a null show list are left out. genre_id, page_num, page_size,
        // page_total and serie_total are always written, as 0 if never set.
        if (object.filter != null) {
            jsonGenerator.a("filter", object.filter);
        }
        jsonGenerator.a("genre_id", object.genreId);
        if (object.genreName != null) {
            jsonGenerator.a("genre_name", object.genreName);
        }
        jsonGenerator.a("page_num", object.page);
        if (object.period != null) {
            jsonGenerator.a("period", object.period);
        }
        jsonGenerator.a("page_size", object.size);
        jsonGenerator.a("page_total", object.total);
        jsonGenerator.a("serie_total", object.tvShowTotalCount);
        List<TvShow> lList = object.tvShows;
        if (lList != null) {
            jsonGenerator.a("series");
            jsonGenerator.a();
            Iterator<TvShow> iteratorC;
            iteratorC = ((List<TvShow>)lList).iterator();
            while (iteratorC.hasNext()) {
                TvShow tvShow = iteratorC.next();
                // Null shows are skipped, so a list that contains null entries is written shorter
                // than it is in memory.
                if (tvShow != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(tvShow, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
