/*
 * Draws a YQCourseScannerData as one text row of a scroll picker, using
 * scroll_picker_default_item_layout. The constructor turns two theme color attributes into color
 * ints once. bindData then fills the title, and applyState switches size and color between the
 * selected and normal values for each row.
 */
package com.zalravia.base.view.picker.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.picker.ItemRenderer;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

/**
 * 默认选择器项渲染器
 */
public class DefaultPickerItemRenderer implements ItemRenderer<YQCourseScannerData> {

    private Context context;
    private int itemTypeId;
    /**
     * These sizes go to TextView.setTextSize(float), so they are read as sp.
     */
    private int selectedTextSize;
    private int normalTextSize;
    private int selectedTextColor;
    private int normalTextColor;

    /**
     * 创建默认选择器项渲染器
     *
     * @param selectedTextSize    选中字体大小
     * @param normalTextSize      正常字体大小
     * @param selectedTextColorId 选中字体颜色attr
     * @param normalTextColorId   正常字体颜色attr
     */
    public DefaultPickerItemRenderer(Context context, int itemTypeId, int selectedTextSize, int normalTextSize, int selectedTextColorId, int normalTextColorId) {
        this.context = context;
        this.itemTypeId = itemTypeId;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        // Theme attribute, then color resource id, then color int; resolved once here rather than
        // on every bind.
        selectedTextColor = ContextCompat.getColor(
                context,
                ThemeViewHelper.getInstance().resolveThemeValue(this.context, selectedTextColorId).resourceId
        );
        normalTextColor = ContextCompat.getColor(
                this.context,
                ThemeViewHelper.getInstance().resolveThemeValue(this.context, normalTextColorId).resourceId
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.scroll_picker_default_item_layout;
    }

    @Override
    public void bindData(@NonNull View convertView, @Nullable YQCourseScannerData data) {
        TextView tvContent = convertView.findViewById(R.id.tv_content);
        // Null data or a null title shows an empty text, so a recycled view keeps no old title.
        if (data != null && data.getTitle() != null) {
            tvContent.setText(data.getTitle());
        } else {
            tvContent.setText("");
        }
        // The item is stored as the view tag so it can be read back from the row view.
        convertView.setTag(data);
        // Binding always starts at the selected size; applyState decides the final size.
        tvContent.setTextSize(selectedTextSize);
    }

    @Override
    public void applyState(@NonNull View convertView, boolean isSelected) {
        TextView textView = convertView.findViewById(R.id.tv_content);
        textView.setTextSize(isSelected ? selectedTextColor : normalTextSize);
        // Color and size follow isSelected; the size set last here is the one that takes effect.
        textView.setTextColor(isSelected ? selectedTextColor : normalTextColor);
        textView.setTextSize(isSelected ? selectedTextSize : normalTextSize);
    }
}
