package com.zalravia.base.view.picker;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 选项渲染
 */
public interface ItemRenderer<T> {
    /**
     * 绑定数据
     */
    void bindData(@NonNull View convertView, @Nullable T t);

    /**
     * 应用状态
     *
     * @param isSelected  是否选中
     */
    void applyState(@NonNull View convertView, boolean isSelected);

    /**
     * 获取布局id
     */
    @LayoutRes
    int getLayoutId();
}
