package com.ixbetix.api.models.user;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CollectionStats$$JsonObjectMapper extends JsonMapper<CollectionStats> {

    @Override
    public CollectionStats parse(g jp) throws IOException {
        CollectionStats instance = new CollectionStats();
        if (jp.c() == null) {
            jp.a();
        }
        // When jp.c() is not START_OBJECT the result is null rather than a zeroed CollectionStats.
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
    public void parseField(CollectionStats instance, String fieldName, g jp) throws IOException {
        // A key that matches no branch leaves the instance unchanged, and a key seen twice keeps
        // its last value.
        if ("collections_count".equals(fieldName)) {
            instance.collectionsCount = jp.m();
        } else if ("comments_count".equals(fieldName)) {
            instance.commentsCount = jp.m();
        } else if ("hits_count".equals(fieldName)) {
            instance.hitsCount = jp.m();
        } else if ("movies_count".equals(fieldName)) {
            instance.moviesCount = jp.m();
        } else if ("ratings_count".equals(fieldName)) {
            instance.ratingsCount = jp.m();
        }
    }

    @Override
    public void serialize(CollectionStats object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.c();
        }
        // Every count is always written, zeros included, because an int has no null state to skip.
        jgen.a("collections_count", object.collectionsCount);
        jgen.a("comments_count", object.commentsCount);
        jgen.a("hits_count", object.hitsCount);
        jgen.a("movies_count", object.moviesCount);
        jgen.a("ratings_count", object.ratingsCount);
        if (writeStartAndEnd) {
            jgen.d();
        }
    }
}
