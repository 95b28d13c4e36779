/*
 * Runs a recitation-writing screen that pages through one level's questions in a swipeable pager,
 * where each page takes a typed answer or picked photos. Work starts when the level is loaded from
 * the question repository, which fills the question list and the shared list of per-question
 * progress entries that this activity and the pager adapter both read and change. Saving a draft
 * only edits that progress list, while submitting first uploads any photos and then sends one JSON
 * answer, marking the entry as submitted before the reply arrives and undoing that on failure.
 * After each change, refreshPage rebuilds the progress bar, page counter, swipe lock and the
 * submit, finished and formula panels from the progress list.
 */
package com.zalravia.map.payentry.recitewrite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.base.view.YQDispachViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQIMapCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;
import com.zalravia.map.YQSeekBarRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this router path; the caller passes the mission, level, chapter and
 * write-finish values as int extras.
 */
@Route(path = "/recite/recite_write")

public class YQReciteWriteActivity extends YQBaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The mission and level ids key both the level fetch in loadLevel and every answer sent in
     * submitAnswers; a missing extra reads as 0.
     */
    private int missionId;
    private int realLevelId;
    private int realChapterId;

    /**
     * The pager's current item is the index used by nearly every method to pick the current
     * question, so that question is always questions.get(viewPager.getCurrentItem()).
     */
    private YQDispachViewPager viewPager;

    private TextView pageText;
    private YQSeekBarRelativeLayout seekBarLayout;

    private LinearLayout submitLayout;
    private TextView promptView;
    private TextView submitView;
    private LinearLayout finishLayout;
    private TextView rewriteView;

    private TextView backOrNextView;
    /**
     * When this is 1, getFirstUnansweredIndex returns 0, so the first load opens on the first
     * question instead of the first one with no progress entry.
     */
    private int writeFinishFlag;

    private TextView formulaContent;
    private ImageView formulaBottomImage;
    private RelativeLayout formulaLayout;
    private ImageView completedLabelImage;

    private LinearLayout backPopLayout;

    private static final int nextIcon = 0;
    private static final int nextBackground = 1;
    private static final int completedIcon = 1;

    /**
     * Replaced by the server list in loadLevel; its index order matches the pager positions.
     */
    private List<YQQuestion> questions = new ArrayList<>();
    /**
     * Entries are matched to questions by qid, not by position. isSubmit decides whether a page
     * shows the finished panel, while isSubmitAnswer counts toward the bar and unlocks swiping;
     * the same list object is passed to the pager adapter.
     */
    private List<YQMapProgress> progresses = new ArrayList<>();

    private YQReciteWritePagerAdapter pagerAdapter;

    /**
     * Reused as the output holder whenever a theme attribute is resolved to a drawable resource
     * id.
     */
    private TypedValue typedValue;

    /**
     * Set in onPageSelected and cleared after the load and after each successful submit; while it
     * is true, showCompletedState does nothing.
     */
    private boolean isPageSwitching = false;

    /**
     * True while the formula panel is shown (the prompt is not in hint mode); adjustInputPadding
     * picks the bottom padding from it.
     */
    private boolean promptHidden = false;

    private SoftKeyboardListener keyboardWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the intent is read because readIntentExtras starts the level
        // load, whose callback uses those views.
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 4500);
        setContentView(R.layout.activity_recite_write);

        initViews();
        readIntentExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 188 is handled; the adapter takes the picked
        // media, then a draft save stores those photos in the current question's progress entry so
        // a later submit can find them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                if (pagerAdapter != null) {
                    pagerAdapter.onPhotoResult(data);
                }
                saveAnswer(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every system back posts the plan refresh event, while the toolbar back in onClick may
        // show the leave pop-up first.
        super.onBackPressed();
        EventPublisher.getInstance().postRecitePlanRefresh();
    }

    public void onClick(View view) {
        // Rapid repeated taps are dropped with a toast before any branch runs.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            // Leaving straight away is allowed only when every question is answered; otherwise the
            // confirm pop-up is shown and the activity stays.
            if (isAllAnswered()) {
                EventPublisher.getInstance().postRecitePlanRefresh();
                finish();
            } else {
                backPopLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_continue_learn || id == R.id.ll_back_pop) {
            backPopLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_back) {
            EventPublisher.getInstance().postRecitePlanRefresh();
            finish();
        } else if (id == R.id.tv_back_or_next) {
            // On any page but the last, the current question is marked correct and the pager moves
            // one page on; on the last page the screen closes instead.
            if ((viewPager.getCurrentItem() + 1) < questions.size()) {
                questions.get(viewPager.getCurrentItem()).setCorrect(1);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                EventPublisher.getInstance().postRecitePlanRefresh();
                finish();
            }
        } else if (id == R.id.tv_write_submit) {
            submitWriting();
        } else if (id == R.id.tv_prompt) {
            // The selected state means hint mode, in which the formula panel is hidden; tapping
            // flips the state, stores it in the progress entry and shows or hides the panel to
            // match.
            if (promptView.isSelected()) {
                promptView.setSelected(false);
                savePromptHint(false);
                updateFormula(false);
            } else {
                promptView.setSelected(true);
                savePromptHint(true);
                updateFormula(true);
            }
        } else if (id == R.id.tv_rewrite) {
            // Rewrite hides the formula, wipes the stored answer and resets the submit flag
            // through markQuestionSubmitted(false), and clears the page. isSubmitAnswer is left
            // unchanged, so the bar and the swipe lock keep the earlier answered state.
            updateFormula(true);

            clearCurrentAnswer();
            pagerAdapter.clearCurrentPage();

            // Submit stays disabled until the input listener or photo callback sees new content.
            submitView.setSelected(false);
            submitView.setClickable(false);

            submitLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.GONE);

            // The prompt toggle appears only for questions that carry formula text, and then
            // starts in hint mode.
            if (TextUtils.isEmpty(questions.get(viewPager.getCurrentItem()).getOthers())) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                promptView.setSelected(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if ((questions == null) || (viewPager == null) || (pagerAdapter == null)) {
            return;
        }

        // Here the current page is matched to progresses by qid. This runs
        // on every scroll callback, so an unsubmitted page may be saved several times during one
        // swipe.
        if (progresses != null) {
            for (int j = 0; j < progresses.size(); j++) {
                if (progresses.get(j).getQid() == questions.get(viewPager.getCurrentItem()).getId()) {
                    if (progresses.get(j).isSubmit()) {
                        continue;
                    } else {
                        autoSave();
                    }
                }
            }
        }
        // The keyboard is hidden on every scroll callback so it does not stay up over the next
        // page.
        SoftKeyboardHelper.hideCurrentKeyboard(this);
    }

    /**
     * 切换题目时刷新页面状态
     */
    @Override
    public void onPageSelected(int i) {
        // The flag is raised before the refresh so that showCompletedState leaves the page counter
        // alone during a switch; refreshPage(false) does not jump to another page.
        isPageSwitching = true;
        pagerAdapter.setCurrentIndex(i);
        refreshPage(false);
        pagerAdapter.refreshCurrentAnswer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stores a draft of the current page unless it has already been
        // submitted.
        autoSave();
        SoftKeyboardHelper.hideCurrentKeyboard(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Focus is cleared before the keyboard is hidden, so the edit text does not bring it back
        // up.
        if ((pagerAdapter != null) && (pagerAdapter.getCurrentEditText() != null)) {
            pagerAdapter.getCurrentEditText().clearFocus();
            SoftKeyboardHelper.hideCurrentKeyboard(this);
        }
    }

    private void initViews() {
        pageText = findViewById(R.id.tv_page);
        seekBarLayout = findViewById(R.id.rl_seek_bar);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        completedLabelImage = findViewById(R.id.iv_completed_label);

        seekBarLayout.setMode(2);
        // The bar only displays progress and cannot be dragged.
        seekBarLayout.setEnabled(false);

        typedValue = new TypedValue();

        // At this point questions is still empty, so the counter reads page 1 of 0 until
        // refreshPage runs after the load.
        String format = isNightMode ? getString(R.string.entry_page_num_night, viewPager.getCurrentItem() + 1, questions.size())
                : getString(R.string.entry_page_num, viewPager.getCurrentItem() + 1, questions.size());

        pageText.setText(Html.fromHtml(format));

        backPopLayout = findViewById(R.id.ll_back_pop);
        findViewById(R.id.ll_back_pop).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_continue_learn).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        submitLayout = findViewById(R.id.rl_recite_write_submit);
        promptView = findViewById(R.id.tv_prompt);
        submitView = findViewById(R.id.tv_write_submit);

        finishLayout = findViewById(R.id.ll_recite_write_finish);
        rewriteView = findViewById(R.id.tv_rewrite);

        promptView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        rewriteView.setOnClickListener(this);

        backOrNextView = findViewById(R.id.tv_back_or_next);

        backOrNextView.setOnClickListener(this);

        formulaLayout = findViewById(R.id.rl_formula);
        formulaContent = findViewById(R.id.tv_formula_content);
        formulaBottomImage = findViewById(R.id.iv_formula_bottom);
        // The keyboard listener is attached last, after every view it touches has been bound.
        setupKeyboardListener();
    }

    private void readIntentExtras() {
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        writeFinishFlag = getIntent().getIntExtra("INTENT_WRITE_FINISH", 0);
        realChapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        // The level fetch starts only after all four extras are read, since its callbacks and the
        // later submit use them.
        loadLevel();
    }

    private void loadLevel() {
        // A failed fetch shows a network toast and closes the screen.
        YQQuestionSceneRepository.getInstance().getUserGetReciteLevel(missionId, realLevelId, new YQIMapCallback() {
            @Override
            public void onFailure(ApiException exception) {
                showNoNetworkToast();
                finish();
            }

            @Override
            public void onSuccess(YQGetReciteLevel data) {
                // A null result is ignored, which leaves the screen with no pages.
                if (data != null) {
                    questions = data.getQuestions();
                    // A level with no questions closes the screen after an error toast.
                    if (questions.isEmpty()) {
                        showToast(R.string.unknown_error);
                        finish();
                        return;
                    }
                    progresses = data.getProgress();
                    if (progresses != null) {
                        // Each entry returned by the server is treated as both submitted and
                        // answered, so those pages open in the finished state and count toward the
                        // bar.
                        for (YQMapProgress progress : progresses) {
                            progress.setSubmit(true);
                            progress.setSubmitAnswer(true);
                        }
                    }
                    // The adapter is built before refreshPage because refreshPage reads from it;
                    // refreshPage(true) then jumps to the first question with no progress entry.
                    setupPagerAdapter();
                    isPageSwitching = false;
                    refreshPage(true);
                }
            }
        });
    }

    /**
     * Builds the formula text as a fixed prefix plus the question's formula, removes every
     * <!--...--> marker from it and turns each marker into an image URL. For a marker
     * <!--[img]a1.png[/img]-->, the part after the first ']' is a1.png[/img]-->, and removing
     * [/img]--> leaves the file name a1.png.
     */
    private String setQuestionText(YQQuestion question , TextView textView) {

        // 公式解析后的文本
        String formulaText = "口诀：" + question.getOthers();
        ArrayList<String> image_paths = new ArrayList<>();

        //移除公式文本中的图片标记，并收集图片地址
        String regex = "<!--.*?-->";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(formulaText);

        while (matcher.find()) {
            String imgOne = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String imgTwo = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String imgThr = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            // Only the file name from the first extraction is used to build the URL.
            String url = buildCdnUrl(imgOne);
            imgOne = "<img src=\"" + url+ "\" />";
            String img = "<img src=\"" + url + "\" />*@@*" + url;
            LogUtils2.logError("lll"+url);
            // The marker is removed from the text, so only the plain formula remains for display.
            formulaText = formulaText.replace(matcher.group(), "");
            // 添加图片路径到列表中
            image_paths.add(url);
        }

        if (!image_paths.isEmpty()) {
            TypedValue typedValue = new TypedValue();
            // 如果有图片，显示带图片的文本
            Drawable img;
            // One image gets the single-photo icon and two or more get the multi-image icon, both
            // read from the current theme.
            if (image_paths.size() <= 1) {
                getTheme().resolveAttribute(R.attr.ic_photo, typedValue, true);
                img = getResources().getDrawable(typedValue.resourceId);
            } else {
                getTheme().resolveAttribute(R.attr.ic_multi_graph, typedValue, true);
                img = getResources().getDrawable(typedValue.resourceId);
            }

            // The appended placeholder {{{}}} plus a space is exactly 7 characters, and the span
            // covers those 7 so the icon replaces the placeholder at the end of the text.
            SpannableString spanString = new SpannableString(formulaText + "{{{}}} ");
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            spanString.setSpan(new DrawableSpan(img), formulaText.length(), formulaText.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(spanString);
            // Tapping the text opens a dimmed viewer paging through every collected URL.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YQImgViewPageDialog.newInstance()//构造
                            .setImageUrls(image_paths)
                            .setDimAmount(0.9f)
                            .showDirect(getSupportFragmentManager());

                }
            });
        } else {
            textView.setText(formulaText);
            // The same text view is reused for every question, so the listener is removed to stop
            // a question without images from opening the previous question's viewer.
            textView.setOnClickListener(null);
        }

        return formulaText;
    }

    /**
     * Returns the saved local media of the first matching entry whose answer and local list are
     * both set; it returns an empty list, never null, when nothing matches.
     */
    private List<LocalMedia> findSavedMedia(int questionId) {
        // 检查progresses是否为空
        if (progresses == null) {
            return new ArrayList<>();
        }

        // 遍历progresses查找匹配的qid
        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId) {
                // 找到匹配的qid，检查是否有已保存的本地图片
                if (progress.getAnswer() != null && progress.getAnswer().getSaveLocalList() != null) {
                    return progress.getAnswer().getSaveLocalList();
                }
            }
        }

        // 如果没有找到匹配的qid或者没有已保存的本地图片，则返回一个空的List
        return new ArrayList<>();
    }

    /**
     * Defaults to true, meaning hint mode with the formula hidden, when there is no list or no
     * entry for the question.
     */
    private boolean isPromptHinted(int questionId) {
        if (progresses == null) {
            return true;
        }
        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId) {
                return progress.isPromptHint();
            }
        }
        return true;
    }

    /**
     * True if any entry with this qid has its submit flag set.
     */
    private boolean isSubmitted(int questionId) {
        if (progresses == null) {
            return false;
        }
        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId && progress.isSubmit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any entry with this qid has its answered flag set; refreshPage uses this to unlock
     * swiping.
     */
    private boolean isAnswered(int questionId) {
        if (progresses == null) {
            return false;
        }
        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId && progress.isSubmitAnswer()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sizes must match as well as every flag being set: with 3 questions and only 2 entries,
     * both answered, the result is false. An entry added only by savePromptHint has the sizes
     * match but counts as not answered.
     */
    private boolean isAllAnswered() {
        if ((progresses == null) || (questions == null)) {
            return false;
        }
        if (progresses.size() != questions.size()) {
            return false;
        }
        for (YQMapProgress progress : progresses) {
            if (!progress.isSubmitAnswer()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the photos from the current question's saved draft, so they must have been stored
     * earlier, as onActivityResult does, for anything to be uploaded.
     */
    private void uploadImagesThenSubmit(boolean isPageSCroll) {
        List<LocalMedia> mediaList = findSavedMedia(questions.get(viewPager.getCurrentItem()).getId());
        JSONArray answerArray = new JSONArray();
        for (LocalMedia media : mediaList) {
            // Media without a compressed file path is not uploaded.
            if (TextUtils.isEmpty(media.getCompressPath())) {
                continue;
            }
            OssUploader2.getInstance().uploadToFolder(media.getCompressPath(), "map/recite/");
            // The uploader holds a single listener field, which is set again on each pass of the
            // loop.
            OssUploader2.getInstance().listener = new OssUploader2.SimpleUploadListener() {
                @Override
                public void onUploadSuccess(JSONArray imgsUrl) {
                    try {
                        // Each successful upload adds its first URL. Once the count reaches the
                        // number of saved media, the URLs are written to the progress entry and
                        // the answer is sent.
                        answerArray.put(imgsUrl.get(0));
                        if (answerArray.length() == mediaList.size()) {
                            recordProgress(answerArray, isPageSCroll);
                            submitAnswerJson(answerArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadFailed() {

                }
            };
        }
    }


    /**
     * The question is marked submitted locally before the request goes out; submitAnswers clears
     * the flags again if the server rejects it.
     */
    public void submitAnswerJson(JSONArray list) {
        int questionId = questions.get(viewPager.getCurrentItem()).getId();
        markQuestionSubmitted(questionId, true);
        try {
            // The payload is an array with one object holding correct 1, the question id,
            // elapsed_time 0 and an answer object that has either imgs (the uploaded URLs) or
            // fulltext (the typed text), depending on whether a list was given.
            JSONArray answers = new JSONArray();
            JSONObject answer = new JSONObject();
            answer.put("correct", 1);
            answer.put("id", questionId);
            JSONObject images = new JSONObject();

            if (list != null) {
                images.put("imgs", list);
            } else {
                images.put("fulltext", pagerAdapter.getInputText());
            }

            answer.put("elapsed_time", 0);
            answer.put("answer", images);
            answers.put(answer);
            submitAnswers(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupPagerAdapter() {
        // The adapter receives the same progress list object, and updateProgresses later passes it
        // in again after each save.
        pagerAdapter = new YQReciteWritePagerAdapter(this, missionId, questions, progresses);
        pagerAdapter.setQuestions(questions);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        pagerAdapter.setCurrentIndex(0);

        pagerAdapter.setInputListener(new YQReciteWritePagerAdapter.InputListener() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void onFocusChanged(EditText focusedView, View view, boolean hasFocus) {
            }

            @Override
            public void onTextChanged3(EditText focusedView, CharSequence s, int start, int before, int count) {

                if (pagerAdapter == null) {
                    return;
                }
                //有图片,不应该处理文本输入
                if (pagerAdapter.getSelectedImages().size() > 0) {
                    return;
                }

                //键盘未弹出时不处理文本输入
                if (keyboardWatcher != null && !keyboardWatcher.isKeyboardShown()) {
                    return;
                }

                // Submit is enabled for 1 to 500 characters: an empty field or a 501-character
                // answer disables it.
                if ((s.length() > 0) && (s.length() <= 500)) {
                    submitView.setSelected(true);
                    submitView.setClickable(true);
                } else {
                    submitView.setSelected(false);
                    submitView.setClickable(false);
                }
            }

            @Override
            public void onPhotoStateChanged(boolean visible) {
                // Submit follows the photo state directly, enabled when photos are shown.
                submitView.setSelected(visible);
                submitView.setClickable(visible);
            }

            @Override
            public void onCleared() {
                // When the adapter reports a cleared photo set, the photo picker is opened again.
                if (pagerAdapter != null) {
                    pagerAdapter.openPhotoPicker();
                }
            }
        });

    }



    private void submitCurrentPage(boolean isPageScroll) {
        // Nothing is sent when the current item is outside the question list.
        if (((pagerAdapter == null) && (progresses != null) && (questions == null))
                || (viewPager.getCurrentItem() >= questions.size())) {
            return;
        }
        // The upload runs through the SDK action gate with id 3 and this activity, so it happens
        // only when the gate allows it.
        SdkInitializer.ActionGateHolder.runGated(3, this, () -> {
            uploadImagesThenSubmit(isPageScroll);
        });
    }

    private void refreshPage(boolean isNeedJump) {
        if ((progresses == null) || (questions == null) || (questions.isEmpty()) || (viewPager == null)) {
            return;
        }
        // The jump happens before the counter is built, so the counter shows the page that was
        // jumped to.
        int finished = countAnswered();
        if (isNeedJump)
            viewPager.setCurrentItem(getFirstUnansweredIndex());

        // Multiplication happens first and the result rounds down, so the bar stays below 100
        // until every question is answered. With 3 questions and 2 answered it reads 200 / 3 = 66,
        // and only the all-answered case is set to exactly 100.
        if (finished == 0) {
            seekBarLayout.setProgress(0);
        } else if (finished == questions.size()) {
            seekBarLayout.setProgress(100);
        } else {
            seekBarLayout.setProgress(finished * 100 / questions.size());
        }

        // The numerator is the current page number.
        String format = isNightMode ? getString(R.string.entry_page_num_night, viewPager.getCurrentItem() + 1, questions.size())
                : getString(R.string.entry_page_num, viewPager.getCurrentItem() + 1, questions.size());

        pageText.setText(Html.fromHtml(format));

        showCompletedState();

        // Swiping stays locked until the current question is answered, which forces each question
        // to be finished in order.
        int questionId = questions.get(viewPager.getCurrentItem()).getId();
        if (!isAnswered(questionId)) {
            viewPager.setScrollble(false);
        } else {
            viewPager.setScrollble(true);
        }

        // Unsubmitted pages return to answer mode with the prompt toggle and formula state
        // restored from the progress entry.
        if (!isSubmitted(questionId)) {
            pagerAdapter.switchAnswerMode(true);
            submitLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(questions.get(viewPager.getCurrentItem()).getOthers())) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                promptView.setSelected(isPromptHinted(questionId));
            }
            pagerAdapter.updateFormula(true);
            updateFormula(isPromptHinted(questionId));
            // Submit starts disabled only when a stored answer exists with no text and the adapter
            // holds no images; in any other case it is enabled.
            if ((pagerAdapter.findProgress(questionId).getAnswer() != null) && TextUtils.isEmpty(pagerAdapter.findProgress(questionId).getAnswer().getFulltext())
                    && (pagerAdapter.getImageCount() == 0)) {
                submitView.setSelected(false);
                submitView.setClickable(false);
            } else {
                submitView.setSelected(true);
                submitView.setClickable(true);
            }
            pagerAdapter.setInputClickable(true);
        } else {
            // Submitted pages become read-only and show the finished panel instead of the submit
            // bar.
            pagerAdapter.setInputClickable(false);
            pagerAdapter.switchAnswerMode(false);
            submitLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);

            pagerAdapter.updateFormula(false);

            // With 5 questions, item 4 is the last page and shows the return-to-plan label; items
            // 0 to 3 show next.
            backOrNextView.setText(viewPager.getCurrentItem() == (questions.size() - 1) ? R.string.return_to_the_recitation_plan : R.string.the_next);
        }
    }

    private void showCompletedState() {
        if (isPageSwitching) {
            return;
        }
        // Runs only outside a page switch, and only when every question is answered. The
        // page counter is then replaced by the completed label.
        if (isAllAnswered()) {
            pageText.setVisibility(View.GONE);
            completedLabelImage.setVisibility(View.VISIBLE);

            getTheme().resolveAttribute(R.attr.ic_completed_dictation, typedValue, true);
            completedLabelImage.setImageResource(typedValue.resourceId);

            // Once everything is answered, the adapter is switched with setNightMode(true) and
            // every page is rebound.
            pagerAdapter.setNightMode(true);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first question index with no progress entry at all, or 0 when every question has
     * one. With question ids 11, 12 and 13 and entries for 11 and 13, it returns 1.
     */
    public int getFirstUnansweredIndex() {
        if ((progresses == null) || (questions == null)) {
            return 0;
        }

        if (writeFinishFlag == 1) {
            return 0;
        }

        List<Integer> tempQuestionItems = new ArrayList();
        List<Integer> tempProgressItems = new ArrayList();
        for (int i = 0; i < questions.size(); i++) {
            tempQuestionItems.add(questions.get(i).getId());
        }
        for (int j = 0; j < progresses.size(); j++) {
            tempProgressItems.add(progresses.get(j).getQid());
        }
        for (int k = 0; k < tempQuestionItems.size(); k++) {
            if (!tempProgressItems.contains(tempQuestionItems.get(k))) {
                return k;
            }
        }
        return 0;
    }

    /**
     * Counts entries with the answered flag; refreshPage turns this into the bar value.
     */
    public int countAnswered() {
        if (progresses == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < progresses.size(); i++) {
            if (progresses.get(i).isSubmitAnswer()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pads the bottom of the current edit text so the submit bar or formula panel does not cover
     * the text being typed.
     */
    public void adjustInputPadding(final boolean isCursorVisible) {
        if ((pagerAdapter == null) || (keyboardWatcher == null) || (submitLayout == null)
                || (pagerAdapter.getCurrentEditText() == null)) {
            return;
        }

        final EditText editText = pagerAdapter.getCurrentEditText();
        if (keyboardWatcher.isKeyboardShown()) {
            editText.setCursorVisible(isCursorVisible);
            // With the formula hidden, a fixed 74 dp bottom padding is used.
            if (!promptHidden) {
                editText.setPadding(0, 0, 0, AppConfig.getInstance().dpToPxContext(this, 74f));
            } else {
                // With the formula shown, the submit bar's height is read in a posted task, after
                // layout has measured it, and used as the padding.
                submitLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int submitHeight = submitLayout.getHeight();
                        editText.setPadding(0, 0, 0, submitHeight);
                    }
                });
            }
        } else {
            // With the keyboard down, the cursor is hidden and the padding drops to 20 dp.
            editText.setCursorVisible(false);
            editText.setPadding(0, 0, 0, AppConfig.getInstance().dpToPxContext(this, 20f));
        }
    }

    /**
     * isHint true hides the formula panel and false shows it; a question without formula text
     * always hides it and clears promptHidden.
     */
    public void updateFormula(boolean isHint) {
        if ((questions == null) || (viewPager == null) || (viewPager.getCurrentItem() >= questions.size())
                || (pagerAdapter == null) || (progresses == null)) {
            return;
        }

        YQQuestion question = questions.get(viewPager.getCurrentItem());
        if (TextUtils.isEmpty(question.getOthers())) {
            promptHidden = false;
            formulaLayout.setVisibility(View.GONE);
            formulaBottomImage.setVisibility(View.GONE);
        } else {
            // The formula text and image icon are rebuilt on every call so they match the current
            // question.
            setQuestionText(question, formulaContent);
            promptHidden = !isHint;
            if (isHint) {
                formulaLayout.setVisibility(View.GONE);
                formulaBottomImage.setVisibility(View.GONE);
            } else {
                formulaLayout.setVisibility(View.VISIBLE);
                formulaBottomImage.setVisibility(View.VISIBLE);
            }
            // Padding is recomputed because showing or hiding the panel changes how much room the
            // input has.
            adjustInputPadding(true);
        }
    }

    /**
     * Attached to the root layout. Keyboard show and hide switch the adapter's photo area and
     * recompute the input padding with the cursor on or off.
     */
    public void setupKeyboardListener() {
        View rootView = findViewById(R.id.rl_view);

        keyboardWatcher = new SoftKeyboardListener(rootView);
        keyboardWatcher.addListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeightInAddition) {
                if (pagerAdapter == null) {
                    return;
                }
                pagerAdapter.updatePhotoVisibility(true);
                adjustInputPadding(true);
            }

            @Override
            public void onKeyboardHidden() {
                if (pagerAdapter == null) {
                    return;
                }
                pagerAdapter.updatePhotoVisibility(false);
                adjustInputPadding(false);
            }
        });

    }

    /**
     * Compares the touch's window coordinates with the view's on-screen bounds using strict
     * inequalities, so a touch exactly on an edge counts as outside. A null view counts as inside,
     * which keeps the keyboard up.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        if (view == null) return true;
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int leftViewX = viewLocation[0];
        int rightViewX = viewLocation[0] + view.getWidth();
        int topViewY = viewLocation[1];
        int bottomViewY = viewLocation[1] + view.getHeight();
        return event.getX() > leftViewX && event.getX() < rightViewX
                && event.getY() > topViewY && event.getY() < bottomViewY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down while a view has focus and the keyboard is shown can hide the
        // keyboard.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null)) {
            if (keyboardWatcher == null) {
                return super.dispatchTouchEvent(ev);
            }

            if (!keyboardWatcher.isKeyboardShown()) {
                return super.dispatchTouchEvent(ev);
            }

            if (pagerAdapter == null) {
                return super.dispatchTouchEvent(ev);
            }

            //点击输入区域和提交栏之外时关闭键盘
            if ((pagerAdapter.getEmptyContentLayout() != null) && (!isTouchInside(ev, pagerAdapter.getEmptyContentLayout())) &&
                    (!isTouchInside(ev, submitLayout))) {
                SoftKeyboardHelper.hideCurrentKeyboard(this);
                return super.dispatchTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
        }
        // Every event is still passed to the normal dispatch, so the touch also reaches its target
        // view.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores a draft only; it never submits.
     */
    private void autoSave() {
        saveAnswer(false);
    }

    /**
     * Stores the hint state on every entry with this qid, or adds a new entry holding only the qid
     * and the hint. That new entry then counts as present for getFirstUnansweredIndex and the size
     * check in isAllAnswered.
     */
    public void savePromptHint(boolean isHint) {
        if ((questions == null) || (viewPager == null) || (progresses == null) || (viewPager.getCurrentItem() >= questions.size())) {
            return;
        }
        int questionId = questions.get(viewPager.getCurrentItem()).getId();
        boolean isFind = false;
        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId) {
                isFind = true;
                progress.setPromptHint(isHint);
            }
        }

        if (!isFind) {
            YQMapProgress progress = new YQMapProgress();
            progress.setQid(questionId);
            progress.setPromptHint(isHint);
            progresses.add(progress);
        }
    }

    /**
     * When called with false, the matching entry must already carry an answer object, because its
     * text, local media and image URLs are reset in place. The hint state goes back to true in
     * both cases.
     */
    public void markQuestionSubmitted(int questionId, boolean isSubmitted) {
        if (progresses == null) {
            return;
        }

        for (YQMapProgress progress : progresses) {
            if (progress.getQid() == questionId) {
                if (!isSubmitted) {
                    progress.getAnswer().setFulltext("");
                    progress.getAnswer().setSaveLocalList(null);
                    progress.getAnswer().setImgs(null);
                }

                progress.setPromptHint(true);
                progress.setSubmit(isSubmitted);
            }
        }
    }

    public void clearCurrentAnswer() {
        if ((questions == null) || (viewPager == null) || (pagerAdapter == null) || (progresses == null)) {
            return;
        }

        // Resets the current question's entry to unsubmitted with an empty answer.
        markQuestionSubmitted(questions.get(viewPager.getCurrentItem()).getId(), false);
    }

    public void submitWriting() {

        if (viewPager == null)
            return;

        // Swiping is unlocked before saving unless images still have to be uploaded. With true,
        // the save submits instead of only storing a draft.
        viewPager.setScrollble(pagerAdapter == null || pagerAdapter.getSelectedImages().size() == 0);
        // Hiding the keyboard comes after the save, so the text is read while the field still
        // holds it.
        saveAnswer(true);
        SoftKeyboardHelper.hideCurrentKeyboard(this);
    }

    /**
     * With true, the current page is submitted: photos go through the upload path, and text is
     * recorded as answered and sent at once. With false, only a draft is stored, and only for an
     * unsubmitted question, so a finished answer is never overwritten by the page's current state.
     */
    public void saveAnswer(boolean isPageScroll) {
        if ((questions == null) || (viewPager == null) || (pagerAdapter == null)) {
            return;
        }
        if (isPageScroll) {
            if (pagerAdapter.getSelectedImages().size() > 0) {
                submitCurrentPage(true);
            } else {
                recordProgress(null, true);
                submitAnswerJson(null);
            }
        } else if (!isSubmitted(questions.get(viewPager.getCurrentItem()).getId())) {
            recordProgress(null, false);
        }
    }


    /**
     * Typed text wins over photos. Non-empty input is stored as fulltext; otherwise a given URL
     * list is stored as imgs, or, with no list, the adapter's selected local media are kept as the
     * draft. A true flag also marks the question answered.
     */
    public void recordProgress(JSONArray list, boolean isPageScroll) {
        boolean isFind = false;
        int questionId = questions.get(viewPager.getCurrentItem()).getId();
        if (progresses == null || progresses.size() == 0) {

        } else {
            for (YQMapProgress progress : progresses) {
                if (questionId == progress.getQid()) {
                    isFind = true;
                    progress.setCorrect("1");

                    // A fresh answer object replaces the old one, so fields that are not set here
                    // are cleared.
                    YQMapProgress.AnswerBean answer = new YQMapProgress.AnswerBean();
                    try {
                        // 文字输入
                        if (TextUtils.isEmpty(pagerAdapter.getInputText())) {
                            // 提交图片
                            if (list != null) {
                                List<String> localList1 = new ArrayList();

                                for (int i = 0; i < list.length(); i++) {
                                    System.out.println("===(String) jsonArray.get(i)" + list.get(i));
                                    localList1.add((String) list.get(i));
                                }
                                answer.setSaveLocalList(null);
                                answer.setImgs(localList1);
                                answer.setFulltext("");
                            } else {
                                //切换问题，图片暂时设置
                                answer.setSaveLocalList(pagerAdapter.getSelectedImages());
                                answer.setImgs(null);
                                answer.setFulltext("");
                            }
                        } else {
                            answer.setSaveLocalList(null);
                            answer.setImgs(null);
                            answer.setFulltext(pagerAdapter.getInputText());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isPageScroll) {
                        progress.setSubmitAnswer(true);
                    }

                    progress.setAnswer(answer);
                    // Only the first entry with this qid is updated.
                    break;
                }
            }
        }

        // With no matching entry, a new one is built by the same rules and appended to the list.
        if (!isFind) {
            YQMapProgress progress = new YQMapProgress();
            progress.setCorrect("1");
            progress.setQid(questions.get(viewPager.getCurrentItem()).getId());

            YQMapProgress.AnswerBean answer = new YQMapProgress.AnswerBean();
            try {

                answer.setSaveLocalList(null);
                answer.setImgs(null);
                answer.setFulltext("");

                // 文字输入
                if (TextUtils.isEmpty(pagerAdapter.getInputText())) {
                    // 提交图片
                    if (list != null) {
                        List<String> localList1 = new ArrayList();

                        for (int i = 0; i < list.length(); i++) {
                            System.out.println("===(String) jsonArray.get(i)" + list.get(i));
                            localList1.add((String) list.get(i));
                        }
                        answer.setSaveLocalList(null);
                        answer.setImgs(localList1);

                    } else {
                        //切换问题，图片暂时设置
                        answer.setSaveLocalList(pagerAdapter.getSelectedImages());
                        answer.setImgs(null);

                    }
                } else {
                    answer.setFulltext(pagerAdapter.getInputText());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isPageScroll) {
                progress.setSubmitAnswer(true);
            }

            progress.setAnswer(answer);
            progresses.add(progress);
        }
        if (pagerAdapter != null) {
            // The adapter gets the updated list so its pages show the new answer state.
            pagerAdapter.updateProgresses(progresses, isPageScroll);
        }
    }

    private void submitAnswers(JSONArray answers) throws JSONException {
        if (viewPager == null)
            return;
        int current = viewPager.getCurrentItem();
        // The question id is read from the first answer in the array, which submitAnswerJson fills
        // with exactly one.
        final int questionId = answers.getJSONObject(0).getInt("id");
        int forwardType = (current == (pagerAdapter.getCount() - 1)) ? 1 : 0; //1=当前为最后一题
        YQQuestionSceneRepository.getInstance().getUserReciteSubmit(missionId, realLevelId,
                answers, forwardType, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException exception) {
                        handleError(YQReciteWriteActivity.this, exception);
                        // On failure, both flags are cleared for that question, so the refresh
                        // shows the submit bar again and locks swiping.
                        for (YQMapProgress progress : progresses) {
                            if (progress.getQid() == questionId) {
                                progress.setSubmit(false);
                                progress.setSubmitAnswer(false);
                            }
                        }
                        refreshPage(false);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the switching flag is cleared before the refresh, so
                        // showCompletedState can swap in the completed label once all questions
                        // are answered.
                        isPageSwitching = false;
                        refreshPage(false);
                    }
                });
    }

    /**
     * 拼接当前问题的图片路径
     */
    private String buildCdnUrl(String filename) {
        // 文件名前两个字符的编码之和对8取余
        int ascii1 = (filename.charAt(0) + filename.charAt(1)) % 8;
        if (AppState.getInstance().isTestMode()) {
            int preference = PreferenceStore.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (preference == 0 || preference == 2) {
                return "https://cdn.quizcdn.example/questions/" + ascii1 + "/" + filename;
            }
        }
        // The folder number is the sum of the first two characters' codes modulo 8: for a1.png it
        // is (97 + 49) % 8 = 146 % 8 = 2. The name must have at least two characters.
        return "https://cdn.quizcdn.example/questions/" + ascii1 + "/" + filename;
    }
}
