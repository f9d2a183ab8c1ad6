/*
 * Converts Comment objects to and from JSON with Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks one JSON object token by token and
 * hands each key to parseField, which stores the matching value on the instance and ignores
 * unknown keys. serialize writes the fields back under the same JSON names. The user, ratings,
 * comment object, parent and each reply are handed to the mappers in the static fields, so a
 * parent chain or reply tree is handled by recursion through the Comment mapper.
 */
package com.ixbetix.api.models.comment;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class Comment$$JsonObjectMapper extends JsonMapper<Comment> {
	private static final JsonMapper<com.ixbetix.api.models.ratings.MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.ratings.MovieRating.class);
	private static final JsonMapper<com.ixbetix.api.models.comment.CommentObject> COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.comment.CommentObject.class);
	/**
	 * The Comment mapper is reused for the parent and for every reply, which is how nested
	 * comments recurse through parse and serialize.
	 */
	private static final JsonMapper<Comment> COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Comment.class);
	private static final JsonMapper<com.ixbetix.api.models.user.User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.user.User.class);

	public Comment parse(JsonParser jsonParser) throws IOException {
		Comment instance = new Comment();
		// A parser that has not been advanced yet has no current token, so one step moves it onto
		// the opening brace; a parser a caller has already positioned on a value is left where it
		// is.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken(); 
		}
		// Anything other than an object, such as JSON null for a missing parent, is skipped whole
		// and returns null rather than an empty Comment.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren(); 
			return null; 
		}
		// Each pass reads a key, moves onto its value and lets parseField consume it; skipChildren
		// then jumps past any object or array value that was not read, such as one under an
		// unknown key, so the loop stays aligned on the next key.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName(); 
			jsonParser.nextToken(); 
			parseField(instance, fieldName, jsonParser); 
			jsonParser.skipChildren(); 
		}
		return instance;
	}

	public void parseField(Comment instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("comment".equals(fieldName)) {
			instance.comment = jsonParser.getValueAsString(null);
		} else if ("hits".equals(fieldName)) {
			instance.hits = jsonParser.getValueAsInt();
		} else if ("id".equals(fieldName)) {
			instance.id = jsonParser.getValueAsInt();
		} else if ("isResponse".equals(fieldName)) {
			instance.isResponse = jsonParser.getValueAsBoolean();
		} else if ("object".equals(fieldName)) {
			instance.object = COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("parent".equals(fieldName)) {
			instance.parent = COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("comment_feeling".equals(fieldName)) {
			// The JSON key comment_feeling fills plusOne, and the key response_count below fills
			// repliesCount.
			instance.plusOne = jsonParser.getValueAsInt();
		} else if ("ratings".equals(fieldName)) {
			instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("replies".equals(fieldName)) {
			// A replies value that is not an array, including null, leaves replies null, while an
			// empty array gives an empty list; each element goes through parse, so an element that
			// is not an object adds a null entry.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<Comment> collection2 = new ArrayList<Comment>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection2.add(COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.replies = collection2;
			} else {
				instance.replies = null;
			}
		} else if ("response_count".equals(fieldName)) {
			// This count is set from its own key, separately from the replies list, so the two are
			// not tied together here.
			instance.repliesCount = jsonParser.getValueAsInt();
		} else if ("score".equals(fieldName)) {
			instance.score = jsonParser.getValueAsInt();
		} else if ("timestamp".equals(fieldName)) {
			instance.timestamp = jsonParser.getValueAsLong();
		} else if ("user".equals(fieldName)) {
			instance.user = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
		}
	}

	public void serialize(Comment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// Passing false lets a caller that has already opened the object write these fields into
		// it.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Reference fields are written only when non-null, while primitive fields are always
		// written, so a fresh Comment still emits hits, id, isResponse, comment_feeling,
		// response_count, score and timestamp as 0 or false.
		if (object.comment != null) {
			jsonGenerator.writeStringField("comment", object.comment);
		}
		jsonGenerator.writeNumberField("hits", object.hits);
		jsonGenerator.writeNumberField("id", object.id);
		jsonGenerator.writeBooleanField("isResponse", object.isResponse);
		if (object.object != null) {
			jsonGenerator.writeFieldName("object");
			COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER.serialize(object.object, jsonGenerator, true);
		}
		if (object.parent != null) {
			jsonGenerator.writeFieldName("parent");
			COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(object.parent, jsonGenerator, true);
		}
		jsonGenerator.writeNumberField("comment_feeling", object.plusOne);
		if (object.ratings != null) {
			jsonGenerator.writeFieldName("ratings");
			COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
		}
		java.util.List<Comment> lslist = object.replies;
		if (lslist != null) {
			jsonGenerator.writeFieldName("replies");
			jsonGenerator.writeStartArray();
			for (Comment lslistElement : lslist) {
				// Null entries in replies are dropped, so a list of three with one null writes an
				// array of two comments.
				if (lslistElement != null) {
					COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(lslistElement, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		jsonGenerator.writeNumberField("response_count", object.repliesCount);
		jsonGenerator.writeNumberField("score", object.score);
		jsonGenerator.writeNumberField("timestamp", object.timestamp);
		if (object.user != null) {
			jsonGenerator.writeFieldName("user");
			COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
