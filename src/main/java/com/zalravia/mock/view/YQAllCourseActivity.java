/*
 * Shows the mock exam groups of one activity and category, loads them through the activity
 * repository, and reacts to taps according to each group's timing and join status. onCreate calls
 * initViews, which reads the "categray" and "activity_id" extras and starts loadMockLists. It then
 * builds the list, adapter and footer. The repository callback hands the groups to showMockGroups,
 * which fills the adapter, retitles the toolbar and scrolls to the first group in progress.
 * onItemClick compares the current time in seconds with the tapped group's start and end times. It
 * either opens a detail dialog, finishes the page, or shows a start-time alert. onRestart reloads
 * so statuses stay current.
 */
package com.zalravia.mock.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;
import com.zalravia.logicprocessor.model.activitys.api.YQMockListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.mock.adapter.YQMyMockListAdapter;
import com.zalravia.mock.dialog.YQMockListItemDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 更多模考列表页面
 */

@Route(path="/mock/history")
public class YQAllCourseActivity extends YQBaseActivity implements AdapterView.OnItemClickListener{


    /**
     * Filled in initViews; showMockGroups and onItemClick both go through these two.
     */
    private ListView listView;
    private YQMyMockListAdapter adapter;
    /**
     * Both come from the launching intent and are sent with every getMockLists request, including
     * the reload in onRestart.
     */
    private String category;
    private int activityId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcourse_layout);

        initViews();
    }

    /**
     * 加载模考列表
     */
    private void loadMockLists() {
        showLoading();
        Injection.provideActivityRepository().getMockLists(activityId, category, new YQICourseCallback<YQMockListsModel>() {
            @Override
            public void onSuccess(YQMockListsModel result) {
                hideLoading();
                // A failure only goes to the shared error handler; the adapter keeps whatever
                // items it already had.
                showMockGroups(result.getGroups());
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQAllCourseActivity.this, e);
            }
        });
    }

    /**
     * 显示模考列表
     */
    private void showMockGroups(List<YQMockGroup> models) {
        // The category is also the format argument of the title string, so the title only changes
        // once data arrives.
        setToolbarTitleText(getString(R.string.all_mock_course,category));
        adapter.setItems(models);
        adapter.notifyDataSetChanged();

        // 滚动到第一个正在进行中的模考
        for (int i = 0; i < models.size(); i++) {
            // Both values are seconds, assuming start and end times are in seconds. A group is in
            // progress when dateBegin > 0 and datasEnd < 0. Example: start=1000, end=2000,
            // now=1500 gives dateBegin=500 and datasEnd=-500, so the list scrolls to that row.
            long dateBegin = System.currentTimeMillis() / 1000 - models.get(i).getStartTime();
            long datasEnd = System.currentTimeMillis() / 1000 - models.get(i).getEndTime();
            // Join status 0 and 1 share the same time test, so any other status is never scrolled
            // to. The break stops at the first match.
            if (models.get(i).getJoinStatus()==0&&dateBegin >0 && datasEnd < 0
                    ||models.get(i).getJoinStatus()==1&&dateBegin >0 && datasEnd < 0) {
                listView.smoothScrollToPosition(i);
                break;
            }
        }
    }


    private void initViews() {

        initToolbar();

        setupBackButton();
        initToolbarStyle();
        // getExtras() is dereferenced directly, so the activity expects to be launched with extras
        // carrying these keys.
        category = getIntent().getExtras().getString("categray");
        activityId = getIntent().getExtras().getInt("activity_id");
        loadMockLists();

        listView = findViewById(R.id.message_listview);
        listView.setVisibility(View.VISIBLE);
        adapter = new YQMyMockListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.footer_my_mock_list,null);
        // The footer is added after setAdapter and passed as selectable, so taps on it also reach
        // onItemClick.
        listView.addFooterView(view,null,true);
        listView.setFooterDividersEnabled(false);
    }

    private void showGroupDialog(YQMockGroup group) {
        FragmentManager fm = getFragmentManager();
        YQMockListItemDialog dialog = new YQMockListItemDialog();
        dialog.setMockGroup(group);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, "mock_list");
        // commitAllowingStateLoss lets the dialog be added even if the activity state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Repeated taps within the base class's fast-click window are ignored.
        if (checkFastClick()) {
            return;
        }
        YQMockGroup group = adapter.getItem(position);
        if (group != null) {
            long dateBegin = System.currentTimeMillis() / 1000 - group.getStartTime();
            long datasEnd = System.currentTimeMillis() / 1000 - group.getEndTime();
            String startTime = ServerTimeProvider.getInstance().formatChineseMonthDayShort(group.getStartTime());
            List<YQMockExam> exams = new ArrayList<>();
            // A group without an exam list does nothing on tap.
            if (group.getExams() == null) {
                return;
            }
            for (int i = 0; i < group.getExams().size(); i++) {
                // Only exams with submitStatus > 0 are kept; their count decides between the two
                // ended-group branches.
                if (group.getExams().get(i).getSubmitStatus() > 0) {
                    exams.add(group.getExams().get(i));
                }
            }
            // Taken together, a group that has ended (datasEnd > 0) with join status 0 or 1 always
            // opens the dialog, whatever the submission count. Example: end=2000, now=2100 gives
            // datasEnd=100.
            if (group.getJoinStatus()==0 && datasEnd > 0 || group.getJoinStatus()==1&&datasEnd > 0&&exams.size()==0) {
                showGroupDialog(group);
            } else if (group.getJoinStatus()==0&& dateBegin > 0 && datasEnd < 0) {
                // An in-progress group closes this page instead of opening anything, for both join
                // statuses.
                finish();
            }  else if (group.getJoinStatus()==1&&datasEnd >0&&exams.size()!=0) {
                showGroupDialog(group);
            } else if (group.getJoinStatus()==1&&dateBegin > 0 && datasEnd < 0){
                finish();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.mock_start_time_hint,
                        startTime + ServerTimeProvider.getInstance().formatHourMinuteShort(group.getStartTime())));
                builder.setPositiveButton(R.string.i_know, null);
                builder.create();
                builder.show();
            }

        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the list each time the user comes back, so time-based statuses and the scroll
        // target are recomputed.
        loadMockLists();
    }
}
