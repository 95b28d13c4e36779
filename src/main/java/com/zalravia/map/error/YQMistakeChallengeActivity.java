/*
 * Runs a mistake-review session. It samples up to one page of questions from the shared study data
 * and shows a cover with the counts, then steps through the questions one at a time in several
 * answer formats. Each answer goes through recordAnswer into answerLog, submitData and the wrong
 * or correct lists. scheduleNextStep then posts two handler messages: the first advances
 * currentIndex, and half a second later the second shows the next question or ends the session. At
 * the end the submit data is sent as a batch, the correctly answered questions are optionally
 * deleted on the server, and a result page opens; an OK result from it starts over with a fresh
 * sample. Font-size and night-mode changes re-inflate the layout and rerun initState and
 * loadQuestions, and leftCount carries the counter across the rebuild.
 */
package com.zalravia.map.error;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.ErrorCollectCache;
import com.zalravia.cache.NoteCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the checked-change callback so the remove-corrected checkbox can set isRemove and
 * recolour its label; onClick dispatches on view id for the start, new-topic and continue buttons.
 */
@Route(path = "/error/challenge")
public class YQMistakeChallengeActivity extends YQBaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * 关卡ID
     */
    private int missionId;
    /**
     * 知识点id列表
     */
    private String knowledgeIdArray;
    /**
     * 题目列表
     */
    private List<YQQuestion> questionList;
    /**
     * Size of the filtered list as read in prepareQuestionList, taken before any sampling removes
     * items; it caps leftCount on the cover and is passed to the result page.
     */
    private int chapterQuestionCount;
    /**
     * 章节名称
     */
    private String chapterName;
    /**
     * Read from the intent in initChapterViews and stored with each cached answer record in
     * ErrorCollectCache.
     */
    public int chapterId;
    /**
     * Number shown in the remaining-questions counter. updateQuestionCounter displays it and then
     * decrements it, so while a question is on screen it is one less than the number shown.
     * Rebuilds therefore pass leftCount + 1 to show the same number again.
     */
    private int leftCount;
    /**
     * 当前题目index
     */
    private int currentIndex;
    /**
     * Mirrors the checkbox; when true, onChallengeEnd first asks the server to delete the
     * correctly answered questions before opening the result page.
     */
    private boolean isRemove;
    /**
     * False while the cover is up and true once loadQuestions has run; onBackPressed uses it to
     * decide whether to ask before leaving.
     */
    private boolean isFetchQuestionsSuccess;
    //题目总数;
    private int totalCount = 0;
    protected int lastIndex;
    protected int lastPosition;
    /**
     * 上次显示的mterial_id
     */
    private int lastMaterialId = 0;
    private final int itemCount = 3;
    /**
     * 是否是第一次加载
     */
    boolean firstLoad = true;
    /**
     * 答题结果
     */
    private JSONArray answerLog;
    /**
     * 上传的答题列表
     */
    private JSONArray submitData;
    /**
     * Recreated on every initState; it receives messages 100 and 101 from scheduleNextStep.
     */
    private ActivityHandler handler;
    /**
     * Colour attribute resolved in initState and handed to setUnderlineText as the underline
     * colour in renderHtmlText.
     */
    private TypedValue themeValue;
    private ImageView sliderView;
    private RelativeLayout sliderParentLayout;
    private RelativeLayout materialTrunkLayout;
    /**
     * Layout params saved when a new material first appears; showQuestion reapplies them to later
     * questions with the same material id so their layout stays the same.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout.LayoutParams materialParams;
    private RelativeLayout.LayoutParams trunkParams;
    private CheckBox removeCheckBox;
    private YQMapFunctionRepository mapFunctionRepository;
    private YQDraftDialog draftDialog;
    /**
     * 单独练习知识点接口，题目数量改为15道
     */
    private int pageSize = 20;
    /**
     * 从哪个页面跳转过来 （地图/答疑页面）
     */
    private int fromType;
    /**
     * 答疑页传递的知识点id
     */
    private int knowledgeId;
    //新题播报布局
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    /**
     * Epoch seconds at which timing of the current question began; each answer path subtracts it
     * to get elapsedSeconds and then resets it.
     */
    private int startTimeSeconds4;
    /**
     * 答疑页传递的虚拟level id
     */
    private int levelId;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The first initState call draws a fresh sample and shows the cover. No question is
        // displayed until applyFontScale(true, …) runs loadQuestions.
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 3500);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mistake_challenge);
        initState(true, 0);
        bindMoreMenu();
    }

    /**
     * 初始化状态
     */
    private void initState(boolean isReset, int leftNum) {
        // Intent extras are read again on every call because font and night-mode rebuilds call
        // this again after setContentView.
        mapFunctionRepository = Injection.provideMapFunctionRepository();
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        knowledgeIdArray = getIntent().getStringExtra("KNOWLEDGE_ID_ARRAY");
        knowledgeId = getIntent().getIntExtra("INTENT_KNOWLEDGE_ID", 0);
        levelId = getIntent().getIntExtra("LEVEL_ID", 0);
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        // fromType 18 also makes submitSceneAnswers send type 4 together with knowledge_id.
        if (fromType == 18) {
            pageSize = 15;
        } else {
            pageSize = 20;
        }
        themeValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, themeValue, true);
        handler = new ActivityHandler(YQMistakeChallengeActivity.this);
        Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
        toolbar.setTitle("");
        // Must run before initChapterViews, because leftCount is derived from the
        // chapterQuestionCount set here; isReset true draws a new sample, false only refreshes
        // that count.
        prepareQuestionList(isReset);
        initChapterViews(leftNum);
        // Restarted on every rebuild, so a font or night-mode change also restarts the timer for
        // the current question.
        startTimeSeconds4 = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 加载问题
     */
    private void loadQuestions() {
        // Swaps the cover title for the remaining-questions counter and rereads the question list
        // from the study data manager.
        findViewById(R.id.left_question).setVisibility(View.VISIBLE);
        findViewById(R.id.text_title).setVisibility(View.GONE);
        questionList = StudyDataManager.getInstance().getFilteredQuestions();
        ((TextView)findViewById(R.id.left_number)).setText(String.valueOf(leftCount));
        try {
            // Decoded here because updateQuestionCounter appends it to the text of the correct
            // selection when show-correct-answer is on.
            answerSuffix = new String(answerSuffixBytes, StandardCharsets.UTF_8);
            totalCount = questionList == null ? 0 : questionList.size();
            // With no questions the screen closes with an error toast; the return skips all the
            // display steps below.
            if (questionList == null || questionList.size() == 0) {
                finish();
                showToast(R.string.unknown_error);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.layout_cover).setVisibility(View.GONE);
        findViewById(R.id.more_setting).setVisibility(View.VISIBLE);
        isFetchQuestionsSuccess = true;
        // Logs are created only when absent, so answers given before a font or night-mode rebuild
        // are kept.
        if (answerLog == null) {
            answerLog = new JSONArray();
        }
        if (submitData == null) {
            submitData = new JSONArray();
        }
        // Shows the question at currentIndex, which after a rebuild is the one that was on screen.
        updateQuestionCounter();
        if (currentIndex >= questionList.size()) {
            return;
        }
        // Questions in text render mode also get the new-topic overlay, whose continue button
        // skips them.
        if (MissionQuestionPicker.getInstance().isTextRenderMode(questionList.get(currentIndex))) {
            showNewTopicLayout();
        }
    }

    /**
     * 初始化章节views
     *
     * @param leftNum
     */
    private void initChapterViews(int leftNum) {
        // Builds the cover: chapter name, full mistake count, sample size, the remove checkbox and
        // the title, while the counter and menu stay hidden.
        initToolbarTitle();
        initActionBar();
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);
        findViewById(R.id.more_setting).setVisibility(View.GONE);
        isFetchQuestionsSuccess = false;
        // leftNum 0 means a fresh start, so the count becomes the smaller of pageSize and
        // chapterQuestionCount: 12 mistakes with a page of 20 give 12, and 30 give 20. Otherwise
        // the value passed by the rebuild is kept.
        if (leftNum == 0) {
            leftCount = chapterQuestionCount >= pageSize ? pageSize : chapterQuestionCount;
        } else {
            leftCount = leftNum;
        }
        ((TextView) findViewById(com.alsavik.questionbank.R.id.chapter_name)).setText(chapterName);
        // chapter_errors shows the full mistake count and chapter_random the number sampled for
        // this run.
        setChapterCountText(true, (TextView) findViewById(R.id.chapter_errors), isNightMode, chapterQuestionCount);
        setChapterCountText(false, (TextView) findViewById(R.id.chapter_random), isNightMode, leftCount);
        removeCheckBox = findViewById(com.alsavik.questionbank.R.id.check_box);
        removeCheckBox.setButtonDrawable(ContextCompat.getDrawable(this, ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_common_button_check_box_drawable).resourceId));
        // The listener is attached again because each rebuild inflates a new checkbox.
        removeCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.left_question).setVisibility(View.GONE);
        findViewById(R.id.text_title).setVisibility(View.VISIBLE);
        setTitleRes(R.string.error_practice);
        //大播报按钮
        newTopicLayout = findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = findViewById(R.id.btn_challenge_new_topic);
    }

    /**
     * Picks the night or day HTML string resource, formats the count into it, and renders the
     * result as styled text.
     */
    private void setChapterCountText(boolean isMistake, TextView textView, boolean isNightMode, int count) {
        if (isMistake) {
            textView.setText(UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.chapter_errors_count_night : R.string.chapter_errors_count, count)));
        } else {
            textView.setText(UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.practice_random_pick_up_night : R.string.practice_random_pick_up, count)));
        }
    }

    /**
     * 存放章节下的错题
     */
    private List<YQQuestion> wrongQuestions;
    /**
     * Questions answered correctly this run; they form the delete request when isRemove is set.
     */
    private List<YQQuestion> correctQuestions;

    /**
     * 准备问题列表
     *
     * @param isFirst
     */
    private void prepareQuestionList(boolean isFirst) {
        // The result lists are cleared only on a first run, so a rebuild keeps the answers
        // collected so far.
        if (wrongQuestions == null) {
            wrongQuestions = new ArrayList<>();
        }
        if (isFirst) {
            wrongQuestions.clear();
        }
        if (correctQuestions == null) {
            correctQuestions = new ArrayList<>();
        }
        if (isFirst) {
            correctQuestions.clear();
        }
        // An empty or missing list closes the screen with a data-error toast before any count is
        // taken.
        questionList = StudyDataManager.getInstance().getFilteredQuestions();
        if (questionList == null || questionList.isEmpty()) {
            showToast(R.string.exception_data);
            finish();
            return;
        }
        // Counted before sampling, so it holds the full number of mistakes.
        chapterQuestionCount = questionList.size();
        if (!isFirst) {
            return;
        }
        ArrayList<YQQuestion> shuffledQuestions = new ArrayList<>();
        Random random = new Random();

        // Samples without repeats by picking a random index and removing it each time. With 25
        // questions and a page of 20, the range shrinks from 25 down to 6 over 20 draws. With 5
        // questions, all 5 are taken in random order.
        int loopRange = chapterQuestionCount > pageSize ? pageSize : chapterQuestionCount;
        int maxRandom = chapterQuestionCount;

        while (loopRange > 0) {
            int randomIndex = random.nextInt(maxRandom);
            shuffledQuestions.add(questionList.get(randomIndex));
            loopRange--;
            questionList.remove(randomIndex);
            maxRandom--;
        }
        // Stores the sample back so that loadQuestions reads these questions through
        // getFilteredQuestions.
        StudyDataManager.getInstance().setQuestions(shuffledQuestions);
    }

    /**
     * Navigating with request code 0 opens the result page for a result, which comes back through
     * onActivityResult. Callers pass chapterQuestionCount as unmakeNum, which is sent as
     * UNANSWERED_COUNT.
     */
    private void openResultPage(int missionId, int correctNum, int totalNum, boolean isRemove, int unmakeNum,
                                int chapterId, String chapterName, String knowledgeIdArray, ArrayList<YQQuestion> results) {
        //跳转结果页面，传参：关卡id，答题正确数，答题总数，是否移除答对的错题，本章错题总数，list
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/error/result")
                .withInt("MISSION_ID", missionId)
                .withInt("CORRECT_COUNT", correctNum)
                .withInt("QUESTION_COUNT", totalNum)
                .withInt("UNANSWERED_COUNT", unmakeNum)
                .withBoolean("IS_REMOVE", isRemove)
                .withString("CHAPTER_NAME", chapterName)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("FROM_TYPE", fromType)
                .withString("KNOWLEDGE_ID_ARRAY", knowledgeIdArray)
                .withParcelableArrayList("MISTAKE_RESULT_ERROR_LIST", results).navigation(this, 0);
    }

    /**
     * 答题回调
     *
     * @param userAnswer
     * @param isRight
     */
    private void recordAnswer(final String userAnswer, int isRight) {
        // With no list or an empty session there is nothing to record, so the screen closes.
        if (questionList == null || totalCount == 0) {
            finish();
            return;
        }
        // An answer arriving after the last question ends the session instead of being recorded.
        if (currentIndex >= totalCount) {
            onChallengeEnd();
            return;
        }
        try {
            PushTagManager.getInstance().addExerciseTagIfNeeded();
            YQQuestion question = questionList.get(currentIndex);
            JSONObject answerObj = new JSONObject();
            // The answer and its correctness are written onto the question object so the lists
            // sent to the result page carry them.
            question.setUserAnswer(userAnswer);
            question.setCorrect(isRight);
            answerObj.put("id", question.getId());
            // An empty answer, from the new-topic continue button, is neither timed nor submitted
            // nor cached; it only goes into answerLog as wrong.
            if (!TextUtils.isEmpty(userAnswer)) {
                int elapsedSeconds = (int) (System.currentTimeMillis() / 1000 - startTimeSeconds4);
                answerObj.put("answer", userAnswer);
                // Two identical answer objects are built, one queued in submitData for the batch
                // submit and one cached in ErrorCollectCache under missionId and chapterId.
                submitData.put(AnswerRecorder.getInstance().buildAnswerObject(question.getId(), userAnswer, elapsedSeconds, isRight));
                startTimeSeconds4 = (int) (System.currentTimeMillis() / 1000);
                ErrorCollectCache.getInstance().saveRecord(missionId, 1, AnswerRecorder.getInstance().buildAnswerObject(question.getId(), userAnswer, elapsedSeconds, isRight).toString(), chapterId);
            }
            answerObj.put("correct", isRight == 1);
            answerLog.put(answerObj);
            // Any value other than 1 counts as wrong, so the question goes to the list passed to
            // the result page.
            if (isRight != 1) {
                wrongQuestions.add(question);
            } else {
                correctQuestions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on isRemove: the delete path opens the result page from its callback, and the other
     * path opens it at once.
     */
    private void onChallengeEnd() {
        if (isRemove) {
            // With removal on, the result page opens after the server deletes the correctly
            // answered questions. If that fails, it opens without removal.
            deleteErrorsThenFinish();
        } else {
            // Counts the logged entries marked correct; a log of true, false, true gives 2.
            int totalCorrect = 0;
            for (int i = 0; i < answerLog.length(); ++i) {
                boolean correct = answerLog.optJSONObject(i).optBoolean("correct");
                totalCorrect += correct ? 1 : 0;
            }
            int chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
            openResultPage(missionId, totalCorrect, totalCount, isRemove, chapterQuestionCount, chapterId, chapterName, knowledgeIdArray, (ArrayList<YQQuestion>) wrongQuestions);
        }
    }

    /**
     * Sends one delete entry per correctly answered question, then opens the result page from
     * whichever callback runs.
     */
    private void deleteErrorsThenFinish() {
        //同步服务器错题
        mapFunctionRepository.deleteErrorQuestion(missionId, buildDeleteRequest(correctQuestions), new YQResponseCallback() {
            @Override
            public void onSuccess() {
                int totalCorrect = 0;
                for (int i = 0; i < answerLog.length(); ++i) {
                    boolean correct = answerLog.optJSONObject(i).optBoolean("correct");
                    totalCorrect += correct ? 1 : 0;
                }
                // 查看结果 (错题重做的结果页)
                int chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
                openResultPage(missionId, totalCorrect, totalCount, isRemove, chapterQuestionCount, chapterId, chapterName, knowledgeIdArray, (ArrayList<YQQuestion>) wrongQuestions);
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(R.string.unknown_error);
                int totalCorrect = 0;
                for (int i = 0; i < answerLog.length(); ++i) {
                    boolean correct = answerLog.optJSONObject(i).optBoolean("correct");
                    totalCorrect += correct ? 1 : 0;
                }
                int chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
                // On failure the result page is told nothing was removed, by passing false instead
                // of isRemove.
                openResultPage(missionId, totalCorrect, totalCount, false, chapterQuestionCount, chapterId, chapterName, knowledgeIdArray, (ArrayList<YQQuestion>) wrongQuestions);
            }
        });

    }

    protected int resultCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result page's result code, not the request code. OK restarts the
        // challenge: removal off, firstLoad back on, index 0, empty logs, a fresh sample and the
        // cover again. Cancelled closes this screen with result 1.
        switch (resultCode) {
            case Activity.RESULT_OK:
                /**重新开始挑战*/
                isRemove = false;
                firstLoad = true;
                currentIndex = 0;
                // Logs are replaced only when present; a null log is created later by
                // loadQuestions.
                if (answerLog != null) {
                    answerLog = null;
                    answerLog = new JSONArray();
                }
                if (submitData != null) {
                    submitData = null;
                    submitData = new JSONArray();
                }
                prepareQuestionList(true);
                initChapterViews(0);
                break;
            case Activity.RESULT_CANCELED:
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before the questions load, while the cover is showing, back exits without asking. Drafts
        // are deleted only when the screen is actually left.
        if (isFetchQuestionsSuccess) {
            // The listener passed here deletes this screen's drafts, sets result 1 and leaves
            // through the superclass back handling.
            showConfirmDialog(R.string.quit_prompt, getString(R.string.make_sure_quit_mistake), R.string.continue_exercise, R.string.sure_quit, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_MISTAKE_CHALLENGE");
                    setResult(1);
                    YQMistakeChallengeActivity.super.onBackPressed();
                }
            });
        } else {
            DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_MISTAKE_CHALLENGE");
            setResult(1);
            super.onBackPressed();
        }
    }

    /**
     * Each question becomes an object with map_id, real_level_id and a one-element question_ids
     * array, so two questions give two entries and an empty list gives an empty array. A JSON
     * error returns whatever was built before it.
     */
    private JSONArray buildDeleteRequest(List<YQQuestion> correctList) {
        JSONArray deleteArray = new JSONArray();
        try {
            for (YQQuestion question : correctList) {
                JSONObject deleteItem = new JSONObject();
                deleteItem.put("map_id", missionId);
                deleteItem.put("real_level_id", question.getRealLevelId());
                JSONArray questionIds = new JSONArray();
                questionIds.put(question.getId());

                deleteItem.put("question_ids", questionIds);
                deleteArray.put(deleteItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteArray;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked uses the highlight colour attribute and sets isRemove; unchecked uses the grey
        // attribute and clears it.
        int temp = 0;

        TypedValue typedValue = new TypedValue();
        if (isChecked) {
            typedValue = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_7c7c7c_38b0fb_7c7c7c);
            temp = 1;
        } else {
            getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
            temp = 0;
        }
        isRemove = temp == 1 ? true : false;
        removeCheckBox.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }

    public void onClick(View v) {
        int id = v.getId();
        // button_challenge starts the session through showFontSizeSlider, which ends in
        // applyFontScale loading the questions.
        if (id == R.id.button_challenge) {
            /**设置字体*/
            showFontSizeSlider();
        } else if (id == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        } else if (id == R.id.btn_challenge_new_topic_continue) {
            /**新题，继续答题*/
            if (currentIndex >= totalCount) {
                return;
            }
            hideNewTopicLayout();
            recordAnswer("", 0);
            scheduleNextStep();
        }
    }

    /**
     * 展示新题布局
     */
    private void showNewTopicLayout() {
        newTopicLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏新题布局
     */
    private void hideNewTopicLayout() {
        newTopicLayout.setVisibility(View.GONE);
    }

    /**
     * 100: 切换到下一题; 101: 延迟检查是否答完并显示下一题
     */
    class ActivityHandler extends Handler {
        /**
         * If the activity has already been collected, queued messages are dropped.
         */
        WeakReference<YQMistakeChallengeActivity> ref;

        ActivityHandler(YQMistakeChallengeActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            YQMistakeChallengeActivity challengeActivity = ref.get();
            if (challengeActivity == null)
                return;
            // Nothing happens when there is no question list, such as after the screen has closed.
            if (challengeActivity.questionList == null || challengeActivity.questionList.isEmpty())
                return;
            switch (msg.what) {
                case 100:
                    // Message 100 only advances the index; the display changes when message 101
                    // arrives.
                    challengeActivity.currentIndex++;
                    break;
                case 101:
                    // Drafts for this screen are cleared each time a question is left behind.
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_MISTAKE_CHALLENGE");
                    // Past the last question, the batch is submitted and then the result flow
                    // starts.
                    if (challengeActivity.currentIndex >= challengeActivity.totalCount) {
                        submitSceneAnswers();
                        onChallengeEnd();
                        return;
                    }
                    // The overlay is shown for text-render questions and hidden otherwise before
                    // the next question is drawn.
                    if (MissionQuestionPicker.getInstance().isTextRenderMode(challengeActivity.questionList.get(challengeActivity.currentIndex))) {
                        showNewTopicLayout();
                    } else {
                        hideNewTopicLayout();
                    }
                    updateQuestionCounter();
                    break;
            }
        }

    }

    /**
     * Sends a body of the form batch: [ { map_id, type, real_level_id, data } ], where map_id is
     * included only when it is nonzero. On success it posts the finish event, resets push tags and
     * empties the answer cache.
     */
    private void submitSceneAnswers() {
        JSONObject objSubmit = new JSONObject();
        JSONObject objSubmitNode = new JSONObject();
        // This local array holds the batch; it is not the answer log field.
        JSONArray answerLog = new JSONArray();
        try {
            if (missionId != 0) {
                objSubmit.put("map_id", missionId);
            }
            objSubmit.put("type", 1);
            objSubmit.put("real_level_id", levelId);
            objSubmit.put("data", submitData);
            // The type written above is overwritten here: 4 with knowledge_id for fromType 18,
            // otherwise 1.
            if(fromType==18){
                objSubmit.put("knowledge_id", knowledgeId);
                objSubmit.put("type", 4);
            }else {
                objSubmit.put("type", 1);
            }
            answerLog.put(objSubmit);
            objSubmitNode.put("batch", answerLog);
            YQQuestionSceneRepository.getInstance().sceneSubmit(objSubmitNode, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_ERROR_EXERCISE");
                    PushTagManager.getInstance().reset();
                    ErrorCollectCache.getInstance().clearAll();
                }
                @Override
                public void onFailure(ApiException e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray resultArray;
    /** The bytes of the mark put after the correct selection in test mode; none here. */
    private final byte[] answerSuffixBytes = new byte[0];
    String answerSuffix;

    /**
     * 验证答案列表 是否包含某答案
     *
     * @param userAnswerList
     * @param answer
     * @return
     */
    private int checkAnswerInList(List<String> userAnswerList, String answer) {
        // Returns 1 when any accepted answer equals the input once punctuation and surrounding
        // spaces are removed. For example, an accepted "3.5" and the input " 35 " both become "35"
        // and match. An empty accepted list returns 0.
        for (String userAnswer : userAnswerList) {
            if (stripPunctuation(userAnswer).trim().equals(stripPunctuation(answer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 切换题目
     */
    private void updateQuestionCounter() {
        // Nothing is shown past the end. Otherwise the counter shows leftCount and then decrements
        // it: with 20 it shows 20 and leaves 19.
        try {
            if (currentIndex >= totalCount) {
                return;
            }
            ((TextView) findViewById(R.id.left_number)).setText(String.valueOf(leftCount--));
            //刷新设置是否显示正确答案
            if (AppState.getInstance().isShowCorrectAnswer()) {
                //如果出现答案后有内容，将内容一同传递加入正确答案
                try {
                    // Looks for the selection whose mark equals the question's answer and appends
                    // answerSuffix to its text.
                    YQQuestion question = questionList.get(currentIndex);
                    List<YQQuestion.Selections> selectionsList = question.getSelections();
                    for (int i = 0; i < selectionsList.size(); i++) {
                        String key = selectionsList.get(i).getMark();
                        String value = selectionsList.get(i).getValue();
                        if (question.getAnswer().equals(key)) {
                            selectionsList.get(i).setValue(value + answerSuffix);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showQuestion(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示题目
     *
     * @param index 当前做的第几道题
     */
    public void showQuestion(int index) {
        // Out-of-range indexes are ignored. Every answer area is reset to hidden, and the render
        // mode then decides which one is shown.
        if (questionList == null || index < 0 || index >= questionList.size()) {
            return;
        }
        final UnderlineTextView questionTrunk = findViewById(R.id.question_trunk);
        final TextView submit = findViewById(R.id.btn_commit);
        // Submit starts disabled; for gap fill it is enabled only when every blank holds text.
        submit.setEnabled(false);
        //填空题布局
        final LinearLayout gapFill = findViewById(R.id.gap_fill);
        gapFill.removeAllViews();
        //自己填写的答案
        final LinearLayout explainYourAnswer = findViewById(R.id.gap_explain_your_answer);
        //选择题布局
        final YQSelectedAnswerView selectAnswerView = findViewById(R.id.gap_answer_selected);
        selectAnswerView.setShowCorrectAnswer(false);
        selectAnswerView.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
            }
        });

        //slider
        final ImageView slider = findViewById(R.id.slider);

        findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        //material外层容器, 可滚动
        final ScrollView materialLayout = findViewById(R.id.sl_material_trunk);
        //materialTrunk
        final UnderlineTextView material = findViewById(R.id.question_material_trunk);
        final RelativeLayout materialTrunk = findViewById(R.id.material_trunk);
        //sliderParent
        final RelativeLayout sliderParent = findViewById(R.id.gap_slider_parent);
        final RelativeLayout gapFillLayout = findViewById(R.id.gap_question);
        final YQCustomLinkView lvLink = findViewById(R.id.lv_link);
        lvLink.setVisibility(View.GONE);
        final TextView tvSubmit = findViewById(R.id.btn_answer_submit_outside);
        tvSubmit.setVisibility(View.GONE);
        gapFillLayout.setVisibility(View.GONE);
        selectAnswerView.setVisibility(View.GONE);
        final LinearLayout gapExplain = findViewById(R.id.explain_parent);
        gapExplain.setVisibility(View.GONE);
        tvSubmit.setSelected(true);
        try {
            final YQQuestion question = questionList.get(index);
            // A note from NoteCache is attached only when the question has none and the cached
            // note has a nonzero id.
            if (question.getQuestionNote() == null) {
                NotesBookListModel notesBookListModel = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (notesBookListModel != null && notesBookListModel.getId() != 0) {
                    question.setQuestionNote(notesBookListModel);
                }
            }
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                List<String> lists = new ArrayList<>();
                for (String item : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(item)) {
                        // Relative note image paths get the API base URL; other paths are kept.
                        // The list is replaced when it has at least one non-empty path.
                        if (!item.contains("http") && !item.contains("note_book_img_")) {
                            lists.add(ApiHosts.getApiHost() + item);
                        } else {
                            lists.add(item);
                        }
                    }
                }
                if (lists.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(lists);
                }
            }
            //是否正确, 长度为1是为了在匿名类中修改它的值
            final int[] isRight = new int[]{1};
            //答案map, key为空的序号, value为填空位
            final Map<Integer, String> answerValues = new HashMap<>();
            final List<String> answerList = new ArrayList<>();
            // Render mode 5 is gap fill: one edit box per blank, with answers checked as they are
            // typed.
            if (question.getRenderMode() == 5) {
                submit.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                selectAnswerView.setVisibility(View.GONE);
                gapFill.setVisibility(View.VISIBLE);
                gapFillLayout.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                explainYourAnswer.removeAllViews();
                //答案map, key为空的序号, 从1开始, value为该空是否答对
                final Map<Integer, Integer> correctMap = new HashMap<>();
                // The answer is parsed as one array of accepted strings per blank; for example,
                // two inner arrays mean two blanks, each with its own list.
                String[][] value = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                for (int i = 0; i < value.length; i++) {
                    final int mIndex = i + 1;
                    final List<String> userAnswerList = Arrays.asList(value[i]);
                    View view = LayoutInflater.from(this).inflate(R.layout.gap_filling_edit_item, null);
                    EditText etEditYourAnswer = view.findViewById(R.id.edit_your_answer);
                    // Hints are numbered only when there is more than one blank.
                    if (value.length <= 1) {
                        etEditYourAnswer.setHint(getString(R.string.gap_write_answer));
                    } else {
                        etEditYourAnswer.setHint(getString(R.string.gap_write_answer_index, mIndex));
                    }

                    final EditText finalEtEditYourAnswer = etEditYourAnswer;
                    etEditYourAnswer.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each change records the typed text and whether it matches that
                            // blank, keyed by its 1-based number.
                            answerValues.put(mIndex, finalEtEditYourAnswer.getText().toString());
                            int result = checkAnswerInList(userAnswerList,finalEtEditYourAnswer.getText().toString());
                            correctMap.put(mIndex, result);
                            // Complete means every blank has been typed into and none is empty.
                            // With 2 blanks and only blank 1 filled, the map size is 1, which is
                            // not 2, so submit stays disabled.
                            boolean complete = true;
                            for (Map.Entry<Integer, String> item : answerValues.entrySet()) {
                                if (TextUtils.isEmpty(item.getValue()) || answerValues.size() != value.length) {
                                    complete = false;
                                }
                            }
                            if (complete) {
                                submit.setEnabled(true);
                            } else {
                                submit.setEnabled(false);
                            }
                        }
                    });
                    gapFill.addView(view);
                }
                answerList.clear();
                gapExplain.setVisibility(View.GONE);
                explainYourAnswer.removeAllViews();
                submit.setEnabled(false);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isRight starts at 1 and drops to 0 if no blank was checked or any blank
                        // was marked wrong.
                        if (correctMap.size() == 0) {
                            isRight[0] = 0;
                        }
                        for (Map.Entry<Integer, Integer> item : correctMap.entrySet()) {
                            if (item.getValue() == 0) {
                                isRight[0] = 0;
                                break;
                            }
                        }
                        for (Map.Entry<Integer, String> item : answerValues.entrySet()) {
                            answerList.add(item.getValue());
                        }
                        int elapsedSeconds = (int) (System.currentTimeMillis() / 1000 - startTimeSeconds4);
                        question.getUser_answer().setElapsedTime(elapsedSeconds);
                        startTimeSeconds4 = (int) (System.currentTimeMillis() / 1000);
                        // The typed values are recorded as a JSON string array.
                        recordAnswer(YQGsonUtils.toJson(answerList), isRight[0]);
                        scheduleNextStep();
                        // Hiding submit keeps the same question from being recorded twice.
                        submit.setVisibility(View.GONE);
                    }
                });
            } else if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                // Mode 1 answers on tap; mode 2 shows the outside submit button, which the
                // existing comment marks as the multi-select case.
                if (question.getRenderMode() == 1) {
                    tvSubmit.setVisibility(View.GONE);
                } else {
                    tvSubmit.setVisibility(View.VISIBLE);
                }
                bindSelectableAnswers(selectAnswerView, gapFillLayout, question, tvSubmit, gapExplain, isRight[0]);
            } else if (question.getRenderMode() == 4) {
                // Mode 4 uses the link view and its own submit handler; mode 1 or 2 uses the
                // selection view.
                gapFillLayout.setVisibility(View.GONE);
                lvLink.setVisibility(View.VISIBLE);
                lvLink.bindQuestion(question, false);
                bindTextAnswerView(question, lvLink, tvSubmit);
            } else {
                selectAnswerView.setVisibility(View.GONE);
                gapFillLayout.setVisibility(View.GONE);
            }
            // The trunk is rendered with the question's own render mode and type prefix.
            renderHtmlText(question.getQuestionTrunk(), questionTrunk, question.getRenderMode(), question.getType());
            //计算出RelativeLayout.Layout参数
            RelativeLayout.LayoutParams sliderParentLayoutParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams materialTrunkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //若有材料区块，显示【上下滑动条】
            if (question.getMaterialId() != 0) {
                if (question.getRenderMode() == 5) {
                    gapFillLayout.setVisibility(View.VISIBLE);
                } else {
                    gapFillLayout.setVisibility(View.GONE);
                }
                slider.setVisibility(View.VISIBLE);
                material.setVisibility(View.VISIBLE);
                // The material is rendered with mode 999 rather than the question's own mode.
                renderHtmlText(question.getMaterial(), material, 999, question.getType());
                // The first question of a new material gets a fixed material height, the slider
                // centred below it and the question area pushed down by that height, and these
                // params are cached.
                if (lastMaterialId != question.getMaterialId()) {
                    lastMaterialId = question.getMaterialId();
                    materialTrunkParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    sliderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    sliderParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    sliderParentLayoutParmas.topMargin =materialTrunkParams.height;
                    materialParams = sliderParams;
                    layoutParams = sliderParentLayoutParmas;
                    trunkParams = materialTrunkParams;
                    sliderParent.setLayoutParams(sliderParentLayoutParmas);
                    slider.setLayoutParams(sliderParams);
                    materialTrunk.setLayoutParams(materialTrunkParams);
                } else if (materialParams != null) {
                    slider.setLayoutParams(materialParams);
                    sliderParent.setLayoutParams(layoutParams);
                    materialTrunk.setLayoutParams(trunkParams);
                }
            } else {
                material.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                // Without a material, the slider parent gets fresh params with no top margin.
                sliderParent.setLayoutParams(sliderParentLayoutParmas);
            }

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, typedValue, true);
            // Questions with a material use the second colour attribute for the panel and bottom
            // bar backgrounds.
            if (question.getMaterialId() != 0) {
                getTheme().resolveAttribute(R.attr.color_ffffff_121212, typedValue, true);
            }
            sliderParent.setBackgroundResource(typedValue.resourceId);
            findViewById(R.id.bottom).setBackgroundResource(typedValue.resourceId);
            // The drag behaviour is attached again for every question shown.
            attachSlider(slider, sliderParent, materialTrunk, material, materialLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染选择题（单选/多选）
     *
     * @param answersView
     * @param gapLayout
     * @param question
     * @param btn
     * @param explain
     * @param isRight
     */
    private void bindSelectableAnswers(YQSelectedAnswerView answersView, RelativeLayout gapLayout, YQQuestion question, TextView btn, LinearLayout explain, int isRight) {
        // Makes the items tappable again and clears any earlier selection before the new
        // question's data is bound.
        answersView.setItemNotClickable(false);
        gapLayout.setVisibility(View.GONE);
        answersView.setVisibility(View.VISIBLE);

        answersView.setQuestionData(question);
        answersView.resetSelectionStatus();
        answersView.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion answeredQuestion) {
                // The timer is read before recordAnswer restarts it.
                int elapsedSeconds = (int) (System.currentTimeMillis() / 1000 - startTimeSeconds4);
                question.getUser_answer().setElapsedTime(elapsedSeconds);
                recordAnswer(answeredQuestion.getUserAnswer(), 1);
                scheduleNextStep();
                startTimeSeconds4 = (int) (System.currentTimeMillis() / 1000);
                // Items are locked after an answer so further taps cannot record the question
                // again.
                answersView.setItemNotClickable(true);
            }

            @Override
            public void onAnswerWrong(YQQuestion answeredQuestion) {
                int elapsedSeconds = (int) (System.currentTimeMillis() / 1000 - startTimeSeconds4);
                question.getUser_answer().setElapsedTime(elapsedSeconds);
                recordAnswer(answeredQuestion.getUserAnswer(), 0);
                scheduleNextStep();
                answersView.setItemNotClickable(true);
                startTimeSeconds4 = (int) (System.currentTimeMillis() / 1000);
            }
        });

        //若是多选，增加【提交】按钮
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button asks the view to submit, which then reports through the
                // correct or wrong callback above.
                answersView.submitAnswer();
            }
        });
    }

    /**
     * 渲染html形式的文本
     *
     * @param text
     * @param textView
     */
    private void renderHtmlText(String text, final UnderlineTextView textView, final int renderMode, String type) {
        // Each formula tag with attributes is replaced by "$$", then plain opening and closing
        // tags; "<formula id=1>x</formula>" becomes "$$x$$".
        Pattern p = Pattern.compile("<formula.*?>");
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replace(m.group(), "$$");
        }
        text = text.replace("<formula>", "$$");
        text = text.replace("</formula>", "$$");
        // CRLF becomes two breaks and the remaining LF one break.
        if (text.contains("\r\n"))
            text = text.replace("\r\n", "<br><br>");
        if (text.contains("\n"))
            text = text.replace("\n", "<br>");
        // A non-empty type is wrapped in parentheses and put in front, so "single" gives
        // "(single)" before the text.
        if (!TextUtils.isEmpty(type)) {
            type = "(" + type + ")";
        }
        text = type + text;
        // A second copy of the text follows the same rewrites but gets image markers, which later
        // locate the image positions.
        String addMissionStr = text;
        // Dot tags are renamed to line tags, so the underline pass below handles them too.
        text = text.replace("<dot>", "<line>");
        text = text.replace("</dot>", "</line>");
        // Spans that carry a colour style are rewritten to red spans that keep their inner text.
        p = Pattern.compile("<span.*?span>");
        m = p.matcher(text);
        while (m.find()) {
            if (m.group().contains("style=\"color")) {
                String span = "<span style=\"color:red\">" + m.group().substring(m.group().indexOf(">") + 1);
                text = text.replace(m.group(), span);
                addMissionStr = addMissionStr.replace(m.group(), span);
            }
        }
        // Red tags become red spans, with the closing tag changed to a span close.
        p = Pattern.compile("<red.*?red>");
        m = p.matcher(text);
        while (m.find()) {
            String red = "<span style=\"color:red\">" + m.group().substring(m.group().indexOf(">") + 1);
            if (red.contains("</red>")) {
                red = red.replace("</red>", "</span>");
            }
            text = text.replace(m.group(), red);
            addMissionStr = addMissionStr.replace(m.group(), red);
        }

        // Centre tags become a centred span inside a div.
        p = Pattern.compile("<tcenter.*?tcenter>");
        m = p.matcher(text);
        while (m.find()) {
            String tcenterRed = m.group().substring(m.group().indexOf(">") + 1);

            tcenterRed = tcenterRed.replace("</tcenter>", "");
            tcenterRed = "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">" + tcenterRed + "</span></div>";
            text = text.replace(m.group(), tcenterRed);
            addMissionStr = addMissionStr.replace(m.group(), tcenterRed);
        }

        // Line tags become underline: "<line>abc</line>" gives "<u>abc</u>".
        p = Pattern.compile("<line.*?line>");
        m = p.matcher(text);
        while (m.find()) {
            String line = "<u>" + m.group().substring(m.group().indexOf(">") + 1);
            line = line.replace("</line>", "");
            line += "</u>";
            text = text.replace(m.group(), line);
            addMissionStr = addMissionStr.replace(m.group(), line);
        }
        // HTML comments carry image references; each becomes an image tag, and the copy gets a
        // marker after the tag.
        p = Pattern.compile("<!--.*?-->");
        m = p.matcher(text);
        String imageWidth;
        String imageHeight;
        String missionImgTag;
        Map<String, String> linkData = new LinkedHashTreeMap<>();
        while (m.find()) {
            imageWidth = "";
            imageHeight = "";
            // The name is the text after the first "]" with the closing image part removed, so
            // "<!--[img]abc.png[/img]-->" gives "abc.png".
            String imgName = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            missionImgTag = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String temp = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            // A size suffix is split off. For "abc.png(w:100,h:50,)" the name is "abc.png", the
            // width is taken from "w:" to the first comma and becomes "100", and the height from
            // "h:" to the last comma becomes "50".
            if (imgName.contains("(")) {
                String[] strings = imgName.split("\\(");
                imgName = strings[0];
                temp = strings[1];
                imageWidth = temp.substring(temp.indexOf("w:"), temp.indexOf(",")).substring(2);
                imageHeight = temp.substring(temp.indexOf("h:"), temp.lastIndexOf(",")).substring(2);
            }
            imgName = buildImageUrl(imgName);
            String ImageUrl = "<img src=\"" + imgName + "\"" + " />";
            // The copy gets "*@@*" plus the URL after the image tag; linkData maps each URL to
            // that tagged string.
            String addMissionsUrl = "<img src=\"" + imgName + "\"" + " />*@@*" + imgName;
            LogUtils2.logError("lll" + imgName);
            text = text.replace(m.group(), ImageUrl);
            addMissionStr = addMissionStr.replace(m.group(), addMissionsUrl);
            linkData.put(imgName, addMissionsUrl);
        }

        // Any remaining dot tags are replaced by their inner text.
        p = Pattern.compile("<dot.*?dot>");
        m = p.matcher(text);
        Map<Integer, Integer> spanLength = new LinkedHashTreeMap<>();
        String tempText;
        while (m.find()) {
            tempText = m.group().substring(m.group().indexOf(">") + 1).replace("</dot>", "");
            spanLength.put(text.indexOf(m.group()), text.indexOf(m.group()) + tempText.length());

            text = text.replace(m.group(), tempText);
        }
        // Highlight and link colours are transparent, so tappable images show no tint.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setLinkTextColor(getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString sp;
        // Without images the text goes straight through the compat HTML parser; otherwise both
        // strings are parsed with a network image getter.
        if (linkData.isEmpty()) {
            sp = new SpannableString(UrlBuilder.fromHtmlCompat(text));
        } else {
            Spanned spanned;
            Spanned spannedPlus;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
                spannedPlus = Html.fromHtml(addMissionStr, Html.FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
            } else {
                spanned = Html.fromHtml(text, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
                spannedPlus = Html.fromHtml(addMissionStr, new HtmlImageUtils.NetworkImageGetter(this, textView), null);
            }
            sp = new SpannableString(spanned);
            String missionStr = new SpannableString(spannedPlus).toString();
            textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            for (final Map.Entry<String, String> entry : linkData.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        YQMistakeChallengeActivity.this.navigateImage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                // In the parsed copy the image character sits just before its marker, so the click
                // span covers the single character at startIndex - 1. The marker is then removed
                // so it no longer shifts the offsets of markers after it.
                if (missionStr.contains("*@@*" + entry.getKey())) {
                    int startIndex = missionStr.indexOf("*@@*" + entry.getKey());
                    missionStr = missionStr.replace("*@@*" + entry.getKey(), "");
                    LogUtils2.logError("33333" + "*@@*" + entry.getKey());
                    LogUtils2.logError(startIndex + "][]]" + missionStr);
                    if (startIndex <= sp.length()) {
                        sp.setSpan(clickableSpan, startIndex - 1, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        // The final text is drawn with the theme's underline colour, the render mode and the type
        // prefix.
        textView.setUnderlineText(sp, false, ContextCompat.getColor(this, themeValue.resourceId),
                renderMode, type);
    }

    /**
     * 拼接题目图片地址
     *
     * @param imageName 图片名
     */
    private String buildImageUrl(String imageName) {
        // The bucket is the sum of the first two character codes modulo 8: "ab" gives 97 + 98 =
        // 195, and 195 % 8 = 3. A name shorter than two characters throws, which showQuestion's
        // try catches.
        int bucket = (imageName.charAt(0) + imageName.charAt(1)) % 8;
        if (AppState.getInstance().isDebug()) {
            int hostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (hostType == 0 || hostType == 2) {
                return "https://cdn.quizhost.example/questions/" + bucket + "/" + imageName;
            }
        }
        return "https://cdn.quizhost.example/questions/" + bucket + "/" + imageName;
    }

    /**
     * 解决标点符号影响
     *
     * @param str
     */
    public String stripPunctuation(String str) {
        // Strips ASCII and full-width punctuation. For example, "New York。" and "New York"
        // compare equal. Letter case still counts.
        String punctuation = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        String punctuationStr = str.replaceAll(punctuation, "");
        return punctuationStr;
    }

    /**
     * 拖动相关
     *
     * @param s           上下拉的滑块
     * @param sliderPanel 整个material块
     * @param layoutMater 复合材料块
     * @param materText   复合材料
     * @param scrollView
     */
    @SuppressLint("ClickableViewAccessibility")
    private void attachSlider(ImageView s, RelativeLayout sliderPanel, RelativeLayout layoutMater, UnderlineTextView materText, ScrollView scrollView) {
        // Delegates all drag handling to the shared helper with the slider, its panel, the
        // material block, its text and the scroll view.
        DraggableLayoutHelper.getInstance().setupDragLayout(this, s, sliderPanel, layoutMater, materText, scrollView);
    }

    /**
     * 延迟应用字体大小
     */
    private void showFontSizeSlider() {
        // After the trigger fires, the saved font size (default 0.95) is applied with a rebuild,
        // which also loads the questions and leaves the cover.
        final DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(0.25f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onTrigger() {
                float recentFontSize = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);
                applyFontScale(true, String.valueOf(recentFontSize));
                trigger.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the new-topic overlay was showing on return, the update check runs again and the
        // button text changes.
        if (newTopicLayout.getVisibility() == View.VISIBLE) {
            checkVersionUpdate();
            newTopicButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void onDestroy() {
        // An open draft dialog is dismissed and the answer cache is emptied before the activity is
        // torn down.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        ErrorCollectCache.getInstance().clearAll();
        super.onDestroy();


    }

    @Override
    public void onPause() {
        super.onPause();
        // An open draft dialog is told to refresh while the screen pauses.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.refreshSurface();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean isReset, String changeFontSize) {
        // The scale comes from the string, or 1 when it is empty; a non-numeric string throws
        // NumberFormatException, which nothing here catches.
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = !TextUtils.isEmpty(changeFontSize) ? Float.valueOf(changeFontSize) : (float) 1;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        if (isReset) {
            setContentView(R.layout.activity_mistake_challenge);
            // The first rebuild passes 0 so the counter is recomputed from the sample; later ones
            // pass leftCount + 1, so a counter that showed 18 and now holds 17 shows 18 again.
            initState(false, firstLoad ? 0 : leftCount + 1);
            firstLoad = false;
            loadQuestions();
            bindMoreMenu();
        }
    }

    //更多菜单
    private void bindMoreMenu() {
        // Wires the overflow menu: a toggle, two close buttons, drafts, share, font size and night
        // mode.
        TextView setting = findViewById(R.id.more_setting);
        final View moreLayout = findViewById(R.id.more_layout);
        LinearLayout backLayout = findViewById(R.id.more_back);
        TextView draftLayout = findViewById(R.id.more_draft);
        View draftLine = findViewById(R.id.more_draft_line);
        final TextView share = findViewById(R.id.more_share);
        final TextView font_setting = findViewById(R.id.more_font);
        final TextView modeButton = findViewById(R.id.more_mode);


        LinearLayout topMoreBack = findViewById(R.id.top_more_back);
        draftLayout.setVisibility(View.VISIBLE);
        draftLine.setVisibility(View.VISIBLE);

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
        topMoreBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
        draftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionList == null || questionList.isEmpty()) {
                    return;
                }
                if (currentIndex >= questionList.size()) {
                    return;
                }
                // Only one draft dialog is opened at a time, tied to the current question's id and
                // this screen's draft type.
                if (draftDialog == null || !draftDialog.isShowing()) {
                    draftDialog = new YQDraftDialog(YQMistakeChallengeActivity.this);
                    draftDialog.setDraftIds(String.valueOf(questionList.get(currentIndex).getId()), "DRAFT_TYPE_FROM_MISTAKE_CHALLENGE");
                    draftDialog.showWithAnimation();
                }
                moreLayout.setVisibility(View.GONE);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
        font_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreLayout.setVisibility(View.GONE);
                YQChangeTextSizeDialog fontDialog = new YQChangeTextSizeDialog();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(fontDialog, "changeTextSizeDialog");
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved.
                transaction.commitAllowingStateLoss();
                fontDialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onFontSizeSelected(float changeFontSize) {
                        // The chosen size is saved before it is applied, so later rebuilds read
                        // the same value.
                        AppConfig.getInstance().setMuted(false);
                        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", changeFontSize);
                        applyFontScale(true, String.valueOf(changeFontSize));
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Toggles night mode, saves the flags, then re-inflates and reinitialises with
                // leftCount + 1 so the same question and counter come back.
                setNightMode(!isNightMode);
                AppConfig.getInstance().setSoundOn(true);
                AppState.getInstance().setNightMode(isNightMode);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
                setContentView(R.layout.activity_mistake_challenge);
                initState(false, leftCount + 1);
                loadQuestions();
                bindMoreMenu();
            }
        });
    }

    /**
     * num divided by sum, rounded half up to two decimals and then scaled to a percentage: 1/3
     * gives 0.33, so 33, and 2/3 gives 0.67, so 67. A zero num returns 0, and a zero sum throws
     * inside the try, which also returns 0.
     */
    public int computePercent(int num, int sum) {
        if (num == 0) {
            return 0;
        }
        try {
            BigDecimal dataNum = new BigDecimal(Integer.toString(num));
            BigDecimal dataSum = new BigDecimal(Integer.toString(sum));
            double result = dataNum.divide(dataSum, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return (int) Math.round(result * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //跳转查看图片
    @Override
    public void navigateImage(String viewName, String extraData) {
        // Opens the image viewer with the calling screen's tag and the image URL.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", viewName)
                .withString("INTENT_IMAGE_URL", extraData).navigation();
    }

    /**
     * 简答题
     *
     * @param question  问题
     * @param textView  内容controller
     * @param btnSubmit 提交按钮
     */
    private void bindTextAnswerView(YQQuestion question, YQCustomLinkView textView, TextView btnSubmit) {
        // The answer counts as right when both comma lists have the same length and every user
        // item is in the accepted list, so "B,A" against "A,B" is right. An empty answer is wrong.
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps show a toast and record nothing.
                if (ClickThrottle.isRapidClick()) {
                    ToastUtils.s(YQMistakeChallengeActivity.this, getString(R.string.fast_text));
                    return;
                }
                String userAnswer = textView.getAnswerData();
                int isRight = 0;
                if (!TextUtils.isEmpty(userAnswer)) {
                    List<String> user = Arrays.asList(userAnswer.split(","));
                    List<String> correct = Arrays.asList(question.getAnswer().getAnswer().split(","));
                    if (user.size() == correct.size()) {
                        isRight = 1;
                        for (String item : user) {
                            if (!correct.contains(item)) {
                                isRight = 0;
                            }
                        }
                    }
                }
                recordAnswer(userAnswer, isRight);
                scheduleNextStep();
                textView.showAnswer(question);
            }
        });
    }

    /**
     * Message 100 is queued with no delay and runs before 101, so the index has already moved when
     * 101 shows the next question or ends the session half a second later.
     */
    private void scheduleNextStep() {
        handler.sendEmptyMessage(100);
        handler.sendEmptyMessageDelayed(101, 500);
    }
}
