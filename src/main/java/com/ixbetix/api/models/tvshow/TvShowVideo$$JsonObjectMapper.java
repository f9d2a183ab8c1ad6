package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * No nested mapper is needed because every field is a primitive or a String.
 */
public final class TvShowVideo$$JsonObjectMapper extends JsonMapper<TvShowVideo> {
    @Override
    public TvShowVideo parse(g jsonParser) throws IOException {
        TvShowVideo instance = new TvShowVideo();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input yields null after b() instead of an instance.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Duplicate keys keep the last value. Keys with no matching branch are ignored, leaving
        // that field at its default.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowVideo instance, String fieldName, g jsonParser) throws IOException {
        if ("author".equals(fieldName)) {
            instance.author = jsonParser.a((String) null);
        } else if ("duration".equals(fieldName)) {
            instance.duration = jsonParser.a((String) null);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.m();
        } else if ("media_type".equals(fieldName)) {
            instance.mediaType = jsonParser.m();
        } else if ("short_description".equals(fieldName)) {
            instance.shortDescription = jsonParser.a((String) null);
        } else if ("thumbnail".equals(fieldName)) {
            instance.thumbnail = jsonParser.a((String) null);
        } else if ("created_at".equals(fieldName)) {
            instance.timestamp = jsonParser.n();
        } else if ("title".equals(fieldName)) {
            instance.title = jsonParser.a((String) null);
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(TvShowVideo object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }

        // Null strings are left out rather than written as JSON null, so the set of output keys
        // depends on the data. id, media_type and created_at are always written, even when 0.
        if (object.author != null) {
            jsonGenerator.a("author", object.author);
        }
        if (object.duration != null) {
            jsonGenerator.a("duration", object.duration);
        }
        jsonGenerator.a("id", object.id);
        jsonGenerator.a("media_type", object.mediaType);
        if (object.shortDescription != null) {
            jsonGenerator.a("short_description", object.shortDescription);
        }
        if (object.thumbnail != null) {
            jsonGenerator.a("thumbnail", object.thumbnail);
        }
        jsonGenerator.a("created_at", object.timestamp);
        if (object.title != null) {
            jsonGenerator.a("title", object.title);
        }
        if (object.url != null) {
            jsonGenerator.a("url", object.url);
        }

        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
