/*
 * Plays a homework video, either a preview from a file path or a homework item passed in the
 * intent, with its teacher comments shown as a list and as danmaku overlays. onCreate wires the
 * steps in a fixed order: read the intent and views, pick the video source from the download task
 * status, then attach the controller and its listener, then listen for download broadcasts.
 * Playback callbacks from the controller drive the danmaku view and scroll the comment list to the
 * comment whose second matches the current position. The download button's label, colour, layout
 * and enabled state are rewritten by several methods, and isDownloading decides what a tap does.
 */
package com.zalravia.lessonlist.homework.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.extensible.homeworkvideo.HomeworkDownloader;
import com.zalravia.extensible.homeworkvideo.HomeworkStorage;
import com.zalravia.extensible.homeworkvideo.OssTaskManager;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

@SuppressLint("Registered")
@Route(path = "/homework/video_player")
public class YQMediaPlayerActivity extends YQBaseActivity {
    /**
     * Shown only when the homework is commented; showEmptyView hides it otherwise.
     */
    private ListView commentListView;
    private YQCommentListAdapter commentAdapter;
    /**
     * Receives its path list from setupContent and again from initPlayer, so the last setUp call
     * wins.
     */
    private YQMediaPlayer videoPlayer;
    private int playPosition;
    private YQHomework homework;
    private String videoPath;
    private List<String> videoPaths;
    private DanmakuView danmakuView;
    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    private TextView downloadStatus;

    /**
     * Maps a comment's time in whole seconds to its index in the comment list; it stays null when
     * there are no comments or no commentary, and onProgress checks for that.
     */
    private SparseIntArray timeIndexMap;
    private boolean isPreview;
    private YQMediaPlayerController playerController;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private boolean playFromStart = true;
    /**
     * Set by showDownloading and cleared on a download error or when onRestart finds the
     * offline-download state; onClick uses it to choose between starting a download and opening
     * the settings page.
     */
    private boolean isDownloading = false;

    private boolean pendingResume = false;
    // 标记是否经过了 onRestart（从后台恢复场景）
    private boolean wasRestarted = false;

    /**
     * Starts drawing as soon as the danmaku view has prepared, and hides the loading indicator
     * once a frame has been drawn.
     */
    private DrawHandler.Callback danmakuCallback = new DrawHandler.Callback() {
        @Override
        public void drawingFinished() {
            hideLoading();
        }

        @Override
        public void prepared() {
            danmakuView.start();
        }

        @Override
        public void updateTimer(DanmakuTimer timer) {

        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }

    };

