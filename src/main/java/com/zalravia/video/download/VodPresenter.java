/*
 * Gathers video details through VideoInfoLoader, turns them into DownloadInfo rows and drives the
 * DownloadManager singleton. prepareTasks resets the counters and starts one lookup per config.
 * Each onMessageTimed builds a row from the config stored under that id, and the last expected one
 * reports the summed total to the view. loadLocalTasks then hands the collected rows to
 * DownloadManager, which starts them. SDK position, error and finish callbacks are reposted
 * through the base handler so that the view is called on the handler's thread.
 */
package com.zalravia.video.download;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.gensee.common.GenseeConfig;
import com.zalravia.account.AppContext;
import com.zalravia.base.video.PlaybackVideo;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.callback.MessageListener;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.extensible.video.model.DownloadItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VodPresenter extends BaseVodPresenter
        implements MessageListener, DownloadManager.DownloadCallback {

    private int receivedCount;
    private int expectedCount;
    private long totalDuration;
    private ArrayList<DownloadInfo> items;
    private Map<String, VideoConfig> itemMap;

    /**
     * Sets a global SDK flag, then re-initialises the shared DownloadManager and registers this
     * presenter as its callback, so the most recently built presenter receives every download
     * event.
     */
    VodPresenter(String url) {
        GenseeConfig.isNeedChatMsg = true;
        handler = new MessageHandler(this);
        context = AppContext.getInstance().getContext();

        DownloadManager.getInstance().init(url);
        DownloadManager.getInstance().setListener(this);

        items = new ArrayList<>();
        itemMap = new HashMap<>();
    }

    private DownloadInfo buildItem(String id) {
        // An empty or null id yields a blank DownloadInfo rather than null, so onMessageTimed
        // still adds it; an id missing from itemMap yields null and is skipped.
        if (TextUtils.isEmpty(id)) {
            return new DownloadInfo();
        }

        // itemMap is keyed by liveId, while the id here is the vod id that VideoInfoLoader posts,
        // so a row is built only when the two are equal.
        VideoConfig config = itemMap.get(id);

        if (config != null) {
            DownloadInfo item = new DownloadInfo();
            item.setRecordId(id);
            item.setPercent(0);
            // Epoch seconds; DownloadManager.getTaskList later sorts on this value with the newest
            // first.
            item.setStartTime(System.currentTimeMillis() / 1000);
            item.setStatus(100);
            // Throws NumberFormatException if the course id is not numeric; the exception leaves
            // onMessageTimed after receivedCount was raised but before the count check.
            item.setCourseId(Integer.parseInt(config.getCourseId()));
            item.setLessonId(config.getPageCount());
            item.setRoomId(config.getVideoType());

            return item;
        } else {
            return null;
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadLocalTasks() {
        // Order matters: setItems must come before startStoredItems, which queues and saves
        // whatever list the manager holds.
        DownloadManager.getInstance().setItems(items);
        DownloadManager.getInstance().startStoredItems();
    }

    void setView(SessionListener sv) {
        if (sv != null) {
            view = sv;
        }
    }

    @Override
    public void onMessageText(String msg) {
        if (view == null) {
            return;
        }

        view.onSessionName(msg);
    }

    @Override
    public void onPosition(String sdkId, int pos) {
        Message msg = handler.obtainMessage(MSG_POSITION);
        msg.obj = sdkId;
        msg.arg1 = pos;
        handler.sendMessage(msg);
    }

    /**
     * Every callback counts toward expectedCount, even when the id is unknown. onSessionStart
     * fires when the count is reached, whether or not that callback's id is known. Errors arrive
     * through onMessageText and are not counted, so a failed item leaves the count short.
     * currentSize is summed into totalDuration.
     */
    @Override
    public void onMessageTimed(String recordId, long currentSize, int currentTime) {
        ++receivedCount;
        totalDuration += currentSize;

        DownloadInfo item = buildItem(recordId);

        if (item != null) {
            item.setPlayStartTime(currentTime);
            items.add(item);
        }

        if (receivedCount != expectedCount) {
            return;
        }

        // view is read without a null check, so a view must be attached before the last expected
        // detail arrives; with an empty config list the count never matches and this line is never
        // reached.
        view.onSessionStart(totalDuration);
    }

    @Override
    public void onMessageObject(PlaybackVideo video) {

    }

    @Override
    public void onStatus(String sdkId, int status) {
        // Unlike the other DownloadCallback methods, this calls the view directly on the caller's
        // thread instead of posting through the handler.
        view.onSessionLeave(sdkId, status);
    }

    @Override
    public void prepareTasks(List<VideoConfig> configs) {
        // Counters and maps are reset on each call, so details still arriving from an earlier call
        // count toward the new total.
        expectedCount = configs.size();
        receivedCount = 0;
        totalDuration = 0;

        items.clear();
        itemMap.clear();

        VideoInfoLoader loader = new VideoInfoLoader();
        loader.setListener(this);

        for (VideoConfig config : configs) {
            // A repeated liveId keeps only the last config in the map, yet it still adds one to
            // expectedCount and starts one more lookup.
            itemMap.put(config.getLiveId(), config);
            loader.startDownload(config);
        }

    }

    @Override
    public void onError(String sdkId, int error) {
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = error;
        msg.obj = sdkId;
        handler.sendMessage(msg);
    }

    @Override
    public void deleteTask(String downloadKey) {
        DownloadManager.getInstance().deleteTask(downloadKey);
    }

    @Override
    public void saveProgress(String downloadKey, int position) {
        DownloadManager.getInstance().saveProgress(downloadKey, position);
    }

    @Override
    public void deleteTasks(List<String> keys) {
        DownloadManager.getInstance().deleteTasks(keys);
    }

    @Override
    public void onFinish(String sdkId, String localPlayUrl) {
        Message msg = handler.obtainMessage(MSG_FINISH);
        Bundle bundle = new Bundle();
        bundle.putString("sdkId", sdkId);
        bundle.putString("path", localPlayUrl);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void downloadAll() {
        DownloadManager.getInstance().startAll();
    }

    @Override
    public Map<String, DownloadItemInfo> getTaskMap() {
        return DownloadManager.getInstance().getTaskMap();
    }

    @Override
    public List<DownloadItemInfo> getTaskList() {
        return DownloadManager.getInstance().getTaskList();
    }

    @Override
    public void pauseUnfinished() {
        DownloadManager.getInstance().pauseUnfinished();
    }

    @Override
    public void pauseTask(String downloadKey) {
        DownloadManager.getInstance().pauseTask(downloadKey);
    }

    @Override
    public void pauseAll() {
        DownloadManager.getInstance().pauseAll();
    }

    @Override
    public void releaseDownloader() {
        DownloadManager.getInstance().release();
    }

    @Override
    public void resumeTask(String downloadKey) {
        DownloadManager.getInstance().startTask(downloadKey);
    }

    @Override
    public void attachView(SessionListener sv) {
        setView(sv);
    }
}
