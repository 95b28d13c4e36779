package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's VodSite (vendor SDK, not on Maven Central): looks up
 * recordings; the server can't be reached, so every request reports a network error.
 */
public class VodSite {

    /** onVodErr code: the request to the server failed. */
    protected static final int ERR_NETWORK = -104;

    private static boolean initialized;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnVodListener vodListener;

    /** The answers to recording requests. */
    public interface OnVodListener {
        void onVodObject(String vodId);

        /**
         * An error: -101 timeout, -104 network, 14 wrong id, 15 not found, 16 wrong password, 18
         * device not supported.
         */
        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);
    }

    public VodSite(Context context) {
        this.context = context;
    }

    /** Sets up the recording service; answers through ret (may be null). */
    public static void init(Context context, OnTaskRet ret) {
        initialized = true;
        if (ret != null) {
            ret.onTaskRet(true, 0, null);
        }
    }

    public static void release() {
        initialized = false;
    }

    public void setVodListener(OnVodListener listener) {
        this.vodListener = listener;
    }

    /** Looks the recording up; the server can't be reached, so the listener hears ERR_NETWORK. */
    public void getVodObject(InitParam param) {
        reportNetworkError();
    }

    /** Fetches a recording's details; answers ERR_NETWORK. */
    public void getVodDetail(String vodId) {
        reportNetworkError();
    }

    private void reportNetworkError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onVodErr(ERR_NETWORK);
                }
            }
        });
    }
}
