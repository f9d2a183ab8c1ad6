package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps Feeling to and from an object with one integer key per field, each key spelled exactly like
 * its field.
 */
public final  class Feeling$$JsonObjectMapper extends JsonMapper<Feeling> {

  @Override
  public Feeling parse(com.a.a.a.g jsonParser) throws IOException {
    Feeling instance = new Feeling();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object yields null, not an instance with every count at 0.
    if (jsonParser.c() != com.a.a.a.j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    
    // Each key goes to parseField. Unknown keys are skipped, and keys missing from the input leave
    // their fields at 0.
    while (jsonParser.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Feeling instance, String fieldName, com.a.a.a.g jsonParser) throws IOException {
    
    // Keys are tested in alphabetical order, unlike the declaration order in Feeling. Only the
    // exact name matters. If a key appears twice, the value read last wins.
    if ("awesome".equals(fieldName)) {
      instance.awesome =  jsonParser.m();
    }
    else if ("bored".equals(fieldName)) {
      instance.bored =  jsonParser.m();
    }
    else if ("brainfucked".equals(fieldName)) {
      instance.brainfucked =  jsonParser.m();
    }
    else if ("cant_wait_to_watch".equals(fieldName)) {
      instance.cant_wait_to_watch =  jsonParser.m();
    }
    else if ("cry".equals(fieldName)) {
      instance.cry =  jsonParser.m();
    }
    else if ("disappointed".equals(fieldName)) {
      instance.disappointed =  jsonParser.m();
    }
    else if ("fall_asleep_watching".equals(fieldName)) {
      instance.fall_asleep_watching =  jsonParser.m();
    }
    else if ("feel_good".equals(fieldName)) {
      instance.feel_good =  jsonParser.m();
    }
    else if ("hallucinate".equals(fieldName)) {
      instance.hallucinate =  jsonParser.m();
    }
    else if ("hate".equals(fieldName)) {
      instance.hate =  jsonParser.m();
    }
    else if ("hesitate_to_watch".equals(fieldName)) {
      instance.hesitate_to_watch =  jsonParser.m();
    }
    else if ("in_the_stars".equals(fieldName)) {
      instance.in_the_stars =  jsonParser.m();
    }
    else if ("laugh_watching".equals(fieldName)) {
      instance.laugh_watching =  jsonParser.m();
    }
    else if ("like".equals(fieldName)) {
      instance.like =  jsonParser.m();
    }
    else if ("love".equals(fieldName)) {
      instance.love =  jsonParser.m();
    }
    else if ("not_like".equals(fieldName)) {
      instance.not_like =  jsonParser.m();
    }
    else if ("not_like_so_much".equals(fieldName)) {
      instance.not_like_so_much =  jsonParser.m();
    }
    else if ("not_understand".equals(fieldName)) {
      instance.not_understand =  jsonParser.m();
    }
    else if ("not_want_to_see".equals(fieldName)) {
      instance.not_want_to_see =  jsonParser.m();
    }
    else if ("puke".equals(fieldName)) {
      instance.puke =  jsonParser.m();
    }
    else if ("scared".equals(fieldName)) {
      instance.scared =  jsonParser.m();
    }
    else if ("shaken".equals(fieldName)) {
      instance.shaken =  jsonParser.m();
    }
    else if ("shocked".equals(fieldName)) {
      instance.shocked =  jsonParser.m();
    }
    else if ("want_to_see".equals(fieldName)) {
      instance.want_to_see =  jsonParser.m();
    }
    else if ("wtf".equals(fieldName)) {
      instance.wtf =  jsonParser.m();
    }
    
  }

  @Override
  public void serialize(Feeling object, com.a.a.a.d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    
    // All 25 keys are always written, zero included, in alphabetical order. Key order has no
    // effect on parsing because parseField matches by name. A new field must be added here as well
    // as in parseField, or it is silently dropped from the JSON.
    jsonGenerator.a("awesome", object.awesome);
    jsonGenerator.a("bored", object.bored);
    jsonGenerator.a("brainfucked", object.brainfucked);
    jsonGenerator.a("cant_wait_to_watch", object.cant_wait_to_watch);
    jsonGenerator.a("cry", object.cry);
    jsonGenerator.a("disappointed", object.disappointed);
    jsonGenerator.a("fall_asleep_watching", object.fall_asleep_watching);
    jsonGenerator.a("feel_good", object.feel_good);
    jsonGenerator.a("hallucinate", object.hallucinate);
    jsonGenerator.a("hate", object.hate);
    jsonGenerator.a("hesitate_to_watch", object.hesitate_to_watch);
    jsonGenerator.a("in_the_stars", object.in_the_stars);
    jsonGenerator.a("laugh_watching", object.laugh_watching);
    jsonGenerator.a("like", object.like);
    jsonGenerator.a("love", object.love);
    jsonGenerator.a("not_like", object.not_like);
    jsonGenerator.a("not_like_so_much", object.not_like_so_much);
    jsonGenerator.a("not_understand", object.not_understand);
    jsonGenerator.a("not_want_to_see", object.not_want_to_see);
    jsonGenerator.a("puke", object.puke);
    jsonGenerator.a("scared", object.scared);
    jsonGenerator.a("shaken", object.shaken);
    jsonGenerator.a("shocked", object.shocked);
    jsonGenerator.a("want_to_see", object.want_to_see);
    jsonGenerator.a("wtf", object.wtf);
    // The object is closed only when this call opened it. Otherwise the caller that opened it is
    // left to close it.
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
