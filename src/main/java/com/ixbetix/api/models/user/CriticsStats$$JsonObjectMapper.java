package com.ixbetix.api.models.user;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Keys follow the JSON names. For example, "critics_hits" fills criticsHits, while "critics" uses
 * the bare field name.
 */
public final class CriticsStats$$JsonObjectMapper extends JsonMapper<CriticsStats> {

    @Override
    public CriticsStats parse(g jp) throws IOException {
        CriticsStats instance = new CriticsStats();
        if (jp.c() == null) {
            jp.a();
        }
        // When jp.c() is not START_OBJECT the result is null, not an instance with zero counts.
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
    public void parseField(CriticsStats instance, String fieldName, g jp) throws IOException {
        // Keys not listed here leave the instance unchanged, and for a repeated key the last value
        // wins.
        if ("comment_likes".equals(fieldName)) {
            instance.commentLikes = jp.m();
        } else if ("comment_replies".equals(fieldName)) {
            instance.commentReplies = jp.m();
        } else if ("critics".equals(fieldName)) {
            instance.critics = jp.m();
        } else if ("critics_hits".equals(fieldName)) {
            instance.criticsHits = jp.m();
        } else if ("left_critics".equals(fieldName)) {
            instance.leftCritics = jp.m();
        }
    }

    @Override
    public void serialize(CriticsStats object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.c();
        }
        // All five counts are always written, zeros included, since ints cannot be skipped as
        // null.
        jgen.a("comment_likes", object.commentLikes);
        jgen.a("comment_replies", object.commentReplies);
        jgen.a("critics", object.critics);
        jgen.a("critics_hits", object.criticsHits);
        jgen.a("left_critics", object.leftCritics);
        if (writeStartAndEnd) {
            jgen.d();
        }
    }
}
