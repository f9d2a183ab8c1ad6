/*
 * Maps Feeling to and from JSON. The object holds 25 integer counters, each under a key that
 * matches its field name. parse positions on an object and passes each key and value to
 * parseField, which assigns the matching counter and ignores unknown keys. serialize writes all 25
 * counters in alphabetical key order. The key strings in parseField and serialize must stay in
 * step with the field names on Feeling.
 */
package com.ixbetix.api.models.ratings;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final  class Feeling$$JsonObjectMapper extends JsonMapper<Feeling> {

  @Override
  public Feeling parse(JsonParser jsonParser) throws IOException {
    Feeling instance = new Feeling();
    // The parser is advanced only when it has not yet read a token. A parser already on the value
    // is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as null, a number or an array makes parse return null instead of a
    // Feeling full of zeros. skipChildren moves past an array so the caller's parser stays
    // aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    
    // Every pass reads a key, moves onto its value and lets parseField read it. Keys arrive in any
    // order, and a repeated key overwrites the earlier value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips object or array values under keys parseField does not handle. Without it, their
      // contents would be read as keys of this object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Feeling instance, String fieldName, JsonParser jsonParser) throws IOException {
    
    // Each branch uses getValueAsInt. That gives 0 for JSON null, an object or array, or text that
    // is not a number, and it converts numeric text: "7" becomes 7.
    if ("awesome".equals(fieldName)) {
      instance.awesome =  jsonParser.getValueAsInt();
    }
    else if ("bored".equals(fieldName)) {
      instance.bored =  jsonParser.getValueAsInt();
    }
    else if ("brainfucked".equals(fieldName)) {
      instance.brainfucked =  jsonParser.getValueAsInt();
    }
    else if ("cant_wait_to_watch".equals(fieldName)) {
      instance.cant_wait_to_watch =  jsonParser.getValueAsInt();
    }
    else if ("cry".equals(fieldName)) {
      instance.cry =  jsonParser.getValueAsInt();
    }
    else if ("disappointed".equals(fieldName)) {
      instance.disappointed =  jsonParser.getValueAsInt();
    }
    else if ("fall_asleep_watching".equals(fieldName)) {
      instance.fall_asleep_watching =  jsonParser.getValueAsInt();
    }
    else if ("feel_good".equals(fieldName)) {
      instance.feel_good =  jsonParser.getValueAsInt();
    }
    else if ("hallucinate".equals(fieldName)) {
      instance.hallucinate =  jsonParser.getValueAsInt();
    }
    else if ("hate".equals(fieldName)) {
      instance.hate =  jsonParser.getValueAsInt();
    }
    else if ("hesitate_to_watch".equals(fieldName)) {
      instance.hesitate_to_watch =  jsonParser.getValueAsInt();
    }
    else if ("in_the_stars".equals(fieldName)) {
      instance.in_the_stars =  jsonParser.getValueAsInt();
    }
    else if ("laugh_watching".equals(fieldName)) {
      instance.laugh_watching =  jsonParser.getValueAsInt();
    }
    else if ("like".equals(fieldName)) {
      instance.like =  jsonParser.getValueAsInt();
    }
    else if ("love".equals(fieldName)) {
      instance.love =  jsonParser.getValueAsInt();
    }
    else if ("not_like".equals(fieldName)) {
      instance.not_like =  jsonParser.getValueAsInt();
    }
    else if ("not_like_so_much".equals(fieldName)) {
      instance.not_like_so_much =  jsonParser.getValueAsInt();
    }
    else if ("not_understand".equals(fieldName)) {
      instance.not_understand =  jsonParser.getValueAsInt();
    }
    else if ("not_want_to_see".equals(fieldName)) {
      instance.not_want_to_see =  jsonParser.getValueAsInt();
    }
    else if ("puke".equals(fieldName)) {
      instance.puke =  jsonParser.getValueAsInt();
    }
    else if ("scared".equals(fieldName)) {
      instance.scared =  jsonParser.getValueAsInt();
    }
    else if ("shaken".equals(fieldName)) {
      instance.shaken =  jsonParser.getValueAsInt();
    }
    else if ("shocked".equals(fieldName)) {
      instance.shocked =  jsonParser.getValueAsInt();
    }
    else if ("want_to_see".equals(fieldName)) {
      instance.want_to_see =  jsonParser.getValueAsInt();
    }
    else if ("wtf".equals(fieldName)) {
      // A key matching none of the 25 branches leaves every field untouched.
      instance.wtf =  jsonParser.getValueAsInt();
    }
    
  }

  @Override
  public void serialize(Feeling object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false only the key and value pairs are emitted, so a caller can
    // place them inside an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    // Every counter is written whether or not it was present in the input. A Feeling parsed from
    // {"like": 3} is written back with like 3 and the other 24 keys set to 0.
    jsonGenerator.writeNumberField("awesome", object.awesome);
    jsonGenerator.writeNumberField("bored", object.bored);
    jsonGenerator.writeNumberField("brainfucked", object.brainfucked);
    jsonGenerator.writeNumberField("cant_wait_to_watch", object.cant_wait_to_watch);
    jsonGenerator.writeNumberField("cry", object.cry);
    jsonGenerator.writeNumberField("disappointed", object.disappointed);
    jsonGenerator.writeNumberField("fall_asleep_watching", object.fall_asleep_watching);
    jsonGenerator.writeNumberField("feel_good", object.feel_good);
    jsonGenerator.writeNumberField("hallucinate", object.hallucinate);
    jsonGenerator.writeNumberField("hate", object.hate);
    jsonGenerator.writeNumberField("hesitate_to_watch", object.hesitate_to_watch);
    jsonGenerator.writeNumberField("in_the_stars", object.in_the_stars);
    jsonGenerator.writeNumberField("laugh_watching", object.laugh_watching);
    jsonGenerator.writeNumberField("like", object.like);
    jsonGenerator.writeNumberField("love", object.love);
    jsonGenerator.writeNumberField("not_like", object.not_like);
    jsonGenerator.writeNumberField("not_like_so_much", object.not_like_so_much);
    jsonGenerator.writeNumberField("not_understand", object.not_understand);
    jsonGenerator.writeNumberField("not_want_to_see", object.not_want_to_see);
    jsonGenerator.writeNumberField("puke", object.puke);
    jsonGenerator.writeNumberField("scared", object.scared);
    jsonGenerator.writeNumberField("shaken", object.shaken);
    jsonGenerator.writeNumberField("shocked", object.shocked);
    jsonGenerator.writeNumberField("want_to_see", object.want_to_see);
    // The last key is written before the closing brace. Any counter added to Feeling needs its own
    // line here and a branch in parseField, or it will silently stay 0 in JSON.
    jsonGenerator.writeNumberField("wtf", object.wtf);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
