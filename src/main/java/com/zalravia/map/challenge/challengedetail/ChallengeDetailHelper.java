/*
 * Drives one challenge's question screen in one of two modes: a single question shown in the
 * content layout, or a swipeable pager backed by YQChallengeDetailPagerAdapter. For each question,
 * bindQuestion resets the page views and turns the stem and any shared material from custom markup
 * into spanned rich text through renderHtml. It then picks an answer widget from the question's
 * render mode and wires submit callbacks that report a result code to the activity, which sets a
 * delay. The pager listener methods reload and rebind pages, while submitFillAnswer, goToQuestion,
 * showNextQuestion and reloadQuestions switch the allowed swipe direction between none and right.
 * Theme attributes resolved at construction feed the gap-fill explanation rows and the rich-text
 * colour.
 */
package com.zalravia.map.challenge.challengedetail;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cc.ibooker.richtext.LatexClickSpan;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.YQChallengeViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as the pager's page-change listener and as the entry-pager listener the adapter can call
 * back through. All widget state is reached through the activity and the views passed in, so one
 * instance serves one challenge screen.
 */
class ChallengeDetailHelper implements ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {
    /**
     * applyLayoutParams, bindDefaultSlider and applyMaterialLayout return at once for levels whose
     * judge dimension equals this value, while reloadQuestions works only for those levels.
     */
    private static final int JUDGE_DIMENSION_TWO = 2;

    /**
     * Set only by the pager constructor, so submitFillAnswer, skipQuestion, goToQuestion,
     * showNextQuestion and refreshAdjacentPages need the pager-mode instance.
     */
    private YQChallengeViewPager viewPager;
    
    private YQChallengeDetailActivity activity;
    private ArrayList<YQQuestion> questions;
    private UnderlineTextView materialTextView;
    private ImageView sliderView;
    private RelativeLayout sliderParentLayout;
    private RelativeLayout materialTrunkLayout;
    private ScrollView materialScrollView;
    private YQLevelMetaData levelMetaData;
    private int questionCount;
    private int currentPosition;
    private int pendingPosition;
    private int lastPosition;
    private final int preloadDistance = 3;

    private TypedValue primaryColorAttr;
    private TypedValue errorColorAttr;
    private TypedValue neutralColorAttr;
    private TypedValue emptyAnswerAttr;
    private TypedValue correctIconAttr;
    private TypedValue emptyIconAttr;
    private TypedValue correctBgAttr;
    private TypedValue errorBgAttr;
    private TypedValue errorIconAttr;
    /**
     * Keys are start offsets and values are end offsets of each <dot> run in the converted markup
     * string. renderHtml creates the map lazily and clears it on every call, so it only ever holds
     * the ranges of the most recent render.
     */
    Map<Integer, Integer> underlineRanges;
    private TypedValue themeValue;
    private View rootView;

    /**
     * Stays null in single-question mode; the lifecycle pass-through methods near the end check
     * for that before forwarding.
     */
    public YQChallengeDetailPagerAdapter pagerAdapter;
    /**
     * When these three stay null, applyMaterialLayout builds its own default params instead of
     * reusing them.
     */
    private RelativeLayout.LayoutParams sliderLayoutParams;
    private RelativeLayout.LayoutParams sliderParentLayoutParams;
    private RelativeLayout.LayoutParams materialLayoutParams;
    /**
     * applyMaterialLayout does nothing unless this flag is true.
     */
    private boolean isMaterialInLayout;
    /**
     * Both font values are filled by loadFontSizeIndices and passed into the adapter constructor,
     * so they must be loaded before the adapter is built.
     */
    private int fontSizeIndex = 0;
    private int fontSizeLimit = 0;

