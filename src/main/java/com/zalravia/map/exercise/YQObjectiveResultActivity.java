/*
 * Shows the outcome of an objective practice round. The correct, wrong and unanswered counts are
 * decoded from a JSON status map passed in the intent, and the title is built from chapter and
 * question names. Every button first requires a network connection. The confirm button either
 * reopens the level's question list or, for a locked level, finishes with result 102. Clear and
 * next also finish, with result 100 (after drafts are deleted) or 101, for the caller to act on.
 */
package com.zalravia.map.exercise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/exercise/objective_result")
public class YQObjectiveResultActivity extends YQBaseActivity implements View.OnClickListener {
    private String questionName;
    private String chapterName;
    private int missionId;
    private int questionCount;
    private int unansweredCount;
    /**
     * These counters start at zero and are filled only by the loop in readIntent; if parsing fails
     * they all stay zero.
     */
    private int correctCount = 0;
    private int wrongCount = 0;
    private int emptyCount = 0;
    private JSONObject resultStatus;
    private int levelId;
    private int chapterId;
    private boolean isLast;
    private boolean isLock;
    private YQMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective_result);
        readIntent();
        showResult();
    }

    private void readIntent() {
        try {
            questionName = getIntent().getStringExtra("INTENT_QUESTION_NAME");
            chapterName = getIntent().getStringExtra("CHAPTER_NAME");
            missionId = getIntent().getIntExtra("MISSION_ID", 0);
            chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
            questionCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
            unansweredCount = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
            levelId = getIntent().getIntExtra("LEVEL_ID", 0);
            isLast = getIntent().getBooleanExtra("INTENT_IS_LAST", false);
            isLock = getIntent().getBooleanExtra("INTENT_IS_LOCK", false);
            map = YQUserMaps.getInstance().getMapById(missionId);
            String stringExtra = getIntent().getStringExtra("INTENT_RESULT_STATUS");
            resultStatus = new JSONObject(stringExtra);
            // Keys "0" to "n-1" are checked. optInt gives 0 for a missing or non-numeric entry, so
            // such positions count as empty. For example, n = 3 with {"0":1,"1":2} gives 1
            // correct, 1 wrong and 1 empty.
            for (int i = 0; i < unansweredCount; i++) {
                if (resultStatus.optInt(String.valueOf(i)) == 1) {
                    correctCount++;
                } else if (resultStatus.optInt(String.valueOf(i)) == 2) {
                    wrongCount++;
                } else {
                    emptyCount++;
                }
            }
        } catch (JSONException e) {
            // Extras read before the parse are already set; only the three counts are left at
            // zero.
            e.printStackTrace();
        }
    }

    private void showResult() {
        initToolbarTitle();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        setToolbarBackground(typedValue.resourceId);
        initActionBar();
        TextView tvTitle = findViewById(R.id.tv_question_title);
        TextView tvTotalCount = findViewById(R.id.tv_question_total_count);
        TextView tvCorrectCount = findViewById(R.id.tv_question_correct_count);
        TextView tvWrongCount = findViewById(R.id.tv_question_wrong_count);
        TextView tvEmptyCount = findViewById(R.id.tv_question_empty_count);
        View tvConfirm = findViewById(R.id.tv_confirm);
        View tvClear = findViewById(R.id.tv_clear);
        View tvNext = findViewById(R.id.tv_next);
        tvConfirm.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        tvTitle.setText(Html.fromHtml(getResources().getString(R.string.question_result_title, chapterName, questionName)));
        // Shows questionCount, or the unanswered count when questionCount is 0.
        tvTotalCount.setText(Html.fromHtml(getResources().getString(R.string.question_answer_total_count, questionCount == 0 ? unansweredCount : questionCount)));
        // Each count row is made visible only when its count is nonzero, and night mode switches
        // to a separate string resource for the row.
        if (correctCount != 0) {
            tvCorrectCount.setVisibility(View.VISIBLE);
            tvCorrectCount.setText(Html.fromHtml(isNightMode ? getResources().getString(R.string.question_answer_correct_count_night, correctCount) : getResources().getString(R.string.question_answer_correct_count, correctCount)));
        }
        if (wrongCount != 0) {
            tvWrongCount.setVisibility(View.VISIBLE);
            tvWrongCount.setText(Html.fromHtml(isNightMode ? getResources().getString(R.string.question_answer_worng_count_night, wrongCount) : getResources().getString(R.string.question_answer_worng_count, wrongCount)));
        }
        if (emptyCount != 0) {
            tvEmptyCount.setVisibility(View.VISIBLE);
            tvEmptyCount.setText(Html.fromHtml(isNightMode ? getResources().getString(R.string.question_answer_count_no_empty_night, emptyCount) : getResources().getString(R.string.question_answer_count_no_empty, emptyCount)));
        }

        // On the last level the next button is hidden, so result 101 cannot be sent from here.
        if (isLast) {
            findViewById(R.id.tv_next).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // All three buttons are blocked while offline, including clearing local drafts.
        if (!NetworkUtils.isNetworkConnected()) {
            showToast(R.string.network_error);
            return;
        }
        if(v.getId() == R.id.tv_confirm){
            // A locked level returns 102 without navigating. Otherwise the question list opens and
            // this screen stays open beneath it.
            if(isLock){
                setResult(102);
                finish();
            }else {
                openQuestionList();
            }
        }else if(v.getId() == R.id.tv_clear){
            // The message embeds the unanswered count. On confirm, drafts are deleted by the
            // objective type key alone, with no mission or chapter id passed, before result 100 is
            // returned.
            showConfirmDialog(R.string.clear_question_title, "将会清除该章节下" + unansweredCount + "条(总题目)练习记录", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_OBJECTIVE");
                    setResult(100);
                    finish();
                }
            }, null);
        }else if(v.getId() == R.id.tv_next){
            setResult(101);
            finish();
        }
    }

    private void openQuestionList() {
        // Passes the mission, chapter and level ids plus the level name, which comes from the
        // question name extra.
        ARouter.getInstance().build("/level/question_list")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("LEVEL_ID", levelId)
                .withString("LEVEL_NAME", questionName)
                .navigation();
    }
}
