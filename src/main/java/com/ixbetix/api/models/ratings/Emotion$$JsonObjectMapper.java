/*
 * Reads and writes Emotion as JSON with a Jackson streaming parser. parse checks for an object,
 * then passes each key and value to parseField, which matches eight keys and ignores the rest.
 * serialize writes both ints every time but writes a string only when it is non-null, so the ints
 * and the strings round-trip in different ways.
 */
package com.ixbetix.api.models.ratings;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final  class Emotion$$JsonObjectMapper extends JsonMapper<Emotion> {

  @Override
  public Emotion parse(JsonParser jsonParser) throws IOException {
    Emotion instance = new Emotion();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or array yields null instead of an Emotion with default values. skipChildren
    // moves past an array so the caller's parser remains aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under unknown keys. Without it, the next nextToken would
      // read their contents as keys of this object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Emotion instance, String fieldName, JsonParser jsonParser) throws IOException {
    
    if ("feeling_type".equals(fieldName)) {
      // getValueAsInt returns 0 for null or a non-numeric value and converts numeric text. A
      // missing or null feeling_type and an explicit 0 therefore look the same.
      instance.feelingType =  jsonParser.getValueAsInt();
    }
    else if ("id".equals(fieldName)) {
      instance.id =  jsonParser.getValueAsInt();
    }
    else if ("desc_many".equals(fieldName)) {
      // The null default makes a JSON null, or an object or array value, leave the field null
      // instead of storing text.
      instance.many =  jsonParser.getValueAsString(null);
    }
    else if ("desc_me".equals(fieldName)) {
      instance.me =  jsonParser.getValueAsString(null);
    }
    else if ("name".equals(fieldName)) {
      instance.name =  jsonParser.getValueAsString(null);
    }
    else if ("desc_one".equals(fieldName)) {
      instance.one =  jsonParser.getValueAsString(null);
    }
    else if ("desc_3rdperson".equals(fieldName)) {
      instance.thirdPerson =  jsonParser.getValueAsString(null);
    }
    else if ("desc_zero".equals(fieldName)) {
      instance.zero =  jsonParser.getValueAsString(null);
    }
    
  }

  @Override
  public void serialize(Emotion object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    // The ints are written even when their key was absent in the input, so the output carries 0
    // where the input had nothing.
    jsonGenerator.writeNumberField("feeling_type", object.feelingType);
    jsonGenerator.writeNumberField("id", object.id);
    // Null strings are left out, so parsing the output restores null for them.
    if (object.many != null) {
      jsonGenerator.writeStringField("desc_many", object.many);
    }
    if (object.me != null) {
      jsonGenerator.writeStringField("desc_me", object.me);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.one != null) {
      jsonGenerator.writeStringField("desc_one", object.one);
    }
    if (object.thirdPerson != null) {
      jsonGenerator.writeStringField("desc_3rdperson", object.thirdPerson);
    }
    if (object.zero != null) {
      jsonGenerator.writeStringField("desc_zero", object.zero);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
