package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maps TvShowCalendar to and from JSON. The nested episode and period mappers are looked up once,
 * when this class loads, and reused for every call.
 */
public final class TvShowCalendar$$JsonObjectMapper
        extends JsonMapper<TvShowCalendar> {
    private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);
    private static final JsonMapper<CalendarPeriod> COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER = LoganSquare.mapperFor(CalendarPeriod.class);

    @Override
    public TvShowCalendar parse(g jsonParser)
            throws IOException {
        TvShowCalendar instance;
        instance = new TvShowCalendar();
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        // Input that is not a JSON object gives null rather than an empty calendar.
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each pass reads one key, moves to its value and passes it to parseField. Keys that
        // parseField does not match leave the instance unchanged.
        while (jsonParser.a() != j.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.d();
            jsonParser.a();
            parseField(instance, propertyField, jsonParser);
            jsonParser.b();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowCalendar instance, String fieldName, g jsonParser)
            throws IOException {
        if ("episodes".equals(fieldName)) {
            // A value that is not an array, JSON null included, sets episodes to null instead of
            // failing.
            if (jsonParser.c() == j.START_ARRAY) {
                ArrayList<Episode> list;
                list = new ArrayList<Episode>();
                while (jsonParser.a() != j.END_ARRAY) {
                    // Array elements that are not objects become null entries, because the episode
                    // mapper returns null for them.
                    list.add(COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.episodes = list;
            } else {
                instance.episodes = null;
            }
        } else {
            if ("episodes_total".equals(fieldName)) {
                instance.episodesTotal = jsonParser.m();
            } else {
                if ("period".equals(fieldName)) {
                    instance.period = COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER.parse(jsonParser);
                }
            }
        }
    }

    @Override
    public void serialize(TvShowCalendar object, d_2 jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        // A null list or period is left out entirely, and null episodes inside the list are
        // skipped. episodes_total is always written, as 0 if it was never set.
        List<Episode> lList = object.episodes;
        if (lList != null) {
            jsonGenerator.a("episodes");
            jsonGenerator.a();
            Iterator<Episode> iteratorC;
            iteratorC = ((List<Episode>)lList).iterator();
            while (iteratorC.hasNext()) {
                Episode episode = iteratorC.next();
                if (episode != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(episode, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }
        jsonGenerator.a("episodes_total", object.episodesTotal);
        if (object.period != null) {
            jsonGenerator.a("period");
            COM_IXBETIX_API_MODELS_TVSHOW_CALENDARPERIOD__JSONOBJECTMAPPER.serialize(object.period, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
