/*
 * Shows the result of a mistake practice round. init reads the counts and lists from the intent,
 * fills three count labels and a circular progress bar, and decides whether the second button is
 * shown. The first button opens an explanation screen through ARouter. The second sets RESULT_OK,
 * loads questions by mission and knowledge ids into StudyDataManager and finishes. The third
 * button and back both finish with RESULT_CANCELED.
 */
package com.zalravia.map.error;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@Route(path = "/error/result")
public class YQMistakeResultActivity extends YQBaseActivity {

    private ArrayList<YQQuestion> mistakeList;
    private int missionId;
    private String knowledgeIds;
    private int fromType;

    /**
     * The route depends on whether the current language is in the configured list; both routes get
     * the same extras, with FROM_TYPE fixed at 8, and only the detail route adds the chapter name.
     */
    private void navigateToExplain(int missionId, ArrayList<YQQuestion> mistake_list) {
        if (AppMetaConfig.getInstance().getLanguageList().contains(LocaleManager.getLanguage())) {
            ARouter.getInstance().build("/error/explain")
                    .withString("INTENT_FORWARD_TAG", "YQMistakeResultActivity")
                    .withInt("MISSION_ID", missionId)
                    .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
                    .withInt("FROM_TYPE", 8)
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", mistake_list)
                    .navigation();
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withString("INTENT_FORWARD_TAG", "YQMistakeResultActivity")
                    .withInt("MISSION_ID", missionId)
                    .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
                    .withInt("FROM_TYPE", 8)
                    .withString("CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME"))
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", mistake_list).navigation();
        }
    }

    /**
     * The right-answer flag wins over the removed flag; night mode picks the alternate string, and
     * the count is formatted into HTML text.
     */
    private void setCountText(boolean IsAnswerRight, boolean IsRemoved, TextView textView, boolean isNightMode,
                              int countCorrect) {
        if (IsAnswerRight) {
            textView.setText(UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.mistake_answer_right_night : R.string.mistake_answer_right, countCorrect)));
        } else if (IsRemoved) {
            textView.setText(UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.mistake_remove_count_night : R.string.mistake_remove_count, countCorrect)));
        } else {
            textView.setText(UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.mistake_rest_count_night : R.string.mistake_rest_count, countCorrect)));
        }
    }

    /**
     * Must run after setContentView, because it looks up views from the layout.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        setTextTitleText(getIntent().getStringExtra("CHAPTER_NAME"));
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        knowledgeIds = getIntent().getStringExtra("KNOWLEDGE_ID_ARRAY");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        mistakeList =
                getIntent().getParcelableArrayListExtra("MISTAKE_RESULT_ERROR_LIST");
        int countCorrect = getIntent().getIntExtra("CORRECT_COUNT", 0);
        int countRest = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
        int countTotal = getIntent().getIntExtra("QUESTION_COUNT", 0);
        boolean showRemove = getIntent().getBooleanExtra("IS_REMOVE", false);

        setCountText(true, false, (TextView) findViewById(R.id.count_correct), isNightMode, countCorrect);
        // The removal label also shows the correct count.
        setCountText(false, true, (TextView) findViewById(R.id.count_remove), isNightMode, countCorrect);

        findViewById(R.id.count_remove).setVisibility(showRemove ? View.VISIBLE :
                View.GONE);

        // With removal shown, the remaining count excludes correct answers: 10 unanswered and 4
        // correct give 6.
        setCountText(false, false, (TextView) findViewById(R.id.count_rest), isNightMode, showRemove ? countRest - countCorrect : countRest);

        // The second button is hidden for fromType 18, and when removal is shown it appears only
        // if questions remain, that is countRest > countCorrect.
        if (fromType == 18) {
            findViewById(R.id.button2).setVisibility(View.GONE);
        } else {
            if (showRemove) {
                if (countRest > countCorrect) {
                    findViewById(R.id.button2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.button2).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.button2).setVisibility(View.VISIBLE);
            }
        }

        YQCircleProgressBar cpb = (YQCircleProgressBar)findViewById(R.id.circle_progress);
        cpb.setTextView((TextView) findViewById(R.id.progress));
        // Integer percentage, so 7 of 9 gives 700 / 9 = 77. QUESTION_COUNT must be nonzero, since
        // integer division by zero throws.
        cpb.setProgress((countCorrect * 100 / countTotal), false);
        cpb.setIsStartBottom(true);
        // The background and the progress color come from theme attributes, so they follow day and
        // night themes.
        findViewById(R.id.bg_img).setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_mistake_result_bg_icon).resourceId);
        cpb.setForeGroundColor(ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Rapid repeat taps are ignored.
                if (checkFastClick()) return;
                navigateToExplain(missionId, mistakeList);
                break;
            case R.id.button2:
                setResult(RESULT_OK);
                try {
                    // Malformed knowledge ids are only logged; the activity still finishes with
                    // RESULT_OK without setting questions.
                    JSONArray jsonArray = new JSONArray(knowledgeIds);
                    ArrayList<YQQuestion> questions = new ErrorQuestionDatabase().getQuestionsWithLevels(missionId, jsonArray);
                    StudyDataManager.getInstance().setQuestions(questions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.button3:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page event is recorded before the layout is set.
        trackPageEvent("page_id", 3400);
        setContentView(R.layout.activity_mistake_result);

        init();

    }
}
