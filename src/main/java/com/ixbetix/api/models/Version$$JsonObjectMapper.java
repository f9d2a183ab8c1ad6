package com.ixbetix.api.models;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Version$$JsonObjectMapper extends JsonMapper<Version>
{
    @Override
    public Version parse(g jsonParser) throws IOException
    {
        Version object = new Version();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Non-object input returns null instead of a default Version.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Keys other than mandatory and version are ignored. Missing keys keep the defaults "" and
        // false.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(object, fieldName, jsonParser);
            jsonParser.b();
        }
        return object;
    }

    @Override
    public void parseField(Version object, String fieldName, g jsonParser) throws IOException
    {
        if ("mandatory".equals(fieldName)) {
            object.mandatory = jsonParser.p();
        } else if ("version".equals(fieldName)) {
            object.version = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(Version object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException
    {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // mandatory is always written. version is left out when null, so a reader then falls back
        // to "".
        jsonGenerator.a("mandatory", object.mandatory);
        if (object.version != null) {
            jsonGenerator.a("version", object.version);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
