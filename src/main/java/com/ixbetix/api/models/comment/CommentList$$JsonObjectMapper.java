package com.ixbetix.api.models.comment;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps CommentList to and from JSON under the keys "page_num", "page_total", "page_size",
 * "comments_total", "replies_total" and "comments".
 */
public final class CommentList$$JsonObjectMapper extends JsonMapper<CommentList> {
	private static final JsonMapper<com.ixbetix.api.models.comment.Comment> COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.ixbetix.api.models.comment.Comment.class);

	/**
	 * Returns null when the value is not a JSON object; unknown keys are ignored.
	 */
	public CommentList parse(g jsonParser) throws IOException {
		CommentList instance = new CommentList();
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

	public void parseField(CommentList instance, String fieldName, g jsonParser) throws IOException {
		if ("comments_total".equals(fieldName)) {
			instance.itemCount = jsonParser.m();
		} else if ("comments".equals(fieldName)) {
			// A non-array "comments" value sets list to null; an empty array gives an empty list.
			if (jsonParser.c() == j.START_ARRAY) {
				ArrayList<Comment> collection1 = new ArrayList<Comment>();
				while (jsonParser.a() != j.END_ARRAY) {
					// An entry that is not an object is parsed as null and added as a null
					// element.
					collection1.add(COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.list = collection1;
			} else {
				instance.list = null;
			}
		} else if ("page_num".equals(fieldName)) {
			instance.page = jsonParser.m();
		} else if ("page_total".equals(fieldName)) {
			instance.pageCount = jsonParser.m();
		} else if ("page_size".equals(fieldName)) {
			instance.pageSize = jsonParser.m();
		} else if ("replies_total".equals(fieldName)) {
			instance.repliesCount = jsonParser.m();
		}
	}

	public void serialize(CommentList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.c();
		}
		// Counters are always written, zeros included; only a null list is left out.
		jsonGenerator.a("comments_total", object.itemCount);
		java.util.List<Comment> lslist = object.list;
		if (lslist != null) {
			jsonGenerator.a("comments");
			jsonGenerator.a();
			for (Comment lslistElement : lslist) {
				// Null elements are dropped, so the written array can be shorter than list.
				if (lslistElement != null) {
					COM_IXBETIX_API_MODELS_COMMENT_COMMENT__JSONOBJECTMAPPER.serialize(lslistElement, jsonGenerator, true);
				}
			}
			jsonGenerator.b();
		}
		jsonGenerator.a("page_num", object.page);
		jsonGenerator.a("page_total", object.pageCount);
		jsonGenerator.a("page_size", object.pageSize);
		jsonGenerator.a("replies_total", object.repliesCount);
		if (writeStartAndEnd) {
			jsonGenerator.d();
		}
	}
}
