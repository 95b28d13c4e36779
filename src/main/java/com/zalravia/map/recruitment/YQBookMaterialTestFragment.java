/*
 * Shows one textbook "test speak" material in a tab: an audio player with a seek bar, an HTML page
 * filled from the material model, an optional video list, a bottom ad and a feedback block.
 * initView reads the arguments, finds the views, loads the material and the audio, and then wires
 * the video and the web view. When the mission map is not bought and the host's canTry flag is
 * off, the shared activity.thirdAdState flag is set. While it is set, the page is covered by a pay
 * view, scrolling is clamped above the video, seeking is disabled, and audio past 61 seconds is
 * swapped for a bundled clip. Exposure reports for the feedback block and the ad are sent once,
 * when the user reaches the bottom or the content is short. A Timer posts progressTask to
 * progressHandler each second, so the player and the views are touched from that handler's thread
 * rather than the Timer thread.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.EventLogger;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.httpcache.download.DownloadManager;
import com.zalravia.base.httpcache.download.DownloadTask;
import com.zalravia.base.httpcache.download.listener.DownloadCallback;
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
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.PingPlusCallback;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQMissionPayStatusView;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.YQSemiCircleImageView;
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
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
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
 * Hosted only by YQTextBookMaterialActivity, because onAttach casts the context to that type. It
 * reads and writes the activity's ad-state flag, size fields and ad id lists.
 */
