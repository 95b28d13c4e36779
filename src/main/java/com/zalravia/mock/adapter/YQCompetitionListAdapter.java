/*
 * Binds a list of mock-contest activities into cards that show the name and contents, with a
 * button whose label depends on a mode fixed at construction. Every row uses the same layout, and
 * each holder registers itself as the click listener of its button.
 */
package com.zalravia.mock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.activitys.YQActivity;

/**
 * 模考大赛列表适配器
 */
public class YQCompetitionListAdapter extends YQRecyclerViewAdapter<YQActivity, YQCompetitionListAdapter.CompetitionViewHolder> {
    /**
     * Mode 1 labels the button start_now. Any other value, including the default 0, uses the
     * sign-up label.
     */
    private int mode = 0;

    public YQCompetitionListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @NonNull
    @Override
    public CompetitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_mock_competition, parent, false);
        return new CompetitionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompetitionViewHolder holder, int position) {
        YQActivity activity = items.get(position);
        if (mode == 1) {
            holder.signUpButton.setText(R.string.start_now);
        } else {
            holder.signUpButton.setText(R.string.sign_up_right_now);
        }
        holder.titleView.setText(activity.getName());
        holder.subTitleView.setText(activity.getContents());
    }

    class CompetitionViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView titleView;
        TextView subTitleView;
        Button signUpButton;
        View rootView;

        CompetitionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            subTitleView = view.findViewById(R.id.sub_title);
            signUpButton = view.findViewById(R.id.sing_up);
            // The holder itself is passed as the listener and defines no onClick, so the click
            // handling comes from the base holder class.
            signUpButton.setOnClickListener(this);
            rootView = view;
        }
    }
}
