/*
 * Builds a Retrofit client whose connect, read and write timeouts all equal a caller-given number
 * of seconds. Requests pass through YQRequestEncryptInterceptor, and replies go through the YQGson
 * converter factory and the RxJava 2 call adapter. The int constructor first resolves the base URL
 * (the test-mode host preference, then a system property override) and only then builds the
 * client. create needs an instance made that way. execute subscribes an observable on the io
 * scheduler and delivers on the main thread, and formatRequestBody turns a JSONObject or a map
 * into a JSON request body.
 */
package com.zalravia.logicprocessor.model;

import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.extensible.request.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * description：可设置超时时间的Retrofit实例封装
 */
public class YQOutTimeRetrofitHelper {

    /**
     * Static, so every instance shares it. Each int constructor rewrites it, and getBaseUrl
     * reports whichever one ran last (the stand-in's address before any, when the host sets one).
     */
    private static String BASE_URL = System.getProperty("yq.api.base_url", "https://api.service.example/");

    /**
     * Seconds applied to all three timeouts; in OkHttp, zero means no timeout.
     */
    private int outTime;
    private Retrofit mRetrofit;

    /**
     * Builds no client and leaves mRetrofit null, so on such an instance only methods that never
     * touch it work: execute, formatRequestBody and getBaseUrl.
     */
    public YQOutTimeRetrofitHelper() {

    }

    public YQOutTimeRetrofitHelper(int outTime) {
        this.outTime = outTime;
        //初始化BaseUrl
        initBaseUrl();
        // 初始化Retrofit配置
        initRetrofit();
    }

    /**
     * 初始化BaseUrl
     */
    private void initBaseUrl(){
        // Reset first so that a value left by an earlier instance never carries over. In test mode
        // the stored host type may replace it; types other than 0, 2 and 3 keep this value.
        BASE_URL = "https://api.service.example/";
        if (AppState.getInstance().isTestMode()) {
            // A missing preference reads as 0 here, which selects case 0.
            int typeOfHost = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST",0);
            switch (typeOfHost) {
                case 0:BASE_URL = "https://api.service.example/";
                    break;
                case 2:BASE_URL = "https://api.service.example/";
                    break;
                case 3:BASE_URL = "https://api.service.example/";
                    break;
                default:
                    break;
            }
        }
        // The backend stand-in's address, when the host (start command, tests) sets one.
        BASE_URL = System.getProperty("yq.api.base_url", BASE_URL);
    }

    /**
     * 初始化Retrofit配置
     */
    private void initRetrofit() {
        // create OkHttpClient.Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp rejects negative durations, so outTime must be zero or more.
        builder.connectTimeout(outTime, TimeUnit.SECONDS);
        builder.readTimeout(outTime, TimeUnit.SECONDS);
        builder.writeTimeout(outTime, TimeUnit.SECONDS);
        // 添加自定义加密拦截器
        builder.addInterceptor(new YQRequestEncryptInterceptor());
        OkHttpClient client = builder.build();
        // Reads the static value resolved just before. Retrofit requires a base URL ending in a
        // slash, so an override through the property must keep one.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(YQGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * 获取 Service
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * 执行
     */
    public <T> T execute(Observable<T> observable, Observer<T> subscriber) {
        // The null return carries nothing; callers get results only through subscriber, on the
        // main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return null;
    }

    /**
     * 执行
     */
    public <T> T execute(Observable<T> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new YQBaseObserver<T>() {
                    @Override
                    protected void onSuccess(T baseBean) {

                    }

                    @Override
                    protected void onFailure(ApiException e) {

                    }
                });
        return null;
    }

    /**
     * 格式化请求体
     * @param jsonObject jsonObject
     * @return RequestBody
     */
    public RequestBody formatRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * 格式化请求体
     * @param paramsMap hashMap
     * @return RequestBody
     */
    public RequestBody formatRequestBody(HashMap<String, Object> paramsMap) {
        JSONObject json = new JSONObject();
        // A null or empty map gives the body {}.
        if (paramsMap == null || paramsMap.isEmpty()) {
            return formatRequestBody(json);
        }
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            try {
                // A null value leaves the key out. Values that JSONObject rejects, such as
                // non-finite numbers, are printed and skipped while the other entries still go in.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return formatRequestBody(json);
    }


    /**
     * 获得当前请求的base url
     */
    public String getBaseUrl() {
        // Static, so it shows the URL resolved by whichever int constructor ran last, on any
        // instance of this class.
        return BASE_URL;
    }
}
