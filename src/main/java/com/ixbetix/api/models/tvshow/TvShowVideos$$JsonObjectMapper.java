package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TvShowVideos$$JsonObjectMapper extends JsonMapper<TvShowVideos> {
    private static final JsonMapper<TvShowVideo> TV_SHOW_VIDEO_MAPPER = LoganSquare.mapperFor(TvShowVideo.class);

    @Override
    public TvShowVideos parse(g jsonParser) throws IOException {
        TvShowVideos instance = new TvShowVideos();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // When c() is not START_OBJECT, null is returned after b(), so callers must accept null.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // A repeated key overwrites the earlier value, and unknown keys fall through parseField
        // untouched.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowVideos instance, String fieldName, g jsonParser) throws IOException {
        if ("page_num".equals(fieldName)) {
            instance.page = jsonParser.m();
        } else if ("page_size".equals(fieldName)) {
            instance.size = jsonParser.m();
        } else if ("page_total".equals(fieldName)) {
            instance.total = jsonParser.m();
        } else if ("video_total".equals(fieldName)) {
            instance.videoTotalCount = jsonParser.m();
        } else if ("videos".equals(fieldName)) {
            // A non-array value, such as JSON null, sets videos to null. Null items from
            // TV_SHOW_VIDEO_MAPPER.parse are kept in the list.
            if (jsonParser.c() == j.START_ARRAY) {
                ArrayList<TvShowVideo> collection = new ArrayList<TvShowVideo>();
                while (jsonParser.a() != j.END_ARRAY) {
                    TvShowVideo item = TV_SHOW_VIDEO_MAPPER.parse(jsonParser);
                    collection.add(item);
                }
                instance.videos = collection;
            } else {
                instance.videos = null;
            }
        }
    }

    @Override
    public void serialize(TvShowVideos object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }

        // Paging counts are always written, so missing input keys come back out as 0.
        jsonGenerator.a("page_num", object.page);
        jsonGenerator.a("page_size", object.size);
        jsonGenerator.a("page_total", object.total);
        jsonGenerator.a("video_total", object.videoTotalCount);
        List<TvShowVideo> list = object.videos;
        if (list != null) {
            jsonGenerator.a("videos");
            jsonGenerator.a();
            for (TvShowVideo element : list) {
                // Null entries are skipped, so the output array can be shorter than the list.
                if (element != null) {
                    TV_SHOW_VIDEO_MAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }

        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
