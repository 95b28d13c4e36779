/*
 * Renders one row of the first-level course category list and marks the row whose position equals
 * selectedPosition. The selected row shows an accent-coloured divider with bold dark text. Other
 * rows make the divider INVISIBLE, which keeps its space, and use grey normal text. Colours come
 * from theme attributes resolved to resource ids, so they follow the active theme.
 */
package com.zalravia.homeactivity.mall;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.databinding.ItemCourseOneLevelBinding;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;

public class YQCourseOneLevelAdapter extends YQDBaseAdapter<CourseOneLevelBean.CategoryListBean,
        ItemCourseOneLevelBinding> {
    /**
     * Defaults to 0, so the first row is styled as selected until a caller sets another position.
     */
    private int selectedPosition;

    public YQCourseOneLevelAdapter() {
        super(R.layout.item_course_one_level);
    }

    @Override
    protected void bindItem(ItemCourseOneLevelBinding binding,
                            CourseOneLevelBean.CategoryListBean categoryBean, int position) {
        //选中的条目处理
        binding.setCategoryBean(categoryBean);
        if (selectedPosition == position) {
            binding.viewDivider.setVisibility(View.VISIBLE);
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_4bcbbe_27c2b2, typedValue, true);
            binding.viewDivider.setBackgroundColor(ContextCompat.getColor(mContext, typedValue.resourceId));
            // The container background is set only when the AB value is not 1, and then to the
            // same colour in both branches; when the value is 1, the layout's own background is
            // left unchanged.
            if (AppConfig.getInstance().getAbTestQuestionExternal() != 1) {
                TypedValue typedValue1 = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue1, true);
                binding.llContainer.setBackgroundColor(ContextCompat.getColor(mContext, typedValue1.resourceId));
            }
            TypedValue typedValue2 = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue2, true);
            binding.tvCourseName.setTextColor(ContextCompat.getColor(mContext, typedValue2.resourceId));
            binding.tvCourseName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            //未选中的条目处理
            binding.viewDivider.setVisibility(View.INVISIBLE);
            if (AppConfig.getInstance().getAbTestQuestionExternal() != 1) {
                TypedValue typedValue1 = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue1, true);
                binding.llContainer.setBackgroundColor(ContextCompat.getColor(mContext, typedValue1.resourceId));
            }
            TypedValue typedValue2 = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue2, true);
            binding.tvCourseName.setTextColor(ContextCompat.getColor(mContext, typedValue2.resourceId));
            binding.tvCourseName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Only stores the value; rows change style when they are next bound, for example after the
     * caller notifies the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
