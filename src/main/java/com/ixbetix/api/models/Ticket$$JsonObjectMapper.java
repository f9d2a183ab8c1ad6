package com.ixbetix.api.models;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Ticket$$JsonObjectMapper extends JsonMapper<Ticket>
{
    @Override
    public Ticket parse(g jsonParser) throws IOException
    {
        Ticket object = new Ticket();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Anything other than an object at the current position yields null, not an empty Ticket.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Reads key/value pairs until the object closes. parseField ignores unknown keys, so
        // fields without a matching key keep their defaults.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(object, fieldName, jsonParser);
            jsonParser.b();
        }
        return object;
    }

    @Override
    public void parseField(Ticket object, String fieldName, g jsonParser) throws IOException
    {
        if ("id".equals(fieldName)) {
            object.objectId = jsonParser.m();
        } else if ("ticket_id".equals(fieldName)) {
            object.ticketId = jsonParser.a((String) null);
        }
    }

    @Override
    public void serialize(Ticket object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException
    {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // id is always written. ticket_id is left out when null rather than written as null.
        jsonGenerator.a("id", object.objectId);
        if (object.ticketId != null) {
            jsonGenerator.a("ticket_id", object.ticketId);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
