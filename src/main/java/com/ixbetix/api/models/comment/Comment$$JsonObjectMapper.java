package com.ixbetix.api.models.comment;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps Comment to and from JSON using keys such as "comment_feeling" and "response_count" rather
 * than the Java field names.
 */
public final class Comment$$JsonObjectMapper extends JsonMapper<Comment> {
	private static final JsonMapper<com.ixbetix.api.models.ratings.MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.ratings.MovieRating.class);
	private static final JsonMapper<com.ixbetix.api.models.comment.CommentObject> COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.comment.CommentObject.class);
	/**
	 * Comment's own mapper, used for the nested "parent" object and each "replies" entry, so
	 * parsing and serializing recurse as deep as the data nests.
	 */
	private static final JsonMapper<Comment> COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Comment.class);
	private static final JsonMapper<com.ixbetix.api.models.user.User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.user.User.class);

	/**
	 * Returns null instead of a Comment when the value is not a JSON object, for example JSON
	 * null.
	 */
	public Comment parse(g jsonParser) throws IOException {
		Comment instance = new Comment();
		if (jsonParser.c() == null) {
			jsonParser.a(); 
		}
		if (jsonParser.c() != j.START_OBJECT) {
			jsonParser.b(); 
			return null; 
		}
		while (jsonParser.a() != j.END_OBJECT) {
			String fieldName = jsonParser.d(); 
			jsonParser.a(); 
			parseField(instance, fieldName, jsonParser); 
			jsonParser.b(); 
		}
		return instance;
	}

	/**
	 * Keys not listed here are ignored and leave the field defaults untouched.
	 */
	public void parseField(Comment instance, String fieldName, g jsonParser) throws IOException {
		if ("comment".equals(fieldName)) {
			instance.comment = jsonParser.a((String) null);
		} else if ("hits".equals(fieldName)) {
			instance.hits = jsonParser.m();
		} else if ("id".equals(fieldName)) {
			instance.id = jsonParser.m();
		} else if ("isResponse".equals(fieldName)) {
			instance.isResponse = jsonParser.p();
		} else if ("object".equals(fieldName)) {
			instance.object = COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("parent".equals(fieldName)) {
			instance.parent = COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("comment_feeling".equals(fieldName)) {
			instance.plusOne = jsonParser.m();
		} else if ("ratings".equals(fieldName)) {
			instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
		} else if ("replies".equals(fieldName)) {
			// A "replies" value that is not an array, such as null, sets replies to null; an empty
			// array gives an empty list.
			if (jsonParser.c() == j.START_ARRAY) {
				ArrayList<Comment> collection2 = new ArrayList<Comment>();
				while (jsonParser.a() != j.END_ARRAY) {
					// An entry that is not an object is parsed as null and still added to the
					// list.
					collection2.add(COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.replies = collection2;
			} else {
				instance.replies = null;
			}
		} else if ("response_count".equals(fieldName)) {
			instance.repliesCount = jsonParser.m();
		} else if ("score".equals(fieldName)) {
			instance.score = jsonParser.m();
		} else if ("timestamp".equals(fieldName)) {
			instance.timestamp = jsonParser.n();
		} else if ("user".equals(fieldName)) {
			instance.user = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
		}
	}

	public void serialize(Comment object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.c();
		}
		// Only object-valued and string fields are omitted when null; numbers and booleans are
		// always written, so 0 and false appear in the output.
		if (object.comment != null) {
			jsonGenerator.a("comment", object.comment);
		}
		jsonGenerator.a("hits", object.hits);
		jsonGenerator.a("id", object.id);
		jsonGenerator.a("isResponse", object.isResponse);
		if (object.object != null) {
			jsonGenerator.a("object");
			COM_IXBETIX_API_MODELS_COMMENT_COMMENTOBJECT__JSONOBJECTMAPPER.serialize(object.object, jsonGenerator, true);
		}
		if (object.parent != null) {
			jsonGenerator.a("parent");
			COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(object.parent, jsonGenerator, true);
		}
		jsonGenerator.a("comment_feeling", object.plusOne);
		if (object.ratings != null) {
			jsonGenerator.a("ratings");
			COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
		}
		java.util.List<Comment> lslist = object.replies;
		if (lslist != null) {
			jsonGenerator.a("replies");
			jsonGenerator.a();
			for (Comment lslistElement : lslist) {
				// Null entries are skipped, so a list with nulls comes back shorter after a round
				// trip.
				if (lslistElement != null) {
					COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(lslistElement, jsonGenerator, true);
				}
			}
			jsonGenerator.b();
		}
		jsonGenerator.a("response_count", object.repliesCount);
		jsonGenerator.a("score", object.score);
		jsonGenerator.a("timestamp", object.timestamp);
		if (object.user != null) {
			jsonGenerator.a("user");
			COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
		}
		if (writeStartAndEnd) {
			jsonGenerator.d();
		}
	}
}
