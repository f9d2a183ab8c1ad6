/*
 * Stand-in for com.github.aurae.retrofit2:converter-logansquare (not served): a Retrofit converter
 * factory that reads response bodies and writes request bodies as JSON through LoganSquare, for a
 * model class, List<model> and Map<String, model>.
 */
package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class LoganSquareConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Class rawType = getRawType(type);
        final Class item = itemClass(type);
        if (item == null) {
            return null;
        }
        return body -> {
            try {
                if (rawType == List.class) {
                    return LoganSquare.parseList(body.byteStream(), item);
                } else if (rawType == Map.class) {
                    return LoganSquare.parseMap(body.byteStream(), item);
                }
                return LoganSquare.parse(body.byteStream(), item);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final Class rawType = getRawType(type);
        final Class item = itemClass(type);
        if (item == null) {
            return null;
        }
        return value -> {
            String json;
            if (rawType == List.class) {
                json = LoganSquare.serialize((List) value, item);
            } else if (rawType == Map.class) {
                json = LoganSquare.serialize((Map) value, item);
            } else {
                json = LoganSquare.serialize(value);
            }
            return RequestBody.create(MEDIA_TYPE, json);
        };
    }

    /**
     * The model class that LoganSquare maps: the type itself, or the element type of a List or the
     * value type of a Map with String keys; null for anything else.
     */
    private static Class itemClass(Type type) {
        if (type instanceof Class) {
            return LoganSquare.supports((Class) type) ? (Class) type : null;
        }
        if (type instanceof ParameterizedType) {
            Class rawType = getRawType(type);
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            Type item = rawType == List.class ? arguments[0]
                    : rawType == Map.class && arguments[0] == String.class ? arguments[1] : null;
            if (item instanceof Class && LoganSquare.supports((Class) item)) {
                return (Class) item;
            }
        }
        return null;
    }
}
