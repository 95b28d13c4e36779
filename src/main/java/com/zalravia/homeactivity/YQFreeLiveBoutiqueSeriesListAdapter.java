/*
 * Shows a list of lessons where each row displays only the lesson name. Each row view also carries
 * its lesson as a keyed tag, so any code holding the row view can read back the lesson bound to
 * it.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

public class YQFreeLiveBoutiqueSeriesListAdapter
        extends YQRecyclerViewAdapter<YQLesson, YQFreeLiveBoutiqueSeriesListAdapter.BoutiqueSeriesViewHolder> {

    public YQFreeLiveBoutiqueSeriesListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull BoutiqueSeriesViewHolder holder, int position) {
        // The lesson is tagged on the whole row view under a resource key, not on the title. A
        // recycled row has its tag overwritten on each bind, so the tag always matches the
        // position currently shown.
        YQLesson lesson = getItem(position);
        holder.itemView.setTag(R.id.tag_free_live_plan_b_bean, lesson);
        holder.title.setText(lesson.getName());
    }

    @NonNull
    @Override
    public BoutiqueSeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BoutiqueSeriesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_boutique_series,
                parent, false));
    }

    class BoutiqueSeriesViewHolder extends BaseViewHolder {
        TextView title;

        public BoutiqueSeriesViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
