/*
 * Shows a text description inside a long-term plan screen. The text comes from the DESC argument
 * set by newInstance, or later from setDescription, and is kept in desc so it can be applied
 * whenever the view exists. initView writes it to the text view and is called both from
 * onCreateView and from setDescription.
 */
package com.zalravia.map.longterm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.fragment.YQNoRecreateFragment;

public class YQLongTermTeacherSeeFragment extends YQNoRecreateFragment {

    private YQLongTermPlanActivity planActivity;
    private View rootView;
    private String desc;

    /**
     * Returns a new instance of this fragment showing the given description.
     */
    public static YQLongTermTeacherSeeFragment newInstance(String desc) {
        YQLongTermTeacherSeeFragment fragment = new YQLongTermTeacherSeeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DESC", desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQLongTermPlanActivity; any other host makes this cast throw
        // ClassCastException.
        planActivity = (YQLongTermPlanActivity) context;
    }

    private void initView() {
        // Before attach or view creation this returns without effect; the stored desc is applied
        // once onCreateView calls it again.
        if (planActivity == null) return;
        if (rootView == null) return;
        TextView tvStagesDesc = rootView.findViewById(R.id.tv_stages_desc);
        // A null description leaves the layout's own text in place.
        if (desc != null) {
            tvStagesDesc.setText(desc);
        }
    }

    public void setDescription(String desc) {
        this.desc = desc;
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            desc = getArguments().getString("DESC");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_long_term_teacher_see, container, false);
        initView();
        return rootView;
    }
}
