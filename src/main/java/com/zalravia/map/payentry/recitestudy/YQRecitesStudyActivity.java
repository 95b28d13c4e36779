/*
 * Shows one short-answer recitation question, fetched by the ID in the launching intent. It
 * renders the answer twice: once with keywords blanked out and once with keywords highlighted, and
 * the study icon switches between the two. It also shows an expandable extras section with images,
 * an optional analysis video with helpful and unhelpful rating buttons, a feedback box and
 * sharing. Control runs from onCreate through initIntentData and initViews to loadQuestion, then
 * bindQuestion, then initParsingVideoData, then loadParseVideo. Once the video is known, a
 * connectivity receiver pauses and resumes the player through the shared pausedByNetwork flag.
 * Rotation tracking runs only while the video plays, and orientation changes drive the player's
 * full-screen state.
 */
package com.zalravia.map.payentry.recitestudy;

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
import android.net.Uri;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.map.payentry.entrytest.YQEntryQuestionImgListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is itself the click listener, text watcher and rotation callback, so one instance
 * handles the feedback panel, the study toggle and orientation events.
 */
@Route(path = "/recite/study")
public class YQRecitesStudyActivity extends ShareBaseActivity implements View.OnClickListener, TextWatcher, AutoRotateHelper.OrientationCallback, RotationObserver.RotationListener {
    /**
     * Overlay panel that holds the feedback editor; the ll_feedback row shows it, and cancel or
     * either outcome of submitFeedback hides it again.
     */
    private RelativeLayout feedbackLayout;
    private TextView cancelView;
    private TextView submitView;
    private EditText feedbackEdit;
    /**
     * Character counter under the feedback editor, rewritten on every text change; bindQuestion
     * has a local variable with the same name that points at a different view.
     */
    private TextView numView;
    /**
     * Theme-resolved color used for the highlighted keyword spans in renderAnswer.
     */
    private TypedValue accentColorAttr;
    /**
     * Theme-resolved color for the submit label while the editor is empty.
     */
    private TypedValue grayColorAttr;
    /**
     * Theme-resolved color for the submit label once the editor has text.
     */
    private TypedValue colorNormal;
    private ImageView studyIcon;
    /**
     * Comes from the intent with a default of 0 and is used for loading, feedback, share URLs and
     * evaluation cache keys; showEvaluationResult treats 0 as a reason not to save.
     */
    private int questionId;
    /**
     * Sets the selected state of the mastered badge in bindQuestion.
     */
    private boolean isCorrect;
    private YQQuestion question;
    private RecyclerView imgRecyclerView;
    private int mapId;
    private String shareTitle;
    private String mapName;
    /**
     * Created in initRotationObserver and left unregistered until the video starts, so screen
     * rotation is followed only during playback.
     */
    private RotationObserver rotationObserver;
    private AutoRotateHelper orientationHelper;
    /**
     * Set only by onConfigurationChanged; onBackPressed reads it to decide between leaving full
     * screen and closing the activity.
     */
    public boolean isLandscape = false;
    /**
     * Created and registered only after the video query succeeds; onDestroy unregisters it only
     * when it is non-null.
     */
    private ConnectivityReceiver networkReceiver;
    /**
     * Null until the video query returns, so every click handler that uses it checks for null
     * first.
     */
    private YQVideoGroupBean videoGroup;
    /**
     * True when connectivity loss (or, in one case, mobile data) caused the player to pause; a
     * later connect resumes playback only while this flag is set.
     */
    private boolean pausedByNetwork;

    /**
     * Looked up in initParsingVideoData, which runs from bindQuestion, so it stays null until a
     * question binds; the receiver and orientation code therefore check it for null.
     */
    private YQAnalysisPlayerView analysisPlayer;
    /**
     * Turns the new orientation into the player's full-screen state, with manualSwitch false, and
     * stores it in isLandscape for onBackPressed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            switchPlayerOrientation(isLandscape, false);
        } else {
            isLandscape = false;
            switchPlayerOrientation(isLandscape, false);
        }

    }
    /**
     * Stops the orientation helper and rotation observer, and unregisters the receiver only if
     * loadParseVideo ever registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationHelper != null) {
            orientationHelper.stop();
        }
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Reacts to CONNECTIVITY_ACTION broadcasts by pausing the analysis player when no network is
     * left and resuming it when a usable network returns. Below API 21 it reads the Wi-Fi and
     * mobile NetworkInfo directly; from API 21 on it scans every network.
     */
    @SuppressLint("MissingPermission")
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pre-21 path: works from the two per-type connection states.
            if (Build.VERSION.SDK_INT < 21) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean wifiConnected = wifi != null && wifi.isConnected();
                boolean mobileConnected = mobile != null && mobile.isConnected();

