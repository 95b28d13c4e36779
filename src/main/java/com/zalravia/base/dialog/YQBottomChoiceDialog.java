/*
 * Bottom dialog with up to three scrolling picker columns, each fed a list of YQCourseScannerData
 * from the arguments together with a default title for that column. setArguments stores the lists
 * and defaults and works out the column count. bindView then builds a picker only for each
 * non-empty list and positions it on the item whose title matches the default. Scrolling updates
 * the chosen title for that column, and confirm passes the three titles to OnFilterConfirmListener
 * before dismissing.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.view.picker.adapter.ScrollPickerAdapter;
import com.zalravia.base.view.picker.view.ScrollPickerView;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

import java.util.List;

// 底部三列选择器弹窗
@SuppressLint("ValidFragment")
public class YQBottomChoiceDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * These tags tell the shared scroll callback and selectDefaultIndex which column's fields to
     * use.
     */
    private static final String FILTER_TAG_ONE = "FILTER0";
    private static final String FILTER_TAG_TWO = "FILTER1";
    private static final String FILTER_TAG_THREE = "FILTER2";

    // 三个候选列表
    private List<YQCourseScannerData> filterListOne;
    private List<YQCourseScannerData> filterListTwo;
    private List<YQCourseScannerData> filterListThree;
    // 各列表选中项的索引
    private int selectedIndexOne = 0;
    /**
     * Indices start at 0, so a column whose default title matches no item opens on its first item.
     */
    private int selectedIndexTwo = 0;
    private int selectedIndexThree = 0;
    // 各列表选中项的名称
    private CharSequence selectedNameOne;
    /**
     * These start as the default titles from the arguments and change only when the column's
     * picker reports a selection. Confirm sends them as they stand.
     */
    private CharSequence selectedNameTwo;
    private CharSequence selectedNameThree;
    // 滚动选择器控件
    private ScrollPickerView leftPicker;
    private ScrollPickerView centerPicker;
    private ScrollPickerView rightPicker;
    private Activity activity;
    private OnFilterConfirmListener confirmListener;
    /**
     * Read in bindView before any picker is built, because it chooses the divider colour.
     */
    private boolean nightMode;
    // 当前总共有几列候选
    private int levelCount;

    /**
     * The activity is used to build the adapters and the layout managers for the pickers.
     */
    public YQBottomChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Three visible rows with a selected offset of 1 put the selected item in the middle row. The
     * adapter starts on defaultIndex and is given levelCount as its column count.
     */
    private void setupPicker(CharSequence defaultName, int defaultIndex,
            List<YQCourseScannerData> dataList, ScrollPickerView pickerView, final String filterTag) {
        ScrollPickerAdapter adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<YQCourseScannerData>(activity)
                .setDataList(dataList)
                .selectedItemOffset(1)
                .visibleItemNumber(3)
                .setSelectedPosition(defaultIndex)
                .setColumnCount(levelCount)
                .setSelectedBackgroundAttr(R.attr.color_f3f3f3_121212)
                .setNormalBackgroundAttr(R.attr.color_f3f3f3_121212)
                .setSelectedTextColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalTextColorAttr(R.attr.color_d7d7d7_a0a0a0)
                .setSelectedTextSize(18)
                .setNormalTextSize(16)
                .setDivideLineColor(nightMode ? "#11223A" : "#FFFFFF")
                .setItemViewProvider(null)
                .setOnScrolledListener(new ScrollPickerAdapter.OnItemTagListener() {
                    @Override
                    public void onItemSelected(View view) {
                        // The item view's tag holds the data item, and its title becomes the
                        // column's selected name.
                        YQCourseScannerData filterData = (YQCourseScannerData) view.getTag();
                        if (filterTag.equals(FILTER_TAG_ONE)) {
                            selectedNameOne = filterData.getTitle();
                        } else if (filterTag.equals(FILTER_TAG_TWO)) {
                            selectedNameTwo = filterData.getTitle();
                        } else {
                            // Any tag other than the first two updates the third column.
                            selectedNameThree = filterData.getTitle();
                        }
                    }
                }).build();
        pickerView.setAdapter(adapter);
    }

    /**
     * Scans the whole list, so if several titles match, the last one wins. With no match, the
     * index keeps its earlier value.
     */
    private void selectDefaultIndex(String tag, List<YQCourseScannerData> dataList) {
        switch (tag) {
            case FILTER_TAG_ONE:
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getTitle().equals(selectedNameOne.toString())) {
                        selectedIndexOne = i;
                    }
                }
                break;
            case FILTER_TAG_TWO:
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getTitle().equals(selectedNameTwo.toString())) {
                        selectedIndexTwo = i;
                    }
                }
                break;
            case FILTER_TAG_THREE:
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getTitle().equals(selectedNameThree.toString())) {
                        selectedIndexThree = i;
                    }
                }
                break;
        }
    }

    public void setConfirmListener(OnFilterConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_confirm_ok) {
            if (confirmListener != null) {
                // Absent columns never receive a picker selection, so they report whatever default
                // the arguments carried.
                confirmListener.onFilterConfirmed(selectedNameOne, selectedNameTwo, selectedNameThree);
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // With null arguments, the lists, defaults and levelCount stay as they were.
        if (args == null) return;
        selectedNameOne = args.getString("FILTER_DEFAULT_NAME_ONE");
        selectedNameTwo = args.getString("FILTER_DEFAULT_NAME_TWO");
        selectedNameThree = args.getString("FILTER_DEFAULT_NAME_THREE");
        filterListOne = args.getParcelableArrayList("FILTER_LIST_ONE");
        filterListTwo = args.getParcelableArrayList("FILTER_LIST_TWO");
        filterListThree = args.getParcelableArrayList("FILTER_LIST_THREE");
        // 根据传入的数据列数确定 levelCount
        if (filterListOne != null && filterListOne.size() > 0) levelCount = 1;
        if (filterListTwo != null && filterListTwo.size() > 0) levelCount = 2;
        if (filterListThree != null && filterListThree.size() > 0) levelCount = 3;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        dialog.setGravityBottom(true);
        dialog.setCanceledOnTouchOutside2(true);
        // Read here so that each setupPicker call below uses the current theme for the divider.
        nightMode = AppState.getInstance().isNightMode();
        TextView cancelBtn = holder.findView(R.id.tv_cancel);
        TextView confirmBtn = holder.findView(R.id.tv_confirm_ok);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // A column is wired up only when its list has items; for an empty list the picker field
        // stays unset.
        if (filterListOne != null && filterListOne.size() > 0) {
            leftPicker = holder.findView(R.id.scroll_picker_view_left);
            leftPicker.setLayoutManager(new LinearLayoutManager(activity));
            // The default index is found first, because setupPicker passes it on as the starting
            // position.
            selectDefaultIndex(FILTER_TAG_ONE, filterListOne);
            setupPicker(selectedNameOne, selectedIndexOne, filterListOne, leftPicker, FILTER_TAG_ONE);
        }
        if (filterListTwo != null && filterListTwo.size() > 0) {
            centerPicker = holder.findView(R.id.scroll_picker_view_center);
            centerPicker.setLayoutManager(new LinearLayoutManager(activity));
            selectDefaultIndex(FILTER_TAG_TWO, filterListTwo);
            setupPicker(selectedNameTwo, selectedIndexTwo, filterListTwo, centerPicker, FILTER_TAG_TWO);
        }
        if (filterListThree != null && filterListThree.size() > 0) {
            rightPicker = holder.findView(R.id.scroll_picker_view_right);
            rightPicker.setLayoutManager(new LinearLayoutManager(activity));
            selectDefaultIndex(FILTER_TAG_THREE, filterListThree);
            setupPicker(selectedNameThree, selectedIndexThree, filterListThree, rightPicker, FILTER_TAG_THREE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_choice;
    }

    // 确认选择后的回调接口
    public interface OnFilterConfirmListener {

        void onFilterConfirmed(CharSequence first, CharSequence second, CharSequence third);
    }
}
