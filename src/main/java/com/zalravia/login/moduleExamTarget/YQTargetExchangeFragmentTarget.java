/*
 * First step: lists the exam_target string array and reports as TYPE_TARGET; its title and
 * description hooks change with the user session and item name.
 */
package com.zalravia.login.moduleExamTarget;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.login.YQTargetCourseAdapter;

import java.util.Objects;

public class YQTargetExchangeFragmentTarget extends YQTargetExchangeFragment {
    public static YQTargetExchangeFragmentTarget newInstance() {
        return new YQTargetExchangeFragmentTarget();
    }

    @Override
    protected String getTitleText() {
        // With no phone on the session and a tour entry, the title is empty so the base class
        // leaves title3 unset; the cast assumes a YQExamTargetCommonActivity host.
        if (UserSession.getInstance().hasNoPhone() &&
                ((YQExamTargetCommonActivity) getActivity()).isFromTour()) {
            return "";
        } else {
            return getString(R.string.exam_target_choose);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected boolean shouldShowDesc(String itemName) {
        // Items whose names begin with the teacher_recruitment string get the description line on
        // the overlay.
        return itemName.startsWith(Objects.requireNonNull(getActivity()).getString(R.string.teacher_recruitment));
    }

    @Override
    protected void bindList(View rootView) {
        YQRecyclerViewAdapter<String, YQTargetCourseBaseAdapter.ItemViewHolder> adapter
                = new YQTargetCourseAdapter(getActivity(), true);
        adapter.setItems(loadStringArray(R.array.exam_target));
        adapter.setItemViewClickListener(this);

        // Uses the base recyclerView field, which onCreateView assigns before calling bindList.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        ready = true;
    }

    @Override
    protected int getFragmentType() {
        return TargetExchangeListener.TYPE_TARGET;
    }
}
