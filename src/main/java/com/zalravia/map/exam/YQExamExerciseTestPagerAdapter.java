/*
 * Binds a list of YQQuestion exam questions to a fixed pool of inflated page views and drives
 * answering on each page. onPageShown resets a reused page, then branches on the question's render
 * mode: choice questions (1, 2) through YQSelectedAnswerView, written answers with photos and a
 * self-chosen score (3), link questions (4) and fill-in blanks (5). Question, answer and material
 * text pass through renderQuestionHtml, which rewrites custom markup into HTML with tappable
 * images. Graded results reach the activity through saveAnswer, while written drafts and photo
 * lists go to SubjectAnswerStore, and onPhotosChanged feeds a new photo list into a page. The
 * activity's questionIndexMap, displayMode and layout-param arrays, plus the selfScore field, are
 * shared between pages.
 */
package com.zalravia.map.exam;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.dialog.YQExamSelfScoreDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenMetrics;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The questions and views fields this class fills are not declared here, so they come from
 * YQPagerAdapterError.
 */
public class YQExamExerciseTestPagerAdapter extends YQPagerAdapterError {
    protected int lastPosition;
    /**
     * Score picked in the self-score dialog of a written-answer page. One field serves every page:
     * each time a render mode 3 page is shown it is reloaded from that question's stored user
     * answer, with empty or non-numeric text giving 0, so it holds the value of the last such page
     * shown.
     */
    private int selfScore = 0;
    protected int lastRenderMode;
    protected int pageIndex;
    /**
     * Created once at the end of the constructor and used by every page; written-answer drafts,
     * photo lists and photo deletes are saved through it, while graded results go through
     * activity.saveAnswer instead.
     */
    private final SubjectAnswerStore answerSubmitHelper;
    /**
     * Host activity; besides resources, dialogs and the fragment manager, the adapter reads and
     * writes its questionIndexMap, displayMode and centerParams, topParams and fullParams arrays,
     * so pages see one another's values through it.
     */
    YQExamExerciseTestActivity activity;
    private final TypedValue primaryColorValue;    //主色
    private final TypedValue errorColorValue;      //错误色
    private final TypedValue grayColorValue;      //灰色
    private final TypedValue gapAnswerCorrectValue;         //原答案TextView正确色
    private final TypedValue gapAnswerErrorValue;       //原答案TextView错误色
    private final TypedValue gapAnswerEmptyValue;       //原答案TextView空值色
    private final TypedValue gapAnswerCorrectIconValue;         //原答案TextView正确图标
    private final TypedValue gapAnswerErrorIconValue;       //原答案TextView错误图标
    private final TypedValue gapAnswerEmptyIconValue;       //原答案TextView空值图标
    private final TypedValue whiteColorValue;
    private final TypedValue backgroundColorValue;

