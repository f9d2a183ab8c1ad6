package com.ixbetix.api.models.tvshow;

import com.a.a.a.JsonGenerator;
import com.a.a.a.JsonParser;
import com.a.a.a.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class CalendarPeriod$$JsonObjectMapper extends JsonMapper<CalendarPeriod> {

    @Override
    public CalendarPeriod parse(JsonParser p) throws IOException {
        CalendarPeriod instance = new CalendarPeriod();
        if (p.c() == null) {
            p.a();
        }
        // Any value other than an object yields null rather than an empty instance, so callers
        // must expect null.
        if (p.c() != JsonToken.START_OBJECT) {
            p.b();
            return null;
        }
        while (p.a() != JsonToken.END_OBJECT) {
            String fieldName = p.d();
            p.a();
            parseField(instance, fieldName, p);
            p.b();
        }
        return instance;
    }

    @Override
    public void parseField(CalendarPeriod instance, String fieldName, JsonParser p) throws IOException {
        // Other field names are ignored and leave the instance unchanged.
        if ("from".equals(fieldName)) {
            instance.from = p.a((String) null);
        } else if ("to".equals(fieldName)) {
            instance.to = p.a((String) null);
        }
    }

    @Override
    public void serialize(CalendarPeriod object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            generator.c();
        }
        // Null fields are left out, not written as JSON null; parsing the output leaves them null
        // all the same.
        if (object.from != null) {
            generator.a("from", object.from);
        }
        if (object.to != null) {
            generator.a("to", object.to);
        }
        if (writeStartAndEnd) {
            generator.d();
        }
    }

}
