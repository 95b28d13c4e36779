/*
 * Shows one mission's wrong-answer counts per knowledge point, grouped under chapters in an
 * expandable list, with their total in a title. loadErrors gets the counts from the server
 * (request 29) or, offline, from ErrorLogDatabase; both go through bindErrorList, which maps
 * knowledge ids to counts and lets buildChapterErrors keep only the levels and chapters that have
 * errors. handleErrorLogs and cacheErrorQuestions put questions into AppSettings and then call
 * startPractice, which opens a challenge or an explanation screen depending on challengeMode. The
 * challenge route reads chapterName and knowledgeIds, so setChapterName and setKnowledgeIds are
 * needed before it. Coming back with result code 1 reloads the counts.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.ErrorExpandableAdapter;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Errors;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorLibraryActivity extends BaseActivity2 {

    private int missionId;
    private Mission mission;
    private String chapterName;
    /**
     * Set only through setKnowledgeIds; the local list of the same name in buildChapterErrors is a
     * different variable.
     */
    private JSONArray knowledgeIds;
    private boolean challengeMode;

    // UI references
    private ExpandableListView listView;

    // data sources
    private ErrorExpandableAdapter adapter;
    /**
     * Maps each knowledge id to its error count for the current bind.
     */
    private SparseIntArray errorCounts;
    private List<Chapter> chapters;
    /**
     * Parallel to errorsByChapter: chapter i's level rows are errorsByChapter.get(i).
     */
    private List<Errors> chapterErrors;
    private List<List<Errors>> errorsByChapter;

    /**
     * Example: [{knowledge_id: 4, count: 2}, {knowledge_id: 9, count: 3}] gives errorCounts {4: 2,
     * 9: 3} and a total of 5. A missing count reads as 0. If a knowledge_id repeats, the map keeps
     * its last count while the total adds every count.
     */
    private void bindErrorList(JSONArray errorList) {
        chapterErrors = new ArrayList<Errors>();
        errorsByChapter = new ArrayList<List<Errors>>();

        errorCounts = new SparseIntArray();
        int totalErrors = 0;
        for (int i = 0; i < errorList.length(); i++) {
            JSONObject errorObject = errorList.optJSONObject(i);
            errorCounts.put(errorObject.optInt("knowledge_id"), errorObject.optInt("count"));
            totalErrors += errorObject.optInt("count");
        }

        // Must run after the loop because it reads errorCounts; it appends to the lists that were
        // just reset above.
        buildChapterErrors();

        ((TextView) findViewById(R.id.title_error)).setText(getString(R.string.error_count, totalErrors));

        // Passes the mission id before the adapter gets its new groups.
        adapter.setMissionId(missionId);
        adapter.setGroups(chapterErrors);
        adapter.setChildren(errorsByChapter);
        adapter.notifyDataSetChanged();
    }

    private void loadErrors() {
        try {
            // Any exception, including one while building the request, is only printed, and the
            // list keeps its old contents.
            if (NetworkUtils.isNetworkAvailable()) {
                JSONObject requestJson = new JSONObject();
                requestJson.put("token", UserInfo.getInstance().getToken());
                requestJson.put("map_id", missionId);
                requestJson.put("include_logs", true);
                sendRequest(requestJson, 29);
            } else {
                bindErrorList(ErrorLogDatabase.getInstance().getErrorCounts(missionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildChapterErrors() {
        try {
            // onCreate already sets chapters; this covers a call that comes before it.
            if (chapters == null) {
                chapters = mission.getChapters();
            }
            for (Chapter chapter : chapters) {
                List<Level> levels = chapter.getLevels();
                int numberErrorsInChapter = 0;
                List<Errors> errors = new ArrayList<Errors>();
                List<Integer> knowledgeIds = new ArrayList<Integer>();
                for (Level level : levels) {
                    // -1 marks a knowledge id with no entry, and only positive counts are kept, so
                    // zero counts are skipped as well.
                    int numberErrorsInLevel = errorCounts.get(level.getKnowledgeId(), -1);
                    if (numberErrorsInLevel > 0) {
                        numberErrorsInChapter += numberErrorsInLevel;
                        Errors levelErrors = new Errors();
                        levelErrors.setCount(numberErrorsInLevel);
                        levelErrors.setName(level.getName());
                        levelErrors.setKnowledgeId(level.getKnowledgeId());
                        knowledgeIds.add(level.getKnowledgeId());
                        errors.add(levelErrors);
                    }
                }
                // Example: a chapter whose levels have knowledge ids 4, 9 and 11, with counts {4:
                // 2, 9: 3}, gets rows for 4 and 9, a count of 5 and the id list [4, 9]. A chapter
                // with no counted level is left out, which keeps the two lists aligned.
                if (!errors.isEmpty()) {
                    Errors chapterError = new Errors();
                    chapterError.setCount(numberErrorsInChapter);
                    chapterError.setName(chapter.getName());
                    chapterError.setKnowledgeIdList(knowledgeIds);
                    chapterErrors.add(chapterError);
                    errorsByChapter.add(errors);
                }
            }
        } catch (Exception e) {
            // The toast is shown, and whatever was built before the exception stays in the lists.
            e.printStackTrace();
            showToast(R.string.bad_response);
        }
    }

    private void startPractice() {
        if (challengeMode) {
            // Sends array request 28 with the mission id as a string before opening the challenge;
            // handleResponse has no case for 28, so its reply goes to the default branch.
            sendArrayRequest(28, new JSONArray().put(String.valueOf(missionId)));
            Intent intent = new Intent(this, MistakeChallengeActivity.class);
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("FROM_TYPE", 2);
            intent.putExtra("CHAPTER_NAME", chapterName);
            // The JSONArray's toString() text is passed, not the array.
            intent.putExtra("KNOWLEDGE_ID_ARRAY", knowledgeIds.toString());
            // Request code 0; onActivityResult looks only at the result code.
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(this, MistakeExplainActivity.class);
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("FROM_TYPE", 2);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
        case 15:
            handleErrorLogs(response);
            break;
        case 29:
            // error list
            JSONArray errorList = response.optJSONArray("error_list");
            bindErrorList(errorList);
            // error logs
            ErrorLogDatabase.getInstance().saveErrorLogs(response.optJSONArray("error_logs"), missionId);
            break;
        default: 
            break;
        }
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final void setKnowledgeIds(JSONArray knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }

    /**
     * Handles reply 15: each log's question object becomes a Question, kept in the same order,
     * before the practice screen opens.
     */
    public final void handleErrorLogs(JSONObject response) {
        // retrieve questions from error logs response
        JSONArray errorLogs = response.optJSONArray("error_logs");
        List<Question> errorQuestions = new ArrayList<Question>();
        for (int i = 0; i < errorLogs.length(); i++) {
            JSONObject errorLog = errorLogs.optJSONObject(i);
            Question question = new Question(errorLog.optJSONObject("question"));
            errorQuestions.add(question);
        }
        AppSettings.getInstance().setErrorLogQuestions(errorQuestions);

        startPractice();
    }

    public final void cacheErrorQuestions(List<Question> errorQuestions) {
        AppSettings.getInstance().setCachedQuestions(errorQuestions);
        // Dismisses the progress indicator before moving on to the practice screen.
        dismissProgress();

        startPractice();
    }

    public final void setChallengeMode(boolean challengeMode) {
        this.challengeMode = challengeMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a cancelled screen, leaves the list unchanged.
        if (resultCode == 1) { // 从答题页面返回
            loadErrors();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.error_retry: 
            loadErrors();
            break;
        default: 
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error);
        initToolbar();
        initViews();

        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        mission = UserInfo.getInstance().getMissionById(missionId);
        // A missing mission or chapter list ends the screen before the adapter and list are set
        // up.
        if (mission == null || mission.getChapters() == null) {
            showToast(R.string.bad_response);
            finish();
            return;
        }
        chapters = mission.getChapters();

        // init chapter adapter
        adapter = new ErrorExpandableAdapter(this);

        // init list view
        listView = (ExpandableListView) findViewById(R.id.list_entry);
        // to deploy the header above the group list
        View headerView = getLayoutInflater().inflate(R.layout.header_error, null);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        loadErrors();
    }

    @Override
    public void onErrorResponse(Request request, VolleyError error) {
        super.onErrorResponse(request, error);
        switch (request.getCode()) {
        case 29:
            // Only a failed count request switches the empty view to no_internet; the error_retry
            // click then calls loadErrors again.
            listView.setEmptyView(findViewById(R.id.no_internet));
            break;
        default: 
            break;
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

}
