/*
 * Exam step: fills a vertical list whose options depend on mode and an earlier choice, and reports
 * as TYPE_EXAM under the exam_target title.
 */
package com.zalravia.login.moduleExamTarget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.login.YQExamTargetActivity;
import com.zalravia.login.YQTargetCourseAdapter;

import java.util.Arrays;
import java.util.Objects;

public class YQTargetExchangeFragmentExam extends YQTargetExchangeFragment {

    public static YQTargetExchangeFragmentExam newInstance() {
        return new YQTargetExchangeFragmentExam();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.exam_target);
    }

    @SuppressLint("NewApi")
    @Override
    protected void bindList(View rootView) {
        YQBaseRecyclerView list = rootView.findViewById(R.id.list);
        YQRecyclerViewAdapter<String, YQTargetCourseBaseAdapter.ItemViewHolder> adapter =
                new YQTargetCourseAdapter(getActivity(), false);
        // In online mode the segment options are used; otherwise the host, which must then be a
        // YQExamTargetActivity, picks civil_exam_type_option when a target was selected and
        // gov_exam_type_option when not.
        if (isOnlineMode) {
            adapter.setItems(loadStringArray(R.array.exam_segment_option));
        } else {
            boolean targetSelected =
                    ((YQExamTargetActivity) Objects.requireNonNull(getActivity())).isTargetSelected();
            // Arrays.asList gives a fixed-size list, unlike the ArrayList from loadStringArray.
            adapter.setItems(Arrays.asList(Objects.requireNonNull(getActivity()).getResources()
                    .getStringArray(targetSelected ? R.array.civil_exam_type_option :
                            R.array.gov_exam_type_option)));
        }

        adapter.setItemViewClickListener(this);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        ready = true;
    }

    /**
     * Returns target_desc; the base class reads it only when shouldShowDesc accepts the chosen
     * item.
     */
    @Override
    protected String getDescText(Context context) {
        return context.getString(R.string.target_desc);
    }

    @Override
    protected int getFragmentType() {
        return TargetExchangeListener.TYPE_EXAM;
    }
}
