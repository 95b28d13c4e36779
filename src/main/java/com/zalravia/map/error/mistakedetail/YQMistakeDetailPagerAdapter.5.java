package com.zalravia.map.error.mistakedetail;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.base.dialog.YQSubmitMistakeDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQPagerAdapterError;
import com.zalravia.map.exercise.YQExerciseActivity;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pager adapter for the mistake-detail pages. It binds each question's answer area and rich text,
 * and opens the login and feedback dialogs from the page.
 */
public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private final TypedValue accentValue;
    private final TypedValue attrCorrectColor;
    private int lastPosition;
    private boolean answerShown = false;
    private int answerMode;
    private int currentPosition3;
    private int noPosition = -1;
    private boolean allowSubmit = false;
    protected int questionCount;
    protected YQExerciseExplainDetailBaseActivity activity;
    private NotesBookListModel notesBookList;
    private final TypedValue attrWrongIcon;

    /**
     * isBingo selects between a read-only view of an existing answer and a fresh, answerable view.
     * In the fresh view, both answer callbacks record the attempt and then switch the page to the
     * read-only layout.
     */
    private void bindAnswerView(View view, YQSelectedAnswerView answerView, RelativeLayout answerLayout,
                                 YQQuestion question, TextView hintView, LinearLayout submitLayout,
                                 int position, boolean isBingo, int renderMode) {
        if (isBingo) {
            answerView.setItemNotClickable(true);
            submitLayout.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            bindComments(view, question, renderMode);
            // In read-only mode the user's choice is marked unless answerMode is 1. Its text is
            // shown for modes 3 and 20, or whenever a stored answer exists.
            if(answerMode != 1){
                answerView.setShowUserAnswer(true);
            }
            answerView.setShowUserAnswerText(answerMode == 3 || answerMode == 20 || answerMode == 3
                    || !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
            answerView.setQuestionData(question);
            answerView.showAnswerResult(question.getUserAnswer(),
                    !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
            hintView.setVisibility(View.GONE);
        } else {
            // Clears the stored answer so a page bound as unanswered starts with no prior
            // selection.
            question.getUser_answer().setUser_answer("");
            answerView.resetSelectionStatus();
            answerView.setItemNotClickable(false);
            answerView.setShowUserAnswer(false);
            answerView.setQuestionData(question);
            answerLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            answerView.setVisibility(View.VISIBLE);
            // The hint is hidden when the question's own render mode is 1. This checks
            // question.getRenderMode(), not the renderMode parameter.
            if (question.getRenderMode() == 1) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
            }
            answerView.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
                @Override
                public void onAnswerCorrect(YQQuestion answered) {
                    // On the exercise screen a correct answer shows the guide instead of the
                    // inline result. The result and submit area below are only shown on other
                    // screens.
                    if (activity instanceof YQExerciseActivity) {
                        ((YQExerciseActivity) activity).setGuideVisibility(true);
                    }
                    LogUtils2.logError("dddddddonReplyBingo");
                    activity.recordAnswerElapsed(answered.getUserAnswer(), 1, question.getId());
                    showElapsedTime(view, question);
                    question.getUser_answer().setUser_answer(answered.getUserAnswer());
                    question.getUser_answer().setCorrect(1);
                    question.setAnswerUpdateStatus(0);
                    answerView.setItemNotClickable(true);
                    answerView.setShowUserAnswerText(true);
                    if(!(activity instanceof YQExerciseActivity)) {
                        answerView.showAnswerResult(answered.getUserAnswer(), true);
                        submitLayout.setVisibility(View.VISIBLE);
                        answerView.setShowUserAnswer(true);
                    }
                    hintView.setVisibility(View.GONE);
                    // startTimeSec is reset only after recordAnswerElapsed has been called, so
                    // timing for the next answer starts from this point.
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                    bindComments(view, question, renderMode);
                }

                @Override
                public void onAnswerWrong(YQQuestion answered) {
                    activity.recordAnswerElapsed(answered.getUserAnswer(), 0, question.getId());
                    showElapsedTime(view, question);
                    question.getUser_answer().setUser_answer(answered.getUserAnswer());
                    question.getUser_answer().setCorrect(0);
                    question.setAnswerUpdateStatus(0);
                    answerView.setItemNotClickable(true);
                    answerView.setShowUserAnswerText(true);
                    answerView.showAnswerResult(answered.getUserAnswer(), true);
                    submitLayout.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.GONE);
                    answerView.setShowUserAnswer(true);
                    bindComments(view, question, renderMode);
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();

                }
            });
            // Tapping the hint submits whatever is currently selected in the answer view.
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerView.submitAnswer();
                }
            });
        }
    }

    /**
     * Converts the question's markup into a styled, clickable Spanned. newText is what gets
     * displayed. formatText is kept in step through the same replacements, and each image in it is
     * followed by "*@@*" plus its URL. That marker is later used to find the offset of each image
     * for its click span.
     */
    private void setFormattedText(String originText, UnderlineTextView textView, int questionIndex, String titleNumber) {
        // 公式标签统一替换为 $$
        Pattern pattern = Pattern.compile("<formula.*?>");
        Matcher matcher = pattern.matcher(originText);
        String s = originText;
        while (matcher.find()) {
            s = s.replace(matcher.group(), "$$");
        }
        // Any bare <formula> or </formula> left after the loop above also becomes $$.
        String originText2 = s.replace("<formula>", "$$").replace("</formula>", "$$");
        // \r\n is handled before \n. Otherwise every CRLF would become "\r<br>" instead of the
        // intended double break.
        if (originText2.contains("\r\n")) originText2 = originText2.replace("\r\n", "<br><br>");
        if (originText2.contains("\n")) originText2 = originText2.replace("\n", "<br>");

        // An empty titleNumber is used as is; otherwise "12" becomes "(12)".
        String numberedText = TextUtils.isEmpty(titleNumber) ? titleNumber
                : "(" + titleNumber + ")";
        String formatText = numberedText + originText2;
        //把标记为 <dot> 的设置为 <Line>
        String newText = (numberedText + originText2).replace("<dot>", "<line>").replace("</dot>", "</line>");
        pattern = Pattern.compile("<span.*?span>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            // Any span carrying a color style has its opening tag replaced, so every colored span
            // renders red. For example, <span style="color:#00f">a</span> becomes <span
            // style="color:red">a</span>.
            if (matcher.group().contains("style=\"color")) {
                String tempText = "<span style=\"color:red\">"
                        + matcher.group().substring(matcher.group().indexOf(">") + 1);
                newText = newText.replace(matcher.group(), tempText);
                formatText = formatText.replace(matcher.group(), tempText);
            }
        }
        pattern = Pattern.compile("<red.*?red>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            // <red>x</red> becomes <span style="color:red">x</span>.
            String tempText = "<span style=\"color:red\">"
                    + matcher.group().substring(matcher.group().indexOf(">") + 1);
            if (tempText.contains("</red>")) {
                tempText = tempText.replace("</red>", "</span>");
            }
            newText = newText.replace(matcher.group(), tempText);
            formatText = formatText.replace(matcher.group(), tempText);
        }
        pattern = Pattern.compile("<tcenter.*?tcenter>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            String temString = matcher.group().substring(matcher.group().indexOf(">") + 1);
            temString = temString.replace("</tcenter>", "");
            temString = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + temString + "</span></div>";
            newText = newText.replace(matcher.group(), temString);
            formatText = formatText.replace(matcher.group(), temString);

        }
        //把<line></line>包裹的换成 <u></u>
        pattern = Pattern.compile("<line.*?line>");
        matcher = pattern.matcher(newText);
        while (matcher.find()) {
            String tempString = matcher.group().substring(matcher.group().indexOf(">") + 1);
            tempString = tempString.replace("</line>", "");
            tempString = "<u>" + tempString + "</u>";
            newText = newText.replace(matcher.group(), tempString);
            formatText = formatText.replace(matcher.group(), tempString);
        }

        // 图片注释换成 <img>，formatText 中在图片后追加 *@@* 加地址作为点击定位标记
        pattern = Pattern.compile("<!--.*?-->");
        matcher = pattern.matcher(newText);
        // Keyed by built URL, so repeated images with the same URL share one entry. Iteration
        // follows insertion order, which is the order the images appear in the text.
        Map<String, String> imgUrls = new LinkedHashTreeMap<>();
        String temString;
        while (matcher.find()) {
            // The image comment holds the URL after the first "]" and before "[/img]-->",
            // optionally followed by "(w:…,h:…,)" attributes. Only the part before "(" is used as
            // the URL.
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            temString = matcher.group().substring(matcher.group().indexOf("]") + 1);
            temString = temString.replace("[/img]-->", "");
            String imageUrl ;
            String attribute ;
            if (temString.contains("(")) {
                String[] strs = temString.split("\\(");
                imageUrl = strs[0];
                attribute = strs[1];
                String imageW = attribute.substring(attribute.indexOf("w:"), attribute.indexOf(",")).substring(2);
                String imageH = attribute.substring(attribute.indexOf("h:"), attribute.lastIndexOf(",")).substring(2);
            } else {
                imageUrl = temString;
            }
            String builtUrl = buildQuestionImageUrl(imageUrl);
            String tempImgHtml = "<img src=\"" + builtUrl + "\" />";
            String tempImgPromisedHtml = tempImgHtml + "*@@*" + builtUrl;
            LogUtils2.logError("lll" + builtUrl);
            newText = newText.replace(matcher.group(), tempImgHtml);
            formatText = formatText.replace(matcher.group(), tempImgPromisedHtml);
            imgUrls.put(builtUrl, tempImgPromisedHtml);
        }

        pattern = Pattern.compile("<dot.*?dot>");
        matcher = pattern.matcher(newText);
        if (activity.questionIndexMap == null)
            activity.questionIndexMap = new LinkedHashTreeMap<>();
        // Cleared on every call, so the map only holds start-to-end offsets from the text bound
        // last.
        activity.questionIndexMap.clear();
        while (matcher.find()) {
            String testString = matcher.group().substring(matcher.group().indexOf(">") + 1)
                    .replace("</dot>", "");
            activity.questionIndexMap.put(newText.indexOf(matcher.group()), newText.indexOf((matcher.group())) + testString.length());
            newText = newText.replace(matcher.group(), testString);
        }

        // Transparent highlight and link colors keep the image click spans from tinting or
        // highlighting the text.
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString spannableString;
        if (imgUrls.isEmpty()) {
            spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(newText));
        } else {
            Spanned html;
            Spanned html1;
            String formatString;
            // FROM_HTML_MODE_LEGACY on API 24+ gives the same parsing as the single-argument
            // fromHtml used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(newText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                html1 = Html.fromHtml(formatText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            } else {
                html = Html.fromHtml(newText, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                html1 = Html.fromHtml(formatText, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
            }
            spannableString = new SpannableString(html);
            int index;
            SpannableString spannableString1 = new SpannableString(html1);
            formatString = spannableString1.toString();
            textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            for (java.util.Map.Entry<String, String> entry : imgUrls.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openQuestionImage("YQMistakeExplainActivity", entry.getKey());

                    }
                };
                // Html.fromHtml turns each <img> into a single character. In formatString, the
                // marker starts right after that character, so index - 1 is the image's offset.
                // Removing the marker once it is found keeps later offsets aligned with
                // spannableString, which never had markers. For example, with text "ab", an image,
                // then the marker, index is 3 and the span covers 2..3. This alignment holds only
                // while entries are visited in text order.
                temString = "*@@*" + entry.getKey();
                if (formatString.contains(temString)) {
                    index = formatString.indexOf(temString);
                    formatString = formatString.replace(temString, "");
                    LogUtils2.logError("33333" + temString);
                    LogUtils2.logError(index + "][]]" + formatString);
                    // Guards setSpan against an offset past the end of the displayed text.
                    if (index <= spannableString.length()) {
                        spannableString.setSpan(clickableSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                }

            }
        }

        textView.setContentText(
                spannableString,
                false,
                ContextCompat.getColor(activity, attrCorrectColor.resourceId),
                questionIndex,
                numberedText
        );
    }
    private void bindSubmitClick(View view, YQQuestion data,
                                 YQCustomLinkView customLinkView, TextView submitView,
                                 LinearLayout submitLayout, LinearLayout explainLayout, int position) {
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps only show a toast and do not submit.
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(com.zalravia.R.string.fast_text));
                    return;
                }
                String answerResult = customLinkView.getAnswerData();
                if (TextUtils.isEmpty(answerResult)) {
                    ToastUtils.s(activity, "请做答");
                } else {
                    int isCorrect;
                    if (!TextUtils.isEmpty(answerResult)) {
                        // Answers are compared as comma-separated lists in any order. They must
                        // have the same count, and each submitted item must appear in the correct
                        // list. For example, "C,A" against "A,C" gives 1, while "A,B" against
                        // "A,C" gives 0.
                        List<String> correctList = Arrays.asList(data.getAnswer().getAnswer().split(","));
                        List<String> mineList = Arrays.asList(answerResult.split(","));
                        if (mineList.size() == correctList.size()) {
                            isCorrect = 1;
                            for (String answer : mineList) {
                                if (!correctList.contains(answer)) {
                                    isCorrect = 0;
                                }
                            }
                        } else {
                            isCorrect = 0;
                        }
                    } else {
                        isCorrect = 0;
                    }



                    // Both branches run the same steps and differ only in the correctness value
                    // recorded. The explain area is rebuilt from scratch, the input is rebound as
                    // answered, and the submit button is hidden.
                    if (isCorrect == 1) {
                        activity.recordAnswerElapsed(answerResult, 1, data.getId());
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        showElapsedTime(v, data);
                        data.setUserAnswer(answerResult);
                        data.getUser_answer().setCorrect(1);
                        data.getUser_answer().setUser_answer(answerResult);
                        data.getUser_answer().setElapsedTime(activity.startTimeSec > 100 ? 2 : activity.startTimeSec);
                        submitLayout.setVisibility(View.VISIBLE);
                        bindComments(v, data, position);
                        explainLayout.removeAllViews();
                        explainLayout.setVisibility(View.VISIBLE);
                        customLinkView.bindQuestion(data, true);
                        submitView.setVisibility(View.GONE);
                        addYourAnswerView(data, explainLayout);
                        bindQuestionView(view, data, position);

                    } else {
                        activity.recordAnswerElapsed(answerResult, isCorrect, data.getId());
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        showElapsedTime(v, data);
                        data.setUserAnswer(answerResult);
                        data.getUser_answer().setCorrect(isCorrect);
                        data.getUser_answer().setUser_answer(answerResult);
                        data.getUser_answer().setElapsedTime(activity.startTimeSec > 100 ? 2 : activity.startTimeSec);
                        submitLayout.setVisibility(View.VISIBLE);
                        bindComments(v, data, position);
                        explainLayout.removeAllViews();
                        explainLayout.setVisibility(View.VISIBLE);
                        customLinkView.bindQuestion(data, true);
                        submitView.setVisibility(View.GONE);
                        addYourAnswerView(data, explainLayout);
                        bindQuestionView(view, data, position);
                    }
                }
            }
        });
    }

    /**
     * Shown when the note book needs a logged-in user. Source 44 and request code 1002 identify
     * this entry point to the login flow. Dismissing the dialog clears the pending note request.
     * Continuing after login opens the editor for currentPosition3 with the saved notesBookList.
     */
    private void showLoginDialog() {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog yqInterceptLoginDialog = new YQInterceptLoginDialog();
        yqInterceptLoginDialog.setInterceptSource(44);
        yqInterceptLoginDialog.setPageParams(activity.pageTracker.getPageParams());
        yqInterceptLoginDialog.setLoginRequestCode(1002);
        yqInterceptLoginDialog.setDismissListener(() -> resetNoteRequesting());
        yqInterceptLoginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openNoteBookEdit(currentPosition3, notesBookList);
            }
        });
        yqInterceptLoginDialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView switchTitleTV) {
                switchTitleTV.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });

        if (!yqInterceptLoginDialog.isAdded()) {
            fragmentTransaction.add(yqInterceptLoginDialog, "InterceptLoginDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state. The trade-off is that the transaction may be dropped if that state is
            // later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            yqInterceptLoginDialog.dismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener(ImageView dragButton, RelativeLayout rootView, RelativeLayout titleDetailLayout, UnderlineTextView textBookTitle, ScrollView textScrollView) {
        DraggableLayoutHelper.getInstance().setupDragLayout(
                activity, dragButton, rootView, titleDetailLayout, textBookTitle, textScrollView);
    }

    /**
     * The unsent feedback text is stored in btnFeedback's tag on every change. Reopening the
     * dialog therefore restores the draft, and a null tag starts it empty.
     */
    private void showSubmitMistakeDialog(YQQuestion question, TextView tvTitle, TextView btnFeedback) {
        String content = btnFeedback.getTag() != null ? btnFeedback.getTag().toString() : "";
        YQSubmitMistakeDialog.newInstance()
                .setContent(content)
                .setSubmitListener(new SubmitDialogListener(this, question, tvTitle, btnFeedback))
                .setTextChangeListener(new YQSubmitMistakeDialog.TextChangeListener() {
                    @Override
                    public void onTextChanged2(String text) {
                        btnFeedback.setTag(text);
                    }
                })
                .setCanceledOnTouchOutside2(true)
                .setDimAmount(0.6f)
                .setGravityBottom(true)
                .showDirect(activity.getSupportFragmentManager());
    }
}
