/*
 * Keeps one process-wide Retrofit client with 60-second timeouts, created on the first getInstance
 * call through double-checked locking. Construction resolves the base URL (the test-mode host
 * preference, then a system property override). It then builds an OkHttp client with
 * YQRequestEncryptInterceptor, the YQGson converter factory and the RxJava 2 call adapter.
 * Services come from create, and execute runs their observables on the io scheduler and delivers
 * on the main thread. reset drops the instance, so the next getInstance rebuilds everything from
 * freshly read settings.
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
 * description：默认超时时间的Retrofit实例封装
 */
public class YQRetrofitHelper {
    /**
     * Seconds used for connect, read and write. It is read only when the client is built, so a
     * change takes effect only after reset and a new getInstance.
     */
    private static int TIMEOUT = 60;

    /**
     * Rewritten on every construction; the initial value matters only before the first one.
     */
    private static String BASE_URL = "https://api.service.example/";

    private JSONObject requestJson;

    /**
     * volatile so that a thread seeing a non-null instance outside the lock also sees its fully
     * built fields.
     */
    private static volatile YQRetrofitHelper mInstance;

    private Retrofit mRetrofit;

    private YQRetrofitHelper() {
        //初始化BaseUrl
        initBaseUrl();
        // 初始化Retrofit配置
        initRetrofit();
    }


    /**
     * 单例模式
     */
    public static YQRetrofitHelper getInstance() {
        // The unlocked check skips the lock once built; the re-check inside stops two racing
        // threads from each constructing an instance.
        if (mInstance == null)
            synchronized (YQRetrofitHelper.class) {
                if (mInstance == null)
                    mInstance = new YQRetrofitHelper();
            }
        return mInstance;
    }

    /**
     * 初始化BaseUrl
     */
    private void initBaseUrl() {
        BASE_URL = "https://api.service.example/";
        if (AppState.getInstance().isTestMode()) {
            // A missing preference reads as -1 here, which falls to default and keeps the value
            // set just above.
            int typeOfHost = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", -1);
            switch (typeOfHost) {
                case 0:
                    BASE_URL = "https://api.service.example/";
                    break;
                case 2:
                    BASE_URL = "https://api.service.example/";
                    break;
                case 3:
                    BASE_URL = "https://api.service.example/";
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
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 添加自定义加密拦截器
        builder.addInterceptor(new YQRequestEncryptInterceptor());

        // create OkHttpClient
        OkHttpClient client = builder.build();
        // Retrofit requires the base URL to end in a slash, so an override through the
        // yq.api.base_url property must keep one.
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
        // The null return carries nothing; results reach only subscriber, on the main thread.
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
     *
     * @param jsonObject jsonObject
     * @return RequestBody
     */
    public RequestBody formatRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * 格式化请求体
     *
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
                // non-finite numbers, are printed and skipped.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return formatRequestBody(json);
    }

    /**
     * 释放引用
     */
    public void reset() {
        // Only clears the shared reference: holders of the old instance keep its client. The next
        // getInstance builds a new one, rereading test mode, the host preference and the property.
        mInstance = null;
    }
}
