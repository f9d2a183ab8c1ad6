package com.ixbetix.api.models.user;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Parsing fills a fresh Biography. Keys other than "legend" and "quote" are ignored, and a
 * repeated key keeps its last value.
 */
public final class Biography$$JsonObjectMapper extends JsonMapper<Biography> {

    @Override
    public Biography parse(g jp) throws IOException {
        Biography instance = new Biography();
        if (jp.c() == null) {
            jp.a();
        }
        // When jp.c() is not START_OBJECT the result is null rather than an empty Biography, so
        // callers must accept a null result.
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
    public void parseField(Biography instance, String fieldName, g jp) throws IOException {
        if ("legend".equals(fieldName)) {
            instance.legend = jp.a((String) null);
        } else if ("quote".equals(fieldName)) {
            instance.quote = jp.a((String) null);
        }
    }

    @Override
    public void serialize(Biography object, d_2 jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.c();
        }
        // Null strings are left out instead of written, so after a round trip a missing key reads
        // back as null.
        if (object.legend != null) {
            jgen.a("legend", object.legend);
        }
        if (object.quote != null) {
            jgen.a("quote", object.quote);
        }
        if (writeStartAndEnd) {
            jgen.d();
        }
    }
}
