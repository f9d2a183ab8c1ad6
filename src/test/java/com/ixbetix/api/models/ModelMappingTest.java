/*
 * Parses an Emotion from JSON with LoganSquare and checks that the keys fill its fields, that
 * e.one stays null when no key sets it, and that an unknown "other" value holding nested data does
 * not stop the parse; serializing and parsing again must keep name, many and the null one.
 */
package com.ixbetix.api.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.ratings.Emotion;

import org.junit.Test;

public class ModelMappingTest {

    @Test
    public void emotionIsReadByItsMapperAndWrittenBack() throws Exception {
        Emotion e = LoganSquare.parse("{\"id\":4,\"name\":\"love\",\"feeling_type\":1,"
                + "\"desc_me\":\"I love it\",\"desc_many\":\"%d love it\",\"other\":[1,{\"x\":2}]}", Emotion.class);
        assertEquals(4, e.id);
        assertEquals(1, e.feelingType);
        assertEquals("I love it", e.me);
        assertNull(e.one);

        Emotion back = LoganSquare.parse(LoganSquare.serialize(e), Emotion.class);
        assertEquals("love", back.name);
        assertEquals("%d love it", back.many);
        assertNull(back.one);
    }
}
