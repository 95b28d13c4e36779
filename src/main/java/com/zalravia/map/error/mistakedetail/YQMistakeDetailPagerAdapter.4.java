package com.zalravia.map.error.mistakedetail;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.zalravia.R;
import com.zalravia.base.utils.ActivityUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.HtmlTextUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.map.error.YQPagerAdapterError;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 错题详解页-习题
 */
public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private YQVideoGroupBean videoGroup;
    private View currentView;
    int selectedPosition;
    private NetworkChangeReceiver networkReceiver;
    private ArrayList<Integer> indexList = new ArrayList<>();
    private int bottomMargin = -1;
    private boolean isReviewMode = false;
    private int endIndex = 0;
    private boolean flagged = false;
    private int selectedIndex = -1;
    private boolean allowSubmit = false;
    private int itemIndex;
    protected YQExerciseExplainDetailBaseActivity activity;
    private final TypedValue attrCorrectColor;
    private final TypedValue secondColorValue;
    private final TypedValue thirdColorValue;
    private final TypedValue accentValue;
    private RotationObserver popupHelper;
    public AutoRotateHelper callback;
    private final SubjectAnswerStore answerStore;


    /**
     * 注册网络状态变化广播接收器
     */
    private void registerNetworkReceiver() {
        // One receiver instance is reused, but it is registered again on every call.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(networkReceiver, filter);
    }


    /**
     * 处理评论反馈内容
     */
    private void bindFeedbackView(View questionView, YQQuestion question) {

        LinearLayout feedbackDetailLayout = questionView.findViewById(R.id.ll_feedback_detail);
        TextView understandTextView = questionView.findViewById(R.id.tv_derstand);
        TextView notUnderstandTextView = questionView.findViewById(R.id.tv_understand);
        TextView nowTextView = questionView.findViewById(R.id.tv_thanks);
        TextView cancelTextView = questionView.findViewById(R.id.tv_feedback_cancel);
        EditText feedbackEditText = questionView.findViewById(R.id.et_feedback);
        TextView numberTextView = questionView.findViewById(R.id.tv_feedback_num);
        TextView submitTextView = questionView.findViewById(R.id.tv_feedback_submit);
        LinearLayout outsideFeedbackLayout = questionView.findViewById(R.id.ll_outside_feedback);

        LinearLayout feedbackTopLayout = questionView.findViewById(R.id.ll_feedback_top);
        LinearLayout feedbackLayout = questionView.findViewById(R.id.ll_feedback);
        TextView clickOfNotice = questionView.findViewById(R.id.tv_click_to_notice);

        TextView videoParsingTextView = questionView.findViewById(R.id.tv_click_to_video_parsing);

        YQDiscussView customDiscussView = questionView.findViewById(R.id.comment_view);


        // isUnderstand is -1 until the user answers, 1 for understood, and any other value, such
        // as the 2 set below, is handled as not understood.
        if (question.isUnderstand() != -1) {
            customDiscussView.setUnderstandSubmit(true);
        }
        clickOfNotice.setVisibility(View.GONE);
        if (question.isUnderstand() == -1) {
            understandTextView.setVisibility(View.VISIBLE);
            notUnderstandTextView.setVisibility(View.VISIBLE);
            nowTextView.setVisibility(View.GONE);
            feedbackDetailLayout.setVisibility(View.GONE);

            // The notice link stays hidden whenever ActivityUtils.a returns true.
            if (ActivityUtils.a(activity)) {
                clickOfNotice.setVisibility(View.GONE);
            } else {
                clickOfNotice.setVisibility(View.VISIBLE);
            }
        } else if (question.isUnderstand() == 1) {
            understandTextView.setVisibility(View.GONE);
            notUnderstandTextView.setVisibility(View.GONE);
            nowTextView.setVisibility(View.VISIBLE);
            feedbackDetailLayout.setVisibility(View.VISIBLE);

            // Both 0 and -1 mean the question has no parse video, so the video link is hidden.
            if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                videoParsingTextView.setVisibility(View.VISIBLE);
            } else {
                videoParsingTextView.setVisibility(View.GONE);
            }

            clickOfNotice.setVisibility(View.GONE);

            TypedValue iconValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.icon_strategy_answer, iconValue, true);
            // 设置左侧图标
            nowTextView.setCompoundDrawablesWithIntrinsicBounds(iconValue.resourceId, 0, 0, 0);

            nowTextView.setText(activity.getResources().getString(R.string.thanks_feedback));

        } else {
            nowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            understandTextView.setVisibility(View.GONE);
            notUnderstandTextView.setVisibility(View.GONE);
            nowTextView.setVisibility(View.VISIBLE);
            feedbackDetailLayout.setVisibility(View.VISIBLE);
            feedbackEditText.setText("");

            if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                videoParsingTextView.setVisibility(View.VISIBLE);
            } else {
                videoParsingTextView.setVisibility(View.GONE);
            }

            // The notice link can appear only after a not-understood question has been submitted;
            // before that, the label prompts the user to edit their question.
            if (question.isSubmit()) {
                if (ActivityUtils.a(activity)) {
                    clickOfNotice.setVisibility(View.GONE);
                } else {
                    clickOfNotice.setVisibility(View.VISIBLE);
                }

                nowTextView.setText(activity.getResources().getString(R.string.already_submit_feedback));
            } else {
                nowTextView.setText(activity.getResources().getString(R.string.edit_your_question));
            }
        }
        outsideFeedbackLayout.setVisibility(View.GONE);
        // The feedback is capped at 100 characters, so the counter never goes past 100.
        feedbackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        understandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.submitFeedback(question.getId(), 1, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getUserId());
                feedbackDetailLayout.setVisibility(View.VISIBLE);
                customDiscussView.setUnderstandSubmit(true);
                understandTextView.setVisibility(View.GONE);
                notUnderstandTextView.setVisibility(View.GONE);
                nowTextView.setText(activity.getResources().getString(R.string.thanks_feedback));
                nowTextView.setVisibility(View.VISIBLE);
                clickOfNotice.setVisibility(View.GONE);
                TypedValue iconValue = new TypedValue();
                activity.getTheme().resolveAttribute(R.attr.icon_strategy_answer, iconValue, true);
                // 设置左侧图标
                nowTextView.setCompoundDrawablesWithIntrinsicBounds(iconValue.resourceId, 0, 0, 0);

                activity.showToast(R.string.thanks_identity);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    videoParsingTextView.setVisibility(View.VISIBLE);
                } else {
                    videoParsingTextView.setVisibility(View.GONE);
                }

                // The value 1 makes a later rebind show the thanks state instead of the two
                // buttons.
                question.setUnderstand(1);
            }
        });
        notUnderstandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.submitFeedback(question.getId(), 0, question.getCorrect(), question.getVersion());
                activity.submitFeedbackExposure(question.getId(), question.getCorrect(), ScreenUtils2.getInstance().getUserId());
                feedbackDetailLayout.setVisibility(View.VISIBLE);
                customDiscussView.setUnderstandSubmit(true);
                understandTextView.setVisibility(View.GONE);
                notUnderstandTextView.setVisibility(View.GONE);
                clickOfNotice.setVisibility(View.GONE);
                // The value 2 makes a later rebind follow the not-understood branch.
                question.setUnderstand(2);
                nowTextView.setText(activity.getResources().getString(R.string.edit_your_question));
                nowTextView.setVisibility(View.VISIBLE);

                if (question.getParseVideoId() != 0 && question.getParseVideoId() != -1) {
                    videoParsingTextView.setVisibility(View.VISIBLE);
                } else {
                    videoParsingTextView.setVisibility(View.GONE);
                }

                nowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                showSubmitMistakeDialog(question, clickOfNotice, nowTextView);
                // 确保光标在最前
                feedbackEditText.setSelection(0);
            }
        });
        nowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the dialog opens is decided by the label's current text, so the label
                // string and this check must stay in step.
                if (nowTextView.getText().toString().trim().equals(activity.getResources().getString(R.string.edit_your_question))) {
                    showSubmitMistakeDialog(question, clickOfNotice, nowTextView);
                }

            }
        });
        // The initial submit state is set here because the watcher below only runs when the text
        // changes.
        submitTextView.setSelected(false);
        submitTextView.setTextColor(ContextCompat.getColor(activity, accentValue.resourceId));
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                    submitTextView.setSelected(false);
                    submitTextView.setTextColor(ContextCompat.getColor(activity, accentValue.resourceId));
                } else {
                    submitTextView.setSelected(true);
                    submitTextView.setTextColor(ContextCompat.getColor(activity, attrCorrectColor.resourceId));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        submitTextView.setOnClickListener(new FeedbackClickListener(this, submitTextView, feedbackEditText, clickOfNotice, question, nowTextView));

        clickOfNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.b(activity);
            }
        });


        //给当前根布局设置监听键盘状态
        KeyboardObserver.addListener(activity, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onShown(int keyboardHeight) {
                if (outsideFeedbackLayout.getVisibility() == View.VISIBLE) {
                    // With a keyboard height of 800 px and 35 dp giving 105 px, the margin is 800
                    // - 270 + 105 = 635 px. This is applied only while the outside feedback layout
                    // is visible.
                    bottomMargin = keyboardHeight - 270 + AppConfig.getInstance().dpToPxContext(activity, 35.0F);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outsideFeedbackLayout.getLayoutParams();
                    layoutParams.bottomMargin = bottomMargin;
                    outsideFeedbackLayout.setLayoutParams(layoutParams);
                    Spanned sp = HtmlTextUtils.fromHtmlCompat(activity.getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackEditText.getText().toString().length())));
                    numberTextView.setText(sp);
                }
            }

            @Override
            public void onHidden(int keyboardHeight) {
                outsideFeedbackLayout.setVisibility(View.GONE);
            }
        });

        // This is a second watcher on the same field. It only refreshes the character counter,
        // while the first one toggles the submit button.
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Spanned sp = HtmlTextUtils.fromHtmlCompat(activity.getResources().getString(R.string.practice_answer_content_num, String.valueOf(feedbackEditText.getText().toString().length())));
                numberTextView.setText(sp);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 去除内容中的所有标点符号
     */
    public static String removePunctuation(String content) {
        // The character class also contains a space and the letters "amp", so spaces and those
        // letters are removed too. The trailing "-" is a literal.
        return content.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }

    /**
     * 判断View是否在屏幕内，并把View的Y坐标存入tag
     *
     * @param view 需要判断的View
     * @return true在in，false不在
     */
    public static boolean isViewVisibleInWindow(Activity activity, View view, int spacing) {
        // Screen values
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        Rect r = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        int _viewY = AppConfig.getInstance().dpToPxApply(spacing);
        location[1] += _viewY;
        // This overwrites both entries of location, so the window Y stored in the tag is the
        // view's own position.
        view.getLocationInWindow(location);
        view.setTag(location[1]);
        // The result depends only on getLocalVisibleRect, which also overwrites r with the view's
        // visible part.
        if (view.getLocalVisibleRect(r)) {
            return true;
        } else {
            return false;
        }
    }


    private int getYesIconResId() {
        TypedValue yesIcon = new TypedValue();
        // If the attribute is missing from the theme, resourceId stays 0.
        activity.getTheme().resolveAttribute(R.attr.icon_yes, yesIcon, true);
        return yesIcon.resourceId;
    }

    private int getParsingYesIconResId() {
        TypedValue yesIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.topic_icon_parsing_yes, yesIcon, true);
        return yesIcon.resourceId;

    }

    private void setupVideoListener(YQAnalysisPlayerView splayer, YQVideoGroupBean videoGroup, View contentView, YQQuestion question, int position) {
        RelativeLayout vipMask = contentView.findViewById(R.id.rl_video_analysis_mask);
        LinearLayout ll_audition = vipMask.findViewById(R.id.ll_audition);

        vipMask.setVisibility(View.GONE);
        ll_audition.setVisibility(View.GONE);
        splayer.setOnLightVideoCompleteListener(new YQAnalysisPlayerView.LightVideoCompleteListener() {
            @Override
            public void onComplete() {
                // On completion, the helper is stopped and the observer unregistered before the
                // video is marked as watched.
                callback.stop();
                popupHelper.unregister();
                markVideoWatched();
            }

            @Override
            public void onVideoChange(YQVideoGroupBean newVideoGroup) {
                // This only replaces the adapter field. The other callbacks in this listener read
                // the videoGroup parameter captured when the listener was set.
                YQMistakeDetailPagerAdapter.this.videoGroup = newVideoGroup;
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // Entering full screen stops the helper and unregisters the observer, and leaving
                // full screen starts and registers them again, so both always change together.
                if (isFullScreen) {
                    callback.stop();
                    popupHelper.unregister();
                } else {
                    callback.start2(activity);
                    popupHelper.register();
                }
            }

            @Override
            public void onVideoStart() {
                callback.start2(activity);
                popupHelper.register();
                vipMask.setVisibility(View.GONE);
                ll_audition.setVisibility(View.GONE);
                VideoEvaluationCache.getInstance().savePlay(question.getId(), videoGroup.getId());
                // An audition is recorded only once per end index, parse video and question, and
                // never in review mode.
                if (!VideoAuditionCache.getInstance().containsVideo(endIndex, question.getParseVideoId(), question.getId()) && !isReviewMode) {
                    VideoAuditionCache.getInstance().saveAudition(endIndex, question.getParseVideoId(), question.getId());
                }
                if (activity != null && activity.eventTracker != null) {
                    // allowSubmit is cleared before tracking starts so that onPlayStateChanged
                    // forwards pause and resume until it is set again.
                    allowSubmit = false;
                    // 开始追踪观看时长
                    activity.eventTracker.startTracking(videoGroup.getId(), question.getId(), -1, -1, -1, String.valueOf(2));
                }
            }

            @Override
            public void onReset() {
                // A reset shows the mask again and rebuilds the player for the same question and
                // position.
                vipMask.setVisibility(View.VISIBLE);
                updateVipMask(vipMask);
                setupAnalysisPlayer(splayer, videoGroup, contentView, question, position);
            }

            @Override
            public void onPlayStateChanged(int state, boolean isPlaying) {
                // Tracking is not touched once allowSubmit is set, or when the tracker or video
                // group is absent.
                if (allowSubmit) {
                    return;
                }
                if (activity == null || activity.eventTracker == null || videoGroup == null) {
                    return;
                }

                if (isPlaying) {
                    activity.eventTracker.pauseTracking(videoGroup.getId());
                } else {
                    activity.eventTracker.resumeTracking();
                }
            }

            @Override
            public void onHold() {

            }
        });
    }

    private String buildQuestionImageUrl(String tag) {
        // 按文件名前两个字符分目录
        int _sum = ((tag.charAt(0) + tag.charAt(1)) % 8);

        int _type = 0;
        // The API host preference is read only in test mode; otherwise _type stays 0.
        if (AppState.getInstance().isTestMode()) {
            _type = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
        }

        if (_type == 0 || _type == 2) {
            return String.format("https://cdn.question-host.example/questions/%s/%s", _sum, tag);
        } else {
            return String.format("https://cdn.question-host.example/questions/%s/%s", _sum, tag);
        }
    }

    private void setHtmlQuestionText(String content, UnderlineTextView textView) {
        Pattern formulaPt = Pattern.compile("<formula.*?>");
        Matcher formulaMc = formulaPt.matcher(content);
        // The matcher scans the unchanged original string, and each replace swaps every copy of
        // the matched opening tag for "$$".
        while (formulaMc.find()) {
            content = content.replace(formulaMc.group(), "$$");
        }
        // Tags matched above are already gone; this handles any leftover bare opening tags and all
        // closing tags.
        content = content.replace("<formula>", "$$").replace("</formula>", "$$");

        Pattern picPt = Pattern.compile("<!--.*?-->");
        Matcher picMc = picPt.matcher(content);
        while (picMc.find()) {
            // The file name is taken from after the first "]" with the trailing "[/img]-->"
            // removed, so "<!--[img]abc.png[/img]-->" gives "abc.png".
            String url = picMc.group().substring(picMc.group().indexOf("]") + 1)
                    .replace("[/img]-->", "");
            url = buildQuestionImageUrl(url);
            url = "<img src=\"" + url + "\" />";
            content = content.replace(picMc.group(), url);
        }
        Spanned text;
        // On API 24 and up the flags overload is used, where flag 0 is the legacy parse mode;
        // older versions only have the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(content, 0, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        } else {
            text = Html.fromHtml(content, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
        }
        textView.setSpannableText(new SpannableString(text), false, ContextCompat.getColor(activity, attrCorrectColor.resourceId), 999, "questionType");
    }
}
