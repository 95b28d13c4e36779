/*
 * Lazily built singleton holding the Retrofit client for a tracking endpoint. The constructor
 * picks the base URL, then builds an OkHttp client with 60-second timeouts and
 * YQRequestEncryptInterceptor, adding the Gson converter and the RxJava2 call adapter. create
 * makes service interfaces. Both execute methods subscribe on the io scheduler and deliver on the
 * main thread, and formatRequestBody turns a JSONObject or map into a JSON request body.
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
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class YQDotRetrofitHelper {
    /**
     * Static, and overwritten by initBaseUrl each time an instance is built. getBaseUrl reports
     * it.
     */
    private static String BASE_URL = "https://event-track-listener.example/";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static YQDotRetrofitHelper mInstance;
    private static int TIMEOUT = 60;//超时时间
    private Retrofit mRetrofit;

    public YQDotRetrofitHelper() {
        initBaseUrl();
        initRetrofit();
    }

    public static YQDotRetrofitHelper getInstance() {
        if (mInstance == null) {
            synchronized (YQDotRetrofitHelper.class) {
                if (mInstance == null) {
                    mInstance = new YQDotRetrofitHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The default host is always set first. Only in test mode does the stored
     * "PREFERENCE_TYPE_OF_API_HOST" value (0 to 3) choose a host, and any other value keeps the
     * default. The URL is fixed when the singleton is built, so later preference changes have no
     * effect.
     */
    private void initBaseUrl() {
        BASE_URL = "https://event-track-listener.example/";
        if (AppState.getInstance().isTestMode()) {
            int type = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            switch (type) {
                case 0:
                    BASE_URL = "https://api.example/";
                    break;
                case 1:
                    BASE_URL = "http://event-track-listener.example/";
                    break;
                case 2:
                    BASE_URL = "https://api.example/";
                    break;
                case 3:
                    BASE_URL = "https://api.example/";
                    break;
                default:
            }
        }
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT,TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT,TimeUnit.SECONDS);

        // 添加拦截器
        builder.addInterceptor(new YQRequestEncryptInterceptor());

        OkHttpClient client = builder.build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(YQGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * The observer gets its callbacks on the main thread. The return value is always null.
     */
    public <T> T execute(Observable<T> observable, Observer<T> observer) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return null;
    }

    public RequestBody formatRequestBody(JSONObject json) {
        // 封装成body
        MediaType jsonContent = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(jsonContent, json.toString());
    }

    /**
     * A null or empty map produces the body "{}". An entry that JSONObject.put rejects is printed
     * and left out, and the remaining entries are still sent.
     */
    public RequestBody formatRequestBody(HashMap<String, Object> params) {
        JSONObject json = new JSONObject();
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return formatRequestBody(json);
        } else {
            return formatRequestBody(json);
        }
    }

    /**
     * 不监听返回结果
     */
    public <T> T execute(Observable<T> observable) {
        // Fire-and-forget. Any error is only printed by YQBaseObserver and then dropped. The
        // return value is always null.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new YQBaseObserver<T>() {
                    @Override
                    protected void onSuccess(T t) {

                    }

                    @Override
                    protected void onFailure(ApiException exception) {

                    }
                });
        return null;
    }

    public String getBaseUrl() {
        return BASE_URL;
    }
}
