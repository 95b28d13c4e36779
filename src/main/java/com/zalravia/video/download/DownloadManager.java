/*
 * Wraps a single SDK VodDownLoader as a process-wide singleton and mirrors task state into
 * DownloadDatabase. Commands such as startTask, pauseTask and deleteTask act on the downloader and
 * then write the matching status code or remove the row. The SDK's error, finish and position
 * callbacks first go to the registered DownloadCallback and then update the stored row.
 * getTaskList joins stored rows with the SDK's live entities to build the list the UI sees. init
 * must run before any method that touches downloader directly; getTaskList instead returns an
 * empty list while downloader is null.
 */
package com.zalravia.video.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.extensible.video.model.VodDownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager implements VodDownLoader.OnDownloadListener {

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, and class
     * initialisation makes that publication thread-safe.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        final static DownloadManager INSTANCE = new DownloadManager();
    }

    private Context context;
    private VodDownLoader downloader;
    private DownloadCallback listener;
    private ArrayList<DownloadInfo> items;

    /**
     * Checks run in order, so STOP wins: a stopped task at 100 percent maps to 300. Otherwise 100
     * percent or FINISH gives 600, 1 to 99 percent gives 200, WAIT or 0 percent gives 200, and
     * anything left, such as a negative percent, gives 400; these are the codes pauseTask,
     * startTask, onDLFinish and onDLError write.
     */
    private int toStatusCode(VodDownLoadEntity downLoadEntity) {
        if (downLoadEntity.getnStatus() == VodDownLoadStatus.STOP.getStatus()) {
            return 300;
        } else if (downLoadEntity.getnPercent() == 100 || downLoadEntity.getnStatus() == VodDownLoadStatus.FINISH.getStatus()) {
            return 600;
        } else if ((downLoadEntity.getnPercent() > 0 && downLoadEntity.getnPercent() < 100)) {
            return 200;
        } else if (downLoadEntity.getnStatus() == VodDownLoadStatus.WAIT.getStatus() || downLoadEntity.getnPercent() == 0) {
            return 200;
        } else {
            return 400;
        }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void notifyPosition(String downloadKey, int downloadTime) {
        DownloadDatabase.updateDownloadPercent(downloadKey, downloadTime);
    }

    private void updateStatus(String downloadKey, int status) {
        DownloadDatabase.updateDownloadStatus(downloadKey, status);
    }

    /**
     * Copies the caller's entries into the manager's own list, replacing any earlier set;
     * startStoredItems reads from this list.
     */
    void setItems(ArrayList<DownloadInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void deleteTask(String downloadKey) {
        downloader.delete(downloadKey);
        DownloadDatabase.removeDownload(downloadKey);
    }

    /**
     * Removes the stored row for this key and second value first, then deletes the SDK task only
     * if hasDownloadRecord finds nothing left for the key, so the SDK task is kept while any
     * record for it remains.
     */
    public void saveProgress(String downloadKey, int position) {
        DownloadDatabase.deleteDownloadByRecordAndRoom(downloadKey, position);

        if (!DownloadDatabase.hasDownloadRecord(downloadKey)) {
            downloader.delete(downloadKey);
        }
    }

    public void deleteTasks(List<String> keys) {
        downloader.delete(keys);

        for (String key : keys) {
            DownloadDatabase.removeDownload(key);
        }
    }

    public void startAll() {
        downloader.download();
    }

    Map<String, DownloadItemInfo> getTaskMap() {
        List<DownloadItemInfo> items = getTaskList();

        Map<String, DownloadItemInfo> result = new HashMap<>();

        for (DownloadItemInfo item : items) {
            result.put(item.getDownloadKey(), item);
        }

        return result;
    }

    /**
     * Builds the result by a nested join: each stored row is paired with every non-null SDK entity
     * whose download id equals the row's record id. Stored rows without a live entity and entities
     * without a stored row are both left out, and a row matching two entities yields two items.
     */
    public List<DownloadItemInfo> getTaskList() {
        if (downloader == null) {
            return new ArrayList<>();
        }

        List<DownloadInfo> storedItems = DownloadDatabase.listDownloads();
        List<VodDownLoadEntity> items = downloader.getDownloadList();
        List<DownloadItemInfo> result = new ArrayList<>();

        for (DownloadInfo storedItem : storedItems) {
            for (VodDownLoadEntity entity : items) {
                if (entity == null) {
                    continue;
                }

                VodDownloadItem item = new VodDownloadItem(entity);
                String downLoadId = entity.getDownLoadId();

                if (storedItem.getRecordId().equals(downLoadId)) {
                    // Fields are copied across as written: start time into downloaded bytes,
                    // lesson id into current position, course id into speed and room id into
                    // index. The sort therefore orders by the stored start time, which
                    // VodPresenter.buildItem sets to epoch seconds, so the newest item comes
                    // first.
                    item.setStatus(storedItem.getStatus());
                    item.setDownloadedBytes(storedItem.getStartTime());
                    item.setCurrentPosition(storedItem.getLessonId());
                    item.setSpeed(storedItem.getCourseId());
                    item.setIndex(storedItem.getRoomId());

                    result.add(item);
                }
            }
        }

        // Sorts larger values first. For example, with values 100 and 250, compare returns a
        // positive value, so the 250 item comes first.
        Collections.sort(result, new Comparator<DownloadItemInfo>() {
            @Override
            public int compare(DownloadItemInfo downloadItemInfo, DownloadItemInfo t1) {
                return Long.compare(t1.getDownloadedBytes(), downloadItemInfo.getDownloadedBytes());
            }
        });

        return result;
    }

    void pauseUnfinished() {
        List<String> keys = new ArrayList<>();

        // A task counts as unfinished when its percent is not 100 and its status is not FINISH;
        // each such task is stopped and stored as 300.
        for (VodDownLoadEntity entity : downloader.getDownloadList()) {
            if (entity.getnPercent() != 100 && entity.getnStatus() != VodDownLoadStatus.FINISH.getStatus()) {
                pauseTask(entity.getDownLoadId());
                keys.add(entity.getDownLoadId());
            }
        }
    }

    public void pauseTask(String downloadKey) {
        downloader.stop(downloadKey);
        updateStatus(downloadKey, 300);
    }

    /**
     * Skips items whose stored status is 600, so finished downloads keep it; since it goes through
     * getTaskList, tasks with no database row are not touched, and resumeAll below follows the
     * same rule.
     */
    public void pauseAll() {
        List<DownloadItemInfo> items = getTaskList();

        for (DownloadItemInfo item : items) {
            if (item.getStatus() != 600) {
                pauseTask(item.getDownloadKey());
            }
        }
    }

    public void release() {
        downloader.release();
    }

    public void startTask(String downloadKey) {
        downloader.download(downloadKey);
        updateStatus(downloadKey, 200);
    }

    public void resumeAll() {
        List<DownloadItemInfo> items = getTaskList();

        for (DownloadItemInfo item : items) {
            if (item.getStatus() != 600) {
                startTask(item.getDownloadKey());
            }
        }
    }

    @Override
    public void onDLPrepare(String downloadKey) {

    }

    @Override
    public void onDLStart(String downloadKey) {

    }

    @Override
    public void onDLStop(String downloadKey) {

    }

    /**
     * The listener is optional: before setListener runs, the SDK callbacks only update the
     * database.
     */
    @Override
    public void onDLError(String downloadKey, int errorCode) {
        if (listener != null) {
            listener.onError(downloadKey, errorCode);
        }

        updateStatus(downloadKey, 400);
    }

    @Override
    public void onDLFinish(String downloadKey, String localPlayUrl) {
        if (listener != null) {
            listener.onFinish(downloadKey, localPlayUrl);
        }

        updateStatus(downloadKey, 600);
    }

    @Override
    public void onDLPosition(String downloadKey, int index) {
        if (listener != null) {
            listener.onPosition(downloadKey, index);
        }

        // The SDK's position index is written through updateDownloadPercent, so the stored percent
        // field holds this value.
        notifyPosition(downloadKey, index);
    }

    @Override
    public void onRecordInfo(String recordId, long totalSize, long duration, long recordType) {

    }

    void setListener(DownloadCallback callback) {
        this.listener = callback;
    }

    /**
     * Replaces any earlier downloader with one keyed by the current user id as a string, with this
     * manager as its listener; each VodPresenter constructor calls this, so a new presenter swaps
     * the downloader for every user of the singleton.
     */
    void init(String initUrl) {
        downloader = VodDownLoader.instance(
                context,
                String.valueOf(UserSession.getInstance().getId()),
                this,
                initUrl);

        downloader.setAutoDownloadNext(true);
    }

    /**
     * Requires setItems first; each item is queued with the SDK by its record id and then saved to
     * the database, in list order.
     */
    public void startStoredItems() {
        for (DownloadInfo item : items) {
            String sdkId = item.getRecordId();
            downloader.download(sdkId);

            DownloadDatabase.saveDownloadInfo(item);
        }
    }

    private DownloadManager() {
        items = new ArrayList<>();
        context = AppContext.getInstance().getContext();
    }

    public interface DownloadCallback {
        void onPosition(String sdkId, int pos);

        void onStatus(String sdkId, int status);

        void onError(String sdkId, int error);

        void onFinish(String sdkId, String localPlayUrl);
    }
}
