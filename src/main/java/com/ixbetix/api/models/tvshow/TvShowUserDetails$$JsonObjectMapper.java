package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class TvShowUserDetails$$JsonObjectMapper extends JsonMapper<TvShowUserDetails> {
    private static final JsonMapper<Episode> EPISODE_MAPPER = LoganSquare.mapperFor(Episode.class);

    @Override
    public TvShowUserDetails parse(g jsonParser) throws IOException {
        TvShowUserDetails instance = new TvShowUserDetails();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input makes this return null after calling b(), so an embedding mapper can
        // receive null here.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each key is handled once, in input order. A duplicate key keeps its last value, and
        // unknown keys are ignored.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowUserDetails instance, String fieldName, g jsonParser) throws IOException {
        if ("is_archived".equals(fieldName)) {
            instance.isArchived = jsonParser.p();
        } else if ("is_subscriber".equals(fieldName)) {
            instance.isSubscriber = jsonParser.p();
        } else if ("next_episode".equals(fieldName)) {
            instance.nextEpisode = EPISODE_MAPPER.parse(jsonParser);
        } else if ("rating".equals(fieldName)) {
            instance.rating = (float) jsonParser.o();
        } else if ("seen_episodes_count".equals(fieldName)) {
            instance.seenEpisodesCount = jsonParser.m();
        } else if ("episode_to_watch".equals(fieldName)) {
            instance.unseenEpisodesCount = jsonParser.m();
        }
    }

    @Override
    public void serialize(TvShowUserDetails object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }

        jsonGenerator.a("is_archived", object.isArchived);
        jsonGenerator.a("is_subscriber", object.isSubscriber);
        // next_episode is omitted entirely when null. The primitive fields after it are always
        // written, even at 0 or false.
        if (object.nextEpisode != null) {
            jsonGenerator.a("next_episode");
            EPISODE_MAPPER.serialize(object.nextEpisode, jsonGenerator, true);
        }
        // rating is written from the float field, so it may not reproduce the exact number that
        // was parsed.
        jsonGenerator.a("rating", object.rating);
        jsonGenerator.a("seen_episodes_count", object.seenEpisodesCount);
        jsonGenerator.a("episode_to_watch", object.unseenEpisodesCount);

        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