public class YQBookMaterialTestFragment extends YQBaseFragment
        implements ChildScrollHelper.ContentViewProvider,
        View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        IListener,
        RotationObserver.RotationListener,
        AutoRotateHelper.OrientationCallback {

    /**
     * Set in onAttach and never cleared here. The activity's thirdAdState flag is the lock state
     * that the audio, seek, scroll and pay code all check.
     */
    private YQTextBookMaterialActivity activity;
    /**
     * initVoicePlayer replaces this Timer with a fresh one for each view and schedules a new task
     * on it that posts progressTask to progressHandler. onDestroyView cancels the Timer.
     */
    private  Timer      timer = new Timer();
    private RotationObserver orientationHelper;
    public AutoRotateHelper   audioHelper;
    /**
     * SOURCE_TEXT_BOOK is sent as INTENT_SOURCE when openFeedback opens the feedback screen.
     */
    public static final int SOURCE_NONE      = 0;
    public static final int SOURCE_TEXT_BOOK = 2;
    private View rootView;

    private int realLevelId;
    private int chapterId;
    private WebView webView;
    private YQScrollView scrollView;
    private TextView nameText;

    private LinearLayout imageContainer;
    private View bottomAdView;
    private View feedbackView;
    private ImageView voiceImage;
    private TextView currentTimeText;
    private String audioUrl;
    private int   missionId;
    private TextView durationText;
    private SeekBar seekBar;
    public MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next reset through onCompletion or the preview path.
     * resumePlayback and seeking refuse to start the player while it is false.
     */
    private boolean isPrepared = false;
    private boolean isDownloaded = false;
    private boolean isLoadedOnce = false;
    /**
     * Absolute path of the downloaded audio file. Once set, playAudio prepares from this file
     * instead of the URL, and onDestroyView deletes the file.
     */
    private String localAudioPath;
    private YQMaterialModel    materialModel;
    /**
     * Set by bindAd once an ad image is shown. It raises the bottom tolerance in
     * isScrolledToBottom and the height threshold in setUserVisibleHint, and it gates the ad
     * exposure call.
     */
    private boolean            hasAd;
    private RelativeLayout     contentLayout;
    private RelativeLayout     chapterParent;
    private RelativeLayout     feedbackParent;                   // 反馈的父容器
    private RelativeLayout     sendFlow;                         // 发送流水
    private RelativeLayout     giveSuggestion;                   // 我要意见
    private RelativeLayout     hasReceiveFlow;                   // 已发送流水
    private RelativeLayout     myAdvice;                         // 我的建议和疑问
    private boolean            exposureSent;                     // 曝光是否已发送
    private YQAd               ad;
    private YQSemiCircleImageView adImageView;
    /**
     * True while the bundled preview clip plays in place of the material audio. progressTask uses
     * it to stop normal progress updates and to detect when the clip ends.
     */
    private boolean previewStarted;
    private boolean isUserVisible;
    public ArrayList<Integer> selectedIds;
    /**
     * Cleared on the first resumePlayback call, so event 5102 is logged at most once per fragment
     * instance.
     */
    private boolean firstPlay = true;
    public boolean isLandscape = false;
    /**
     * Scroll position that locked scrolling snaps back to. It is taken from the video height the
     * first time a locked scroll sees a non-zero height, and it is never recomputed.
     */
    private int                scrollOffset = 0;
    private YQTextBookMaterialModel  textBookModel;
    private YQMissionPayStatusView   payStatusView;
    /**
     * Filled by the pay views' setResponseListener callback. onActivityResult forwards a
     * successful payment result to it.
     */
    private YQPingPlusResponseListener payListener;

    private YQBookMaterialVideoView videoView;

    /**
     * 每秒刷新播放进度
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // The task keeps firing after the view or the activity goes away until the timer is
            // cancelled, so each tick checks that the player and the host are still usable.
            if (mediaPlayer == null || activity == null || activity.isFinishing() || !isAdded())
                return;

            // Progress is skipped while the user is dragging, so the thumb is not pulled back
            // under the finger.
            if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                // In the locked state, once playback reaches 61000 ms, the material player is
                // dropped and a new player plays R.raw.material. The voice button shows the off
                // icon and is disabled, so the user cannot resume the material.
                if (mediaPlayer.getCurrentPosition() >= 61 * 1000
                        && !previewStarted
                        && activity.thirdAdState) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    // MediaPlayer.create returns a player that is already prepared and has none of
                    // this fragment's listeners. That is why the restore branch below attaches
                    // them again before reloading the material.
                    mediaPlayer = MediaPlayer.create(activity, R.raw.material);
                    mediaPlayer.start();
                    // View changes are posted to the handler because progressTask may run on the
                    // Timer thread when it is scheduled directly.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateVoiceIcon(false);
                            voiceImage.setEnabled(false);
                        }
                    });
                    previewStarted = true;
                }
                if (!previewStarted) {
                    progressHandler.sendEmptyMessage(0);
                }
            } else {
                // Once the preview clip has stopped playing, the flags are reset, the fragment's
                // listeners are attached to the current player, and the material audio is loaded
                // again. The UI then goes back to a zeroed position with the button enabled.
                if (mediaPlayer != null && !mediaPlayer.isPlaying() && previewStarted) {
                    previewStarted = false;
                    isPrepared = false;
                    mediaPlayer.setOnBufferingUpdateListener(YQBookMaterialTestFragment.this);
                    mediaPlayer.setOnPreparedListener(YQBookMaterialTestFragment.this);
                    mediaPlayer.setOnCompletionListener(YQBookMaterialTestFragment.this);
                    playAudio(audioUrl);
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
        }
    };

    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NotNull Message msg) {
            if (seekBar != null && mediaPlayer != null && currentTimeText != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                String timeStamp = TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress());
                currentTimeText.setText(timeStamp);
            }
        }
    };

    /**
     * A matching deep link for the ad is handled by YQAdsDeepLinkActivity. Otherwise the link
     * opens in the routed web view, with sharing on and the ad id attached.
     */
    private void openAdLink() {
        // The network check runs before the activity null check, so it dereferences activity
        // first.
        if (!NetworkUtils.isConnected()) {
            activity.showNoNetworkToast();
            return;
        }

        if (activity == null || activity.isDestroyed())
            return;

        YQAdsDeepLinkActivity deepLinkActivity =
                new YQAdsDeepLinkActivity(activity, "YQTextBookMaterialActivity", ad);
        boolean handleDeepLink = deepLinkActivity.matchDeepLink(ad.getLink());

        if (!handleDeepLink) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("URL", ad.getLink())
                    .withString("INTENT_FORWARD_TAG", "YQTextBookMaterialActivity")
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", ad.getId())
                    .navigation();
        }
    }

    /**
     * The title sent to the feedback screen defaults to the material name. It is replaced by the
     * text of the first content item of the first element of the first document content, but only
     * when that whole chain is non-empty.
     */
    private void openFeedback() {
        if (materialModel == null) {
            showToast(getString(R.string.exception_data));
            return;
        }
        String materialName = materialModel.getName();
        if (!(materialModel.getDocumentContentList() == null
                || materialModel.getDocumentContentList().isEmpty())) {

            YQDocumentContentModel contentModel = materialModel
                    .getDocumentContentList()
                    .get(0);
            ArrayList<YQContentElementModel> list = contentModel.getContentElementList();
            if (!(list == null || list.isEmpty())) {
                ArrayList<YQContentModel> elementList = list.get(0)
                        .getContent();
                if (!(elementList == null || elementList.isEmpty())) {
                    YQContentModel elementModel = elementList.get(0);
                    materialName = elementModel.getText();
                }
            }


        }
        // Request code 78 is the value onActivityResult matches to switch the chapter block over
        // to the feedback block.
        ARouter.getInstance().build("/mission/feed_back")
                .withString("CHAPTER_NAME", materialName)
                .withInt("MATERIAL_ID", materialModel.getId())
                .withInt("INTENT_VERSION", materialModel.getVersion())
                .withInt("INTENT_SCORE", 0)
                .withInt("INTENT_SOURCE", SOURCE_TEXT_BOOK)
                .navigation(activity, 78);
    }



    /**
     * Packs the tab position, mission, level and chapter ids into the arguments. initView reads
     * the last three back with 0 as the default.
     */
    public static YQBookMaterialTestFragment newInstance(int sectionNumber, int missionId, int realLevelID, int chapterID) {
        YQBookMaterialTestFragment fragment = new YQBookMaterialTestFragment();
        Bundle                   args     = new Bundle();
        args.putInt("INTENT_POSITION", sectionNumber);
        args.putInt("MISSION_ID", missionId);
        args.putInt("REAL_LEVEL_ID", realLevelID);
        args.putInt("CHAPTER_ID", chapterID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 暂停
     */
    private void pauseSpeakTab() {
        // Pauses the voice of the speak fragment at tab index 0 before this tab plays or seeks, so
        // the two tabs' audio does not overlap.
        Fragment fragment = activity.getFragmentAt(0);
        if (activity != null && fragment instanceof YQBookMaterialSpeakFragment) {
            ((YQBookMaterialSpeakFragment) fragment).pauseVoice();
        }
    }

    /**
     * Sends the feedback request with fixed arguments 5 and 2. The material id and version fall
     * back to 0 when no material model was found. On success, the flow and suggestion buttons are
     * replaced by the "already sent" view.
     */
    private void submitFeedback() {
        YQMapFunctionRepository repository = Injection.provideMapFunctionRepository();
        int materialId = materialModel == null ? 0 : materialModel.getId();
        int version = materialModel == null ? 0 : materialModel.getVersion();
        repository.getRecruitmentTextBookFeedback(materialId, version, 5
                , 2, null, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestError(exception);
                    }

                    @Override
                    public void onSuccess() {
                        hasReceiveFlow.setVisibility(View.VISIBLE);
                        giveSuggestion.setVisibility(View.GONE);
                        sendFlow.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Resolves the theme attribute for the default course image. bindAd uses its resourceId as the
     * Glide placeholder.
     */
    private TypedValue getDefaultImageValue() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.com_course_bg_course_default_image, typedValue, true);
        return typedValue;
    }


    /**
     * Passing true selects the attribute ic_interview_book_voice_button, which onClick and the
     * seek listener apply after playback starts. Passing false selects the _open attribute.
     */
    private void updateVoiceIcon(boolean on) {
        int resId = on
                ? R.attr.ic_interview_book_voice_button
                : R.attr.ic_interview_book_voice_button_open;

        ThemeViewHelper.getInstance().setImageViewByAttr(activity, voiceImage, resId);
    }

    /**
     * Undoes the locked layout. It clears thirdAdState, enables seeking, hides the pay view and
     * the content overlay, shows the test-speak materials in the video view, and gives the scroll
     * view wrap-content height with a 15 dp bottom margin.
     */
    private void restoreLayoutAfterPay(){
        activity.thirdAdState = false;
        activity.updateAdStateFlags();
        if (seekBar != null) seekBar.setEnabled(true);
        payStatusView.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if(videoView != null) {
            videoView.showMaterialsOfType(getString(R.string.test_speak_material));
        }
        RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tmpParams.bottomMargin = AppConfig.getInstance().dpToPx(15);
        if (scrollView != null) {
            scrollView.setLayoutParams(tmpParams);
        }
    }

    /**
     * The feedback view is added to imageContainer before the ad view, so feedback sits above the
     * ad.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        if (getArguments() != null) {
            missionId = getArguments().getInt("MISSION_ID", 0);
            realLevelId = getArguments().getInt("REAL_LEVEL_ID", 0);
            chapterId = getArguments().getInt("CHAPTER_ID", 0);
        }
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        nameText = rootView.findViewById(R.id.book_voice_name);
        imageContainer = rootView.findViewById(R.id.ll_image);
        videoView = rootView.findViewById(R.id.material_video);
        bottomAdView = getLayoutInflater().inflate(R.layout.item_web_bottom_view, null);
        feedbackView = getLayoutInflater().inflate(R.layout.item_web_bottom_feedback_view, null);
        payStatusView = rootView.findViewById(R.id.pay_status_view);
        initFeedbackView();
        imageContainer.addView(feedbackView);
        imageContainer.addView(bottomAdView);
        webView = rootView.findViewById(R.id.material_html);
        // The page loads asynchronously. Its PageLoadClient is attached later in initWebView, and
        // loadMaterial sets materialModel before onPageFinished can serialize it.
        webView.loadUrl("file:///android_asset/html/bmtkb.html");
        loadMaterial();
        initVideo();
    }

    /**
     * Runs at most once per fragment, because of exposureSent, and only after a material model
     * exists. It reports the feedback exposure and, if an ad was bound, the ad exposure too.
     */
    private void exposeFeedback() {
        if (!exposureSent && materialModel != null) {
            hideProgressBar();
            Injection.provideMapFunctionRepository()
                    .getRecruitmentTextBookFeedbackExposure(materialModel.getId()
                            , materialModel.getVersion(), new YQResponseCallback() {
                                @Override
                                public void onFailure(ApiException exception) {
                                    handleRequestError(exception);
                                }

                                @Override
                                public void onSuccess() {
                                    dismissLoading();
                                }
                            });
            if (hasAd && ad != null) {
                Injection.provideMessageRepository().adExposure(ad);
            }
            exposureSent = true;
        }
    }

    /**
     * 获取广告资料数据
     */
    private void loadAds() {
        // The ad id list depends on whether the interview map is bought, using the activity's
        // lockAds or unlockAds lists. Failures are ignored, so the ad area stays hidden.
        List<String> ids = activity.isInterviewMapBought()
                ? activity.lockAds
                : activity.unlockAds;

        Injection.provideMessageRepository().getAdQueryByIds(activity.missionId, ids, new YQICourseCallback<YQMetaAdsModel>() {
            @Override
            public void onSuccess(YQMetaAdsModel metaAdsModel) {
                if (activity == null) return;
                bindAd(metaAdsModel);
            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    /**
     * Loads ads after the DelayedTrigger fires, with a delay value of 2f. The listener is set
     * after the delay is scheduled.
     */
    private void loadAdsAfterDelay() {
        hideProgressBar();
        DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(2f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                dismissLoading();
                loadAds();
            }
        });
    }

    /**
     * 绑定广告资料
     *
     * @param metaAdsModel metaAdsModel
     */
    private void bindAd(YQMetaAdsModel metaAdsModel) {
        // The click listener is attached before the empty check. If there is no ad or no
        // background URL, the image keeps its current visibility and hasAd stays false.
        adImageView = bottomAdView.findViewById(R.id.image_ad);
        ImageView adImageLabel = bottomAdView.findViewById(R.id.iv_ad_icon);
        adImageView.setOnClickListener(this);
        if (metaAdsModel.getAd() == null || TextUtils.isEmpty(metaAdsModel.getAd().getBgUrl()))
            return;
        adImageView.setVisibility(View.VISIBLE);
        // The small ad label is shown only when StudyDataManager reports the ad-icon test as on.
        adImageLabel.setVisibility(StudyDataManager.getInstance().isAdIconTest() ? View.VISIBLE
                : View.GONE);
        ad = metaAdsModel.getAd();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(getDefaultImageValue().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(activity,
                ad.getBgUrl(), requestOptions, adImageView
        );

        hasAd = true;
    }

    /**
     * Finds the feedback block's views and routes their clicks to onClick. myAdvice is only shown
     * later, by the suggestion button.
     */
    private void initFeedbackView() {
        chapterParent = feedbackView.findViewById(R.id.chapter_parent);
        sendFlow = feedbackView.findViewById(R.id.send_flow);
        giveSuggestion = feedbackView.findViewById(R.id.give_suggestion);
        hasReceiveFlow = feedbackView.findViewById(R.id.has_receive_flow);
        myAdvice = feedbackView.findViewById(R.id.my_advice);
        feedbackParent = feedbackView.findViewById(R.id.feedback_parent);
        TextView buttonAdvice = feedbackView.findViewById(R.id.button_advice);
        sendFlow.setOnClickListener(this);
        giveSuggestion.setOnClickListener(this);
        buttonAdvice.setOnClickListener(this);
    }

    /**
     * The top margin is set in a post, after the layout has measured contentLayout, so its height
     * is known. For example, with bookParentHeight 2000, content height 600, toolbar 150,
     * indicator 100 and video 400, the margin is 2000-600-150-100+400 = 1550 px.
     */
    private void showContentLayout() {
        contentLayout = rootView.findViewById(R.id.layout_content);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tmpParams.topMargin = activity.bookParentHeight
                        - contentLayout.getHeight() - activity.toolbarHeight - activity.indicatorHeight
                        + videoView.getHeight();
                contentLayout.setLayoutParams(tmpParams);
            }
        });
    }

    /**
     * Does nothing if the mission's map is not cached in AppConfig. An unbought map without trial
     * access locks the page and shows the pay view; otherwise the page is unlocked.
     */
    private void checkMapPurchase(){
        YQMap yqMap = AppConfig.getInstance().getYqMap(missionId);
        if (yqMap == null) {
            return;
        }
        if (!yqMap.isBoughtInterViewMapExpirationInDetail() && !activity.canTry) {
            activity.thirdAdState = true;
            activity.updateAdStateFlags();
            showContentLayout();
            if (seekBar != null) seekBar.setEnabled(false);
            payStatusView.setVisibility(View.VISIBLE);
            payStatusView.bind(yqMap, activity);
            payStatusView.setRealLevelId(realLevelId);
            YQSourceInfo info = new YQSourceInfo(activity);
            payStatusView.setSourceInfo(info);
            payStatusView.setCallBack(new PingPlusCallback(){

                @Override
                public void setResponseListener(@NonNull YQPingPlusResponseListener responseListener) {
                    payListener = responseListener;
                }

                @Override
                public void reset() {
                    // After payment, the cached map is marked bought and expires 24 hours
                    // (60*60*24 = 86400 s) from server time. A progress object is created first if
                    // the map has none, and then the map is stored back in AppConfig.
                    restoreLayoutAfterPay();
                    long time = TimeUtils.getInstance().getServerTimeSeconds() + 60 * 60 * 24;
                    if (yqMap.getProgress() == null) {
                        YQProgressInMap progressInMap = new YQProgressInMap();
                        progressInMap.setExpiration(time);
                        progressInMap.setIsBought(1);
                        yqMap.setProgress(progressInMap);
                    }else{
                        yqMap.getProgress().setExpiration(time);
                        yqMap.getProgress().setIsBought(1);
                    }
                    yqMap.setBought(1);
                    yqMap.setExpiration(time);
                    AppConfig.getInstance().putYqMap(yqMap);
                }
            });
        } else {
            dismissLoading();
            restoreLayoutAfterPay();
        }
    }

    private void initVideo() {
        // Without a textbook model, only the web view is set up and no video or orientation
        // helpers are created.
        textBookModel = activity.getTextBookModel();
        if (textBookModel==null){
            initWebView();
            return;
        }
        initMediaHelpers();
        // initMediaHelpers may start the rotation helpers through updateOrientationLock. Here they
        // are stopped and unregistered again before being handed to the video view.
        audioHelper.stop();
        orientationHelper.unregister();
        ArrayList<YQMapVideo> mapVideos = (ArrayList<YQMapVideo>) textBookModel.getVideos();
        // The video view receives the shared rotation helpers, a WatchTimeTracker created with the
        // value 5, and the trial flag.
        videoView.bindData(mapVideos,
                new WatchTimeTracker(activity,5),
                activity,
                audioHelper,
                orientationHelper,
                missionId,
                activity.canTry,
                getString(R.string.test_speak_material),
                realLevelId, chapterId);
        YQSourceInfo info = new YQSourceInfo(activity);
        videoView.setSourceInfo(info);
        videoView.setCallBack(new PingPlusCallback(){

            @Override
            public void setResponseListener(@NonNull YQPingPlusResponseListener responseListener) {
                payListener = responseListener;
            }

            @Override
            public void reset() {
                // After a video-side payment, the cached map gets the same 24-hour bought state as
                // in checkMapPurchase. checkMapPurchase then runs again to re-evaluate the lock
                // against the updated map.
                YQMap tmp = AppConfig.getInstance().getYqMap(missionId);
                long time = TimeUtils.getInstance().getServerTimeSeconds() + 60 * 60 * 24;
                if (tmp.getProgress() == null) {
                    YQProgressInMap progressInMap = new YQProgressInMap();
                    progressInMap.setExpiration(time);
                    progressInMap.setIsBought(1);
                    tmp.setProgress(progressInMap);
                }else{
                    tmp.getProgress().setExpiration(time);
                    tmp.getProgress().setIsBought(1);
                }
                tmp.setBought(1);
                tmp.setExpiration(time);
                AppConfig.getInstance().putYqMap(tmp);
                checkMapPurchase();
            }
        });
        initWebView();
    }



    /**
     * Takes the test-speak audio URL and material id from the level metadata. It picks the
     * material whose id matches; if several match, the last one wins. The player is built only
     * when a URL is present.
     */
    private void loadMaterial() {
        textBookModel = activity.getTextBookModel();
        if (textBookModel == null)
            return;
        audioUrl = textBookModel.getLevelInfo().getMetadata().getTestSpeakUrl();
        int materialId = textBookModel.getLevelInfo().getMetadata().getTestSpeakMaterialId();
        if (textBookModel.getMaterials() == null) return;
        for (YQMaterialModel material : textBookModel.getMaterials()) {
            if (material.getId() == materialId) {
                materialModel = material;
            }
        }
        if (materialModel != null && !TextUtils.isEmpty(materialModel.getName())) {
            nameText.setText(materialModel.getName());
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            initVoicePlayer();
        }
        Log.e("广告", "试讲稿");
    }

    private void initVoicePlayer() {
        voiceImage = rootView.findViewById(R.id.voice_image);
        RelativeLayout topVoice = rootView.findViewById(R.id.top_voice);
        currentTimeText = rootView.findViewById(R.id.tv_current);
        durationText = rootView.findViewById(R.id.tv_duration);
        // The player controls stay disabled until onPrepared enables them, so nothing can seek or
        // start before the source is ready.
        seekBar = rootView.findViewById(com.alsavik.questionbank.R.id.seek_bar);
        voiceImage.setOnClickListener(this);
        topVoice.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        voiceImage.setEnabled(false);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String timeStamp = TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress());
                currentTimeText.setText(timeStamp);
                // Sets this fragment's seek bar to the listener's own progress value.
                YQBookMaterialTestFragment.this.seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends during playback, the player jumps to the new position. When
                // paused, the speak tab is paused and playback starts from the new position, but
                // only if the player is prepared.
                if (mediaPlayer == null || activity == null || activity.isFinishing() || !isAdded())
                    return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                    String timeStamp = TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress());
                    currentTimeText.setText(timeStamp);
                } else {
                    pauseSpeakTab();
                    if (isPrepared) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                        String timeStamp = TimeUtils.getInstance().formatMillisAsClock(seekBar.getProgress());
                        currentTimeText.setText(timeStamp);
                        mediaPlayer.start();
                        updateVoiceIcon(true);
                    }
                }
            }
        });
        // The player gets the fragment as its buffering, prepared and completion listener. If
        // construction throws, mediaPlayer stays null and playAudio is skipped.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any earlier timer is cancelled before a new one is made, so repeated setup leaves one
        // progress tick running. The first tick runs at once, and later ticks follow every 1000
        // ms.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.post(progressTask);
            }
        }, 0, 1000);
        if (mediaPlayer != null) {
            playAudio(audioUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(activity.createWebChromeClient());
        if (Build.VERSION.SDK_INT >= 23) {
            // API 23 and above use the platform scroll listener, and older versions use
            // YQScrollView's own listener. Both bodies apply the same lock rules.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 未解锁时不允许滚动到视频下方
                    if (activity.thirdAdState) {
                        // While locked, scrolling past the video is sent back to scrollOffset. For
                        // example, with a 500 px video, a scrollY of 620 snaps to 500. If the
                        // video has no height yet, the view is pinned to the top.
                        if (videoView.getHeight() != 0) {
                            if (scrollOffset == 0) {
                                scrollOffset = videoView.getHeight();
                            }
                            if (scrollY > videoView.getHeight()) {
                                scrollView.scrollTo(scrollX, scrollOffset);
                                return;
                            }
                        } else {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    }
                    // Reaching the bottom of the page content triggers the one-time feedback and
                    // ad exposure.
                    if (isScrolledToBottom()) {
                        exposeFeedback();
                    }
                }
            });
        } else {
            scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (activity.thirdAdState) {
                        if (videoView.getHeight() != 0) {
                            if (scrollOffset == 0) {
                                scrollOffset = videoView.getHeight();
                            }
                            if (scrollY > videoView.getHeight()) {
                                scrollView.scrollTo(scrollX, scrollOffset);
                                return;
                            }
                        } else {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    }
                    if (isScrolledToBottom()) {
                        exposeFeedback();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 78 && resultCode == Activity.RESULT_OK) {
            chapterParent.setVisibility(View.GONE);
            feedbackParent.setVisibility(View.VISIBLE);
        } else if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
            if (data!=null && data.getExtras()!=null) {
                // The pay_result extra is read, but its value is not used.
                data.getExtras().getString("pay_result", "");
            }
            if (payListener!=null && resultCode == Activity.RESULT_OK) {
                payListener.onPingPlusCallback(data);
            }else{
                showResToast(R.string.please_check_order_state);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (YQTextBookMaterialActivity) context;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        // Scales the buffering percent to the seek bar range. For example, with a max of 180000 ms
        // and 25 percent buffered, the secondary progress becomes 180000*25/100 = 45000.
        seekBar.setSecondaryProgress(seekBar.getMax() * bufferingProgress / 100);
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.voice_image) {
            // The voice button toggles playback. If the player is not prepared yet, resumePlayback
            // returns without starting, and the icon stays in its off state because isPrepared is
            // false.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updateVoiceIcon(false);
            } else {
                resumePlayback();
                updateVoiceIcon(isPrepared);
            }
        } else if (id == R.id.image_ad) {
            openAdLink();
        } else if (id == R.id.send_flow) {
            submitFeedback();
        } else if (id == R.id.give_suggestion) {
            myAdvice.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_advice) {
            openFeedback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isPrepared = false;
        updateVoiceIcon(false);
        currentTimeText.setText(getString(R.string.time_zero_mm_ss));
        seekBar.setProgress(0);
        playAudio(audioUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_material_detail_test, container, false);
        initView();
        // Registers for notifyEvent so that an mp3Pause event can pause this tab's audio.
        ListenerManagerEase.getInstance().registerListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The web view is detached from its parent before destroy. The progress timer is cancelled
        // before the player is released, and the downloaded audio file is deleted last.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
        timer.cancel();
        releasePlayer();
        if (!TextUtils.isEmpty(localAudioPath)) {
            StorageUtils utils = new StorageUtils();
            utils.deletePath(localAudioPath);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        if (!activity.thirdAdState) {
            seekBar.setEnabled(true);
        }
        voiceImage.setEnabled(true);
        seekBar.setMax(mediaPlayer.getDuration());
        String dataFormat = TimeUtils.getInstance().formatMillisAsClock(mediaPlayer.getDuration());
        durationText.setText(dataFormat);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible) {
            loadAdsAfterDelay();
            checkMapPurchase();
        }
    }

    /**
     * Ads load only on the first visible call. The purchase check is skipped while missionId is
     * still 0, that is before initView has read the arguments.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser && !isLoadedOnce) {
            isLoadedOnce = true;
            loadAdsAfterDelay();
        }
        if (missionId != 0 && isVisibleToUser) {
            checkMapPurchase();
        }
        if (scrollView != null && !activity.thirdAdState) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // measure(0, 0) uses an UNSPECIFIED spec, so the measured height is the
                    // content's natural height. Content shorter than 1800 px with an ad, or 1300
                    // px without, is treated as fully seen, and exposure is sent without waiting
                    // for a scroll to the bottom.
                    scrollView.measure(0, 0);
                    boolean shouldExpose = scrollView.getMeasuredHeight() < (hasAd ? 1800 : 1300);
                    if (shouldExpose) {
                        exposeFeedback();
                    }
                }
            });
        }
    }

    /**
     * Closes the watch-time log before restoring the video view's last player.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            videoView.finishWatchLog();
            videoView.restoreLastPlayer();
        }
    }


    /**
     * With a downloaded file, the player prepares from it and returns. Otherwise the download
     * starts and the URL is streamed at the same time. A download that completes before the stream
     * is prepared swaps the player onto the local file.
     */
    public void playAudio(String audioUrl) {
        if (mediaPlayer == null) return;

        try {
            if (!TextUtils.isEmpty(localAudioPath)) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localAudioPath);
                mediaPlayer.prepareAsync();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isDownloaded = false;
        // The download name is the text after the last "_" and before the first "." of that piece.
        // For example, "abc_def_42.mp3" gives "42".
        String[] urlSplit     = audioUrl.split("_");
        String[] nameFormat   = urlSplit[urlSplit.length - 1].split("\\.");
        String   downloadName = nameFormat[0] == null ? audioUrl : nameFormat[0];
        DownloadManager.getInstance(activity).download(0, downloadName, audioUrl, new DownloadCallback() {
            @Override
            public void onError(DownloadTask task, int code, String message) {

            }

            @Override
            public void onComplete(DownloadTask task, File file) {

                localAudioPath = file.getAbsolutePath();
                // The path is saved even when playback is already prepared from the stream. In
                // that case the player is not touched, and later playAudio calls use the file.
                if (isPrepared || mediaPlayer == null) return;
                seekBar.setSecondaryProgress(seekBar.getMax());
                try {
                    isDownloaded = true;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 方向锁更新
     */
    protected void updateOrientationLock() {
        if (audioHelper == null || orientationHelper == null) {
            return;
        }
        boolean isLocked = isRotationLocked();
        if (!isLocked) {
            audioHelper.start(activity);
            orientationHelper.register();
            if (orientationHelper.isAutoRotateEnabled()) {
                orientationHelper.setAutoRotateEnabled(false);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            audioHelper.stop();
            orientationHelper.unregister();
        }
    }

    /**
     * Once the asset page has loaded, it applies night mode when the app is in night mode and then
     * passes the material model to the page's init function as a JSON object.
     */
    public class PageLoadClient extends WebViewClient {
        PageLoadClient() {
        }

        /**
         * 网页加载完成
         *
         * @param view view
         * @param url  链接
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (AppState.getInstance().isNightMode()) {
                view.loadUrl("javascript:nightMode()");
            }
            // If serializing or parsing the model throws, init is not called and the page stays
            // empty.
            try {
                String content = YQGsonUtils.toJson(materialModel);
                JSONObject jo  = new JSONObject(content);
                view.loadUrl("javascript:init(" + jo + ")");
            } catch (Exception e) {
                return;
            }
        }
    }
    /**
     * Pauses without touching isPrepared, so resumePlayback can continue from the same position.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            updateVoiceIcon(false);
        }
    }
    /**
     * The speak tab is paused and the first-play event is logged even when the player is not
     * prepared yet. Audio focus is requested just before playback starts.
     */
    public void resumePlayback() {
        pauseSpeakTab();
        if (firstPlay) {
            Map<String, String> params = getPageParams();
            params.put("tab_index", String.valueOf(1));
            firstPlay = false;
            EventLogger.logEvent(5102, params);
        }
        if (!isPrepared) {
            return;
        }
        activity.setAudioFocus(true);
        mediaPlayer.start();
    }

    /**
     * Returns true only when the video was in landscape and has been asked to leave it, so the
     * caller can tell whether the request was consumed.
     */
    public boolean exitFullscreenVideo() {
        if (videoView != null && isLandscape) {
            videoView.updatePlayerState(false,true);
            return true;
        }
        return false;
    }

    /**
     * 初始化方向监听
     */
    protected void initMediaHelpers() {
        // Creates the rotation observer with a Handler on the calling thread and the auto-rotate
        // helper on the application context. It then applies the current lock state right away.
        orientationHelper = new RotationObserver(activity, new Handler());
        audioHelper = new AutoRotateHelper(activity.getApplicationContext(), this);
        orientationHelper.register();
        orientationHelper.setListener(this);
        updateOrientationLock();
    }

    /**
     * 屏幕方向确定
     * @param orientation int
     */
    @Override
    public void onOrientationResolved(int orientation) {
    }
    /**
     * 检查方向锁
     * @return boolean
     */
    protected boolean isRotationLocked() {
        // ACCELEROMETER_ROTATION is 1 when system auto-rotate is on. The result is true when it is
        // off and the observer reports auto-rotate enabled. It also returns true if the setting
        // cannot be found.
        try {
            int rotationSetting = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            return (rotationSetting != 1 && orientationHelper.isAutoRotateEnabled());
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The player reference is cleared after release, so later null checks skip playback calls.
     */
    public void releasePlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }
    /**
     * Compares the bottom of the visible area with the scaled web content height minus a tolerance
     * of 60 dp with an ad or 35 dp without. For example, at 2 px per dp, with content 3000 px,
     * scrollY 2200 and a viewport of 760 px, 2960 >= 3000-70, so it returns true.
     */
    public boolean isScrolledToBottom() {
        float scale = webView.getScale();
        int webViewContentHeight = (int) Math.floor(webView.getContentHeight() * scale);
        int scrollViewHeight = scrollView.getMeasuredHeight();
        return scrollView.getScrollY() + scrollViewHeight
                >= webViewContentHeight - AppConfig.getInstance().dpToPx(hasAd ? 60.0F : 35.0F);
    }

    @Override
    public void notifyEvent(String key, Object obj) {
        if (TextUtils.isEmpty(key)) return;

        // Only the key "mp3Pause" with the Boolean value true pauses playback. Any other key or
        // value is ignored.
        boolean handleEvent = "mp3Pause".equals(key)
                && (obj instanceof Boolean)
                && ((boolean) obj);

        if (handleEvent) {
            pausePlayback();
        }
    }

    /**
     * 返回可滚动的内容视图
     */
    @Override
    public View getContentView(boolean isApplyRecyclerView) {
        return scrollView;
    }

    /**
     * A change in system rotation settings re-applies the orientation lock state.
     */
    @Override
    public void onRotationChanged() {
        updateOrientationLock();
    }
}
