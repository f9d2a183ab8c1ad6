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

public final class UserRatingDetails$$JsonObjectMapper extends JsonMapper<UserRatingDetails> {
    private static final JsonMapper<User> USER_MAPPER = LoganSquare.mapperFor(User.class);

    @Override
    public UserRatingDetails parse(g jsonParser) throws IOException {
        UserRatingDetails instance = new UserRatingDetails();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not START_OBJECT returns null after b(), so callers must handle null.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each key is passed to parseField in order. A repeated key wins with its last value, and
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
    public void parseField(UserRatingDetails instance, String fieldName, g jsonParser) throws IOException {
        if ("total".equals(fieldName)) {
            instance.total = jsonParser.m();
        } else if ("user".equals(fieldName)) {
            instance.user = jsonParser.p();
        } else if ("users".equals(fieldName)) {
            // A non-array value leaves users null instead of empty. Null results from
            // USER_MAPPER.parse are stored as list entries.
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
    public void serialize(UserRatingDetails object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }

        // total and user are always written, so absent input keys reappear as 0 and false.
        jsonGenerator.a("total", object.total);
        jsonGenerator.a("user", object.user);
        List<User> list = object.users;
        if (list != null) {
            jsonGenerator.a("users");
            jsonGenerator.a();
            for (User element : list) {
                // Null users are dropped from the output array, so it can be shorter than the
                // list.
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
