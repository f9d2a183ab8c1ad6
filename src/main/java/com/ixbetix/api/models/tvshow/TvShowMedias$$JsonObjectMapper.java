/*
 * Maps a media bundle with four optional arrays to and from JSON: images, poster and screenshot
 * hold TvShowMedia, and videos holds Video. parse walks the object's keys, and parseField builds
 * each array element by element through the matching nested mapper. serialize writes every
 * non-null list back as an array, skipping null entries. Both nested mappers are obtained once
 * from LoganSquare when the class loads and shared by all calls. The three TvShowMedia arrays are
 * handled by identical blocks, so a change to one normally belongs in all three.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.trailer.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TvShowMedias$$JsonObjectMapper
        extends JsonMapper<TvShowMedias> {
    /**
     * Shared by the images, poster and screenshot branches of both parse and serialize.
     */
    private static final JsonMapper<TvShowMedia> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowMedia.class);
    private static final JsonMapper<Video> COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Video.class);

    @Override
    public TvShowMedias parse(JsonParser jsonParser)
            throws IOException {
        TvShowMedias instance;
        instance = new TvShowMedias();
        // A fresh parser starts with no current token, so it needs one step before the type check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any top-level value that is not an object yields null instead of an empty bundle.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, propertyField, jsonParser);
            // Skips the nested values of keys parseField did not consume, such as an unknown key
            // holding an object, so the loop stays on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowMedias instance, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("images".equals(fieldName)) {
            // Each list key accepts only an array. Any other value, including null, resets that
            // list to null, and an empty array gives an empty list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<TvShowMedia> list;
                list = new ArrayList<TvShowMedia>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // The loop stops on END_ARRAY. Each element call leaves the parser on that
                    // element's last token, so the next nextToken moves to the following element.
                    // For a null element the nested mapper returns null, and a null entry is
                    // added.
                    list.add(COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.images = list;
            } else {
                instance.images = null;
            }
        } else {
            if ("poster".equals(fieldName)) {
                if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                    ArrayList<TvShowMedia> list;
                    list = new ArrayList<TvShowMedia>();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        list.add(COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
                    }
                    instance.poster = list;
                } else {
                    instance.poster = null;
                }
            } else {
                if ("screenshot".equals(fieldName)) {
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        ArrayList<TvShowMedia> list;
                        list = new ArrayList<TvShowMedia>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            list.add(COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
                        }
                        instance.screenshot = list;
                    } else {
                        instance.screenshot = null;
                    }
                } else {
                    if ("videos".equals(fieldName)) {
                        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                            ArrayList<Video> list;
                            list = new ArrayList<Video>();
                            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                                // Videos go through the Video mapper from the trailer package, so
                                // their JSON shape is whatever that mapper reads.
                                list.add(COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER.parse(jsonParser));
                            }
                            instance.videos = list;
                        } else {
                            instance.videos = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void serialize(TvShowMedias object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        // With writeStartAndEnd false, only the four keys are written, into an object the caller
        // has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // mediaList and mediaIterator are reused for images, poster and screenshot. Each block reassigns
        // them before use, so no iterator state carries over between lists.
        List<TvShowMedia> mediaList = object.images;
        Iterator<TvShowMedia> mediaIterator;
        // A null list writes no key at all, so on parsing that field stays at its default of null
        // instead of becoming an empty list.
        if (mediaList != null) {
            jsonGenerator.writeFieldName("images");
            jsonGenerator.writeStartArray();
            mediaIterator = mediaList.iterator();
            while (mediaIterator.hasNext()) {
                TvShowMedia tvShowMedia = mediaIterator.next();
                // Null entries are left out, so a list of [a, null, b] is written as a two-element
                // array and parses back with two entries.
                if (tvShowMedia != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.serialize(tvShowMedia, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        mediaList = object.poster;
        if (mediaList != null) {
            jsonGenerator.writeFieldName("poster");
            jsonGenerator.writeStartArray();
            mediaIterator = mediaList.iterator();
            while (mediaIterator.hasNext()) {
                TvShowMedia tvShowMedia = mediaIterator.next();
                if (tvShowMedia != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.serialize(tvShowMedia, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        mediaList = object.screenshot;
        if (mediaList != null) {
            jsonGenerator.writeFieldName("screenshot");
            jsonGenerator.writeStartArray();
            mediaIterator = mediaList.iterator();
            while (mediaIterator.hasNext()) {
                TvShowMedia tvShowMedia = mediaIterator.next();
                if (tvShowMedia != null) {
                    COM_IXBETIX_API_MODELS_TVSHOW_TVSHOWMEDIA__JSONOBJECTMAPPER.serialize(tvShowMedia, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // Videos need their own list and iterator because their element type differs from that of
        // the three media lists.
        List<Video> videoList = object.videos;
        if (videoList != null) {
            jsonGenerator.writeFieldName("videos");
            jsonGenerator.writeStartArray();
            Iterator<Video> videoIterator = videoList.iterator();
            while (videoIterator.hasNext()) {
                Video video = videoIterator.next();
                if (video != null) {
                    COM_IXBETIX_API_MODELS_TRAILER_VIDEO__JSONOBJECTMAPPER.serialize(video, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
