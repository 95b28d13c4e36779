/*
 * Binds each reusable page of a mission test pager to one question. It turns the question's tagged
 * HTML into the stem and material, and builds the answer widget for the render mode: 1 and 2
 * choice, 3 subjective text and photos, 4 link line, 5 gap filling. It submits through the
 * activity's submitAnswer and, when the metadata judge flags allow it, reveals the explanation,
 * statistics, notes and comments. onPageShown resets and rebuilds a page on every show; onBindItem
 * sets up the analysis video card. The video fields follow the last bound video page, and the
 * public player methods and connectivity receiver act on that one player.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapMetaData;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 任务卷试题的ViewPager适配器
 */
public class YQPayMissionPagerTestAdapter extends YQPayPagerAdapterError {

    /**
     * Set to true by onBindItem when a bound question has a playable analysis video; nothing in
     * this class sets it back to false.
     */
    boolean videoShown;
    protected int answerSizeLevel;
    private ArrayList<Integer> pendingPositions = new ArrayList<>();
    /**
     * Set by stopVideoAndNotify once the video's timing has been stopped, and cleared again in
     * onVideoStart. While it is true, onPlayStateChanged ignores play and pause changes, so the
     * tracker does not resume timing for a video already reported as stopped.
     */
    private boolean videoPlayInhibited = false;

    protected int lastFocusPosition;
    protected int lastPageSize;

    /**
     * Latest video group reported by the player's onVideoChange callback.
     */
    private YQVideoGroupBean lastVideoBean;

    /**
     * True while a one-key login started from the note button is still in progress, as reported by
     * OneKeyLoginManager's pending callback. The note button skips a new login request while it is
     * set, and dismissing the fallback login dialog clears it.
     */
    private boolean loginPending = false;
    /**
     * Question id and note captured when the note button is tapped. The login success and dialog
     * "next" callbacks run later and open the editor for that same question from these fields.
     */
    private int noteQuestionId;
    private NotesBookListModel noteModel;
    /**
     * Draft store for subjective (mode 3) answers; every save here passes type 3 with the question
     * id, the typed text and the selected photos.
     */
    private final SubjectAnswerStore answerRepository;
    protected YQPayMissionTestActivity activity;
    /**
     * Started and stopped together with playerController as the video starts, ends or changes
     * full-screen state.
     */
    private RotationObserver dataCallback;
    /**
     * Auto-rotation helper, started with the activity when a video starts or leaves full screen,
     * and stopped when it completes or enters full screen.
     */
    public AutoRotateHelper playerController;
    /**
     * Player view of the page last passed to initParsingVideoData. Each new video page overwrites
     * it, so stopAnalysisPlayer, handleLastPlayer, resumeLastPlayer, setPlayerState and the
     * connectivity receiver only reach that page's player.
     */
    private YQAnalysisPlayerView analysisPlayer;
    private RelativeLayout videoMask;
    /**
     * True after the receiver paused the player for lost connectivity. Only then does a later
     * Wi-Fi or mobile connection resume it, so a video the user paused is not restarted by a
     * network change.
     */
    private boolean pausedByNetwork;
    private YQMapMetaData metaData;
    /**
     * Theme attributes resolved once in the constructor; the code reads each one's resourceId to
     * pick colors and drawables, so pages follow the theme the activity applies. primaryColorValue
     * marks correct or highlighted text, errorColorValue wrong answers, and the gap_fill values
     * style each gap's result badge and icon.
     */
    private final TypedValue primaryColorValue;
    private final TypedValue errorColorValue;
    private final TypedValue neutralColorValue;
    private final TypedValue correctBackgroundValue;
    private final TypedValue errorBackgroundValue;
    private final TypedValue emptyBackgroundValue;
    private final TypedValue correctIconValue;
    private final TypedValue errorIconValue;
    private final TypedValue emptyIconValue;
    private final TypedValue textPrimaryValue;
    private final TypedValue cardBackgroundValue;
    private final TypedValue selectedBackgroundValue;
    private final TypedValue defaultBackgroundValue;
    private final TypedValue selectedTextValue;
    private final TypedValue unselectedTextValue;
    /**
     * Page, question id and video of the most recent initParsingVideoData call. loadVideoInfo and
     * the video button listeners read them, and a video response only replaces parseVideo when
     * currentItemView still equals the page it was requested for.
     */
    private View currentItemView;
    private int currentQuestionId;
    private YQVideoGroupBean parseVideo;
    /**
     * Created lazily by registerNetworkReceiver. networkReceiverRegistered stops a second
     * registerReceiver call, and unregisterNetworkReceiver clears the flag so the next video load
     * can register again.
     */
    private NetworkChangeReceiver networkReceiver;
    private boolean networkReceiverRegistered = false;

