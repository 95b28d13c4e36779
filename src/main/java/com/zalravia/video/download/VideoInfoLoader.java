/*
 * Looks up playback metadata for videos through two SDKs and hands the results to a
 * MessageListener on the thread that created the loader. fetchVodDetail runs a lookup for one item
 * and posts its detail or error as MSG_DETAIL or MSG_ERROR. startDownloads instead walks its task
 * list one request at a time through fetchPlaybackInfo, posting MSG_VIDEO per success. Background
 * results reach the listener only through LoaderHandler, which reads the listener field at
 * delivery time, so setListener must run before results arrive.
 */
package com.zalravia.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.pelrinex.livescenes.download.PLVDownloader;
import com.pelrinex.livescenes.download.api.PLVPlaybackDownloadApiManager;
import com.pelrinex.livescenes.model.PLVTempStorePlaybackVideoVO;
import com.zalravia.account.AppContext;
import com.zalravia.base.video.PlaybackVideo;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.callback.MessageListener;
import com.zalravia.download.ApiHostConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoLoader {
    /**
     * Private codes that choose the listener method in LoaderHandler; they share names with
     * BaseVodPresenter's codes but not values, for example MSG_ERROR is 2 here and 5 there.
     */
    private static final int MSG_DETAIL = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_VIDEO = 3;

    /**
     * totalCount and currentIndex drive the sequential chain in fetchPlaybackInfo; currentIndex
     * counts the requests issued and startDownloads does not reset it.
     */
    private int totalCount = 0;
    private int currentIndex = 0;
    private MessageListener listener;
    private Context context;
    private VodSite vodSite;
    private Disposable disposable;

    List<VideoConfig> tasks = new ArrayList<>();

    /**
     * Built in the constructor with no Looper argument, so it delivers on the constructing
     * thread's Looper.
     */
    private LoaderHandler handler;

    static class LoaderHandler extends Handler {
        WeakReference<VideoInfoLoader> loaderRef;

        LoaderHandler(VideoInfoLoader loader) {
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            // loaderRef.get() returns null once the loader is collected; that
            // NullPointerException, like a wrong msg.obj type, is caught and printed here, so the
            // message is dropped.
            try {
                if (loaderRef.get().listener == null) {
                    return;
                }

                switch (msg.what) {
                    // arg1 and arg2 arrive in onMessageTimed as the size and the start time in
                    // seconds.
                    case MSG_DETAIL:
                        loaderRef.get().listener.onMessageTimed((String) msg.obj,
                                msg.arg1,
                                msg.arg2);
                        break;
                    case MSG_ERROR:
                        loaderRef.get().listener.onMessageText((String) msg.obj);
                        break;
                    case MSG_VIDEO:
                        loaderRef.get().listener.onMessageObject((PlaybackVideo) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * This is a two-step lookup: getVodObject leads to onVodObject, then getVodDetail leads to
     * onVodDetail. The listener reads its own local VodSite, so each request's callback uses
     * the VodSite that was created for it.
     */
    private void fetchVodDetail(VideoConfig item) {
        // The user id is offset before it is sent, so id 42 goes out as 1000000042.
        InitParam initParam = new InitParam();
        initParam.setDomain(ApiHostConfig.getInstance().getApiHost());
        initParam.setLiveId(item.getLiveId());
        initParam.setJoinPwd(item.getJoinPassword());
        initParam.setUserId(item.getUserId() + 1000000000L);
        initParam.setNickName(item.getGuestName());
        initParam.setDownload(true);
        initParam.setServiceType(ServiceType.TRAINING);

        final VodSite site = new VodSite(context);
        vodSite = site;

        vodSite.setVodListener(new VodSite.OnVodListener() {
            @Override
            public void onVodObject(String vodObject) {
                site.getVodDetail(vodObject);
            }

            @Override
            public void onVodDetail(VodObject vodDetail) {
                // getStorage returns a long; the (int) cast below keeps only its low 32 bits, so
                // arg1 equals it only for sizes within int range.
                long fileSize = vodDetail.getStorage();
                Message msg = handler.obtainMessage(MSG_DETAIL);
                msg.obj = vodDetail.getVodId();
                msg.arg1 = (int) fileSize;
                // Integer division drops the remainder, so a start time of 90500 ms is sent as 90.
                msg.arg2 = (int) (vodDetail.getStartTime() / 1000);     // sec
                handler.sendMessage(msg);
            }

            @Override
            public void onVodErr(int err) {
                String errMsg;
                // Listed SDK codes get fixed message texts; any other value is reported as
                // errorCode=(n), for example errorCode=(7).
                switch (err) {
                    case -105:
                        errMsg = "数据过期";
                        break;
                    case -104:
                        errMsg = "无网络";
                        break;
                    case -102:
                        errMsg = "未知错误";
                        break;
                    case -101:
                        errMsg = "请求超时";
                        break;
                    case 15:
                        errMsg = "点播编号不存在";
                        break;
                    case 19:
                        errMsg = "点播编号或 id 不存在";
                        break;
                    default:
                        errMsg = "errorCode=(" + err + ")";
                        break;
                }

                // Error text goes out as MSG_ERROR and reaches VodPresenter.onMessageText, not
                // onMessageTimed.
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onQaHistory(String qaStr, List<QAMsg> qaMsg, int msgId,
                                    boolean needMoreHistory) {
            }

            @Override
            public void onChatHistory(String char2, List<ChatMsg> chatHisMsgs,
                                      int startMsgId, boolean needMore) {
            }
        });

        vodSite.getVodObject(initParam);
    }

    public void startDownload(VideoConfig item) {
        fetchVodDetail(item);
    }

    /**
     * Only the first item is requested here, and each success in fetchPlaybackInfo requests the
     * next; an empty list sets totalCount to 0 and sends nothing.
     */
    public void startDownloads(List<VideoConfig> items) {
        totalCount = items.size();
        tasks = items;

        if (items.size() > 0) {
            fetchPlaybackInfo(String.valueOf(items.get(0).getVideoType()),
                    items.get(0).getLiveId());
        }
    }

    public VideoInfoLoader() {
        this.context = AppContext.getInstance().getContext();
        this.handler = new LoaderHandler(this);
    }

    public void fetchPlaybackInfo(String channelId, String videoId) {
        // 取消上一次的请求
        if (disposable != null) {
            disposable.dispose();
        }

        // Incremented before subscribing, so by the time onNext runs it already points at the next
        // task. With three tasks on a fresh loader, the calls fetch items 0, 1 and 2 with
        // currentIndex at 1, 2 and 3, and the check 3 < 3 ends the chain.
        ++currentIndex;

        Consumer<PLVTempStorePlaybackVideoVO> onNext = new Consumer<PLVTempStorePlaybackVideoVO>() {
            @Override
            public void accept(PLVTempStorePlaybackVideoVO storePlaybackVideoVO) throws Exception {
                PlaybackVideo video = new PlaybackVideo();
                video.setFileId(storePlaybackVideoVO.getData().getFileId());
                video.setVid(storePlaybackVideoVO.getData().getFileId());
                video.setFileName(storePlaybackVideoVO.getData().getFilename());
                video.setDuration(storePlaybackVideoVO.getData().getDuration());
                video.setLiveType(storePlaybackVideoVO.getData().getLiveType());
                video.setChannelSessionId(storePlaybackVideoVO.getData().getChannelSessionId());
                video.setOriginSessionId(storePlaybackVideoVO.getData().getOriginSessionId());
                video.setFileSize(PLVDownloader.getVideoDownloadSize(storePlaybackVideoVO));
                video.setStartTime(storePlaybackVideoVO.getData().getStartTime());

                // Downloadable only when playback caching is enabled and the cached video URL ends
                // in .mp4 in any letter case, such as VIDEO.MP4.
                video.setDownloadable(storePlaybackVideoVO.getData().isPlaybackCacheEnable() &&
                        storePlaybackVideoVO.getData().getVideoCache().getVideoUrl().toLowerCase().endsWith(".mp4"));

                // subscribeOn with no observeOn means this code runs on an io thread; the message
                // carries the result over to the handler's thread.
                Message msg = handler.obtainMessage(MSG_VIDEO);
                msg.obj = video;
                handler.sendMessage(msg);

                // 如果还有，则继续执行
                if (currentIndex < totalCount) {
                    fetchPlaybackInfo(String.valueOf(tasks.get(currentIndex).getVideoType()),
                            tasks.get(currentIndex).getLiveId());
                }
            }
        };

        // 不告诉用户异常信息.
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            // Only onNext starts the next request, so a failure here ends the chain and the
            // remaining tasks are not fetched.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };

        // The subscription is kept so that the next call can dispose it; subscribeOn runs the
        // request on the io scheduler.
        disposable =
                PLVPlaybackDownloadApiManager.getInstance()
                        .requestTempStorePlaybackVideoDetail(channelId, videoId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(onNext, onError);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
