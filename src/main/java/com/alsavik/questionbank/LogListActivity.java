/*
 * Lists the user's answer logs for one mission and opens the questions of a chosen log for review.
 * onCreate sends a request under code 13 whose reply fills records and the list adapter. Tapping a
 * row sends that log's id and question ids under code 25. The reply supplies the full questions
 * and the user's answers, which are joined by question id, handed over through AppSettings and
 * shown in MistakeExplainActivity.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.LogListAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.Record;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView logListView;

    /**
     * Read with getIntExtra, so it holds an int value widened to long.
     */
    private long missionId;

    private LogListAdapter logAdapter;

    /**
     * Questions from the last code 25 reply, keyed by id for joining with the log's answers.
     */
    private LongSparseArray<Question> questionsById;

    /**
     * Rows in list order, used to map a clicked position back to its log.
     */
    private List<Record> records;

    private void cacheQuestions(JSONArray questionsJSONs) {
        if (questionsJSONs != null) {
            // A null array leaves the previous map in place; otherwise a fresh map is built, and a
            // repeated id keeps the later question.
            questionsById = new LongSparseArray<>();
            for (int i = 0; i < questionsJSONs.length(); i++) {
                JSONObject questionJSONs = questionsJSONs.optJSONObject(i);
                Question question = new Question(questionJSONs);
                questionsById.put(question.getId(), question);
            }
        }
    }

    private void requestLogs() {
        try {
            JSONObject data = new JSONObject();
            data.put("token", UserInfo.getInstance().getToken());
            data.put("map_id", missionId);
            // The reply is handled under code 13 in handleResponse.
            ApiRequest request = new ApiRequest(13, data, this, this);
            addRequest(request);
            NetworkUtils.getInstance().addToQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        JSONArray array = null;
        int i;
        switch (request.getCode()) {
            case 25:
                try {
                    JSONObject log = response.optJSONObject("log");
                    cacheQuestions(response.optJSONArray("questions"));
                    // The log's data.questions entries hold an id and an answer; each id is looked
                    // up in the cached map and given the user's answer, so the list keeps the
                    // log's order.
                    array = response.optJSONObject("log").optJSONObject("data").optJSONArray("questions");
                    List<Question> searchedQuestions = new ArrayList<Question>();
                    for (i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Question question = questionsById.get(jsonObject.optLong("id"));
                        question.setUserAnswer(jsonObject.optString("answer"));
                        searchedQuestions.add(question);
                    }
                    // The list travels through the AppSettings singleton; the intent carries only
                    // ids and FROM_TYPE 7.
                    AppSettings.getInstance().setQuestions(searchedQuestions);
                    Intent intent = new Intent(this, MistakeExplainActivity.class);
                    intent.putExtra("MISSION_ID", log.optInt("map_id"));
                    intent.putExtra("FROM_TYPE", 7);
                    intent.putExtra("LEVEL_ID", log.optJSONObject("data").optInt("level_id"));
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure while joining skips opening the explanation screen.
                    e.printStackTrace();
                }
                break;
            case 13:
                if (response != null) {
                    // Each reply replaces the records, and a row that fails to parse is skipped.
                    records = new ArrayList<Record>();
                    JSONArray jsonArray = response.optJSONArray("logs");
                    for (i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Record r = new Record(jsonObject);
                            records.add(r);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("datas.size", "(Record)" + records.size());
                    logAdapter.setRecords(records);
                    logAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(Request request, VolleyError exception) {
        super.onErrorResponse(request, exception);
        switch (request.getCode()) {
            case 13:
                // When the list fails to load, the empty layout replaces the hint layout.
                logListView.setEmptyView(findViewById(R.id.empty_view_layout));
                findViewById(R.id.hint_view_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry resends the list request.
                requestLogs();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_log);
        initToolbar();
        initBackButton();
        logListView = (ListView) findViewById(R.id.map_list);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        logAdapter = new LogListAdapter(this);
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(this);
        requestLogs();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Clicks before records load, or at positions past the last record, do nothing.
        if (records != null && position < records.size()) {
            Record r = records.get(position);
            JSONObject jsonObjectData = new JSONObject();
            try {
                jsonObjectData.put("token", UserInfo.getInstance().getToken());
                jsonObjectData.put("log_id", r.getId());
                JSONArray jsonQuestionsIds = new JSONArray();
                // The log's question ids are copied into a JSON array for the request.
                for (int i = 0; i < r.getLogIds().length; i++) {
                    jsonQuestionsIds.put(r.getLogIds()[i]);
                }
                jsonObjectData.put("question_ids", jsonQuestionsIds);
                // The reply is handled under code 25 in handleResponse.
                ApiRequest apiRequest = new ApiRequest(1, 25, jsonObjectData, this, this);
                addRequest(apiRequest);
                NetworkUtils.getInstance().addToQueue(apiRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Volley replies are cast to JSONObject and routed through handleResponse.
        handleResponse(request, (JSONObject) response);
    }
}
