/*
 * Shows one memorization question from the recite list. It reads a summary bean from the fragment
 * arguments, fetches the full question by id, and renders a title with an inline icon, an answer
 * that switches between underscored blanks and highlighted text, an expandable formula section and
 * image lists. When the question has a parse video id and the stored agreement flag is set, it
 * loads the video details, restores any cached helpful or not-helpful rating and registers a
 * connectivity receiver that pauses and resumes the player. Rotation helpers are rebuilt idle for
 * each question and started again when playback begins or full screen ends. A feedback panel posts
 * up to 140 characters for the question, and releaseState returns the views, player, receiver and
 * orientation to their starting state.
 */
package com.zalravia.map;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryBean;
import com.zalravia.map.payentry.entrytest.YQEntryQuestionImgListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 记忆功能 题目详情界面
 */
public class YQReciteTopicDetailsFragment extends YQBaseFragment implements View.OnClickListener, TextWatcher, AutoRotateHelper.OrientationCallback, RotationObserver.RotationListener {
    /**
     * Bundle key shared by newInstance, which stores the summary bean, and onCreate, which reads
     * it back.
     */
    private static final String RECITE_LIST_TOPIC_BEAN_KEY = "RECITE_LIST_TOPIC_BEAN";
    private View rootView;

    private YQAnalysisPlayerView analysisPlayer;
    private ImageView videoPlayerIcon;
    private ImageView studyIcon;
    private TextView contentText;

    private RecyclerView questionImgList;
    private TextView videoNameText;
    private TextView helpsMeText;
    private TextView understandText;
    private TextView reloadText;
    private TextView teacherSpeakText;

    private RelativeLayout formulaLayout;
    private RelativeLayout formulaTitleLayout;
    private RecyclerView formulaImgList;
    private TextView formulaContentText;
    private TextView formulaOpenText;
    private TextView contentShowText;

    /**
     * Mirrors the orientation from the last onConfigurationChanged call: true in landscape, false
     * otherwise.
     */
    public boolean landscape = false;//横屏标志位
    /**
     * Set by registerNetworkReceiver; releaseState unregisters only when this is true and
     * networkReceiver is still non-null.
     */
    private boolean receiverRegistered = false;

    private YQReciteListActivity reciteActivity;

    private AutoRotateHelper playbackPresenter;
    private RotationObserver orientationHelper;

    /**
     * Copied from the summary bean in bindSummary. It is the id used to fetch the question, to
     * submit feedback and to key the per-video play and rating cache.
     */
    private int questionId;
    private int mapId;
    private String mapName;
    /**
     * Assigned at the very start of showQuestion, before its guard; loadVideo reads the parse
     * video id from it.
     */
    private YQQuestion currentQuestion;

    /**
     * Filled by the video query callback and null before it returns, so until then the mask and
     * rating clicks do nothing. resetPlayer uses it to re-bind the player after release.
     */
    private YQVideoGroupBean videoGroup;
    /**
     * The three theme colours are resolved in initView: normal and active set the submit button
     * colour for empty and non-empty feedback, and accent colours the highlighted answer spans.
     */
    private TypedValue colorActiveAttr;
    private TypedValue colorNormalAttr;
    private TypedValue colorAccentAttr;

    private RelativeLayout feedbackLayout;
    private TextView cancelText;
    private EditText feedbackEdit;
    private TextView submitText;
    private TextView wordCountText;
    /**
     * True after the receiver paused the player for lack of a network, or in the mobile-only case
     * when it could not confirm mobile playback. Branches that find a usable network resume the
     * player only when this is set and the player reports paused.
     */
    private boolean pausedByNetwork;
    private NetworkChangeReceiver networkReceiver;
    private String mapNameUnused;
    private boolean nightMode;

    private RelativeLayout evaluationLayout;
    private RelativeLayout evaluationFinishLayout;
    private TextView helpsMeResultText;
    private RelativeLayout videoMaskLayout;

