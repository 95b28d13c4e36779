/*
 * Exam-type step: shows the course list from AppMetaConfig as a two-column grid and reports as
 * TYPE_EXAM_TYPE under the applicant_subject title.
 */
package com.zalravia.login.moduleExamTarget;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQMarginDecoration;
import com.zalravia.login.YQTargetCourseAdapter;

public class YQTargetExchangeFragmentExamType extends YQTargetExchangeFragment {
    public static YQTargetExchangeFragmentExamType newInstance() {
        return new YQTargetExchangeFragmentExamType();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.applicant_subject);
    }

    @Override
    protected void bindList(View rootView) {
        YQBaseRecyclerView list = rootView.findViewById(R.id.list);
        YQRecyclerViewAdapter<String, YQTargetCourseBaseAdapter.ItemViewHolder> adapter =
                new YQTargetCourseAdapter(getActivity(), false);
        adapter.setItems(AppMetaConfig.getInstance().getCourseList());
        adapter.setItemViewClickListener(this);

        // Two columns put even positions on the left and odd on the right, which the base class's
        // margin choice for TYPE_EXAM_TYPE assumes.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list.addItemDecoration(new YQMarginDecoration(15));
        list.setAdapter(adapter);

        // Set last so clicks only count once items are bound.
        ready = true;
    }

    @Override
    protected int getFragmentType() {
        return TargetExchangeListener.TYPE_EXAM_TYPE;
    }
}
