/*
 * Retrofit converter factory that claims only responses declared exactly as File and hands them to
 * FileResponseBodyConverter, which writes them to disk. For every other response type, and for all
 * request bodies, it returns null, so Retrofit moves on to the next registered factory.
 */
package com.miritor.passionet.commonsdk.http.file;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FileConverterFactory extends Converter.Factory {

    public static FileConverterFactory create() {
        return new FileConverterFactory();
    }

    private FileConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == File.class) {
            return new FileResponseBodyConverter();
        }

        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }

}