    /**
     * Stores the collaborators, resolves every theme value, and inflates one
     * challenge_detail_web_material page per getPageCount(). Those views are reused for all
     * questions: onPhotosSelected finds a question's page as position % getPageCount(), so with 3
     * pages question 7 lives in page 1.
     */
    public YQPayMissionPagerTestAdapter(YQPayMissionTestActivity activity,
                                        ArrayList<YQQuestion> questions, YQMapMetaData metaData,
                                        AutoRotateHelper playerController, RotationObserver rotationObserver) {
        // questions and pageViews are fields inherited from YQPayPagerAdapterError; the bind
        // methods index questions by pager position.
        this.questions = questions;
        this.activity = activity;
        this.dataCallback = rotationObserver;
        this.playerController = playerController;
        this.metaData = metaData;

        answerRepository = new SubjectAnswerStore();

        resetLoadedPositions();

        pageViews = new ArrayList<>();
        primaryColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, primaryColorValue, true);
        errorColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, errorColorValue, true);

        neutralColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, neutralColorValue, true);

        correctBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, correctBackgroundValue, true);

        errorBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, errorBackgroundValue, true);


        emptyBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, emptyBackgroundValue, true);


        correctIconValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, correctIconValue, true);

        errorIconValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, errorIconValue, true);

        emptyIconValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, emptyIconValue, true);

        textPrimaryValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, textPrimaryValue, true);

        cardBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, cardBackgroundValue, true);

        selectedBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.act_sms_confirm_selector, selectedBackgroundValue, true);

        defaultBackgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.sub_default, defaultBackgroundValue, true);

        selectedTextValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, selectedTextValue, true);

        unselectedTextValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, unselectedTextValue, true);

        resetLoadedPositions();

        pageViews = new ArrayList<>();

        // Each page is inflated without a parent; onPageShown and onBindItem then fill these same
        // views for whichever question they are given.
        for (int i = 0; i < getPageCount(); i++) {
            View pageView = LayoutInflater.from(activity).inflate(R.layout.challenge_detail_web_material, null);
            pageViews.add(pageView);
        }
    }

    /**
     * Lazily builds the receiver and registers it on the activity for CONNECTIVITY_ACTION
     * broadcasts. The flag check makes the repeated calls from loadVideoInfo, one per loaded
     * video, harmless.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        if (networkReceiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
        networkReceiverRegistered = true;
    }

    /**
     * Gives both self-grading buttons the unpicked look: selectedTextValue text color on the
     * defaultBackgroundValue drawable. updateChoiceState gives the picked button
     * unselectedTextValue on selectedBackgroundValue instead.
     */
    private void setDefaultTabStyle(TextView type1, TextView type2) { // 选项默认样式
        type2.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
        type2.setBackground(ContextCompat.getDrawable(activity, defaultBackgroundValue.resourceId));
        type1.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
        type1.setBackground(ContextCompat.getDrawable(activity, defaultBackgroundValue.resourceId));
    }

    /**
     * Hides the play mask and attaches one listener that links the player to the rest of the
     * screen. Playback start turns on auto-rotation and the rotation observer, records the play
     * and starts tracking. Completion turns them off and stops timing, leaving full screen
     * restarts rotation, and a reset shows the mask again and rebuilds the player through
     * restartPlayer.
     */
    private void bindPlayerListener(YQAnalysisPlayerView playerView, YQVideoGroupBean bean, View itemView, YQQuestion question) { // 视频播放器回调
        // This local mask shadows the field of the same name; the callbacks below use the one
        // found in itemView, the page being bound.
        RelativeLayout videoMask = itemView.findViewById(R.id.rl_video_analysis_mask);
        videoMask.setVisibility(View.GONE);
        playerView.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // Rotation stops first, so the screen no longer follows the sensor once the video
                // ends; then stopVideoAndNotify closes the tracker's timing for parseVideo.
                playerController.stop();
                dataCallback.stop();
                stopVideoAndNotify();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean bean) {
                lastVideoBean = bean;
            }

            // In full screen both rotation helpers stop; leaving full screen starts them again
            // with the activity.
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (isFullScreen) {
                    playerController.stop();
                    dataCallback.stop();
                } else {
                    playerController.start(activity);
                    dataCallback.start();
                }

            }

            @Override
            public void onVideoStart() {
                playerController.start(activity);
                dataCallback.start();
                videoMask.setVisibility(View.GONE);
                // Records that this video was played for this question. The helpful and
                // not-helpful buttons in initParsingVideoData check this with getPlay and refuse
                // an evaluation while it returns -1.
                VideoEvaluationCache.getInstance().savePlay(question.getId(), bean.getId());
                // A new start clears videoPlayInhibited so play-state changes are tracked again;
                // the start event passes -1 for three fields and "2" as the last argument.
                if (activity != null && activity.eventTracker != null) {
                    videoPlayInhibited = false;
                    activity.eventTracker.trackVideoStart(bean.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }


            // The mask comes back before the rebuild, so the cover state shows while restartPlayer
            // releases and reconfigures the same view without starting playback.
            @Override
            public void onReset() {
                videoMask.setVisibility(View.VISIBLE);
                restartPlayer(playerView, bean, itemView, question);
            }

            @Override
            public void onHold() {

            }

            @Override
            public void onPlayStateChanged(int preState, boolean state) {
                // Skipped after stopVideoAndNotify so a late state change does not restart timing.
                // Otherwise playing resumes timing for the bean's id and pausing pauses it.
                if (videoPlayInhibited)
                    return;

                if (activity != null && activity.eventTracker != null) {
                    if (bean != null) {
                        if (state)
                            activity.eventTracker.resumeTiming(bean.getId());
                        else
                            activity.eventTracker.pauseTiming();
                    }
                }
            }
        });
    }

    /**
     * Renders short rich text such as a link-line answer summary. Formula tags become "$$", and
     * image comments become img tags pointing at buildImageUrl. The HTML is parsed with a network
     * image getter so images load into the view, and setContentText shows it with a limit of 999
     * in the primary color.
     */
    private void renderQuestionText(String text, UnderlineTextView textView) {
        // Each match is replaced wherever it occurs. The matcher keeps scanning the original
        // string, so repeated identical tags are all handled by the first replace.
        String rex = "<formula.*?>"; //正则
        Pattern p = Pattern.compile(rex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replace(m.group(), "$$");
        }

        String rex2 = "<!--.*?-->"; //正则
        Pattern p2 = Pattern.compile(rex2);
        Matcher m2 = p2.matcher(text);
        while (m2.find()) {
            String value = m2.group();
            // The file name is whatever follows the first "]", with the closing "[/img]-->"
            // removed. For "<!--[img]ab.png[/img]-->" it yields "ab.png", which buildImageUrl
            // turns into a bucketed URL.
            value = value.substring(value.indexOf("]") + 1).replace("[/img]-->", "");
            String url = buildImageUrl(value);
            url = "<img src=\"" + url + "\" />";
            text = text.replace(m2.group(), url);
        }

        Spanned spanned;
        // Android N and later take the flags argument; both branches give the same legacy-mode
        // parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        } else {
            spanned = Html.fromHtml(text, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        }

        SpannableString imgString = new SpannableString(spanned);

        textView.setContentText(imgString, false, ContextCompat.getColor(activity, primaryColorValue.resourceId), 999, "questionType");
    }

    /**
     * Converts the question's custom markup into styled, clickable text. text becomes what is
     * displayed, while questionType is a parallel copy in which each image also carries a
     * "*@@*url" marker. After both are parsed, the marker's position in questionType shows which
     * character of the displayed text is the image, and a ClickableSpan there opens it. max and
     * type are forwarded to setContentText, and a non-empty type is shown in parentheses before
     * the text.
     */
    private void renderRichText(String text, UnderlineTextView tvQuestionTrunk, int max, String type) {
        ClickableSpan clickableSpan;
        SpannableString spannableString;
        Spanned spanned;

        String rex = "<formula.*?>"; //正则
        Pattern p = Pattern.compile(rex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replace(m.group(), "$$");
        }
        // The regex above already matches every opening tag, with or without attributes; the
        // closing </formula> is only replaced here.
        text = text.replace("<formula>", "$$");
        text = text.replace("</formula>", "$$");

        // The CRLF replacement must come first. Replacing "\n" first would turn "\r\n" into
        // "\r<br>" and the double break would be lost.
        if (text.contains("\r\n")) {
            text = text.replace("\r\n", "<br><br>");
        }
        if (text.contains("\n")) {
            text = text.replace("\n", "<br>");
        }

        // Example: type "单选" and text "题干" give "(单选)题干"; an empty type adds nothing.
        if (!TextUtils.isEmpty(type))
            type = "(" + type + ")";
        // questionType receives every later markup replacement too, so its plain text stays
        // aligned with the displayed text except for the image markers added below.
        String questionType = type + text;//题干文字加类型,点击事件需要用
        text = type + text;

        // <dot> spans are shown as underlines by turning them into <line> before the <line> pass
        // below.
        text = text.replace("<dot>", "<line>");
        text = text.replace("</dot>", "</line>");

        // Any span with an inline color style is rewritten to a red span that keeps everything
        // after its first ">", the inner text and the closing tag.
        String rex3 = "<span.*?span>"; //正则
        Pattern p3 = Pattern.compile(rex3);
        Matcher m3 = p3.matcher(text);
        while (m3.find()) {
            if (m3.group().contains("style=\"color")) {
                String url = "<span style=\"color:red\">" + m3.group().substring(m3.group().indexOf(">") + 1);
                text = text.replace(m3.group(), url);
                questionType = questionType.replace(m3.group(), url);
            }
        }

        // <red>…</red> becomes a red span: "<red>对</red>" turns into "<span
        // style=\"color:red\">对</span>".
        String rex6 = "<red.*?red>"; //正则
        Pattern p6 = Pattern.compile(rex6);
        Matcher m6 = p6.matcher(text);
        while (m6.find()) {
            String url = "<span style=\"color:red\">" + m6.group().substring(m6.group().indexOf(">") + 1);
            if (url.contains("</red>")) {
                url = url.replace("</red>", "</span>");
            }
            text = text.replace(m6.group(), url);
            questionType = questionType.replace(m6.group(), url);
        }

        // <tcenter> content is wrapped in a div and a centered span; its inner text is everything
        // after the first ">" with "</tcenter>" removed.
        String rex7 = "<tcenter.*?tcenter>"; //正则
        Pattern p7 = Pattern.compile(rex7);
        Matcher m7 = p7.matcher(text);
        while (m7.find()) {
            String value = m7.group();
            String url = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + value.substring(value.indexOf(">") + 1).replace("</tcenter>", "") + "</span></div>";
            text = text.replace(m7.group(), url);
            questionType = questionType.replace(m7.group(), url);
        }
        // <line> content, including the converted <dot> spans, becomes underlined with <u>.
        String rex5 = "<line.*?line>"; //正则
        Pattern p5 = Pattern.compile(rex5);
        Matcher m5 = p5.matcher(text);
        while (m5.find()) {
            String value = m5.group();
            String url = "<u>" + value.substring(value.indexOf(">") + 1).replace("</line>", "") + "</u>";
            text = text.replace(m5.group(), url);
            questionType = questionType.replace(m5.group(), url);
        }

        // Image comments are handled after the other tags. Each is replaced by a plain img tag in
        // text, and by the img tag plus "*@@*" and the URL in questionType; urls maps each URL to
        // that marked form.
        String pattern = "<!--.*?-->"; //正则
        Pattern p4 = Pattern.compile(pattern);
        Matcher m4 = p4.matcher(text);
        Map<String, String> urls = new LinkedHashTreeMap<>();
        while (m4.find()) {
            String value = m4.group();

            String size = m4.group().substring(m4.group().indexOf("]") + 1).replace("[/img]-->", "");
            String width = m4.group().substring(m4.group().indexOf("]") + 1).replace("[/img]-->", "");
            String height = m4.group().substring(m4.group().indexOf("]") + 1).replace("[/img]-->", "");

            value = value.substring(value.indexOf("]") + 1).replace("[/img]-->", "");
            // A size suffix is cut off the name. For "a.png(w:100,h:50,)" the name is "a.png", the
            // width is the text between "w:" and the first comma, "100", and the height is the
            // text between "h:" and the last comma, "50".
            if (value.contains("(")) {
                String[] split = value.split("\\(");
                value = split[0];
                width = split[1];
                width = width.substring(width.indexOf("w:"), width.indexOf(",")).substring(2);
                height = split[1];
                height = height.substring(height.indexOf("h:"), height.lastIndexOf(",")).substring(2);
            }

            // The URL is built from the bare file name after any size suffix is removed.
            String url = buildImageUrl(value);
            String url2 = "<img src=\"" + url + "\" />";
            String url3 = "<img src=\"" + url + "\" />*@@*" + url;
            LogUtils2.logError("lll" + url);
            text = text.replace(m4.group(), url2);
            questionType = questionType.replace(m4.group(), url3);
            urls.put(url, url3);
        }

        String rex4 = "<dot.*?dot>"; //正则
        Pattern p2 = Pattern.compile(rex4);
        Matcher m2 = p2.matcher(text);
        Map<Integer, Integer> dot = new LinkedHashTreeMap<>();
        while (m2.find()) {
            String value = m2.group().substring(m2.group().indexOf(">") + 1).replace("</dot>", "");
            dot.put(text.indexOf(m2.group()), text.indexOf(m2.group()) + value.length());
            text = text.replace(m2.group(), value);
        }

        // Transparent highlight and link colors keep the clickable image spans from being tinted;
        // LinkTouchMovementMethod makes those spans respond to taps.
        tvQuestionTrunk.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        tvQuestionTrunk.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        tvQuestionTrunk.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        // Without images no click targets are needed, so the text goes through
        // UrlBuilder.fromHtmlCompat. The image getter and the marker lookup are only used when at
        // least one image was found.
        if (urls.isEmpty()) {
            spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(text));
        } else {
            // questionType is parsed the same way and reduced to plain text. Each img becomes one
            // character in both results, so offsets in the two strings match except where markers
            // sit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, tvQuestionTrunk), null);
                questionType = Html.fromHtml(questionType, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, tvQuestionTrunk), null).toString();
            } else {
                spanned = Html.fromHtml(text, new HtmlImageUtils.NetworkImageGetter(activity, tvQuestionTrunk), null);
                questionType = Html.fromHtml(questionType, new HtmlImageUtils.NetworkImageGetter(activity, tvQuestionTrunk), null).toString();
            }
            LogUtils2.logError(spanned.toString() + "..........." + questionType);

            spannableString = new SpannableString(spanned);
            questionType = new SpannableString(questionType).toString();
            tvQuestionTrunk.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            // For each image URL, the marker's index is found in the plain questionType. The
            // character before the marker is the image, so the span covers [tagIndex - 1,
            // tagIndex) in the displayed text. Example: "(单选)题干" followed by one image puts the
            // image at index 6 and the marker at 7, giving a span of 6..7. The marker is then
            // removed so the next image's index again matches the displayed text.
            for (Map.Entry<String, String> entry : urls.entrySet()) {
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openArouterPage("YQMistakeExplainActivity", entry.getKey());
                    }
                };


                String content = "*@@*" + entry.getKey();
                if (questionType.contains(content)) {
                    int tagIndex = questionType.indexOf(content);

                    questionType = questionType.replace(content, "");
                    LogUtils2.logError("33333" + content);
                    LogUtils2.logError(tagIndex + "][]]" + questionType);

                    // Guards against a marker index past the end of the displayed text.
                    if (tagIndex <= spannableString.length()) {
                        spannableString.setSpan(clickableSpan, tagIndex - 1, tagIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        // max and the parenthesized type go to UnderlineTextView.setContentText. Callers pass 999
        // for analysis and material text and the render mode for the stem.
        tvQuestionTrunk.setContentText(spannableString, false, ContextCompat.getColor(activity, primaryColorValue.resourceId), max, type);
    }

    /**
     * Fallback login prompt for adding a note, opened when one-key login asks for it. Source 44
     * and request code 1002 match the values passed to one-key login; dismissing clears
     * loginPending, and "next" opens the note editor for the captured question.
     */
    private void showLoginDialog() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setInterceptSource(44);
        dialog.setPageParams(activity.pageTracker.getParams());
        dialog.setLoginRequestCode(1002);
        dialog.setDismissListener(() -> resetLoginPending());
        dialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteEditor(noteQuestionId, noteModel);
            }
        });
        dialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView tv_content) {
                tv_content.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        // A freshly built dialog is not yet added, so it is committed with state loss allowed,
        // letting it show even after the activity saved its state.
        if (!dialog.isAdded()) {
            ft.add(dialog, "InterceptLoginDialog");
            ft.commitAllowingStateLoss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Starts one-key login for the note button with the page's tracking params. A type 1 success
     * opens the editor for the captured question, the fallback lambda opens showLoginDialog, and
     * the pending callback mirrors login progress into loginPending. Nothing happens when the
     * activity or its page tracker is null.
     */
    private void requestOneKeyLogin() {
        if (activity != null && activity.pageTracker != null)
            OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(activity, activity.pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 1002,
                    new OneKeyLoginManager.OneKeyListener() {
                        @Override
                        public void onSuccess2(int type) {
                            switch (type) {
                                case 1:
                                    openNoteEditor(noteQuestionId, noteModel);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure2(int type) {

                        }
                    },
                    () -> showLoginDialog(), isPending -> setLoginPending(isPending));
    }

    /**
     * Queues one video log entry through PendingVideoLogs. This class sends action 1 when video
     * info loads, 2 when the mask is tapped to play, and 4 and 5 for the helpful and not-helpful
     * buttons; the controller's onPlayerAction forwards its own action codes.
     */
    private void reportVideoAction(int videoId, int action, int questionId, String version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(videoId);
        bean.setType(action);
        bean.setQuestion_id(questionId);
        bean.setVersion(version);

        PendingVideoLogs.getInstance().logVideoActive(activity, bean);
    }

    /**
     * Shows the user's link-line answer as readable pairs. The stored answer is comma-separated
     * pairs of selection marks joined by "-", and each mark is replaced by its selection value.
     * With A→"x" and 1→"y", "A-1" becomes "x-y;" followed by a newline. The result is rendered,
     * statistics are filled into the same item, and the item is added to the container.
     */
    private void bindLinkLineAnswer(YQQuestion question, LinearLayout ll_answer_detail_link_line) {

        View view = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        UnderlineTextView tvYourAnswerExplain = view.findViewById(R.id.your_answer_explain);

        String UserAnswer = question.getAnswer().getAnswer();
        String[] split = UserAnswer.split(",");
        Map<String, String> mark = new HashMap<>();
        for (YQQuestion.Selections selection : question.getSelections()) {
            mark.put(selection.getMark(), selection.getValue());
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String value = split[i];
            String[] values = value.split("-");
            for (int j = 0; j < values.length; j++) {
                sb.append(mark.get(values[j]));
                if (j < values.length - 1) {
                    sb.append("-");
                }
            }
            sb.append(";");
            sb.append("\n");
        }

        // renderQuestionText is used so image comments inside selection values still render as
        // images.
        renderQuestionText(sb.toString(), tvYourAnswerExplain);
        bindStatistics(view, question);
        ll_answer_detail_link_line.addView(view);

    }

    /**
     * Returns 1 if the user's text equals any accepted answer once punctuation is stripped and
     * outer spaces trimmed, else 0. "苹果。" matches "苹果", while letter case and inner spaces must
     * match exactly.
     */
    private int matchAnswer(List<String> fullAnswer, String userAnswer) {
        for (String str : fullAnswer) {
            if (stripPunctuation(str).trim().equals(stripPunctuation(userAnswer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Shows the question's note block (text plus up to three images) or an "add note" button, and
     * wires the edit button. A note counts as present when its image list is non-empty or its text
     * is not empty. Image paths containing neither "note_book_img_" nor "http" are prefixed with
     * the API host; other paths are used as they are.
     */
    private void bindNote(View view, YQQuestion question) {
        TextView tvNote = view.findViewById(R.id.tv_note);
        RelativeLayout rlImg = view.findViewById(R.id.rl_img);
        LinearLayout llImg = view.findViewById(R.id.ll_img);
        TextView tvEditNote = view.findViewById(R.id.tv_edit_note);

        if (question.getQuestionNote() != null && (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
            rlImg.setVisibility(View.VISIBLE);
            NotesBookListModel notesBean = question.getQuestionNote();
            tvEditNote.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            tvEditNote.setBackground(null);

            TypedValue editIconValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, editIconValue, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, editIconValue.resourceId, 0);


            tvNote.setText(notesBean.getNote());

            // Images past the third are not shown. Each of the three slots is hidden first and
            // made visible only when a URL exists for it.
            if (notesBean.getImageUrl() != null && !notesBean.getImageUrl().isEmpty()) {
                llImg.setVisibility(View.VISIBLE);
                ImageView ivContent1 = view.findViewById(R.id.iv_content1);
                ImageView ivContent2 = view.findViewById(R.id.iv_content2);
                ImageView ivContent3 = view.findViewById(R.id.iv_content3);

                ivContent1.setVisibility(View.INVISIBLE);
                ivContent2.setVisibility(View.INVISIBLE);
                ivContent3.setVisibility(View.INVISIBLE);

                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.bg_placeholder_notebook)
                        .error(R.drawable.bg_placeholder_notebook);

                for (int k = 0; k < notesBean.getImageUrl().size(); k++) {
                    String url = "";
                    if (!notesBean.getImageUrl().get(k).contains("note_book_img_") && !notesBean.getImageUrl().get(k).contains("http")) {
                        url = ApiHosts.getApiHost() + notesBean.getImageUrl().get(k);
                    } else {
                        url = notesBean.getImageUrl().get(k);
                    }

                    if (k == 0) {
                        ivContent1.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(url).apply(requestOptions).into(ivContent1);

                    } else if (k == 1) {
                        ivContent2.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(url).apply(requestOptions).into(ivContent2);

                    } else if (k == 2) {
                        ivContent3.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(url).apply(requestOptions).into(ivContent3);
                    }
                }

                // Each preview rebuilds the URL for its own index with the same prefix rule and
                // opens it in the image page.
                ivContent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (!notesBean.getImageUrl().get(0).contains("note_book_img_") && !notesBean.getImageUrl().get(0).contains("http")) {
                            url = ApiHosts.getApiHost() + notesBean.getImageUrl().get(0);
                        } else {
                            url = notesBean.getImageUrl().get(0);
                        }
                        openImagePreview(url);

                    }
                });
                ivContent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (!notesBean.getImageUrl().get(1).contains("note_book_img_") && !notesBean.getImageUrl().get(1).contains("http")) {
                            url = ApiHosts.getApiHost() + notesBean.getImageUrl().get(1);
                        } else {
                            url = notesBean.getImageUrl().get(1);
                        }
                        openImagePreview(url);
                    }
                });
                ivContent3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (!notesBean.getImageUrl().get(2).contains("note_book_img_") && !notesBean.getImageUrl().get(2).contains("http")) {
                            url = ApiHosts.getApiHost() + notesBean.getImageUrl().get(2);
                        } else {
                            url = notesBean.getImageUrl().get(2);
                        }
                        openImagePreview(url);

                    }
                });
            } else {
                llImg.setVisibility(View.GONE);
            }
        } else {
            rlImg.setVisibility(View.GONE);
            tvEditNote.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue editNoteBtnValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, editNoteBtnValue, true);
            tvEditNote.setBackgroundResource(editNoteBtnValue.resourceId);

            TypedValue addNoteIconValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, addNoteIconValue, true);
            tvEditNote.setCompoundDrawablesRelativeWithIntrinsicBounds(addNoteIconValue.resourceId, 0, 0, 0);
        }

        // The question id and note are stored in fields before any login, because a login that
        // finishes later opens the editor from those fields.
        tvEditNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteQuestionId = question.getId();
                noteModel = question.getQuestionNote();
                // Users without a bound phone must log in first. A second tap during a pending
                // login is ignored, and the editor is then opened by the login callbacks instead.
                if (UserSession.getInstance().hasNoPhone()) {
                    if (!loginPending)
                        requestOneKeyLogin();
                    return;
                }
                openNoteEditor(noteQuestionId, noteModel);
            }
        });
    }

    /**
     * Resolved from the current theme on each call. updateEvaluationState uses getCorrectIconRes
     * for the not-helpful result and getParsingCorrectIconRes for the helpful one.
     */
    private int getCorrectIconRes() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.icon_yes, typedValue, true);
        return typedValue.resourceId;
    }

    private int getParsingCorrectIconRes() {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * Builds a question image URL from a file name. The bucket is the sum of the first two
     * character codes modulo 8: "ab.png" gives (97 + 98) % 8 = 3, so the URL ends in "/3/ab.png".
     * Each branch, including both debug host choices, builds the same form. The name needs at
     * least two characters; a shorter one throws StringIndexOutOfBoundsException.
     */
    private String buildImageUrl(String name) {
        int code = (name.charAt(0) + name.charAt(1)) % 8;
        String imageUrl;
        if (AppState.getInstance().isDebugMode()) {
            int position = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (position == 0 || position == 2) {
                imageUrl = "https://cdn.example/questions/" + code + "/" + name;
            } else {
                imageUrl = "https://cdn.example/questions/" + code + "/" + name;
            }
        } else {
            imageUrl = "https://cdn.example/questions/" + code + "/" + name;
        }
        return imageUrl;
    }

    /**
     * Binds render modes 1 and 2. The selection view reports right or wrong through its listener,
     * which submits the answer with status 1 or 0. Under isSingleJudge or isSingleAndExplainJudge
     * the choices lock, the submit button hides and the result shows at once; under
     * isSingleAndExplainJudge the explanation and comments also appear. Re-binding an answered or
     * timed-out question restores that state, and an unanswered one gets a cleared selection.
     */
    private void bindSelectedAnswer(YQSelectedAnswerView yqSelectedAnswerView, RelativeLayout rlUnborther,
                                    YQQuestion question, TextView btnAnswerSubmit, LinearLayout explainParent, int nowScore, int position) { // 标准选择题
        // The view starts clickable and without the user's answer marked; the judge flags below
        // decide whether it locks.
        yqSelectedAnswerView.setItemNotClickable(false);
        yqSelectedAnswerView.setShowUserAnswer(false);
        rlUnborther.setVisibility(View.GONE);
        yqSelectedAnswerView.setVisibility(View.VISIBLE);

        yqSelectedAnswerView.setQuestionData(question);
        yqSelectedAnswerView.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion answeredQuestion) {
                LogUtils2.logError("dddddddonReplyBingo");
                activity.isAnswering = true;
                activity.submitAnswer(answeredQuestion.getUserAnswer(), 1, true);
                yqSelectedAnswerView.setItemNotClickable(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge());
                if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                    btnAnswerSubmit.setVisibility(View.GONE);
                    yqSelectedAnswerView.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                }
                if (metaData.isSingleAndExplainJudge()) {
                    explainParent.setVisibility(View.VISIBLE);
                    bindComments(currentItemView, question, position);
                }
                // The user's own answer is marked only in explain mode; plain isSingleJudge shows
                // the result without it.
                yqSelectedAnswerView.setShowUserAnswer(metaData.isSingleAndExplainJudge());
                yqSelectedAnswerView.setItemNotClickable(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge());
            }

            @Override
            public void onAnswerWrong(YQQuestion answeredQuestion) {
                activity.isAnswering = true;
                activity.submitAnswer(answeredQuestion.getUserAnswer(), 0, true);
                yqSelectedAnswerView.setItemNotClickable(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge());
                if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                    btnAnswerSubmit.setVisibility(View.GONE);
                    yqSelectedAnswerView.showAnswerResult(answeredQuestion.getUserAnswer(), true);
                }
                if (metaData.isSingleAndExplainJudge()) {
                    explainParent.setVisibility(View.VISIBLE);
                    bindComments(currentItemView, question, position);
                }
                yqSelectedAnswerView.setShowUserAnswer(metaData.isSingleAndExplainJudge());
                yqSelectedAnswerView.setItemNotClickable(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge());
            }
        });
        // The outside submit button, shown in mode 2, calls submit() on the selection view.
        btnAnswerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yqSelectedAnswerView.submit();
            }
        });


        // A question already answered or timed out in explain mode opens directly with choices
        // locked and the explanation shown.
        if (metaData.isSingleAndExplainJudge() && (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) || question.getUser_answer().isTimeout())) {
            yqSelectedAnswerView.setItemNotClickable(true);
            explainParent.setVisibility(View.VISIBLE);
            bindComments(currentItemView, question, position);
        }

        // An answered question shows its result in either judge mode, but locks here only for
        // isSingleJudge, because explain mode was locked just above. A timed-out question locks in
        // every mode. Otherwise the selection is reset, since the reused view may still hold a
        // previous question's choice.
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            if (metaData.isSingleJudge() || metaData.isSingleAndExplainJudge()) {
                yqSelectedAnswerView.showAnswerResult(question.getUser_answer().getUser_answer(), true);
            }
            if (metaData.isSingleJudge()) {
                yqSelectedAnswerView.setItemNotClickable(true);
            }
        } else if (question.getUser_answer().isTimeout()) {
            yqSelectedAnswerView.setItemNotClickable(true);
            if (metaData.isSingleJudge() || metaData.isSingleAndExplainJudge()) {
                yqSelectedAnswerView.showAnswerResult(question.getUser_answer().getUser_answer(), false);
            }
        } else {
            yqSelectedAnswerView.resetSelection();
        }
    }

    /**
     * Wires the submit button of link-line (mode 4) questions. The user's pairs from the link view
     * are compared with the stored answer as comma-separated lists. The status is 1 when both
     * lists have the same length and every user pair appears in the full answer, so order does not
     * matter: "B-2,A-1" matches "A-1,B-2". Otherwise it is 0. After submitting, judge modes reveal
     * the answer summary.
     */
    private void bindFillAnswerSubmit(YQQuestion question, YQCustomLinkView yqCustomLinkView, TextView btnAnswerSubmit, LinearLayout explainParent,
                                      LinearLayout ll_answer_detail_link_line, int position) {
        btnAnswerSubmit.setVisibility(View.VISIBLE);
        btnAnswerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid taps only show a toast, and an empty answer asks the user to answer;
                // neither submits anything.
                if (ClickThrottle.isFastClick()) {
                    ToastUtils.s(activity, activity.getString(R.string.fast_text));
                    return;
                }

                String userAnswer = yqCustomLinkView.getAnswerData();

                if (TextUtils.isEmpty(userAnswer)) {
                    ToastUtils.s(activity, "请做答");
                    return;
                }
                int correctCount = 0;
                if (!TextUtils.isEmpty(userAnswer)) {
                    List<String> userAnswerList = Arrays.asList(userAnswer.split(","));
                    List<String> fullAnswerList = Arrays.asList(question.getAnswer().getAnswer().split(","));

                    if (userAnswerList.size() == fullAnswerList.size()) {
                        correctCount = 1;
                        for (String str1 : userAnswerList) {
                            if (!fullAnswerList.contains(str1))
                                correctCount = 0;
                        }
                    }
                }

                int status = correctCount;
                // The link view is switched to its result display before the answer is sent.
                yqCustomLinkView.showQuestion(question, true);
                activity.isAnswering = true;
                activity.submitAnswer(userAnswer, status, true);

                // Reads the question's stored answer state after submitAnswer. When it shows an
                // answer or a timeout in explain mode, the explanation opens and bindComments is
                // called with the tapped button as the view.
                if (metaData.isSingleAndExplainJudge() && (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                        || question.getUser_answer().isTimeout())) {
                    explainParent.setVisibility(View.VISIBLE);
                    bindComments(view, question, position);
                }

                // In judge modes the summary container is cleared before bindLinkLineAnswer adds a
                // new item, so repeated submits do not stack summaries.
                if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                    ll_answer_detail_link_line.removeAllViews();
                    ll_answer_detail_link_line.setVisibility(View.VISIBLE);
                    btnAnswerSubmit.setVisibility(View.GONE);

                    bindLinkLineAnswer(question, ll_answer_detail_link_line);
                }
            }
        });
    }

    /**
     * Delegates to DraggableLayoutHelper, which receives the slider image, the question pane, the
     * material pane, the material text and its scroll view, and sets up dragging between them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindScrollInteraction(ImageView contentLeft, RelativeLayout rlLeft, RelativeLayout contentRight,
                                       UnderlineTextView tvLeft, ScrollView contentRightContainer) {

        DraggableLayoutHelper.getInstance().setupDragLayout(activity, contentLeft, rlLeft, contentRight, tvLeft, contentRightContainer);
    }

    /**
     * Styles the self-grading buttons of a subjective question after a choice and, in explain
     * mode, opens the explanation and comments. When the stored answer is not empty, the score
     * cards show and subYourAnswer is colored. An answer containing the homework_correct text uses
     * the primary color and any other answer the error color, both on characters 4 to 6 of the
     * label.
     */
    private void updateChoiceState(boolean isCorrect, TextView correctBtn, TextView errorBtn, LinearLayout explainParent,
                                   YQQuestion question, TextView subYourAnswer, RelativeLayout subParent
            , LinearLayout examDetails, CardView standardScore, int position) {

        if (isCorrect) {
            correctBtn.setTextColor(ContextCompat.getColor(activity, unselectedTextValue.resourceId));
            correctBtn.setBackground(ContextCompat.getDrawable(activity, selectedBackgroundValue.resourceId));

            errorBtn.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
            errorBtn.setBackground(ContextCompat.getDrawable(activity, defaultBackgroundValue.resourceId));
        } else {
            errorBtn.setTextColor(ContextCompat.getColor(activity, unselectedTextValue.resourceId));
            errorBtn.setBackground(ContextCompat.getDrawable(activity, selectedBackgroundValue.resourceId));

            correctBtn.setTextColor(ContextCompat.getColor(activity, selectedTextValue.resourceId));
            correctBtn.setBackground(ContextCompat.getDrawable(activity, defaultBackgroundValue.resourceId));
        }

        // Only explain mode reveals anything here; other modes change just the button styles.
        if (metaData.isSingleAndExplainJudge()) {
            subParent.setVisibility(View.GONE);
            explainParent.setVisibility(View.VISIBLE);
            bindComments(currentItemView, question, position);

            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                examDetails.setVisibility(View.VISIBLE);
                standardScore.setVisibility(View.VISIBLE);
                if (question.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                    subYourAnswer.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect), primaryColorValue.resourceId, 4, 6));
                } else {
                    subYourAnswer.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error), errorColorValue.resourceId, 4, 6));
                }
            }

        }
    }

    /**
     * Rescales the page's question, material, answer and analysis texts: type -1 small, 1 large,
     * anything else medium. The new size starts from the stem's current size in dp and moves by an
     * amount that depends on CURRENT_FONT_SIZE. From stored -1, 0 or 1, small subtracts 2, 2 or 4;
     * large adds 4, 2 or 2; medium adds 2, 0 or subtracts 2. Example: a 16 dp stem, stored 0, type
     * 1 gives 18.
     */
    private void applyTextSize(View view, int type) {

        UnderlineTextView tvQuestionTrunk = view.findViewById(R.id.question_trunk);
        YQSelectedAnswerView gapAnswerSelected = view.findViewById(R.id.gap_answer_selected);
        UnderlineTextView questionMaterialTrunk = view.findViewById(R.id.question_material_trunk);
        UnderlineTextView tvExamReferenceAnswer = view.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView tvExamGrading = (UnderlineTextView) view.findViewById(R.id.tv_exam_grading);


        TextView tv_exam_look_analyze = view.findViewById(R.id.tv_exam_look_analyze);
        TextView examReferenceAnswer = view.findViewById(R.id.exam_reference_answer);
        TextView examGrading = view.findViewById(R.id.exam_grading);

        // Dividing the pixel size by density gives dp, which is then applied as sp; the two agree
        // only at a system font scale of 1.
        float scale = activity.getResources().getDisplayMetrics().density;
        float dp = tvQuestionTrunk.getTextSize() / scale;

        // CURRENT_FONT_SIZE is only read here, so it must hold the step the texts currently have
        // for the offsets to land on the intended size.
        int currentSize = UserPreferences.getInstance().getInt("CURRENT_FONT_SIZE", 0);

        switch (type) {
            case -1://小
                if (currentSize == -1)
                    dp -= 2;
                if (currentSize == 0)
                    dp -= 2;
                if (currentSize == 1)
                    dp -= 4;
                break;
            case 1://大
                if (currentSize == -1)
                    dp += 4;
                if (currentSize == 0)
                    dp += 2;
                if (currentSize == 1)
                    dp += 2;

                break;
            default://中
                if (currentSize == -1)
                    dp += 2;
                if (currentSize == 1)
                    dp -= 2;
                break;

        }

        tvQuestionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        questionMaterialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);

        // The option list applies its own size from the type. refreshLayout runs 200 ms later
        // through a Handler bound to the current thread's looper.
        if (gapAnswerSelected.getmAnswerAdapter() != null) {
            gapAnswerSelected.getmAnswerAdapter().setTextSizeType(type);
            gapAnswerSelected.getmAnswerAdapter().notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gapAnswerSelected.getmAnswerAdapter().refreshLayout();
                }
            }, 200);
        }

        tvExamReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        tvExamGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        tv_exam_look_analyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        examReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        examGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);

        ((TextView) view.findViewById(R.id.tv_question_analyze_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_thanks)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_click_to_video_parsing)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_derstand)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_understand)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical1_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical2_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_statistical3_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_examination_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_examination_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((TextView) view.findViewById(R.id.tv_source)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        ((UnderlineTextView) view.findViewById(R.id.tv_question_analyze)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
    }

    /**
     * Creates a controller for the page's player and starts playback. Controller actions 4 and 5
     * update the evaluation UI as helpful and not helpful, and every action is reported with
     * reportVideoAction. The player listener, video group and controller are all set before
     * startVideo is called.
     */
    private void setupAnalysisPlayer(YQAnalysisPlayerView playerView, YQVideoGroupBean bean, View itemView, YQQuestion question) {
        // 播放器控制器
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onReplayRequested() {
            }

            @Override
            public void onPlayerAction(int length, int limit, int action) {
                if (action == 4) {
                    updateEvaluationState(itemView, 1, length, limit);
                } else if (action == 5) {
                    updateEvaluationState(itemView, 0, length, limit);
                }

                reportVideoAction(bean.getId(), action, length, question.getParseVideoVersion());
            }
        });
        bindPlayerListener(playerView, bean, itemView, question);
        playerView.setVideoGroup(bean, currentQuestionId);
        playerView.setController(controller);
        playerView.toggleController();
        playerView.startVideo();

        // The mobile-data toast appears at most once each time the preference is set. It needs the
        // preference to be true and an active mobile network, and showing it sets the preference
        // to false. The connectivity receiver follows the same rule for a playing video.
        boolean is3g = UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false) && isMobileNetwork(activity);
        if (is3g) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }

    }

    /**
     * Switches the evaluation area between the two buttons and a result line, and may record the
     * rating. State -1 shows the buttons; 1 shows the helpful text, 0 the improve text. length and
     * limit act as cache keys: only when both are non-zero does it toast and call
     * saveEvaluation(length, limit, state). The buttons pass question id and video id, so question
     * 12, video 7, state 1 stores (12, 7, 1). loadVideoInfo passes 0 and 0 to restore silently.
     */
    private void updateEvaluationState(View itemView, int state, int length, int limit) {
        // state 1：有用  0：无用

        boolean hasReport = length != 0 && limit != 0;
        // tip starts at the thank-you text and changes only for a reported non-helpful rating.
        int tip = R.string.thank_you_for_your_support;
        RelativeLayout rlEvaluationFinish = itemView.findViewById(R.id.rl_video_analysis_evaluation_finish);
        RelativeLayout rlEvaluation = itemView.findViewById(R.id.rl_evaluation);
        TextView tvEvaluationState = itemView.findViewById(R.id.tv_video_analysis_helps_me_result);
        if (state == -1) {
            rlEvaluationFinish.setVisibility(View.GONE);
            rlEvaluation.setVisibility(View.VISIBLE);
        } else {
            if (hasReport) {
                // 上报后消息提示
                if (state == 1) {
                    tip = R.string.thank_you_for_your_support;
                } else {
                    tip = R.string.improve_video_analysis;
                }
                activity.showToast(tip);
            }

            rlEvaluationFinish.setVisibility(View.VISIBLE);
            rlEvaluation.setVisibility(View.GONE);
            tvEvaluationState.setText(state == 1 ? R.string.thank_you_for_your_support : R.string.improve_video_analysis);
            tvEvaluationState.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? getParsingCorrectIconRes() : getCorrectIconRes(), 0, 0, 0);
            tvEvaluationState.setCompoundDrawablePadding(5);
        }

        if (hasReport) {
            // 更新用户视频点评情况
            VideoEvaluationCache.getInstance().saveEvaluation(length, limit, state);
        }
    }

    /**
     * Shortcut with isScroll false. On Android M and later bindCommentsSection returns at once for
     * that flag, so there comments are filled only by the scroll listener set in
     * bindAnalysisSection; before M they are filled here.
     */
    private void bindComments(View itemView, YQQuestion question, int position) {
        bindCommentsSection(false, itemView, question, position);
    }

    /**
     * Fills the comment card: avatar, correctness type for the discussion view, cached or loading
     * comments, note data, and the send, retry, share and view-all actions. Loaded comments are
     * cached on the question, so a later bind shows them without the loading state. Any exception
     * is printed, and the card stays as far as it was bound.
     */
    private void bindCommentsSection(boolean isScroll, View view1, YQQuestion question, int position) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isScroll)
                    return;
            }

            CardView cardView = view1.findViewById(R.id.cd_comment);
            // When comments are turned off in the app config, the card hides and nothing else is
            // bound.
            if (!AppMetaConfig.getInstance().isCommentEnabled()) {
                cardView.setVisibility(View.GONE);
                return;
            }

            LinearLayout moreLoading = view1.findViewById(R.id.ll_more_loading);
            LinearLayout moreLoad = view1.findViewById(R.id.ll_more_load);
            LinearLayout linearLayout = view1.findViewById(R.id.ll_try_again);
            GifImageView gifImageView = view1.findViewById(R.id.loading);
            YQDiscussView yqDiscussView = view1.findViewById(R.id.comment_view);
            TextView tvSendComment = view1.findViewById(R.id.tv_send_comment);
            ImageView ivPhoto = view1.findViewById(com.luck.picture.lib.R.id.iv_photo);
            TextView tvEmptyComment = view1.findViewById(R.id.tv_empty_comment);
            TextView tvAllComment = view1.findViewById(R.id.tv_all_comment);
            TextView derstand = view1.findViewById(R.id.tv_derstand);

            TypedValue evaluateAvatarValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, evaluateAvatarValue, true);
            ImageUtils.loadCircleBitmap(ivPhoto, UserSession.getInstance().getAvatar(), evaluateAvatarValue.resourceId);
            // type is 2 when both answer fields are empty; otherwise it is 1 when getUserAnswer
            // equals the correct answer exactly and 0 when it does not or the question has no
            // answer. It goes to the discussion view and, as INTENT_IS_CORRECT, to the
            // all-comments page.
            int type = 0;
            if (TextUtils.isEmpty(question.getUserAnswer()) && TextUtils.isEmpty(question.getUser_answer().getUser_answer()))
                type = 2;
            else {
                if (question.getAnswer() == null)
                    type = 0;
                else if (question.getUserAnswer().equals(question.getAnswer().getAnswer())) {
                    type = 1;
                } else
                    type = 0;
            }
            yqDiscussView.setCorrect(type);
            // With cached comments the list shows at once. With none cached, the loading gif shows
            // and setComments receives null; the request listener below then updates the card.
            if (question.getCommentsBeans() != null) {
                moreLoading.setVisibility(View.GONE);
                moreLoad.setVisibility(View.VISIBLE);
                yqDiscussView.setComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
            } else {
                moreLoading.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                moreLoad.setVisibility(View.GONE);
                yqDiscussView.setComments("FROM_QUESTION", "question", question.getId(), question.getCommentsBeans(), 0);
            }


            // An empty list shows the empty-comment text instead of the view. The view-all link
            // needs both the question's flag and at least one comment.
            if (question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                tvEmptyComment.setVisibility(View.GONE);
                yqDiscussView.setVisibility(View.VISIBLE);
            } else {
                tvEmptyComment.setVisibility(View.VISIBLE);
                yqDiscussView.setVisibility(View.GONE);
            }

            if (question.isShowAllCommentButton() && question.getCommentsBeans() != null && !question.getCommentsBeans().isEmpty()) {
                tvAllComment.setVisibility(View.VISIBLE);
            } else {
                tvAllComment.setVisibility(View.GONE);
            }

            if (AppMetaConfig.getInstance().isCommentWritable()) {
                tvSendComment.setText(R.string.write_your_comment);
            } else {
                tvSendComment.setText(R.string.not_supported_comments);
            }

            YQDiscussView finalPublishView = yqDiscussView;
            finalPublishView.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean showAllCommentButton, List<YQComments.CommentsBean> commentsBeans) {
                    // Loaded comments and the view-all flag are stored on the question, so the
                    // next bind of this page takes the cached branch above.
                    question.setCommentsBeans(commentsBeans);
                    question.setShowAllCommentButton(showAllCommentButton);
                    moreLoading.setVisibility(View.GONE);
                    moreLoad.setVisibility(View.VISIBLE);
                    if (commentsBeans.isEmpty()) {
                        tvEmptyComment.setVisibility(View.VISIBLE);
                        finalPublishView.setVisibility(View.GONE);
                    } else {
                        tvEmptyComment.setVisibility(View.GONE);
                        finalPublishView.setVisibility(View.VISIBLE);
                    }

                    if (showAllCommentButton && !commentsBeans.isEmpty()) {
                        tvAllComment.setVisibility(View.VISIBLE);
                    } else {
                        tvAllComment.setVisibility(View.GONE);
                    }

                }

                // A failed load keeps the loading row visible but swaps the gif for the retry row,
                // whose click calls reloadComments.
                @Override
                public void onLoadFailed() {
                    moreLoading.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.GONE);
                    moreLoad.setVisibility(View.GONE);
                }
            });
            // Uses the same note-presence rule as bindNote; with no note, the view gets note id 0.
            if (question.getQuestionNote() != null && (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
                finalPublishView.setNoteId(question.getQuestionNote().getId());
                finalPublishView.setCurrentQuestionIsHaveNote(true);
                finalPublishView.setNoteContent(question.getQuestionNote().getNote());
                finalPublishView.setNoteImageUrls(question.getQuestionNote().getImageUrl());

            } else {
                finalPublishView.setNoteId(0);
                finalPublishView.setCurrentQuestionIsHaveNote(false);
            }
            // After a note is saved from the discussion view, it is stored on
            // questions.get(position) and this page's note block is rebuilt.
            finalPublishView.setNoteListener(new YQDiscussView.NoteListener() {
                @Override
                public void onNoteSaved(NotesBookListModel model) {
                    questions.get(position).setQuestionNote(model);
                    bindNote(view1, questions.get(position));
                }
            });

            // The level name goes to the discussion view here and to the all-comments page in the
            // view-all click.
            finalPublishView.setLevelName(activity.getLevelName());
            finalPublishView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean commentShareBean) {
                    if (activity != null)
                        activity.shareComment(commentShareBean);
                }
            });
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPublishView.reloadComments();
                }
            });

            tvSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting needs a bound phone, otherwise the activity's login intercept runs
                    // with code 1002, and writable comments, otherwise only a toast shows. Then
                    // the input opens for a top-level comment with -1 ids.
                    if (UserSession.getInstance().hasNoPhone()) {
                        activity.interceptBasicFunction(activity, 1002);
                        return;
                    }
                    if (!AppMetaConfig.getInstance().isCommentWritable()) {
                        activity.showToast(R.string.only_browse);
                        return;
                    }

                    finalPublishView.showCommentInput(false, -1, -1, question.getId(), "");
                }
            });


            final int correctStatus = type;
            tvAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AdReporter.getInstance().reportClickType(1);
                    // INTENT_IS_SUBMIT is true when the "understood" button is hidden, which the
                    // feedback buttons in bindAnalysisSection do once the user responds. The page
                    // is opened with request code 97.
                    ARouter.getInstance().build("/base/comments")
                            .withString("FROM_TYPE", "FROM_DETAIL")
                            .withInt("INTENT_QUESTION_ID", question.getId())
                            .withInt("INTENT_IS_CORRECT", correctStatus)
                            .withBoolean("INTENT_IS_SUBMIT", derstand.getVisibility() == View.GONE)
                            .withBoolean("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", finalPublishView.isCurrentQuestionHaveNote())
                            .withInt("INTENT_NOTE_DELETE_IDS", finalPublishView.getNoteId())
                            .withString("LEVEL_NAME", activity.getLevelName())
                            .navigation(activity, 97);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the explanation area below a question. It covers the parse text, the most-wrong row,
     * knowledge points and sources with a collapse toggle and optional source tip, the dispute
     * card, the note, and the understanding feedback buttons. It also adds an image from tag, the
     * parse-card button and, on Android M and later, a scroll listener that loads comments once.
     */
    private void bindAnalysisSection(View view, YQQuestion question, int position) {
        UnderlineTextView tvQuestionAnalyze = view.findViewById(R.id.tv_question_analyze);
        RelativeLayout cardDispute = view.findViewById(R.id.card_dispute);
        TextView tvDispute = view.findViewById(R.id.tv_dispute);
        TextView tvExaminationDesc = view.findViewById(R.id.tv_examination_desc);
        TextView tvSource = view.findViewById(R.id.tv_source);
        TextView tvSourceExpanded = view.findViewById(R.id.tv_source_expanded);
        // The source toggle is reset to collapsed because the reused page view may carry a
        // previous question's state.
        tvSourceExpanded.setText(R.string.flow_open);
        tvSourceExpanded.setSelected(false);
        RelativeLayout rlUnderstand = view.findViewById(R.id.rl_understand);
        LinearLayout llError = view.findViewById(R.id.ll_error);
        TextView tvDerstand = view.findViewById(R.id.tv_derstand);
        TextView tvUnderstand = view.findViewById(R.id.tv_understand);
        TextView tvThanks = view.findViewById(R.id.tv_thanks);
        ImageView ivMateAd = view.findViewById(R.id.iv_mate_ad);
        View view2 = view.findViewById(R.id.view_statistical2);
        NestedScrollView scrollView = view.findViewById(R.id.scroll_question);
        TextView tvClickToVideoParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        LinearLayout explainParent = view.findViewById(R.id.explain_parent);
        TextView tvGenerateParseCards = view.findViewById(R.id.tv_generate_parse_cards);
        YQDiscussView discussView = view.findViewById(R.id.comment_view);
        TextView tvSourceButton = view.findViewById(R.id.tv_source_button);

        // The understanding row starts hidden either way; an empty parse shows the no-parse text
        // instead of rendering.
        if (TextUtils.isEmpty(question.getAnswer().getParse())) {
            tvQuestionAnalyze.setText(R.string.not_parsing);
            rlUnderstand.setVisibility(View.GONE);
        } else {
            renderRichText(question.getAnswer().getParse(), tvQuestionAnalyze, 999, "");
            rlUnderstand.setVisibility(View.GONE);
        }

        // Gap filling (mode 5) hides the most-wrong row and the view_statistical2 view. Other
        // modes show the row only when getMostWrong is not empty.
        if (question.getRenderMode() == 5) {
            llError.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            llError.setVisibility(TextUtils.isEmpty(question.getMostWrong()) ? View.GONE : View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();

        // Source names are de-duplicated in first-seen order. Example: [X, Y, X, Z] gives [X, Y,
        // Z], so sb is "X\nY\nZ" and sb1, holding the first two, is "X\nY".
        List<String> result = new ArrayList<>();
        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String name = question.getSourceDetail().get(i).getName();
            if (!result.contains(name))
                result.add(name);
        }

        for (int i = 0; i < result.size(); i++) {
            sb.append(result.get(i));
            if (i < result.size() - 1)
                sb.append("\n");
            if (i < 2) {
                sb1.append(result.get(i));
                if (i < 1)
                    sb1.append("\n");
            }
        }

        // A source text equal to "模拟题" counts as no source. With neither knowledge nor a real
        // source, the examination card hides. With only one of them, its divider hides and only
        // that part shows.
        if (TextUtils.isEmpty(question.getKnowledge())
                && (TextUtils.isEmpty(sb.toString()) ||
                sb.toString().equals("模拟题"))) {
            view.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(question.getKnowledge())
                    || TextUtils.isEmpty(sb.toString()) || sb.toString().equals("模拟题")) {
                view.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(question.getKnowledge())) {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                tvExaminationDesc.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                tvExaminationDesc.setVisibility(View.VISIBLE);
                tvExaminationDesc.setText(question.getKnowledge());
            }

            if (TextUtils.isEmpty(sb.toString()) || sb.toString().equals("模拟题")) {
                view.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);

                tvSourceButton.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                tvSource.setVisibility(View.VISIBLE);

                // More than two sources start collapsed to sb1 with a toggle. The toggle compares
                // its label with the literal "展开", so it expands only when R.string.flow_open has
                // exactly that text.
                if (result.size() > 2) {
                    tvSource.setText(sb1.toString());
                    tvSourceExpanded.setVisibility(View.VISIBLE);
                    tvSourceExpanded.setOnClickListener(v -> {
                        if (TextUtils.equals(tvSourceExpanded.getText().toString(), "展开")) {
                            tvSource.setText(sb.toString());
                            tvSourceExpanded.setText(R.string.flow_close);
                            tvSourceExpanded.setSelected(true);
                        } else {
                            tvSource.setText(sb1.toString());
                            tvSourceExpanded.setText(R.string.flow_open);
                            tvSourceExpanded.setSelected(false);
                        }
                    });

                } else {
                    tvSource.setText(sb.toString());
                    tvSourceExpanded.setVisibility(View.GONE);
                }


                // The tip button starts hidden. It shows only when the feature is enabled and some
                // source's test type differs from the exam of the selected tab.
                tvSourceButton.setVisibility(View.GONE);
                if (AppContext.getInstance().isSourceTipEnabled()) {
                    // Tabs 0 to 2 map to three exam names, and any other value maps to "教师招聘面试";
                    // the result is compared with each source's getTestType text.
                    int type = UserSession.getInstance().getSelectedTab();
                    String status = "";
                    if (type == 0) {
                        status = "教师资格证笔试";
                    } else if (type == 1) {
                        status = "教师资格证面试";
                    } else if (type == 2) {
                        status = "教师招聘笔试";
                    } else {
                        status = "教师招聘面试";
                    }
                    // 存在与当前考试类型不同的来源时显示说明按钮
                    boolean hasOtherTestType = false;
                    for (YQQuestion.SourceDetail detail : question.getSourceDetail()) {
                        if (!detail.getTestType().equals(status)) {
                            hasOtherTestType = true;
                            break;
                        }
                    }

                    if (!hasOtherTestType)
                        tvSourceButton.setVisibility(View.GONE);
                    else {
                        tvSourceButton.setVisibility(View.VISIBLE);
                        if (type == 0 || type == 1) {
                            tvSourceButton.setText("为什么是考编的试题");
                        } else {
                            tvSourceButton.setText("为什么是考证的试题");
                        }


                        // Tabs other than 0 and 1 open the source detail page with TYPE 0; tabs 0
                        // and 1 open it with TYPE 1.
                        boolean isRecruitment = type != 0 && type != 1;
                        tvSourceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ARouter.getInstance().build("/error/source_detail").withInt("TYPE", isRecruitment ? 0 : 1).navigation();
                            }
                        });

                    }
                }


            }
        }


        // The dispute card shows only when the question carries controversy data.
        if (question.getControversy() != null) {
            cardDispute.setVisibility(View.VISIBLE);
            tvDispute.setText(question.getControversy().getNote());
        } else {
            cardDispute.setVisibility(View.GONE);
        }

        bindNote(view, question);

        // Both feedback buttons submit feedback and exposure with a flag (1 here, 0 for the
        // other), mark the discussion view as submitted, and replace both buttons with the thanks
        // text. Only the 0 answer also offers the jump to the video explanation, and only for a
        // video id other than 0 and -1.
        tvDerstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.submitFeedback(question.getId(), 1, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getPageTag());
                discussView.setUnderstandSubmit(true);
                tvUnderstand.setVisibility(View.GONE);
                tvDerstand.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);
            }
        });

        tvUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.submitFeedback(question.getId(), 0, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getPageTag());
                discussView.setUnderstandSubmit(true);
                tvDerstand.setVisibility(View.GONE);
                tvUnderstand.setVisibility(View.GONE);
                tvThanks.setVisibility(View.VISIBLE);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    tvClickToVideoParsing.setVisibility(View.VISIBLE);
                } else {
                    tvClickToVideoParsing.setVisibility(View.GONE);
                }
            }
        });

        // Scrolls the page so the top of the explanation container comes into view.
        tvClickToVideoParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, explainParent.getTop());
            }
        });


        // The question is serialized to JSON and parsed, so its text can be passed to
        // ImageCacheUtils.allImagesCached below.
        String questionStr = null;
        JSONObject jb = null;
        try {
            questionStr = YQGsonUtils.toJson(question);
            jb = new JSONObject(questionStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // tag comes from the base adapter; when offline or when the question's JSON is
        // cached, it is stored as the question's image path.
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jb.toString())) {
            question.setImagePath(tag);
        }
        // A non-empty tag is shown as an image that opens in the image page on tap.
        if (!TextUtils.isEmpty(tag)) {
            ivMateAd.setVisibility(View.VISIBLE);
            Glide.with(activity).load(tag).into(ivMateAd);
            ivMateAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.navigateImage("YQChallengeActivity", tag);
                }
            });
        }

        // Parse cards are offered for choice and gap-filling questions (modes 1, 2 and 5) and
        // hidden for the rest.
        if (question.getRenderMode() == 1 || question.getRenderMode() == 2 || question.getRenderMode() == 5) {
            tvGenerateParseCards.setVisibility(View.VISIBLE);
            tvGenerateParseCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null)
                        activity.openParseCard(question);
                }
            });
        } else {
            tvGenerateParseCards.setVisibility(View.GONE);
        }


        // View.setOnScrollChangeListener needs Android M; on older versions bindComments fills the
        // comment card directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Flag per listener: comments load on the first qualifying scroll only. Rebinding
                // the page installs a new listener with a fresh flag.
                boolean isScroll = false;

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        // Loads when the question was answered but has no cached comments, or when
                        // the explanation is already visible.
                        if (((!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && question.getCommentsBeans() == null
                        ) || explainParent.getVisibility() == View.VISIBLE) && !isScroll) {
                            bindCommentsSection(true, view, question, position);
                            isScroll = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 初始化解析视频
     */
    private void initParsingVideoData(View view, YQQuestion question, int position) {
        // Prepares the analysis video card of a page and makes it the current video page. It
        // stores the page, question id and player in fields, starts loadVideoInfo, and wires the
        // play mask, the two rating buttons and the reload button. The rating buttons need a
        // connection, a listed video and a recorded play for this question.
        currentItemView = view;
        currentQuestionId = question.getId();
        LogUtils2.logError("initParsingVideoData");
        // The field is overwritten, so only the most recently prepared page's player is reachable
        // from the public player methods.
        YQAnalysisPlayerView playerView = analysisPlayer = view.findViewById(R.id.video_analysis_view);
        RelativeLayout videoMask = view.findViewById(R.id.rl_video_analysis_mask);
        TextView textDuration = view.findViewById(R.id.tv_video_analysis_name);
        ImageView ivVideoCover = view.findViewById(R.id.iv_video_analysis_player);
        TextView textHelpsMe = view.findViewById(R.id.tv_video_analysis_helps_me);
        TextView textUnderstand = view.findViewById(R.id.tv_video_analysis_understand);
        TextView tvReload = view.findViewById(R.id.tv_reload);

        // parseVideo starts as an empty bean; loadVideoInfo replaces it when the response for this
        // page arrives.
        parseVideo = new YQVideoGroupBean();
        this.videoMask = videoMask;
        loadVideoInfo(question);
        // Each tap reports action 2 and builds a new controller and playback session through
        // setupAnalysisPlayer. Rapid taps and taps while offline only show a toast.
        videoMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                reportVideoAction(parseVideo.getId(), 2, currentQuestionId, question.getParseVideoVersion());
                setupAnalysisPlayer(playerView, parseVideo, view, question);
            }
        });
        textHelpsMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                // A video whose getListed() is 0 cannot be rated. A video never played for this
                // question, where getPlay returns -1, asks the user to watch first. Otherwise the
                // rating is shown and saved with question id and video id as keys, and reported as
                // action 4.
                if (parseVideo != null) {
                    if (parseVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                        return;
                    }
                    int state = VideoEvaluationCache.getInstance().getPlay(question.getId(), parseVideo.getId());
                    if (state == -1) {
                        activity.showToast(R.string.please_watch_before_you_judge);
                    } else {
                        updateEvaluationState(view, 1, question.getId(), parseVideo.getId());
                        reportVideoAction(parseVideo.getId(), 4, currentQuestionId, question.getParseVideoVersion());
                    }
                }
            }
        });
        // Same checks as the helpful button, with rating 0 and action 5.
        textUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (parseVideo != null) {
                    if (parseVideo.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                        return;
                    }
                    int state = VideoEvaluationCache.getInstance().getPlay(question.getId(), parseVideo.getId());
                    if (state == -1) {
                        activity.showToast(R.string.please_watch_before_you_judge);
                    } else {
                        updateEvaluationState(view, 0, question.getId(), parseVideo.getId());
                        reportVideoAction(parseVideo.getId(), 5, currentQuestionId, question.getParseVideoVersion());
                    }
                }

            }
        });
        // Retries the video lookup for the question after a failed request.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoInfo(question);
            }
        });
    }

    /**
     * Opens the note editor for the question with its existing note, if any, using request code
     * 80.
     */
    private void openNoteEditor(int query, NotesBookListModel model) {
        ARouter.getInstance().build("/mine/note_book_edit").withInt("questionId", query).withParcelable("notesBean", model).navigation(activity, 80);
    }

    private void openImagePreview(String path) {
        openArouterPage("YQChallengeActivity", path);
    }

    private void resetLoginPending() {
        loginPending = false;
    }

    private void setLoginPending(boolean isPending) {
        this.loginPending = isPending;
    }

    /**
     * 加载视频信息
     */
    private void loadVideoInfo(YQQuestion question) {
        // Looks up the analysis video for the question and fills the card of the page that was
        // current when the request started; the one-element array lets the callback hold the
        // result. If the page is no longer current when the response arrives, only its views are
        // updated and parseVideo is kept, so a late reply does not replace a newer page's video.
        final YQVideoGroupBean[] bean = new YQVideoGroupBean[1];
        final View itemView = currentItemView;
        TextView textDuration = currentItemView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout video_expired = currentItemView.findViewById(R.id.rl_video_expired);
        ImageView iv_video_analysis_cover = currentItemView.findViewById(R.id.iv_video_analysis_cover);

        RelativeLayout rl_video_again_reload = currentItemView.findViewById(R.id.rl_video_again_reload);

        Injection.provideMapFunctionRepository().videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {
            @Override
            public void onVideoQueryLoaded(YQQuestionVideoModel model) {
                // The response is dropped when the activity is finishing or destroyed, since the
                // views and Glide need a live activity.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    bean[0] = model.getVideo();
                    if (itemView == currentItemView)
                        parseVideo = bean[0];

                    // A missing, taken-down or deleted video hides the whole video card.
                    if (bean[0] == null || bean[0].isOffOrDelete()) {
                        itemView.findViewById(R.id.video_analysis).setVisibility(View.GONE);

                        return;
                    }

                    YQVideoGroupBean bean1 = model.getVideo();

                    // Action 1 is reported each time the info loads, using the current question
                    // id.
                    reportVideoAction(bean1.getId(), 1, currentQuestionId, question.getParseVideoVersion());
                    video_expired.setVisibility(View.GONE);

                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dp2px(activity, 7.0F)));
                    Glide.with(activity).load(bean1.getCoverUrl()).apply(requestOptions).into(iv_video_analysis_cover);

                    // The duration in seconds is converted to milliseconds for the formatter; 95
                    // becomes 95000.
                    String duration = TimeUtils.getInstance().formatMinuteSecondMillis(bean1.getDuration() * 1000L);
                    textDuration.setText(duration);

                    // 分析视频是否点评并更新UI
                    int state = VideoEvaluationCache.getInstance().getEvaluationType(question.getId(), bean1.getId());
                    // Restores the stored rating without reporting: a stored -1 shows the buttons,
                    // and 0 or 1 shows the result line.
                    updateEvaluationState(itemView, state, 0, 0);
                    // The connectivity receiver is registered only once a video has loaded; the
                    // flag makes later calls no-ops.
                    registerNetworkReceiver();
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                // On failure only the reload block shows; this path does not check the activity
                // state.
                rl_video_again_reload.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies a photo-picker result to the subjective question at position. The question's photo
     * list is replaced, the page's picker grid and submit button are refreshed, and the draft is
     * saved with the current text. Nothing happens while offline. The page is looked up as
     * position % getPageCount(), matching the reused views from the constructor.
     */
    public void onPhotosSelected(int position, List<LocalMedia> selectList) {
        if (NetworkUtils.isConnected()) {

            YQQuestion question = questions.get(position);
            View contentViewParent = pageViews.get(position % getPageCount());
            RecyclerView photoRecyclerView = contentViewParent.findViewById(R.id.photo_recycler_view);
            EditText edtContent = contentViewParent.findViewById(R.id.edit_text);
            TextView btnAnswerSubmit = contentViewParent.findViewById(R.id.tv_material_submit);
            // The question's photo list is cleared and refilled in place; the grid adapter is then
            // given that same list and notified.
            question.getUser_answer().getSelectPhoto().clear();
            question.getUser_answer().getSelectPhoto().addAll(selectList);

            ((YQPhotoSelectAdapter) photoRecyclerView.getAdapter()).setList(question.getUser_answer().getSelectPhoto());
            photoRecyclerView.getAdapter().notifyDataSetChanged();

            btnAnswerSubmit.setEnabled(true);
            btnAnswerSubmit.setSelected(true);

            answerRepository.saveAnswerMedia(question.getId(), 3, edtContent.getText().toString(), question.getUser_answer().getSelectPhoto());
        }
    }

    /**
     * Releases the current player, if one was set up.
     */
    public void stopAnalysisPlayer() {
        if (analysisPlayer != null) {
            analysisPlayer.release();
        }
    }

    /**
     * Fills the three statistics of an answer item: time spent (at least 1, or "无" when
     * unanswered), the correct percentage from calculatePercent, and the most common wrong answer.
     */
    public void bindStatistics(View itemView, YQQuestion question) {
        TextView tvSatistical1 = itemView.findViewById(R.id.tv_statistical1_desc);
        TextView tvSatistical2 = itemView.findViewById(R.id.tv_statistical2_desc);
        TextView tvSatistical3 = itemView.findViewById(R.id.tv_statistical3_desc);
        // An elapsed time below 1 is shown as 1. The string is built even for an unanswered
        // question, but then "无" is shown instead.
        String times = activity.getString(R.string.assess_speed1, question.getUser_answer().getElapsedTime() < 1 ? 1 : "" + question.getUser_answer().getElapsedTime());
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            tvSatistical1.setText(times);
        } else {
            tvSatistical1.setText("无");
        }

        // Example: 2 correct out of 3 answers shows 67.
        int percent = calculatePercent(question.getCorrectNumber(), question.getAnswerNumber());
        tvSatistical2.setText(activity.getString(R.string.percent, "" + percent));

        tvSatistical3.setText(question.getMostWrong());
    }

    /**
     * Stops the tracker's timing for the current video when it has a non-zero id, and blocks
     * play-state tracking until the next onVideoStart.
     */
    public void stopVideoAndNotify() {
        if (activity != null && activity.eventTracker != null) {

            if (parseVideo != null && parseVideo.getId() != 0) {
                activity.eventTracker.stopTiming(parseVideo.getId());
                videoPlayInhibited = true;
            }
        }
    }

    /**
     * Clears the flag so registerNetworkReceiver can register the receiver again later.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
    }

    /**
     * Divides value by total to two decimals with rounding mode 4 (HALF_UP), then rounds to a
     * whole percent. Example: 2 of 3 gives 0.67, shown as 67. A value of 0 returns 0 before
     * dividing, so 0 of 0 is fine. A non-zero value over a total of 0 throws ArithmeticException,
     * which is caught, giving 0.
     */
    public int calculatePercent(int value, int total) {

        int percent = 0;
        if (value == 0)
            return percent;
        else {
            try {
                double v = new BigDecimal(Integer.toString(value)).divide(new BigDecimal(Integer.toString(total)), 2, 4).doubleValue();
                percent = (int) Math.round(v * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return percent;
    }

    /**
     * Removes ASCII and full-width punctuation, including "-", so gap answers compare by their
     * words: "（苹果）。" becomes "苹果" and "A-B" becomes "AB". Spaces and letters remain.
     */
    public String stripPunctuation(String text) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.replaceAll("");
    }

    /**
     * Builds the result view of a gap-filling question. The correct answer is a JSON array of
     * arrays, one array of accepted alternatives per gap, and the user answer is a JSON array with
     * one entry per gap. For each gap it adds a badge in the correct, wrong or empty style, and an
     * explanation line with the alternatives, the user's entry or "空", and a right or wrong label.
     * The whole item then goes into ll_answer_detail.
     */
    public void bindGapExplain(YQQuestion question, LinearLayout gap_mission_test, LinearLayout ll_answer_detail) {
        String[][] fullAnswer = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
        View viewParent = LayoutInflater.from(activity).inflate(R.layout.gap_explain_your_answer_item, null);
        LinearLayout rlCidetail = viewParent.findViewById(R.id.rl_answer_detail);

        bindStatistics(viewParent, question);

        // Example: [["a","b"],["c"]] lists "a 或 b" for gap 1 and "c" for gap 2.
        for (int i = 0; i < fullAnswer.length; i++) {
            String[] gapList = fullAnswer[i];
            List<String> fullAnswerList = Arrays.asList(gapList);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < gapList.length; j++) {
                if (gapList.length == 1 || j == 0)
                    sb.append(gapList[j]);
                else
                    sb.append(" 或 " + gapList[j]);
            }
            View child = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item, null);
            View child1 = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item1, null);
            TextView tvYourAnswer = child.findViewById(R.id.your_answer);
            RelativeLayout rlYourAnswer = child.findViewById(R.id.your_answer_parent);
            ImageView ivAnswer = child.findViewById(R.id.answer_img);

            LinearLayout dataParent = child1.findViewById(R.id.ll_answer_detail);
            dataParent.setVisibility(View.GONE);
            TextView tvYourAnswerExplain = child1.findViewById(R.id.your_answer_explain);
            TextView tvIsCorrect = child1.findViewById(R.id.tv_isCorrect);
            StringBuilder userAnswerResult = null;
            // Parsed again for each gap. When the user answer is empty, the first check below
            // short-circuits, so the parsed array is not indexed.
            String[] gapList1 = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
            int color = 0;
            int level = 0;
            // An empty answer, an empty array or an empty entry for this gap all get the empty
            // style; the label still reads as wrong, in the neutral color.
            if (TextUtils.isEmpty(question.getUser_answer().getUser_answer()) || gapList1.length <= 0
                    || TextUtils.isEmpty(gapList1[i])) {
                rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, emptyBackgroundValue.resourceId));
                ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, emptyIconValue.resourceId));
                userAnswerResult = new StringBuilder(activity.getString(R.string.gap_answer_item, i + 1, sb, "空"));

                color = neutralColorValue.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, color));
            } else {
                // matchAnswer decides the gap's result: level 1 uses the primary color and correct
                // label, and 0 uses the error color and label.
                userAnswerResult = new StringBuilder(activity.getString(R.string.gap_answer_item, i + 1, sb, gapList1[i]));
                level = matchAnswer(fullAnswerList, gapList1[i]);
                color = level == 1 ? primaryColorValue.resourceId : errorColorValue.resourceId;

                if (level == 1)
                    tvIsCorrect.setText(R.string.homework_correct);
                else
                    tvIsCorrect.setText(R.string.error);

                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, color));
                tvYourAnswer.setText(gapList1[i]);
                if (matchAnswer(fullAnswerList, gapList1[i]) == 1) {
                    rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, correctBackgroundValue.resourceId));
                    ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, correctIconValue.resourceId));
                } else {
                    rlYourAnswer.setBackground(ContextCompat.getDrawable(activity, errorBackgroundValue.resourceId));
                    ivAnswer.setImageDrawable(ContextCompat.getDrawable(activity, errorIconValue.resourceId));
                }
            }
            // The color spans assume fixed-length literal parts in R.string.gap_answer_item: five
            // characters before the alternatives and six between them and the user's entry, with
            // one character left uncolored at the end. For gap 1 with "a 或 b" (5 characters), the
            // first span is 6 to 11 and the second starts at 17.
            String string = String.valueOf(i + 1);
            int resultLength = userAnswerResult.length();
            // resultLength was taken before this hint is appended, so the second span ends inside
            // the item text and the hint stays uncolored.
            userAnswerResult.append("\n每空只允许填写一个词，多填默认为填写错误");
            SpannableString num = new SpannableString(userAnswerResult.toString());
            num.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, primaryColorValue.resourceId)), string.length() + 5, string.length() + 5 + sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            num.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, color)), string.length() + 11 + sb.length(), resultLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvYourAnswerExplain.setText(num);

            rlCidetail.addView(child1);
            gap_mission_test.addView(child);
        }

        ll_answer_detail.addView(viewParent);
    }

    /**
     * Pauses the current player only if it is playing.
     */
    public void handleLastPlayer() {
        if (analysisPlayer != null && analysisPlayer.isPlaying()) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pause();
        }
    }

    /**
     * Decides per page whether the analysis video card is shown. The question needs a video id
     * other than 0 and -1, and PREFERENCE_HAS_AGREE_GOV must be true. Only then does
     * initParsingVideoData run, which makes this page the current video page.
     */
    @Override
    public void onBindItem(View itemView, int position) {
        YQQuestion question = questions.get(position);
        CardView videoAnalysis = itemView.findViewById(R.id.video_analysis);

        if (question.getParseVideoId() == 0 || question.getParseVideoId() == -1
                || !UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV")) {
            videoAnalysis.setVisibility(View.GONE);
        } else {
            videoShown = true;
            videoAnalysis.setVisibility(View.VISIBLE);

            initParsingVideoData(itemView, question, position);
        }
    }

    /**
     * Shows or hides the current player's landscape or portrait controller; nothing happens before
     * a player exists.
     */
    public void setPlayerState(boolean isLand, boolean isShow) {
        if (isLand) {
            if (analysisPlayer != null) {
                analysisPlayer.setLandscapeControllerVisible(isShow);
            }
        } else {
            if (analysisPlayer != null) {
                analysisPlayer.setPortraitControllerVisible(isShow);
            }
        }
    }

    @Override
    public void onPageUpdated(View itemView, int position, int status) {
    }

    /**
     * Rebuilds a page for the question at position. Because page views are reused, every answer
     * area, explanation card and button state is reset first. Then the note is merged from
     * NoteCache and its image URLs normalized, the render-mode widget is built, the analysis
     * section and stem are rendered, and the material split is laid out. An answered or timed-out
     * question is put into its result state. Exceptions are printed and leave the page partly
     * built.
     */
    @Override
    public void onPageShown(View itemView, int position) {
        // A null list or an out-of-range position leaves the page untouched.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        UnderlineTextView questionTrunk = itemView.findViewById(R.id.question_trunk);
        TextView subjectMissionTestSubmit = itemView.findViewById(R.id.btn_commit);
        // The gap-filling submit starts disabled; only an edit that leaves every gap filled
        // enables it.
        subjectMissionTestSubmit.setEnabled(false);

        // 关键元素初始化
        LinearLayout gap_mission_test = itemView.findViewById(R.id.gap_fill);
        // Gap rows from a previous question are removed before new ones are added.
        gap_mission_test.removeAllViews();
        gap_mission_test.setVisibility(View.GONE);

        LinearLayout lllYourAnswer = itemView.findViewById(R.id.gap_explain_your_answer);
        YQSelectedAnswerView gapAnswerSelected = itemView.findViewById(R.id.gap_answer_selected);
        // Image taps in the options set isNavigatingAway on the activity, as several image routes
        // in this class also do before leaving.
        gapAnswerSelected.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
                activity.isNavigatingAway = true;
            }
        });
        // The option view shows the correct answer in either judge mode, and the user's text only
        // in explain mode.
        gapAnswerSelected.setShowCorrectAnswer(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge());
        gapAnswerSelected.setShowUserAnswerText(metaData.isSingleAndExplainJudge());

        ImageView slider = itemView.findViewById(R.id.slider);

        View lleft = itemView.findViewById(R.id.layout_content);
        lleft.setVisibility(View.VISIBLE);

        ScrollView slMaterialTrunk = itemView.findViewById(R.id.sl_material_trunk);
        UnderlineTextView questionMaterialTrunk = itemView.findViewById(R.id.question_material_trunk);
        RelativeLayout rlMaterialTrunk = itemView.findViewById(R.id.material_trunk);
        RelativeLayout content_left = itemView.findViewById(R.id.gap_slider_parent);

        RelativeLayout content_right_parent = itemView.findViewById(R.id.gap_question);
        TextView btnAnswerSubmit = itemView.findViewById(R.id.btn_answer_submit_outside);
        YQCustomLinkView lvLink = itemView.findViewById(R.id.lv_link);
        LinearLayout llAnswerDetailLinkLine = itemView.findViewById(R.id.line_explain_your_answer);
        llAnswerDetailLinkLine.removeAllViews();
        llAnswerDetailLinkLine.setVisibility(View.GONE);

        btnAnswerSubmit.setVisibility(View.GONE);
        content_right_parent.setVisibility(View.GONE);
        gapAnswerSelected.setVisibility(View.GONE);
        btnAnswerSubmit.setSelected(true);

        RelativeLayout ll_exam_subjective = itemView.findViewById(R.id.ll_exam_subjective);
        CardView answerContent = itemView.findViewById(R.id.answer_content);

        ll_exam_subjective.setVisibility(View.GONE);

        TextView sub_your_answer = itemView.findViewById(R.id.sub_your_answer);
        sub_your_answer.setVisibility(View.GONE);
        LinearLayout ll_exam_details = itemView.findViewById(R.id.ll_exam_details);
        RelativeLayout sub_parent = itemView.findViewById(R.id.sub_parent);
        CardView standard_score = itemView.findViewById(R.id.standard_score);
        TextView tv_exam_look_analyze = itemView.findViewById(R.id.tv_exam_look_analyze);
        TextView tv_exam_save_score = itemView.findViewById(R.id.tv_exam_save_score);
        TextView tv_answer_correct1 = itemView.findViewById(R.id.tv_answer_correct1);
        TextView correct_btn = itemView.findViewById(R.id.correct_btn);
        TextView error_btn = itemView.findViewById(R.id.error_btn);
        UnderlineTextView tv_exam_reference_answer = itemView.findViewById(R.id.tv_exam_reference_answer);
        UnderlineTextView tv_exam_grading = itemView.findViewById(R.id.tv_exam_grading);
        CardView grading_parent = itemView.findViewById(R.id.grading_parent);
        CardView self_score = itemView.findViewById(R.id.self_score);
        RelativeLayout rl_material_submit = itemView.findViewById(R.id.rl_material_submit);


        RecyclerView photoRecyclerView = itemView.findViewById(R.id.photo_recycler_view);
        TextView tvMaterialSubmit = itemView.findViewById(R.id.tv_material_submit);
        EditText edtContent = itemView.findViewById(R.id.edit_text);
        TextView tvInputCount = itemView.findViewById(R.id.tv_input_count);
        TextView tv_exam_self_score = itemView.findViewById(R.id.tv_exam_self_score);

        // Subjective answers are limited to 2000 characters, the same maximum shown in the counter
        // text.
        edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});


        TextView tv_your_answer = itemView.findViewById(R.id.tv_your_answer);
        RecyclerView your_answer_recycler_view = itemView.findViewById(R.id.your_answer_recycler_view);

        tv_exam_grading.setVisibility(View.GONE);
        ll_exam_details.setVisibility(View.GONE);
        sub_parent.setVisibility(View.GONE);
        self_score.setVisibility(View.GONE);
        standard_score.setVisibility(View.GONE);
        tv_exam_save_score.setVisibility(View.GONE);
        tv_exam_save_score.setVisibility(View.GONE);
        grading_parent.setVisibility(View.GONE);
        LinearLayout explainParent = itemView.findViewById(R.id.explain_parent);
        CardView note_parent = itemView.findViewById(R.id.note_parent);
        CardView data_parent = itemView.findViewById(R.id.data_parent);
        RelativeLayout card_dispute = itemView.findViewById(R.id.card_dispute);
        CardView examination_parent = itemView.findViewById(R.id.examination_parent);
        RelativeLayout rl_understand = itemView.findViewById(R.id.rl_understand);
        explainParent.setVisibility(View.GONE);
        note_parent.setVisibility(View.GONE);
        data_parent.setVisibility(View.GONE);
        card_dispute.setVisibility(View.GONE);
        examination_parent.setVisibility(View.GONE);
        rl_understand.setVisibility(View.GONE);
        lvLink.setVisibility(View.GONE);

        tv_exam_look_analyze.setText(activity.getResources().getString(R.string.see_if_correct));
        try {
            final YQQuestion question = questions.get(position);
            // A question without a note takes the cached note for its id, if the cache holds one
            // with a non-zero id.
            if (question.getQuestionNote() == null) {
                NotesBookListModel notesBookListModel = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (notesBookListModel != null && notesBookListModel.getId() != 0) {
                    question.setQuestionNote(notesBookListModel);
                }
            }

            // Relative note image paths get the API host prefix, by the same rule as bindNote, and
            // empty paths are dropped. The list is replaced in place only when at least one path
            // remains, so a list of only empty paths is left as it is.
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                List<String> noteList = new ArrayList<>();
                for (String url : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.contains("http") && !url.contains("note_book_img_")) {
                            noteList.add(ApiHosts.getApiHost() + url);
                        } else {
                            noteList.add(url);
                        }
                    }
                }
                if (noteList.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(noteList);
                }
            }
            // One-element array so the submit listener can lower the status to 0; it starts at 1,
            // meaning correct.
            final int[] type = {1};
            // Keys are 1-based gap numbers; values are the user's text for that gap.
            final Map<Integer, String> gapAnswer = new HashMap<>();
            final List<String> userAnswer = new ArrayList<>();

            // Gap filling shows one EditText per gap, prefilled from the stored answer, and keeps
            // a grade per gap in gaptype as the user types.
            if (question.getRenderMode() == 5) {
                subjectMissionTestSubmit.setVisibility(View.VISIBLE);
                btnAnswerSubmit.setVisibility(View.GONE);
                gapAnswerSelected.setVisibility(View.GONE);
                gap_mission_test.setVisibility(View.VISIBLE);
                content_right_parent.setVisibility(View.VISIBLE);

                lllYourAnswer.removeAllViews();

                // fullAnswer holds one array of accepted alternatives per gap, so its length is
                // the number of gaps.
                final String[][] fullAnswer = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                String[] userAnswerStr = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
                final Map<Integer, Integer> gaptype = new HashMap<>();
                if (userAnswerStr != null) {
                    for (int i = 0; i < userAnswerStr.length; i++) {
                        gapAnswer.put(i + 1, userAnswerStr[i]);
                    }
                }
                for (int i = 0; i < fullAnswer.length; i++) {
                    int finalI = i;
                    final List<String> fullAnswerList = Arrays.asList(fullAnswer[finalI]);
                    LayoutInflater mInflater = LayoutInflater.from(activity);
                    final TextView finalSubjectMissionTestSubmit = subjectMissionTestSubmit;
                    View child = mInflater.inflate(R.layout.gap_filling_edit_item, null);
                    final EditText tvYourAnswer = child.findViewById(R.id.edit_your_answer);
                    // A single gap gets a plain hint; several gaps get numbered hints starting at
                    // 1.
                    if (fullAnswer.length <= 1)
                        tvYourAnswer.setHint(activity.getString(R.string.gap_write_answer));
                    else
                        tvYourAnswer.setHint(activity.getString(R.string.gap_write_answer_index, finalI + 1));

                    // Prefilled gaps are graded at once, so a later submit counts them even
                    // without edits.
                    if (userAnswerStr != null && finalI < userAnswerStr.length && !TextUtils.isEmpty(userAnswerStr[finalI])) {
                        tvYourAnswer.setText(userAnswerStr[finalI]);
                        gaptype.put(finalI + 1, matchAnswer(fullAnswerList, userAnswerStr[finalI]));
                    }
                    tvYourAnswer.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            // Every edit stores the text and its grade for that gap. Submit is
                            // enabled only when gapAnswer has an entry for every gap and none is
                            // empty: with three gaps and text only in gaps 1 and 2, size 2 differs
                            // from 3 and submit stays disabled.
                            gapAnswer.put(finalI + 1, tvYourAnswer.getText().toString());
                            int level = matchAnswer(fullAnswerList, tvYourAnswer.getText().toString());
                            gaptype.put(finalI + 1, level);
                            boolean isEnable = true;

                            for (Map.Entry<Integer, String> entry : gapAnswer.entrySet()) {
                                if (TextUtils.isEmpty(entry.getValue()) || gapAnswer.size() != fullAnswer.length) {
                                    isEnable = false;
                                }

                            }

                            finalSubjectMissionTestSubmit.setEnabled(isEnable);
                        }
                    });


                    gap_mission_test.addView(child);
                }
                // The prefill setText calls run before each watcher is added, so prefilled gaps do
                // not enable submit; it is disabled again here until a new edit.
                userAnswer.clear();
                explainParent.setVisibility(View.GONE);
                lllYourAnswer.removeAllViews();
                subjectMissionTestSubmit.setEnabled(false);

                LinearLayout finalGap_mission_test = gap_mission_test;
                LinearLayout finalLllYourAnswer = lllYourAnswer;
                subjectMissionTestSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重置
                        if (gaptype.size() == 0)
                            type[0] = 0;

                        // The status stays 1 only if every gap prefilled or edited during this
                        // bind matched. With no gaps filled at all, gaptype is empty and the
                        // status becomes 0.
                        for (Map.Entry<Integer, Integer> entry : gaptype.entrySet()) {
                            if (entry.getValue() == 0) {
                                type[0] = 0;
                                break;
                            }

                        }

                        // Answers are collected from gapAnswer in the map's iteration order and
                        // sent as a JSON array with the status.
                        for (Map.Entry<Integer, String> entry1 : gapAnswer.entrySet()) {
                            userAnswer.add(entry1.getValue());
                        }
                        activity.isAnswering = true;
                        activity.submitAnswer(YQGsonUtils.toJson(userAnswer), type[0], true);
                        subjectMissionTestSubmit.setVisibility(View.GONE);

                        // Explain mode opens the explanation and comments. Either judge mode
                        // replaces the input rows with the result view from bindGapExplain.
                        if (metaData.isSingleAndExplainJudge()) {
                            explainParent.setVisibility(View.VISIBLE);
                            bindComments(itemView, question, position);
                        }
                        if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                            finalGap_mission_test.removeAllViews();
                            bindGapExplain(question, finalGap_mission_test, finalLllYourAnswer);
                        }
                    }
                });
            } else if (question.getRenderMode() == 1) {
                // Mode 1 hides the outside submit button and mode 2 shows it; both then bind
                // through bindSelectedAnswer.
                btnAnswerSubmit.setVisibility(View.GONE);
                bindSelectedAnswer(gapAnswerSelected, content_right_parent, question, btnAnswerSubmit, explainParent, type[0], position);
            } else if (question.getRenderMode() == 2) {
                btnAnswerSubmit.setVisibility(View.VISIBLE);
                bindSelectedAnswer(gapAnswerSelected, content_right_parent, question, btnAnswerSubmit, explainParent, type[0], position);
            } else if (question.getRenderMode() == 3) {
                // Subjective question: a read-only grid and text of the submitted answer, an input
                // area with a photo picker and character counter, self-grading buttons, and a
                // reference answer.
                ll_exam_subjective.setVisibility(View.VISIBLE);
                tv_exam_look_analyze.setVisibility(View.VISIBLE);
                tv_answer_correct1.setVisibility(View.GONE);
                // This adapter shows the submitted photos without the add tile. A tap opens the
                // photo's compressed path, prefixed with the API host, in the image page.
                final YQPhotoSelectAdapter adapter = new YQPhotoSelectAdapter(activity, null);
                adapter.setShowAdd(false);
                adapter.setList(question.getUser_answer().getSelectPhoto());
                your_answer_recycler_view.setLayoutManager(new GridLayoutManager(activity, 3));
                your_answer_recycler_view.setAdapter(adapter);
                if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                    your_answer_recycler_view.setVisibility(View.GONE);
                } else {
                    your_answer_recycler_view.setVisibility(View.VISIBLE);
                }
                tv_your_answer.setText(question.getUser_answer().getLongAnswer());
                tvMaterialSubmit.setVisibility(View.VISIBLE);

                adapter.setOnPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int index, View clickedView) {
                        if (question.getUser_answer().getSelectPhoto().size() > index) {
                            LocalMedia media = question.getUser_answer().getSelectPhoto().get(index);
                            String mediaPath = ApiHosts.getApiHost() + media.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", mediaPath)
                                    .navigation();
                        }
                    }
                });

                // The material submit is enabled when any text or photo is already stored.
                if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer()) && question.getUser_answer().getSelectPhoto().isEmpty()) {
                    tv_exam_look_analyze.setVisibility(View.GONE);
                    tvMaterialSubmit.setEnabled(false);
                    tvMaterialSubmit.setSelected(false);
                } else {
                    tv_exam_look_analyze.setVisibility(View.VISIBLE);
                    tvMaterialSubmit.setEnabled(true);
                    tvMaterialSubmit.setSelected(true);
                }

                // An unanswered question shows the input row; an answered one shows its stored
                // answer as the score text, along with the details card.
                if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    tv_exam_self_score.setText(self_score + "分");
                    rl_material_submit.setVisibility(View.VISIBLE);
                } else {
                    tv_exam_self_score.setText(question.getUser_answer().getUser_answer() + "分");
                    ll_exam_details.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);
                }

                // The reference answer is rendered with the render mode, 3, as its limit.
                if (question.getAnswer() != null)
                    renderRichText(question.getAnswer().getAnswer(), tv_exam_reference_answer, question.getRenderMode(), "");
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    sub_your_answer.setVisibility(View.GONE);
                    ll_exam_details.setVisibility(View.VISIBLE);
                    sub_parent.setVisibility(View.GONE);
                    // An answered question is styled with getCorrect() == 2 taken as correct; an
                    // unanswered one gets the unpicked look on both buttons.
                    boolean isCorrect = question.getCorrect() == 2;
                    updateChoiceState(isCorrect, correct_btn, error_btn, explainParent, question, sub_your_answer
                            , sub_parent, ll_exam_details, standard_score, position);
                } else {
                    setDefaultTabStyle(correct_btn, error_btn);
                }

                // The previous draft watcher is stored as a tag on the EditText. Removing it first
                // stops watchers from piling up on the reused view, and keeps the clears below
                // from saving an empty draft over the previous question.
                Object oldDraftWatcher = edtContent.getTag(R.id.edit_text);
                if (oldDraftWatcher instanceof TextWatcher)
                    edtContent.removeTextChangedListener((TextWatcher) oldDraftWatcher);
                edtContent.setText("");
                tvInputCount.setText(activity.getString(R.string.mission_info_level, "0", 2000));
                // A stored long answer is put back only on the page the pager currently shows, and
                // its length goes into the counter; other pages start empty.
                if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                    edtContent.setText("");
                } else {
                    if (activity.getViewPager().getCurrentItem() == position) {
                        tvInputCount.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer().length()), 2000));
                        edtContent.setText(question.getUser_answer().getLongAnswer());
                    } else
                        edtContent.setText("");
                }

                // Answered questions hide the photo picker and show the details and the standard
                // score.
                if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    photoRecyclerView.setVisibility(View.VISIBLE);
                    tv_exam_look_analyze.setVisibility(View.GONE);
                } else {
                    photoRecyclerView.setVisibility(View.GONE);

                    tv_exam_look_analyze.setVisibility(View.GONE);
                    ll_exam_details.setVisibility(View.VISIBLE);
                    standard_score.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);
                }


                // 未作答，或已作答但不属于当场判题时，绑定自评按钮
                if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())
                        || !(metaData.isSingleAndExplainJudge() || metaData.isSingleJudge())) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_exam_look_analyze.setVisibility(View.GONE);
                            ll_exam_details.setVisibility(View.VISIBLE);
                            sub_parent.setVisibility(View.GONE);
                            standard_score.setVisibility(View.VISIBLE);
                            rl_material_submit.setVisibility(View.GONE);
                        }
                    };
                    tv_exam_look_analyze.setOnClickListener(onClickListener);
                    View.OnClickListener onClickListener1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Self-grading submits the homework_correct text with status 1, or the
                            // error text with status 0, and restyles the buttons.
                            activity.isAnswering = true;
                            activity.submitAnswer(activity.getString(R.string.homework_correct), 1, true);

                            updateChoiceState(true, correct_btn, error_btn, explainParent, question, sub_your_answer
                                    , sub_parent, ll_exam_details, standard_score, position);
                        }
                    };
                    correct_btn.setOnClickListener(onClickListener1);
                    View.OnClickListener onClickListener2 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.isAnswering = true;
                            activity.submitAnswer(activity.getString(R.string.error), 0, true);

                            updateChoiceState(false, correct_btn, error_btn, explainParent, question, sub_your_answer
                                    , sub_parent, ll_exam_details, standard_score, position);
                        }
                    };
                    error_btn.setOnClickListener(onClickListener2);
                }

                // Watches the input. It toggles the submit button on text or photos, updates the
                // counter, and saves the draft while the question is unanswered.
                TextWatcher draftWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (question.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(edtContent.getText().toString())) {
                            tvMaterialSubmit.setEnabled(false);
                            tvMaterialSubmit.setSelected(false);
                        } else {
                            tvMaterialSubmit.setEnabled(true);
                            tvMaterialSubmit.setSelected(true);
                        }
                        // An empty field after a change that removed nothing, such as setting an
                        // empty field to empty, neither updates the counter nor saves.
                        if (before == 0 && TextUtils.isEmpty(edtContent.getText().toString())) {
                            return;
                        }
                        tvInputCount.setText(activity.getString(R.string.mission_info_level, String.valueOf(edtContent.getText().toString().length()), 2000));

                        if (TextUtils.isEmpty(question.getUser_answer().getUser_answer()))
                            answerRepository.saveAnswerMedia(question.getId(), 3, edtContent.getText().toString(), question.getUser_answer().getSelectPhoto());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                edtContent.addTextChangedListener(draftWatcher);
                // Stored so the next bind of this page can remove this watcher.
                edtContent.setTag(R.id.edit_text, draftWatcher);

                // Three-column grid with vertical scrolling disabled.
                YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                photoRecyclerView.setLayoutManager(manager);

                YQPhotoSelectAdapter mAdapter = new YQPhotoSelectAdapter(activity, new YQPhotoSelectAdapter.OnAddClickListener() {
                    @Override
                    public void onAddClick() {
                        activity.isNavigatingAway = true;
                        // Opens the gallery for images only. It allows multiple choice (selection
                        // mode 2) of 1 to 9, compressed, without camera or crop, with the current
                        // photos preselected; the result comes back with request code 188.
                        PictureSelector.create(activity)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .imageSpanCount(3)
                                .isCamera(false)
                                .minSelectNum(1)
                                .selectionMode(2)
                                .enableCrop(false)
                                .compress(true)
                                .previewImage(true)
                                .isOpenStyleCheckNumMode(true)
                                .freeStyleCropEnabled(true)
                                .selectionMedia(question.getUser_answer().getSelectPhoto())
                                .forResult(188);
                    }
                });

                // Submitting stores the text on the question and copies text and photos to the
                // read-only answer area. It locks the input and hides the submit, then records the
                // answer as correct with status 1 and styles the correct button.
                tvMaterialSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.getUser_answer().setLongAnswer(edtContent.getText().toString());
                        if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                            tvMaterialSubmit.setVisibility(View.GONE);
                        } else {
                            tvMaterialSubmit.setVisibility(View.VISIBLE);
                            mAdapter.setShowAdd(false);
                            mAdapter.notifyDataSetChanged();
                        }
                        tv_your_answer.setText(question.getUser_answer().getLongAnswer());
                        adapter.setList(question.getUser_answer().getSelectPhoto());
                        adapter.notifyDataSetChanged();
                        if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                            your_answer_recycler_view.setVisibility(View.GONE);
                        } else {
                            your_answer_recycler_view.setVisibility(View.VISIBLE);
                        }


                        tvMaterialSubmit.setVisibility(View.GONE);
                        edtContent.setEnabled(false);
                        tvMaterialSubmit.setVisibility(View.GONE);
                        tv_exam_look_analyze.setVisibility(View.GONE);
                        ll_exam_details.setVisibility(View.VISIBLE);
                        standard_score.setVisibility(View.VISIBLE);
                        rl_material_submit.setVisibility(View.GONE);
                        activity.isAnswering = true;
                        activity.submitAnswer(activity.getString(R.string.homework_correct), 1, true);
                        updateChoiceState(true, correct_btn, error_btn, explainParent, question, sub_your_answer
                                , sub_parent, ll_exam_details, standard_score, position);
                    }
                });

                // Input is re-enabled because a previous question on this reused page may have
                // locked it.
                edtContent.setEnabled(true);
                YQPhotoSelectAdapter.OnDeleteListener onDeleteListener = new YQPhotoSelectAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(final int localMedia, final LocalMedia media) {
                        // After a delete it waits 100 ms, then re-checks whether text or photos
                        // remain. It then saves the draft with the question's submit flag as 1 or
                        // 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (question.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(edtContent.getText().toString())) {
                                    tvMaterialSubmit.setEnabled(false);
                                    tvMaterialSubmit.setSelected(false);
                                } else {
                                    tvMaterialSubmit.setEnabled(true);
                                    tvMaterialSubmit.setSelected(true);
                                }
                                answerRepository.saveAnswerWithSubmit(question.getId(), 3, edtContent.getText().toString(), question.isAnswerSubmit() ? 1 : 0, question.getUser_answer().getSelectPhoto());
                            }
                        }, 100);

                    }
                };
                mAdapter.setOnDeleteListener(onDeleteListener);
                mAdapter.setOnPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int index, View clickedView) {
                        if (question.getUser_answer().getSelectPhoto().size() > index) {
                            activity.isNavigatingAway = true;
                            LocalMedia media = question.getUser_answer().getSelectPhoto().get(index);
                            String mediaPath = ApiHosts.getApiHost() + media.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", mediaPath)
                                    .navigation();
                        }
                    }
                });
                mAdapter.setList(question.getUser_answer().getSelectPhoto());
                photoRecyclerView.setAdapter(mAdapter);

                bindAnalysisSection(itemView, question, position);
                // A material different from the stem shows the stem above the answer. Otherwise
                // the stem is used as the material, with materialId 1, and the stem view hides, so
                // the text appears once, in the material pane.
                if (!TextUtils.isEmpty(question.getMaterial()) && !question.getQuestionTrunk().equals(question.getMaterial())) {
                    questionTrunk.setVisibility(View.VISIBLE);
                    renderRichText(question.getQuestionTrunk(), questionTrunk, question.getRenderMode(), question.getType());
                } else {
                    question.setMaterialId(1);
                    question.setMaterial(question.getQuestionTrunk());
                    questionTrunk.setVisibility(View.GONE);
                }
            } else if (question.getRenderMode() == 4) {

                // Link-line: the link view is shown interactive (false), and its submit is wired
                // by bindFillAnswerSubmit.
                content_right_parent.setVisibility(View.GONE);
                llAnswerDetailLinkLine.setVisibility(View.VISIBLE);

                lvLink.setVisibility(View.VISIBLE);
                lvLink.showQuestion(question, false);
                bindFillAnswerSubmit(question, lvLink, btnAnswerSubmit, explainParent, llAnswerDetailLinkLine, position);

            } else {
                // Other render modes show no answer widget.
                lvLink.setVisibility(View.GONE);
                gapAnswerSelected.setVisibility(View.GONE);
                content_right_parent.setVisibility(View.GONE);
            }
            // Runs for every render mode after the answer widget is built.
            bindAnalysisSection(itemView, question, position);

            // The stem uses the render mode as its limit and the question type as its prefix.
            renderRichText(question.getQuestionTrunk(), questionTrunk, question.getRenderMode(), question.getType());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A question with a material (non-zero materialId) gets the split layout, with the
            // material on top and a slider below it; gap filling keeps its answer pane visible.
            if (question.getMaterialId() != 0) {
                if (question.getRenderMode() == 5) {
                    content_right_parent.setVisibility(View.VISIBLE);
                } else
                    content_right_parent.setVisibility(View.GONE);
                slider.setVisibility(View.VISIBLE);
                questionMaterialTrunk.setVisibility(View.VISIBLE);
                renderRichText(question.getMaterial(), questionMaterialTrunk, 999, question.getType());
                // activity.layoutIndex records which material the split was last set up for. A new
                // material resets the split: material height AppConstants.MATERIAL_HEIGHT, slider
                // centered at SLIDER_TOP_MARGIN, and question pane starting at MATERIAL_HEIGHT.
                // These params are stored on the activity, and pages with the same material apply
                // the stored objects instead of new ones.
                if (activity.layoutIndex != question.getMaterialId()) {
                    activity.layoutIndex = question.getMaterialId();
                    params2.height = AppConstants.MATERIAL_HEIGHT;
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params1.topMargin = AppConstants.SLIDER_TOP_MARGIN;
                    params.topMargin = AppConstants.MATERIAL_HEIGHT;
                    activity.topParams[0] = params1;
                    activity.bottomParams[0] = params;
                    activity.fullParams[0] = params2;
                    content_left.setLayoutParams(params);
                    slider.setLayoutParams(params1);
                    rlMaterialTrunk.setLayoutParams(params2);

                } else {
                    // Stored params exist only after some page has set them up; until then the
                    // views keep their current params.
                    if (activity.topParams[0] != null) {
                        slider.setLayoutParams(activity.topParams[0]);
                        content_left.setLayoutParams(activity.bottomParams[0]);
                        rlMaterialTrunk.setLayoutParams(activity.fullParams[0]);
                    }
                }
            } else {
                // Without a material the slider hides and the question pane starts at the top.
                questionMaterialTrunk.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                content_left.setLayoutParams(params);
            }

            // Restores an answered or timed-out question to its result state for its render mode.
            if (question.getUser_answer().isTimeout() || !TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                if (metaData.isSingleAndExplainJudge()) {
                    explainParent.setVisibility(View.VISIBLE);
                    bindComments(itemView, question, position);
                }

                if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                    // Judge modes lock the options and show the result; it counts as answered only
                    // when an answer exists.
                    if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                        btnAnswerSubmit.setVisibility(View.GONE);
                        gapAnswerSelected.lockSelection();
                        gapAnswerSelected.showAnswerResult(!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) ? question.getUser_answer().getUser_answer() : "", !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
                    } else {
                        // Without judge modes, a timed-out question locks, marks the answer and
                        // result, then resets the selection and hides the user answer again; an
                        // answered one gets its selection back.
                        gapAnswerSelected.setItemNotClickable(question.getUser_answer().isTimeout());
                        if (!question.getUser_answer().isTimeout()) {
                            gapAnswerSelected.restoreUserAnswer(question.getUser_answer().getUser_answer());
                        } else {
                            gapAnswerSelected.setShowUserAnswer(true);
                            gapAnswerSelected.showAnswerResult(question.getUser_answer().getUser_answer(), true);
                            gapAnswerSelected.resetSelection();
                            gapAnswerSelected.setShowUserAnswer(false);
                        }
                    }

                } else if (question.getRenderMode() == 4) {
                    gap_mission_test.removeAllViews();
                    gap_mission_test.setVisibility(View.VISIBLE);

                    // Without judge modes the link view shows the user's state; with them it shows
                    // the full result and the answer summary.
                    if (!metaData.isSingleAndExplainJudge() && !metaData.isSingleJudge()) {
                        lvLink.showQuestionState(question, false, true);
                    } else {
                        lvLink.showQuestion(question, true);
                    }

                    btnAnswerSubmit.setVisibility(View.GONE);
                    if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                        bindLinkLineAnswer(question, llAnswerDetailLinkLine);
                    }

                } else if (question.getRenderMode() == 5) {

                    // Judge modes replace the gap inputs with the result view.
                    if (metaData.isSingleAndExplainJudge() || metaData.isSingleJudge()) {
                        gap_mission_test.removeAllViews();
                        subjectMissionTestSubmit.setVisibility(View.GONE);
                        bindGapExplain(question, gap_mission_test, lllYourAnswer);
                    }
                } else if (question.getRenderMode() == 3) {
                    // Explain mode shows the details and a correctness label colored as in
                    // updateChoiceState; an answer state with no stored answer shows "您未作答".
                    if (metaData.isSingleAndExplainJudge()) {
                        tv_exam_look_analyze.setVisibility(View.GONE);
                        sub_parent.setVisibility(View.GONE);
                        ll_exam_details.setVisibility(View.VISIBLE);
                        standard_score.setVisibility(View.VISIBLE);
                        sub_your_answer.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                            if (question.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                                tv_answer_correct1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect), primaryColorValue.resourceId, 4, 6));
                            } else {
                                tv_answer_correct1.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error), errorColorValue.resourceId, 4, 6));
                            }
                        } else {
                            sub_your_answer.setText("您未作答");
                        }
                    }
                }
            }

            // The question pane background differs when a material is shown.
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue, true);
            if (question.getMaterialId() != 0) {
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
            }
            content_left.setBackgroundResource(typedValue.resourceId);
            itemView.findViewById(R.id.bottom).setBackgroundResource(typedValue.resourceId);
            // Dragging is set up for every page, whether or not the slider is visible.
            bindScrollInteraction(slider, content_left, rlMaterialTrunk, questionMaterialTrunk, slMaterialTrunk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the current player to its start: pause, mark it not started, release, and give it the
     * current video again. The play mask is then shown, and its tap builds a new session.
     */
    public void resumeLastPlayer() {
        if (analysisPlayer != null) {
            LogUtils2.logError("handleLastPlayer");
            analysisPlayer.pause();
            analysisPlayer.isStarted = false;
            analysisPlayer.release();
            if (parseVideo != null)
                analysisPlayer.setVideoGroup(parseVideo, currentQuestionId);
        }

        if (videoMask != null) {
            videoMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the player on the same view without starting it: release, new controller, new
     * listener, same video group. Unlike in setupAnalysisPlayer, a replay request here stops the
     * tracker's timing.
     */
    public void restartPlayer(YQAnalysisPlayerView playerView, YQVideoGroupBean bean, View itemView, YQQuestion question) {
        if (playerView != null) {
            playerView.pause();
            LogUtils2.logError("handleLastPlayer+++");
            playerView.release();
            // 播放器控制器
            YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
            controller.setActivity(activity);
            controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
                @Override
                public void onReplayRequested() {
                    stopVideoAndNotify();
                }

                @Override
                public void onPlayerAction(int length, int limit, int action) {
                    if (action == 4) {
                        updateEvaluationState(itemView, 1, length, limit);
                    } else if (action == 5) {
                        updateEvaluationState(itemView, 0, length, limit);
                    }

                    reportVideoAction(bean.getId(), action, length, question.getParseVideoVersion());

                }
            });
            bindPlayerListener(playerView, bean, itemView, question);
            playerView.setVideoGroup(bean, currentQuestionId);
            playerView.setController(controller);
            playerView.toggleController();
        }
    }

    /**
     * Sets isNavigatingAway on the activity, then opens the image page route with the given
     * forward tag and URL.
     */
    public void openArouterPage(String forwardTag, String content) {
        activity.isNavigatingAway = true;
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", forwardTag)
                .withString("INTENT_IMAGE_URL", content)
                .navigation();
    }

    /**
     * 是否是移动网络
     */
    public boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // False when there is no active network; true only when the active network is mobile.
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 网络状态监听广播
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Reacts to connectivity changes for the current player. Losing every connection pauses it
         * and sets pausedByNetwork, and a returning connection resumes it only when it was paused
         * that way and has not completed. On mobile data a playing video gets the one-time data
         * toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before Lollipop the Wi-Fi and mobile infos are read directly by network type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo dataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
                boolean mobileConnected = dataInfo != null && dataInfo.isConnected();

                if (wifiConnected && mobileConnected) {
                    if (pausedByNetwork) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else if (wifiConnected) {
                    // Wifi
                    if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isCompleted()) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else if (mobileConnected) {
                    // Mobile only: the toast needs a playing video and the preference set. Then a
                    // network pause is undone, as in the Wi-Fi case.
                    if (analysisPlayer != null && analysisPlayer.isPlaying()) {
                        boolean showDialog = UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        if (showDialog) {
                            Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                            UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                        }
                    }

                    if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isCompleted()) {
                        analysisPlayer.resume();
                    }
                    pausedByNetwork = false;
                } else {
                    // No connection: the player pauses and pausedByNetwork records why.
                    pausedByNetwork = true;
                    if (analysisPlayer != null)
                        analysisPlayer.pause();
                }
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityManager.getAllNetworks();
                //用于标识网络状态的整数。
                int type = 0;
                // Later versions sum flags over all networks: +1 per disconnected mobile network,
                // +2 per connected one, and +4 per Wi-Fi network whether connected or not. Wi-Fi
                // plus connected mobile gives 6 and takes the Wi-Fi case; connected mobile alone
                // gives 2; nothing gives 0. Sums without a case, such as 1 for a disconnected
                // mobile network alone, leave the player and flag unchanged.
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected()) {
                            //移动网络不可用
                            type += 1;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                            //可用移动网络连接
                            type += 2;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //wifi网络
                            type += 4;
                        }
                    }
                }

                switch (type) {
                    case 0:
                        // 没有网络类型
                        pausedByNetwork = true;
                        if (analysisPlayer != null)
                            analysisPlayer.pause();
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Wifi
                        if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isCompleted()) {
                            analysisPlayer.resume();
                        }
                        pausedByNetwork = false;
                        break;
                    // Mobile only: the toast also needs an active mobile network, then a network
                    // pause is undone as in the Wi-Fi case.
                    case 2:
                        // mobile
                        if (analysisPlayer != null && analysisPlayer.isPlaying() && isMobileNetwork(context)) {
                            boolean showDialog = UserPreferences.getInstance().getBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            if (showDialog) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
                                UserPreferences.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
                            }
                        }
                        if (pausedByNetwork && analysisPlayer != null && !analysisPlayer.isCompleted()) {
                            analysisPlayer.resume();
                        }
                        pausedByNetwork = false;
                        break;
                }
            }
        }
    }

}