                LogUtils2.logError((mobileConnected) + "onReceive" + (wifiConnected));
                // Both networks connected: resume only if the pause came from an earlier loss of
                // connectivity.
                if (wifiConnected && mobileConnected) {
                    if (pausedByNetwork) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else if (wifiConnected && !mobileConnected) {
                    if (pausedByNetwork) {
                        if (analysisPlayer != null && analysisPlayer.isPaused()) {
                            analysisPlayer.resume();
                        }
                    }
                    pausedByNetwork = false;
                } else if (!wifiConnected && mobileConnected) {
                    if (analysisPlayer != null && analysisPlayer.isPlaying()) {
                        if (UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }
                    if (pausedByNetwork) {
                        if (analysisPlayer != null && analysisPlayer.isPaused()) {
                            analysisPlayer.resume();
                        }
                    }
                    pausedByNetwork = false;
                } else {
                    pausedByNetwork = true;
                    if (analysisPlayer != null) analysisPlayer.pause5();
                }
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Each network adds its flag to the sum. For example, a connected mobile network
                // plus Wi-Fi gives 2 + 4 = 6, and a disconnected mobile network plus Wi-Fi gives 1
                // + 4 = 5. Sums not listed in the switch, such as 7, change nothing.
                Network[] allNetworks = connectivityManager.getAllNetworks();
                // bit flags: 1 = mobile disconnected, 2 = mobile connected, 4 = wifi present
                int status = 0;
                for (int i = 0; i < allNetworks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager
                            .getNetworkInfo(allNetworks[i]);
                    // A network can vanish between getAllNetworks and getNetworkInfo, which then
                    // returns null; that network is skipped.
                    if (networkInfo == null) {
                        continue;
                    }
                    if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            && !(networkInfo.isConnected())) {
                        status += 1;
                    }
                    if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            && (networkInfo.isConnected())) {
                        status += 2;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        status += 4;
                    }
                }
                switch (status) {
                    // Neither mobile nor Wi-Fi is present, so playback pauses and is marked as
                    // paused by the network.
                    case 0:
                        pausedByNetwork = true;
                        if (analysisPlayer != null) analysisPlayer.pause5();
                        break;
                    // A disconnected mobile network, possibly alongside a connected one, without
                    // Wi-Fi: the player and the flag are left as they are.
                    case 1:
                    case 3:
                        break;
                    // Only a connected mobile network. The old flag is kept in wasPausedByNetwork;
                    // the flag ends false only when the player is playing over an active mobile
                    // network. A player that was paused by an earlier loss is still resumed
                    // through wasPausedByNetwork.
                    case 2:
                        boolean wasPausedByNetwork = pausedByNetwork;
                        pausedByNetwork = false;
                        if (analysisPlayer != null && analysisPlayer.isPlaying()) {
                            boolean isMobileNetwork;
                            isMobileNetwork = isMobileNetwork(context);
                            if (isMobileNetwork) {
                                if (UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)) {
                                    Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                    UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                                }
                            } else {
                                pausedByNetwork = true;
                            }
                        } else {
                            pausedByNetwork = true;
                        }
                        if (wasPausedByNetwork) {

                            if (analysisPlayer != null && analysisPlayer.isPaused()) {
                                analysisPlayer.resume();
                            }
                        }
                        break;
                    // Wi-Fi is present: resume if the pause was network-caused, then clear the
                    // flag.
                    case 4:
                    case 5:
                    case 6:
                        if (pausedByNetwork) {
                            if (analysisPlayer != null && analysisPlayer.isPaused()) {
                                analysisPlayer.resume();
                            }
                        }
                        pausedByNetwork = false;
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when there is an active network and its type is mobile; with no active
     * network it returns false.
     */
    @SuppressLint("MissingPermission")
    public boolean isMobileNetwork(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean value = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            return value;
        } else {
            return false;
        }
    }


    /**
     * initIntentData must run before initViews, because initViews uses the resolved gray color,
     * and loadQuestion, which initViews calls, needs questionId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_study);
        initIntentData();
        initViews();
    }

    /**
     * Missing extras fall back to 0, null or false; a questionId of 0 is still sent to
     * loadQuestion.
     */
    private void initIntentData() {
        questionId = getIntent().getIntExtra("INTENT_QUESTION_ID", 0);
        mapId = getIntent().getIntExtra("MISSION_ID", 0);
        mapName = getIntent().getStringExtra("MISSION_NAME");
        isCorrect = getIntent().getBooleanExtra("INTENT_IS_CORRECT", false);
        // Creates the rotation observer and orientation helper and stops both at once;
        // orientationHelper is assigned again on the next line.
        initSensors();
        orientationHelper = new AutoRotateHelper(getApplicationContext(), this);
        // Each TypedValue keeps the resolved attribute, whose resourceId is later passed to
        // ContextCompat.getColor.
        grayColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, grayColorAttr, true);
        colorNormal = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, colorNormal, true);
        accentColorAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, accentColorAttr, true);
        setFeedbackFocusGuard(true);
    }

    /**
     * Wires the feedback panel and the study toggle, then starts the question request. The rest of
     * the screen fills in when that request returns.
     */
    private void initViews() {
        initToolbarTitle();
        initActionBar();
        findViewById(R.id.rl_teacher_speak).setVisibility(View.GONE);
        feedbackLayout = findViewById(R.id.rl_feed_back);
        cancelView = findViewById(R.id.tv_cancel);
        submitView = findViewById(R.id.tv_submit);
        feedbackEdit = findViewById(R.id.ed_content);
        numView = findViewById(R.id.tv_num);
        imgRecyclerView = findViewById(R.id.rv_question_img);
        submitView.setOnClickListener(this);
        // The submit label starts gray because the editor starts empty; onTextChanged switches the
        // color once text is entered.
        submitView.setTextColor(ContextCompat.getColor(this, grayColorAttr.resourceId));
        String content;
        // isNightMode picks the counter format; the count starts at 0.
        if (isNightMode) {
            content = getString(R.string.entry_feedback_num_night, 0);
        } else {
            content = getString(R.string.entry_feedback_zero_num, 0);
        }
        numView.setText(Html.fromHtml(content));
        // Limits feedback to 140 characters, so the counter never shows more than 140.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(140);
        feedbackEdit.setFilters(filters);
        feedbackLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        feedbackEdit.setOnClickListener(this);
        findViewById(R.id.rl_feed_back_content).setOnClickListener(this);
        feedbackEdit.addTextChangedListener(this);
        // Opens the feedback panel, unless ClickThrottle reports a fast repeat click, in which
        // case only a toast shows.
        findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showToast(R.string.fast_text);
                } else {
                    feedbackLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The stored flag is cleared on the first visit; its value has no other use here.
        boolean isFirstTimeShowHint = UserPreferences.getInstance().getBoolean2("KEY_FIRST_INTO_ENTRY_CHALLENGE", true);
        if (isFirstTimeShowHint) {
            UserPreferences.getInstance().putBoolean("KEY_FIRST_INTO_ENTRY_CHALLENGE", false);
        }

        studyIcon = findViewById(R.id.iv_study);
        // Starts selected, which matches bindQuestion showing the blanked answer first.
        studyIcon.setSelected(true);
        studyIcon.setOnClickListener(this);

        loadQuestion();
    }


    /**
     * One throttle guards every click routed here; a fast repeat click shows a toast and does
     * nothing else.
     */
    @Override
    public void onClick(View view) {
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_feed_back) {
            SoftKeyboardHelper.hideKeyboardFrom(this, feedbackEdit);
        } else if (id == R.id.tv_cancel) {
            SoftKeyboardHelper.hideKeyboardFrom(this, feedbackEdit);
            feedbackLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_feed_back_content) {
            //do nothing
        } else if (id == R.id.ed_content) {
            SoftKeyboardHelper.showKeyboard(feedbackEdit);
        } else if (id == R.id.tv_submit) {
            // Only an empty editor blocks submission; text made only of spaces is still sent.
            if (!TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                submitFeedback(questionId, feedbackEdit.getText().toString());
            }
        } else if (id == R.id.iv_study) {
            // Selected means the blanked answer is showing; tapping swaps to the highlighted
            // answer and back.
            if (studyIcon.isSelected()) {
                studyIcon.setSelected(false);
                setQuestionVisible(false);
            } else {
                studyIcon.setSelected(true);
                setQuestionVisible(true);
            }
        } else if (id == R.id.side_text_title) {
            showShareDialog();
        }
    }

    /**
     * The share title is the question text set in bindQuestion, and stays null until a question
     * has bound. The isAdded check keeps the dialog from being shown while it is already attached.
     */
    private void showShareDialog() {
        String shareContent = UserSession.getInstance().getUsername() + "给你分享了一道教师考试经典简答题，点击看看吧～";
        YQShareDialog shareDialog = createShareDialog();
        Bundle args = new Bundle();
        args.putString("RECITE_BUY_SHARE_TITLE", shareTitle);
        args.putString("RECITE_BUY_SHARE_URL", getShareUrl());
        args.putString("RECITE_BUY_SHARE_CONTENT", shareContent);

        shareDialog.setArguments(args);
        if (!shareDialog.isAdded()) {
            shareDialog.showDirect(getSupportFragmentManager());
        }
    }


    /**
     * A null question closes the activity. Everything after that runs in one try block, so an
     * exception (for example a JSONException from renderAnswer) skips the extras section and the
     * video setup.
     */
    private void bindQuestion(YQQuestion bean) {
        this.question = bean;
        if (question == null) {
            finish();
            return;
        }
        setQuestionVisible(true);
        try {

            // Despite its name, this local is the blanked-answer view R.id.content, not the
            // feedback counter field.
            TextView numView = findViewById(R.id.content);
            TextView mastered_content_view = findViewById(R.id.content_show);
            TextView titleView = findViewById(R.id.title);
            TextView mastered_content_title = findViewById(R.id.tv_content_title);

            ImageView masteredView = findViewById(R.id.iv_mastered);
            masteredView.setVisibility(View.VISIBLE);
            masteredView.setSelected(isCorrect);

            titleView.setText(getString(R.string.entry_recite_title));
            mastered_content_title.setSelected(true);
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.study_bg_new_back, tv, true);

            // renderImages removes image comments from the question text and loads those images
            // into the shared recycler.
            String content = renderImages(imgRecyclerView, question.getQuestion());
            // The six characters "{{{}}}" only reserve space; the ImageSpan over indexes 0 to 6
            // draws the theme's badge there, 30 by 17 dp.
            SpannableString spannableString = new SpannableString("{{{}}} " + content);

            Drawable notMasteredDrawable = this.getResources().getDrawable(tv.resourceId);
            notMasteredDrawable.setBounds(0, 0, ResourceHelper.getInstance().dpToPxContext(this, 30.0F), ResourceHelper.getInstance().dpToPxContext(this, 17.0F));
            ImageSpan noteSpan1 = new ImageSpan(notMasteredDrawable, ImageSpan.ALIGN_CENTER);
            spannableString.setSpan(noteSpan1, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mastered_content_title.setText(spannableString);
            // The share title is the question text with its image comments already removed.
            shareTitle = content;
            renderAnswer(question, numView, mastered_content_view);

            RelativeLayout formulaLayout = findViewById(R.id.rl_formula);
            TextView formulaContentView = findViewById(R.id.tv_formula_content);
            TextView formulaOpenText = findViewById(R.id.tv_formula_open);
            String formulaContent;
            // Calling renderImages again replaces the recycler's adapter, so when extras exist the
            // recycler shows their images instead of the question's images.
            if (!TextUtils.isEmpty(question.getOthers())) {
                formulaContent = renderImages(imgRecyclerView, question.getOthers());
            } else {
                formulaContent = "";
            }
            String finalFormulaContent = formulaContent;
            formulaContentView.setText(finalFormulaContent);
            formulaOpenText.setText(getString(R.string.flow_open));
            // The extras section always starts collapsed, and is hidden entirely when the question
            // has no extras.
            formulaContentView.setVisibility(View.GONE);
            imgRecyclerView.setVisibility(View.GONE);
            formulaOpenText.setSelected(false);
            if (TextUtils.isEmpty(question.getOthers())) {
                formulaLayout.setVisibility(View.GONE);
            } else {
                formulaLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(finalFormulaContent)) {
                    formulaContentView.setVisibility(View.GONE);
                } else {
                    formulaContentView.setVisibility(View.VISIBLE);
                }
            }
            // The label text tells whether the section is expanded. Expanding sets understand to 2
            // and collapsing sets it to 1.
            formulaOpenText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formulaOpenText.getText().toString().equals(getString(R.string.flow_open))) {
                        imgRecyclerView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(finalFormulaContent)) {
                            formulaContentView.setVisibility(View.GONE);
                        } else {
                            formulaContentView.setVisibility(View.VISIBLE);
                        }
                        formulaOpenText.setSelected(true);
                        formulaOpenText.setText(getString(R.string.retract));
                        question.setUnderstand(2);
                        formulaOpenText.setSelected(true);
                    } else {
                        formulaContentView.setVisibility(View.GONE);
                        imgRecyclerView.setVisibility(View.GONE);
                        formulaOpenText.setText(getString(R.string.flow_open));
                        question.setUnderstand(1);
                        formulaOpenText.setSelected(false);
                    }

                }
            });

            // Releases any player left from an earlier bind before the video views are rewired.
            stopAnalysisPlayer();
            initParsingVideoData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A parse video ID of 0 hides the video area without a network call. Otherwise the query fills
     * the cover, the duration and any stored rating, and then starts connectivity monitoring.
     */
    private void loadParseVideo() {
        if (question==null){
            return;
        }
        // A one-element array that the anonymous callback writes the result into.
        YQVideoGroupBean[] videoTemp = new YQVideoGroupBean[1];
        TextView parseVideoDurationView = findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout rl_video = findViewById(R.id.rl_video);
        RelativeLayout rl_video_expired = findViewById(R.id.rl_video_expired);

        ImageView videoCover = findViewById(R.id.iv_video_analysis_cover);
        RelativeLayout rl_load_error = findViewById(R.id.rl_video_again_reload);

        ImageView iv_analysis_bg = findViewById(R.id.iv_analysis_bg);
        iv_analysis_bg.setVisibility(View.GONE);
        YQMapFunctionRepository mapFunctionRepository = Injection.provideMapFunctionRepository();
        if (question.getParseVideoId() == 0) {
            rl_video.setVisibility(View.GONE);
        } else {
            mapFunctionRepository.videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
                @Override
                public void onVideoQueryLoaded(YQQuestionVideoModel videoModel) {
                    // The callback can arrive after the activity is closing; it stops there so
                    // that no views are touched and no receiver is registered.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    videoTemp[0] = videoModel.getVideo();
                    videoGroup = videoTemp[0];
                    // A missing, removed or deleted video hides the whole video area and skips
                    // receiver registration.
                    if (videoGroup == null || videoGroup.isOffOrDelete()) {
                        findViewById(R.id.rl_video).setVisibility(View.GONE);
                        return;
                    }
                    YQVideoGroupBean videoGroup_temp = videoModel.getVideo();
                    rl_video_expired.setVisibility(View.GONE);
                    rl_load_error.setVisibility(View.GONE);

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ResourceHelper.getInstance().dpToPxContext(YQRecitesStudyActivity.this, 7.0F)));
                    Glide.with(YQRecitesStudyActivity.this).load(videoGroup_temp.getCoverUrl()).apply(options).into(videoCover);
                    // The duration arrives in seconds and is turned into milliseconds for
                    // formatting; for example, 95 becomes 95000.
                    String duration = TimeUtils.getInstance().formatMinuteSecondMillis(videoGroup_temp.getDuration() * 1000L);
                    parseVideoDurationView.setText(duration);
                    int eType = VideoEvaluationCache.getInstance().getEvaluationType(questionId, videoGroup_temp.getId());
                    // The IDs of 0 make this a display-only call: no toast and nothing written
                    // back to the cache.
                    showEvaluationResult(eType, 0, 0);

                    registerNetworkReceiver();
                }

                @Override
                public void onDataNotAvailable(ApiException error) {
                    rl_load_error.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Reuses one receiver instance and registers it for connectivity changes; reload can reach
     * this method again.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new ConnectivityReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }


    /**
     * Hides the start mask and installs the playback callbacks that tie rotation tracking and the
     * play record to the video's lifecycle.
     */
    private void setVideoListener(YQAnalysisPlayerView parsingVideoView, YQVideoGroupBean videoGroup) {
        RelativeLayout maskLayout = findViewById(R.id.rl_video_analysis_mask);
        maskLayout.setVisibility(View.GONE);
        parsingVideoView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onVideoStart() {
                orientationHelper.start(YQRecitesStudyActivity.this);
                rotationObserver.register();
                maskLayout.setVisibility(View.GONE);
                // Recording the play here lets the rating buttons work, since they refuse while
                // getPlay returns -1.
                VideoEvaluationCache.getInstance().savePlay(questionId, videoGroup.getId());
            }

            @Override
            public void onComplete() {
                orientationHelper.stop();
                rotationObserver.unregister();
            }

            // Shows the mask again and rebuilds the player so that it can be started again.
            @Override
            public void onReset() {
                maskLayout.setVisibility(View.VISIBLE);
                restartAnalysisPlayer(parsingVideoView, videoGroup);
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // In full screen the auto-rotation tracking stops; when full screen ends, tracking
                // starts again.
                if (isFullScreen) {
                    orientationHelper.stop();
                    rotationObserver.unregister();
                } else {
                    orientationHelper.start(YQRecitesStudyActivity.this);
                    rotationObserver.register();
                }
            }

            @Override
            public void onPlayStateChanged(int videoId, boolean isPlaying) {

            }

            @Override
            public void onVideoChange(YQVideoGroupBean videoGroupBean) {
            }

            @Override
            public void onHold() {


            }
        });
    }

    /**
     * Builds a numbered list from the JSON array of answer items, with "<br><br>" between items
     * and one "<br>" at the end. From that list it makes the blanked version shown in numView and
     * the highlighted version shown in mastered_content_view. A JSONException goes back to
     * bindQuestion.
     */
    private void renderAnswer(YQQuestion question, TextView numView, TextView mastered_content_view) throws JSONException {
        StringBuilder s = new StringBuilder();
        JSONArray jsonArray = new JSONArray(question.getAnswer().getAnswer());
        for (int i = 0; i < jsonArray.length(); i++) {
            s.append(String.valueOf(i + 1)).append(". ").
                    append(jsonArray.getJSONObject(i).optString("trunk"));
            if (i == jsonArray.length() - 1) {
                s.append("<br>");
            } else {
                s.append("<br>").append("<br>");
            }
        }
        String answer1 = s.toString();

        Map<Integer, Integer> keywordRanges = new HashMap<>();

        mastered_content_view.setVisibility(View.GONE);
        numView.setVisibility(View.VISIBLE);

        // The matcher keeps scanning the original string even though answer1 is reassigned in the
        // loop; each replaceFirst targets the first remaining occurrence of the matched text.
        Pattern highlightPattern = Pattern.compile("<*red>.*?red>|<.*?>/>"); // 匹配带有 <*red> 或 <red> 标签的文本片段
        Matcher highlightMatcher = highlightPattern.matcher(answer1);
        String temp = answer1;

        while (highlightMatcher.find()) {
            StringBuilder symbols = new StringBuilder();
            // The 11 is the length of "<red>" plus "</red>". For "<red>abc</red>", which is 14
            // characters, this gives 3 repeats, or six underscores.
            for (int j = 0; j < highlightMatcher.group().length() - 11; j++) {
                symbols.append("__");
            }
            String group = highlightMatcher.group();
            // "</red>" becomes a "**" end marker, so "<red>abc</red>" becomes "abc**".
            String group2 = group.replace("<red>", "").replace("</red>", "**");
            String old = answer1.replaceFirst(Pattern.quote(highlightMatcher.group()), Matcher.quoteReplacement(group2));
            temp = temp.replaceFirst(Pattern.quote(highlightMatcher.group()), symbols.toString());

            // Finds the keyword in the HTML-rendered text. For "abc**" at rendered index s, the
            // range stored is s to s + 5 - 2, which covers "abc".
            int start = UrlBuilder.fromHtmlCompat(old).toString()
                    .indexOf(UrlBuilder.fromHtmlCompat(group2).toString());

            int endIndex = start + group2.length();
            keywordRanges.put(start, endIndex - 2);

            String newText = group2.replace("**", "");
            // The marker is then removed so that later keyword positions are found in the
            // marker-free text.
            old = old.replace(UrlBuilder.fromHtmlCompat(group2).toString(), newText);

            answer1 = old;
        }
        if (!TextUtils.isEmpty(answer1)) {
            answer1 = answer1.replace("**", "");
            SpannableString spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(answer1));
            // Ranges are clamped to the rendered text, so an indexOf result of -1 starts at 0 and
            // an end past the text stops at its length.
            for (Map.Entry<Integer, Integer> entry : keywordRanges.entrySet()) {
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(this, accentColorAttr.resourceId)),
                        entry.getKey() < 0 ? 0 : entry.getKey(),
                        entry.getValue() > UrlBuilder.fromHtmlCompat(answer1).length() ? UrlBuilder.fromHtmlCompat(answer1).length() : entry.getValue(),
                        0
                );
            }
            mastered_content_view.setText(spannableString);
        } else {
            mastered_content_view.setText(UrlBuilder.fromHtmlCompat(answer1));
        }
        // The blanked version goes to R.id.content, which setQuestionVisible shows first.
        numView.setText(UrlBuilder.fromHtmlCompat(temp));
    }

    /**
     * Releases the current playback and binds a fresh controller and the video group without
     * starting playback. Unlike startAnalysisPlayer, it sets no controller callback.
     */
    public void restartAnalysisPlayer(YQAnalysisPlayerView mAnalysisPlayerView, YQVideoGroupBean videoGroupBean) {
        if (mAnalysisPlayerView != null){
            mAnalysisPlayerView.pause5();
            LogUtils2.logError("handleLastPlayer+++");
            mAnalysisPlayerView.release();
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(this);
            controller.setActivity(this);
            controller.setTitleSize(16);
            setVideoListener(mAnalysisPlayerView, videoGroupBean);
            mAnalysisPlayerView.setVideoGroup(videoGroupBean, questionId);
            mAnalysisPlayerView.setController(controller);
            mAnalysisPlayerView.toggleController();
        }
    }

    /**
     * Looks up the player and starts the video query. It then wires the mask to start playback,
     * the two rating buttons and the reload button; these read videoGroup at click time.
     */
    public void initParsingVideoData() {
        LogUtils2.logError("initParsingVideoData");
        analysisPlayer = findViewById(R.id.video_analysis_view);
        RelativeLayout maskLayout = findViewById(R.id.rl_video_analysis_mask);
        TextView videoName = findViewById(R.id.tv_video_analysis_name);
        ImageView playerIcon = findViewById(R.id.iv_video_analysis_player);
        TextView helpMe = findViewById(R.id.tv_video_analysis_helps_me);
        TextView understand = findViewById(R.id.tv_video_analysis_understand);
        TextView reload = findViewById(R.id.tv_reload);
        TextView teacherSpeak = findViewById(R.id.tv_teacher_speak);
        teacherSpeak.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        loadParseVideo();

        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetwork();
                    return;
                }
                if (videoGroup == null) {
                    return;
                }
                startAnalysisPlayer(analysisPlayer, videoGroup);

            }
        });
        helpMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetwork();
                    return;
                }

                // A listed value of 0 blocks rating. Rating also requires a recorded play, and
                // then stores result 1 with the real IDs, which shows the toast and saves.
                if (videoGroup != null) {
                    if (videoGroup.getListed() == 0) {
                        showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        int play = VideoEvaluationCache.getInstance().getPlay(questionId, videoGroup.getId());
                        if (play == -1) {
                            showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        showEvaluationResult(1, questionId, videoGroup.getId());
                    }
                }
            }
        });
        understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetwork();
                    return;
                }

                if (videoGroup != null) {
                    if (videoGroup.getListed() == 0) {
                        showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        int play = VideoEvaluationCache.getInstance().getPlay(questionId, videoGroup.getId());
                        if (play == -1) {
                            showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        // Same checks as the helpful button, but saves result 0.
                        showEvaluationResult(0, questionId, videoGroup.getId());
                    }
                }
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadParseVideo();
            }
        });

    }

    /**
     * Builds a controller whose rating buttons route into showEvaluationResult. It installs the
     * playback callbacks and starts the video, then shows the one-time data-usage hint if playback
     * is on mobile data.
     */
    private void startAnalysisPlayer(YQAnalysisPlayerView parsingVideoView, YQVideoGroupBean videoGroup) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(this);
        controller.setActivity(this);
        controller.setTitleSize(16);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int evaluatedQuestionId, int videoId, int buttonType) {
                // 4: "helps me" button, 5: "don't understand" button
                if (buttonType == 4) {
                    showEvaluationResult(1, evaluatedQuestionId, videoId);
                } else if (buttonType == 5) {
                    showEvaluationResult(0, evaluatedQuestionId, videoId);
                }
            }

            @Override
            public void onReplayRequested() {
            }
        });
        setVideoListener(parsingVideoView, videoGroup);
        parsingVideoView.setVideoGroup(videoGroup, questionId);
        parsingVideoView.setController(controller);
        parsingVideoView.toggleController();
        parsingVideoView.startVideo();

        // The hint preference is set false only when the hint actually shows, so a Wi-Fi start
        // leaves it pending.
        boolean showHint = UserPreferences.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        if (showHint) {
            if (isMobileNetwork(this)) {
                showMessage("流量播放中，请注意流量消耗");
                UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
            }
        }
    }


    /**
     * A result of -1 shows the rating buttons; any other value shows the finished panel with a
     * thank-you or an improvement note. Saving happens only when both IDs are non-zero, and then a
     * result of -1 is saved as well. For example, 0 with IDs 12 and 34 shows the improvement toast
     * and stores 0.
     */
    private void showEvaluationResult(int result, int questionId, int videoId) {
        boolean save = questionId != 0 && videoId != 0;
        RelativeLayout complete_layout = findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout evaluation_layout = findViewById(R.id.rl_evaluation);

        TextView result_view = findViewById(R.id.tv_video_analysis_helps_me_result);
        if (result == -1) {
            complete_layout.setVisibility(View.GONE);
            evaluation_layout.setVisibility(View.VISIBLE);
        } else {
            int stringId = R.string.thank_you_for_your_support;
            if (save) {
                stringId = result == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis;
                showToast(stringId);
            }
            complete_layout.setVisibility(View.VISIBLE);
            evaluation_layout.setVisibility(View.GONE);
            // The text and icon depend only on the result: 1 gets the thank-you text and yes icon,
            // and anything else gets the improvement text and no icon.
            result_view.setText(result == 1 ? stringId : R.string.improve_video_analysis);
            result_view.setCompoundDrawablesWithIntrinsicBounds(result == 1 ? getYesIconRes() : getNoIconRes(), 0, 0, 0);
            result_view.setCompoundDrawablePadding(5);
        }
        if (save) {
            VideoEvaluationCache.getInstance().saveEvaluation(questionId, videoId, result);
        }


    }

    /**
     * Returns the resource ID of a theme attribute; if the attribute does not resolve, the ID is
     * 0, which means no drawable when passed to setCompoundDrawablesWithIntrinsicBounds.
     */
    private int getNoIconRes() {
        TypedValue noIconAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_yes, noIconAttr, true);
        return noIconAttr.resourceId;
    }

    private int getYesIconRes() {
        TypedValue yesIconAttr = new TypedValue();
        getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, yesIconAttr, true);
        return yesIconAttr.resourceId;
    }


    /**
     * Packs the video, type and question into a batch bean, puts the from argument in its version
     * field, and passes the bean to the pending video log queue.
     */
    private void reportBatch(int videoId, int type, int questionId, String from) {
        YQBatchBean batchBean = new YQBatchBean();
        batchBean.setVideo_id(videoId);
        batchBean.setType(type);
        batchBean.setQuestion_id(questionId);
        batchBean.setVersion(from);
        PendingVideoLogs.getInstance().logVideoActive(this, batchBean);
    }


    /**
     * Both outcomes clear the editor, which through onTextChanged resets the counter and grays the
     * submit label, and both close the panel; only success shows a toast.
     */
    private void submitFeedback(int id, String content) {
        Injection.provideMapLevelRepository().getQuestionFeedback(id, content, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                SoftKeyboardHelper.hideKeyboardFrom(YQRecitesStudyActivity.this, feedbackEdit);
                showToast(R.string.feedback_receive);
                feedbackEdit.setText("");
                feedbackLayout.setVisibility(View.GONE);
                SoftKeyboardHelper.hideKeyboardFrom(YQRecitesStudyActivity.this, feedbackEdit);
            }

            @Override
            public void onFailure(ApiException error) {
                feedbackEdit.setText("");
                feedbackLayout.setVisibility(View.GONE);
                SoftKeyboardHelper.hideKeyboardFrom(YQRecitesStudyActivity.this, feedbackEdit);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Reads the editor, not the s parameter. An empty editor shows the zero-count string in day
     * mode; otherwise the current length fills the format. The submit color follows the same
     * empty-or-not rule.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content;
        if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
            if (isNightMode) {
                content = getString(R.string.entry_feedback_num_night, 0);
            } else {
                content = getString(R.string.entry_feedback_zero_num, 0);
            }
            submitView.setTextColor(ContextCompat.getColor(this, grayColorAttr.resourceId));
        } else {
            if (isNightMode) {
                content = getString(R.string.entry_feedback_num_night, feedbackEdit.length());
            } else {
                content = getString(R.string.entry_feedback_num, feedbackEdit.length());
            }
            submitView.setTextColor(ContextCompat.getColor(this, colorNormal.resourceId));
        }
        numView.setText(Html.fromHtml(content));

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Each "<!--...-->" comment holds an image file name. The name is the text after the first "]"
     * with "[/img]-->" removed, so "<!--[img]a1.png[/img]-->" gives "a1.png". Each comment is
     * removed from the text, and its built URL is added to the list. Without a "]", indexOf
     * returns -1 and the whole comment is used as the name.
     */
    private String renderImages(RecyclerView imgRecyclerView, String content) {
        ArrayList<String> imgs = new ArrayList<>();
        Pattern pattern = Pattern.compile("<!--.*?-->");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String temp = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String tempImageUrl = buildImageUrl(temp);
            String imgTag = "<img src=\"" + tempImageUrl + "\" />";
            String upadate = "<img src=\"" + tempImageUrl + "\" />" + "*@@*" + tempImageUrl;
            LogUtils2.logError("lll" + tempImageUrl);
            // String.replace removes every identical copy of the comment, not just the first one.
            content = content.replace(matcher.group(), "");
            imgs.add(tempImageUrl);
        }
        // Turning off vertical scrolling makes the list lay out all its items inside the enclosing
        // page.
        imgRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        BaseQuickAdapter<String, BaseViewHolder> resourcesAdapter = new YQEntryQuestionImgListAdapter(imgs);
        imgRecyclerView.setAdapter(resourcesAdapter);
        resourcesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the image pager at the tapped position over the full URL list.
                YQImgViewPageDialog.newInstance().setImageUrls(imgs).setStartPosition(position).setDimAmount(0.9f).showDirect(getSupportFragmentManager());
            }
        });
        return content;
    }

    /**
     * The file name must have at least two characters, or charAt throws. For example, "a1" gives
     * (97 + 49) % 8 = 146 % 8 = 2.
     */
    private String buildImageUrl(String fileName) {
        // images are spread over eight folders picked from the first two characters of the file name
        int bucket = (fileName.charAt(0) + fileName.charAt(1)) % 8;
        if (AppState.getInstance().isDebugMode()) {
            int hostType = UserPreferences.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (hostType == 0 || hostType == 2) {
                return "https://cdn.question-images.example/questions/" + bucket + "/" + fileName;
            }
        }
        return "https://cdn.question-images.example/questions/" + bucket + "/" + fileName;
    }

    /**
     * The rotation observer gets a Handler on the calling thread, which is the main thread when it
     * is created from onCreate; then the current rotation setting is applied once.
     */
    private void initRotationObserver() {
        rotationObserver = new RotationObserver(this, new Handler());
        orientationHelper = new AutoRotateHelper(getApplicationContext(), this);
        rotationObserver.register();
        rotationObserver.setListener(this);
        updateOrientation();
    }

    /**
     * Does nothing until both helpers exist. When auto-rotate is usable it starts tracking and
     * sets the observer's flag false; otherwise it locks the orientation with NOSENSOR and stops
     * tracking.
     */
    protected void updateOrientation() {
        if (orientationHelper == null || rotationObserver == null) {
            return;
        }

        if (!isAutoRotateOff()) {
            orientationHelper.start(this);
            rotationObserver.register();
            if (rotationObserver.isAutoRotateEnabled()) {
                rotationObserver.setAutoRotateEnabled(false);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            orientationHelper.stop();
            rotationObserver.unregister();
        }
    }

    /**
     * Reports off when the system accelerometer rotation is not 1 and the observer's flag is set;
     * if the setting is missing, it also reports off.
     */
    protected boolean isAutoRotateOff() {
        try {
            return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1
                    && rotationObserver.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The helpers are created and stopped right away; onVideoStart starts them.
     */
    private void initSensors() {
        initRotationObserver();
        orientationHelper.stop();
        rotationObserver.unregister();
    }

    /**
     * Requests a single question by putting its ID in a one-item JSON array. Connectivity is
     * checked when the result arrives, and an empty list leaves the screen unfilled rather than
     * closing it.
     */
    private void loadQuestion() {
        JSONArray array = new JSONArray();
        array.put(questionId);

        Injection.provideMapLevelRepository().getPayQuestionByIds(array, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                if (NetworkUtils.isConnected()) {
                    if (questions != null && questions.size() > 0) {
                        bindQuestion(questions.get(0));
                    }
                } else {
                    showNoNetwork();
                }
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                // Hides the loading indicator and passes the error to the base-class handler.
                hideLoading();
                handleApiError(YQRecitesStudyActivity.this, error);
            }
        });
    }

    /**
     * Applies the rotation setting again whenever the observer reports a change.
     */
    @Override
    public void onRotationChanged() {
        updateOrientation();
    }

    /**
     * Left empty; full-screen switching is driven by onConfigurationChanged.
     */
    @Override
    public void onOrientationResolved(int orientation) {

    }

    /**
     * Appends the query parameters to the configured base URL; the map name is percent-encoded.
     * For example, questionId 12 and mapId 3 end with "question_id=12&map_name=...&map_id=3".
     */
    protected String getShareUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlConfig.getShortAnswerLearningUrl())
                .append("question_id=")
                .append(questionId)
                .append("&map_name=" + Uri.encode(mapName)+ "&map_id="+mapId);
        return builder.toString();
    }

    /**
     * Passes manualSwitch to the player, true from the back button and false from configuration
     * changes; it does nothing while the player is null.
     */
    public void switchPlayerOrientation(boolean isLandscape, boolean manualSwitch) {
        if (isLandscape) {
            if (analysisPlayer != null) {
                analysisPlayer.enterFullScreen(manualSwitch);
            }
        } else {
            if (analysisPlayer != null) {
                analysisPlayer.exitFullScreen(manualSwitch);
            }
        }
    }

    /**
     * In landscape, back only leaves full screen and isLandscape waits for the next configuration
     * change; otherwise it releases the player and closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape) {
            switchPlayerOrientation(!isLandscape, true);
        } else {
            stopAnalysisPlayer();
            finish();
        }
    }

    /**
     * Pauses and releases playback and clears autoStarted, then binds the current video group
     * again if one is known.
     */
    public void stopAnalysisPlayer() {
        if (analysisPlayer != null) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pause5();
            analysisPlayer.autoStarted = false;
            analysisPlayer.release();
            if (videoGroup != null){
                analysisPlayer.setVideoGroup(videoGroup,questionId);
            }
        }
    }

    /**
     * Passing true shows the blanked answer and hides the highlighted one with INVISIBLE, so it
     * keeps its space; passing false shows the highlighted answer and removes the blanked one with
     * GONE.
     */
    public void setQuestionVisible(boolean visible) {
        TextView orgView = findViewById(R.id.content);
        TextView faceView = findViewById(R.id.content_show);
        if (visible) {
            faceView.setVisibility(View.INVISIBLE);
            orgView.setVisibility(View.VISIBLE);
        } else {
            faceView.setVisibility(View.VISIBLE);
            orgView.setVisibility(View.GONE);
        }
    }

    /**
     * Calls clearAll on the evaluation cache every time the activity stops, including when it goes
     * to the background, so the rating buttons then need a new recorded play.
     */
    @Override
    protected void onStop() {
        super.onStop();
        VideoEvaluationCache.getInstance().clearAll();
    }
}
