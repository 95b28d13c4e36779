/*
 * Lists video files that can be submitted as homework and forwards the chosen one to the submit
 * screen. init shows progress and starts a thread that fills videos, first from the app's homework
 * directory and then from the MediaStore external video table, then posts a message.
 * MessageHandler handles it on the main thread, hiding progress and building the list. A click
 * checks the file size against free storage and opens submit with request 49, whose result closes
 * this screen with RESULT_OK.
 */
package com.zalravia.lessonlist.homework.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQDividerItemDecoration;
import com.zalravia.extensible.homeworkvideo.HomeworkStorage;
import com.zalravia.logicprocessor.model.common.YQVideoInfo;
import com.zalravia.logicprocessor.model.course.YQHomework;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Route(path = "/homework/video_scan")
public class YQVideoScanActivity extends YQBaseActivity implements YQRecyclerViewAdapter
        .OnItemClickListener<YQVideoInfo> {

    /**
     * Sent by the loader thread once videos is filled.
     */
    private static final int MSG_LOAD_COMPLETE = 0;

    // video files
    private ArrayList<YQVideoInfo> videos;

    // id and details of current homework
    private int homeworkId;
    private YQHomework homework;

    // message handler
    private Handler handler;

    /**
     * Picks MB, KB or bytes by size, with one decimal up to 100 units and none above: 1,572,864
     * bytes gives 1.5 MB, 157,286,400 gives 150 MB, 1,536 gives 1.5 KB and 512 gives 512 B.
     */
    @SuppressLint("DefaultLocale")
    private String formatFileSize(long size) {
        String readableSize;

        if (size >= 1024 * 1024) { // MB
            float sizeMb = (float) size / (1024 * 1024);
            String unitMb = sizeMb > 100 ? "%.0f MB" : "%.1f MB";
            readableSize = String.format(unitMb, sizeMb);
        } else if (size >= 1024) { // KB
            float sizeKb = (float) size / 1024;
            String unitKb = sizeKb > 100 ? "%.0f KB" : "%.1f KB";
            readableSize = String.format(unitKb, sizeKb);
        } else { // B
            readableSize = String.format("%d B", size);
        }
        return readableSize;
    }

    /**
     * Reads the size through the file's channel; a missing file, or one that fails to open, gives
     * 0.
     */
    private long getFileLength(String path) {
        File file = new File(path);
        long length = 0;
        // check if the file exists
        if (file.exists()) {
            try (FileInputStream is = new FileInputStream(file)) {
                length = is.getChannel().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Runs only from MessageHandler after loading, so videos is already filled when handed to the
     * adapter; the divider drawable comes from a theme attribute.
     */
    private void initRecyclerView() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_fra_course_divider_line_horizontal_shape,
                typedValue, true);
        YQBaseRecyclerView recyclerView = findViewById(R.id.recycler_view);
        YQRecyclerViewAdapter<YQVideoInfo, YQVideoScanListAdapter.VideoScanViewHolder> adapter =
                new YQVideoScanListAdapter(this);
        adapter.setItems(videos);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new YQDividerItemDecoration(this, typedValue.resourceId));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the loader thread and replaces videos with a new list, homework-directory entries
     * first, then MediaStore rows.
     */
    private void loadVideos() {
        videos = new ArrayList<>();

        // query our video files first
        File ourFile = new File(HomeworkStorage.getInstance().getHomeworkDirPath());
        if (ourFile.exists()) {
            File[] subFiles = ourFile.listFiles();
            // listFiles returns null when the path is not a readable directory, in which case no
            // entries are added.
            if (subFiles != null) {
                // Every entry in the directory is added, without filtering by type, each with
                // name, path, length and thumbnail.
                for (File sub : subFiles) {
                    YQVideoInfo info = new YQVideoInfo();
                    info.setName(sub.getName());
                    String path = sub.getAbsolutePath();
                    info.setPath(path);
                    info.formatLength(path);
                    info.formatVideoThumb(path);
                    videos.add(info);
                }
            }
        }

        // query external video files
        String[] projections = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
        };
        // Queries all external videos with no selection or sort order; only the path and display
        // name columns are read below.
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                YQVideoInfo media = new YQVideoInfo();
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                // check whether the file is exist
                File video = path == null ? null : new File(path);
                // MediaStore rows can point to files that no longer exist, or to none, so these
                // are skipped.
                if (video == null || !video.exists()) {
                    continue;
                }
                media.setPath(path);
                media.formatVideoThumb(path);
                String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                media.setName(name);
                media.formatLength(path);
                videos.add(media);
            }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showProgress();
        // Created on the main thread, so the load-complete message is handled there and may touch
        // views.
        handler = new MessageHandler(this);
        // Defaults to 0 when the launcher passed no id.
        homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadVideos();
                handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scan);
        init();
    }

    protected void openSubmit(String filePath) {
        ARouter.getInstance().build("/homework/video_submit")
                .withParcelable("HOMEWORK_DETAIL", homework)
                .withString("INTENT_FORWARD_TAG", "YQVideoScanActivity")
                .withInt("HOMEWORK_ID", homeworkId)
                .withString("VIDEO_FILE_PATH", filePath)
                .navigation(this, 49);
    }

    @Override
    public void onItemClick(YQVideoInfo item, int position) {
        showProgress();
        long fileLength = getFileLength(item.getPath());
        // The file must be smaller than the free space TempFileDeleter reports; otherwise a dialog
        // shows the file size and nothing is opened.
        if (fileLength >= new TempFileDeleter().getDataAvailableSize()) {
            dismissProgress();
            showConfirmDialog(0,
                    getString(R.string.sd_over, formatFileSize(fileLength)),
                    R.string.i_know, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing to do here
                        }
                    }, null);
        } else {
            // The fast-click check comes only after the size check, so a too-large file always
            // gets the dialog.
            if (ClickThrottle.isFastClick()) {
                dismissProgress();
                showToast(R.string.fast_text);
                return;
            }
            Intent data = getIntent();
            data.putExtra("HOMEWORK_ID", homeworkId);
            data.putExtra("VIDEO_FILE_PATH", item.getPath());
            openSubmit(item.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the submit request, whatever its code, closes this screen with
        // RESULT_OK.
        if (requestCode == 49) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the activity only through a WeakReference, so the handler does not keep it reachable;
     * if it is gone, get returns null and the resulting exception is caught and printed.
     */
    private static class MessageHandler extends Handler {
        WeakReference<YQVideoScanActivity> activityRef;

        MessageHandler(YQVideoScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_LOAD_COMPLETE) {
                try {
                    activityRef.get().dismissProgress();
                    activityRef.get().initRecyclerView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