    /**
     * Initializes the helper for a single question shown in the content layout.
     */
    ChallengeDetailHelper(YQChallengeDetailActivity activity, View rootView, YQLevelMetaData levelMetaData,
                          ArrayList<YQQuestion> questions) {
        this.activity = activity;
        this.themeValue = new TypedValue();
        this.rootView = rootView;
        this.levelMetaData = levelMetaData;
        this.questions = questions;
        // The content layout is shown and the pager, outside submit button and explanation area
        // are hidden. viewPager and pagerAdapter stay null in this mode, so only methods that do
        // not touch the pager, or that null-check the adapter, fit this instance.
        rootView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        rootView.findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_answer_submit_outside).setVisibility(View.GONE);
        rootView.findViewById(R.id.explain_parent).setVisibility(View.GONE);
        primaryColorAttr = new TypedValue();
        // Resolved here and again inside resolveThemeAttributes at the end of the constructor,
        // which replaces this object with a fresh one.
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, primaryColorAttr, true);
        // These cached views are assigned only in this constructor; applyLayoutParams,
        // bindDefaultSlider and applyMaterialLayout move them around.
        sliderView = rootView.findViewById(R.id.slider);
        materialTrunkLayout = rootView.findViewById(R.id.material_trunk);
        sliderParentLayout = rootView.findViewById(R.id.gap_slider_parent);
        materialScrollView = rootView.findViewById(R.id.sl_material_trunk);
        materialTextView = rootView.findViewById(R.id.question_material_trunk);
        resolveThemeAttributes();
    }

    /**
     * Initializes the helper for the view pager mode.
     */
    ChallengeDetailHelper(final YQChallengeDetailActivity activity, YQChallengeViewPager viewPager,
                          ArrayList<YQQuestion> questions, View rootView, YQLevelMetaData levelMetaData,
                          AutoRotateHelper dummyHelper, RotationObserver orientationObserver) {
        // Runs first because fontSizeIndex and fontSizeLimit are handed by value to the adapter
        // created a few lines below.
        loadFontSizeIndices();
        this.activity = activity;
        this.questions = questions;
        // The adapter receives this helper as a callback target along with the level data and both
        // font values.
        this.pagerAdapter = new YQChallengeDetailPagerAdapter(this.activity, questions, this,
                levelMetaData, dummyHelper, orientationObserver, fontSizeIndex, fontSizeLimit);
        this.rootView = rootView;
        this.levelMetaData = levelMetaData;
        rootView.findViewById(com.alsavik.questionbank.R.id.view_pager).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_content).setVisibility(View.GONE);
        this.viewPager = viewPager;
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // Swiping starts locked. submitFillAnswer, and goToQuestion while the user has paused,
        // open it to the right; showNextQuestion and reloadQuestions lock it again.
        this.viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
        this.questionCount = questions.size();
        resolveThemeAttributes();

    }

    /**
     * Replaces only the helper's list; the adapter is not told. reloadQuestions pushes a new list
     * to both.
     */
    void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    void updateQuestionData(ArrayList<YQQuestion> questions, YQLevelMetaData levelMetaData) {
        this.questions = questions;
        this.levelMetaData = levelMetaData;
    }

    /**
     * Keeps two parallel strings from one input: formulaNoEndHaveStart becomes the displayed HTML,
     * and rawText keeps a marker after each image so click offsets can be found. Formula tags
     * become $$ delimiters and newlines become <br>. The type label is prefixed in parentheses,
     * then span, red, tcenter, line and comment-image tags are rewritten in both strings before
     * the display string is parsed into spans and handed to setRichText.
     */
    private void renderHtml(String rawText, UnderlineTextView targetView, int itemXt, String questionType) {
        String formulaNoEndHaveStart = rawText;
        String formulaMultilineDot = "<formula.*?>";
        Pattern pmultilineDot = Pattern.compile(formulaMultilineDot);
        Matcher mformulaMultilineDot = pmultilineDot.matcher(rawText);

        // String.replace swaps every occurrence of the matched tag text, so a repeated opening tag
        // with identical attributes is handled on its first hit. For example, <formula
        // id=1>x</formula> becomes $$x$$ once the next line also swaps the closing tag.
        while (mformulaMultilineDot.find()) {
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(mformulaMultilineDot.group(), "$$");
        }

        //用$$替换公式前后的标签
        formulaNoEndHaveStart = formulaNoEndHaveStart.replace("<formula>", "$$").replace("</formula>", "$$");

        // Windows line ends are handled before lone newlines. Otherwise each \r\n would turn into
        // \r<br>; here it becomes two breaks and a lone \n becomes one.
        if (formulaNoEndHaveStart.contains("\r\n")) {
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace("\r\n", "<br><br>");
        }

        if (formulaNoEndHaveStart.contains("\n")) {
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace("\n", "<br>");
        }

        // For example, a type of A becomes (A) and is glued in front of the text; questionTypeStr
        // keeps that wrapped label for setRichText.
        if (!TextUtils.isEmpty(questionType))
            questionType = "(" + questionType + ")";
        String questionTypeStr = questionType;

        rawText = questionType + formulaNoEndHaveStart;
        // Only the display string has <dot> renamed to <line>, so dot-marked text is later
        // underlined there, while rawText keeps its original dot tags.
        formulaNoEndHaveStart = (questionType + formulaNoEndHaveStart).replace("<dot>", "<line>").replace("</dot>", "</line>");


        //先格式化颜色span标签
        Pattern pspan = Pattern.compile("<span.*?span>");
        Matcher mspan = pspan.matcher(formulaNoEndHaveStart);

        // Only span elements carrying an inline colour style are rewritten. Their opening tag is
        // replaced by a red colour span, and the content and closing tag are kept, so <span
        // style="color:blue">a</span> becomes <span style="color:red">a</span>.
        while (mspan.find()) {
            if (mspan.group().contains("style=\"color")) {
                String replaceStr = mspan.group();
                replaceStr = "<span style=\"color:red\">" + replaceStr.substring(replaceStr.indexOf(">") + 1);
                formulaNoEndHaveStart = formulaNoEndHaveStart.replace(mspan.group(), replaceStr);
                rawText = rawText.replace(mspan.group(), replaceStr);

            }
        }

        //格式化颜色<red>标签
        Matcher matcher = null;
        // Turns <red>x</red> into <span style="color:red">x</span> in both strings. The pattern is
        // non-greedy, so it stops at the first red> after the opening tag.
        Pattern pred = Pattern.compile("<red.*?red>");
        Matcher mred = pred.matcher(formulaNoEndHaveStart);

        while (mred.find()) {
            String replaceStr = mred.group();
            replaceStr = "<span style=\"color:red\">" + replaceStr.substring(replaceStr.indexOf(">") + 1);
            if (replaceStr.contains("</red>")) {
                replaceStr = replaceStr.replace("</red>", "</span>");
            }
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(mred.group(), replaceStr);
            rawText = rawText.replace(mred.group(), replaceStr);
        }
        //tcenter
        Pattern ptcenter = Pattern.compile("<tcenter.*?tcenter>");
        matcher = ptcenter.matcher(formulaNoEndHaveStart);

        // Wraps the content of each tcenter element in a div holding a centred span and drops the
        // tcenter tags.
        while (matcher.find()) {
            String replaceStr = matcher.group();
            replaceStr = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">"
                    + replaceStr.substring(replaceStr.indexOf(">") + 1).replace("</tcenter>", "") + "</span></div>";
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(matcher.group(), replaceStr);
            rawText = rawText.replace(matcher.group(), replaceStr);

        }

        //处理<line>标签
        Pattern pline = Pattern.compile("<line.*?line>");
        matcher = pline.matcher(formulaNoEndHaveStart);

        // Turns <line>x</line> into <u>x</u>; because of the earlier rename this also underlines
        // text that was marked with dot.
        while (matcher.find()) {
            String replaceStr = matcher.group();
            replaceStr = "<u>" + replaceStr.substring(replaceStr.indexOf(">") + 1).replace("</line>", "") + "</u>";
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(matcher.group(), replaceStr);
            rawText = rawText.replace(matcher.group(), replaceStr);

        }
        //处理<!-- -->图片
        Pattern imgPattern = Pattern.compile("<!--.*?-->");
        Matcher imgMatcher = imgPattern.matcher(formulaNoEndHaveStart);
        //记录位置，为了短按显示图片功能
        Map<String, String> map = new LinkedHashTreeMap<>();

        // The text after the first ']' with the trailing [/img]--> removed is the relative image
        // path. Any part from '(' on is cut off after its w: and h: values are parsed. The display
        // string gets a plain img tag, while rawText gets the same tag followed by *@@* and the
        // full URL. The map is keyed by URL, so a repeated image keeps a single entry.
        while (imgMatcher.find()) {
            String imgUrlReplace = imgMatcher.group().substring(imgMatcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            if (imgUrlReplace.contains("(")){
                String[] imgUrllist = imgUrlReplace.split("\\(");
                imgUrlReplace = imgUrllist[0];
                //宽高参数目前只解析，不使用
                String data = imgUrllist[1];
                // The part after '(' must contain w: before a comma, and h: before its last comma;
                // otherwise these substring calls throw, and the exception escapes to the caller.
                data = data.substring(data.indexOf("w:"), data.indexOf(","));
                data = data.substring(2);
                String data2 = imgUrllist[1];
                data2 = data2.substring(data2.indexOf("h:"), data2.lastIndexOf(","));
                data2 = data2.substring(2);
            }
            String imgUrl = buildImageUrl(imgUrlReplace);
            String imgUrlNoStyleReplace = "<img src=" + "\"" + imgUrl + "\"" + " />";
            //*@@*标记后接图片地址，用于定位可点击的图片
            String imgUrlClickReplace = "<img src=" + "\"" + imgUrl + "\"" + " />"
                    + "*@@*" + imgUrl;
            LogUtils2.logError("lll" + imgUrl);

            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(imgMatcher.group(), imgUrlNoStyleReplace);
            rawText = rawText.replace(imgMatcher.group(), imgUrlClickReplace);

            map.put(imgUrl, imgUrlClickReplace);

        }

        // Each range starts where the whole dot element sits in the current string and spans the
        // inner text's length, and the tags are then stripped. For example, ab<dot>cd</dot>
        // records 2 to 4 and leaves abcd.
        Matcher matcherDot = Pattern.compile("<dot.*?dot>").matcher(formulaNoEndHaveStart);
        if (underlineRanges == null) {
            underlineRanges = new LinkedHashTreeMap<>();
        }
        underlineRanges.clear();

        while (matcherDot.find()) {
            String replaceStr = matcherDot.group();
            //处理<dot></dot>间的标签
            replaceStr = replaceStr.substring(replaceStr.indexOf(">") + 1).replace("</dot>", "");
            int start = formulaNoEndHaveStart.indexOf(matcherDot.group());
            int end = start + replaceStr.length();
            underlineRanges.put(start, end);
            formulaNoEndHaveStart = formulaNoEndHaveStart.replace(matcherDot.group(), replaceStr);
        }
        // Transparent highlight and link colours stop the clickable image spans from tinting or
        // flashing the text when tapped.
        targetView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        targetView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        targetView.setMovementMethod(LinkTouchMovementMethod.getInstance());

        SpannableString ss;
        // With no images there is nothing to make clickable, so a single compatibility parse of
        // the display string is enough.
        if (map.isEmpty()) {
            ss = new SpannableString(UrlBuilder.fromHtmlCompat(formulaNoEndHaveStart));
        } else {
            Spanned htmlText;
            Spanned clickHtmlText;
            // API 24 and later use the overload that takes flags, older releases the one without;
            // both load images through a network image getter bound to the target view.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                htmlText = Html.fromHtml(formulaNoEndHaveStart, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, targetView), null);
                clickHtmlText = Html.fromHtml(rawText, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, targetView), null);
            } else {
                htmlText = Html.fromHtml(formulaNoEndHaveStart, new HtmlImageUtils.NetworkImageGetter(activity, targetView), null);
                clickHtmlText = Html.fromHtml(rawText, new HtmlImageUtils.NetworkImageGetter(activity, targetView), null);
            }
            ss = new SpannableString(htmlText);

            // Html parsing turns each img into a single placeholder character, so in s every
            // *@@*URL marker directly follows its image character. Its index minus one is
            // therefore the image's offset in ss, which has no markers. Removing each marker after
            // use keeps later markers in step with ss. A URL that appears twice has every marker
            // stripped by replace, but only the first image gets a span.
            String s = new SpannableString(clickHtmlText).toString();
            targetView.setMovementMethod(LinkTouchMovementMethod.getInstance());

            for (Map.Entry<String, String> entry : map.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        openImagePreview("YQMistakeExplainActivity", entry.getKey());
                    }
                };

                String imgStr = "*@@*" + entry.getKey();

                if (s.contains(imgStr)) {
                    int position = s.indexOf(imgStr);
                    s = s.replace(imgStr, "");
                    LogUtils2.logError("33333" + imgStr);
                    LogUtils2.logError(position + "][]]" + s);
                    // Keeps the span within the display text when the two parses differ in length.
                    if (position <= ss.length()) {
                        ss.setSpan(clickableSpan, position - 1, position, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }

            // An empty LaTeX click callback is still registered as the view's image-load listener.
            LatexClickSpan.OnLatexClickSpan callback = new LatexClickSpan.OnLatexClickSpan() {
                @Override
                public void onLatexClickSpan(String url, Bitmap bitmap) {

                }

            };
            targetView.setImageLoadListener(callback);
        }
        // Passes the primary theme colour, the render mode (or 999 for material), and the wrapped
        // type label so the view can style the prefix.
        targetView.setRichText(ss, false, ContextCompat.getColor(activity, primaryColorAttr.resourceId), itemXt, questionTypeStr);
    }

    /**
     * Strips punctuation from both sides, trims them and returns true on the first accepted answer
     * that matches. The comparison is case-sensitive and an empty list gives false. For example,
     * Hello! and  Hello match.
     */
    private boolean isSameAnswer(List<String> standardAnswers, String userInput) {
        for (String standardAnswer : standardAnswers) {
            String cleanStandard = stripPunctuation(standardAnswer);
            String cleanUser = stripPunctuation(userInput);
            if (cleanStandard.trim().equals(cleanUser.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shard folder is the sum of the first two characters' codes modulo 8. For example, a path
     * starting ab gives 97 + 98 = 195, and 195 % 8 = 3. Every branch then joins a fixed host
     * prefix, the shard number and the path. The path needs at least two characters or charAt
     * throws.
     */
    private String buildImageUrl(String targetUrl) {
        String modValue = (targetUrl.charAt(0) + targetUrl.charAt(1)) % 8 + "";
        if (AppState.getInstance().isTestMode()) {
            int slId = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (slId == 0 || slId == 2)
                targetUrl = "https://cdn.question-bank.example/questions/" + modValue + "/" + targetUrl;
            else {
                targetUrl = "https://cdn.question-bank.example/questions/" + modValue + "/" + targetUrl;
            }
        } else {
            targetUrl = "https://cdn.question-bank.example/questions/" + modValue + "/" + targetUrl;
        }
        return targetUrl;
    }

    /**
     * Shows the choice widget and hides the bottom question area. Both result callbacks report the
     * user's answer with code 1 for correct or 0 for wrong, start the activity's delay and lock
     * the options; the given button only triggers submitSelection.
     */
    private void setupSelectionView(YQSelectedAnswerView answerSelection, RelativeLayout explanationContainer,
                                    YQQuestion question, TextView nextButton, LinearLayout answerExplainContainer, int judgeMode) {
        answerSelection.setItemNotClickable(false);
        explanationContainer.setVisibility(View.GONE);
        answerSelection.setVisibility(View.VISIBLE);
        answerSelection.setQuestionData(question);
        answerSelection.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion questionData) {
                activity.questionReady = false;
                activity.onAnswerChecked(questionData.getUserAnswer(), 1);
                activity.setDelaying(true);
                // At judge dimension 1 the chosen answer is marked at once, with the second
                // argument set to true.
                if (levelMetaData.getJudgeDimension() == 1) {
                    answerSelection.showUserAnswer(questionData.getUserAnswer(),true);
                }
                answerSelection.setItemNotClickable(true);
            }

            @Override
            public void onAnswerWrong(YQQuestion questionData) {
                activity.questionReady = false;
                activity.onAnswerChecked(questionData.getUserAnswer(), 0);
                activity.setDelaying(true);
                if (levelMetaData.getJudgeDimension() == 1) {
                    answerSelection.showUserAnswer(questionData.getUserAnswer(),true);
                }
                answerSelection.setItemNotClickable(true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerSelection.submitSelection();
            }
        });
    }
    /**
     * The check passes only when the comma-split user answer has as many items as the standard
     * answer and each user item appears in the standard list. For example, C,A against A,C gives
     * 1, while A against A,C gives 0. An empty answer is still reported, with state 0.
     */
    private void setupAnswerCheck(YQQuestion question, YQCustomLinkView linkContainer, TextView checkButton) {
        checkButton.setVisibility(View.VISIBLE);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rapid repeat taps only show a toast and return before anything is reported.
                if(ClickThrottle.isRapidClick()){
                    ToastUtils.s(activity,activity.getString(R.string.fast_text));
                    return;
                }
                int state =0;
                String ans = linkContainer.getAnswerData();
                if (!TextUtils.isEmpty(ans)) {
                    List<String> userAnsList = Arrays.asList(ans.split(","));
                    List<String > answerList = Arrays.asList(question.getAnswer().getAnswer().split(","));
                    if (userAnsList.size() == answerList.size()){
                        boolean correctList = true;
                        for (String str:userAnsList){
                            if (!answerList.contains(str))
                                correctList = false;
                        }
                        if (correctList) {
                            state  = 1;
                        }
                    }
                }

                activity.onAnswerChecked(ans, state);
                activity.questionReady = false;
                activity.setDelaying(true);
                // The link view is told to reveal the result only when the judge dimension is 1,
                // then it is given the question to show its answer.
                linkContainer.setAnswer(levelMetaData.getJudgeDimension() == 1);
                linkContainer.showAnswer(question);
            }
        });

    }


    /**
     * Sets up the question content, handling rendering modes and scrolling behavior.
     */
    public void bindQuestion(View layoutContainer, int index) {
        // Indices outside the list, or a null list, leave the container untouched.
        if (questions == null || index < 0 || index >= questions.size())
            return;

        // Every widget is reset before binding, with underlines cleared, blanks removed, submit
        // disabled and sections hidden, so nothing from an earlier bind of the same container
        // survives.
        UnderlineTextView textView = layoutContainer.findViewById(R.id.question_trunk);
        textView.setLineColor(Color.WHITE);
        textView.clearUnderlines();
        TextView submitButton = layoutContainer.findViewById(R.id.btn_commit);
        submitButton.setEnabled(false);
        LinearLayout fillingEdits = layoutContainer.findViewById(R.id.gap_fill);
        fillingEdits.removeAllViews();
        LinearLayout yourAnswerExplains = layoutContainer.findViewById(R.id.gap_explain_your_answer);
        YQSelectedAnswerView answerSelectedView = layoutContainer.findViewById(R.id.gap_answer_selected);

        answerSelectedView.setShowCorrectAnswer(false);

        // Tapping an image inside an option sets the activity's isStartACtivity flag.
        answerSelectedView.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
                activity.isStartACtivity = true;
            }
        });

        ImageView dragHandle = layoutContainer.findViewById(R.id.slider);
        layoutContainer.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        ScrollView scrollTrunk = layoutContainer.findViewById(R.id.sl_material_trunk);
        UnderlineTextView tvContent = layoutContainer.findViewById(R.id.question_material_trunk);
        RelativeLayout layoutTop = layoutContainer.findViewById(R.id.material_trunk);
        RelativeLayout layoutMiddle = layoutContainer.findViewById(R.id.gap_slider_parent);
        RelativeLayout layoutBottom = layoutContainer.findViewById(R.id.gap_question);
        YQCustomLinkView yqCustomLinkView = layoutContainer.findViewById(R.id.lv_link);
        View lineView = layoutContainer.findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        yqCustomLinkView.setVisibility(View.GONE);
        TextView textView2 = layoutContainer.findViewById(R.id.btn_answer_submit_outside);
        textView2.setVisibility(View.GONE);

        layoutBottom.setVisibility(View.GONE);
        //可点击答案的view，选择题目展示的组件view
        answerSelectedView.setVisibility(View.GONE);
        LinearLayout lavs = layoutContainer.findViewById(R.id.explain_parent);
        lavs.setVisibility(View.GONE);
        try {
            YQQuestion question = questions.get(index);
            //没有笔记时，从缓存中按题目id重新读取
            if (question.getQuestionNote() == null) {
                NotesBookListModel noteByQuestionId = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (noteByQuestionId != null && noteByQuestionId.getId() != 0) {
                    question.setQuestionNote(noteByQuestionId);
                }
            }
            // Relative note image paths get the API host prefixed, for example a/b.png becomes
            // host + a/b.png. Empty entries and those containing http or note_book_img_ are kept
            // as they are. The question's list is rewritten in place only when it had entries.
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                List<String> imgUrlList = new ArrayList<>();
                for (String noteImgUrl : question.getQuestionNote().getImageUrl()) {
                    //不包含http以及note_book_img_的相对路径补全为完整地址
                    if (!TextUtils.isEmpty(noteImgUrl) && !(noteImgUrl.contains("http") || noteImgUrl.contains("note_book_img_"))) {
                        noteImgUrl = ApiHosts.getApiHost() + noteImgUrl;
                    }
                    imgUrlList.add(noteImgUrl);
                }
                if(imgUrlList.size() !=0){
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(imgUrlList);
                }

            }
            // One-element arrays let the anonymous listeners below change judgeMode and the blank
            // results. judgeMode starts at 1 but is recomputed on each keystroke in a blank.
            final int[] judgeMode = {1};
            Map<Integer, String> fillingAnswersMap = new HashMap<>();
            List<String> fillingAnswers = new ArrayList<>();
            // Render mode 5 builds one input per blank. The answer JSON is an array of arrays,
            // each inner array holding the accepted spellings for one blank. For example,
            // [["cat","kitten"],["dog"]] gives two inputs hinted 1 and 2, while a single blank
            // gets the unnumbered hint.
            if (question.getRenderMode() == 5) {
                //题型 5 是填空
                submitButton.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.GONE);
                answerSelectedView.setVisibility(View.GONE);
                fillingEdits.setVisibility(View.VISIBLE);
                layoutBottom.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);

                yourAnswerExplains.removeAllViews();

                String[][] answers = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                // All blanks start as wrong, so judgeMode stays 0 until every blank has matched at
                // least once.
                final boolean[] blankCorrect = new boolean[answers.length];
                for (int i = 0; i < answers.length; i++) {
                    final int index2 = i + 1;
                    List<String> answerList = Arrays.asList(answers[i]);
                    View gapFillingItem = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                    EditText gapFillingEditText = gapFillingItem.findViewById(R.id.edit_your_answer);
                    if (answers.length <= 1) {
                        gapFillingEditText.setHint(activity.getString(R.string.gap_write_answer));
                    } else {
                        gapFillingEditText.setHint(activity.getString(R.string.gap_write_answer_index, index2));
                    }
                    gapFillingEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Stores the text under the blank's 1-based index, re-checks that
                            // blank, and sets judgeMode to 1 only if every blank is correct.
                            // Submit is enabled only when each blank has an entry and none is
                            // empty. For example, with two blanks and only the first typed, the
                            // map size is 1, not 2, so submit stays off.
                            fillingAnswersMap.put(index2, gapFillingEditText.getText().toString());
                            blankCorrect[index2 - 1] = isSameAnswer(answerList, gapFillingEditText.getText().toString());
                            judgeMode[0] = 1;
                            for (boolean correct : blankCorrect) {
                                if (!correct) {
                                    judgeMode[0] = 0;
                                }
                            }
                            boolean isCompleteAnswer = true;
                            for (Map.Entry<Integer, String> entry : fillingAnswersMap.entrySet()) {
                                if (TextUtils.isEmpty(entry.getValue()) || fillingAnswersMap.size() != answers.length) {
                                    isCompleteAnswer = false;
                                }
                            }

                            submitButton.setEnabled(isCompleteAnswer);
                        }
                    });
                    fillingEdits.addView(gapFillingItem);
                }
                // fillingAnswers is emptied once per bind, and the click appends the map values in
                // its iteration order. The button hides itself afterwards, so one bind normally
                // submits once.
                fillingAnswers.clear();
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (Map.Entry<Integer, String> entry :
                                fillingAnswersMap.entrySet()) {
                            fillingAnswers.add(entry.getValue());
                        }
                        activity.questionReady = false;
                        // The blanks go to the activity as a JSON array of strings, with judgeMode
                        // as the result code. At judge dimension 1 the inputs are then replaced by
                        // per-blank explanation rows.
                        activity.onAnswerChecked(YQGsonUtils.toJson(fillingAnswers), judgeMode[0]);
                        activity.setDelaying(true);
                        submitButton.setVisibility(View.GONE);

                        if (levelMetaData.getJudgeDimension() == 1) {
                            fillingEdits.removeAllViews();
                            fillGapExplanations(question, fillingEdits, yourAnswerExplains);
                        }
                    }
                });


            } else if (question.getRenderMode() == 1) {
                // Modes 1 and 2 both use the choice widget with the outside button as its submit
                // trigger; mode 1 keeps that button hidden and mode 2 shows it.
                textView2.setVisibility(View.GONE);
                setupSelectionView(answerSelectedView, layoutBottom, question, textView2, lavs, judgeMode[0]);

            } else if (question.getRenderMode() == 2) {
                textView2.setVisibility(View.VISIBLE);
                setupSelectionView(answerSelectedView, layoutBottom, question, textView2, lavs, judgeMode[0]);

            } else if (question.getRenderMode() == 4) {
                // Mode 4 uses the link view, with the outside button as its check button.
                layoutBottom.setVisibility(View.GONE);
                yqCustomLinkView.setVisibility(View.VISIBLE);
                yqCustomLinkView.bindQuestion(question, false);
                setupAnswerCheck(question, yqCustomLinkView, textView2);
            } else {
                // Any other mode shows only the rendered stem, with no answer widget.
                answerSelectedView.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
            }

            // The stem is rendered with the render mode as itemXt; material below uses 999
            // instead.
            renderHtml(question.getQuestionTrunk(), textView, question.getRenderMode(), question.getType());

            //如果是材料题做一下兼容，尽量使用滑动部局
            RelativeLayout.LayoutParams sliderParentLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams sliderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams materialParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A non-zero material id puts the material in the top area with a draggable handle
            // between it and the question.
            if (question.getMaterialId() != 0) {
                layoutBottom.setVisibility(View.GONE);
                dragHandle.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                renderHtml(question.getMaterial(), tvContent, 999, question.getType());

                // Only when the material changes are fresh params built: the material area is
                // SCREEN_QUARTER_WIDTH_63 high, the handle is centred with a
                // SCREEN_QUARTER_WIDTH_88 top margin, and the slider parent starts right below the
                // material. The params objects are stored in the activity's one-element arrays, so
                // later questions with the same material reuse the same objects.
                if (activity.currentMaterialId != question.getMaterialId() ) {
                    activity.currentMaterialId = question.getMaterialId();
                    materialParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;

                    sliderLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    sliderLayoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    sliderParentLayoutParams.topMargin = materialParams.height;
                    activity.centeredParams[0] = sliderLayoutParams;
                    activity.topMarginParams[0] = sliderParentLayoutParams;
                    activity.fullParams[0] = materialParams;

                    layoutMiddle.setLayoutParams(sliderParentLayoutParams);
                    dragHandle.setLayoutParams(sliderLayoutParams);
                    layoutTop.setLayoutParams(materialParams);
                } else {
                    // If nothing has been stored yet, the current layout params are left as they
                    // are.
                    if (activity.centeredParams[0] != null) {
                        dragHandle.setLayoutParams(activity.centeredParams[0]);
                        layoutMiddle.setLayoutParams(activity.topMarginParams[0]);
                        layoutTop.setLayoutParams(activity.fullParams[0]);
                    }
                }
            } else {
                // Without material the handle and material text are hidden, and the slider parent
                // gets plain full-width, wrap-height params with no top margin.
                tvContent.setVisibility(View.GONE);
                dragHandle.setVisibility(View.GONE);
                layoutMiddle.setLayoutParams(sliderParentLayoutParams);
            }

            // The default background attribute is resolved first and replaced when the question
            // has material; the result is applied to both the middle layout and the bottom view.
            TypedValue bgTypedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, bgTypedValue, true);
            //问题区里面有材料题，背景颜色由f5f5f5改为ffffff
            if (question.getMaterialId() != 0){
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, bgTypedValue, true);
            }
            layoutMiddle.setBackgroundResource(bgTypedValue.resourceId);
            layoutContainer.findViewById(R.id.bottom).setBackgroundResource(bgTypedValue.resourceId);
            //监听滑动事件
            bindSliderTouch(dragHandle, layoutMiddle, layoutTop, tvContent,  scrollTrunk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates drag handling for the handle and the areas around it to the DraggableLayoutHelper
     * singleton; bindQuestion calls this even when the question has no material.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSliderTouch(final ImageView dragHandle, final RelativeLayout layoutMiddle,
                                 final RelativeLayout layoutTop, final UnderlineTextView tvContent,
                                 final ScrollView scrollTrunk) {
        DraggableLayoutHelper draggableLayoutHelper = DraggableLayoutHelper.getInstance();
        draggableLayoutHelper.setupDragLayout(activity,dragHandle,layoutMiddle,layoutTop,tvContent,scrollTrunk);
    }

    /**
     * Works on the views cached by the single-question constructor. When true, the split layout is
     * built with the same constants bindQuestion uses; when false, the slider parent fills its
     * parent with no top margin.
     */
    void applyLayoutParams(boolean showExplanation) {
        if (levelMetaData.getJudgeDimension() == JUDGE_DIMENSION_TWO) {
            return;
        }
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams materialParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (showExplanation) {
            materialParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            sliderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            sliderParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            parentParams.topMargin = materialParams.height;
            sliderParentLayout.setLayoutParams(parentParams);
            sliderView.setLayoutParams(sliderParams);
            materialTrunkLayout.setLayoutParams(materialParams);
        } else {
            sliderParentLayout.setLayoutParams(parentParams);
        }
    }

    /**
     * Returns count / total as a whole percentage, or 0 when the division fails.
     */
    public int toPercent(int count, int total) {
        // A zero count returns early without dividing, so 0 of 0 gives 0. A non-zero count over a
        // zero total throws inside divide and also yields 0.
        if (count == 0) {
            return 0;
        }
        double ratio;
        try {
            // Rounds to two places half-up, then scales and rounds. For example, 1 of 3 gives
            // 0.33, which gives 33.
            ratio = new BigDecimal(Integer.toString(count)).divide(new BigDecimal(Integer.toString(total)), 2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // For example, 2 of 3 gives 0.67 and then 67, and 1 of 200 gives 0.005, rounded half-up to
        // 0.01 and then 1.
        return (int) Math.round(ratio * 100.0);
    }

    /**
     * Removes each character of the class, covering ASCII symbols and the full-width marks listed.
     * Letters, digits and spaces stay, so Hello, world! becomes Hello world. isSameAnswer runs
     * this on both sides before comparing.
     */
    public String stripPunctuation(String text) {
        return text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]",
                "");
    }

    /**
     * The current stem size is converted from pixels to sp by dividing by density, then changed by
     * a step chosen from direction and the stored CURRENT_FONT_SIZE value. Other stored values
     * leave the size unchanged. For example, 16 sp with stored 0 and direction 1 gives 18 sp.
     * Every view id looked up below must exist in the given view.
     */
    void adjustTextSize(View view, int direction) {
        UnderlineTextView tvQuestion = view.findViewById(R.id.question_trunk);
        YQSelectedAnswerView yqAnswerView = view.findViewById(R.id.gap_answer_selected);
        AppCompatTextView  tvMaterialQuestion = view.findViewById(R.id.question_material_trunk);
        AppCompatTextView  tvQuestionAnswer = view.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView  tvQuestionGrading = view.findViewById(R.id.tv_exam_grading);
        TextView tvQuestionFast = view.findViewById(R.id.tv_exam_look_analyze);
        TextView tvExamReferenceAnswer = view.findViewById(R.id.exam_reference_answer);
        TextView tvExamGrading = view.findViewById(R.id.exam_grading);
        float density = activity.getResources().getDisplayMetrics().density;
        float size = tvQuestion.getTextSize() / density;
        int currentFontSize = PreferenceStore.getInstance().getInt("CURRENT_FONT_SIZE", 0);
        switch (direction) {
            case 1:
                if (currentFontSize == -1 ){
                    size += 4;
                }
                if (currentFontSize == 0 ){
                    size += 2;
                }
                if (currentFontSize == 1 ){
                    size += 2;
                }
                break;
            case -1:
                if (currentFontSize == -1 ){
                    size -= 2;
                }
                if (currentFontSize == 0 ){
                    size -= 2;
                }
                if (currentFontSize == 1 ){
                    size -= 4;
                }
                break;
            default:
                if (currentFontSize == -1 ){
                    size += 2;
                }
                if (currentFontSize == 0 ){
                    size += 0;
                }
                if (currentFontSize == 1 ){
                    size -= 2;
                }
                break;
        }
        tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tvMaterialQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // The adapter receives the direction to highlight an option, and after 200 ms the
        // highlight is cleared through a Handler on the calling thread's looper.
        if (yqAnswerView.getmAnswerAdapter() != null) {
            yqAnswerView.getmAnswerAdapter().selectPosition(direction);
            yqAnswerView.getmAnswerAdapter().notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    yqAnswerView.getmAnswerAdapter().clearSelection();
                }
            }, 200);
        }
        tvQuestionAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tvQuestionGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tvQuestionFast.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tvExamReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tvExamGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);

        TextView tvQuestionIntro = view.findViewById(R.id.tv_question_analyze_title);
        tvQuestionIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvThanks = view.findViewById(R.id.tv_thanks);
        tvThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvTvNoListen = view.findViewById(R.id.tv_click_to_video_parsing);
        tvTvNoListen.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvNoListen = view.findViewById(R.id.tv_derstand);
        tvNoListen.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvListen = view.findViewById(R.id.tv_understand);
        tvListen.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies1 = view.findViewById(R.id.tv_statistical1);
        tvDies1.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies1_desc = view.findViewById(R.id.tv_statistical1_desc);
        tvDies1_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies2 = view.findViewById(R.id.tv_statistical2);
        tvDies2.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies2_desc = view.findViewById(R.id.tv_statistical2_desc);
        tvDies2_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies3 = view.findViewById(R.id.tv_statistical3);
        tvDies3.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvDies3_desc = view.findViewById(R.id.tv_statistical3_desc);
        tvDies3_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvMoreFast = view.findViewById(R.id.tv_examination_title);
        tvMoreFast.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        TextView tvMuch = view.findViewById(R.id.tv_examination_desc);
        tvMuch.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);

        TextView tvSource = view.findViewById(R.id.tv_source);
        tvSource.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        UnderlineTextView detailAnswerTitle = view.findViewById(R.id.tv_question_analyze);
        detailAnswerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);

    }


    /**
     * Builds one row per blank. The accepted spellings are joined with the separator literal, the
     * user's entry is shown against them, and the row is styled empty, correct or wrong. A blank
     * user answer string makes every blank empty. Otherwise the user JSON must be a string array
     * with an entry for each blank index, or the lookup throws.
     */
    public void fillGapExplanations(YQQuestion question, LinearLayout examples, LinearLayout explainex) {
        String[][] answers = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
        for (int i = 0; i < answers.length; i++) {
            List<String> answerList = Arrays.asList(answers[i]);
            StringBuilder gapAnswer = new StringBuilder();
            for (int j = 0; j < answers[i].length; j++) {
                if (answers[i].length == 1 || j == 0) {
                    gapAnswer.append(answers[i][j]);
                } else {
                    gapAnswer.append(" 或 " + answers[i][j]);
                }
            }
            View gapFillingExpandItem = LayoutInflater.from(activity).inflate(R.layout.gap_explain_filling_item, null);
            View explainItem = LayoutInflater.from(activity).inflate(R.layout.gap_explain_your_answer_item, null);

            TextView itemAnswer = gapFillingExpandItem.findViewById(R.id.your_answer);
            RelativeLayout yourAnswerContainer = gapFillingExpandItem.findViewById(R.id.your_answer_parent);
            ImageView answerIcon = gapFillingExpandItem.findViewById(R.id.answer_img);
            TextView gapExplainIndexText = explainItem.findViewById(R.id.your_answer_explain);
            String displayText = "";
            int colorId = 0;
            if (TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                yourAnswerContainer.setBackground(ContextCompat.getDrawable(activity, emptyAnswerAttr.resourceId));
                answerIcon.setImageDrawable(ContextCompat.getDrawable(activity, emptyIconAttr.resourceId));
                displayText = activity.getString(R.string.gap_answer_item, i + 1, gapAnswer, "空");
                colorId = neutralColorAttr.resourceId;
            } else {
                String[] userAnswers = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
                if (TextUtils.isEmpty(userAnswers[i])) {
                    yourAnswerContainer.setBackground(ContextCompat.getDrawable(activity, emptyAnswerAttr.resourceId));
                    answerIcon.setImageDrawable(ContextCompat.getDrawable(activity, emptyIconAttr.resourceId));
                    displayText = activity.getString(R.string.gap_answer_item, i + 1, gapAnswer, "空");
                    colorId = neutralColorAttr.resourceId;
                } else {
                    displayText = activity.getString(R.string.gap_answer_item, i + 1, gapAnswer, userAnswers[i]);
                    colorId = isSameAnswer(answerList, userAnswers[i]) ? primaryColorAttr.resourceId : errorColorAttr.resourceId;
                    itemAnswer.setText(userAnswers[i]);
                    if (isSameAnswer(answerList, userAnswers[i])) {
                        yourAnswerContainer.setBackground(ContextCompat.getDrawable(activity, correctBgAttr.resourceId));
                        answerIcon.setImageDrawable(ContextCompat.getDrawable(activity, correctIconAttr.resourceId));
                    } else {
                        yourAnswerContainer.setBackground(ContextCompat.getDrawable(activity, errorBgAttr.resourceId));
                        answerIcon.setImageDrawable(ContextCompat.getDrawable(activity, errorIconAttr.resourceId));
                    }
                }
            }
            // The offsets 5 and 11 assume the fixed text of the gap_answer_item string around its
            // arguments, so changing that string moves both coloured ranges. For example, blank 1
            // with cat and kitten joins to 12 characters, so the accepted answers are coloured
            // from 6 to 18.
            String num = String.valueOf(i + 1);
            String fullText = displayText + "\n" + "每空只允许填写一个词，多填默认为填写错误";
            SpannableString spannableString = new SpannableString(fullText);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, primaryColorAttr.resourceId)), num.length() + 5, num.length() + 5 + gapAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, colorId)), num.length() + 11 + gapAnswer.length(), displayText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Null containers or a missing text view are skipped, so callers may pass null for
            // either list.
            if (gapExplainIndexText != null) {
                gapExplainIndexText.setText(spannableString);
            }
            if (explainex != null) {
                explainex.addView(explainItem);
            }
            if (examples != null) {
                examples.addView(gapFillingExpandItem);
            }
        }

    }

    /**
     * Uses JavaScript prompt() as a bridge: message image opens the url from the JSON default
     * value, and any other message submits answer and correct as the user answer and result. The
     * prompt is cancelled so no dialog appears, and true is returned in every case so WebView
     * treats the prompt as handled.
     */
    WebChromeClient createJsPromptClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValueJson, JsPromptResult result) {
                try {
                    JSONObject jsonObject = new JSONObject(defaultValueJson);
                    if ("image".equals(message)) {
                        String originSrc = jsonObject.optString("url");
                        activity.navigateImage("YQChallengeActivity", originSrc);
                        result.cancel();
                    } else {
                        // submit answer
                        String userAnswer = jsonObject.optString("answer");
                        // optInt returns 0 when correct is missing, which submits the answer as
                        // wrong.
                        int judgeMode = jsonObject.optInt("correct");
                        submitFillAnswer(userAnswer, judgeMode);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    void bindDefaultSlider() {
        if (levelMetaData.getJudgeDimension() == JUDGE_DIMENSION_TWO) {
            return;
        }
        DraggableLayoutHelper draggableLayoutHelper = DraggableLayoutHelper.getInstance();
        draggableLayoutHelper.setupDragLayout(activity,sliderView,sliderParentLayout,materialTrunkLayout,materialTextView,materialScrollView);
    }

    @Override
    public void refreshAdjacentPages() {

        try {
            pagerAdapter.loadPage(viewPager.getCurrentItem() - 1);
            pagerAdapter.loadPage(viewPager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports on whichever page is current, starts the activity's delay, and then allows swiping
     * to the right only.
     */
    void submitFillAnswer(String userAnswer, int judgeMode) {
        int currentItem = viewPager.getCurrentItem();
        YQQuestion question = questions.get(currentItem);
        activity.onQuestionAnswered(question, userAnswer, judgeMode);
        activity.setDelaying(true);
        viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.right);
    }

    /**
     * Runs only for judge-dimension-two levels. The new list goes to both the helper and the
     * adapter, and the adapter is notified before pages 0, -1 and 1 are loaded and page 0 bound.
     * Then the pager jumps to the start with swiping locked.
     */
    void reloadQuestions(ArrayList<YQQuestion> questions){
        if(levelMetaData.getJudgeDimension() != JUDGE_DIMENSION_TWO){
            return;
        }
        this.questions = questions;
        pagerAdapter.setQuestions(questions);
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.loadPage(0);
        pagerAdapter.loadPage(-1);
        pagerAdapter.loadPage(1);
        pagerAdapter.bindPage(0);
        viewPager.setCurrentItem(0);
        viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // As soon as the user starts dragging, the activity advances without waiting for its
        // delay.
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            this.activity.advanceWithoutDelay();
        }
    }

    @Override
    public void onPageSelected(int position) {

        pagerAdapter.loadPage(position);
            if (pagerAdapter != null) {
                pagerAdapter.stopVideoAnalysis();
                pagerAdapter.resetParsingVideo();
                pagerAdapter.bindPage(position);
            }
    }

    /**
     * Submits an empty answer with result 0, which also opens right swipes, and reloads the
     * current page.
     */
    void skipQuestion() {
        submitFillAnswer("", 0);
        pagerAdapter.loadPage(viewPager.getCurrentItem());
    }

    /**
     * Right swipes are allowed after the jump only while the user has paused; otherwise the
     * direction is left as it was.
     */
    void goToQuestion(int index) {
        viewPager.setCurrentItem(index);
        if (activity.isPausedByUser())
            viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.right);
    }

    /**
     * On the last question the pager stays put, but swiping is locked in either case.
     */
    void showNextQuestion() {
        LogUtils2.logError("showNextQuestion");

        int nextIndex = viewPager.getCurrentItem() + 1;
        if (nextIndex < questions.size())
            viewPager.setCurrentItem(nextIndex);
        viewPager.setAllowedSwipeDirection(YQChallengeViewPager.SwipeDirection.none);
    }

    /**
     * These five pass-through methods do nothing when there is no adapter, as in single-question
     * mode.
     */
    public void stopAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.pauseLastPlayer();
        }
    }

    public void pauseAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.pauseParsingVideo();
        }
    }

    public void applyAdapterFlags(boolean answer_request_second, boolean tree) {
        if (pagerAdapter != null) {
            pagerAdapter.onPlayerLifecycle(answer_request_second, tree);
        }
    }

    public void releaseAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.resetParsingVideo();
        }
    }

    /**
     * Forwards to the adapter's unregisterNetworkReceiver.
     */
    public void resumeAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterNetworkReceiver();
        }
    }

    /**
     * The new root is what applyMaterialLayout and showChangeTextSizeDialog look views up in.
     */
    void setRootView(View rootView) {
        this.rootView = rootView;
    }

    void clearState() {
    }

    /**
     * Default params put the slider parent at the bottom with a SCREEN_QUARTER_WIDTH_63 top
     * margin, and stored params are used instead when set. The material trunk and handle are then
     * added to layout_content; addView throws if either view still has a parent, so both must be
     * detached first.
     */
    void applyMaterialLayout() {
        if(levelMetaData.getJudgeDimension() == JUDGE_DIMENSION_TWO){
            return;
        }
        if (!isMaterialInLayout)
            return;

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;
        sliderParentLayout.setLayoutParams(sliderParentLayoutParams != null ? sliderParentLayoutParams : parentParams);

        ((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(materialTrunkLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentParams.topMargin));

        bindDefaultSlider();
        ((RelativeLayout) rootView.findViewById(R.id.layout_content)).addView(sliderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sliderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sliderParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
        sliderView.setLayoutParams(sliderLayoutParams != null ? sliderLayoutParams : sliderParams);

        if (materialLayoutParams != null)
            materialTrunkLayout.setLayoutParams(materialLayoutParams);
    }

    @RequiresApi(api = 21)
    protected void showChangeTextSizeDialog() {
        // Hides the pause panel before showing the text-size dialog.
        rootView.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        android.app.FragmentManager fm = activity.getFragmentManager();
        YQChangeTextSizeDialog dialog = new YQChangeTextSizeDialog();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "changeTextSizeDialog");
        // The commit runs asynchronously and is allowed after state saving, so the listeners set
        // just below are in place before the dialog is shown.
        ft.commitAllowingStateLoss();
        dialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
            @Override
            public void onFontSizeSelected(float fontSize) {
                // Stores the chosen size as a float, asks the activity to apply it, and keeps the
                // challenge paused until confirm resumes it or dismissal unpauses it.
                PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", fontSize);
                activity.applyFontSize(true, String.valueOf(fontSize));
                activity.setPaused(true);
            }

            @Override
            public void onConfirm() {
                activity.resumeChallenge();
            }
        });

        dialog.setDismissListener(new YQChangeTextSizeDialog.DismissListener() {
            @Override
            public void onDismissed() {
                activity.setPaused(false);
            }
        });
    }



    /**
     * Sets the activity's isStartACtivity flag before routing to the image preview with the
     * caller's tag and the image URL.
     */
    public void openImagePreview(String tag, String url) {

        activity.isStartACtivity = true;
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", tag)
                .withString("INTENT_IMAGE_URL", url)
                .navigation();
    }

    /**
     * All nine attributes are resolved with reference following, and later code reads only their
     * resourceId. renderHtml and fillGapExplanations depend on these, so both constructors call
     * this.
     */
    private void resolveThemeAttributes() {
        primaryColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, primaryColorAttr, true);
        errorColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, errorColorAttr, true);
        neutralColorAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_9b9b9b_242424, neutralColorAttr, true);
        emptyAnswerAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty, emptyAnswerAttr, true);
        correctIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct_icon, correctIconAttr, true);
        emptyIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_empty_icon, emptyIconAttr, true);
        correctBgAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_correct, correctBgAttr, true);
        errorBgAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error, errorBgAttr, true);
        errorIconAttr = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.gap_fill_answer_error_icon, errorIconAttr, true);
    }

    /**
     * fontSizeIndex is the record count in VideoAuditionCache, and fontSizeLimit is one more than
     * its stored variable.
     */
    public void loadFontSizeIndices() {
        this.fontSizeIndex = VideoAuditionCache.getInstance().countRecords();
        this.fontSizeLimit = 1 + VideoAuditionCache.getInstance().getVariable();
    }
}
