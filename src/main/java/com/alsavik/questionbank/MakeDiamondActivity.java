/*
 * Shows the user's diamond balance and the tasks that earn diamonds, grouped under section headers
 * in a pinned-header list, and animates the balance when it changes. onCreate requests the task
 * groups under code 200 and fills the balance view; the reply is flattened into one list where
 * each group is a section-title item followed by its tasks. Balance changes come from
 * updateDiamonds or from returning from the recharge screen, and both post a
 * DiamondAnimationRunnable on the shared handler, which onDestroy clears.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.DiamondAdapter;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.model.Diamond;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeDiamondActivity extends BaseActivity {

    private PinnedHeaderListView taskListView;

    private DiamondAdapter taskAdapter;

    private View headerView;

    TextView diamondCountView;

    /**
     * Target balance of the animation.
     */
    int newDiamonds;

    /**
     * Balance the animation starts from; set in onCreate and by updateDiamonds.
     */
    int oldDiamonds;

    /**
     * Step size computed in animateDiamonds from the gap between the two balances.
     */
    int animationStep;

    /**
     * Carries the animation and the logs hint; onDestroy removes everything pending on it.
     */
    Handler handler;

    private void loadTasks() {
        JSONObject data = new JSONObject();
        try {
            data.put("token", UserInfo.getInstance().getToken());
            ApiRequest request = new ApiRequest(200, data, this, this);
            addRequest(request);
            NetworkUtils.getInstance().addToQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void animateDiamonds() {
        // The step is one fiftieth of the gain but at least 2: from 100 to 600 gives 10, from 100
        // to 150 gives 1, raised to 2, and a drop also gives 2.
        animationStep = Math.max(2, (newDiamonds - oldDiamonds) / 50);
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new DiamondAnimationRunnable(this));
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case 200:
                JSONArray tasks = response.optJSONArray("task_groups");
                if (tasks.length() != 0) {
                    Diamond d;
                    List<Diamond> listItems = new ArrayList<Diamond>();
                    List<Diamond> visibleListItems = new ArrayList<Diamond>();
                    List<String> completedTasks = new ArrayList<String>();
                    for (int i = 0; i < tasks.length(); i++) {
                        try {
                            JSONObject task_group = tasks.getJSONObject(i);
                            String taskTitle = task_group.optString("type");
                            d = new Diamond();
                            d.setType(taskTitle);
                            // Each group first adds a section-title item of level 0 named after
                            // the group type.
                            d.setLevel(0);
                            d.setIsSectionTitle(true);
                            listItems.add(d);
                            visibleListItems.add(d);
                            JSONArray taskArray = task_group.optJSONArray("tasks");
                            for (int k = 0; k < taskArray.length(); k++) {
                                d = new Diamond(taskArray.getJSONObject(k));
                                // Tasks with status 1 are left out of both lists.
                                if (d.getStatus() != 1) {
                                    d.setIsSectionTitle(false);
                                    d.setType(taskTitle);
                                    listItems.add(d);
                                    visibleListItems.add(d);
                                    // one-time tasks with the same name are shown only once
                                    if (taskTitle.equals(getString(R.string.ONCE))) {
                                        if (!completedTasks.contains(d.getName())) {
                                            completedTasks.add(d.getName());
                                        } else {
                                            // Such a repeat stays in the full list but is removed
                                            // from the visible list.
                                            visibleListItems.remove(d);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A group that fails to parse keeps the items added before the
                            // failure, and the loop moves on to the next group.
                            e.printStackTrace();
                        }
                    }
                    // The adapter receives both the full list and the visible list.
                    taskAdapter.setAllItems(listItems);
                    taskAdapter.setItems(visibleListItems);
                    taskListView.setPinnedHeaderView(headerView);
                    taskAdapter.notifyDataSetChanged();
                } else {
                    // An empty task_groups array shows the hint layout.
                    showEmptyView();
                }
        }
    }

    public final void updateDiamonds(int count) {
        // The old value is read before the new one is stored in UserInfo, so the animation runs
        // from the previous balance to count.
        oldDiamonds = UserInfo.getInstance().getDiamond();
        newDiamonds = count;
        UserInfo.getInstance().setDiamond(newDiamonds);
        animateDiamonds();
    }

    public final void showEmptyView() {
        taskListView.setEmptyView(findViewById(R.id.hint_view_layout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    // Back from DiamondBuyActivity with RESULT_OK, the balance already in UserInfo
                    // is the target, and oldDiamonds keeps its last value as the start.
                    newDiamonds = UserInfo.getInstance().getDiamond();
                    animateDiamonds();
                }
                break;

            default:
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_view_recharge:
                Intent intent = new Intent(this, DiamondBuyActivity.class);
                // Request code 12 is matched in onActivityResult.
                startActivityForResult(intent, 12);
                break;
            case R.id.btn_retry:
                loadTasks();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        handler = new Handler();
        initToolbar();
        initBackButton();
        // The task request goes out before the list views are looked up.
        loadTasks();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        taskListView = (PinnedHeaderListView) findViewById(R.id.map_pinned_list_view);
        taskAdapter = new DiamondAdapter(this);
        taskListView.setAdapter(taskAdapter);
        headerView = inflater.inflate(R.layout.recharge_header, null);
        diamondCountView = (TextView) findViewById(R.id.recharge_score);
        diamondCountView.setText(String.valueOf(UserInfo.getInstance().getDiamond()));
        oldDiamonds = UserInfo.getInstance().getDiamond();
        // When the local store holds any logs, a red dot is shown and a hint runnable is posted
        // after 1000 ms.
        if (ErrorLogDatabase.getInstance().getLogs().optJSONArray("logs").length() > 0) {
            findViewById(R.id.log_red_point).setVisibility(View.VISIBLE);
            handler.postDelayed(new ShowLogsHintRunnable(this), 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so neither the animation
            // nor the hint runs after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(Request request, VolleyError exception) {
        super.onErrorResponse(request, exception);
        switch (request.getCode()) {
            case 200:
                // A failed task request shows the empty layout.
                taskListView.setEmptyView(findViewById(R.id.empty_view_layout));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Volley replies are cast to JSONObject and routed through handleResponse.
        handleResponse(request, (JSONObject) response);
    }
}
