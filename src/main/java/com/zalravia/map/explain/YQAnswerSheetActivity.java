/*
 * Shows a grid answer sheet built from the questions StudyDataManager currently holds as filtered,
 * and lets the user pick one. onCreate copies the intent extras into fields and then calls init,
 * which depends on those fields being set. init reloads doubt marks for source types 28 and 29,
 * optionally keeps only incorrectly answered questions, and hands the list to
 * YQAnswerSheetAdapter. A tapped cell either opens the explanation screen (source type 28) or
 * returns the cell position to the caller with result code 3, and both paths close this sheet.
 */
package com.zalravia.map.explain;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/explain/answer_sheet")
public class YQAnswerSheetActivity extends YQBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private int levelId;
    private YQMap map;
    private boolean fromMistakeOnly;
    /**
     * Source type of the sheet. It picks the click behaviour, decides whether doubt marks are
     * reloaded, is passed to isCorrect when filtering, and becomes the adapter's display mode.
     */
    private int fromType;
    private int missionId;
    private boolean jumpToFirstShow=false;


    /**
     * Opens the explanation detail route at the given index, always as source type 29 with a fixed
     * level name, and forwards the incoming wrong-question list extra as received. The sheet then
     * finishes, so going back from the detail screen does not land here.
     */
    private void openExplainDetail(int position) {
        ARouter.getInstance().build("/error/explain_detail")
                .withString("INTENT_FORWARD_TAG", "YQChallengeResultActivity_RandomPractice")
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", 29)
                .withInt("CURRENT_INDEX", position)
                .withString("LEVEL_NAME", "随机练习")
                .withBoolean("INTENT_SHOWING_ERROR", false)
                //发送错题
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", this.getIntent().getParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN"))
                .navigation();
        finish();
    }

    private void init() {
        initToolbarTitle();
        GridView gridView = findViewById(R.id.grid_view);
        TextView levelNameView = findViewById(R.id.text_level_name);
        // The level label is hidden for level 0 and for random challenges. Its text is still set
        // below when a map is found, but it stays invisible in those cases.
        if (levelId == 0) {
            levelNameView.setVisibility(View.GONE);
        }

        if (null != map) {
            levelNameView.setText(getString(R.string.sheet_level_name, map.getName(), levelId));
        }
        if (getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false)) {
            levelNameView.setVisibility(View.GONE);
        }


        // The bottom bar with the jump-to-first button appears only when the caller set
        // INTENT_JUMP_FIRST_SHOW.
        findViewById(R.id.ll_bottom_view).setVisibility(jumpToFirstShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.jump_to_first_problem).setOnClickListener(this);


        YQAnswerSheetAdapter answerSheetAdapter = new YQAnswerSheetAdapter(this);
        // Score mode makes the adapter colour cells by correctness. The one-argument constructor
        // leaves the number offset at 0, so cells are labelled 1, 2, 3 by position.
        answerSheetAdapter.setScoreMode(true);
        answerSheetAdapter.setMode(fromType);
        List<YQQuestion> mistakeQuestions = new ArrayList<>();
        List<YQQuestion> yqQuestions = StudyDataManager.getInstance().getFilteredQuestions();
        // Without a question list there is nothing to show, so the sheet reports an error and
        // closes before any adapter is attached.
        if (null == yqQuestions) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }

        // Doubt marks are read from QuestionDatabase by mission id and question id and written
        // onto each question, so the adapter can show the doubt sign.
        if (fromType == 29
                || fromType == 28) {
            for (int i = 0; i < yqQuestions.size(); i++) {
                YQQuestion question = yqQuestions.get(i);
                question.setHasDoubt(QuestionDatabase.getInstance().hasDoubtSign(missionId, question.getId()));
            }
        }

        // Cell positions, and the labels derived from them, index this possibly filtered list. If
        // only questions 1 and 3 of five are wrong, the cell for question 3 has position 1 and
        // label 2, and that position is what onItemClick passes on.
        if (!fromMistakeOnly) {
            mistakeQuestions = yqQuestions;
        } else {
            for (int i = 0; i < yqQuestions.size(); i++) {
                YQQuestion question = yqQuestions.get(i);
                if (!question.isCorrect(fromType)) {
                    mistakeQuestions.add(question);
                }
            }
        }

        answerSheetAdapter.setItems(mistakeQuestions);
        gridView.setAdapter(answerSheetAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the explanation detail at the first question of the list, which also finishes
            // this sheet.
            case R.id.jump_to_first_problem:{
                openExplainDetail(0);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet);
        trackPageEvent("page_id", 14900);
        levelId = getIntent().getIntExtra("LEVEL_ID", 0);
        fromMistakeOnly = getIntent().getBooleanExtra("FROM_MISTAKE_ONLY", false);
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // The map is looked up by mission id and may be null, in which case init leaves the level
        // label text unset.
        map = YQUserMaps.getInstance().getMapById(missionId);
        jumpToFirstShow = getIntent().getBooleanExtra("INTENT_JUMP_FIRST_SHOW",false );
        // init must run after every field above has been read from the intent.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_answer_sheet, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only source type 28 goes straight to the explanation; every other type returns the
        // tapped position to the caller.
        if (fromType == 28) {
            openExplainDetail(position);
        } else {
            Intent intent = new Intent();
            intent.putExtra("QUESTION_INDEX", position);
            // Result code 3 with QUESTION_INDEX is the reply the opening screen receives once this
            // activity finishes.
            this.setResult(3, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.answer_sheet_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
