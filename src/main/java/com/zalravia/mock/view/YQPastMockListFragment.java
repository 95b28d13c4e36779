/*
 * Shows the past mock-exam groups in a RecyclerView inside YQMockDetailsActivity and reacts to
 * taps on them. The owner passes groups and exam ids through setGroups and setExamIds before the
 * view is built. onCreateView hands both to YQPastMockListAdapter, and refreshGroups later swaps
 * the groups in the adapter once it exists. A tap either opens YQMockListItemDialog or shows an
 * alert with the group's start time, then logs the group's exam status as an analytics event.
 */
package com.zalravia.mock.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;
import com.zalravia.mock.adapter.YQPastMockListAdapter;
import com.zalravia.mock.dialog.YQMockListItemDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YQPastMockListFragment extends YQBaseFragment implements ChildScrollHelper.ContentViewProvider, YQRecyclerViewAdapter.OnItemClickListener<YQMockGroup> {
    private YQBaseRecyclerView listView;
    private List<YQMockGroup> groups;
    private YQPastMockListAdapter adapter;

    public static YQPastMockListFragment newInstance() {
        return new YQPastMockListFragment();
    }

    private void showItemDialog(YQMockGroup group) {
        // Uses the host activity's platform FragmentManager. commitAllowingStateLoss lets the
        // dialog be added even after the activity has saved its state, where commit would throw,
        // but such a dialog is not restored later.
        FragmentManager manager = detailsActivity.getFragmentManager();
        YQMockListItemDialog dialog = new YQMockListItemDialog();
        dialog.setMockGroup(group);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "mock_list");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(YQMockGroup group, int position) {
        // A null group is ignored.
        if(null != group){
            long currTime = System.currentTimeMillis() / 1000;
            long startTime = group.getStartTime();
            long currentTime = System.currentTimeMillis() / 1000;
            // Seconds since the group ended, so a positive value means it is over. Example: end
            // 1000 and now 1200 give 200.
            long toStartTime = currentTime - group.getEndTime();
            String startTimeText = TimeUtils.getInstance().formatChineseMonthDayShort(group.getStartTime());
            List<YQMockExam> submitExams = new ArrayList<>();
            int statusCode = 0;
            // A group with no exam list does nothing: no dialog and no log.
            if (null == group.getExams()) {
                return;
            }
            for (int i = 0; i < group.getExams().size(); i++) {
                // A submitStatus above 0 counts as submitted.
                if (group.getExams().get(i).getSubmitStatus() > 0) {
                    submitExams.add(group.getExams().get(i));
                }
            }
            // Taken together, the two branches show the item dialog whenever joinStatus is 0 or 1
            // and the group has ended, whether or not anything was submitted. Any other case,
            // including a group not yet ended, gets the start-time alert.
            if (((group.getJoinStatus() == 0 && toStartTime > 0)) || (group.getJoinStatus() == 1
                    && (toStartTime > 0) && submitExams.size() == 0)) {

                showItemDialog(group);
            } else if (group.getJoinStatus() == 1 && (toStartTime > 0) && submitExams.size() != 0) {

                showItemDialog(group);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(detailsActivity);
                // The title joins the short month-day and hour-minute forms of the start time.
                builder.setTitle(getString(R.string.mock_start_time_hint, startTimeText + TimeUtils.getInstance().formatHourMinuteShort(group.getStartTime())));
                builder.setPositiveButton(R.string.i_know, null);
                builder.create();
                builder.show();
            }
            // Runs after either the dialog or the alert: IN_EXAM reports 3, NOT_FINISH reports 1,
            // and any other status reports 2.
            switch (group.getExamStatus(examIds)) {
                case IN_EXAM:
                    statusCode = 3;
                    break;
                case NOT_FINISH:
                    statusCode = 1;
                    break;
                default:
                    statusCode = 2;
                    break;
            }
            reportMockStatus(statusCode);
        }

    }

    private void reportMockStatus(int statusCode) {
        // Sends event 1601 with the page's parameters plus the status code.
        Map<String, String> params = getPageParams();
        params.put("status", String.valueOf(statusCode));
        ActiveLogHelper.logWithParams(1601, params);
    }

    /**
     * Set in onAttach and used as the context for the adapter, layout manager, dialogs and
     * fragment manager.
     */
    private YQMockDetailsActivity detailsActivity;

    public void setGroups(List<YQMockGroup> mockGroups) {
        this.groups = mockGroups;
    }

    /**
     * Passed to the adapter and to getExamStatus; null unless setExamIds was called.
     */
    private List<Integer> examIds;

    public void setExamIds(List<Integer> ids) {
        this.examIds = ids;
    }

    /**
     * Before onCreateView the adapter is null, so the groups are only stored and are applied when
     * the view is built.
     */
    public void refreshGroups(List<YQMockGroup> mockGroups) {
        this.groups = mockGroups;
        if (null != adapter) {
            adapter.setItems(mockGroups);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getContentView(boolean force) {
        // Returns null before onCreateView; the force flag is not used.
        return listView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQMockDetailsActivity, otherwise this cast throws a
        // ClassCastException.
        detailsActivity = (YQMockDetailsActivity) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_past_mock_list, container, false);
        listView = root.findViewById(R.id.mock_list);
        // The adapter receives whatever groups and exam ids were set before the view was built.
        adapter = new YQPastMockListAdapter(detailsActivity);
        adapter.setItems(groups);
        adapter.setExamIds(examIds);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(detailsActivity));
        adapter.notifyDataSetChanged();
        adapter.setItemClickListener(this);
        return root;
    }

}
