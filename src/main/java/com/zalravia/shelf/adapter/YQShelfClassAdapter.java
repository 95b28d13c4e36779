/*
 * Shows category names as radio buttons and keeps one checked. setSelectedName stores a name and
 * clears the remembered position. The next bind whose name matches turns that name into
 * selectedPosition and clears the name, so later rebinds check that row by position. The first and
 * last rows also show blank spacer views.
 */
package com.zalravia.shelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;

import org.jetbrains.annotations.NotNull;

public class YQShelfClassAdapter extends YQRecyclerViewAdapter<CourseOneLevelBean.CategoryListBean, YQShelfClassAdapter.ClassViewHolder> {
    /**
     * Pending name to match. It is emptied once a row matches, so it matches only once.
     */
    private String selectedName;

    /**
     * Position of the row that matched {@link #selectedName}, kept so rebinds stay checked.
     */
    private int selectedPosition = -1;

    public YQShelfClassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull YQShelfClassAdapter.ClassViewHolder holder, int position) {
        CourseOneLevelBean.CategoryListBean bean = items.get(position);
        holder.radioButton.setText(bean.getName());
        // For example, after setSelectedName("Math"), binding row 2 named Math sets
        // selectedPosition to 2 and the name to "". A later rebind of row 2 stays checked through
        // the position test.
        if (position == selectedPosition || TextUtils.equals(bean.getName(), selectedName)) {
            holder.radioButton.setChecked(true);
            selectedPosition = position;
            selectedName = "";
        } else {
            holder.radioButton.setChecked(false);
        }
        // Spacers pad only the two ends of the list; a single-item list shows both.
        if (position == 0) {
            holder.blankStartView.setVisibility(View.VISIBLE);
        } else {
            holder.blankStartView.setVisibility(View.GONE);
        }
        if (position == items.size() - 1) {
            holder.blankEndView.setVisibility(View.VISIBLE);
        } else {
            holder.blankEndView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @NotNull
    @Override
    public YQShelfClassAdapter.ClassViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new YQShelfClassAdapter.ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shelf_second_class, parent, false));
    }

    class ClassViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        RadioButton radioButton;
        View blankStartView;
        View blankEndView;

        ClassViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.tv_name);
            blankStartView = itemView.findViewById(R.id.blank_start);
            blankEndView = itemView.findViewById(R.id.blank_end);
        }
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        // The old position is reset so its row loses the check. A full rebind is then needed,
        // because the matching row is unknown until bind time.
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
