/*
 * Converts a page of comments to and from JSON. parse reads one object key by key through
 * parseField, which maps the paging keys onto CommentList fields and builds the comments list by
 * running each array element through the Comment mapper. serialize always writes the counters and
 * writes the comments array only when the list is non-null, using the same JSON names.
 */
package com.ixbetix.api.models.comment;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class CommentList$$JsonObjectMapper extends JsonMapper<CommentList> {
	private static final JsonMapper<com.ixbetix.api.models.comment.Comment> COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.comment.Comment.class);

	public CommentList parse(JsonParser jsonParser) throws IOException {
		CommentList instance = new CommentList();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken(); 
		}
		// A non-object value such as JSON null is skipped and yields null, not an empty page.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren(); 
			return null; 
		}
		// skipChildren after each field steps over any object or array that was not read, so an
		// unknown key cannot knock the loop off the next key.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName(); 
			jsonParser.nextToken(); 
			parseField(instance, fieldName, jsonParser); 
			jsonParser.skipChildren(); 
		}
		return instance;
	}

	public void parseField(CommentList instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("comments_total".equals(fieldName)) {
			// comments_total fills itemCount; a value Jackson cannot read as a number gives 0.
			instance.itemCount = jsonParser.getValueAsInt();
		} else if ("comments".equals(fieldName)) {
			// Anything but an array leaves list null, an empty array gives an empty list, and an
			// element that is not an object is added as null.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<Comment> collection1 = new ArrayList<Comment>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection1.add(COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.list = collection1;
			} else {
				instance.list = null;
			}
		} else if ("page_num".equals(fieldName)) {
			instance.page = jsonParser.getValueAsInt();
		} else if ("page_total".equals(fieldName)) {
			instance.pageCount = jsonParser.getValueAsInt();
		} else if ("page_size".equals(fieldName)) {
			instance.pageSize = jsonParser.getValueAsInt();
		} else if ("replies_total".equals(fieldName)) {
			// replies_total is kept apart from comments_total in its own field.
			instance.repliesCount = jsonParser.getValueAsInt();
		}
	}

	public void serialize(CommentList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		jsonGenerator.writeNumberField("comments_total", object.itemCount);
		java.util.List<Comment> lslist = object.list;
		if (lslist != null) {
			jsonGenerator.writeFieldName("comments");
			jsonGenerator.writeStartArray();
			for (Comment lslistElement : lslist) {
				// Null elements are skipped, so the written array can be shorter than the list.
				if (lslistElement != null) {
					COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(lslistElement, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		jsonGenerator.writeNumberField("page_num", object.page);
		jsonGenerator.writeNumberField("page_total", object.pageCount);
		jsonGenerator.writeNumberField("page_size", object.pageSize);
		jsonGenerator.writeNumberField("replies_total", object.repliesCount);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