    /**
     * Resolves each theme attribute once with reference resolution on;
     * primaryColorValue.resourceId is later turned into a color in renderQuestionHtml. The view
     * pool is sized by getPageCount, not by the number of questions, and pages are later looked up
     * as position % getPageCount.
     */
    public YQExamExerciseTestPagerAdapter(YQExamExerciseTestActivity activity, ArrayList<YQQuestion> questions) {
        this.questions = questions;
        this.activity = activity;
        primaryColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(
                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, primaryColorValue, true);
        errorColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, errorColorValue, true);
        grayColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, grayColorValue, true);
        gapAnswerCorrectValue = new TypedValue();
        activity.getTheme()
                .resolveAttribute(R.attr.gap_fill_answer_correct, gapAnswerCorrectValue, true);
        gapAnswerErrorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, gapAnswerErrorValue, true);
        gapAnswerEmptyValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, gapAnswerEmptyValue, true);
        gapAnswerCorrectIconValue = new TypedValue();
        activity.getTheme()
                .resolveAttribute(R.attr.gap_fill_answer_correct_icon, gapAnswerCorrectIconValue,
                        true);
        gapAnswerErrorIconValue = new TypedValue();
        activity.getTheme()
                .resolveAttribute(R.attr.gap_fill_answer_error_icon, gapAnswerErrorIconValue, true);
        gapAnswerEmptyIconValue = new TypedValue();
        activity.getTheme()
                .resolveAttribute(R.attr.gap_fill_answer_empty_icon, gapAnswerEmptyIconValue, true);
        whiteColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, whiteColorValue, true);
        backgroundColorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, backgroundColorValue, true);
        // Runs before the loop below, which uses getPageCount as its bound.
        initPagePositions();
        views = new ArrayList<>();
        for (int i = 0; i < getPageCount(); i++) {
            // Inflated with a null parent, so no container layout params apply; onPageShown
            // re-binds whichever question lands on a view.
            View v = LayoutInflater.from(activity).inflate(R.layout.item_exam_exercise, null);
            views.add(v);
        }
        answerSubmitHelper = new SubjectAnswerStore();
    }

    /**
     * Returns 1 if any accepted answer equals str once both have punctuation stripped and are
     * trimmed, else 0; an empty list gives 0 and case still matters. Example: accepted ["3",
     * "three"] and typed " three。" both reduce to "three", so the result is 1. A null str throws
     * inside stripPunctuation.
     */
    private int containsAnswer(List<String> strings, String str) {
        for (String s : strings) {
            String sub = this.stripPunctuation(s).trim(),
                    sup = this.stripPunctuation(str).trim();

            if (sub.equals(sup)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds the image address from a fixed host path, a bucket number and the relative url. The
     * parenthesised char sum is added as ints before string concatenation: for "ab.png", 97 + 98 =
     * 195 and 195 % 8 = 3, giving a path ending in /3/ab.png. url needs at least two characters or
     * charAt throws.
     */
    private String buildCdnUrl(String url) {
        String newUrl =
                "https://cdn.exam-app.example/questions/" + (url.charAt(0) + url.charAt(1)) % 8 + "/" + url;
        if (AppState.getInstance().isTestMode()) {
            int apiType =
                    PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            // In test mode the API-host preference is read, but each case assigns the same form as
            // above; default sits before case 2, so any value other than 0 falls into the case-2
            // assignment.
            switch (apiType) {
                case 0:
                    newUrl =
                            "https://cdn.exam-app.example/questions/" + (url.charAt(0) + url.charAt(1)) % 8
                            + "/" + url;
                    break;
                default:
                case 2:
                    newUrl =
                            "https://cdn.exam-app.example/questions/" + (url.charAt(0) + url.charAt(1)) % 8
                            + "/" + url;
                    break;
            }
        }
        return newUrl;
    }

    /**
     * Shows textView and makes each tap grade the link view's current answer. Both the answer and
     * the key are split on commas and compared by count and membership, ignoring order: "B,A"
     * against key "A,B" is correct, "A" against "A,B" is not. An empty answer counts as wrong;
     * taps faster than ClickThrottle allows only show a toast.
     */
    private void bindAnswerCheckClick(YQQuestion question, YQCustomLinkView linkView,
            TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(activity, activity.getString(R.string.fast_text));
                    return;
                }

                String answer = linkView.getAnswerData();
                boolean correct;

                if (TextUtils.isEmpty(answer)) {
                    correct = false;
                } else {
                    List<String> l1 = Arrays.asList(answer.split(","));
                    List<String> l2 = Arrays.asList(question.getAnswer().getAnswer().split(","));
                    boolean match = true;
                    if (l1.size() != l2.size()) {
                        match = false;
                    } else {
                        for (String s : l1) {
                            if (!l2.contains(s)) {
                                match = false;
                            }
                        }
                    }
                    correct = match;
                }
                // The raw comma text is saved through the activity with 1 for correct and 0
                // otherwise; an empty answer is saved as well.
                activity.saveAnswer(answer, correct ? 1 : 0);
            }
        });
    }

    /**
     * Passes the slider handle, its bar, the material pane, the material text and its scroll view
     * to DraggableLayoutHelper.setupDragLayout; the annotation silences the lint warning about
     * touch handling without performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSliderTouch(ImageView imageView, RelativeLayout gapSlider,
            RelativeLayout materialTrunk, UnderlineTextView materialText, ScrollView scrollView) {
        DraggableLayoutHelper.getInstance()
                .setupDragLayout(activity, imageView, gapSlider, materialTrunk, materialText,
                        scrollView);
    }

    /**
     * Rescales a page's text for the stored CURRENT_FONT_SIZE setting. The base is questionTrunk's
     * current size in sp (pixels divided by density); renderMode 1 adds 4, 2 or 2 sp for settings
     * -1, 0 and 1, renderMode -1 subtracts 2, 2 or 4, and any other mode adds 2 for -1, leaves 0
     * alone and subtracts 2 for 1. Example: 32 px at density 2 is 16 sp, and mode 1 with setting 0
     * gives 18 sp.
     */
    private void applyFontSize(View v, int renderMode) {
        UnderlineTextView questionTrunk = v.findViewById(R.id.question_trunk);
        YQSelectedAnswerView yqSelectedAnswerView = v.findViewById(R.id.gap_answer_selected);
        UnderlineTextView materialTrunk = v.findViewById(R.id.question_material_trunk);
        AppCompatTextView tvExamReferenceAnswer = v.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView tvExamGrading = v.findViewById(R.id.tv_exam_grading);
        TextView tvExamLookAnalyze = v.findViewById(R.id.tv_exam_look_analyze);
        TextView tv_exam_reference_answer = v.findViewById(R.id.exam_reference_answer);
        TextView tv_exam_grading = v.findViewById(R.id.exam_grading);
        float density = this.activity.getResources().getDisplayMetrics().density;
        float normalSize = questionTrunk.getTextSize() / density;
        int currentFontSize = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
        if (renderMode != 1) {
            switch (renderMode) {
                case -1:
                    if (currentFontSize == -1) {
                        normalSize -= 2f;
                    }
                    if (currentFontSize == 0) {
                        normalSize -= 2f;
                    }
                    if (currentFontSize == 1) {
                        normalSize -= 4f;
                    }
                    break;
                default:
                    if (currentFontSize == -1) {
                        normalSize += 2f;
                    }
                    if (currentFontSize == 1) {
                        normalSize -= 2f;
                    }
            }
        } else {
            if (currentFontSize == -1) {
                normalSize += 4f;
            }
            if (currentFontSize == 0) {
                normalSize += 2f;
            }
            if (currentFontSize == 1) {
                normalSize += 2f;
            }
        }
        questionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        materialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        // With a choice adapter present, renderMode is passed to selectPosition and the list
        // refreshed, then the selection is cleared 350 ms later on the looper of the calling
        // thread.
        if (yqSelectedAnswerView.getmAnswerAdapter() != null) {
            final YQSelectedAnswerView finalYqSelectedAnswerView = yqSelectedAnswerView;
            yqSelectedAnswerView.getmAnswerAdapter().selectPosition(renderMode);
            yqSelectedAnswerView.getmAnswerAdapter().notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalYqSelectedAnswerView.getmAnswerAdapter().clearSelection();
                }
            }, 350);
        }
        tvExamReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        tvExamGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        tvExamLookAnalyze.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        tv_exam_reference_answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
        tv_exam_grading.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
    }

    /**
     * Removes every character in the class: ASCII and full-width punctuation and '-'. For
     * example, "A, b。" becomes "A b". A null text throws.
     */
    public String stripPunctuation(String text) {
        return text.replaceAll( // 包含全角字符
                "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]",
                "");
    }

    /**
     * Turns question markup into styled text in textView. Two copies are built side by side:
     * htmlAddUnderLine is what gets shown, while htmlStr keeps a "*@@*"+url marker after each
     * image so image positions can be found after HTML parsing and made tappable. prefix, when not
     * empty, is shown in parentheses ahead of the text and also passed on to setStyledContent.
     */
    private void renderQuestionHtml(String questionTrunk, final UnderlineTextView textView,
            int renderMode, String prefix) {
        final Spanned spanned;
        // Matcher物件
        Pattern pattern = Pattern.compile("<formula.*?>");
        Matcher matcher = pattern.matcher(questionTrunk);
        while (matcher.find()) {
            questionTrunk = questionTrunk.replace(matcher.group(), "$$");
        }
        questionTrunk = questionTrunk.replace("<formula>", "$$");
        questionTrunk = questionTrunk.replace("</formula>", "$$");
        // The activity's index map is emptied at the start of every render, including the answer
        // and material renders of the same page, so it ends up holding only the indexes of the
        // last text rendered.
        if (activity.questionIndexMap != null) {
            activity.questionIndexMap.clear();
        }
        // CRLF is handled before a lone LF, so such a break becomes one paragraph gap instead of a
        // <br> with a stray carriage return before it.
        if (questionTrunk.contains("\r\n")) {
            questionTrunk = questionTrunk.replace("\r\n", "<br><br>");
        }
        if (questionTrunk.contains("\n")) {
            questionTrunk = questionTrunk.replace("\n", "<br>");
        }
        // An empty prefix stays empty; a type such as X is shown as (X). preContent goes into both
        // copies so they stay aligned.
        String preContent = TextUtils.isEmpty(prefix) ? prefix : ("(" + prefix + ")");   //题干前缀
        String htmlStr = preContent + questionTrunk;
        // Turning <dot> into <line> here means this copy underlines dotted text and no longer
        // keeps the dot tags.
        String htmlAddUnderLine =
                (preContent + questionTrunk).replace("<dot>", "<line>").replace("</dot>", "</line>");

        // Any span whose markup contains style="color is rebuilt as a red span: everything after
        // the first '>' is kept and a fixed red opening tag put in front, so <span
        // style="color:#333">A</span> becomes <span style="color:red">A</span>. The matcher keeps
        // scanning the string it was created on, so reassigning the copies inside the loop does
        // not disturb the scan, and both copies get the same rewrite.
        Pattern spanPattern = Pattern.compile("<span.*?span>");
        Matcher spanMatcher = spanPattern.matcher(htmlAddUnderLine);
        while (spanMatcher.find()) {
            if (spanMatcher.group().contains("style=\"color")) {
                String temp = spanMatcher.group()
                        .substring(spanMatcher.group().indexOf(">") + 1);
                String span = "<span style=\"color:red\">" + temp;
                htmlAddUnderLine = htmlAddUnderLine.replace(spanMatcher.group(), span);
                htmlStr = htmlStr.replace(spanMatcher.group(), span);
            }
        }

        // <red>word</red> becomes <span style="color:red">word</span>; any attributes on the red
        // tag are dropped together with everything up to its first '>'.
        Pattern redPattern = Pattern.compile("<red.*?red>");
        Matcher redMatcher = redPattern.matcher(htmlAddUnderLine);
        while (redMatcher.find()) {
            String temp = redMatcher.group().substring(redMatcher.group().indexOf(">") + 1);
            String span = "<span style=\"color:red\">" + temp;
            if (span.contains("</red>")) {
                span = span.replace("</red>", "</span>");
            }
            htmlAddUnderLine = htmlAddUnderLine.replace(redMatcher.group(), span);
            htmlStr = htmlStr.replace(redMatcher.group(), span);
        }

        // Wraps the inner text in a div holding a span with centered alignment and 1.5em line
        // height; the Java escapes leave a backslash before each quote of the style attribute in
        // the produced markup.
        Pattern tcenterPattern = Pattern.compile("<tcenter.*?tcenter>");
        Matcher tcenterMatcher = tcenterPattern.matcher(htmlAddUnderLine);
        while (tcenterMatcher.find()) {
            String span =
                    "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">"
                            + tcenterMatcher.group().substring(
                                    tcenterMatcher.group().indexOf(">") + 1)
                                    .replace("</tcenter>", "") + "</span></div>";
            htmlAddUnderLine = htmlAddUnderLine.replace(tcenterMatcher.group(), span);
            htmlStr = htmlStr.replace(tcenterMatcher.group(), span);
        }

        // <line>text</line> becomes <u>text</u>; in htmlAddUnderLine this also covers the former
        // <dot> elements.
        Pattern linePattern = Pattern.compile("<line.*?line>");
        Matcher lineMatcher = linePattern.matcher(htmlAddUnderLine);
        while (lineMatcher.find()) {
            String temp =
                    lineMatcher.group().substring(lineMatcher.group().indexOf(">") + 1).replace(
                            "</line>", "");
            String span = "<u>" + temp + "</u>";
            htmlAddUnderLine = htmlAddUnderLine.replace(lineMatcher.group(), span);
            htmlStr = htmlStr.replace(lineMatcher.group(), span);
        }

        // Images arrive as HTML comments whose text after the first ']' is the relative url,
        // optionally followed by a (w:..,h:..,) size part, and ending with [/img]-->.
        Pattern pictureRegular = Pattern.compile("<!--.*?-->");
        // 现在创建 matcher 对象
        Matcher imageMatcher = pictureRegular.matcher(htmlAddUnderLine);


        String imgUrl;
        String newUrl;
        //储存html全字符串包含标签，用于第二次spannable图片点击处理
        String ImgUrlTemp;
        // Keyed by the final url, so an image repeated in the text gets one entry; String.replace
        // swaps every occurrence of the matched comment, so all copies still get the img tag and
        // marker.
        Map<String, String> imgMap = new LinkedHashTreeMap<>();
        String width;
        String height;
        String imgSavePlace;
        while (imageMatcher.find()) {
            // width and height start out equal to the url text and are only narrowed when a size
            // part is present.
            imgUrl = imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace(
                    "[/img]-->", "");
            width = imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace(
                    "[/img]-->", "");
            height = imageMatcher.group().substring(imageMatcher.group().indexOf("]") + 1).replace(
                    "[/img]-->", "");
            // Example: "a1.png(w:120,h:80,)" splits into url "a1.png" and "w:120,h:80,)"; width
            // runs from "w:" to the first comma minus its two-character label, "120", and height
            // from "h:" to the last comma, "80". A size part lacking these labels or commas makes
            // substring throw, which the catch in onPageShown absorbs.
            if (imgUrl.contains("(")) {
                String[] split = imgUrl.split("\\(");
                imgUrl = split[0];
                String replace = split[1];
                width = replace.substring(replace.indexOf("w:"), replace.indexOf(",")).substring(2);
                height = replace.substring(replace.indexOf("h:"), replace.lastIndexOf(","))
                        .substring(2);
            }

            newUrl = buildCdnUrl(imgUrl);
            imgSavePlace = "<img src=\"" + newUrl + "\" />";
            // The marker goes only into htmlStr; after parsing it appears as plain text right
            // after the image's placeholder character, which is how the tappable position is found
            // below.
            ImgUrlTemp = "<img src=\"" + newUrl + "\" />*@@*" + newUrl;
            LogUtils2.logError("lll" + newUrl);
            htmlAddUnderLine =
                    htmlAddUnderLine.replace(imageMatcher.group(), imgSavePlace); //用于处理html
            htmlStr = htmlStr.replace(imageMatcher.group(), ImgUrlTemp); //用于接下来的spannable点击处理
            imgMap.put(newUrl, ImgUrlTemp);
        }

        // <dot> elements still present in htmlAddUnderLine are recorded in the activity's map as
        // markup start offset to start plus inner-text length, then replaced by their inner text;
        // offsets are taken before each replacement, so they are positions in the markup string,
        // not in the parsed text.
        Pattern questionIndex = Pattern.compile("<dot.*?dot>");
        Matcher questionIndexMatcher = questionIndex.matcher(htmlAddUnderLine);
        // Created on first use; the map lives on the activity.
        if (this.activity.questionIndexMap == null) {
            this.activity.questionIndexMap = new LinkedHashTreeMap<>();
        }
        this.activity.questionIndexMap.clear();
        //存储所有<dot .*? dot>再无标点符号的索引
        while (questionIndexMatcher.find()) {
            String temp =
                    questionIndexMatcher.group()
                            .substring(questionIndexMatcher.group().indexOf(">") + 1)
                            .replace("</dot>", "");
            this.activity.questionIndexMap.put(
                    htmlAddUnderLine.indexOf(questionIndexMatcher.group()),
                    htmlAddUnderLine.indexOf(questionIndexMatcher.group()) + temp.length()); //保存
            htmlAddUnderLine = htmlAddUnderLine.replace(questionIndexMatcher.group(), temp);
        }

        // Transparent highlight and link colors mean a tapped image span shows no tint;
        // LinkTouchMovementMethod passes taps to the ClickableSpans.
        textView.setHighlightColor(
                this.activity.getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(
                this.activity.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        final SpannableString spStr;
        String originStr;
        // Without images the shown copy is parsed by UrlBuilder.fromHtmlCompat and no click spans
        // are added. With images both copies are parsed with a NetworkImageGetter bound to
        // textView, using the mode-taking overload from API 24 and the older overload below it.
        if ((imgMap.isEmpty())) {
            spanned = UrlBuilder.fromHtmlCompat(htmlAddUnderLine);
            spStr = new SpannableString(spanned);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlAddUnderLine, Html.FROM_HTML_MODE_LEGACY,
                        new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                Spanned spannedStr = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY,
                        new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                spStr = new SpannableString(spanned);
                SpannableString spStrTemp = new SpannableString(spannedStr);
                originStr = spStrTemp.toString();
                textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
                int start;
                // For each image, the marker's index in the parsed htmlStr text points just past
                // the image's object-replacement character, so the span covers [start-1, start) in
                // the shown text. Example: parsed text Q, image character, marker gives start 2
                // and a span on index 1. Each marker is cut from originStr after use, so later
                // indexes count only characters that also exist in spStr; entries come out of the
                // LinkedHashTreeMap in insertion order, the order the images appear.
                for (final Map.Entry<String, String> listEntry : imgMap.entrySet()) {

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens the image through openImagePreview with the
                            // YQMistakeExplainActivity tag and the absolute url.
                            openImagePreview("YQMistakeExplainActivity", listEntry.getKey());
                        }
                    };
                    String marker = "*@@*" + listEntry.getKey();
                    if (originStr.contains(marker)) {
                        start = originStr.indexOf(marker);
                        originStr = originStr.replace(marker, "");
                        LogUtils2.logError("33333" + marker);
                        LogUtils2.logError(start + "][]]" + originStr);
                        if (start <= spStr.length()) {
                            spStr.setSpan(clickableSpan, start - 1, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } else {
                // Same span placement as the branch above; only the fromHtml overload differs.
                spanned = Html.fromHtml(htmlAddUnderLine, new HtmlImageUtils.NetworkImageGetter(activity, textView),
                        null);
                Spanned spannedStr = Html.fromHtml(htmlStr, new HtmlImageUtils.NetworkImageGetter(activity, textView), null);
                spStr = new SpannableString(spanned);
                SpannableString spStrTemp = new SpannableString(spannedStr);
                originStr = spStrTemp.toString();

                textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
                int start;
                for (final Map.Entry<String, String> listEntry : imgMap.entrySet()) {

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            openImagePreview("YQMistakeExplainActivity", listEntry.getKey());
                        }
                    };
                    String marker = "*@@*" + listEntry.getKey();
                    if (originStr.contains(marker)) {
                        start = originStr.indexOf(marker);
                        originStr = originStr.replace(marker, "");
                        LogUtils2.logError("33333" + marker);
                        LogUtils2.logError(start + "][]]" + originStr);

                        if (start <= spStr.length()) {
                            spStr.setSpan(clickableSpan, start - 1, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        // Hands the final spannable to the view with the theme's primary color, the render mode
        // (999 for materials) and the bracketed prefix.
        textView.setStyledContent(spStr, false, ContextCompat.getColor(this.activity, this.primaryColorValue.resourceId),
                renderMode, preContent);
    }

    /**
     * Left empty; all binding work happens in onPageShown.
     */
    @Override
    public void onPageBind(View view, int adapterPosition) {

    }

    /**
     * Binds the question at adapterPosition into view, which may be a reused page. It first hides
     * and resets every mode-specific area, then enables only what the question's render mode
     * needs, renders the trunk, sets up the material pane and slider, and restores earlier
     * choices. Any exception while binding is printed and the page stays partly bound.
     */
    @Override
    public void onPageShown(final View view, final int adapterPosition) {
        // No list, or a position outside it, leaves the view untouched.
        if (this.questions == null) {
            return;
        }
        if (adapterPosition < 0 || adapterPosition >= this.questions.size()) {
            return;
        }
        view.findViewById(R.id.parent).setVisibility(View.VISIBLE);
        final UnderlineTextView questionTrunk =
                view.findViewById(R.id.question_trunk);
        final LinearLayout gapTrunk = view.findViewById(R.id.gap_fill);
        final RelativeLayout gapQuestion = view.findViewById(R.id.gap_question);
        // Blanks added for the question previously shown on this view are removed before new ones
        // may be added.
        gapTrunk.removeAllViews();
        final YQSelectedAnswerView yqSelectedAnswerView =
                view.findViewById(R.id.gap_answer_selected);
        // Replaces any earlier image-click listener with one that does nothing.
        if (yqSelectedAnswerView.getmAnswerAdapter() != null) {
            yqSelectedAnswerView.getmAnswerAdapter()
                    .setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
                        @Override
                        public void onImageClick() {

                        }
                    });
        }
        final TextView tvAnswerSubmit = view.findViewById(R.id.btn_answer_submit_exam);
        final YQCustomLinkView linkView = view.findViewById(R.id.lv_link);
        final RelativeLayout ll_exam_subjective = view.findViewById(R.id.ll_exam_subjective);
        final LinearLayout ll_exam_details = view.findViewById(R.id.ll_exam_details);
        final TextView tv_exam_look_analyze = view.findViewById(R.id.tv_exam_look_analyze);
        UnderlineTextView tv_exam_reference_answer =
                view.findViewById(R.id.tv_exam_reference_answer);
        UnderlineTextView tv_exam_grading =
                view.findViewById(R.id.tv_exam_grading);
        CardView grading_parent = view.findViewById(R.id.grading_parent);
        ll_exam_details.setVisibility(View.GONE);
        final RelativeLayout rl_material_submit = view.findViewById(R.id.rl_material_submit);
        final RecyclerView photo_recycler_view = view.findViewById(R.id.photo_recycler_view);
        final TextView tv_material_submit = view.findViewById(R.id.tv_material_submit);
        final EditText edit_text = view.findViewById(R.id.edit_text);
        final TextView tv_input_count = view.findViewById(R.id.tv_input_count);
        // Caps the written answer at 2000 characters, the same limit shown in the counter.
        InputFilter[] inputFilters = { new InputFilter.LengthFilter(2000) };
        edit_text.setFilters(inputFilters);
        final TextView tv_exam_self_score = view.findViewById(R.id.tv_exam_self_score);
        final RelativeLayout rl_question_content = view.findViewById(R.id.rl_question_content);
        final TextView tv_your_answer = view.findViewById(R.id.tv_your_answer);
        final RecyclerView your_answer_recycler_view =
                view.findViewById(R.id.your_answer_recycler_view);
        TextView tv_exam_save_score = view.findViewById(R.id.tv_exam_save_score);
        // Defaults for a reused view: each mode-specific area hidden and a 60 dp bottom padding,
        // which mode 3 sets back to 0.
        yqSelectedAnswerView.setVisibility(View.GONE);
        ll_exam_subjective.setVisibility(View.GONE);
        tvAnswerSubmit.setVisibility(View.GONE);
        gapTrunk.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);
        rl_question_content.setPadding(0, 0, 0,
                AppConfig.getResourceHelper().dpToPxContext(this.activity, 60.0F));
        final ScrollView sl_material_trunk = view.findViewById(R.id.sl_material_trunk);
        UnderlineTextView materialTrunk = view.findViewById(R.id.question_material_trunk);
        RelativeLayout materialTrunkParent = view.findViewById(R.id.material_trunk);
        RelativeLayout gapSlider = view.findViewById(R.id.gap_slider_parent);
        ImageView imageView = view.findViewById(R.id.slider);
        final TextView tv_commit = view.findViewById(R.id.btn_commit);
        try {
            // result is a one-element array so the blank watchers and the commit listener of mode
            // 5 can share and update one correctness value; indexAndAnswer and userAnswerList
            // belong to this binding only.
            final YQQuestion question = this.questions.get(adapterPosition);
            final int[] result = { 1 };//维度的正确与否结果
            final Map<Integer, String> indexAndAnswer = new HashMap<>();
            final List userAnswerList = new ArrayList();
            // Modes 1 and 2 use the choice view; only mode 2 shows the explicit submit button,
            // which calls submitAnswer. Either way the view reports back through the listener and
            // the answer is saved with 1 or 0.
            if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                if (question.getRenderMode() == 2) {
                    tvAnswerSubmit.setVisibility(View.VISIBLE);
                }
                gapQuestion.setVisibility(View.GONE);
                yqSelectedAnswerView.setVisibility(View.VISIBLE);
                yqSelectedAnswerView.setQuestionData(question);
                yqSelectedAnswerView.setSelectedAnswerListener(
                        new YQSelectedAnswerView.OnSelectedAnswerListener() {
                            @Override
                            public void onAnswerCorrect(YQQuestion question) {
                                YQExamExerciseTestPagerAdapter.this.activity.saveAnswer(
                                        question.getUserAnswer(), 1);
                            }

                            @Override
                            public void onAnswerWrong(YQQuestion question) {
                                YQExamExerciseTestPagerAdapter.this.activity.saveAnswer(
                                        question.getUserAnswer(), 0);
                            }
                        });
                final YQSelectedAnswerView finalYqSelectedAnswerView1 = yqSelectedAnswerView;
                tvAnswerSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalYqSelectedAnswerView1.submitAnswer();
                    }
                });
            } else if (question.getRenderMode() == 3) {  //解答题
                gapQuestion.setVisibility(View.GONE);
                tvAnswerSubmit.setVisibility(View.GONE);
                rl_question_content.setPadding(0, 0, 0, 0);
                // The stored user answer of a written question holds the chosen score; empty or
                // unreadable text resets selfScore to 0.
                if (!question.getUserAnswer().isEmpty()) {
                    try {
                        selfScore = Integer.parseInt(question.getUserAnswer());
                    } catch (Exception e) {
                        selfScore = 0;
                    }
                } else {
                    selfScore = 0;
                }
                ll_exam_subjective.setVisibility(View.VISIBLE);
                tv_exam_look_analyze.setVisibility(View.GONE);
                // Read-only photo grid of the submitted answer, three per row, hidden when there
                // are no photos.
                final YQPhotoSelectAdapter photoSelectAdapter =
                        new YQPhotoSelectAdapter(activity, null);
                photoSelectAdapter.setDeletable(false);
                photoSelectAdapter.setMediaList(question.getUser_answer().getSelectPhoto());
                your_answer_recycler_view.setLayoutManager(new GridLayoutManager(activity, 3));
                your_answer_recycler_view.setAdapter(photoSelectAdapter);
                if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                    your_answer_recycler_view.setVisibility(View.GONE);
                } else {
                    your_answer_recycler_view.setVisibility(View.VISIBLE);
                }
                // 设置图片预览事件
                photoSelectAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, View view) {
                        if (question.getUser_answer().getSelectPhoto().size() > position) {
                            LocalMedia media = question.getUser_answer().getSelectPhoto()
                                    .get(position);
                            // The photo address is the API host joined to the compressed path; it
                            // opens the same image route as openImagePreview with a
                            // YQCardDetailActivity tag.
                            String imgUrl = ApiHosts.getApiHost() + media.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", imgUrl)
                                    .navigation();
                        }
                    }
                });
                // The full score is floored, so "10.5" becomes 10; a non-numeric score throws into
                // the method's catch.
                int score = (int) Math.floor(Double.parseDouble(question.getScore()));
                // With a stored score the answer text starts with a line holding the full score
                // and the user's score, followed by a blank line, then the written answer; without
                // one only the written answer is shown.
                tv_your_answer.setText(
                        (!TextUtils.isEmpty(question.getUserAnswer())
                         ? "满分" + score + "分，您得了" + question.getUserAnswer() + "分\n\n"
                         : "")
                        + question.getUser_answer().getLongAnswer());
                // Button state: not submitted shows submit; submitted without a graded answer
                // shows modify plus the analysis link; once graded, both are hidden.
                if (!question.isAnswerSubmit()) {  //未提交
                    tv_exam_look_analyze.setVisibility(View.GONE);
                    tv_material_submit.setVisibility(View.VISIBLE);
                    tv_material_submit.setText(this.activity.getString(R.string.submit));
                } else {  // 已提交
                    if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {// 未给出解析
                        tv_material_submit.setVisibility(View.VISIBLE);
                        tv_material_submit.setText(this.activity.getString(R.string.modify));
                        tv_exam_look_analyze.setVisibility(View.VISIBLE);
                    } else {      // 已给出解析
                        tv_material_submit.setText(this.activity.getString(R.string.submit));
                        tv_material_submit.setVisibility(View.GONE);
                        tv_exam_look_analyze.setVisibility(View.GONE);
                    }
                }

                // Without a graded answer the current selfScore is shown and the submit area kept;
                // with one, the graded score is shown and the details opened.
                if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    tv_exam_self_score.setText(this.selfScore + "分");
                    rl_material_submit.setVisibility(View.VISIBLE);
                } else {
                    tv_exam_self_score.setText(question.getUser_answer().getUser_answer() + "分");
                    ll_exam_details.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);
                }
                // The reference answer and grading rule reuse renderQuestionHtml with an empty
                // prefix; a missing rule shows the no_grad_standard text instead.
                if (question.getAnswer() != null) {
                    YQQuestion.Answer answer = question.getAnswer();
                    this.renderQuestionHtml(answer.getAnswer(), tv_exam_reference_answer,
                            question.getRenderMode(), "");
                    if (!TextUtils.isEmpty(answer.getBaselines())) {
                        this.renderQuestionHtml(answer.getBaselines(), tv_exam_grading,
                                question.getRenderMode(), "");
                    } else {
                        tv_exam_grading.setPlainContent(activity.getString(R.string.no_grad_standard));
                    }
                }
                final LinearLayout finalStpDetails = ll_exam_details;
                final RelativeLayout finalRlMaterialSubmit = rl_material_submit;
                // After confirming, the details are shown and the submit area hidden; nothing is
                // saved here, so these changes last only until the page is bound again.
                tv_exam_look_analyze.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showCustomDialog(0,
                                "查看解析及评分后，无法修改这道题的答案，确认查看解析么？", R.string.ok,
                                R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_exam_look_analyze.setVisibility(View.GONE);
                                        finalStpDetails.setVisibility(View.VISIBLE);
                                        finalRlMaterialSubmit.setVisibility(View.GONE);
                                    }
                                }, null, true);

                    }
                });
                // Opens the score picker capped at the floored full score with selfScore
                // preselected. A pick updates selfScore and the label and rebuilds the answer
                // text, whose prefix comes from question.getUserAnswer(), which changes only when
                // the score is saved.
                tv_exam_self_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int score = (int) Math.floor(Double.parseDouble(question.getScore()));
                        YQExamSelfScoreDialog.newInstance().setMaxScore(score)
                                .setSelectedScore(selfScore)
                                .setScoreListener(new YQExamSelfScoreDialog.ScoreListener() {
                                    @Override
                                    public void onScoreSelected(int score) {
                                        selfScore = score;
                                        tv_exam_self_score.setText(selfScore + "分");
                                        int score2 = (int) Math
                                                .floor(Double.parseDouble(question.getScore()));
                                        final String prefix =
                                                !TextUtils.isEmpty(question.getUserAnswer())
                                                ? "满分" + score2 + "分，您得了"
                                                  + question.getUserAnswer() + "分\n\n"
                                                : "";
                                        tv_your_answer.setText(
                                                prefix + question.getUser_answer().getLongAnswer());
                                    }
                                }).showDirect(activity.getSupportFragmentManager());
                    }
                });
                // A score of 0 or less is saved as "0" with correctness 0, any positive score with
                // 1; the question's user answer is updated to match, so later binds reload it into
                // selfScore.
                tv_exam_save_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selfScore <= 0) {
                            activity.saveAnswer("0", 0);
                            question.setUserAnswer("0");
                        } else {
                            activity.saveAnswer(String.valueOf(selfScore), 1);
                            question.setUserAnswer(String.valueOf(selfScore));
                        }
                    }
                });
                final EditText finalEdit_text = edit_text;
                // The previous watcher is kept in the view tag under R.id.edit_text. It must be
                // removed before setText below, or setting this question's text would fire the old
                // watcher, which saves under the earlier question's id, and watchers would pile up
                // on the reused view.
                if (edit_text.getTag(R.id.edit_text) instanceof TextWatcher) {
                    edit_text.removeTextChangedListener(
                            (TextWatcher) edit_text.getTag(R.id.edit_text));
                }
                edit_text.setText(question.getUser_answer().getLongAnswer());
                // The counter shows the current length out of 2000 through the mission_info_level
                // format.
                if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                    tv_input_count.setText(
                            activity.getString(R.string.mission_info_level, "0", 2000));
                } else {
                    tv_input_count.setText(this.activity.getString(R.string.mission_info_level,
                            String.valueOf(question.getUser_answer().getLongAnswer().length()),
                            2000));
                }
                final TextView finalTvInputCounts = tv_input_count;
                final TextView finalTvMaterialSubmit = tv_material_submit;
                TextWatcher contentWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Submit is enabled while the editor has text or the answer has at least
                        // one photo.
                        if (question.getUser_answer().getSelectPhoto().isEmpty()
                                && TextUtils.isEmpty(finalEdit_text.getText().toString())) {
                            finalTvMaterialSubmit.setEnabled(false);
                            finalTvMaterialSubmit.setSelected(false);
                        } else {
                            finalTvMaterialSubmit.setEnabled(true);
                            finalTvMaterialSubmit.setSelected(true);
                        }
                        // before == 0 with an empty field means nothing was removed and nothing is
                        // there, as when empty text is set on an empty field; then the counter
                        // update and save are skipped.
                        if (before == 0 && TextUtils.isEmpty(
                                finalEdit_text.getText().toString())) {
                            return;
                        } else {
                            finalTvInputCounts.setText(activity.getString(
                                    R.string.mission_info_level,
                                    String.valueOf(finalEdit_text.getText().toString().length()),
                                    2000));
                        }
                        // Each edit saves the whole draft at once: id, 2, the text, the submitted
                        // flag as 1 or 0, 0 and the current photo list.
                        answerSubmitHelper.saveFullAnswer(question.getId(),
                                2,
                                finalEdit_text.getText().toString(),
                                question.isAnswerSubmit() ? 1 : 0,
                                0,
                                question.getUser_answer().getSelectPhoto());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // Stored in the tag so the next binding of this view can remove it.
                edit_text.addTextChangedListener(contentWatcher);
                edit_text.setTag(R.id.edit_text, contentWatcher);
                // Three columns with vertical scrolling turned off, so the grid does not scroll on
                // its own.
                GridLayoutManager layoutManager = new YQFullyGridLayoutManager(this.activity, 3, 1,
                        false) {
                    @Override
                    public boolean canScrollVertically() {
                        //禁止滑动
                        return false;
                    }
                };
                photo_recycler_view.setLayoutManager(layoutManager);
                // Tapping add opens the image picker for up to 9 images, at least 1, three per
                // row, no camera or crop, compression on and the question's current photos
                // preselected; the result is requested with code 188.
                final YQPhotoSelectAdapter photoSelectAdapter1 =
                        new YQPhotoSelectAdapter(this.activity, new YQPhotoSelectAdapter.OnAddClickListener() {
                            @Override
                            public void onAddClick() {
                                PictureSelector.create(activity).openGallery(
                                        com.luck.picture.lib.config.PictureMimeType.ofImage())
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
                final RecyclerView finalRvPhotoList = photo_recycler_view;
                tv_material_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's current label picks the action, so its text must stay one
                        // of the submit and modify strings.
                        if (tv_material_submit.getText()
                                .toString()
                                .equals(activity.getString(R.string.modify))) { // 修改
                            finalEdit_text.setEnabled(true);
                            finalEdit_text.setVisibility(View.VISIBLE);
                            tv_exam_look_analyze.setVisibility(View.GONE);
                            tv_material_submit.setText(
                                    YQExamExerciseTestPagerAdapter.this.activity.getString(
                                            R.string.submit));
                            finalRvPhotoList.setVisibility(View.VISIBLE);
                            photoSelectAdapter1.setDeletable(true);
                            photoSelectAdapter1.notifyDataSetChanged();
                        } else {  //  提交
                            // Submitting copies the text into the model, locks the photo grid,
                            // refreshes the read-only preview, switches the label to modify,
                            // disables the editor and hides it when empty, shows the analysis
                            // link, then saves with the submitted flag now 1.
                            question.getUser_answer()
                                    .setLongAnswer(finalEdit_text.getText().toString());
                            if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                                finalRvPhotoList.setVisibility(View.GONE);
                            } else {
                                finalRvPhotoList.setVisibility(View.VISIBLE);
                                photoSelectAdapter1.setDeletable(false);
                                photoSelectAdapter1.notifyDataSetChanged();
                            }
                            int score = (int) Math.floor(Double.parseDouble(question.getScore()));
                            final String prefix =
                                    !TextUtils.isEmpty(question.getUserAnswer())
                                    ? "满分" + score + "分，您得了" + question.getUserAnswer() + "分"
                                      + "\n\n"
                                    : "";
                            tv_your_answer.setText(
                                    prefix + question.getUser_answer().getLongAnswer());
                            photoSelectAdapter.setMediaList(
                                    question.getUser_answer().getSelectPhoto());
                            photoSelectAdapter.notifyDataSetChanged();
                            if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                                your_answer_recycler_view.setVisibility(View.GONE);
                            } else {
                                your_answer_recycler_view.setVisibility(View.VISIBLE);
                            }
                            tv_material_submit.setText(
                                    YQExamExerciseTestPagerAdapter.this.activity.getString(
                                            R.string.modify));
                            finalEdit_text.setEnabled(false);
                            if (!TextUtils.isEmpty(finalEdit_text.getText().toString())) {
                                finalEdit_text.setVisibility(View.VISIBLE);
                            } else {
                                finalEdit_text.setVisibility(View.GONE);
                            }

                            tv_exam_look_analyze.setVisibility(View.VISIBLE);
                            question.setAnswerSubmit(true);
                            answerSubmitHelper.saveFullAnswer(question.getId(),
                                    2,
                                    finalEdit_text.getText().toString(),
                                    question.isAnswerSubmit() ? 1 : 0,
                                    0,
                                    question.getUser_answer().getSelectPhoto());
                        }
                    }
                });
                final YQQuestion mQuestion = question;
                // Runs 100 ms after a delete, reading the photo list and text at that later time
                // to set submit, and saves through saveAnswerWithSubmit with 3 instead of
                // saveFullAnswer.
                final YQPhotoSelectAdapter.OnDeleteListener onDeleteListener =
                        new YQPhotoSelectAdapter.OnDeleteListener() {
                            @Override
                            public void onDelete(final int position, LocalMedia localMedia) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mQuestion.getUser_answer()
                                                .getSelectPhoto()
                                                .isEmpty() && TextUtils.isEmpty(
                                                finalEdit_text.getText().toString())) {
                                            finalTvMaterialSubmit.setEnabled(false);
                                            finalTvMaterialSubmit.setSelected(false);
                                        } else {
                                            finalTvMaterialSubmit.setEnabled(true);
                                            finalTvMaterialSubmit.setSelected(true);
                                        }
                                        answerSubmitHelper.saveAnswerWithSubmit(mQuestion.getId(),
                                                3,
                                                finalEdit_text.getText().toString(),
                                                mQuestion.isAnswerSubmit() ? 1 : 0,
                                                mQuestion.getUser_answer().getSelectPhoto());
                                    }
                                }, 100);
                            }
                        };
                photoSelectAdapter1.setDeleteListener(onDeleteListener);
                // 设置图片预览事件
                photoSelectAdapter1.setPhotoClickListener(
                        new YQPhotoSelectAdapter.OnPhotoClickListener() {
                            @Override
                            public void onPhotoClick(int position, View view) {
                                if (question.getUser_answer()
                                        .getSelectPhoto()
                                        .size() > position) {
                                    LocalMedia media = question.getUser_answer()
                                            .getSelectPhoto()
                                            .get(position);
                                    String imgUrl = ApiHosts.getApiHost() + media.getCompressPath();
                                    ARouter.getInstance()
                                            .build("/question/image")
                                            .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                            .withString("INTENT_IMAGE_URL", imgUrl)
                                            .navigation();
                                }
                            }
                        });
                photoSelectAdapter1.setMediaList(question.getUser_answer().getSelectPhoto());
                photo_recycler_view.setAdapter(photoSelectAdapter1);
                // A submitted answer is restored read-only with the editor hidden when empty;
                // otherwise editing and photo deletion are open.
                if (question.isAnswerSubmit()) {//  数据恢复：已提交状态
                    if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                        photo_recycler_view.setVisibility(View.GONE);
                    } else {
                        photoSelectAdapter1.setDeletable(false);
                        photo_recycler_view.setVisibility(View.VISIBLE);
                    }

                    edit_text.setEnabled(false);
                    if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                        edit_text.setVisibility(View.VISIBLE);
                    } else {
                        edit_text.setVisibility(View.GONE);
                    }
                } else {   //数据恢复: 修改状态
                    edit_text.setEnabled(true);
                    edit_text.setVisibility(View.VISIBLE);
                    photo_recycler_view.setVisibility(View.VISIBLE);
                    photoSelectAdapter1.setDeletable(true);
                }
                // Initial enablement follows the same text-or-photo rule as the watcher.
                if (TextUtils.isEmpty(edit_text.getText().toString())
                        && question.getUser_answer().getSelectPhoto().isEmpty()) {
                    tv_material_submit.setEnabled(false);
                    tv_material_submit.setSelected(false);
                } else {
                    tv_material_submit.setEnabled(true);
                    tv_material_submit.setSelected(true);
                }
                // When there is no separate material, or it equals the trunk, materialId is set to
                // 1 and the trunk becomes the material, so it is shown once in the material pane
                // below rather than twice; this writes into the question object itself.
                if (TextUtils.isEmpty(question.getMaterial()) || question.getQuestionTrunk()
                        .equals(question.getMaterial())) {
                    question.setMaterialId(1);
                    question.setMaterial(question.getQuestionTrunk());
                    questionTrunk.setVisibility(View.GONE);  //  去掉重复的题干
                } else {
                    questionTrunk.setVisibility(View.VISIBLE);
                    this.renderQuestionHtml(question.getQuestionTrunk(), questionTrunk,
                            question.getRenderMode(), question.getType());
                }
            } else if (question.getRenderMode() == 4) {
                // Mode 4 shows the link view, loaded with a flag that is true when a user answer
                // exists, and turns the submit button into the grader from bindAnswerCheckClick.
                yqSelectedAnswerView.setVisibility(View.GONE);
                ll_exam_subjective.setVisibility(View.GONE);
                gapTrunk.setVisibility(View.GONE);
                gapQuestion.setVisibility(View.GONE);
                tvAnswerSubmit.setVisibility(View.VISIBLE);
                linkView.setVisibility(View.VISIBLE);
                linkView.loadQuestion(question, false,
                        !TextUtils.isEmpty(question.getUser_answer().getUser_answer()));
                bindAnswerCheckClick(question, linkView, tvAnswerSubmit);
            } else if (question.getRenderMode() == 5) {
                yqSelectedAnswerView.setVisibility(View.GONE);
                gapTrunk.setVisibility(View.VISIBLE);
                tv_commit.setVisibility(View.VISIBLE);
                gapQuestion.setVisibility(View.VISIBLE);
                // The key is a JSON array of arrays: row i lists the accepted answers for blank
                // i+1, so [["3","three"],["5"]] gives two blanks. The saved user answer is a flat
                // JSON array aligned by blank.
                final String[][] mStr =
                        YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                String[] yourAnswers =
                        YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(),
                                String[].class);
                for (int i = 0; i < mStr.length; i++) {
                    int position = i + 1;
                    final List<String> answerList = Arrays.asList(mStr[i]);
                    View gapItemView = LayoutInflater.from(this.activity)
                            .inflate(R.layout.gap_filling_edit_item, null);
                    EditText editText = gapItemView.findViewById(R.id.edit_your_answer);
                    // A single blank gets a plain hint; several get hints numbered from 1.
                    if (mStr.length <= 1) {
                        editText.setHint(this.activity.getString(R.string.gap_write_answer));
                    } else {
                        editText.setHint(
                                this.activity.getString(R.string.gap_write_answer_index, position));
                    }
                    // Earlier answers are written back before the watcher is attached, so they do
                    // not enter indexAndAnswer until that blank is edited again.
                    if (yourAnswers != null && i < yourAnswers.length
                            && !TextUtils.isEmpty(yourAnswers[i])) {
                        editText.setText(yourAnswers[i]);
                    }
                    final TextView finalCommit = tv_commit;
                    final String[][] finalStrings = mStr;
                    final EditText finalEditText = editText;
                    final int finalPosition = position;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Answers are keyed by 1-based blank number. result[0] is 1 only when
                            // every edited blank is right.
                            indexAndAnswer.put(finalPosition,
                                    finalEditText.getText().toString());
                            int allCorrect = 1;
                            for (Map.Entry<Integer, String> blank : indexAndAnswer.entrySet()) {
                                if (YQExamExerciseTestPagerAdapter.this.containsAnswer(
                                        Arrays.asList(finalStrings[blank.getKey() - 1]),
                                        blank.getValue()) == 0) {
                                    allCorrect = 0;
                                }
                            }
                            result[0] = allCorrect;
                            // flag turns commit on only when every blank is in the map and none is
                            // empty. Example with the two blanks above: "three。" in blank 1 gives
                            // a map of size 1, so commit stays off though result[0] is 1; then "4"
                            // in blank 2 turns commit on and result[0] to 0.
                            boolean flag = true;
                            Iterator iterator = indexAndAnswer.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                String anwser = (String) entry.getValue();
                                LogUtils2.logError(
                                        indexAndAnswer.size() + "dimensionalResults" + finalStrings
                                                .length + "]]]" + anwser);
                                if (TextUtils.isEmpty(anwser)
                                        || indexAndAnswer.size() != finalStrings.length) {
                                    flag = false;
                                }
                            }
                            finalCommit.setEnabled(flag);
                        }
                    });
                    gapTrunk.addView(gapItemView);
                }
                // userAnswerList is still empty at this point in a fresh binding, so result[0]
                // starts at 0 until a blank is edited.
                if (userAnswerList.isEmpty()) {
                    result[0] = 0;
                }
                final YQQuestion finalQuestion = question;
                // Commit rebuilds the answer list from the map in its iteration order; with no
                // edits it falls back to the previously saved answer. Either way the answer is
                // saved with result[0].
                tv_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userAnswerList.clear();
                        Iterator iterator = indexAndAnswer.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String anwser = (String) entry.getValue();
                            userAnswerList.add(anwser);
                        }
                        if (!userAnswerList.isEmpty()) {
                            finalQuestion.setUserAnswer(YQGsonUtils.toJson(userAnswerList));
                        } else {
                            finalQuestion.setUserAnswer(
                                    finalQuestion.getUser_answer().getUser_answer());
                        }
                        YQExamExerciseTestPagerAdapter.this.activity.saveAnswer(userAnswerList
                                .isEmpty()
                                                                    ? finalQuestion.getUser_answer()
                                        .getUser_answer()
                                                                    : YQGsonUtils.toJson(
                                            userAnswerList), result[0]);
                    }
                });
            }
            // Mode 3 renders its trunk above only when it differs from the material; each other
            // mode renders it here with the type as prefix.
            if (question.getRenderMode() != 3){
                this.renderQuestionHtml(question.getQuestionTrunk(), questionTrunk,
                        question.getRenderMode(), question.getType());
            }
            // topParams and fullParams are full width and wrap content, centerParams wraps both
            // ways; they get margins and height only when the material layout is computed below.
            RelativeLayout.LayoutParams topParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams centerParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams fullParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 判断是否有材料题或者分割线模式
            if (question.getMaterialId() != 0) {
                // Material pages render the material into the upper pane with render mode 999 and
                // show the slider handle.
                gapQuestion.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                materialTrunk.setVisibility(View.VISIBLE);
                final UnderlineTextView questionTrunkT = materialTrunk;
                this.renderQuestionHtml(question.getMaterial(), questionTrunkT, 999,
                        question.getType());
                // displayMode on the activity remembers which materialId the pane layout was last
                // computed for. A new id builds params from ScreenMetrics: pane height
                // materialHeight, slider bar placed below it and the handle centered at
                // sliderTopMargin, stored in the activity's one-element arrays; pages with the
                // same id reuse those stored params and so share one layout.
                if (YQExamExerciseTestPagerAdapter.this.activity.displayMode
                        != question.getMaterialId()) {
                    YQExamExerciseTestPagerAdapter.this.activity.displayMode =
                            question.getMaterialId();
                    int halfHeight = ScreenMetrics.materialHeight,
                            centerMargin = ScreenMetrics.sliderTopMargin;
                    fullParams.height = halfHeight;
                    centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    centerParams.topMargin = centerMargin;
                    topParams.topMargin = halfHeight;
                    this.activity.centerParams[0] = centerParams;
                    this.activity.topParams[0] = topParams;
                    this.activity.fullParams[0] = fullParams;
                    gapSlider.setLayoutParams(topParams);
                    imageView.setLayoutParams(centerParams);
                    materialTrunkParent.setLayoutParams(fullParams);
                } else {
                    // The instanceof check also skips the reuse when nothing has been stored yet.
                    if (YQExamExerciseTestPagerAdapter.this.activity.centerParams[0] instanceof RelativeLayout.LayoutParams) {
                        imageView.setLayoutParams(
                                YQExamExerciseTestPagerAdapter.this.activity.centerParams[0]);
                        gapSlider.setLayoutParams(
                                YQExamExerciseTestPagerAdapter.this.activity.topParams[0]);
                        materialTrunkParent.setLayoutParams(
                                YQExamExerciseTestPagerAdapter.this.activity.fullParams[0]);
                    }
                }
            } else {
                // Without material the slider bar returns to the top with topParams, whose margin
                // is 0 here.
                materialTrunk.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gapSlider.setLayoutParams(topParams);
            }
            // For choice modes, a timed-out or answered question gets its marks from the stored
            // answer; an empty stored answer then resets them, so a timed-out question without an
            // answer ends unmarked.
            if ((question.getUser_answer().isTimeout() || !TextUtils.isEmpty(
                    question.getUser_answer().getUser_answer())) && (
                    question.getRenderMode() == 1 || question.getRenderMode() == 2)) {
                yqSelectedAnswerView.markSelectionsFromAnswer(
                        question.getUser_answer().getUser_answer());
            }
            if (TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && (
                    question.getRenderMode() == 1 || question.getRenderMode() == 2)) {
                yqSelectedAnswerView.resetSelectionStatus();
            }
            // Material pages use the color_ffffff_121212 background for the slider bar and the
            // page, others color_f5f5f5_121212; the theme is resolved again on each bind.
            TypedValue finalBackgroundColorValue = new TypedValue();
            this.activity.getTheme()
                    .resolveAttribute(R.attr.color_f5f5f5_121212, finalBackgroundColorValue,
                            true);
            if (question.getMaterialId() != 0) {
                this.activity.getTheme()
                        .resolveAttribute(R.attr.color_ffffff_121212, finalBackgroundColorValue,
                                true);
            }
            gapSlider.setBackgroundResource(finalBackgroundColorValue.resourceId);
            view.findViewById(R.id.parent)
                    .setBackgroundResource(finalBackgroundColorValue.resourceId);
            // Drag handling is set up on each bind, after the layout params above are in place.
            this.bindSliderTouch(imageView, gapSlider, materialTrunkParent, materialTrunk,
                    sl_material_trunk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageUpdate(View view, int adapterPosition, int scrollOffset) {

    }

    /**
     * Routes to /question/image with param as INTENT_FORWARD_TAG and url as INTENT_IMAGE_URL;
     * image spans from renderQuestionHtml call it.
     */
    public void openImagePreview(String param, String url) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", param)
                .withString("INTENT_IMAGE_URL", url)
                .navigation();
    }

    /**
     * 处理图片选择回调，更新数据模型和UI，并处理答案保存逻辑。
     *
     * @param position 问题所在的索引位置
     * @param result   选中的媒体文件列表，如图片或视频
     */
    public void onPhotosChanged(int position, List<LocalMedia> result) {

        // Without a connection the call returns before anything changes, so the chosen photos are
        // neither shown nor saved.
        if (!NetworkUtils.isConnected()) {
            return;
        }

        // 获取当前问题数据和对应页面视图
        YQQuestion data = this.questions.get(position);
        // Pages are a pool of getPageCount views, so the view is found by position modulo the pool
        // size; it must currently be bound to a mode 3 question, since the cast below needs the
        // YQPhotoSelectAdapter set by onPageShown.
        View va = this.views.get(position % getPageCount());

        // 初始化UI组件
        RecyclerView rvPhotoList = va.findViewById(R.id.photo_recycler_view);
        TextView tvMaterialSubmit = va.findViewById(R.id.tv_material_submit);
        EditText edTxt = va.findViewById(R.id.edit_text);

        // 更新用户答案中的图片列表
        data.getUser_answer().getSelectPhoto().clear();
        // The model's photo list is emptied and refilled in place rather than replaced.
        data.getUser_answer().getSelectPhoto().addAll(result);

        // 通知适配器刷新图片展示
        YQPhotoSelectAdapter adapter = (YQPhotoSelectAdapter) rvPhotoList.getAdapter();
        adapter.setMediaList(data.getUser_answer().getSelectPhoto());
        rvPhotoList.getAdapter().notifyDataSetChanged();

        // 启用提交按钮，用户可以进行答案提交
        tvMaterialSubmit.setEnabled(true);
        // Submit is enabled without checking whether result holds any items.
        tvMaterialSubmit.setSelected(true);

        // 通过辅助类保存用户答案及相关信息
        this.answerSubmitHelper.saveFullAnswer(data.getId(), 2,
                edTxt.getText().toString(), data.isAnswerSubmit() ? 1 : 0,
                0,
                data.getUser_answer().getSelectPhoto());
    }
}
