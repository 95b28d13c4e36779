/*
 * Shows entries in an ExpandableListView: the entries list goes to the adapter as groups, and the
 * list of entry lists goes to it as children. The host must be a YQEntryListActivity, which
 * supplies the mission id. The data setters can run before or after the view exists, because each
 * one stores its value and pushes it to the adapter only when there is one, and onCreateView
 * pushes whatever was stored. Tapping a child row or the review button routes to
 * "/entry/challenge" with all child entries flattened into one list. The bottom bar and the empty
 * message are refreshed on view creation, on start, on visibility changes and whenever new review
 * entries arrive.
 */
package com.zalravia.map.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.logicprocessor.model.mission.YQEntry;

import java.util.ArrayList;
import java.util.List;

public class YQEntryListFragment extends YQBaseFragment implements ExpandableListView.OnChildClickListener {

    private YQEntryExpandableListAdapter adapter;

    private View rootView;
    private ExpandableListView listView;

    /**
     * Mode 1 allows the review bar, modes 0 and 1 each pick an empty-list message, and the value
     * is sent as ENTRY_TYPE when a child row is tapped.
     */
    private int mode;
    private List<YQEntry> entries;
    private List<ArrayList<YQEntry>> groups;
    /**
     * Only the size of this list is used, to decide the bottom bar and the empty message; the
     * review challenge itself samples from groups.
     */
    private ArrayList<YQEntry> reviewEntries;

    private YQEntryListActivity activity;

    /**
     * Reacts only to the review view, and a tap that comes too soon after the last one shows a
     * toast instead of navigating.
     */
    View.OnClickListener reviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.review) {
                if (ClickThrottle.isRapidClick()) {
                    showResToast(R.string.fast_text);
                } else {
                    startReviewChallenge();
                }
            }
        }
    };

    /**
     * Samples from every child entry across all groups, so groups must be set and the activity
     * attached before the review button is tapped.
     */
    private void startReviewChallenge() {
        navigateToChallenge(activity.getMissionId(),
                StudyDataManager.getInstance().randomSample(collectAllEntries(), false));
    }

    /**
     * Builds a new list in group order, and that order defines the ENTRY_INDEX positions; for
     * example, groups [[a,b],[c]] give [a,b,c], where c is at index 2.
     */
    private ArrayList<YQEntry> collectAllEntries() {
        ArrayList<YQEntry> entries = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            entries.addAll(groups.get(i));
        }
        return entries;
    }

    /**
     * Review launch: ENTRY_TYPE is fixed at 1, FROM_TYPE is 3, and no start index is sent.
     */
    private void navigateToChallenge(int missionId, ArrayList<YQEntry> entries) {
        ARouter.getInstance().build("/entry/challenge")
                .withString("INTENT_FORWARD_TAG", "YQEntryListFragment")
                .withInt("ENTRY_TYPE", 1)
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", 3)
                .withParcelableArrayList("LIST_ENTRY_TYPE", entries)
                .navigation();
    }

    /**
     * Child-tap launch: carries the start index and the current mode, with FROM_TYPE 0.
     */
    private void navigateToChallengeAt(int index, int missionId, int mode, ArrayList<YQEntry> entries) {
        ARouter.getInstance().build("/entry/challenge")
                .withString("INTENT_FORWARD_TAG", "YQEntryListFragment")
                .withInt("ENTRY_INDEX", index)
                .withInt("ENTRY_TYPE", mode)
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", 0)
                .withParcelableArrayList("LIST_ENTRY_TYPE", entries)
                .navigation();
    }

    public static YQEntryListFragment newInstance() {
        return new YQEntryListFragment();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void updateBottomBar(View rootView) {
        // Returns early when the fragment is detached or the activity is finishing, since the
        // steps below use the activity's theme.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        // The bar shows only in mode 1 with at least 3 review entries; 2 entries, or any other
        // mode, hides it.
        if (mode == 1 && reviewEntries.size() >= 3) {
            rootView.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            TextView reviewView = rootView.findViewById(R.id.review);

            TypedValue v = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.act_common_button_bg_drawable, v, true);
            reviewView.setBackgroundResource(v.resourceId);
            reviewView.setOnClickListener(reviewClickListener);
        } else {
            rootView.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        }

        // The message is set only when the review list exists and is empty, and modes other than 0
        // and 1 leave the text as it was. A null or non-empty list clears the text.
        if (reviewEntries != null && reviewEntries.size() == 0) {
            switch (mode) {
                case 0:
                    TextView viewOk = rootView.findViewById(R.id.empty_view);
                    viewOk.setText(R.string.good_entry_all_remember);
                    break;
                case 1:
                    TextView viewNG = rootView.findViewById(R.id.empty_view);
                    viewNG.setText(R.string.unfortunately_entry_not_remember);
                    break;
            }
        } else {
            TextView viewOk = rootView.findViewById(R.id.empty_view);
            viewOk.setText("");
        }
    }

    /**
     * With no adapter yet, the groups are only stored, and onCreateView hands them over later.
     */
    public void setGroups(List<ArrayList<YQEntry>> groups) {
        this.groups = groups;
        if (adapter != null) {
            adapter.setChildren(groups);
            adapter.notifyDataSetChanged();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setReviewEntries(ArrayList<YQEntry> reviewEntries) {
        this.reviewEntries = reviewEntries;
        if (rootView != null) {
            updateBottomBar(rootView);
        }
    }

    /**
     * Changes nothing on screen; the new mode takes effect at the next bottom-bar refresh or child
     * tap.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEntries(List<YQEntry> entries) {
        this.entries = entries;
        if (adapter != null) {
            adapter.setGroups(entries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 43 returning RESULT_OK only redraws the list, and this step needs the adapter to
        // have been created already.
        if (requestCode == 43 &&
                Activity.RESULT_OK == resultCode) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity type.
        this.activity = (YQEntryListActivity) context;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Negative positions are not handled, so the list gets false back.
        if (groupPosition < 0 || childPosition < 0) {
            return false;
        }
        YQEntry entry = (YQEntry) adapter.getChild(groupPosition, childPosition);
        // Finds the tapped entry's position in the flattened list by id; if no id matches, the
        // index stays 0 and the challenge starts at the first entry.
        int index = 0;
        for (int i = 0; i < collectAllEntries().size(); i++) {
            if (entry.getId() == collectAllEntries().get(i).getId()) {
                index = i;
                break;
            }
        }
        // The throttle check comes after the lookup, and the method returns true either way, so
        // the click counts as handled even when only a toast is shown.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
        } else {
            navigateToChallengeAt(index, activity.getMissionId(), mode, collectAllEntries());
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entry_list, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.expandable_listview);
        // The stored lists may still be null here if the setters have not run yet.
        adapter = new YQEntryExpandableListAdapter(activity);
        adapter.setGroups(entries);
        adapter.setChildren(groups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        adapter.notifyDataSetChanged();

        // Applies the bottom-bar state that setReviewEntries could not apply while rootView was
        // still null.
        updateBottomBar(rootView);
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            // Expands every group each time the fragment starts, so all children are visible.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
        if (rootView != null) {
            updateBottomBar(rootView);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view is created, so the adapter and rootView checks keep
        // it from touching views that do not exist yet.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
        if (rootView != null) {
            updateBottomBar(rootView);
        }
    }
}
