/*
 * Shows cached course videos in two pager tabs, one for downloads still in progress and one for
 * finished ones, both fed from one YQCourseDownloadVideoModel that keeps course groups and
 * per-course video lists side by side. onCreate runs init, which calls loadCourses and then
 * initVideoModel; when the model reports that its data is loaded, dataLoadListener picks the first
 * tab and initFragments builds both fragments and the download presenters. Progress comes from
 * callbacks keyed by sdkId, from callbacks keyed by videoId and from a broadcast. Each finds the
 * matching item in the downloading lists, updates its size and speed, and on completion hands it
 * to moveToDownloaded. Network changes pause running items through pauseHandler, and onClick
 * drives the current tab adapter's edit mode, select-all and delete.
 */
package com.zalravia.setting.modulemanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.recieve.YQNetworkStateReceiver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.download2.PdfDownloader;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQDownloadedVideo;
import com.zalravia.logicprocessor.model.course.api.YQCourseDownloadVideoModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存视频管理
 */
@Route(path = "/setting/video_management")
public class YQVideoManagementActivity extends YQBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, SessionListener
    , PdfDownloader.PdfDownloadListener{

    /**
     * Its text doubles as the manage-mode flag: it reads the "complete" string while in manage
     * mode, and both moveToDownloaded and onClick compare against that string instead of asking
     * the adapter.
     */
    private TextView manageTextView;
    private TextView deleteTextView;
    /**
     * One TypedValue reused for theme lookups; init creates it and setDeleteEnabled overwrites it
     * with the resolved delete-text colour.
     */
    private TypedValue colorValue;
    /**
     * Holds the delete and select-all controls; setManageMode shows it only while manage mode is
     * on.
     */
    private LinearLayout deleteLayout;
    private TextView downloadingTab;
    private View downloadingTabLine;
    private TextView alreadyDownloadTab;
    private View alreadyDownloadTabLine;
    private TextView selectAllTextView;

    private YQViewPager viewPager;

    /**
     * Index 0 is the downloading fragment and index 1 the downloaded one; stays null until
     * initFragments runs after the model loads, so callbacks that fire earlier either null-check
     * or fall into their catch blocks.
     */
    private List<YQVideoManagerFragment> fragments;
    /**
     * Either tabIndexDownloading or tabIndexAlreadyDownloaded; kept in step with the pager by
     * onPageSelected and the tab clicks, and used to pick which adapter manage, select-all and
     * delete act on.
     */
    private int currentTab;

    private final int tabIndexDownloading = 0;
    private final int tabIndexAlreadyDownloaded = 1;
    /**
     * Created in initVideoModel. Group list i pairs with child list i, in both the downloading and
     * the downloaded set, so any insert or removal must touch both lists at the same index, as
     * moveToDownloaded does.
     */
    private YQCourseDownloadVideoModel videoModel;

    /**
     * Set when pauseHandler pauses for a mobile network; the next 1003 message reads it to skip
     * the no-network toast and then clears it.
     */
    private boolean downloadPaused;
    /**
     * Created and registered in onResume and unregistered and nulled in onPause; networkListener
     * returns at once while it is null.
     */
    private YQNetworkStateReceiver networkStateReceiver;
    /**
     * The video most recently matched in onSessionJoin; refreshTask marks it to show the success
     * tip.
     */
    private YQDownloadedVideo currentVideo;
    /**
     * Created with the no-argument constructor during activity construction, so it posts to that
     * thread's looper; only refreshTask is posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * Both presenters are built in initFragments; resumeAllDownloads and the fragments choose
     * between them by the video's isPolyvDriver flag.
     */
    private BaseVodPresenter downloadHelper;
    private BaseVodPresenter polyvDownloadHelper;
    /**
     * Server time, in seconds, of the last speed sample. It is shared by onProgress, onSessionJoin
     * and updateDownloadProgress, so a sample taken on one path resets the time window for the
     * others.
     */
    private long lastSampleTime;

    /**
     * Called by the model once its lists are filled. It opens on the downloading tab only when
     * both downloading lists are non-empty; for example, with zero downloading groups the
     * downloaded tab is highlighted. Fragments are built after the tab is chosen so that
     * initFragments can select it.
     */
    private final YQCourseDownloadVideoModel.OnDataLoadListener dataLoadListener = () -> {

        YQVideoManagementActivity.this.hideLoading();

        if (videoModel.getListGroupDownloading().size() != 0 && videoModel.getListChildDownloading().size() != 0) {
            currentTab = tabIndexDownloading;
            highlightTab(downloadingTab, alreadyDownloadTab, downloadingTabLine, alreadyDownloadTabLine);
        } else {
            currentTab = tabIndexAlreadyDownloaded;
            highlightTab(alreadyDownloadTab, downloadingTab, alreadyDownloadTabLine, downloadingTabLine);
        }
        initFragments();
    };

    /**
     * After one tab's adapter deletes a course, removes the same course id from the other tab's
     * adapter and redraws it. currentTab decides which tab counts as the other one. Any exception,
     * such as fragments not built yet, is printed and dropped.
     */
    private final VideoManagementAdapter.OnCourseDeletedListener progressListener = courseId -> {
        try {
            // 更新另一个Tab中的视图
            if (currentTab == 0) {
                fragments.get(1).getCurrentAdapter().removeCourseById(courseId);
                fragments.get(1).getCurrentAdapter().notifyDataSetChanged();
            } else {
                fragments.get(0).getCurrentAdapter().removeCourseById(courseId);
                fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    };

    /**
     * Posted by onSessionJoin three seconds after the last progress update above 90 percent. It
     * flags the current video for the success tip and redraws the downloading list, returning
     * early if the fragment or its adapter is not ready.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (currentVideo != null) {
                currentVideo.setShowSuccessTip(true);
            }
            if (fragments == null || fragments.isEmpty() || fragments.get(0) == null || fragments.get(0).getCurrentAdapter() == null) {
                return;
            }
            //通知视图刷新
            fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Set true on WiFi. A switch to mobile pauses downloads only while it is true, so one
     * WiFi-to-mobile change triggers one pause. pauseHandler clears it after each pause.
     */
    private boolean networkConnected = false;

    /**
     * On WiFi it only records the connection. On mobile after WiFi, or on no network, it first
     * checks that at least one downloading item is actively downloading. Only then does it post a
     * pause message to pauseHandler, with the no-network case also requiring WiFi to be switched
     * off.
     */
    YQNetworkStateReceiver.NetworkStateListener networkListener = new YQNetworkStateReceiver.NetworkStateListener() {
        @Override
        public void onNetworkChanged(String netWorkType, int networkState) {
            if (networkStateReceiver == null) {
                return;
            }
            if (networkState == networkStateReceiver.STATE_WIFI) {
                networkConnected = true;
            } else if (networkState == networkStateReceiver.STATE_MOBILE) {
                if (networkConnected) {
                    if (videoModel == null) {
                        return;
                    }
                    if (videoModel.getListChildDownloading() == null || videoModel.getListChildDownloading().size() == 0) {
                        return;
                    }
                    // The break leaves only the inner loop, so the outer loop keeps scanning
                    // groups; the flag stays true once set, so the result is the same.
                    boolean hasDownloading = false;
                    if (videoModel.getListChildDownloading() != null) {
                        for (int i = 0; i < videoModel.getListChildDownloading().size(); i++) {
                            for (YQDownloadedVideo video : videoModel.getListChildDownloading().get(i)) {
                                if (video.isDownloading()) {
                                    hasDownloading = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!hasDownloading) {
                        return;
                    }
                    // The message code is the receiver's STATE_MOBILE value; pauseHandler acts
                    // only on codes 1002 and 1003 and ignores others.
                    pauseHandler.sendEmptyMessage(networkStateReceiver.STATE_MOBILE);
                }
            } else if (networkState == networkStateReceiver.STATE_NONE) {
                if (videoModel == null) {
                    return;
                }
                if (videoModel.getListChildDownloading() == null || videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                boolean hasDownloading = false;

                if (videoModel.getListChildDownloading() != null) {
                    for (int i = 0; i < videoModel.getListChildDownloading().size(); i++) {
                        for (YQDownloadedVideo video : videoModel.getListChildDownloading().get(i)) {
                            if (video.isDownloading()) {
                                hasDownloading = true;
                                break;
                            }
                        }
                    }
                }
                if (!hasDownloading) {
                    return;
                }
                // WiFi 仍开启时不处理
                if (YQVideoManagementActivity.this.isWifiConnected(YQVideoManagementActivity.this)) {
                    return;
                }
                // Availability is tested now, but the message is delivered 4000 ms later, and
                // pauseHandler does not test availability again when it handles it.
                if (!NetworkUtils.isNetworkAvailable()) {
                    pauseHandler.sendEmptyMessageDelayed(networkStateReceiver.STATE_NONE, 4000);
                }
            }
        }
    };

    /**
     * 用于接收下载状态更新的广播接收器
     */
    private final BroadcastReceiver downloadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("DOWNLOAD_STATUS", 1);
            int progress = intent.getIntExtra("DOWNLOAD_PROGRESS", 0);
            String error = intent.getStringExtra("DOWNLOAD_ERROR");
            String filePath = intent.getStringExtra("DOWNLOAD_FILE_PATH");
            int homeworkId = intent.getIntExtra("HOMEWORK_ID", 0);
            
            switch (status) {
                case 1:
                    updateDownloadProgress(homeworkId, progress);
                    break;
                case 2:
                    onVideoDownloadComplete(homeworkId, filePath);
                    break;
                case 3:
                    onVideoDownloadFailed(homeworkId, error);
                    break;
            }
        }
    };

    /**
     * Runs on the looper of the thread that built the activity. Both handled cases end by calling
     * resumeAllDownloads, which pauses every item not already paused, and by clearing
     * networkConnected so a later mobile change needs WiFi first.
     */
    @SuppressLint("HandlerLeak")
    private final Handler pauseHandler = new Handler() {
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // 暂停下载
                    downloadPaused = true;
                    showToast(R.string.pause_download);
                    networkConnected = false;
                    resumeAllDownloads();
                    break;
                case 1003:
                    // 网络断开
                    if (!downloadPaused) {
                        showNoNetworkToast();
                    } else {
                        downloadPaused = false;
                    }
                    networkConnected = false;
                    resumeAllDownloads();
                    break;
            }
        }
    };

    /**
     * Colours both tab labels from theme attributes and shows only the active underline; the
     * inactive line is only hidden and keeps whatever background it had.
     */
    private void highlightTab(TextView activeTab, TextView inactiveTab, View activeLine, View inactiveLine) {
        activeTab.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance().resolveThemeValue(YQVideoManagementActivity.this, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId));
        inactiveTab.setTextColor(ContextCompat.getColor(this, ThemeViewHelper.getInstance().resolveThemeValue(YQVideoManagementActivity.this, R.attr.color_222222_7c7c7c).resourceId));
        activeLine.setBackground(ContextCompat.getDrawable(this, ThemeViewHelper.getInstance().resolveThemeValue(YQVideoManagementActivity.this, R.attr.act_video_management_tab_line_drawable).resourceId));
        activeLine.setVisibility(View.VISIBLE);
        inactiveLine.setVisibility(View.GONE);
    }

    /**
     * 加载课程数据
     */
    private void loadCourses() {
        // Offline, it builds the model from local data right away. Online, it fetches the user's
        // courses first. The fetched data is not read: success only triggers model creation. On
        // failure the model is never built, so the fragments stay unset.
        showLoading();
        if (!NetworkUtils.isNetworkAvailable()) {
            initVideoModel();
            return;
        }
        Injection.provideCourseRepository().getUserCourses(new YQICourseCallback<YQUserCoursesModel>() {
            @Override
            public void onSuccess(YQUserCoursesModel data) {
                initVideoModel();
            }

            @Override
            public void onFailure(ApiException error) {
                YQVideoManagementActivity.this.hideLoading();
                YQVideoManagementActivity.this.showRequestError(YQVideoManagementActivity.this, error);
            }
        });
    }

    /**
     * 通用方法，通过sdkId重置视频下载状态
     *
     * @param sdkId 保利威视id
     */
    private void resetVideoBySdkId(String sdkId) {
        // Checks only the first video of each group against sdkId, marks the first match with
        // status 300 and redraws the downloading list. Callers are the session update and message
        // callbacks.
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListGroupDownloading().size() == 0) {
                    return;
                }
                // 依次检查各组的首项
                for (; videoModel.getListChildDownloading().get(i).size() > 0; i++) {
                    YQDownloadedVideo downloadedVideo = videoModel.getListChildDownloading().get(i).get(0);
                    if (downloadedVideo.getSdkId().equals(sdkId)) {
                        videoModel.getListChildDownloading().get(i).get(0).setDownloadStatus(300);

                        // 当该下载的视频进度设置为失败，同时刷新视图
                        fragments.get(0).getCurrentAdapter().setVideoGroups(videoModel.getListChildDownloading());
                        fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 将指定的下载视频移动到已下载列表中
     *
     * @param groupDownloadingPosition 正在下载中的groupPosition
     * @param childDownloadingPosition 正在下载中的childPosition
     * @param isPolyv                  为true时不对已下载列表中的该组排序
     */
    private void moveToDownloaded(int groupDownloadingPosition, int childDownloadingPosition, boolean isPolyv) {
        // Callers pass -1 when their search found no match, so an unmatched id ends here with no
        // change.
        if (groupDownloadingPosition < 0 || childDownloadingPosition < 0) {
            return;
        }

        try {
            boolean hasDownloadedCourse = false;
            int groupDownloadedPosition = -1;

            // Looks for a downloaded group with the same course id; if several match, the last one
            // wins.
            for (int i = 0; i < videoModel.getListGroupDownloaded().size(); i++) {
                if (videoModel.getListGroupDownloading().get(groupDownloadingPosition).getCourseData().getId() == videoModel.getListGroupDownloaded().get(i).getCourseData().getId()) {
                    hasDownloadedCourse = true;
                    groupDownloadedPosition = i;
                }
            }

            YQDownloadedVideo videoTemp = videoModel.getListChildDownloading().get(groupDownloadingPosition).get(childDownloadingPosition);
            // The moved item gets status 600 before it is added to the downloaded side.
            videoTemp.setDownloadStatus(600);

            if (!hasDownloadedCourse) {
                // 如果已下载的列表中，没有改课程，那就向已下载列表中添加一个列表项
                videoModel.getListGroupDownloaded().add(0, videoModel.getListGroupDownloading().get(groupDownloadingPosition));
                List<YQDownloadedVideo> videos = new ArrayList<>();
                videos.add(videoTemp);
                videoModel.getListChildDownloaded().add(0, videos);
                groupDownloadedPosition = 0;
            } else {
                // 如果已下载的列表中，已经有改课程，那么向该组中添加子项
                videoModel.getListChildDownloaded().get(groupDownloadedPosition).add(videoTemp);
            }

            // Removes only the child while its group still has other videos; otherwise it removes
            // the child list and the group together, keeping the two downloading lists aligned.
            if (videoModel.getListChildDownloading().get(groupDownloadingPosition).size() > 1) {
                // 如果准备中的列表中，此项所属的组，依然包含多个子项，那么只把该子项移除掉即可
                videoModel.getListChildDownloading().get(groupDownloadingPosition).remove(childDownloadingPosition);
            } else {
                // 如果准备中的列表中，此项所属的组，只包含一个子项，那么把该子项，以及该子项所属的组都移除掉
                videoModel.getListChildDownloading().remove(groupDownloadingPosition);
                videoModel.getListGroupDownloading().remove(groupDownloadingPosition);
            }

            // The download-complete callbacks pass true and skip the sort; onSessionError passes
            // false and sorts the target group.
            if (!isPolyv) {
                videoModel.sortChilds(videoModel.getListChildDownloaded().get(groupDownloadedPosition));
            }

            // Both adapters get the lists again and recount their totals, so the counts match the
            // moved item before the redraw.
            fragments.get(0).getCurrentAdapter().setCourses(videoModel.getListGroupDownloading());
            fragments.get(0).getCurrentAdapter().setVideoGroups(videoModel.getListChildDownloading());
            fragments.get(0).getCurrentAdapter().recalculateTotalCount();
            fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
            fragments.get(1).getCurrentAdapter().setCourses(videoModel.getListGroupDownloaded());
            fragments.get(1).getCurrentAdapter().setVideoGroups(videoModel.getListChildDownloaded());
            fragments.get(1).getCurrentAdapter().recalculateTotalCount();
            fragments.get(1).getCurrentAdapter().notifyDataSetChanged();

            // With no downloading groups left, the downloading adapter is asked to show its empty
            // state.
            if (videoModel.getListGroupDownloading().size() == 0) {
                fragments.get(0).getCurrentAdapter().notifyEmptyIfNeeded();
            }

            if (fragments.get(1).isEmptyViewShown()) {
                fragments.get(1).setLoadingState(false);
            }

            // Drops the moved item from the downloading selection so a later delete does not act
            // on a video that has left this tab.
            if (fragments.get(0).getCurrentAdapter().getSelectedVideos().contains(videoTemp)) {
                fragments.get(0).getCurrentAdapter().getSelectedVideos().remove(videoTemp);
            }

            // Every group in the downloaded list is expanded, including a group created by this
            // move.
            for (int i = 0; i < fragments.get(1).getCurrentAdapter().getGroupCount(); i++) {
                fragments.get(1).getListView().expandGroup(i);
            }

            // In manage mode, if the move emptied the downloading selection, the selection and the
            // select-all label are reset; delete is disabled only while the downloading tab is
            // showing.
            if (manageTextView.getText().equals(getString(R.string.complete))) {
                if (fragments.get(0).getCurrentAdapter().getSelectedVideos().size() == 0) {
                    fragments.get(0).getCurrentAdapter().clearSelection();
                    setSelectAllText(false);
                    if (currentTab == 0) {
                        setDeleteEnabled(false);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 初始化两个Tab的Fragment
     */
    private void initFragments() {
        try {
            // The presenters are created before the fragments because both fragments receive them
            // as listeners. The activity is registered as the PDF download listener here, and
            // onDestroy clears it.
            downloadHelper = new VodPresenterFactory().createVodPresenterWithView("", this);
            polyvDownloadHelper = new VodPresenterFactory().createPolyvPresenter(this);
            PdfDownloadManager.getInstance().setListener(this);
            fragments = new ArrayList<>();
            YQVideoManagerFragment downloadingFragment = createFragment(tabIndexDownloading);
            YQVideoManagerFragment alreadyFragment = createFragment(tabIndexAlreadyDownloaded);
            downloadingFragment.setCourseQueries(videoModel.getListGroupDownloading());
            downloadingFragment.setDownloadedVideos(videoModel.getListChildDownloading());
            downloadingFragment.setSecondaryListener(polyvDownloadHelper);
            downloadingFragment.setPrimaryListener(downloadHelper);
            alreadyFragment.setCourseQueries(videoModel.getListGroupDownloaded());
            alreadyFragment.setDownloadedVideos(videoModel.getListChildDownloaded());
            alreadyFragment.setPrimaryListener(downloadHelper);
            alreadyFragment.setSecondaryListener(polyvDownloadHelper);
            // A snapshot of completed PDFs taken once, here; onComplete compares against it to
            // find a second PDF item to move.
            pdfInfos = PdfDownloadManager.getInstance().getCompletedPdfs();
            fragments.add(downloadingFragment);
            fragments.add(alreadyFragment);

            List<String> tabTitles = new ArrayList<>();
            tabTitles.add(getString(R.string.downloading));
            tabTitles.add(getString(R.string.already_download));

            YQBasePagerAdapter videoManagerPagerAdapter = new YQBasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            // A limit of 5 covers both pages, so neither fragment is destroyed when the user
            // swipes away.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(videoManagerPagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // Opens on the tab chosen by dataLoadListener.
            viewPager.setCurrentItem(currentTab);

            // The adapter can still be null if the fragment's view is not created yet; in that
            // case no course-deleted listener is attached by this call.
            if (fragments.get(0).getCurrentAdapter() != null) {
                fragments.get(0).getCurrentAdapter().setCourseDeletedListener(progressListener);
            }

            if (fragments.get(1).getCurrentAdapter() != null) {
                fragments.get(1).getCurrentAdapter().setCourseDeletedListener(progressListener);
            }

            // With no network at startup, every item not already paused is paused at once.
            if (!NetworkUtils.isNetworkAvailable()) {
                resumeAllDownloads();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Despite the name, it pauses. Every downloading item not already paused gets status 300 and a
     * pauseTask call: by sdkId on the presenter chosen by isPolyvDriver, otherwise by downloadId.
     * The downloading list is then redrawn. It reads fragments without a null check, so fragments
     * must already be built.
     */
    private void resumeAllDownloads() {
        if (null != videoModel && null != videoModel.getListChildDownloading()) {
            for (int i = 0; i < videoModel.getListChildDownloading().size(); i++) {
                for (YQDownloadedVideo video : videoModel.getListChildDownloading().get(i)) {
                    if (!video.isDownloadPause()) {
                        video.setDownloadStatus(300);
                        if (video.isPolyvDriver()) {
                            polyvDownloadHelper.pauseTask(video.getSdkId());
                        } else {
                            downloadHelper.pauseTask(video.getDownloadId());
                        }
                    }
                }
            }
            if (null != fragments.get(0).getCurrentAdapter()) {
                fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 注册下载更新的BroadcastReceiver
     */
    private void registerDownloadReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_oss_download_request");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app; a failed
            // registration is printed and the activity continues without broadcast updates.
            registerReceiver(downloadStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private YQVideoManagerFragment createFragment(int index) {
        return YQVideoManagerFragment.newInstance(index);
    }

    @Override
    public void onSessionName(String name) {
        // Shows the given name as a toast and clears the loading indicator.
        Toast.makeText(YQVideoManagementActivity.this, name, Toast.LENGTH_SHORT).show();
        YQVideoManagementActivity.this.hideLoading();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Starts the speed clock at the current server time before any progress can arrive, then
     * creates the model and attaches dataLoadListener, which carries the flow on once data is
     * loaded.
     */
    private void initVideoModel() {
        lastSampleTime = TimeUtils.getInstance().getServerTimeSeconds();
        videoModel = new YQCourseDownloadVideoModel();
        videoModel.setListener(dataLoadListener);
    }

    /**
     * Toggles the delete bar and switches the manage label between its "manage" and "complete"
     * strings, the same text other methods use to test the mode.
     */
    private void setManageMode(boolean manageMode) {
        deleteLayout.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        manageTextView.setText(manageMode ? R.string.complete : R.string.manage);
    }

    /**
     * Matches only PDF items by videoId. Speed example: a 10,485,760-byte file at 50 percent gives
     * 5,242,880 bytes. Against a stored 4,194,304 bytes over 2 seconds that is 524,288 bytes per
     * second, or 512.0 KB/s. The absolute value is kept.
     */
    @Override
    public void onProgress(int videoId, int progress) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading() == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    YQDownloadedVideo video = videoModel.getListChildDownloading().get(i).get(j);

                    if (video.isPdf() && videoId == video.getVideoId()) {
                        long current = (video.getFileSize() * progress) / 100;
                        long sampleTime = TimeUtils.getInstance().getServerTimeSeconds();
                        // Within the same second no speed is computed, which also avoids dividing
                        // by a zero time span; the size is still updated below.
                        if (lastSampleTime != sampleTime) {
                            long bytesSpan = current - video.getCurrentSize();
                            long timeSpan = sampleTime - lastSampleTime;
                            long speed = bytesSpan / timeSpan;
                            double speedInKb = (double) speed / 1024;
                            lastSampleTime = sampleTime;
                            video.setDownloadSpeed(speedInKb >= 0 ? speedInKb : -speedInKb);
                        }

                        video.setCurrentSize(current);
                        // An item marked paused that still reports progress is given status 200.
                        if (video.isDownloadPause()) {
                            video.setDownloadStatus(200);
                        }

                        if (fragments != null && fragments.get(tabIndexDownloading) != null && fragments.get(tabIndexDownloading).getCurrentAdapter() != null) {
                            fragments.get(tabIndexDownloading).getCurrentAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WiFi 是否开启
     */
    public boolean isWifiConnected(Context context) {
        // A null WifiManager counts as WiFi off.
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 下载失败
     *
     * @param videoId id
     */
    public void onVideoDownloadFailed(int videoId, String error) {
        // Shows the error toast even when the model is not built. The search below checks only the
        // first video of each group and stops at the end of the child lists.
        Toast.makeText(YQVideoManagementActivity.this, error, Toast.LENGTH_SHORT).show();
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
            if (videoModel.getListGroupDownloading().size() == 0) {
                return;
            }
            // 依次检查各组的首项
            for (; i < videoModel.getListChildDownloading().size() && videoModel.getListChildDownloading().get(i).size() > 0; i++) {
                YQDownloadedVideo downloadedVideo = videoModel.getListChildDownloading().get(i).get(0);
                if (videoId == downloadedVideo.getVideoId()) {
                    // Status 300 is the same value resetVideoBySdkId and onError set on a failed
                    // item.
                    videoModel.getListChildDownloading().get(i).get(0).setDownloadStatus(300);

                    // 当该下载的视频进度设置为失败，同时刷新视图
                    fragments.get(0).getCurrentAdapter().setVideoGroups(videoModel.getListChildDownloading());
                    fragments.get(0).getCurrentAdapter().notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 下载完成
     *
     * @param videoId  id
     * @param filePath 文件路径
     */
    public void onVideoDownloadComplete(int videoId, String filePath) {
        // Of several items with the same videoId, the last one found is used. The file path is
        // stored before the move, so the downloaded list receives the finished path, and the sort
        // is skipped.
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListChildDownloading() == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        int completedGroupPosition = -1, completedChildPosition = -1;

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    if (videoId == videoModel.getListChildDownloading().get(i).get(j).getVideoId()) {
                        completedGroupPosition = i;
                        completedChildPosition = j;
                    }
                }
            }

            videoModel.getListChildDownloading().get(completedGroupPosition).get(completedChildPosition).setFilePath(filePath);
            moveToDownloaded(completedGroupPosition, completedChildPosition, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onSessionJoin(String sdkId, int progress) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    if (sdkId.equals(videoModel.getListChildDownloading().get(i).get(j).getSdkId())) {
                        YQDownloadedVideo video = videoModel.getListChildDownloading().get(i).get(j);
                        currentVideo = video;
                        long current = (video.getFileSize() * progress) / 100;
                        long sampleTime = TimeUtils.getInstance().getServerTimeSeconds();
                        if (lastSampleTime != sampleTime) {
                            long bytesSpan = current - video.getCurrentSize();
                            long timeSpan = sampleTime - lastSampleTime;
                            long speed = bytesSpan / timeSpan;
                            double speedInKb = (double) speed / 1024;
                            lastSampleTime = sampleTime;
                            video.setDownloadSpeed(speedInKb >= 0 ? speedInKb : -speedInKb);
                        }

                        video.setCurrentSize(current);
                        // Example: 9,961,472 of 10,485,760 bytes gives 95, which is above 90 and
                        // schedules the refresh.
                        int percent = (int) ((current * 100) / video.getFileSize());
                        if (percent > 90) {
                            if (!video.isPolyvDriver()) {
                                // Removing before posting restarts the three-second timer on each
                                // update, so refreshTask runs once, three seconds after the last
                                // update above 90 percent.
                                handler.removeCallbacks(refreshTask);
                                handler.postDelayed(refreshTask, 3000);
                            }
                        }
                        if (video.isDownloadPause()) {
                            video.setDownloadStatus(200);
                        }
                        fragments.get(tabIndexDownloading).getCurrentAdapter().notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionLeave(String sdkId, int progress) {

    }

    /**
     * The broadcast path works like onProgress, but it matches any downloading item by videoId,
     * not only PDF items.
     */
    public void updateDownloadProgress(int videoId, int progress) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading() == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    if (videoId == videoModel.getListChildDownloading().get(i).get(j).getVideoId()) {
                        long current = (videoModel.getListChildDownloading().get(i).get(j).getFileSize() * progress) / 100;
                        long sampleTime = TimeUtils.getInstance().getServerTimeSeconds();
                        if (lastSampleTime != sampleTime) {
                            long bytesSpan = current - videoModel.getListChildDownloading().get(i).get(j).getCurrentSize();
                            long timeSpan = sampleTime - lastSampleTime;
                            long speed = bytesSpan / timeSpan;
                            double speedInKb = (double) speed / 1024;
                            lastSampleTime = sampleTime;
                            videoModel.getListChildDownloading().get(i).get(j).setDownloadSpeed(speedInKb >= 0 ? speedInKb : -speedInKb);
                        }

                        videoModel.getListChildDownloading().get(i).get(j).setCurrentSize(current);
                        if (videoModel.getListChildDownloading().get(i).get(j).isDownloadPause()) {
                            videoModel.getListChildDownloading().get(i).get(j).setDownloadStatus(200);
                        }
                        if (fragments != null && fragments.get(tabIndexDownloading) != null && fragments.get(tabIndexDownloading).getCurrentAdapter() != null) {
                            fragments.get(tabIndexDownloading).getCurrentAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the label changes here; onClick's select-all branch also swaps the icon.
     */
    public void setSelectAllText(boolean selectAll) {
        if (selectAll) {
            selectAllTextView.setText(R.string.cancle_select_all);
        } else {
            selectAllTextView.setText(R.string.select_all);
        }
    }

    /**
     * Created at the end of init and reused by every resolveAttribute call for delete and
     * select-all icons.
     */
    private TypedValue drawableValue;

    /**
     * 设置是否点击删除。
     *
     * @param deleteEnabled 是否删除
     */
    public void setDeleteEnabled(boolean deleteEnabled) {
        deleteTextView.setEnabled(deleteEnabled);
        colorValue = ThemeViewHelper.getInstance().resolveThemeValue(YQVideoManagementActivity.this, deleteEnabled ? R.attr.color_222222_e0e0e0 : R.attr.color_d7d7d7_242424);
        deleteTextView.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));

        getTheme().resolveAttribute(deleteEnabled ? R.attr.act_topic_icon_delete_record : R.attr.act_topic_icon_delete_record_disable, drawableValue, true);
        deleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableValue.resourceId, 0, 0);
    }

    @Override
    public void onSessionUpdate(String sdkId, int progress) {
        // Shows the failure toast, then marks the matching group-head item as failed.
        Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
        resetVideoBySdkId(sdkId);
    }

    /**
     * Binds the views, then starts the course load. Only the two tabs get click listeners here.
     * pageTitle comes from the launching intent's "INTENT_FORWARD_TAG" extra. Any exception is
     * printed and leaves the screen partly set up.
     */
    public void init() {
        try {
            pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
            manageTextView = findViewById(R.id.side_text_title);
            manageTextView.setText(R.string.manage);
            manageTextView.setVisibility(View.VISIBLE);
            deleteTextView = findViewById(R.id.delete);
            deleteLayout = findViewById(R.id.layout_delete);
            downloadingTab = findViewById(R.id.tab_downloading);
            downloadingTabLine = findViewById(R.id.tab_downloading_line);
            alreadyDownloadTab = findViewById(R.id.tab_already_download);
            alreadyDownloadTabLine = findViewById(R.id.tab_already_download_line);
            viewPager = findViewById(R.id.video_management_view_pager);
            selectAllTextView = findViewById(R.id.select_all);
            colorValue = new TypedValue();
            loadCourses();
            downloadingTab.setOnClickListener(this);
            alreadyDownloadTab.setOnClickListener(this);
            drawableValue = new TypedValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionMessage(String sdkId, String message) {
        // Shows the message, then marks the matching group-head item as failed, as onSessionUpdate
        // does.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        resetVideoBySdkId(sdkId);
    }

    @Override
    public void onSessionError(String sdkId, String message) {
        // Records the sdkId and message in the local cache before any model check, so the record
        // is written even when the model is not built.
        new LocalCacheDb().record(sdkId, message);

        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        int completedGroupPosition = -1, completedChildPosition = -1;

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                // The last item with this sdkId wins. The match is then moved to the downloaded
                // side with sorting, so this error path also ends in moveToDownloaded.
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    if (sdkId.equals(videoModel.getListChildDownloading().get(i).get(j).getSdkId())) {
                        completedGroupPosition = i;
                        completedChildPosition = j;
                    }
                }
            }

            moveToDownloaded(completedGroupPosition, completedChildPosition, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the downloaded-tab fragment.
        if (fragments != null && !fragments.isEmpty()) {
            fragments.get(tabIndexAlreadyDownloaded).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard applies to every button before any branch runs.
        if (checkFastClick()) {
            showToast(R.string.fast_text);
            return;
        }

        if (v.getId() == R.id.delete) {//点击删除
            // The dialog adds a second throttle check. On the downloading tab, an empty selection
            // only shows a hint. Otherwise the adapter deletes its selection, RESULT_OK is set for
            // the caller, and select-all and delete are reset.
            showConfirmDialog(0, getString(R.string.sure_to_delete_videos), R.string.yes, R.string.no, (dialog, which) -> {
                if (ClickThrottle.isRapidClick()) {
                    showToast(R.string.fast_text);
                    return;
                }
                if (fragments.isEmpty()) return;
                YQVideoManagerFragment currentFragment = fragments.get(currentTab);
                if (currentFragment.getCurrentAdapter() == null) return;
                VideoManagementAdapter adapter = currentFragment.getCurrentAdapter();
                if (currentTab == 0 && adapter.getSelectedVideos().size() == 0) {
                    adapter.clearSelection();
                    showToast(R.string.video_manager_downloading_delete_hint);
                    setSelectAllText(false);
                    setDeleteEnabled(false);
                    return;
                }
                adapter.deleteSelectedVideos();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                setSelectAllText(false);
                setDeleteEnabled(false);
            }, null);
        } else if (v.getId() == R.id.side_text_title) {//点击管理
            // With nothing to manage, a tap while in manage mode only leaves it; otherwise a toast
            // says there are no videos.
            if (fragments == null || fragments.get(currentTab).getCurrentAdapter() == null || fragments.get(currentTab).getCurrentAdapter().getGroupCount() == 0) {
                if (!manageTextView.getText().equals(getString(R.string.complete))) {
                    //当管理按钮文案不是“完成”
                    showToast(R.string.no_downloading_video);
                } else {
                    setManageMode(false);
                }
                return;
            }
            // Toggles the adapter's edit mode and the manage UI together; leaving the mode also
            // clears the selection.
            if (fragments.get(currentTab).getCurrentAdapter().isEditMode()) {
                // 已经处于编辑模式
                fragments.get(currentTab).getCurrentAdapter().setEditMode(false);
                setManageMode(false);
                fragments.get(currentTab).getCurrentAdapter().clearSelection();
            } else {
                //设置为编辑模式
                fragments.get(currentTab).getCurrentAdapter().setEditMode(true);
                setManageMode(true);
                setDeleteEnabled(false);
            }
            // After entering manage mode, select-all starts unselected and delete starts disabled.
            if (manageTextView.getText().equals(getString(R.string.complete))) {
                selectAllTextView.setText(R.string.select_all);
                setDeleteEnabled(false);

            }
            fragments.get(currentTab).getCurrentAdapter().notifyDataSetChanged();
        } else if (v.getId() == R.id.select_all) {//点击全选
            if (fragments.get(currentTab).getCurrentAdapter() == null) {
                return;
            }

            // Select-all needs both lists of the current tab to be non-empty, otherwise a toast is
            // shown.
            if (currentTab == tabIndexDownloading) {
                if (videoModel.getListChildDownloading().size() == 0 || videoModel.getListGroupDownloading().size() == 0) {
                    showToast(R.string.no_downloading_video);
                    return;
                }
            } else {
                if (videoModel.getListChildDownloaded().size() == 0 || videoModel.getListGroupDownloaded().size() == 0) {
                    showToast(R.string.no_downloading_video);
                    return;
                }
            }

            // toggleSelectAll returns the new state: true switches to the cancel label and icon
            // and enables delete, false restores them.
            if (fragments.get(currentTab).getCurrentAdapter().toggleSelectAll()) {
                selectAllTextView.setText(R.string.cancle_select_all);
                getTheme().resolveAttribute(R.attr.fra_download_lesson_cancel_select_all, drawableValue, true);
                selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableValue.resourceId, 0, 0);
                setDeleteEnabled(true);
            } else {
                selectAllTextView.setText(R.string.select_all);
                getTheme().resolveAttribute(R.attr.fra_download_lesson_select_all, drawableValue, true);
                selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableValue.resourceId, 0, 0);
                setDeleteEnabled(false);
            }
        } else if (v.getId() == R.id.tab_downloading) {
            // The pager also calls onPageSelected, which sets currentTab as well.
            viewPager.setCurrentItem(tabIndexDownloading);
            currentTab = tabIndexDownloading;

        } else if (v.getId() == R.id.tab_already_download) {
            viewPager.setCurrentItem(tabIndexAlreadyDownloaded);
            currentTab = tabIndexAlreadyDownloaded;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two tracking events are sent: a fixed page id and an A/B value read from preferences,
        // which defaults to 0.
        trackPageEvent("page_id", 8800);
        trackPageEvent("my_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.activity_video_management);
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        this.init();
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PDF listener is cleared so the manager holds no reference to this activity.
        // networkStateReceiver is usually already null after onPause.
        PdfDownloadManager.getInstance().setListener(null);
        try {
            unregisterReceiver(downloadStatusReceiver);
            if (networkStateReceiver != null) {
                unregisterReceiver(networkStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int videoId) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
            if (videoModel.getListGroupDownloading().size() == 0) {
                return;
            }
            for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                YQDownloadedVideo downloadedVideo = videoModel.getListChildDownloading().get(i).get(j);
                if (downloadedVideo.getVideoId() == videoId) {
                    downloadedVideo.setDownloadStatus(300);
                    if (fragments.get(tabIndexDownloading).getCurrentAdapter() != null) {
                        fragments.get(tabIndexDownloading).getCurrentAdapter().setVideoGroups(videoModel.getListChildDownloading());
                        fragments.get(tabIndexDownloading).getCurrentAdapter().notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (fragments.get(currentTab).getCurrentAdapter() != null && fragments.get(currentTab).getCurrentAdapter().isEditMode()) {
                fragments.get(currentTab).getCurrentAdapter().setEditMode(false);
                setManageMode(false);
            }

            // Any position above 0 is the downloaded tab; the selection on the page being left is
            // cleared.
            if (position > 0) {
                highlightTab(alreadyDownloadTab, downloadingTab, alreadyDownloadTabLine, downloadingTabLine);
                fragments.get(tabIndexDownloading).getCurrentAdapter().clearSelection();
                currentTab = tabIndexAlreadyDownloaded;
            } else {
                highlightTab(downloadingTab, alreadyDownloadTab, downloadingTabLine, alreadyDownloadTabLine);
                fragments.get(tabIndexAlreadyDownloaded).getCurrentAdapter().clearSelection();
                currentTab = tabIndexDownloading;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        // The receiver is created and registered on every resume; it is unregistered and cleared
        // in onPause.
        if (networkStateReceiver == null) {
            networkStateReceiver = new YQNetworkStateReceiver();
        }
        // The listener is set on each resume because onPause discards the receiver, so the
        // instance here may be new.
        networkStateReceiver.setListener(networkListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (networkStateReceiver != null) {
            try {
                // Nulling the receiver after unregistering makes networkListener ignore any late
                // callbacks.
                unregisterReceiver(networkStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkStateReceiver = null;
        }
        super.onPause();
    }

    /**
     * Completed-PDF snapshot filled in initFragments and read only by onComplete.
     */
    private List<YQPdfInfo> pdfInfos;

    @Override
    public void onComplete(int videoId, String filePath) {
        if (videoModel == null) {
            return;
        }

        if (videoModel.getListChildDownloading() == null) {
            return;
        }

        if (videoModel.getListGroupDownloading().size() == 0) {
            return;
        }

        int completedGroupPosition = -1, completedChildPosition = -1;
        int pdfGroupPosition = -1, pdfChildPosition = -1;

        try {
            for (int i = 0; i < videoModel.getListGroupDownloading().size(); i++) {
                if (videoModel.getListChildDownloading().size() == 0) {
                    return;
                }
                for (int j = 0; j < videoModel.getListChildDownloading().get(i).size(); j++) {
                    YQDownloadedVideo downloadedVideo = videoModel.getListChildDownloading().get(i).get(j);

                    if (downloadedVideo.isPdf()) {
                        if (pdfInfos != null && pdfInfos.contains(downloadedVideo.getPdfInfo())) {
                            pdfGroupPosition = i;
                            pdfChildPosition = j;
                        }

                        if (videoId == downloadedVideo.getVideoId()) {
                            completedGroupPosition = i;
                            completedChildPosition = j;
                        }
                    }
                }
            }

            YQDownloadedVideo pdfVideo = null;
            if (pdfGroupPosition != -1 && pdfChildPosition != -1) {
                pdfVideo = videoModel.getListChildDownloading().get(pdfGroupPosition).get(pdfChildPosition);
            }

            videoModel.getListChildDownloading().get(completedGroupPosition).get(completedChildPosition).setFilePath(filePath);
            moveToDownloaded(completedGroupPosition, completedChildPosition, true);

            // The first move shifts the indices, so the second PDF item is found again by
            // reference. Example: with groups [[P1,P2]], P2 completing and P1 in the snapshot,
            // moving P2 leaves [[P1]], and P1 is found at (0,0) and moved with the same file path.
            if (pdfVideo != null) {
                pdfGroupPosition = -1;
                pdfChildPosition = -1;
                for (int i = 0; i < videoModel.getListChildDownloading().size(); i++) {
                    List<YQDownloadedVideo> group = videoModel.getListChildDownloading().get(i);
                    for (int j = 0; j < group.size(); j++) {
                        if (group.get(j) == pdfVideo) {
                            pdfGroupPosition = i;
                            pdfChildPosition = j;
                        }
                    }
                }
            }

            // If the snapshot item was the completed one, it is no longer in the downloading lists
            // and no second move happens.
            if (pdfGroupPosition != -1 && pdfChildPosition != -1) {
                videoModel.getListChildDownloading().get(pdfGroupPosition).get(pdfChildPosition).setFilePath(filePath);
                moveToDownloaded(pdfGroupPosition, pdfChildPosition, true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onSessionStart(long startTime) {

    }

    @Override
    public void onSessionEnd() {

    }
}
