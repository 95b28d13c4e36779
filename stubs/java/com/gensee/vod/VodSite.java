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
 * the recording of a room on the site whose domain the InitParam names. A recording is known by its
 * room's live id, and VODPlayer fetches it from that site; a domain that is no http(s) address
 * can't be reached, so the request reports a network error.
 */
public class VodSite {

    /** onVodErr code: the request to the server failed. */
    protected static final int ERR_NETWORK = -104;
    /** onVodErr code: the site has no such recording. */
    protected static final int ERR_NOT_FOUND = 15;

    private static boolean initialized;
    /** The site of the last lookup, where VODPlayer fetches the recording. */
    private static String siteDomain;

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

    /** The site address of the last lookup, or null. */
    public static String getSiteDomain() {
        return siteDomain;
    }

    /** Looks the room's recording up on the param's site; the listener hears its id. */
    public void getVodObject(final InitParam param) {
        siteDomain = param.getDomain();
        if (!isReachable(siteDomain)) {
            reportNetworkError();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onVodObject(param.getLiveId());
                }
            }
        });
    }

    /**
     * Fetches a recording's details from the site ({@code <site>/gensee/vod/<id>?detail}: its start,
     * epoch milliseconds, length and size) on a worker thread; the listener hears them, or the error.
     */
    public void getVodDetail(final String vodId) {
        final String site = siteDomain;
        if (!isReachable(site)) {
            reportNetworkError();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                            (site.endsWith("/") ? site : site + "/") + "gensee/vod/" + vodId + "?detail").openConnection();
                    if (connection.getResponseCode() != 200) {
                        reportError(ERR_NOT_FOUND);
                        return;
                    }
                    String text;
                    try (java.io.InputStream in = connection.getInputStream()) {
                        text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    }
                    org.json.JSONObject detail = new org.json.JSONObject(text);
                    final VodObject vodObject = new VodObject();
                    vodObject.setVodId(vodId);
                    vodObject.setStartTime(detail.getLong("start_time"));
                    vodObject.setDuration(detail.getLong("duration"));
                    vodObject.setStorage(detail.optLong("storage"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vodListener != null) {
                                vodListener.onVodDetail(vodObject);
                            }
                        }
                    });
                } catch (Exception e) {
                    reportNetworkError();
                }
            }
        }).start();
    }

    private static boolean isReachable(String domain) {
        return domain != null && (domain.startsWith("http://") || domain.startsWith("https://"));
    }

    private void reportNetworkError() {
        reportError(ERR_NETWORK);
    }

    private void reportError(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onVodErr(code);
                }
            }
        });
    }
}
