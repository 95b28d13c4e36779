package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OnActivityLifecycleCallbacks;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the ShanYan one-key login SDK's OneKeyLoginManager (vendor SDK, not on Maven
 * Central): one-key login is unavailable. init succeeds (the SDK starts without a carrier);
 * getPhoneInfo and openLoginAuth answer through their callbacks, on the main thread, with a
 * failure code, so the app falls back to its other login. No auth page is ever shown.
 */
public class OneKeyLoginManager {

    /** The failure code every request answers with (anything but the success codes 1000/1022). */
    private static final int CODE_UNAVAILABLE = 1023;
    /** The code init answers with: the SDK started. */
    private static final int CODE_INIT_SUCCESS = 1022;
    private static final String RESULT_UNAVAILABLE = "one-key login is unavailable: no carrier authentication service";

    private static OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private int preLoginTimeOut;
    private boolean loadingVisible;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private OnActivityLifecycleCallbacks lifecycleCallbacks;

    /** The same manager; the app reaches it under both names. */
    public static OneKeyLoginManager getInstance2() {
        return getInstance();
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Time allowed for pre-fetching the number, in seconds. */
    public void setTimeOutForPreLogin(int seconds) {
        this.preLoginTimeOut = seconds;
    }

    /** Starts the SDK for the app id; answers that it started (fetching a number still fails). */
    public void init(Context context, String appId, final InitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_INIT_SUCCESS, "init success");
                }
            }
        });
    }

    /** Pre-fetches the phone number of the SIM; answers that the service is unavailable. */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
                }
            }
        });
    }

    /** The look of the auth page in portrait and landscape. */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    public void setOnActivityLifecycleCallbacks(OnActivityLifecycleCallbacks callbacks) {
        this.lifecycleCallbacks = callbacks;
    }

    /** Whether the SDK's loading view is shown over the auth page. */
    public void setLoadingVisibility(boolean visible) {
        this.loadingVisible = visible;
    }

    /**
     * Opens the auth page; it can't be opened, so openListener hears the failure and loginListener
     * nothing.
     */
    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
                }
            }
        });
    }

    /** Closes the auth page; none is ever open. */
    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        lifecycleCallbacks = null;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
