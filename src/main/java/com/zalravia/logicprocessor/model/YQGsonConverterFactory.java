/*
 * Retrofit converter factory that handles every request and response type. For each type it asks
 * its Gson for a TypeAdapter and wraps it in YQGsonRequestBodyConverter or
 * YQGsonResponseBodyConverter, so it takes every type and converters added after it are not
 * reached. create() uses a default Gson, and create(Gson) rejects null with NullPointerException.
 */
package com.zalravia.logicprocessor.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class YQGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static YQGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static YQGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new YQGsonConverterFactory(gson);
    }

    /**
     * One Gson shared by all converters this factory creates.
     */
    private final Gson gson;

    private YQGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Gson caches adapters per TypeToken, so repeated types reuse one adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new YQGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new YQGsonResponseBodyConverter<>(gson, adapter);
    }
}
