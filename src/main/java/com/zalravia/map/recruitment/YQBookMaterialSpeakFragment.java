/*
 * Shows a textbook speak-lesson material: a bundled HTML page in a WebView filled with the
 * material as JSON, a lesson audio player with a seek bar, a related video view, and feedback and
 * ad areas under the page. hostActivity is set in onAttach and is read all through onCreateView,
 * so the fragment must be attached to a YQTextBookMaterialActivity first. The host's firstAdState
 * flag is the shared locked state: checkPurchaseState sets it and restoreLayout clears it. While
 * it is set, scrolling is held above the video, the seek bar is disabled and audio switches to a
 * built-in clip after 61 seconds. Audio is streamed and downloaded at the same time, and the
 * downloaded file is used whenever the stream has not yet prepared. A Timer drives a
 * once-per-second progress refresh on the main thread, and the first time the user reaches the
 * bottom one exposure report is sent.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.httpcache.download.DownloadManager;
import com.zalravia.base.httpcache.download.DownloadTask;
import com.zalravia.base.httpcache.download.callback.DownloadCallback;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQMissionPayStatusView;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.PingPlusCallback;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapVideo;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as its own MediaPlayer listener, so onPrepared, onBufferingUpdate and onCompletion fire
 * only for players that have this fragment attached as their listener.
 */
