package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final  class Emotion$$JsonObjectMapper extends JsonMapper<Emotion> {

  /**
   * Returns null for input that is not an object. Otherwise it returns an instance in which any
   * absent key leaves its field at 0 or null.
   */
  @Override
  public Emotion parse(com.a.a.a.g jsonParser) throws IOException {
    Emotion instance = new Emotion();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Emotion instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    
    // Keys are matched by exact name, so their order here has no effect. Unknown keys fall through
    // untouched. A key that appears twice keeps the value seen last.
    if ("feeling_type".equals(fieldName)) {
      instance.feelingType =  jsonParser.m();
    }
    else if ("id".equals(fieldName)) {
      instance.id =  jsonParser.m();
    }
    else if ("desc_many".equals(fieldName)) {
      instance.many =  jsonParser.a((String) null);
    }
    else if ("desc_me".equals(fieldName)) {
      instance.me =  jsonParser.a((String) null);
    }
    else if ("name".equals(fieldName)) {
      instance.name =  jsonParser.a((String) null);
    }
    else if ("desc_one".equals(fieldName)) {
      instance.one =  jsonParser.a((String) null);
    }
    else if ("desc_3rdperson".equals(fieldName)) {
      instance.thirdPerson =  jsonParser.a((String) null);
    }
    else if ("desc_zero".equals(fieldName)) {
      instance.zero =  jsonParser.a((String) null);
    }
    
  }

  @Override
  public void serialize(Emotion object, com.a.a.a.d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    
    // The two int fields are always written, even when 0. After parsing, a 0 that was written and
    // a key that was absent cannot be told apart.
    jsonGenerator.a("feeling_type", object.feelingType);
    jsonGenerator.a("id", object.id);
    // Null strings are omitted rather than written. An omitted key leaves the field null on
    // parsing, so null survives a round trip.
    if (object.many != null) {
      jsonGenerator.a("desc_many", object.many);
    }
    if (object.me != null) {
      jsonGenerator.a("desc_me", object.me);
    }
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    if (object.one != null) {
      jsonGenerator.a("desc_one", object.one);
    }
    if (object.thirdPerson != null) {
      jsonGenerator.a("desc_3rdperson", object.thirdPerson);
    }
    if (object.zero != null) {
      jsonGenerator.a("desc_zero", object.zero);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
