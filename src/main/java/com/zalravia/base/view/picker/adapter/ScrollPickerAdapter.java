package com.zalravia.base.view.picker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.base.view.picker.ItemRenderer;
import com.zalravia.base.view.picker.item.DefaultPickerItemRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a ScrollPickerView: the data rows between empty rows (selectedItemOffset of them at
 * each end), so that every data row can scroll into the selection slot. Rows are drawn by the
 * item renderer (the default one for YQCourseScannerData) in the selected or normal style. Built
 * with ScrollPickerAdapterBuilder.
 */
public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<ScrollPickerAdapter.PickerHolder> {
    private final Context context;
    private final List<T> dataList = new ArrayList<>();
    private int selectedItemOffset = 1;
    private int visibleItemNumber = 3;
    private int selectedPosition;
    private int columnCount = 1;
    private int selectedBackgroundColor;
    private int normalBackgroundColor;
    private int dividerColor = Color.TRANSPARENT;
    private ItemRenderer<T> itemRenderer;
    private OnItemTagListener onScrolledListener;

    private ScrollPickerAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedItemOffset() {
        return selectedItemOffset;
    }

    public int getVisibleItemNumber() {
        return visibleItemNumber;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDataCount() {
        return dataList.size();
    }

    /** Marks the data row as selected, restyles the rows and tells the listener. */
    public void selectPosition(int position, View itemView) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (onScrolledListener != null && itemView != null) {
            onScrolledListener.onItemSelected(itemView);
        }
    }

    @NonNull
    @Override
    public PickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemRenderer.getLayoutId(), parent, false);
        if (columnCount > 1) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels / columnCount;
            view.setLayoutParams(params);
        }
        return new PickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PickerHolder holder, int position) {
        int dataPosition = position - selectedItemOffset;
        boolean isData = dataPosition >= 0 && dataPosition < dataList.size();
        holder.itemView.setVisibility(isData ? View.VISIBLE : View.INVISIBLE);
        T data = isData ? dataList.get(dataPosition) : null;
        itemRenderer.bindData(holder.itemView, data);
        boolean selected = isData && dataPosition == selectedPosition;
        itemRenderer.applyState(holder.itemView, selected);
        holder.itemView.setBackgroundColor(selected ? selectedBackgroundColor : normalBackgroundColor);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + selectedItemOffset * 2;
    }

    public static class PickerHolder extends RecyclerView.ViewHolder {
        PickerHolder(View itemView) {
            super(itemView);
        }
    }

    /** Hears the row view that settled in the selection slot; its tag is the row's data. */
    public interface OnItemTagListener {
        void onItemSelected(View view);
    }

    public static class ScrollPickerAdapterBuilder<T> {
        private final ScrollPickerAdapter<T> adapter;
        private int selectedTextSize = 18;
        private int normalTextSize = 16;
        private int selectedTextColorAttr;
        private int normalTextColorAttr;

        public ScrollPickerAdapterBuilder(Context context) {
            adapter = new ScrollPickerAdapter<>(context);
        }

        public ScrollPickerAdapterBuilder<T> setDataList(List<T> dataList) {
            adapter.dataList.clear();
            if (dataList != null) {
                adapter.dataList.addAll(dataList);
            }
            return this;
        }

        public ScrollPickerAdapterBuilder<T> selectedItemOffset(int offset) {
            adapter.selectedItemOffset = offset;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> visibleItemNumber(int number) {
            adapter.visibleItemNumber = number;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setSelectedPosition(int position) {
            adapter.selectedPosition = position;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setColumnCount(int columnCount) {
            adapter.columnCount = Math.max(1, columnCount);
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setSelectedBackgroundAttr(int attr) {
            adapter.selectedBackgroundColor = resolveColor(attr);
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setNormalBackgroundAttr(int attr) {
            adapter.normalBackgroundColor = resolveColor(attr);
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setSelectedTextColorAttr(int attr) {
            selectedTextColorAttr = attr;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setNormalTextColorAttr(int attr) {
            normalTextColorAttr = attr;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setSelectedTextSize(int size) {
            selectedTextSize = size;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setNormalTextSize(int size) {
            normalTextSize = size;
            return this;
        }

        /** A colour such as "#FFFFFF" for the lines above and below the selection slot. */
        public ScrollPickerAdapterBuilder<T> setDivideLineColor(String color) {
            adapter.dividerColor = Color.parseColor(color);
            return this;
        }

        /** A renderer for the rows; null keeps the default one. */
        public ScrollPickerAdapterBuilder<T> setItemViewProvider(ItemRenderer<T> renderer) {
            adapter.itemRenderer = renderer;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setOnScrolledListener(OnItemTagListener listener) {
            adapter.onScrolledListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public ScrollPickerAdapter<T> build() {
            if (adapter.itemRenderer == null) {
                adapter.itemRenderer = (ItemRenderer<T>) new DefaultPickerItemRenderer(adapter.context, 0,
                        selectedTextSize, normalTextSize, selectedTextColorAttr, normalTextColorAttr);
            }
            return adapter;
        }

        private int resolveColor(int attr) {
            TypedValue value = new TypedValue();
            adapter.context.getTheme().resolveAttribute(attr, value, true);
            return value.resourceId != 0 ? ContextCompat.getColor(adapter.context, value.resourceId) : value.data;
        }
    }
}
