package com.zalravia.map.error.mistakedetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.log.Logger;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQPagerAdapterError;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private boolean isReviewMode = false;

    protected YQExerciseExplainDetailBaseActivity activity;
    private ArrayList<YQQuestion> allQuestions;
    private ArrayList<YQQuestion> filteredQuestions;
    private int auditionCount = 0;
    private int endIndex = 0;
    private String currentText = "";
    private boolean answerLocked = false;
    private int sourceType = -1;
    private View contentView;

    private boolean isNoteShown = false;

    int autoPlayFlag;
    private YQVideoGroupBean videoGroupBean;
    private YQVideoGroupBean videoGroup;
    private RelativeLayout analysisMaskLayout;
    private YQAnalysisPlayerView analysisPlayerView;


    private boolean isLoading;
    private NetworkStateReceiver networkReceiver;


    private int lastPosition;

    private RotationObserver popupHelper;
    public AutoRotateHelper callback;
    private NotesBookListModel notesBookList;
    private int answerMode;
    private int displayMode;
    private boolean flag;
    private JSONObject answerJson;
    private boolean answerShown = false;
    private boolean allowSubmit = false;


    private List<YQAd> adList;

    private final TypedValue attrCorrectColor;
    private final TypedValue errorColorValue;
    private final TypedValue attrErrorColor;
    private final TypedValue textColorValue;
    private final TypedValue attrWrongBackground;
    private final TypedValue attrDefaultBackground;
    private final TypedValue attrCorrectIcon;
    private final TypedValue attrWrongIcon;
    private final TypedValue attrDefaultIcon;
    private final TypedValue colorBackgroundAttr;
    private final TypedValue backgroundColorValue;
    private final TypedValue accentValue;

    @Override
    public void onPageUpdate(View view, int i, int i2) {

    }

    public YQMistakeDetailPagerAdapter(YQExerciseExplainDetailBaseActivity yqExplainDetailBaseActivity,
                                       ArrayList<YQQuestion> arrayList, int i, AutoRotateHelper callback,
                                       RotationObserver popupHelper, int auditionCount, int endIndex, int
                                               currentPosition) {

        this.answerMode = i;
        this.activity = yqExplainDetailBaseActivity;
        this.auditionCount = auditionCount;
        this.endIndex = endIndex;
        this.currentPosition = currentPosition;
        int i2 = 0;
        // lastPosition starts at 1 only in mode 1.
        this.lastPosition = i == 1 ? 1 : 0;
        if (arrayList != null) {
            this.questions = arrayList;
        } else {
            this.questions = new ArrayList<>();
        }
        // Only modes 15 and 19 keep allQuestions and allocate filteredQuestions, and allQuestions
        // is the same list object as questions. In other modes both stay null, so getQuestionList
        // and applyUserAnswers must not be used there.
        if (i == 15 || i == 19) {
            this.allQuestions = this.questions;
            this.filteredQuestions = new ArrayList<>();
        } else {
            this.adList = new ArrayList<>();
        }
        this.views = new ArrayList<>();
        // initPagePositions runs before the inflation loop, which creates exactly getPageCount()
        // page views. Pages are later reused by index % getPageCount().
        initPagePositions();
        while (i2 < getPageCount()) {
            View inflate = LayoutInflater.from(yqExplainDetailBaseActivity).inflate(R.layout
                    .challenge_detail_web_material, null);
            this.views.add(inflate);
            i2++;
        }
        // Theme colours and drawables are resolved once here, with reference resolution on, and
        // are not re-read if the theme changes later.
        this.attrCorrectColor = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, this
                .attrCorrectColor, true);
        this.errorColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, this.errorColorValue,
                true);
        this.attrErrorColor = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, this.attrErrorColor,
                true);
        this.textColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, this
                .textColorValue, true);
        this.attrWrongBackground = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, this.attrWrongBackground, true);
        this.attrDefaultBackground = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, this
                .attrDefaultBackground, true);
        this.attrCorrectIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, this
                .attrCorrectIcon, true);
        this.attrWrongIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, this.attrWrongIcon, true);
        this.attrDefaultIcon = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, this
                .attrDefaultIcon, true);
        this.colorBackgroundAttr = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, this
                .colorBackgroundAttr, true);
        this.backgroundColorValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, this
                .backgroundColorValue, true);
        this.accentValue = new TypedValue();
        yqExplainDetailBaseActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, this.accentValue, true);
        this.popupHelper = popupHelper;
        this.callback = callback;
        // Every question starts unsubmitted with understand set to -1, whatever state it carried
        // in.
        Iterator<YQQuestion> it = this.questions.iterator();
        while (it.hasNext()) {
            YQQuestion next = it.next();
            next.setSubmit(false);
            next.setUnderstand(-1);
        }
        this.answerPresenter = new SubjectAnswerStore();
    }

    private final SubjectAnswerStore answerPresenter;

    /**
     * Fires on connectivity broadcasts. It pauses the analysis player and sets isLoading when no
     * network is usable. When a network comes back and isLoading was set, it resumes the player.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            int i = Build.VERSION.SDK_INT;
            boolean z = false;
            // Below API 21 it checks the legacy per-type queries: type 1 is Wi-Fi and type 0 is
            // mobile.
            if (i < 21) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
                NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(0);
                boolean z2 = networkInfo != null && networkInfo.isConnected();
                if (networkInfo2 != null && networkInfo2.isConnected()) {
                    z = true;
                }
                // With both Wi-Fi and mobile connected, the player resumes even if the user paused
                // it. The single-network branches below respect isPausedByUser().
                if (z2 && z) {
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else if (z2) {
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPausedByUser()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else if (z) {
                    // The mobile-data warning is shown only while playing and while the preference
                    // is true. It then writes false, so it appears once until something sets the
                    // preference again.
                    if (!(YQMistakeDetailPagerAdapter.this.analysisPlayerView == null || !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPlaying() || !PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false))) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPausedByUser()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                } else {
                    YQMistakeDetailPagerAdapter.this.isLoading = true;
                    YQAnalysisPlayerView yQAnalysisPlayerView = YQMistakeDetailPagerAdapter.this.analysisPlayerView;
                    if (yQAnalysisPlayerView != null) {
                        yQAnalysisPlayerView.pause();
                    }
                }
            } else {
                ConnectivityManager connectivityManager2 = (ConnectivityManager) context.getSystemService("connectivity");
                // Bit flags: 1 = mobile disconnected, 2 = mobile connected, 4 = wifi present
                int i2 = 0;
                // The sum counts every network entry. Wi-Fi plus connected mobile gives 6, and
                // Wi-Fi plus disconnected mobile gives 5.
                for (Network network : connectivityManager2.getAllNetworks()) {
                    NetworkInfo networkInfo3 = connectivityManager2.getNetworkInfo(network);
                    if (networkInfo3 != null) {
                        if (networkInfo3.getType() == 0 && !networkInfo3.isConnected()) {
                            i2++;
                        }
                        if (networkInfo3.getType() == 0 && networkInfo3.isConnected()) {
                            i2 += 2;
                        }
                        if (networkInfo3.getType() == 1) {
                            i2 += 4;
                        }
                    }
                }
                // A sum of 0 means no mobile or Wi-Fi entry was seen.
                if (i2 == 0) {
                    YQMistakeDetailPagerAdapter.this.isLoading = true;
                    YQAnalysisPlayerView yQAnalysisPlayerView2 = YQMistakeDetailPagerAdapter.this.analysisPlayerView;
                    if (yQAnalysisPlayerView2 != null) {
                        yQAnalysisPlayerView2.pause();
                    }
                } else if (i2 != 2) {
                    // Any other sum leaves isLoading and the player untouched. Examples are 1
                    // (mobile present but down, no Wi-Fi) and 8 (two Wi-Fi entries).
                    if (i2 == 4 || i2 == 5 || i2 == 6) {
                        if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPausedByUser()) {
                            YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                        }
                        YQMistakeDetailPagerAdapter.this.isLoading = false;
                    }
                } else {
                    // With mobile as the only connected network, the warning toast follows the
                    // same one-shot preference rule as the pre-21 path.
                    YQMistakeDetailPagerAdapter.this.isLoading = false;
                    if (!(YQMistakeDetailPagerAdapter.this.analysisPlayerView == null || !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPlaying() || !YQMistakeDetailPagerAdapter.this.isMobileNetworkConnected(context))) {
                        if (PreferenceStore.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    } else {
                        YQMistakeDetailPagerAdapter.this.isLoading = true;
                    }
                    if (YQMistakeDetailPagerAdapter.this.isLoading && YQMistakeDetailPagerAdapter.this.analysisPlayerView != null && !YQMistakeDetailPagerAdapter.this.analysisPlayerView.isPausedByUser()) {
                        YQMistakeDetailPagerAdapter.this.analysisPlayerView.resume();
                    }
                }
            }
        }
    }

    public ArrayList<YQQuestion> getQuestionList(boolean z) {
        return z ? this.filteredQuestions : this.allQuestions;
    }

    /**
     * Requires setAnswerJson first. With true, it overwrites each question's answer fields in
     * place from answerJson. It keeps only questions whose answer is non-empty, differs from the
     * reference answer and is not correct under isCorrect(19).
     */
    public void applyUserAnswers(boolean z) throws Exception {
        if (z) {
            this.filteredQuestions.clear();
            Iterator<YQQuestion> it = this.allQuestions.iterator();
            while (it.hasNext()) {
                YQQuestion next = it.next();
                String valueOf = String.valueOf(next.getId());
                // Questions with no entry in answerJson get a null user answer, so they are never
                // kept by the filter.
                if (this.answerJson.has(valueOf)) {
                    next.setUserAnswer(this.answerJson.optJSONObject(valueOf).optString("answer"));
                    next.getUser_answer().setLongAnswer(this.answerJson.optJSONObject(valueOf).optString("long_answer"));
                    next.setCorrect(this.answerJson.optJSONObject(valueOf).optInt("correct"));
                    JSONObject optJSONObject = this.answerJson.optJSONObject(valueOf).optJSONObject("metadata");
                    if (optJSONObject != null) {
                        // If metadata is present it must hold an "imgs" array of strings.
                        // Otherwise getJSONArray or the cast throws, and the exception leaves this
                        // method.
                        JSONArray jSONArray = optJSONObject.getJSONArray("imgs");
                        List<LocalMedia> arrayList = new ArrayList<>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setCompressPath((String) jSONArray.get(i));
                            arrayList.add(localMedia);
                        }
                        next.getUser_answer().setSelectPhoto(arrayList);
                    }
                } else {
                    next.setUserAnswer((String) null);
                }
                if (!TextUtils.isEmpty(next.getUserAnswer()) && !TextUtils.equals(next.getUserAnswer(), next.getAnswer().getAnswer()) && !next.isCorrect(19)) {
                    this.filteredQuestions.add(next);
                }
            }
            // When nothing passes the filter it throws before setQuestions. The adapter keeps its
            // previous list, but filteredQuestions is already cleared and the answer fields are
            // already rewritten.
            if (this.filteredQuestions.size() == 0) {
                throw new Exception();
            }
            setQuestions(this.filteredQuestions);
        } else {
            setQuestions(this.allQuestions);
        }
        notifyDataSetChanged();
    }


    /**
     * Stores the flags read by updateVipMask and refreshes only the mask of the page at position.
     * getPageCount() must be non-zero.
     */
    public void updateAuditionState(boolean isVip, String userId, boolean flag, int findFlag, int
            position) {
        this.isReviewMode = isVip;
        this.currentText = userId;
        this.answerLocked = flag;
        this.sourceType = findFlag;
        int pageCount = position % getPageCount();
        if (this.views.size() > pageCount) {
            updateVipMask(this.views.get(position % getPageCount()).findViewById(R.id
                    .rl_video_analysis_mask));
        }
    }

    public void pauseAnalysisPlayer() {
        if (this.analysisPlayerView != null && this.analysisPlayerView.isPlaying()) {
            Logger.logError("handleLastPlayer");
            this.analysisPlayerView.pause();
        }
    }


    public void setPlayerAudio(boolean z, boolean z2) {
        if (z) {
            YQAnalysisPlayerView yQAnalysisPlayerView = this.analysisPlayerView;
            if (yQAnalysisPlayerView != null) {
                yQAnalysisPlayerView.handleAudioOn(z2);
                return;
            }
            return;
        }
        YQAnalysisPlayerView yQAnalysisPlayerView2 = this.analysisPlayerView;
        if (yQAnalysisPlayerView2 != null) {
            yQAnalysisPlayerView2.handleAudioOff(z2);
        }
    }

    /**
     * The EditText is read before bindQuestionItem rebinds the page. The answer is then stored
     * with correct 1 and user answer "-1".
     */
    public void submitLongAnswer(int i) {
        try {
            YQQuestion yQQuestion = this.questions.get(i);
            View view = this.views.get(i % getPageCount());
            yQQuestion.getUser_answer().setLongAnswer(((EditText) view.findViewById(R.id.edit_text)).getText().toString());
            yQQuestion.getUser_answer().setCorrect(1);
            yQQuestion.getUser_answer().setUser_answer("-1");
            // startTimeSec is reset to server time before showElapsedTime reads the question.
            this.activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
            yQQuestion.setAnswerSubmit(true);
            showElapsedTime(view, yQQuestion);
            bindQuestionItem(view, i, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnswerJson(JSONObject jSONObject) {
        this.answerJson = jSONObject;
    }

    /**
     * 恢复视频播放器
     */
    public void restorePlayer() {
        // Only a playing player is reset. It is paused, autoStarted is cleared, it is released and
        // the same video group is loaded again. The mask is shown and refreshed even when nothing
        // was playing.
        if (this.analysisPlayerView != null && this.analysisPlayerView.isPlaying()) {
            Logger.logError("handleLastPlayer");
            this.analysisPlayerView.pause();
            this.analysisPlayerView.autoStarted = false;
            this.analysisPlayerView.release();
            YQVideoGroupBean yQVideoGroupBean = this.videoGroupBean;
            if (yQVideoGroupBean != null) {
                this.analysisPlayerView.setVideo(yQVideoGroupBean, this.autoPlayFlag);
            }
        }
        RelativeLayout relativeLayout = this.analysisMaskLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            updateVipMask(this.analysisMaskLayout);
        }
    }

    public void setLearnCardVisible(int i, boolean z) {
        // isNoteShown is updated even when i is out of range and no view changes.
        this.isNoteShown = z;
        if (i >= 0 && i < this.questions.size()) {
            int pageCount = i % getPageCount();
            if (this.views.size() > pageCount) {
                View view = this.views.get(pageCount);
                View findViewById = view.findViewById(R.id.tv_go_learn_card);
                View findViewById2 = view.findViewById(R.id.layout_dash_line);
                findViewById.setVisibility(z ? View.VISIBLE : View.GONE);
                findViewById2.setVisibility(z ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Does nothing for a null player. Otherwise the old playback is paused and released before the
     * new controller, listener and video are attached, and prepare() comes last.
     */
    public void setupAnalysisPlayer(final YQAnalysisPlayerView yQAnalysisPlayerView, final
    YQVideoGroupBean yQVideoGroupBean, final View view, final YQQuestion yQQuestion, final int i) {
        if (yQAnalysisPlayerView != null) {
            yQAnalysisPlayerView.pause();
            Logger.logError("handleLastPlayer+++");
            yQAnalysisPlayerView.release();
            YQAnalysisPlayerController yQAnalysisPlayerController = new YQAnalysisPlayerController(this
                    .activity);
            yQAnalysisPlayerController.setActivity(this.activity);
            yQAnalysisPlayerController.setControllerInterface(new YQAnalysisPlayerController
                    .PlayerControllerCallback() {
                @Override // com.zalravia.base.view.analysisview.YQAnalysisPlayerController.PlayerControllerCallback
                public void onReplayRequested() {
                    YQMistakeDetailPagerAdapter.this.markVideoWatched();
                }

                @Override // com.zalravia.base.view.analysisview.YQAnalysisPlayerController.PlayerControllerCallback
                public void onPlayerAction(int i, int i2, int i3) {
                    if (i3 == 4) {
                        YQMistakeDetailPagerAdapter.this.bindVideoHelpfulness(view, 1, i, i2);
                    } else if (i3 == 5) {
                        YQMistakeDetailPagerAdapter.this.bindVideoHelpfulness(view, 0, i, i2);
                    }
                    // Every action is uploaded, including 4 and 5 after the helpfulness view is
                    // updated.
                    YQMistakeDetailPagerAdapter.this.uploadWatchRecord(yQVideoGroupBean.getId(), i3, i, yQQuestion.getParseVideoVersion());
                }
            });
            setupVideoListener(yQAnalysisPlayerView, yQVideoGroupBean, view, yQQuestion, i);
            yQAnalysisPlayerView.setVideo(yQVideoGroupBean, this.autoPlayFlag);
            yQAnalysisPlayerView.setController(yQAnalysisPlayerController);
            yQAnalysisPlayerView.prepare();
        }
    }

    /**
     * A video group id of 0 counts as no video. allowSubmit becomes true only after a play has
     * been reported.
     */
    public void markVideoWatched() {
        YQExerciseExplainDetailBaseActivity yQExerciseExplainDetailBaseActivity = this.activity;
        if (yQExerciseExplainDetailBaseActivity != null && yQExerciseExplainDetailBaseActivity.videoPresenter != null) {
            YQVideoGroupBean yQVideoGroupBean = this.videoGroupBean;
            if (yQVideoGroupBean != null && yQVideoGroupBean.getId() != 0) {
                this.activity.videoPresenter.reportVideoPlay(this.videoGroupBean.getId());
                this.allowSubmit = true;
            }
        }
    }

    public void resetTransitionFlag() {
        this.answerShown = false;
    }

    /**
     * The field is not cleared afterwards, so a second call unregisters the same receiver again,
     * which Android rejects with IllegalArgumentException.
     */
    public void unregisterNetworkReceiver() {
        NetworkStateReceiver networkStateReceiver = this.networkReceiver;
        if (networkStateReceiver != null) {
            this.activity.unregisterReceiver(networkStateReceiver);
        }
    }

    /**
     * Rebinds the page without the submitted flag and clears answerShown. Indexes outside the
     * question list are ignored.
     */
    public void resetItemView(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < this.questions.size()) {
            int pageCount = pageIndex % getPageCount();
            if (this.views.size() > pageCount) {
                bindQuestionItem(this.views.get(pageCount), pageIndex, false);
                this.answerShown = false;
            }
        }
    }

    /**
     * 更新VIP权益遮罩显示
     */
    public void updateVipMask(View maskView) {
        // Nothing is refreshed until a video group is set.
        if (this.activity == null || maskView == null || this.videoGroupBean == null) {
            return;
        }

        LinearLayout llAudition = maskView
                .findViewById(R.id.ll_audition);
        TextView tvVipExclusiveView = maskView
                .findViewById(R.id.iv_vip_exclusive_view);

        VipDetailBean vip = StudyDataManager.getInstance()
                .getCurrentVip();
        tvVipExclusiveView.setText(vip.getName() + "专享");
        // The VIP exclusive label is hidden first and is shown again only in review mode with
        // answerLocked set and sourceType 2.
        tvVipExclusiveView.setVisibility(View.GONE);

        if (isReviewMode) {
            int evaluationType = VideoEvaluationCache.getInstance()
                    .getEvaluationType(autoPlayFlag, videoGroupBean.getId());
            bindVideoHelpfulness(contentView, evaluationType, 0, 0);

            // In review mode the mask takes clicks and the audition panel is hidden.
            maskView.setClickable(true);
            llAudition.setVisibility(View.GONE);
            if (answerLocked && sourceType == 2) {
                tvVipExclusiveView.setVisibility(View.VISIBLE);
            }
        } else {
            maskView.setClickable(false);
            llAudition.setVisibility(View.VISIBLE);

            TextView tvAuditionContent = maskView
                    .findViewById(R.id.tv_audition_content);
            TextView tvVipName = maskView
                    .findViewById(R.id.tv_vip_name);
            String vipName = vip.getName();
            tvVipName.setText(activity.getString(R.string.analytical_video_is_exclusive_to_vip, vipName));

            TextView tvListenCount = maskView
                    .findViewById(R.id.tv_listen_count);
            TextView tvAuditionGiving = maskView.findViewById(R.id.tv_audition_giving);
            RelativeLayout rlEvaluationFinish = contentView.findViewById(R.id.rl_video_analysis_evaluation_finish);
            RelativeLayout rlEvaluation = contentView.findViewById(R.id.rl_evaluation);

            tvAuditionGiving.setVisibility(View.GONE);
            tvListenCount.setVisibility(View.GONE);
            rlEvaluationFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.GONE);

            // An auditionCount of 3 or more shows the limit message straight away, without
            // checking the current question or the audition cache.
            if (auditionCount >= 3) {
                tvAuditionContent.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tvAuditionContent.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(currentText)) {
                    tvAuditionGiving.setText(currentText);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
                return;
            }

            // The current question comes from activity.getCurrentPosition(), not from the
            // currentPosition field. If that position is past the list, the panel keeps whatever
            // text it already had.
            if (questions == null || activity.getCurrentPosition() >= questions.size()) {
                return;
            }

            int listenCount = VideoAuditionCache.getInstance()
                    .countRecords();
            YQQuestion question = questions.get(activity.getCurrentPosition());

            boolean isListened = VideoAuditionCache.getInstance()
                    .containsVideo(endIndex, question.getParseVideoId(), question.getId());

            // A video already in the audition cache is always shown as available, even when the
            // record count has reached 3.
            if (isListened) {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName,
                        StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(
                        activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened),
                        null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                tvListenCount.setVisibility(View.VISIBLE);
                tvListenCount.setText(activity.getString(R.string.has_been_listening));
                tvAuditionGiving.setVisibility(View.GONE);
            } else if (listenCount >= 3) {
                tvAuditionContent.setText(activity.getString(R.string.number_of_auditions, 3, vipName));
                tvAuditionContent.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(currentText)) {
                    tvAuditionGiving.setText(currentText);
                    tvAuditionGiving.setVisibility(View.VISIBLE);
                } else {
                    tvAuditionGiving.setVisibility(View.GONE);
                }
            } else {
                tvAuditionContent.setText(activity.getString(R.string.vip_enjoy_rights_and_interests, vipName,
                        StringUtils.getInstance().getExamTypeCode(vipName)));
                tvAuditionContent.setCompoundDrawablesWithIntrinsicBounds(
                        activity.getResources().getDrawable(R.drawable.ic_prompt_bar_vip_long_opened),
                        null, null, null);
                tvAuditionContent.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(5.0F));
                tvListenCount.setVisibility(View.VISIBLE);
                // Remaining auditions are 3 minus the cached record count; one record shows 2
                // left.
                tvListenCount.setText(activity.getString(R.string.listen_count, 3 - listenCount));
            }
        }
    }
}
