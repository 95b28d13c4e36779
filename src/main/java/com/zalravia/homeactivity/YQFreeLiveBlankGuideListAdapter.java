/*
 * Binds a list of lessons from the base adapter's items, one name per row, and hides the divider
 * under the final row.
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

/**
 * 免费直播课程名称列表，最后一项不显示分割线
 */
public class YQFreeLiveBlankGuideListAdapter extends
        YQRecyclerViewAdapter<YQLesson, YQFreeLiveBlankGuideListAdapter.BlankLessonHolder> {

    /**
     * Kept apart from the base class context and used only to inflate rows.
     */
    private Context inflaterContext;

    public YQFreeLiveBlankGuideListAdapter(Context context) {
        super(context);
        this.inflaterContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BlankLessonHolder holder, int position) {
        YQLesson entity = getItem(position);
        holder.nameView.setText(entity.getName());

        // Example: with three lessons the divider shows at positions 0 and 1 and is hidden at 2.
        // Visibility is set in both branches because holders are reused, so a holder that was last
        // must show its divider again when it is bound elsewhere.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public BlankLessonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, so the RecyclerView adds them itself.
        return new BlankLessonHolder(LayoutInflater.from(inflaterContext)
                .inflate(R.layout.item_free_live_blank_lesson, parent,
                        false));
    }

    class BlankLessonHolder extends BaseViewHolder {

        TextView nameView;
        View dividerView;

        BlankLessonHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lesson_name);
            dividerView = itemView.findViewById(R.id.divide_line);
        }
    }
}