public class YQBookMaterialSpeakFragment extends YQBaseFragment
        implements ChildScrollHelper.ContentViewProvider, View.OnClickListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, IListener,
        RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback {

    /**
     * Zero marks scrollOffset as not captured yet, so a video height of 0 leaves it uncaptured and
     * it is read again on the next scroll.
     */
    public static final int NO_OFFSET = 0;
    /**
     * Default for missing arguments, and sent as the material id and version when no material was
     * matched.
     */
    public static final int INVALID_ID = 0;

    private int scrollOffset = NO_OFFSET;

    /**
     * Makes reportExposure fire once per fragment instance, whatever the outcome of the request.
     */
    private boolean exposureSent;
    /**
     * Set in onPrepared and cleared on completion or when the built-in clip hands back; start and
     * seek only happen while it is true.
     */
    private boolean prepared = false;
    /**
     * True while the built-in clip from the raw resource is playing in place of the lesson audio.
     */
    private boolean materialSwitched;
    private boolean fromDownload = false;
    private boolean firstTabVisit = true;
    /**
     * Mirrors setUserVisibleHint so onResume reloads ads and purchase state only for the visible
     * tab.
     */
    private boolean visibleToUser = false;
    /**
     * Ensures the first visible hint triggers loadRecruitmentData once; later loads come from
     * onResume.
     */
    private boolean hasShownOnce = false;

    private RotationObserver rotationHelper;
    public AutoRotateHelper screenHelper;

    /**
     * Assigned by a cast in onAttach, which throws ClassCastException if the host is any other
     * activity.
     */
    private YQTextBookMaterialActivity hostActivity;
    /**
     * Set when the download finishes; playSpeakAudio prefers it over the URL, and onDestroyView
     * deletes the file.
     */
    private String localAudioPath;

    private YQBookMaterialVideoView videoView;
    private YQTextBookMaterialModel textBookModel;
    private YQMissionPayStatusView payStatusView;
    private YQPingPlusResponseListener pingPlusListener;
    private YQMaterialModel material;

    private View rootView;
    private View bottomView;
    private View feedbackView;
    private LinearLayout imageContainer;
    private WebView webView;
    private YQScrollView scrollView;
    private RelativeLayout contentLayout;
    private RelativeLayout chapterParent;
    private RelativeLayout feedbackParent;
    private RelativeLayout sendFlowLayout;
    private RelativeLayout suggestionLayout;
    private RelativeLayout hasReceiveFlow;
    private RelativeLayout myAdvice;
    private TextView nameText;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView voiceImage;

    public MediaPlayer mediaPlayer;
    /**
     * Replaced in initVoicePlayer and cancelled in onDestroyView, so the field initial value is
     * only cancelled when no audio was set up.
     */
    private Timer timer = new Timer();

    /**
     * Set once an ad image is requested; it widens the near-bottom margin from 35 to 60 dp and the
     * short-content limit from 1300 to 1800 px.
     */
    private boolean hasAd;
    private YQAd ad;

    public boolean isLandscape = false;

    public ArrayList<Integer> integerList;
    private String speakUrl;

    private int missionId;
    private int realLevelId;
    private int chapterId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_material_detail_speak, container, false);
        initView();
        // Registration lets notifyEvent receive the "mp3Pause" event that pauses this audio.
        ListenerManagerEase.getInstance().registerListener(this);
        return rootView;
    }

    private void initView() {
        // Arguments are read before anything else because initVideo and checkPurchaseState need
        // missionId, realLevelId and chapterId.
        if (getArguments() != null) {
            missionId = getArguments().getInt("MISSION_ID", INVALID_ID);
            realLevelId = getArguments().getInt("REAL_LEVEL_ID", INVALID_ID);
            chapterId = getArguments().getInt("CHAPTER_ID", INVALID_ID);
        }

        payStatusView = rootView.findViewById(R.id.pay_status_view);
        videoView = rootView.findViewById(R.id.material_video);
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        nameText = rootView.findViewById(R.id.book_voice_name);
        imageContainer = rootView.findViewById(R.id.ll_image);
        bottomView = getLayoutInflater().inflate(R.layout.item_web_bottom_view, null);
        feedbackView = getLayoutInflater().inflate(R.layout.item_web_bottom_feedback_view, null);
        initFeedbackViews();
        // The feedback view is added before the ad view, so it sits above the ad at the bottom of
        // the container.
        imageContainer.addView(feedbackView);
        imageContainer.addView(bottomView);
        webView = rootView.findViewById(R.id.material_html);
        webView.loadUrl("file:///android_asset/html/bmtkb.html");
        // initVideo runs before loadMaterial, and both fetch the same text book model from the
        // host.
        initVideo();
        loadMaterial();
    }

    /**
     * Finds the material whose id equals the metadata's speak-lesson material id; with duplicate
     * ids the last match wins. If none matches, material stays null and the name, exposure report
     * and feedback screen are skipped.
     */
    private void loadMaterial() {
        textBookModel = hostActivity.getTextBookModel();
        if (textBookModel == null) {
            initWebView();
            return;
        }

        speakUrl = textBookModel.getLevelInfo().getMetadata().getSpeakLessonUrl();
        int metaId = textBookModel.getLevelInfo().getMetadata().getSpeakLessonMaterialId();

        if (textBookModel.getMaterials() == null) {
            return;
        }

        for (YQMaterialModel bookModel : textBookModel.getMaterials()) {
            if (bookModel.getId() == metaId) {
                material = bookModel;
            }
        }

        if (material != null && !TextUtils.isEmpty(material.getName())) {
            nameText.setText(material.getName());
        }

        initWebView();
        // The voice views and player are only set up when there is a speak URL, which is why later
        // code null-checks seekBar, voiceImage and the time texts.
        if (!TextUtils.isEmpty(speakUrl)) {
            initVoicePlayer();
        }
        Log.e("广告", "说课稿");
    }

    /**
     * JavaScript must be on because MaterialWebViewClient drives the page through javascript:
     * URLs; the scroll listener has two branches only because View.OnScrollChangeListener needs
     * API 23, and both do the same thing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        webView.setWebViewClient(new MaterialWebViewClient());
        webView.setWebChromeClient(hostActivity.createWebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // While locked, the first scroll records the video height as the limit, and
                    // any scroll past it snaps back. With a 600 px video, scrollY 650 becomes 600.
                    // A video not yet laid out pins the view to the top.
                    if (hostActivity.firstAdState) {
                        if (scrollOffset == NO_OFFSET) {
                            scrollOffset = videoView.getHeight();
                        }
                        if (videoView.getHeight() != 0) {
                            if (scrollY > videoView.getHeight()) {
                                scrollView.scrollTo(scrollX, scrollOffset);
                                return;
                            }
                        } else {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    }

                    // Only reached when the scroll was not clamped, so a locked page can never
                    // report exposure by scrolling.
                    if (isNearBottom()) {
                        reportExposure();
                    }
                }
            });
        } else {
            scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (hostActivity.firstAdState) {
                        if (scrollOffset == NO_OFFSET) {
                            scrollOffset = videoView.getHeight();
                        }
                        if (videoView.getHeight() != 0) {
                            if (scrollY > videoView.getHeight()) {
                                scrollView.scrollTo(scrollX, scrollOffset);
                                return;
                            }
                        } else {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    }

                    if (isNearBottom()) {
                        reportExposure();
                    }
                }
            });
        }
    }

    /**
     * These views must be bound here because onActivityResult and the feedback request callback
     * switch their visibility later.
     */
    private void initFeedbackViews() {
        chapterParent = feedbackView.findViewById(R.id.chapter_parent);
        sendFlowLayout = feedbackView.findViewById(R.id.send_flow);
        suggestionLayout = feedbackView.findViewById(R.id.give_suggestion);
        hasReceiveFlow = feedbackView.findViewById(R.id.has_receive_flow);
        myAdvice = feedbackView.findViewById(R.id.my_advice);
        feedbackParent = feedbackView.findViewById(R.id.feedback_parent);
        TextView queryFeedback = feedbackView.findViewById(R.id.button_advice);

        sendFlowLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        queryFeedback.setOnClickListener(this);
    }

    /**
     * Controls start disabled and at zero; onPrepared enables them once a duration is known, and
     * the seek bar stays disabled while the page is locked.
     */
    private void initVoicePlayer() {
        voiceImage = rootView.findViewById(R.id.voice_image);
        RelativeLayout voiceLayout = rootView.findViewById(R.id.top_voice);
        currentTimeText = rootView.findViewById(R.id.tv_current);
        durationText = rootView.findViewById(R.id.tv_duration);
        seekBar = rootView.findViewById(com.alsavik.questionbank.R.id.seek_bar);

        voiceImage.setOnClickListener(this);

        voiceLayout.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        voiceImage.setEnabled(false);
        seekBar.setEnabled(false);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int current, boolean fromUser) {
                // Progress is in milliseconds, since onPrepared sets the bar's max to the audio
                // duration, so the value formats directly as a clock.
                currentTimeText.setText(TimeUtils.getInstance().formatMillisAsClock(YQBookMaterialSpeakFragment.this.seekBar.getProgress()));
                YQBookMaterialSpeakFragment.this.seekBar.setProgress(current);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // If playing, the drag just seeks. If paused, the test tab's playback is paused first
            // so two sources never overlap, then the player seeks and starts, but only once
            // prepared. Before that, a drag leaves playback alone.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer == null || hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                    currentTimeText.setText(TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress()));
                } else {
                    refreshTestTab();
                    if (prepared) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                        currentTimeText.setText(TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress()));
                        mediaPlayer.start();
                        setVoiceButtonState(true);
                    }
                }
            }
        });

        // If construction fails, mediaPlayer stays null and the playSpeakAudio call below is
        // skipped.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timer = new Timer();
        // Starts immediately and repeats every 1000 ms; the Timer thread only posts, so
        // progressTask runs on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.post(progressTask);
            }
        }, 0, 1000);
        if (mediaPlayer != null) {
            playSpeakAudio(speakUrl);
        }
    }

    /**
     * The Timer posts this to the main thread through progressHandler every 1000 ms from the
     * moment it is scheduled. View changes are also routed through progressHandler or a posted Runnable.
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null || hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
                return;
            }
            // Nothing is updated while the user holds the seek bar, so the timer never fights a
            // drag.
            if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                // 未购买时试听超过61秒后切换为内置音频
                if (mediaPlayer.getCurrentPosition() >= 61 * 1000 && !materialSwitched && hostActivity.firstAdState) {
                    // The replacement player is built from a raw resource and carries none of this
                    // fragment's listeners, so no prepare or completion callback fires for the
                    // clip. Progress updates stop while it plays.
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(hostActivity, R.raw.material);
                    mediaPlayer.start();
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVoiceButtonState(false);
                            voiceImage.setEnabled(false);
                        }
                    });

                    materialSwitched = true;
                }
                if (!materialSwitched) {
                    progressHandler.sendEmptyMessage(0);
                }
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && materialSwitched) {
                materialSwitched = false;
                prepared = false;
                mediaPlayer.setOnBufferingUpdateListener(YQBookMaterialSpeakFragment.this);
                mediaPlayer.setOnPreparedListener(YQBookMaterialSpeakFragment.this);
                mediaPlayer.setOnCompletionListener(YQBookMaterialSpeakFragment.this);
                playSpeakAudio(speakUrl);
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceImage != null) {
                            voiceImage.setEnabled(true);
                        }
                        if (currentTimeText != null) {
                            currentTimeText.setText(getString(R.string.time_zero_mm_ss));
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                    }
                });

            }
        }
    };

    /**
     * Any message updates the bar to the player's current position in ms and refreshes the clock.
     * The null checks cover pages without audio and the time after releasePlayer.
     */
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NotNull Message msg) {
            if (seekBar != null && mediaPlayer != null && currentTimeText != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                currentTimeText.setText(TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress()));
            }
        }
    };

    /**
     * Posted so the heights are measured after layout. topMargin = bookParentHeight − (content
     * height + toolbar + indicator) + video height. For example, 2000 − (400 + 150 + 100) + 600 =
     * 1950.
     */
    private void adjustContentLayout() {
        contentLayout = rootView.findViewById(R.id.layout_content);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int layoutTopHeight = contentLayout.getHeight() + hostActivity.toolbarHeight + hostActivity.indicatorHeight;
                int topParentHeight = hostActivity.bookParentHeight;
                int videoHeight = videoView.getHeight();

                params.topMargin = (topParentHeight - layoutTopHeight) + videoHeight;
                contentLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * With no cached map it returns and changes nothing. A map that fails the purchase check, with
     * no trial allowed, locks the page and shows the pay view. Otherwise it unlocks.
     */
    private void checkPurchaseState() {
        final YQMap map = AppConfig.getInstance().getYqMap(missionId);
        if (map == null) {
            return;
        }
        if (!map.isBoughtInterViewMapExpirationInDetail() && !hostActivity.canTry) {
            hostActivity.firstAdState = true;
            hostActivity.updateAdStateFlags();
            adjustContentLayout();
            if (seekBar != null) {
                seekBar.setEnabled(false);
            }
            payStatusView.setVisibility(View.VISIBLE);
            payStatusView.bind(map, hostActivity);
            payStatusView.setRealLevelId(realLevelId);
            YQSourceInfo sourceInfo = new YQSourceInfo(hostActivity);
            payStatusView.setSourceInfo(sourceInfo);

            payStatusView.setCallBack(new PingPlusCallback() {
                @Override
                public void setResponseListener(@NonNull YQPingPlusResponseListener listener) {
                    pingPlusListener = listener;
                }

                // Runs after a successful payment: it unlocks, then grants 86400 seconds from
                // server time. For example, 1,000,000 gives an expiration of 1,086,400. It marks
                // the map as bought at both levels and stores it back.
                @Override
                public void reset() {
                    restoreLayout();
                    long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
                    long expiration = currentTime + 86400;
                    if (map.getProgress() == null) {
                        YQProgressInMap progressInMap = new YQProgressInMap();
                        progressInMap.setExpiration(expiration);
                        progressInMap.setIsBought(1);
                        map.setProgress(progressInMap);
                    } else {
                        map.getProgress().setExpiration(expiration);
                        map.getProgress().setIsBought(1);
                    }
                    map.setBought(1);
                    map.setExpiration(expiration);
                    AppConfig.getInstance().putYqMap(map);
                }
            });
        } else {
            dismissLoading();
            restoreLayout();
        }
    }

    /**
     * Undoes the locked state: it clears the host flag, re-enables seeking, hides the pay and
     * content overlays, and gives the scroll view wrap_content height with a 15 dp bottom margin.
     */
    private void restoreLayout() {
        hostActivity.firstAdState = false;
        hostActivity.updateAdStateFlags();
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        payStatusView.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.showMaterialsOfType(getString(R.string.speak_lesson_material));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = AppConfig.getInstance().dpToPxApply(15);
        if (scrollView != null) {
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Without a text book model, the helpers are never created, and updateOrientation tolerates
     * that by returning early.
     */
    private void initVideo() {
        textBookModel = hostActivity.getTextBookModel();
        if (textBookModel == null) {
            return;
        }
        initHelpers();
        // The helpers are started in initHelpers and stopped again here before being handed over,
        // so the video view decides when rotation tracking runs.
        screenHelper.stop();
        rotationHelper.unregister();
        ArrayList<YQMapVideo> videoList = (ArrayList<YQMapVideo>) textBookModel.getVideos();
        videoView.bindData(videoList, new WatchTimeTracker(hostActivity, 5), hostActivity, screenHelper,
                rotationHelper, missionId, hostActivity.canTry, getString(R.string.speak_lesson_material), realLevelId, chapterId);
        YQSourceInfo sourceInfo = new YQSourceInfo(hostActivity);
        videoView.setSourceInfo(sourceInfo);
        videoView.setCallBack(new PingPlusCallback() {
            @Override
            public void setResponseListener(@NonNull YQPingPlusResponseListener listener) {
                pingPlusListener = listener;
            }

            // Grants the same 24-hour purchase as the pay view, then re-runs checkPurchaseState so
            // the lock is evaluated again from the updated map.
            @Override
            public void reset() {
                YQMap map = AppConfig.getInstance().getYqMap(missionId);
                long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
                long expiration = currentTime + 86400;
                if (map.getProgress() == null) {
                    YQProgressInMap progressInMap = new YQProgressInMap();
                    progressInMap.setExpiration(expiration);
                    progressInMap.setIsBought(1);
                    map.setProgress(progressInMap);
                } else {
                    map.getProgress().setExpiration(expiration);
                    map.getProgress().setIsBought(1);
                }
                map.setBought(1);
                map.setExpiration(expiration);
                AppConfig.getInstance().putYqMap(map);
                checkPurchaseState();
            }
        });
    }

    /**
     * Registers before updateOrientation, which may unregister again straight away when
     * auto-rotate is off.
     */
    protected void initHelpers() {
        rotationHelper = new RotationObserver(hostActivity, new Handler());
        screenHelper = new AutoRotateHelper(hostActivity.getApplicationContext(), this);
        rotationHelper.register();
        rotationHelper.setListener(this);
        updateOrientation();
    }

    /**
     * Content height in pixels is the page's content height times its scale, floored. With content
     * 3000 px, a 1200 px viewport and a 105 px margin, the check is true once scrollY reaches
     * 1695.
     */
    public boolean isNearBottom() {
        int contentHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
        int viewportHeight = scrollView.getMeasuredHeight();
        return scrollView.getScrollY() + viewportHeight >= contentHeight - (hasAd ? AppConfig.getInstance()
                .dpToPxApply(60) : AppConfig.getInstance().dpToPxApply(35));
    }

    /**
     * With rotation allowed, it starts the sensor helper and resets the observer's own flag.
     * Otherwise it locks the activity to the no-sensor orientation and stops both helpers.
     */
    protected void updateOrientation() {
        if (screenHelper == null || rotationHelper == null) {
            return;
        }
        if (!isAutoRotateDisabled()) {
            screenHelper.start(hostActivity);
            rotationHelper.register();
            if (rotationHelper.isAutoRotateEnabled()) {
                rotationHelper.setAutoRotateEnabled(false);
            }
        } else {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            screenHelper.stop();
            rotationHelper.unregister();
        }
    }

    public void pauseVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setVoiceButtonState(false);
        }
    }

    /**
     * Pauses the test tab first, logs event 5102 with tab_index 2 on the first visit only, and
     * starts audio only if the player is prepared.
     */
    public void resumePlayback() {
        refreshTestTab();

        if (firstTabVisit) {
            Map<String, String> params = getPageParams();
            params.put("tab_index", String.valueOf(2));
            firstTabVisit = false;
            ActiveLogHelper.logWithParams(5102, params);
        }

        if (prepared) {
            hostActivity.setAudioFocus(true);
            mediaPlayer.start();
        }
    }

    /**
     * Returns true when it handled the request by taking the video out of landscape; false leaves
     * handling to the caller.
     */
    public boolean exitFullScreen() {
        if (videoView != null && isLandscape) {
            videoView.updatePlayerState(false, true);
            return true;
        }
        return false;
    }

    /**
     * Icons come from theme attributes, so they follow the current theme; true shows the playing
     * icon.
     */
    private void setVoiceButtonState(boolean playing) {
        ThemeViewHelper.getInstance().setImageViewByAttr(hostActivity, voiceImage,
                playing ? R.attr.ic_interview_book_voice_button : R.attr.ic_interview_book_voice_button_open);
    }

    /**
     * A cached local file is used alone. Otherwise a download and a stream start together, and
     * whichever is ready first wins. An IOException on the local path falls through to
     * downloading.
     */
    public void playSpeakAudio(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // 优先本地音频
            if (!TextUtils.isEmpty(localAudioPath)) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localAudioPath);
                mediaPlayer.prepareAsync();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 缓存音频
        fromDownload = false;
        // The cache key is the text after the last underscore, up to its first dot; for example
        // "x_y_lesson01.mp3" gives "lesson01".
        String[] newUrl = url.split("_");
        String[] names = newUrl[newUrl.length - 1].split("\\.");
        DownloadManager.getInstance(hostActivity).download(0, names[0] == null ? url
                : names[0], url, new DownloadCallback() {
            @Override
            public void onDownloadFailed(DownloadTask downloadTask, int type, String errorMessage) {

            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, File file) {
                localAudioPath = file.getAbsolutePath();
                // 音频已经处于缓冲状态
                if (prepared || mediaPlayer == null) {
                    return;
                }
                // The whole file is local, so buffering is shown as complete.
                seekBar.setSecondaryProgress(seekBar.getMax());
                try {
                    fromDownload = true;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException | IllegalStateException | SecurityException | IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Streams the URL while the download runs; a completed download resets this player and
        // prepares from the file instead.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    private void loadAds() {
        YQTextBookMaterialActivity activity = hostActivity;
        // Ad ids come from lockAds when the map is bought and from unlockAds otherwise; a failed
        // query is ignored, so hasAd stays false.
        List<String> adIds = activity.isInterviewMapBought() ? activity.lockAds : activity.unlockAds;
        Injection.provideMessageRepository().getAdQueryByIds(activity.missionId, adIds, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel data) {
                if (hostActivity == null) {
                    return;
                }
                showAd(data);
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    private void showAd(YQMetaAdsModel data) {
        YQSemiCircleImageView adView = bottomView.findViewById(R.id.image_ad);
        ImageView adIcon = bottomView.findViewById(R.id.iv_ad_icon);
        adView.setOnClickListener(this);
        // The click listener is set even when no ad shows, but the view stays hidden without a
        // background URL.
        if (data.getAd() == null || TextUtils.isEmpty(data.getAd().getBgUrl())) {
            return;
        }
        adView.setVisibility(View.VISIBLE);
        adIcon.setVisibility(StudyDataManager.getInstance().isAdIconTest() ? View.VISIBLE : View.GONE);

        ad = data.getAd();
        RequestOptions options = new RequestOptions()
                .placeholder(getDefaultImageAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(hostActivity, ad.getBgUrl(),
                options, adView);
        hasAd = true;
    }

    /**
     * Ads load only after the DelayedTrigger fires, and the loading state is dismissed at the same
     * moment.
     */
    private void loadRecruitmentData() {
        hideProgressBar();
        DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(2f);
        delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                dismissLoading();
                loadAds();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (YQTextBookMaterialActivity) context;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Scales the percentage to the bar's millisecond range; for example, max 180000 at 25%
        // gives 45000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pauses when playing; otherwise goes through resumePlayback, so the test tab is paused
        // first.
        if (id == R.id.voice_image) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setVoiceButtonState(false);
            } else {
                resumePlayback();
                setVoiceButtonState(true);
            }
        } else if (id == R.id.image_ad) {
            openAd();
        } else if (id == R.id.send_flow) {
            submitRecruitmentFeedback();
        } else if (id == R.id.give_suggestion) {
            myAdvice.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_advice) {
            openFeedback();
        }
    }

    private void submitRecruitmentFeedback() {
        hideProgressBar();

        // A null material sends INVALID_ID for both id and version; on success the send and
        // suggest buttons give way to the received notice.
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(material == null ?
                        INVALID_ID : material.getId(), material == null ? INVALID_ID : material.getVersion(),
                5, 2, null, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        hasReceiveFlow.setVisibility(View.VISIBLE);
                        suggestionLayout.setVisibility(View.GONE);
                        sendFlowLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleRequestError(e);
                    }
                });
    }

    private void openAd() {
        // Network is checked first, and a link the deep-link handler matches opens in-app. Any
        // other link opens the web view route with the ad id attached.
        if (!NetworkUtils.isConnected()) {
            hostActivity.showNoNetworkToast();
            return;
        }
        if (hostActivity == null || hostActivity.isDestroyed()) {
            return;
        }
        YQAdsDeepLinkActivity deepLink = new YQAdsDeepLinkActivity(hostActivity, "YQTextBookMaterialActivity",
                ad);
        if (deepLink.matchDeepLink(ad.getLink())) {
            return;
        }
        ARouter.getInstance().build("/base/web_view")
                .withString("URL", ad.getLink())
                .withString("INTENT_FORWARD_TAG", "YQTextBookMaterialActivity")
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.getId())
                .navigation();
    }

    private void openFeedback() {
        if (material == null) {
            showToast(getString(R.string.exception_data));
            return;
        }
        // The title defaults to the material name and is replaced by the text of the first content
        // item of the first document element, when that chain is non-empty.
        String title = material.getName();
        // 尝试从内容里面取出
        if (material.getDocumentContentList() != null && !material.getDocumentContentList().isEmpty()) {
            List<YQContentElementModel> elements = ((YQDocumentContentModel) material.getDocumentContentList().get(0))
                    .getContentElementList();
            if (elements != null && !elements.isEmpty()) {
                ArrayList<YQContentModel> contents = elements.get(0).getContent();
                if (contents != null && !contents.isEmpty()) {
                    title = contents.get(0).getText();
                }
            }
        }
        // Request code 76 is matched in onActivityResult to switch to the feedback-submitted view.
        ARouter.getInstance().build("/mission/feed_back").withString("CHAPTER_NAME", title)
                .withInt("MATERIAL_ID", material.getId())
                .withInt("INTENT_VERSION", material.getVersion())
                .withInt("INTENT_SCORE", 0)
                .withInt("INTENT_SOURCE", 2)
                .navigation(hostActivity, 76);
    }

    /**
     * Re-prepares the lesson audio without starting it, which is usually from the downloaded file
     * by now, so the user can replay from zero.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        prepared = false;
        setVoiceButtonState(false);
        currentTimeText.setText(getString(R.string.time_zero_mm_ss));
        seekBar.setProgress(0);
        playSpeakAudio(speakUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape is only updated when a video view exists, and exitFullScreen relies on it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                isLandscape = true;
                videoView.updatePlayerState(true, false);
            }

        } else {
            if (videoView != null) {
                isLandscape = false;
                videoView.updatePlayerState(false, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached before destroy so it is no longer in the hierarchy when
        // destroyed.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
        // Cancelling stops new timer posts; a task already queued exits through its isAdded and
        // null checks.
        timer.cancel();
        releasePlayer();
        // The cached audio is deleted, so a recreated view downloads it again.
        if (!TextUtils.isEmpty(localAudioPath)) {
            new StorageUtils().deletePath(localAudioPath);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;

        // While locked, the seek bar stays disabled even after prepare; the bar's max becomes the
        // duration in ms.
        if (!hostActivity.firstAdState) {
            seekBar.setEnabled(true);
        }
        voiceImage.setEnabled(true);
        seekBar.setMax(mediaPlayer.getDuration());
        durationText.setText(TimeUtils.getInstance().formatMillisAsClock(mediaPlayer.getDuration()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab reloads ads and rechecks purchase, which picks up a payment made
        // while away.
        if (visibleToUser) {
            loadRecruitmentData();
            checkPurchaseState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser && !hasShownOnce) {
            hasShownOnce = true;
            loadRecruitmentData();
        }
        // A missionId of 0 means arguments are not read yet, so the purchase check waits.
        if (missionId != 0 && isVisibleToUser) {
            checkPurchaseState();
        }
        // Skipped before the view exists and while locked, since a locked page must not report
        // exposure.
        if (scrollView == null || hostActivity.firstAdState) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Measuring with 0 specs means unspecified size, so the result is the full content
                // height; below 1800 px with an ad or 1300 px without, exposure is reported
                // without any scroll.
                scrollView.measure(0, 0);
                if (scrollView.getMeasuredHeight() < (hasAd ? 1800 : 1300)) {
                    reportExposure();
                }
            }
        });
    }

    /**
     * Nulling the field makes every later path treat audio as gone.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void reportExposure() {
        // One-shot per instance: the flag is set right after the requests are issued, not on their
        // success.
        if (exposureSent || material == null) {
            return;
        }
        hideProgressBar();
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(material.getId(), material.getVersion(),
                new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleRequestError(e);
                    }
                });
        // The ad exposure is sent with the page exposure only when an ad image was actually shown.
        if (hasAd && ad != null) {
            Injection.provideMessageRepository().adExposure(ad);
        }
        exposureSent = true;
    }

    /**
     * Resolves the theme's default course image attribute, used as the Glide placeholder for the
     * ad.
     */
    private TypedValue getDefaultImageAttr() {
        TypedValue bgAttr = new TypedValue();
        hostActivity.getTheme().resolveAttribute(R.attr.com_course_bg_course_default_image, bgAttr, true);
        return bgAttr;
    }

    private void refreshTestTab() {
        // Pauses the test fragment at tab index 2 so its audio never plays over this one.
        Fragment fragment = hostActivity.getFragmentAt(2);
        if (hostActivity != null && fragment instanceof YQBookMaterialTestFragment) {
            ((YQBookMaterialTestFragment) fragment).pausePlayback();
        }
    }

    @Override
    public View getContentView(boolean needReset) {
        // Always the scroll view; needReset is not used.
        return scrollView;
    }

    @Override
    public void notifyEvent(String notifyBn, Object object) {
        if (TextUtils.isEmpty(notifyBn)) {
            return;
        }
        // Only a Boolean true payload pauses; anything else is ignored.
        if (notifyBn.equals("mp3Pause")) {
            if (object instanceof Boolean && (boolean) object) {
                pauseVoice();
            }
        }
    }

    /**
     * Re-evaluates rotation whenever the observer reports a change in the system setting.
     */
    @Override
    public void onRotationChanged() {
        updateOrientation();
    }

    @Override
    public void onOrientationResolved(int orientation) {

    }

    /**
     * Lets the host restore the previous player and close the watch log for the video view.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            videoView.restoreLastPlayer();
            videoView.finishWatchLog();
        }
    }

    /**
     * True when the system accelerometer-rotation setting is not 1 and the observer's flag is on.
     * An unreadable setting also counts as disabled.
     */
    protected boolean isAutoRotateDisabled() {
        try {
            return Settings.System.getInt(hostActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1
                    && rotationHelper.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed feedback screen (request 76) swaps the chapter prompt for the
        // submitted-feedback view.
        if (requestCode == 76 && resultCode == Activity.RESULT_OK) {
            chapterParent.setVisibility(View.GONE);
            feedbackParent.setVisibility(View.VISIBLE);
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if(data != null && data.getExtras() != null){
                data.getExtras().getString("pay_result", "");
            }
            // Forwards the result to whichever listener the pay view or video view last
            // registered. A missing listener or a non-OK result shows the check-order toast.
            if (pingPlusListener != null && resultCode == Activity.RESULT_OK) {
                pingPlusListener.onPingPlusCallback(data);
            } else {
                showResToast(R.string.please_check_order_state);
            }
        }
    }

    /**
     * Runs the night-mode script first, then calls the page's init with the material serialised
     * through Gson; a failure building the JSON is swallowed and init is not called.
     */
    public class MaterialWebViewClient extends WebViewClient {
        MaterialWebViewClient() {
        }

        @Override
        public void onPageFinished(final WebView webView, String url) {
            if (AppState.getInstance().isNightMode()) {
                webView.loadUrl("javascript:nightMode()");
            }
            try {
                JSONObject object = new JSONObject(YQGsonUtils.toJson(material));
                webView.loadUrl("javascript:init(" + object + ")");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Keys must match those read in initView, or the ids fall back to INVALID_ID.
     */
    public static YQBookMaterialSpeakFragment newInstance(int position, int missionId, int realLevelId, int chapterId) {
        YQBookMaterialSpeakFragment fragment = new YQBookMaterialSpeakFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_POSITION", position);
        bundle.putInt("MISSION_ID", missionId);
        bundle.putInt("REAL_LEVEL_ID", realLevelId);
        bundle.putInt("CHAPTER_ID", chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
