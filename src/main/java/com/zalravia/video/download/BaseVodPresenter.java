/*
 * Defines the presenter contract for offline video downloads together with a shared dispatcher. A
 * subclass posts Message objects tagged with the MSG_ codes to its handler. MessageHandler then
 * turns each message into a call on the static view, on the Looper of the thread that built the
 * handler. Because view is static, whichever presenter attaches a view last supplies it to every
 * instance's handler. A finished download also triggers a course-note request keyed by the same
 * id.
 */
package com.zalravia.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class BaseVodPresenter {
    static final int MSG_STATUS = 2;    // 状态
    static final int MSG_FINISH = 3;    // 完成
    static final int MSG_POSITION = 4;  // 位置
    static final int MSG_ERROR = 5;     // 错误

    static final int MSG_COMPLETE = 6;  // 结束
    static final int MSG_TOTAL = 7;     // 总时长

    /**
     * Static, so one value is shared by all presenter instances; VodPresenter.setView ignores
     * null, so through that path it can be replaced but not cleared.
     */
    static SessionListener view;
    Context context;
    /**
     * Created by the subclass constructor with no Looper argument, so messages are delivered on
     * the thread whose Looper was current at construction.
     */
    MessageHandler handler;

    @SuppressWarnings("unused")
    public abstract void releaseDownloader();

    // 请求课程笔记，结果不做处理
    private static void loadCourseNotes(String ids) {
        Injection.provideLessonRepository().getCourseNotes(ids, 0L, false, new YQICourseCallback<List<YQCourseNote>>() {
            @Override
            public void onSuccess(List<YQCourseNote> courseNotes) {

            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * Empty hook; VodPresenter overrides it to forward to DownloadManager.saveProgress, while the
     * other empty hooks below have no override there.
     */
    @SuppressWarnings("unused")
    public void saveProgress(String downloadKey, int position) {
    }

    @SuppressWarnings("unused")
    public abstract void resumeTask(String downloadKey);

    @SuppressWarnings("unused")
    public void onPathReady(String channelId, String fileId) {
    }

    @SuppressWarnings("unused")
    public void onChunkLoaded(String fileName, String destDirectory, int percentage) {
    }

    @SuppressWarnings("unused")
    public abstract void deleteTasks(List<String> keys);

    @SuppressWarnings("unused")
    public void onTaskEvent(String title, String currentTask, int requiredBytes) {
    }

    @SuppressWarnings("unused")
    public abstract void downloadAll();

    @SuppressWarnings("unused")
    public abstract Map<String, DownloadItemInfo> getTaskMap();

    @SuppressWarnings("unused")
    public abstract List<DownloadItemInfo> getTaskList();

    @SuppressWarnings("unused")
    public abstract void pauseUnfinished();

    @SuppressWarnings("unused")
    public abstract void pauseTask(String downloadKey);

    @SuppressWarnings("unused")
    public abstract void pauseAll();

    public abstract void loadLocalTasks();

    public abstract void onReady();

    public abstract void prepareTasks(List<VideoConfig> configs);

    public abstract void deleteTask(String downloadKey);

    public abstract void attachView(SessionListener view);

    static class MessageHandler extends Handler {
        WeakReference<BaseVodPresenter> presenterRef;

        MessageHandler(BaseVodPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // With no view attached the message is dropped before the switch, and
            // super.handleMessage is skipped as well.
            if (view == null) {
                return;
            }

            // Each case casts msg.obj to what the sender stored: a Long for MSG_TOTAL, and a
            // String id plus an int in arg1 for the status, position and error codes; any other
            // type throws ClassCastException here.
            switch (msg.what) {
                case MSG_TOTAL:
                    view.onSessionStart((Long) msg.obj);
                    break;
                case MSG_COMPLETE:
                    view.onSessionEnd();
                    break;
                case MSG_STATUS:
                    view.onSessionLeave((String) msg.obj, msg.arg1);
                    break;
                case MSG_POSITION:
                    view.onSessionJoin((String) msg.obj, msg.arg1);
                    break;
                case MSG_ERROR:
                    view.onSessionUpdate((String) msg.obj, msg.arg1);
                    break;
                // VodPresenter.onFinish packs the id and local play URL into a Bundle under the
                // keys sdkId and path, so these key strings must stay in step with it.
                case MSG_FINISH:
                    view.onSessionError(
                            msg.getData().getString("sdkId"),
                            msg.getData().getString("path"));
                    loadCourseNotes(msg.getData().getString("sdkId"));
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