    /**
     * Supplies an empty danmaku collection, so no danmaku is shown until addCommentDanmakus adds
     * them one by one.
     */
    private BaseDanmakuParser danmakuParserFactory = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    /**
     * Builds one danmaku per homework comment. Comment times are in seconds and danmaku times in
     * milliseconds, so a comment at 12 s is placed at 12000 ms. The duration factor is a random
     * value in [0, 2), which spreads the scroll speeds. An empty comment gets a single space so
     * each danmaku has text.
     */
    private void addCommentDanmakus() {
        TypedValue outValue = new TypedValue();
        // 主题色
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, outValue, true);
        for (YQHomeworkComment detail : homework.getComments()) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmaku != null) {
                danmaku.duration.setFactor((float) Math.random() * 2);
                danmaku.text = TextUtils.isEmpty(detail.getComment())?" ":detail.getComment();
                danmaku.setTime(detail.getTime() * 1000);
                danmaku.padding =AppConfig.getInstance().dpToPxApply(10);
                danmaku.textSize = AppConfig.getInstance().dpToPxScaled(14);
                danmaku.textColor = 0xFFFFFFFF;
                danmaku.textShadowColor = ContextCompat.getColor(this, R.color.bg_video_status_bar);
                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    /**
     * Converts bytes to megabytes with one decimal, e.g. 52428800 bytes gives "50.0".
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((double) size / 1024 / 1024);
    }

    /**
     * Runs after setupContent and replaces any controller built there, because only this
     * controller gets playerListener; videoPaths must already be filled by then.
     */
    private void initPlayer() {
        playerController = new YQMediaPlayerController(this, "", videoPaths);
        videoPlayer.setController(playerController);
        videoPlayer.setUp(videoPaths);
        playerController.setOnPreparListener(playerListener);
    }

    /**
     * The view is prepared with the empty parser and the callback set first, so prepared() can
     * start it.
     */
    private void initDanmaku() {
        danmakuView = findViewById(R.id.danmaku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(danmakuCallback);
        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        danmakuView.prepare(danmakuParserFactory, danmakuContext);
    }

    /**
     * For an empty comment list only the empty view is shown, and no adapter or time index is
     * created.
     */
    private void showComments() {
        List<YQHomeworkComment> commentList = homework.getComments();
        if (commentList.isEmpty()) {
            showEmptyView();
        } else {
            commentAdapter = new YQCommentListAdapter(this);
            commentAdapter.setComments(commentList);
            commentListView.setAdapter(commentAdapter);
            commentListView.setVisibility(View.VISIBLE);
            buildTimeIndex(commentList);
        }
    }

    /**
     * 确保离线缓存文件夹存在
     */
    private void ensureDownloadDir() {
        String dir = HomeworkStorage.getInstance().getHomeworkDirPath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 隐藏状态栏，实现全屏播放
     */
    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 多情况加载视频源
     */
    private void loadVideoSource() {
        // Chooses the video source from the stored download task status of this homework.
        if (homework == null) {
            return;
        }
        int status = OssTaskManager.getTaskStatus(homework.getId());
        switch (status) {
            // Status 3 streams the homework's remote contents and offers the offline-download
            // button.
            case 3:
                if (homework != null && homework.getContents() != null) {
                    videoPaths = new ArrayList<>();
                    videoPaths.clear();
                    videoPaths.add(homework.getContents());
                    videoPlayer.setUp(videoPaths);
                }
                downloadStatus.setText(R.string.offline_download);
                downloadStatus.setEnabled(true);
                checkDataUsageWarning();
                break;
            // Status 2 marks a download in progress and plays the path given in the intent extra.
            case 2:
                showDownloading();
                videoPaths = new ArrayList<>();
                videoPath = getIntent().getStringExtra("VIDEO_FILE_PATH");
                videoPaths.add(videoPath);
                videoPlayer.setUp(videoPaths);
                checkDataUsageWarning();
                break;
            // Status 1 plays the recorded local file; if the path is empty or the file is gone, it
            // falls back to streaming, as status 3 does.
            case 1:
                videoPath = OssTaskManager.getFilePath(homework.getId());
                File file = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
                // When videoPath is empty the file is null, but the isEmpty check short-circuits
                // before exists() is called.
                if (TextUtils.isEmpty(videoPath) || !file.exists()) {
                    if (homework != null && homework.getContents() != null) {
                        videoPaths = new ArrayList<>();
                        videoPaths.clear();
                        videoPaths.add(homework.getContents());
                        videoPlayer.setUp(videoPaths);
                    }
                    downloadStatus.setText(R.string.offline_download);
                    downloadStatus.setEnabled(true);
                    checkDataUsageWarning();
                } else {
                    videoPaths = new ArrayList<>();
                    videoPaths.add(videoPath);
                    playerController = new YQMediaPlayerController(YQMediaPlayerActivity.this, "", videoPaths);
                    videoPlayer.setController(playerController);
                    videoPlayer.setUp(videoPaths);
                    showOfflineDone();
                }
                break;
        }
    }

    private void startDownloadWithNetworkCheck() {
        // On Wi-Fi the download starts at once. On any other network, a dialog names the network
        // type and starts it only on confirmation, and a second rapid tap only shows a toast.
        if (NetworkUtils.getInstance().isWifi()) {
            startDownload2();
        } else {
            showConfirmDialog(
                    R.string.network_prompt
                    , getString(R.string.judge_network_download, NetworkUtils.getInstance().getNetworkType())
                    , R.string.continue_download, R.string.cancel
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ClickThrottle.isRapidClick()) {
                                showToast(R.string.fast_text);
                            } else {
                                startDownload2();
                            }
                        }
                    }, null);
        }
    }

    /**
     * When two comments share the same second, the later index overwrites the earlier one, so only
     * the last of them is scrolled to.
     */
    private void buildTimeIndex(List<YQHomeworkComment> commentList) {
        timeIndexMap = new SparseIntArray();
        for (int i = 0; i < commentList.size(); i++) {
            YQHomeworkComment comment = commentList.get(i);
            timeIndexMap.put(comment.getTime(), i);
        }
    }

    private void registerDownloadReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_oss_download_request");
            // Not exported, so broadcasts from other apps are not delivered. A failure here is
            // printed and swallowed, and onDestroy's unregister is guarded the same way.
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDownloading() {
        // Marks a download in progress, so the next tap on the button opens the settings page
        // instead of starting a new download.
        isDownloading = true;
        downloadStatus.setText(getString(R.string.downloading_progress));
        downloadStatus.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            downloadStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_white_right_arrow), null);
        }
        downloadStatus.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        downloadStatus.setEnabled(true);//设置下载状态的TextView可用
    }

    private void showEmptyView() {
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        commentListView.setVisibility(View.GONE);
    }

    /**
     * Disables the button so a finished download can't be started again, and re-lays it out
     * right-aligned with 15dp top and bottom margins.
     */
    private void showOfflineDone() {
        downloadStatus.setText(R.string.already_offline);
        downloadStatus.setTextColor(ContextCompat.getColor(this, R.color.color_9b9b9b));
        downloadStatus.setBackgroundColor(Color.TRANSPARENT);
        downloadStatus.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            downloadStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppConfig.getInstance().dpToPxApply(15), 0, AppConfig.getInstance().dpToPxApply(15));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadStatus.setLayoutParams(params);
    }

    /**
     * The adapter highlights the position and is told to redraw. The list selection is posted so
     * it runs after the pending layout pass.
     */
    private void scrollToComment(final int position) {
        commentAdapter.setSelectedPosition(position);
        commentListView.post(new Runnable() {
            @Override
            public void run() {
                commentListView.requestFocusFromTouch();
                commentListView.setSelection(position);
            }
        });
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Free space is computed in megabytes. The first factor is cast to long before multiplying, so
     * the product of the int block size and the block count is done in long arithmetic. For
     * 4096-byte blocks × 262144 free blocks this gives 1024 MB, shown as "1.0 G"; 300 MB stays
     * "300.0 M". The switch to gigabytes happens above 512 MB.
     */
    private String getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        long availableSpace = (long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.0");
        String space;
        if (availableSpace > 512) {
            space = df.format((double) availableSpace / 1024) + " G";
        } else {
            space = df.format((double) availableSpace) + " M";
        }
        return space;
    }

    /**
     * Connects player events to the danmaku view and the comment list. Every handler checks
     * danmakuView, which is null when the homework has no commentary or after onDestroy.
     */
    private YQMediaPlayerController.PlayerCallback playerListener = new YQMediaPlayerController.PlayerCallback() {

        @Override
        public void onProgress(int progress, int duration) {
            // progress is in milliseconds; dividing by 1000 gives the seconds key used by
            // buildTimeIndex, e.g. 12750 ms looks up second 12.
            if (timeIndexMap != null) {
                if (timeIndexMap.get(progress / 1000, 0) != 0) {
                    scrollToComment(timeIndexMap.get(progress / 1000));
                }
            }
            // True only when the position reaches the last whole second, e.g. 59500 ms of 59900
            // ms, so the next onStart replays the danmakus from zero.
            playFromStart = progress / 1000 == duration / 1000;
        }

        @Override
        public void onSeek(long pos) {
            if (danmakuView != null) {
                danmakuView.seekTo(pos);
            }
        }

        @Override
        public void onComplete() {
            // Guarded by mComplete, so the comment danmakus are added only on the first completion
            // in this activity.
            if (danmakuView != null && mComplete) {
                addCommentDanmakus();
                mComplete = false;
            }
        }

        @Override
        public void onPrepared() {
            // A fresh source always starts from the beginning, so the danmaku clock is reset to 0
            // as well.
            playFromStart = true;
            if (danmakuView != null) {
                danmakuView.seekTo(0);
            }
        }

        @Override
        public void onError() {
            if (danmakuView != null) {
                danmakuView.stop();
            }
        }

        @Override
        public void onPause() {
            if (danmakuView != null) {
                danmakuView.pause();
            }
        }

        @Override
        public void onStart() {
            if (danmakuView != null) {
                // playFromStart starts true and is set again by onPrepared and by reaching the end, so
                // only those cases restart the danmakus and jump the list to the first comment.
                // Every other start resumes.
                if (playFromStart) {
                    playFromStart = false;
                    danmakuView.start();
                    danmakuView.seekTo(0);
                    if (commentAdapter != null) {
                        scrollToComment(0);
                    }
                } else {
                    danmakuView.resume();
                }
            }
        }
    };

    /**
     * Starts true and is cleared by onComplete after it adds the danmakus.
     */
    private boolean mComplete = true;

    /**
     * Dispatches download broadcasts by their status extra. A missing status counts as a progress
     * update. The progress and complete handlers only act when the homework id matches this page's
     * homework.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("DOWNLOAD_STATUS", 1);
            int progressState = intent.getIntExtra("DOWNLOAD_PROGRESS", 0);
            String error = intent.getStringExtra("DOWNLOAD_ERROR");
            int id = intent.getIntExtra("HOMEWORK_ID", 0);
            long total = intent.getLongExtra("DOWNLOAD_TOTAL", 0);
            switch (state) {
                case 1:
                    onDownloadProgressUpdate(id, progressState);
                    break;
                case 2:
                    onDownloadComplete(id);
                    break;
                case 3:
                    onDownloadError(id, error);
                    break;
                case 4:
                    onDownloadStarted(total);
                    break;
            }
        }
    };

    /**
     * 拼接数据源数据：本地或者网络地址
     */
    private void setupContent() {
        // A preview plays only the intent's file path and hides the download button; otherwise the
        // source depends on the download status, and danmakus and the comment list are only built
        // for commented homework.
        if (isPreview) {
            videoPath = getIntent().getStringExtra("VIDEO_FILE_PATH");
            downloadStatus.setVisibility(View.GONE);
            videoPaths = new ArrayList<>();
            videoPaths.add(videoPath);
            videoPlayer.setUp(videoPaths);
        } else {
            loadVideoSource();
            if (homework.isCommented()) {//已批注显示弹幕
                initDanmaku();
                showComments();
            } else {
                showEmptyView();//未批注显示空布局
            }
        }
    }

    /**
     * Shows the download's total size beside the free space of the image cache folder, with a
     * single dismiss button.
     */
    private void showInsufficientSpaceDialog(long total) {
        showConfirmDialog(0, getResources().getString(R.string.homework_download_insufficient_remaining_space,
                formatSize(total), getAvailableSpace(CacheManager.getInstance().getImageDirPath())), 0, R.string.known, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * Must run before setupContent, which reads isPreview, homework, videoPlayer and
     * downloadStatus set here.
     */
    private void init() {
        NetworkUtils.isNetworkConnected();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        isPreview = getIntent().getBooleanExtra("IS_PREVIEW", false);
        // May be null; loadVideoSource and the tracking call below check for that.
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        commentListView = findViewById(R.id.list_view);
        videoPlayer = findViewById(R.id.video_view);
        ImageView backBtn = findViewById(R.id.back);
        downloadStatus = findViewById(R.id.download_status);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, ScreenUtils2.getInstance().getLocale());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (homework != null) {
            trackPageEvent("homework_id", homework.getId());
        }
    }

    /**
     * 开始后台下载
     */
    private void startDownload2() {
        // The temp file is keyed by the user id and homework id. Without a file or a remote
        // address, the button is re-enabled and a failure toast is shown.
        final File tmpFile = OssTaskManager.createTempFile(UserSession.getInstance().getId(), homework.getId());
        if (tmpFile != null && !TextUtils.isEmpty(homework.getContents())) {
            // The download key is the last two path segments of the homework's content address.
            final String objectKey = StringUtils.getInstance().lastTwoPathSegments(homework.getContents());
            HomeworkDownloader fileDownload = new HomeworkDownloader(objectKey, tmpFile.getAbsolutePath());
            fileDownload.start();
        } else {
            downloadStatus.setEnabled(true);
            showToast(R.string.download_fail);
            hideLoading();
        }
    }

    /**
     * Any value of 100 or more counts as finished; lower values keep the downloading look.
     */
    private void updateDownloadProgress(int progress) {
        if (progress >= 100) {
            showOfflineDone();
        } else {
            showDownloading();
        }
        hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 18100);
        setContentView(R.layout.activity_media_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters: init fills the fields, setupContent picks the video source,
        // initPlayer attaches the listening controller, and only then is the receiver registered,
        // so broadcasts find the views ready.
        init();
        hideStatusBar();
        ensureDownloadDir();
        setupContent();
        initPlayer();
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback before releasing the danmaku view and nulls the field, so later
        // player callbacks skip the danmaku work.
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.setCallback(null);
            danmakuView.release();
            danmakuView = null;
        }
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses both the danmaku view (only once prepared) and the player, and hides the player view.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        if (videoPlayer != null) {

            videoPlayer.pause();
            // Made visible again in onRestart.
            videoPlayer.setVisibility(View.GONE);
        }

    }

    /**
     * Runs when the activity comes back after being stopped: it refreshes the controller's
     * progress, shows the player again, then re-renders the download button from the stored task
     * status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoPlayer != null) {

            wasRestarted = true;

            if (playPosition >= 0) {
                playerController.updateProgress();
            }
            videoPlayer.setVisibility(View.VISIBLE);
        }
        if (homework == null) {
            return;
        }
        int status = OssTaskManager.getTaskStatus(homework.getId());
        switch (status) {
            case 1:
                showOfflineDone();
                break;
            // Status 3 restores the offline-download button: enabled, white text, a background
            // shape, and margins only on the top and right.
            case 3:
                isDownloading = false;
                downloadStatus.setText(R.string.offline_download);
                downloadStatus.setEnabled(true);
                downloadStatus.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_rectangle_white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    downloadStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                downloadStatus.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppConfig.getInstance().dpToPxApply(15), AppConfig.getInstance().dpToPxApply(15), 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                downloadStatus.setLayoutParams(params);
                break;
            case 2:
                showDownloading();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A preview page sets its title here on each resume.
        if (isPreview) {
            setTitleRes(R.string.video_prepare);
        }
        // Resumes only a danmaku view that was prepared and paused, which matches the pause done
        // in onPause.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }

    }

    /**
     * 跳转到设置页面
     */
    protected void navigateToSettings() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/setting/video_management").withString("INTENT_FORWARD_TAG", "YQMediaPlayerActivity").navigation();
    }

    /**
     * Only an error for this homework resets the button, shows the message and hides the loading
     * indicator.
     */
    public void onDownloadError(int id, String msg) {
        if (id == homework.getId()) {
            isDownloading = false;
            downloadStatus.setEnabled(true);
            showMessage(msg);
            hideLoading();
        }
    }

    /**
     * Called for status 4 without an id check; it always shows the space dialog with the reported
     * total.
     */
    public void onDownloadStarted(long total) {
        showInsufficientSpaceDialog(total);
    }

    /**
     * Completion is handled as 100 percent, which switches the button to the finished state.
     */
    public void onDownloadComplete(int id) {
        if (id == homework.getId()) {
            updateDownloadProgress(100);
        }
    }

    public void onDownloadProgressUpdate(int id, int progress) {
        if (id == homework.getId()) {
            updateDownloadProgress(progress);
        }
    }

    /**
     * Shows the traffic warning toast only when a connection exists and it is not Wi-Fi.
     */
    public void checkDataUsageWarning() {
        if (NetworkUtils.isNetworkConnected() && !NetworkUtils.getInstance().isWifi()) {
            Toast.makeText(this, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rapid taps are turned away first, and a tap without a network shows a toast. The download
     * button then asks for permission type 3 and starts the download, or, while a download runs,
     * asks for permission type 1 and opens the video management settings.
     */
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.download_status) {
            if (!NetworkUtils.isNetworkConnected()) {
                showNoNetworkToast();
                return;
            }
            if (!isDownloading) {
                PermissionDialogHelper.INSTANCE.checkPermission(3, this, () -> {
                    startDownloadWithNetworkCheck();
                });
            } else {
                PermissionDialogHelper.INSTANCE.checkPermission(1, this, () -> {
                    navigateToSettings();
                });
            }
        }
    }
}
