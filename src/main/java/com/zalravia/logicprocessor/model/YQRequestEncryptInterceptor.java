/*
 * Wraps each call that passes through it in an encrypted envelope and unwraps the reply. intercept
 * reads the original body, adds common fields through injectPublicParams, and AES-encrypts the
 * result into the "body" key of a new JSON object. It then resends that as a text/plain POST with
 * a replaced User-Agent. On HTTP 200 it decrypts the reply's "body" field, drops a status of "ok",
 * and swaps in the plain JSON as the response body, logging both sides in test mode.
 */
package com.zalravia.logicprocessor.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ScreenUtils2;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：请求加密拦截
 */
public class YQRequestEncryptInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originRequest = chain.request();
        // 获取请求体
        RequestBody requestBody = originRequest.body();
        Buffer requestBuffer = new Buffer();
        requestBody.writeTo(requestBuffer);
        // Falls back to UTF-8 and uses the content type's charset only when it declares one, as in
        // "application/json; charset=utf-8" from formatRequestBody.
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String bodyStr = requestBuffer.readString(charset);
        JSONObject requestJson = new JSONObject();
        try {
            // URLs containing device/get go out without the token. If injecting or encrypting
            // fails, the error is only printed and requestJson stays empty, so {} is still sent.
            requestJson.put("body", AesEncryptor.encrypt(injectPublicParams(bodyStr, String.valueOf(originRequest.url()).contains("device/get")).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RequestBody finalRequestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), requestJson.toString());
            // The rebuilt request is a POST whatever the original method was. User-Agent is
            // removed first so the new value replaces it instead of adding a second header.
            originRequest = originRequest
                    .newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ScreenUtils2.getUserAgent())
                    .post(finalRequestBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < originRequest.url().pathSegments().size(); i++) {
            if (i != originRequest.url().pathSegments().size() - 1){
                url.append(originRequest.url().pathSegments().get(i)).append("\\");
            }else {
                url.append(originRequest.url().pathSegments().get(i));
            }
        }
        // 获取响应并解析得到结果
        Response finalResponse = chain.proceed(originRequest);
        // Non-200 responses are returned untouched and still encrypted. A failure while unwrapping
        // a 200 is only printed.
        if (finalResponse.code() == 200) {
           try {
               StringBuilder responseUrl = new StringBuilder();
               for (int i = 0; i < finalResponse.request().url().pathSegments().size(); i++) {
                   if (i != originRequest.url().pathSegments().size() - 1){
                       responseUrl.append(originRequest.url().pathSegments().get(i)).append("\\");
                   }else {
                       responseUrl.append(originRequest.url().pathSegments().get(i));
                   }
               }
               ResponseBody responseBody = finalResponse.body();
               if (responseBody != null) {
                   // string() consumes the body, which is why the response is rebuilt with a new
                   // body before being returned.
                   String responseStr = responseBody.string();
                   JSONObject responseJson = new JSONObject(responseStr);
                   String encryResponse = responseJson.optString("body");
                   String decryResponse = AesDecryptor.decrypt(encryResponse);
                   JSONObject decryResponseJson = new JSONObject(decryResponse);
                   // Only a status of exactly "ok" is removed; for example,
                   // {"status":"ok","data":1} becomes {"data":1}. Any other status stays in the
                   // JSON for later parsing.
                   if (decryResponseJson.optString("status").equals("ok")) {
                       decryResponseJson.remove("status");
                   }
                   ResponseBody newResponseBody = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), decryResponseJson.toString());
                   finalResponse = finalResponse
                           .newBuilder()
                           .body(newResponseBody)
                           .build();
                   LoggerHttpResponse(finalResponse, requestJson, decryResponseJson.toString());
                   newResponseBody.close();
               }
           }catch (Exception e){
               e.printStackTrace();
           }
        }
        return finalResponse;
    }

    /**
     * 请求参数，注入公共参数
     */
    private JSONObject injectPublicParams(String bodyStr, boolean isVerification) {
        // An empty body gives {} with no common fields. If bodyStr does not parse as a JSON
        // object, param stays null and is returned, so the caller's toString fails and the
        // envelope goes out empty.
        if (TextUtils.isEmpty(bodyStr)) {
            return new JSONObject();
        } else {
            JSONObject param = null;
            try {
                param = new JSONObject(bodyStr);
                if (!isVerification){
                    param.put("token", UserSession.getInstance().getToken());
                }
                // These fields overwrite any same-named fields the caller put in the body.
                param.put("app_version", ScreenUtils2.getAppVersion());
                param.put("client_type", "app");
                param.put("api_version", 51);
                param.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return param;
        }
    }

    private void LoggerHttpResponse(Response response, JSONObject requestParams, String finalResponse) {
        // 响应参数输出日志
        try {
            if (AppState.getInstance().isTestMode()) {
                if (response.body() != null) {
                    Log.v("HttpLoggerInterceptor", "request_url:" + response.request().url());
                    // The outgoing envelope is decrypted again only so that the plain request can
                    // be logged.
                    String decryRequestParams = AesDecryptor.decrypt(requestParams.optString("body"));
                    Log.v("HttpLoggerInterceptor", "request_params:" + decryRequestParams);
                    Log.v("HttpLoggerInterceptor", "response_url:" + finalResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
