/*
 * Binds YQChooseTarget items to grid cells. Each item's selected flag is copied onto the row,
 * title and description views so the layout can style the selected state. After layout, a title
 * that wraps and is longer than five characters is shrunk. When showDescription is set, a
 * description is shown for names that start with a given resource string.
 */
package com.zalravia.homeactivity.chooseaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.YQChooseTarget;

public class YQTeacherCourseTargetCourseAdapter extends YQRecyclerViewAdapter<YQChooseTarget, YQTeacherCourseTargetCourseAdapter.TargetViewHolder> {
    /**
     * When false, onBindViewHolder never changes descView's visibility, so it stays as the layout
     * defines it.
     */
    private boolean showDescription;
    public YQTeacherCourseTargetCourseAdapter(Context context, boolean showDescription) {
        super(context);
        this.showDescription = showDescription;
    }

    protected String getTargetDescription(Context context) {
        return context.getString(R.string.target_desc);
    }

    /**
     * Prefix test against a string resource, using the context held by the base adapter.
     */
    protected boolean isTeacherRecruitment(String targetName) {
        return targetName.startsWith(context.getString(R.string.teacher_recruitment));
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TargetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_exam_target, parent, false));
    }

    @Override
    public void onBindViewHolder(final TargetViewHolder holder, int position) {
        YQChooseTarget YQChooseTarget = items.get(position);

        holder.itemView.setSelected(YQChooseTarget.isSelected());
        holder.titleView.setSelected(YQChooseTarget.isSelected());
        holder.descView.setSelected(YQChooseTarget.isSelected());

        // The size is reset to 15 before binding because a recycled holder may still have 12 from
        // an earlier item.
        holder.titleView.setTextSize(15);
        holder.titleView.setText(YQChooseTarget.getName());

        //如果标题超过一行且长度大于 5，则设置标题字体大小为 12sp，否则为 15sp
        holder.titleView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so that it runs once per bind. Returning
                        // false cancels the current draw so that the frame is redrawn with the new
                        // size.
                        holder.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // For example, a 6-character title that wraps to two lines drops to 12sp,
                        // while a 4-character title that wraps stays at 15sp.
                        if (holder.titleView.getLineCount() > 1 && holder.titleView.length() > 5) {
                            holder.titleView.setTextSize(12);
                        } else {
                            holder.titleView.setTextSize(15);
                        }
                        return false;
                    }
                });

        // The holder is stored as the row's tag so that code holding only the view can get back to
        // its holder.
        holder.itemView.setTag(holder);

        if (showDescription) {
            if (isTeacherRecruitment(YQChooseTarget.getName())) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(getTargetDescription(context));
            } else {
                holder.descView.setVisibility(View.GONE);
            }
        }
    }

    class TargetViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView descView;
        LinearLayout animatorLayout;
        View itemView;

        TargetViewHolder(View itemView) {
            super(itemView);

            animatorLayout = itemView.findViewById(R.id.layout_animator);
            titleView = itemView.findViewById(R.id.text);
            descView = itemView.findViewById(R.id.desc);

            this.itemView = itemView;
        }
    }
}
