package com.ixbetix.api.models.user;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * The WatchStats mapper is resolved once and shared by parse and serialize.
 */
public final class TvShowStats$$JsonObjectMapper extends JsonMapper<TvShowStats> {

    private static final JsonMapper<WatchStats> WATCH_STATS_MAPPER = LoganSquare.mapperFor(WatchStats.class);

    @Override
    public TvShowStats parse(g jp) throws IOException {
        TvShowStats instance = new TvShowStats();
        if (jp.c() == null) {
            jp.a();
        }
        // When jp.c() is not START_OBJECT the result is null instead of an empty TvShowStats.
        if (jp.c() != j.START_OBJECT) {
            jp.b();
            return null;
        }
        while (jp.a() != j.END_OBJECT) {
            String fieldName = jp.d();
            jp.a();
            parseField(instance, fieldName, jp);
            jp.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowStats instance, String fieldName, g jp) throws IOException {
        // Unmatched keys leave the instance untouched, and a repeated key keeps its last value.
        if ("seen_duration".equals(fieldName)) {
            instance.durations = WATCH_STATS_MAPPER.parse(jp);
        } else if ("episodes_checked".equals(fieldName)) {
            instance.episodeCheckedCount = jp.m();
        } else if ("series_count".equals(fieldName)) {
            instance.tvShowCount = jp.m();
        } else if ("unseen_episodes_count".equals(fieldName)) {
            instance.unseenEpisodeCount = jp.m();
        }
    }

    @Override
    public void serialize(TvShowStats object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.c();
        }
        // durations is written only when non-null, as a nested object with its own start and end.
        // The three counts after it are always written, zeros included.
        if (object.durations != null) {
            jgen.a("seen_duration");
            WATCH_STATS_MAPPER.serialize(object.durations, jgen, true);
        }
        jgen.a("episodes_checked", object.episodeCheckedCount);
        jgen.a("series_count", object.tvShowCount);
        jgen.a("unseen_episodes_count", object.unseenEpisodeCount);
        if (writeStartAndEnd) {
            jgen.d();
        }
    }
}
