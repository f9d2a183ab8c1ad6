package com.ixbetix.api.models.ratings;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MovieRating$$JsonObjectMapper extends JsonMapper<MovieRating> {
    private static final JsonMapper<NotSeenRating> COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotSeenRating.class);
    private static final JsonMapper<SeenRating> COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(SeenRating.class);

    /**
     * Returns null unless c() is j.START_OBJECT. An unknown key goes through the same
     * a()/parseField/b() steps and leaves the instance unchanged.
     */
    public MovieRating parse(g jsonParser) throws IOException {
        MovieRating instance = new MovieRating();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    /**
     * Only not_seen, seen and user_watchlist are read. Missing keys leave null, null and false. A
     * nested rating whose parse returns null is stored as null, and hasMore treats it as absent.
     */
    public void parseField(MovieRating instance, String fieldName, g jsonParser) throws IOException {
        if ("not_seen".equals(fieldName)) {
            instance.notSeenRating = COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("seen".equals(fieldName)) {
            instance.seenRating = COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("user_watchlist".equals(fieldName)) {
            instance.userWatchlist = jsonParser.p();
        }
    }

    /**
     * not_seen is written before seen, and null ratings are left out. user_watchlist is always
     * written, so an unset flag produces false.
     */
    public void serialize(MovieRating object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.notSeenRating != null) {
            jsonGenerator.a("not_seen");
            COM_IXBETIX_API_MODELS_RATINGS_NOTSEENRATING__JSONOBJECTMAPPER.serialize(object.notSeenRating, jsonGenerator, true);
        }
        if (object.seenRating != null) {
            jsonGenerator.a("seen");
            COM_IXBETIX_API_MODELS_RATINGS_SEENRATING__JSONOBJECTMAPPER.serialize(object.seenRating, jsonGenerator, true);
        }
        jsonGenerator.a("user_watchlist", object.userWatchlist);
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
