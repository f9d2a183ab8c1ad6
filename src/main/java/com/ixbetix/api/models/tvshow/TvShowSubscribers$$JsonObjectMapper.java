package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TvShowSubscribers$$JsonObjectMapper extends JsonMapper<TvShowSubscribers> {
    private static final JsonMapper<User> USER_MAPPER = LoganSquare.mapperFor(User.class);

    @Override
    public TvShowSubscribers parse(g jsonParser) throws IOException {
        TvShowSubscribers instance = new TvShowSubscribers();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // When c() is not START_OBJECT, b() is called and null is returned instead of an instance.
        // Callers must handle a null result.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // parseField runs once per key until END_OBJECT. A repeated key overwrites the earlier
        // value, and an unknown key matches no branch and changes nothing.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowSubscribers instance, String fieldName, g jsonParser) throws IOException {
        if ("friends_total".equals(fieldName)) {
            instance.friendsTotal = jsonParser.m();
        } else if ("page_num".equals(fieldName)) {
            instance.page = jsonParser.m();
        } else if ("page_size".equals(fieldName)) {
            instance.size = jsonParser.m();
        } else if ("subscribers_total".equals(fieldName)) {
            instance.subscribersTotal = jsonParser.m();
        } else if ("page_total".equals(fieldName)) {
            instance.total = jsonParser.m();
        } else if ("user".equals(fieldName)) {
            instance.user = jsonParser.p();
        } else if ("users".equals(fieldName)) {
            // Any non-array value, such as JSON null, leaves users null rather than empty. Items
            // that USER_MAPPER.parse returns as null are still added to the list.
            if (jsonParser.c() == j.START_ARRAY) {
                ArrayList<User> collection = new ArrayList<User>();
                while (jsonParser.a() != j.END_ARRAY) {
                    User item = USER_MAPPER.parse(jsonParser);
                    collection.add(item);
                }
                instance.users = collection;
            } else {
                instance.users = null;
            }
        }
    }

    @Override
    public void serialize(TvShowSubscribers object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }

        // Primitive fields are always written, so keys absent from the parsed input come back out
        // as 0 or false.
        jsonGenerator.a("friends_total", object.friendsTotal);
        jsonGenerator.a("page_num", object.page);
        jsonGenerator.a("page_size", object.size);
        jsonGenerator.a("subscribers_total", object.subscribersTotal);
        jsonGenerator.a("page_total", object.total);
        jsonGenerator.a("user", object.user);
        List<User> list = object.users;
        if (list != null) {
            jsonGenerator.a("users");
            jsonGenerator.a();
            for (User element : list) {
                // Null elements are skipped, so a list holding nulls serializes with fewer entries
                // than it has.
                if (element != null) {
                    USER_MAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }

        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