    /**
     * Passing the bean through arguments, not a field, lets the Android framework restore it when
     * it recreates the fragment.
     */
    public static YQReciteTopicDetailsFragment newInstance(YQReciteSummaryBean bean) {
        YQReciteTopicDetailsFragment fragment = new YQReciteTopicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RECITE_LIST_TOPIC_BEAN_KEY, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rotation drives full screen directly and without animation: landscape enters it, any other
     * orientation leaves it. Before bindClickListeners has bound the player, setVideoFullscreen
     * does nothing.
     */
    @Override
    @RequiresApi(api = 16)
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            setVideoFullscreen(true, false);
        } else {
            landscape = false;
            setVideoFullscreen(false, false);
        }
    }

    /**
     * The cast throws ClassCastException unless the host is a YQReciteListActivity. The reference
     * is used for player controllers, receiver registration, keyboard handling and the orientation
     * lock.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reciteActivity = (YQReciteListActivity) context;
    }

    private YQReciteSummaryBean summaryBean;

    /**
     * Without arguments summaryBean stays null, and bindSummary then returns early, so no question
     * is loaded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            summaryBean = getArguments().getParcelable(RECITE_LIST_TOPIC_BEAN_KEY);
        }
    }

    /**
     * initView must run before bindSummary, because bindSummary uses the views and colours that
     * initView looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recite_study, container, false);
        initView();
        bindSummary();
        return rootView;
    }

    /**
     * Builds a new controller for the activity and wires it to the rating callback, installs the
     * playback listener, binds the video group to the current question and starts playback. It
     * returns without doing anything when the fragment is detached.
     */
    private void startVideoPlayback(YQAnalysisPlayerView analysisPlayer, YQVideoGroupBean videoGroup) {
        if (reciteActivity == null || getContext() == null) {
            return;
        }
        YQAnalysisPlayerController playerController = new YQAnalysisPlayerController(reciteActivity);
        playerController.setActivity(reciteActivity);
        playerController.setTitleSize(16);
        playerController.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int questionId, int videoId, int playAction) {
                // Controller action 4 reports rating 1 and action 5 reports rating 0, using the
                // ids the controller passes; every other action is ignored.
                if (playAction == 4) {
                    reportVideoEvaluation(1, questionId, videoId);
                } else if (playAction == 5) {
                    reportVideoEvaluation(0, questionId, videoId);
                }
            }

            @Override
            public void onReplayRequested() {

            }
        });

        // The listener is installed before startVideo is called, so that start callbacks from this
        // playback reach this fragment's handler.
        setPlayerListener(analysisPlayer, videoGroup);
        analysisPlayer.setVideoGroup(videoGroup, questionId);
        analysisPlayer.setController(playerController);
        analysisPlayer.toggleController();
        analysisPlayer.startVideo();

        // One-time mobile data notice: when the preference is true and the active network is
        // mobile, show the toast and clear the preference, so later starts and the receiver skip
        // it.
        if (UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false) && isMobileNetwork(getContext())) {
            showToast("流量播放中，请注意流量消耗");
            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }

    /**
     * Copies the ids and the mastered state from the summary bean, sets up the feedback panel and
     * its counter, selects the study icon and then requests the question.
     */
    private void bindSummary() {
        if (rootView == null || getContext() == null || summaryBean == null) {
            return;
        }
        questionId = summaryBean.getQid();
        mapId = summaryBean.getMapId();
        mapName = summaryBean.getMapName();
        // A summary correct value of 1 marks the question as mastered; showQuestion uses this as
        // the selected state of the mastered icon.
        correct = summaryBean.getCorrect() == 1;

        // The submit button starts in the normal colour and the counter starts at zero;
        // onTextChanged keeps both in step with the text afterwards.
        submitText.setTextColor(ContextCompat.getColor(getContext(), this.colorNormalAttr.resourceId));
        String countHtml = nightMode ? getString(R.string.entry_feedback_num_night, 0) : getString(R.string.entry_feedback_zero_num, 0);
        wordCountText.setText(Html.fromHtml(countHtml));
        // The length filter caps feedback at 140 characters, so the counter never goes above 140.
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        feedbackEdit.setFilters(filters);
        feedbackLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        feedbackEdit.setOnClickListener(this);
        feedbackEdit.addTextChangedListener(this);
        // The feedback entry row opens the panel, with the same fast-click guard used by the other
        // buttons.
        rootView.findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                feedbackLayout.setVisibility(View.VISIBLE);
            }
        });
        // Clears the shared first-entry flag the first time it is read; every later visit finds it
        // false.
        boolean firstInto = UserPreferences.getInstance().getBoolean("KEY_FIRST_INTO_ENTRY_CHALLENGE", true);
        if (firstInto) {
            UserPreferences.getInstance().putBoolean("KEY_FIRST_INTO_ENTRY_CHALLENGE", false);
        }
        // A selected study icon means blank mode, which matches the setAnalysisExpanded(true) call
        // in showQuestion.
        studyIcon.setSelected(true);
        studyIcon.setOnClickListener(this);
        loadQuestion();
    }

    /**
     * @param evaluation 1  有用  0  没用  -1  初始化
     */
    private void reportVideoEvaluation(int evaluation, int questionId, int videoId) {
        // Zero ids mark a restore-only call from loadVideo, which shows no toast and writes
        // nothing to the cache; two non-zero ids mark a real user rating. Example: a cached rating
        // of 1 passed in with ids 0 and 0 shows the finished layout with the support text and no
        // toast.
        boolean isShowCorrectMessage = questionId != 0 && videoId != 0;
        if (evaluation == -1) {
            evaluationFinishLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.VISIBLE);
        } else {
            // This default is replaced by the rating-specific message whenever a toast is shown.
            int message = R.string.thank_you_for_your_support;
            if (isShowCorrectMessage) {
                message = evaluation == 1 ? R.string.thank_you_for_your_support :
                        R.string.improve_video_analysis;
                showResToast(message);
            }
            evaluationFinishLayout.setVisibility(View.VISIBLE);
            evaluationLayout.setVisibility(View.GONE);
            helpsMeResultText.setText(evaluation == 1 ? R.string.thank_you_for_your_support :
                    R.string.improve_video_analysis);
            // A rating of 1 gets the parsing-yes icon and any other non -1 value gets the yes
            // icon. Both are theme attributes resolving to 0 when detached, which leaves no left
            // drawable.
            helpsMeResultText.setCompoundDrawablesWithIntrinsicBounds(evaluation == 1 ? getParsingYesIconRes() : getYesIconRes(), 0, 0, 0);
            helpsMeResultText.setCompoundDrawablePadding(5);
        }

        // Stored by question and video id; loadVideo reads this back on the next load to restore
        // the finished state.
        if (isShowCorrectMessage) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, evaluation);
        }
    }

    /**
     * Creates fresh helper objects on every call. The observer is registered and given this
     * fragment as listener, and updateOrientationLock then starts or stops the helpers according
     * to the system setting.
     */
    private void initPresenters() {
        if (getContext() == null) {
            return;
        }
        orientationHelper = new RotationObserver(getContext(), new Handler());
        playbackPresenter = new AutoRotateHelper(getContext().getApplicationContext(), this);
        orientationHelper.register();
        orientationHelper.setListener(this);
        updateOrientationLock();
    }

    /**
     * Builds new helpers and immediately stops and unregisters them. They stay idle until
     * onVideoStart or leaving full screen starts them.
     */
    private void restartPresenters() {
        initPresenters();
        playbackPresenter.stop();
        orientationHelper.unregister();
    }

    private boolean correct;

    /**
     * Renders the fetched question into the title, answer and formula views, then rebuilds the
     * rotation helpers and binds the video and rating clicks.
     */
    private void showQuestion(YQQuestion question) {
        this.currentQuestion = question;
        // The question is stored before this guard, so it is recorded even when the views are not
        // ready.
        if (getContext() == null || rootView == null || question == null) {
            return;
        }
        // Each question opens in blank mode with the formula section collapsed, matching the
        // selected study icon.
        setAnalysisExpanded(true);
        try {
            TextView contentText = rootView.findViewById(R.id.content);
            TextView answerText = rootView.findViewById(R.id.content_show);
            TextView nameText = rootView.findViewById(R.id.title);
            TextView titleText = rootView.findViewById(R.id.tv_content_title);
            ImageView masteredIcon = rootView.findViewById(R.id.iv_mastered);
            masteredIcon.setVisibility(View.VISIBLE);
            masteredIcon.setSelected(this.correct);
            nameText.setText(getString(R.string.entry_recite_title));
            titleText.setSelected(true);
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.study_bg_new_back, typedValue, true);

            // Removes the image comments from the question HTML and fills questionImgList with the
            // image URLs they reference.
            String questionText = loadTextImages(questionImgList, question.getQuestion());
            // The six brace characters of the placeholder are covered by an ImageSpan of the
            // themed drawable, sized 30 by 17 dp, so a badge appears before the question text; the
            // space keeps it apart from that text.
            SpannableString spannableString = new SpannableString("{{{}}} " + questionText);
            Drawable drawable = getResources().getDrawable(typedValue.resourceId);
            drawable.setBounds(0, 0, ResourceHelper.getInstance().dpToPxContext(getContext(), 30), ResourceHelper.getInstance().dpToPxContext(getContext(), 17));
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            titleText.setText(spannableString);
            // Receives the question text after the image comments have been removed.
            mapNameUnused = questionText;
            // buildAnswerHtml can throw JSONException. The catch below then skips the formula
            // setup, the presenter restart and bindClickListeners, so no video is loaded for that
            // question.
            buildAnswerHtml(question, contentText, answerText);

            // Empty others gives empty formula text and a hidden section, and loadTextImages is
            // not called, so formulaImgList receives no new adapter.
            String formulaText = TextUtils.isEmpty(question.getOthers()) ? "" : loadTextImages(formulaImgList, question.getOthers());
            formulaContentText.setText(formulaText);

            formulaOpenText.setText(getString(R.string.flow_open));
            formulaContentText.setVisibility(View.GONE);
            formulaImgList.setVisibility(View.GONE);
            formulaOpenText.setSelected(false);
            if (TextUtils.isEmpty(question.getOthers())) {
                formulaLayout.setVisibility(View.GONE);
            } else {
                formulaLayout.setVisibility(View.VISIBLE);
            }
            // The toggle decides its direction by comparing the current label with the flow_open
            // string. On opening, the text shows only when non-empty and the image list shows
            // either way.
            formulaTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formulaOpenText.getText().toString().equals(getString(R.string.flow_open))) {
                        if (TextUtils.isEmpty(formulaText)) {
                            formulaContentText.setVisibility(View.GONE);
                        } else {
                            formulaContentText.setVisibility(View.VISIBLE);
                        }
                        formulaImgList.setVisibility(View.VISIBLE);
                        formulaOpenText.setText(getString(R.string.retract));
                        formulaOpenText.setSelected(true);
                    } else {
                        formulaContentText.setVisibility(View.GONE);
                        formulaImgList.setVisibility(View.GONE);
                        formulaOpenText.setText(getString(R.string.flow_open));
                        formulaOpenText.setSelected(false);
                    }
                }
            });
            // bindClickListeners must come after the views are filled, since it calls loadVideo,
            // which reads currentQuestion.
            restartPresenters();
            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVideo() {
        if (getContext() == null || rootView == null) return;
        if (currentQuestion == null) return;
        RelativeLayout videoLayout = rootView.findViewById(R.id.rl_video);
        // A one-element array lets the anonymous callback store its result, because captured
        // locals must be effectively final.
        YQVideoGroupBean[] videoHolder = new YQVideoGroupBean[1];

        TextView durationText = rootView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout expiredLayout = rootView.findViewById(R.id.rl_video_expired);
        ImageView coverImage = rootView.findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout reloadLayout = rootView.findViewById(R.id.rl_video_again_reload);
        ImageView videoBg = rootView.findViewById(R.id.iv_analysis_bg);
        videoBg.setVisibility(View.GONE);

        YQMapFunctionRepository mapFunctionRepository = Injection.provideMapFunctionRepository();
        // A request is made only when the question has a non-zero parse video id and the agreement
        // flag is set; otherwise the video area is hidden.
        if (currentQuestion.getParseVideoId() != 0 && UserPreferences.getInstance().getFlag("PREFERENCE_HAS_AGREE_GOV")) {
            videoLayout.setVisibility(View.VISIBLE);
            mapFunctionRepository.videoQuery(currentQuestion.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
                @Override
                public void onVideoQueryLoaded(YQQuestionVideoModel videoModel) {
                    if (getContext() == null) {
                        return;
                    }
                    // The field is assigned before the check. A missing video, or one that is off
                    // or deleted, hides the whole video area and skips the rest.
                    videoHolder[0] = videoModel.getVideo();
                    videoGroup = videoHolder[0];
                    if (videoGroup == null || videoGroup.isOffOrDelete()) {
                        rootView.findViewById(R.id.rl_video).setVisibility(View.GONE);
                        return;
                    }

                    YQVideoGroupBean videoGroup = videoModel.getVideo();
                    expiredLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.GONE);

                    RequestOptions requestOptions = RequestOptions
                            .bitmapTransform(new RoundedCorners(ResourceHelper.getInstance().dpToPxContext(getContext(), 7)));

                    Glide.with(getContext())
                            .load(videoGroup.getCoverUrl())
                            .apply(requestOptions)
                            .into(coverImage);

                    // The duration is in seconds and is scaled to milliseconds for the formatter;
                    // for example 95 becomes 95000.
                    String duration = ServerTimeProvider.getInstance().formatMinuteSecondMillis(videoGroup.getDuration() * 1000L);
                    durationText.setText(duration);
                    // A cached value of -1 shows the rating buttons and any other value shows the
                    // finished state. Zero ids keep reportVideoEvaluation from toasting or saving
                    // again.
                    int evaluationType = VideoEvaluationCache.getInstance().getEvaluationType(questionId, videoGroup.getId());

                    reportVideoEvaluation(evaluationType, 0, 0);
                    // The receiver is registered only after a successful load, so network pause
                    // and resume apply only when a video exists.
                    registerNetworkReceiver();
                }

                @Override
                public void onDataNotAvailable(ApiException e) {
                    // A failed query shows the reload layout; reloadText runs loadVideo again.
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the underscored answer and collapses the formula; false shows the highlighted
     * answer and opens the formula. Before initView has run, contentShowText is null and nothing
     * changes.
     */
    private void setAnalysisExpanded(boolean expand) {
        if (contentShowText == null) {
            return;
        }
        if (expand) {
            this.contentShowText.setVisibility(View.INVISIBLE);
            this.contentText.setVisibility(View.VISIBLE);
            this.formulaContentText.setVisibility(View.GONE);
            this.formulaImgList.setVisibility(View.GONE);
            this.formulaOpenText.setText(getString(R.string.flow_open));
            this.formulaOpenText.setSelected(false);
        } else {
            this.contentShowText.setVisibility(View.VISIBLE);
            this.contentText.setVisibility(View.GONE);
            // When the answer is revealed the image list is shown regardless, and the formula text
            // only when it is non-empty.
            this.formulaImgList.setVisibility(View.VISIBLE);
            this.formulaOpenText.setText(getString(R.string.retract));
            this.formulaOpenText.setSelected(true);
            if (TextUtils.isEmpty(this.formulaContentText.getText().toString())) {
                this.formulaContentText.setVisibility(View.GONE);
            } else {
                this.formulaContentText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delegates to the player. Does nothing while the player is unbound, which is the case before
     * bindClickListeners runs.
     */
    public void setVideoFullscreen(boolean fullscreen, boolean animate) {
        if (fullscreen) {
            if (analysisPlayer != null) {
                analysisPlayer.enterFullScreen(animate);
            }
        } else {
            if (analysisPlayer != null) {
                analysisPlayer.exitFullScreen(animate);
            }
        }
    }

    /**
     * Needs the activity and both helpers; it returns early when any of them is missing.
     */
    private void updateOrientationLock() {
        if (reciteActivity == null || playbackPresenter == null || orientationHelper == null) {
            return;
        }
        // With auto-rotate considered on, the helpers start and the observer is switched off when
        // it is enabled. Otherwise the activity is locked to NOSENSOR and both helpers are
        // stopped.
        if (!isAutoRotateOff()) {
            playbackPresenter.start(reciteActivity);
            orientationHelper.register();
            if (orientationHelper.isEnabled()) {
                orientationHelper.setEnabled(false);
            }
        } else {
            reciteActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            playbackPresenter.stop();
            orientationHelper.unregister();
        }
    }

    /**
     * Inner, not static, so it can read and set pausedByNetwork and the player of the enclosing
     * fragment.
     */
    @SuppressLint("MissingPermission")
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Below API 21 the wifi and mobile NetworkInfo entries are read by type, and the four
            // combinations of their connected states are handled below.
            if (Build.VERSION.SDK_INT < 21) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean wifiState = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
                boolean mobileState = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
                // Both connected: resume if the pause came from the network, then clear the flag.
                if (wifiState && mobileState) {
                    if (pausedByNetwork) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else if (wifiState) {
                    if (pausedByNetwork && analysisPlayer != null && analysisPlayer.isPaused()) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else if (mobileState) {
                    if (analysisPlayer != null && analysisPlayer.isPlaying() && UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                        Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                        UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                    }
                    if (pausedByNetwork && analysisPlayer != null && analysisPlayer.isPaused()) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else {
                    // Neither connected: mark the pause as network-caused and pause the player.
                    pausedByNetwork = true;
                    if (analysisPlayer != null) {
                        analysisPlayer.pausePlayback();
                    }
                }
            } else {

                Network[] networks =
                        connectivityManager.getAllNetworks();
                // Sums one code per network: 1 for each mobile network that is not connected, 2
                // for each connected mobile network, 4 for each Wi-Fi network whatever its state.
                // No networks gives 0, one connected mobile gives 2, Wi-Fi plus a disconnected
                // mobile gives 5, Wi-Fi plus a connected mobile gives 6. Sums not handled below,
                // such as 1, 3 or 8, leave the player and the flag unchanged.
                int resultFlag = 0;
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                                !networkInfo.isConnected()) {
                            resultFlag += 1;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                                networkInfo.isConnected()) {
                            resultFlag += 2;

                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            resultFlag += 4;
                        }
                    }
                }
                if (resultFlag == 0) {
                    pausedByNetwork = true;
                    if (analysisPlayer != null) {
                        analysisPlayer.pausePlayback();
                    }
                } else if (resultFlag == 2) {
                    // Only a connected mobile network: the old flag is kept for the resume check.
                    // The flag is set again when the player is not playing or the active network
                    // is not mobile, so a later Wi-Fi event can still resume it.
                    boolean wasPausedByNetwork = pausedByNetwork;
                    pausedByNetwork = false;
                    if (analysisPlayer != null && analysisPlayer.isPlaying()) {
                        if (isMobileNetwork(context)) {
                            if (UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        } else {
                            pausedByNetwork = true;
                        }
                    } else {
                        pausedByNetwork = true;
                    }
                    if (wasPausedByNetwork && analysisPlayer != null && analysisPlayer.isPaused()) {
                        analysisPlayer.resume();
                    }
                } else if (resultFlag == 4 || resultFlag == 5 || resultFlag == 6) {
                    if (pausedByNetwork && analysisPlayer != null && analysisPlayer.isPaused()) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                }
            }
        }

    }

    /**
     * True only when there is an active network and its type is TYPE_MOBILE; with no active
     * network the result is false.
     */
    @SuppressLint("MissingPermission")
    public boolean isMobileNetwork(Context context) {
        // 1.获得连接电话管理者对象
        ConnectivityManager manger = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 2.通过连接电话管理者对象调用方法获得
        NetworkInfo networkInfo = manger.getActiveNetworkInfo();
        if (networkInfo != null) {
            // 3.判断是否有网络
            int type = networkInfo.getType(); // 返回网络的类型
            // 4.判断是移动网络还是wifi
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reuses the existing receiver object when there is one and listens for CONNECTIVITY_ACTION on
     * the activity. Each successful loadVideo calls this again.
     */
    private void registerNetworkReceiver() {
        if (reciteActivity == null) {
            return;
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        reciteActivity.registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Hides the mask as soon as the listener is installed. onReset and resetPlayer show it again
     * so that the next tap restarts playback.
     */
    private void setPlayerListener(YQAnalysisPlayerView analysisPlayer, YQVideoGroupBean videoGroup) {
        if (reciteActivity == null) {
            return;
        }
        videoMaskLayout.setVisibility(View.GONE);
        analysisPlayer.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onHold() {

            }

            @Override
            public void onReset() {
                // Shows the mask and rebuilds the player through restorePlayer, which installs
                // this listener again.
                videoMaskLayout.setVisibility(View.VISIBLE);
                restorePlayer(analysisPlayer, videoGroup);
            }

            @Override
            public void onPlayStateChanged(int state, boolean isFullScreen) {

            }

            @Override
            public void onVideoChange(YQVideoGroupBean videoGroup) {

            }

            @Override
            public void onComplete() {
                // When the video completes, the rotation helpers stop and the observer is
                // unregistered.
                playbackPresenter.stop();
                orientationHelper.unregister();
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Full screen stops rotation tracking; leaving full screen starts it again.
                if (isFullScreen) {
                    playbackPresenter.stop();
                    orientationHelper.unregister();
                } else {
                    playbackPresenter.start(reciteActivity);
                    orientationHelper.register();
                }
            }

            @Override
            public void onVideoStart() {
                playbackPresenter.start(reciteActivity);
                orientationHelper.register();
                videoMaskLayout.setVisibility(View.GONE);
                // Records that this video was played for this question; the rating buttons refuse
                // to rate while getPlay returns -1.
                VideoEvaluationCache.getInstance().savePlay(questionId, videoGroup.getId());
            }
        });
    }

    /**
     * Resolves the themed icon resource, or 0 when detached.
     */
    private int getYesIconRes() {
        if (getContext() != null) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.icon_yes, typedValue, true);
            return typedValue.resourceId;
        }
        return 0;
    }

    /**
     * Same lookup as getYesIconRes for the parsing-yes attribute.
     */
    private int getParsingYesIconRes() {
        if (getContext() != null) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, typedValue, true);
            return typedValue.resourceId;
        }
        return 0;
    }

    /**
     * Builds two views of the answer: contentText gets each red segment replaced by underscores,
     * and answerText gets the same text with those segments coloured in the accent colour.
     */
    private void buildAnswerHtml(YQQuestion question, TextView contentText, TextView answerText) throws JSONException {
        if (getContext() == null) {
            return;
        }
        // The answer string must be a JSON array of objects; a missing trunk gives an empty
        // string, and malformed JSON throws to the catch in showQuestion.
        JSONArray answerArr = new JSONArray(question.getAnswer().getAnswer());
        StringBuilder answerBuilder = new StringBuilder();
        // Numbers each trunk, separated by double line breaks and ending with one; two items a and
        // b give 1. a<br><br>2. b<br>.
        for (int i = 0; i < answerArr.length(); i++) {
            answerBuilder.append(String.valueOf(i + 1));
            answerBuilder.append(".");
            answerBuilder.append(" ");
            answerBuilder.append(answerArr.getJSONObject(i).optString("trunk"));
            if (i == answerArr.length() - 1) {
                answerBuilder.append("<br>");
            } else {
                answerBuilder.append("<br>");
                answerBuilder.append("<br>");
            }
        }
        String answerShow = answerBuilder.toString();

        // Maps the start of each highlight in the rendered answer to its end.
        Map<Integer, Integer> colorPositionMap = new HashMap();
        String answerHtml = answerShow;
        answerText.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        String regex = "<*red>.*?red>|<.*?>/>";
        Pattern redCompile = Pattern.compile(regex);
        Matcher redMatcher = redCompile.matcher(answerShow);
        while (redMatcher.find()) {
            StringBuilder blankSpace = new StringBuilder();
            // Appends two underscores for each character between the tags, that is the match
            // length minus 11, the combined length of <red> and </red>. A match of <red>ab</red>
            // is 13 long, so the loop runs twice and gives four underscores.
            for (int i = 0; i < redMatcher.group().length() - 11; i++) {
                blankSpace.append("__");
            }

            // The tags are dropped and ** marks the end of the segment, so the segment can be
            // found in the rendered text.
            String contain = redMatcher.group().replace("<red>", "").replace("</red>", "**");
            String answerHtml2 = answerShow.replaceFirst(Pattern.quote(redMatcher.group()), Matcher.quoteReplacement(contain));

            answerHtml = answerHtml.replaceFirst(Pattern.quote(redMatcher.group()), blankSpace.toString());
            // Trace: 1. x <red>ab</red> y<br> becomes 1. x ab** y<br>, whose rendered form places
            // ab** at index 5, so the map stores 5 to 7, the marker's two characters excluded.
            // answerShow is then rewritten without that marker for the next match.
            int startPos = UrlBuilder.fromHtmlCompat(answerHtml2).toString().indexOf(UrlBuilder.fromHtmlCompat(contain).toString());
            colorPositionMap.put(startPos, startPos + contain.length() - 2);
            answerShow = answerHtml2.replace(UrlBuilder.fromHtmlCompat(contain).toString(),
                    contain.replace("**", ""));
        }

        // Any leftover markers are removed, and each span is clamped to zero and to the rendered
        // length before it is applied.
        if (!TextUtils.isEmpty(answerShow)) {
            answerShow = answerShow.replace("**", "");
            SpannableString spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(answerShow));
            Iterator<Map.Entry<Integer, Integer>> iterator = colorPositionMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = iterator.next();
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorAccentAttr.resourceId)),
                        entry.getKey() < 0 ? 0 : entry.getKey(), entry.getValue() > UrlBuilder.fromHtmlCompat(answerShow).length() ?
                                UrlBuilder.fromHtmlCompat(answerShow).length() : entry.getValue(),
                        0);
            }
            answerText.setText(spannableString);
        } else {
            answerText.setText(UrlBuilder.fromHtmlCompat(answerShow));
        }
        // The blanked version is always set on contentText, even when answerShow is empty.
        contentText.setText(UrlBuilder.fromHtmlCompat(answerHtml));
    }

    /**
     * Looks up the views used elsewhere, hides the teacher row and resolves the three theme
     * colours once per view creation.
     */
    private void initView() {
        if (rootView == null || getContext() == null) {
            return;
        }
        // Night mode is read once here; bindSummary and onTextChanged use it to pick the counter
        // strings.
        nightMode = AppState.getInstance().isNightMode();
        rootView.findViewById(R.id.rl_teacher_speak).setVisibility(View.GONE);
        feedbackLayout = rootView.findViewById(R.id.rl_feed_back);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        submitText = rootView.findViewById(R.id.tv_submit);
        feedbackEdit = rootView.findViewById(R.id.ed_content);

        wordCountText = rootView.findViewById(R.id.tv_num);
        submitText.setOnClickListener(this);
        studyIcon = rootView.findViewById(R.id.iv_study);
        rootView.findViewById(R.id.rl_feed_back_content).setOnClickListener(this);

        videoMaskLayout = rootView.findViewById(R.id.rl_video_analysis_mask);
        evaluationFinishLayout = rootView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        evaluationLayout = rootView.findViewById(R.id.rl_evaluation);
        helpsMeResultText = rootView.findViewById(R.id.tv_video_analysis_helps_me_result);
        contentText = rootView.findViewById(R.id.content);
        contentShowText = rootView.findViewById(R.id.content_show);

        questionImgList = rootView.findViewById(R.id.rv_question_img);
        videoNameText = rootView.findViewById(R.id.tv_video_analysis_name);
        videoPlayerIcon = rootView.findViewById(R.id.iv_video_analysis_player);
        helpsMeText = rootView.findViewById(R.id.tv_video_analysis_helps_me);
        understandText = rootView.findViewById(R.id.tv_video_analysis_understand);
        reloadText = rootView.findViewById(R.id.tv_reload);
        formulaLayout = rootView.findViewById(R.id.rl_formula);
        formulaTitleLayout = rootView.findViewById(R.id.rl_formula_title);

        formulaImgList = rootView.findViewById(R.id.tv_formula_img);
        formulaContentText = rootView.findViewById(R.id.tv_formula_content);
        formulaOpenText = rootView.findViewById(R.id.tv_formula_open);

        teacherSpeakText = rootView.findViewById(R.id.tv_teacher_speak);

        colorNormalAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorNormalAttr, true);

        colorActiveAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, colorActiveAttr, true);

        colorAccentAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, colorAccentAttr, true);
    }

    /**
     * Posts the feedback for the question. Either outcome clears the text, hides the panel and
     * hides the keyboard; only success shows a toast.
     */
    private void submitFeedback(int questionId, String content) {
        if (reciteActivity == null) {
            return;
        }
        Injection.provideMapLevelRepository().getQuestionFeedback(questionId, content, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                feedbackEdit.setText("");
                feedbackLayout.setVisibility(View.GONE);
                SoftKeyboardHelper.hideSoftInput(reciteActivity, feedbackEdit);
            }

            @Override
            public void onSuccess() {
                SoftKeyboardHelper.hideSoftInput(reciteActivity, feedbackEdit);
                showResToast(R.string.feedback_receive);
                feedbackEdit.setText("");
                feedbackLayout.setVisibility(View.GONE);
                SoftKeyboardHelper.hideSoftInput(reciteActivity, feedbackEdit);
            }
        });
    }

    /**
     * Requests the question through a one-element JSON id array and shows the first result.
     */
    private void loadQuestion() {
        JSONArray questionIds = new JSONArray();
        questionIds.put(questionId);
        Injection.provideMapLevelRepository()
                .getPayQuestionByIds(questionIds, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                // A failure clears the loading state and passes the error to the shared handler.
                dismissLoading();
                handleRequestError(e);
            }

            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                // Even on success, the question is shown only when NetworkUtils reports a network;
                // an empty or null list leaves the screen unchanged.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (questions != null && questions.size() > 0) {
                        showQuestion(questions.get(0));
                    }
                } else {
                    showResToast(R.string.no_network_message);
                }
            }
        });
    }

    /**
     * True when system auto-rotate is not 1 and the observer is enabled. A missing setting also
     * counts as off.
     */
    private boolean isAutoRotateOff() {
        try {
            return Settings.System.getInt(reciteActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) != 1 && orientationHelper.isEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Handles clicks for the feedback panel and the study icon; nothing happens while detached.
     */
    @Override
    public void onClick(View v) {
        if (reciteActivity == null) {
            return;
        }
        // The fast-click guard runs before dispatch, so it applies to every view that uses this
        // listener.
        if (ClickThrottle.isFastClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        int viewId = v.getId();
        // Tapping the outer backdrop only hides the keyboard and leaves the panel open.
        if (viewId == R.id.rl_feed_back) {
            SoftKeyboardHelper.hideSoftInput(reciteActivity, feedbackEdit);
        } else if (viewId == R.id.tv_cancel) {
            SoftKeyboardHelper.hideSoftInput(reciteActivity, feedbackEdit);
            feedbackLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.rl_feed_back_content) {
            // clicks on the feedback panel itself do nothing
        } else if (viewId == R.id.ed_content) {
            SoftKeyboardHelper.showKeyboard(feedbackEdit);
        } else if (viewId == R.id.tv_submit) {
            String content = feedbackEdit.getText().toString();
            // Empty feedback is ignored; the text is read again for the request.
            if (!TextUtils.isEmpty(content)) {
                submitFeedback(questionId, feedbackEdit.getText().toString());
            }
        } else if (viewId == R.id.iv_study) {
            toggleStudy();
        }
    }

    /**
     * Flips the study icon and switches the answer between blank mode and revealed mode to match
     * it.
     */
    private void toggleStudy() {
        if (studyIcon.isSelected()) {
            studyIcon.setSelected(false);
            setAnalysisExpanded(false);
        } else {
            studyIcon.setSelected(true);
            setAnalysisExpanded(true);
        }
    }

    /**
     * The counter and the submit colour are updated in onTextChanged; this hook and
     * afterTextChanged do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty text shows the zero counter and the normal colour; otherwise the counter shows the
     * current length, at most 140 because of the filter, and the submit button uses the active
     * colour.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getContext() == null) {
            return;
        }
        String countHtml;
        if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
            countHtml = nightMode ? getString(R.string.entry_feedback_num_night, 0) : getString(R.string.entry_feedback_zero_num, 0);
            submitText.setTextColor(ContextCompat.getColor(getContext(), this.colorNormalAttr.resourceId));
        } else {
            countHtml = nightMode ? getString(R.string.entry_feedback_num_night, feedbackEdit.length()) : getString(R.string.entry_feedback_num, feedbackEdit.length());
            submitText.setTextColor(ContextCompat.getColor(getContext(), this.colorActiveAttr.resourceId));
        }
        wordCountText.setText(Html.fromHtml(countHtml));
    }

    /**
     * Each <!--...--> comment is taken as one image: the file name after the first ] is turned
     * into a URL, the comment is cut from the HTML, and the URLs fill the given list. Example:
     * <!--[img]ab12.png[/img]--> gives ab12.png.
     */
    private String loadTextImages(RecyclerView imgRecycler, String html) {
        ArrayList<String> imgUrl = new ArrayList<>();
        String regex = "<!--.*?-->";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(html);
        while (matcher.find()) {
            String url = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            url = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            url = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String json = buildImageUrl(url);
            String img = "<img src=\"" + json + "\" />";
            LogUtils2.logError("lll" + json);
            // All copies of the matched comment are removed from html, while the matcher keeps
            // scanning the string it was created with.
            String mm = html.replace(matcher.group(), "");
            html = mm;
            imgUrl.add(json);
        }

        // Vertical scrolling is turned off, so the list never scrolls on its own.
        imgRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        YQEntryQuestionImgListAdapter adapter = new YQEntryQuestionImgListAdapter(imgUrl);
        imgRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an image opens the pager dialog at that position over a 0.90 dim.
                YQImgViewPageDialog.newInstance().setImageUrls(imgUrl).setStartPosition(position).setDimAmount(0.90f).showDirect(getActivity().getSupportFragmentManager());
            }
        });
        return html;
    }

    /**
     * Needs at least two characters, otherwise charAt throws StringIndexOutOfBoundsException. The
     * folder is the sum of the first two character codes modulo 8: ab gives 97 + 98 = 195 and 195
     * % 8 = 3.
     */
    private String buildImageUrl(String url) {
        char first = url.charAt(0);
        char double1 = url.charAt(1);
        int floder = (first + double1) % 8;
        String imgHost = "https://cdn.quizapp.example";
        // In debug mode the stored host type is read; types 0 and 2 set the default host, and
        // other types leave it unchanged.
        if (AppState.getInstance().isDebugMode()) {
            int type = UserPreferences.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            switch (type) {
                case 0:
                case 2:
                    imgHost = "https://cdn.quizapp.example";
                    break;
            }
        }
        // Produces host, then /questions/, then the folder number, then the file name.
        return imgHost + "/questions/" + floder + "/" + url;
    }

    @Override
    public void onOrientationResolved(int orientation) {

    }

    @Override
    public void onRotationChanged() {
        updateOrientationLock();
    }

    /**
     * Pauses and releases the player, clears its auto-start flag and binds the current video group
     * again when there is one. The mask is shown so that the next tap runs startVideoPlayback.
     */
    public void resetPlayer() {
        if (analysisPlayer != null) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pausePlayback();
            this.analysisPlayer.autoStarted = false;
            analysisPlayer.release();
            if (videoGroup != null) {
                analysisPlayer.setVideoGroup(videoGroup, this.questionId);
            }
        }
        if (videoMaskLayout != null) {
            videoMaskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like startVideoPlayback, but it releases the player first, installs no controller callback
     * and does not start playback.
     */
    public void restorePlayer(YQAnalysisPlayerView player, YQVideoGroupBean videoGroup) {
        if (player == null || reciteActivity == null) {
            return;
        }
        player.pausePlayback();
        LogUtils2.logError("handleLastPlayer+++");
        player.release();
        YQAnalysisPlayerController playerController = new YQAnalysisPlayerController(reciteActivity);
        playerController.setActivity(reciteActivity);
        playerController.setTitleSize(16);
        setPlayerListener(player, videoGroup);
        player.setVideoGroup(videoGroup, questionId);
        player.setController(playerController);
        player.toggleController();
    }

    /**
     * Binds the player view, underlines the teacher text, starts the video query and installs the
     * mask, rating and reload handlers.
     */
    public void bindClickListeners() {
        if (rootView == null) {
            return;
        }
        YQAnalysisPlayerView analysisView = rootView.findViewById(R.id.video_analysis_view);
        analysisPlayer = analysisView;
        teacherSpeakText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loadVideo();
        videoMaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    showResToast(R.string.no_network_message);
                    return;
                }
                // The video group stays null until the query returns, and a tap before then does
                // nothing.
                if (videoGroup == null) {
                    return;
                }
                startVideoPlayback(analysisView, videoGroup);
            }
        });
        helpsMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    showResToast(R.string.no_network_message);
                    return;
                }
                if (videoGroup != null) {
                    // A listed value of 0 only shows the taken-down toast. Otherwise a rating is
                    // allowed only after onVideoStart has recorded a play for this question and
                    // video.
                    if (videoGroup.getListed() == 0) {
                        showResToast(R.string.video_has_since_been_taken_down);
                    } else {
                        int isPlay = VideoEvaluationCache.getInstance().getPlay(questionId, videoGroup.getId());
                        if (isPlay == -1) {
                            showResToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        reportVideoEvaluation(1, questionId, videoGroup.getId());
                    }
                }
            }
        });
        understandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    showResToast(R.string.no_network_message);
                    return;
                }
                // Same checks as the helpful button, but it reports a rating of 0.
                if (videoGroup != null) {
                    if (videoGroup.getListed() == 0) {
                        showResToast(R.string.video_has_since_been_taken_down);
                    } else {
                        int isPlay = VideoEvaluationCache.getInstance().getPlay(questionId, videoGroup.getId());
                        if (isPlay == -1) {
                            showResToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        reportVideoEvaluation(0, questionId, videoGroup.getId());
                    }
                }
            }
        });
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the video query after a failed load.
                loadVideo();
            }
        });
    }

    /**
     * Returns the fragment to its starting state: blank mode, reset player, receiver unregistered,
     * activity locked to NOSENSOR, helpers stopped and the formula collapsed.
     */
    public void releaseState() {
        if (studyIcon != null && !studyIcon.isSelected()) {
            studyIcon.setSelected(true);
            setAnalysisExpanded(true);
        }
        resetPlayer();
        if (reciteActivity != null) {
            // Clearing networkReceiver makes the next registerNetworkReceiver create a new
            // receiver.
            if (receiverRegistered && networkReceiver != null) {
                reciteActivity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            reciteActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        if (playbackPresenter != null) playbackPresenter.stop();
        if (orientationHelper != null) orientationHelper.unregister();
        // The formula is collapsed directly, because setAnalysisExpanded above runs only when the
        // study icon was unselected.
        this.formulaOpenText.setText(getString(R.string.flow_open));
        this.formulaContentText.setVisibility(View.GONE);
        this.formulaImgList.setVisibility(View.GONE);
        this.formulaOpenText.setSelected(false);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
