/*
 * Shows one page of the user's plan as a grid of YQMap items. The grid is built through
 * MissionPlanAdapter with the current exam and an optional table from map id to voucher deduction.
 * The course line appears only when newInstance got a course name. Maps can arrive through
 * updateMaps before or after the view exists. showMaps runs at both points and returns early while
 * the grid or context is missing, so the latest maps appear once the view is created.
 */
package com.zalravia.mine.myplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.homeactivity.MissionPlanAdapter;
import com.zalravia.logicprocessor.model.course.YQUserRewards;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的计划的一页（试学 / 已购）：题库的网格，试学页带代金券抵扣；从课程进来时标出课程名
 */
public class YQPlanFragment extends YQBaseFragment {
    private static final String KEY_USER_REWARDS = "USER_REWARDS";
    private static final String KEY_COURSE_NAME = "INTENT_COURSE_NAME";
    private GridView planGrid;
    private List<YQMap> maps = new ArrayList<>();
    private Map<Integer, Integer> deductions;

    public static YQPlanFragment newInstance(@Nullable ArrayList<YQUserRewards> userRewards, String courseName) {
        YQPlanFragment fragment = new YQPlanFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_USER_REWARDS, userRewards);
        args.putString(KEY_COURSE_NAME, courseName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        planGrid = view.findViewById(R.id.gv_plan);
        TextView courseView = view.findViewById(R.id.tv_course_name);
        // Missing arguments and a missing name both give an empty string, which hides the course
        // line.
        String courseName = getArguments() == null ? "" : getArguments().getString(KEY_COURSE_NAME, "");
        courseView.setVisibility(TextUtils.isEmpty(courseName) ? View.GONE : View.VISIBLE);
        courseView.setText(getString(R.string.plan_from_course, courseName));
        showMaps();
        return view;
    }

    /**
     * 更新题库；deductions为题库id到代金券抵扣额，已购页为null
     */
    public void updateMaps(List<YQMap> maps, @Nullable Map<Integer, Integer> deductions) {
        // Takes a copy, so later changes to the caller's list don't reach the grid until
        // updateMaps is called again.
        this.maps = new ArrayList<>(maps);
        this.deductions = deductions;
        showMaps();
    }

    private void showMaps() {
        if (planGrid == null || getContext() == null) {
            return;
        }
        String exam = UserSession.getInstance().getExam();
        // A null exam is passed as an empty string. deductions stays null for the purchased page.
        MissionPlanAdapter adapter = new MissionPlanAdapter(getContext(), exam == null ? "" : exam, deductions);
        adapter.setItems(maps);
        planGrid.setAdapter(adapter);
    }
}
