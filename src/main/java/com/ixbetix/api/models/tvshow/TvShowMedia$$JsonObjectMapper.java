package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps TvShowMedia to and from the flat JSON keys file, id and order_num. It has no nested
 * mappers.
 */
public final class TvShowMedia$$JsonObjectMapper
        extends JsonMapper<TvShowMedia> {
    @Override
    public TvShowMedia parse(g jsonParser)
            throws IOException {
        TvShowMedia instance;
        instance = new TvShowMedia();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not a JSON object gives null, and a list containing it gets a null entry.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each key is passed to parseField. Keys that are not matched are ignored, and absent int
        // keys leave id and orderNum at 0.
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
    public void parseField(TvShowMedia instance, String fieldName, g jsonParser)
            throws IOException {
        if ("file".equals(fieldName)) {
            instance.file = jsonParser.a((String) null);
        } else {
            if ("id".equals(fieldName)) {
                instance.id = jsonParser.m();
            } else {
                if ("order_num".equals(fieldName)) {
                    instance.orderNum = jsonParser.m();
                }
            }
        }
    }

    @Override
    public void serialize(TvShowMedia object, d_2 jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // A null file is left out. id and order_num are always written, as 0 if never set.
        if (object.file != null) {
            jsonGenerator.a("file", object.file);
        }
        jsonGenerator.a("id", object.id);
        jsonGenerator.a("order_num", object.orderNum);
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
