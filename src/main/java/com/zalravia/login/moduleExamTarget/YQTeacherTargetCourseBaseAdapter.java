/*
 * Binds YQChooseTarget items into item_exam_target rows, mirroring each item's selected flag onto
 * the row, title and description views. Long wrapping titles are shrunk after layout, and the
 * description line is driven by two hooks that subclasses override.
 */
package com.zalravia.login.moduleExamTarget;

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

public class YQTeacherTargetCourseBaseAdapter
        extends YQRecyclerViewAdapter<YQChooseTarget, YQTeacherTargetCourseBaseAdapter.ItemViewHolder> {

    private boolean showDesc;

    public YQTeacherTargetCourseBaseAdapter(Context context, boolean showDesc) {
        super(context);
        this.showDesc = showDesc;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        YQChooseTarget model = items.get(position);
        holder.rootView.setSelected(model.isSelected());
        holder.titleView.setSelected(model.isSelected());
        holder.descView.setSelected(model.isSelected());
        // Reset to 15 before measuring, since a recycled holder may still carry the smaller size.
        holder.titleView.setTextSize(15);
        holder.titleView.setText(model.getName());
        // The listener removes itself on first use; returning false skips that frame so the next
        // draw uses the new size.
        holder.titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Shrink long titles that wrap onto several lines
                if (holder.titleView.getLineCount() > 1
                        && holder.titleView.length() > 5) {
                    holder.titleView.setTextSize(12);
                } else {
                    holder.titleView.setTextSize(15);
                }
                return false;
            }
        });

        // Keeps the holder reachable from the row view.
        holder.rootView.setTag(holder);

        // With showDesc false the description's visibility is left as the layout or the previous
        // binding set it.
        if (showDesc) {
            if (shouldShowDesc(model.getName())) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(getDescText(context));
            } else {
                holder.descView.setVisibility(View.GONE);
            }
        }
    }

    protected boolean shouldShowDesc(String itemName) {
        return false;
    }

    protected String getDescText(Context context) {
        return null;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.item_exam_target,
                        parent,
                        false
                )
        );
    }

    /**
     * Caches the row's views; rootView is the inflated item view itself.
     */
    class ItemViewHolder extends BaseViewHolder {
        LinearLayout animatorLayout;
        TextView titleView;
        TextView descView;
        View rootView;

        ItemViewHolder(View itemView) {
            super(itemView);
            animatorLayout = itemView.findViewById(R.id.layout_animator);
            titleView = itemView.findViewById(R.id.text);
            descView = itemView.findViewById(R.id.desc);
            rootView = itemView;
        }
    }
}
