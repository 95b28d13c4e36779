/*
 * Turns a Retrofit response body into a typed value: convert reads the whole body as one string
 * and hands it to the Gson type adapter. The finally block closes the body whether parsing
 * succeeds or fails. Any read or parse failure comes out as an unchecked RuntimeException.
 */
package com.zalravia.logicprocessor.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.zalravia.base.utils.AppState;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class YQGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;

    private final TypeAdapter<T> adapter;

    YQGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    private void loggerHttpResponse(String responseString) {
        try {
            if (AppState.getInstance().isTestMode()) {
                if (TextUtils.isEmpty(responseString)) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public T convert(@NonNull ResponseBody value) {
        String response;
        try {
            response = value.string();
            return adapter.fromJson(response);
        } catch (Exception ex) {
            // Only the message is carried over, so the original exception's type and stack trace
            // are not attached to what is thrown.
            throw new RuntimeException(ex.getMessage());
        } finally {
            value.close();
        }
    }
}
