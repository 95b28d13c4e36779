/*
 * Builds a bar of up to four filter tabs from an inflated layout, each tab backed by a list of
 * YQCourseScannerData, and opens a dropdown under the tapped tab. A tab whose list has any item
 * with a non-empty sub-item list gets a two-level popup (parents on the left, children on the
 * right); any other tab gets a single list. Picking an entry rewrites that tab's label, dismisses
 * the popup and calls the FilterChangedListener with all four current values. The Builder fills
 * the fields and build() runs show(), which sets the labels and creates the adapters, so setters
 * must come before build and clicks must come after it. The popup methods pass data through shared
 * fields: currentFilter names the active tab, and selectedValue, selectedParent, subItemNames and
 * selectedParentIndex carry the two-level selection between its steps.
 */
package com.zalravia.base.view.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.zalravia.R;
import com.zalravia.base.adapter.YQChoosePopListAdapter;
import com.zalravia.base.adapter.YQChooseRightListAdapter;
import com.zalravia.base.adapter.YQChooseTerritoryListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.FilterPopupWindow;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for all four tab layouts; onClick decides which tab was tapped and
 * which popup kind to open.
 */
public class FilterPopup implements View.OnClickListener {
    /**
     * Tab tags held in currentFilter to mark the tab whose popup is open, and passed to the
     * listener as tagName.
     */
    private static final String TAG_FILTER0 = "FILTER0";
    private static final String TAG_FILTER1 = "FILTER1";
    private static final String TAG_FILTER2 = "FILTER2";
    private static final String TAG_FILTER3 = "FILTER3";

    /**
     * Joins a parent and a child title into one value, for example "A" + "-" + "B" gives "A-B";
     * the same string is later used as a String.split pattern to take the value apart.
     */
    public static final String SEPARATOR_DASH = "-";
    public static final String SEPARATOR_DOT = "\u00b7";

    /**
     * The value of rowCount that means no explicit row count was set, so calculatePopupHeight
     * falls back to 4 or 7 rows.
     */
    private static final int DEFAULT_ROW_COUNT = 4;

    private int selectedColorRes = 0;
    private int normalColorRes = 0;
    private int normalIconRes = 0;
    private int selectedIconRes = 0;
    /**
     * Pixel height forced onto both lists of the two-level popup when above zero; setRowCount also
     * writes it.
     */
    private int popupHeight = 0;
    private boolean fullScreen = false;
    private boolean compactRows = false;
    private boolean limitHeight = false;
    private boolean singleLevelAllowed = false;
    /**
     * Number of rows a single-level list may show before calculatePopupHeight caps its height.
     */
    private int rowCount = DEFAULT_ROW_COUNT;

    private RelativeLayout filterLayout0;
    private RelativeLayout filterLayout1;
    private RelativeLayout filterLayout2;
    private RelativeLayout filterLayout3;
    private TextView label0;
    private TextView label1;
    private TextView label2;
    private TextView label3;

    private YQChooseRightListAdapter rightListAdapter;
    private YQChoosePopListAdapter popListAdapter;
    private YQChooseTerritoryListAdapter territoryAdapter;

    private CharSequence defaultText0;
    private CharSequence defaultText1;
    private CharSequence defaultText2;
    private CharSequence defaultText3;

    private Activity activity;
    private View contentView;
    private FilterPopupWindow popupWindow;

    /**
     * Last row index found for each tab by restoreSelection; it is kept when the label matches no
     * title, so the old highlight stays.
     */
    private int selectedIndex0 = 0;
    private int selectedIndex1 = 0;
    private int selectedIndex2 = 0;
    private int selectedIndex3 = 0;

    /**
     * Tab whose popup is open; onClick sets it before opening, and every selection handler reads
     * it to choose the label to rewrite.
     */
    private String currentFilter = TAG_FILTER0;
    /**
     * Full value of the two-level selection, in "parent<separator>child" form or a bare parent
     * title; show() resets it and normalizeText overwrites it whenever it sees a two-part text.
     */
    private String selectedValue = "全国";
    private boolean hasFilter3 = false;
    private boolean checkMinimum = false;
    private boolean requireTarget = false;

    private List<YQCourseScannerData> gradeItems;
    private List<YQCourseScannerData> regionItems;
    private List<YQCourseScannerData> categoryItems;
    private List<YQCourseScannerData> typeItems;
    private FilterChangedListener filterChangedListener;
    private LockedClickListener lockedClickListener;

    private int itemMarginLeft = 0;

    private String separator = SEPARATOR_DASH;
    /**
     * Sub-item titles of the parent last matched by findSubItems, and that parent's row index;
     * indexOfSubItem reads the index, so findSubItems must run first.
     */
    List<String> subItemNames = new ArrayList<>();
    int selectedParentIndex = -1;
    /**
     * Title of the parent row in the two-level popup that applySelection joins with the chosen
     * child.
     */
    private String selectedParent = "";

    /**
     * Handles a row tap in the single-level popup: copies the tapped item's title onto the active
     * tab's label, marks the row, dismisses, then reports all four values with the old and new
     * label text.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String oldText = "";
            String filterName = "";
            TextView textView = label0;
            switch (currentFilter) {
                case TAG_FILTER0:
                    textView = label0;
                    break;
                case TAG_FILTER1:
                    textView = label1;
                    break;
                case TAG_FILTER2:
                    textView = label2;
                    break;
                case TAG_FILTER3:
                    textView = label3;
                    break;
            }
            // The label update only runs when the adapter holds items; otherwise filterName and
            // oldText stay empty but the listener is still called.
            if (popListAdapter.getItems() != null) {
                oldText = textView.getText().toString();
                textView.setText(((YQCourseScannerData) popListAdapter.getItem(position)).getTitle());
                filterName = textView.getText().toString();
                popListAdapter.setSelectedPosition(position);
                popListAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }

            // The listener is called without a null check, so one must be set before any
            // selection. Filters whose list has any non-empty sub-item list report selectedValue,
            // not the shortened label text.
            filterChangedListener.onFilterChanged(hasSubItems(gradeItems)?selectedValue:label0.getText().toString(),
                    hasSubItems(regionItems)?selectedValue:label1.getText().toString(),
                    hasSubItems(categoryItems)?selectedValue:label2.getText().toString(),
                    label3.getText().toString(),
                    filterName, oldText, currentFilter);

        }
    };

    /**
     * Receives the four tab values, the newly chosen text, the text it replaced and the tag of the
     * tab that changed.
     */
    public interface FilterChangedListener {
        void onFilterChanged(CharSequence filter0, CharSequence filter1, CharSequence filter2, CharSequence filter3, String filterName, String oldText, String tagName);
    }

    /**
     * Called instead of opening a popup when requireTarget is set and the week check in onClick
     * fails.
     */
    public interface LockedClickListener {
        void onLockedClick();
    }

    /**
     * Private so instances come only from the Builder; it inflates the layout at once, so
     * getContentView works before build.
     */
    private FilterPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Handles a child tap in the two-level popup: joins selectedParent and the tapped child into
     * selectedValue, shows the shortened form on the label and reports the change.
     */
    private void applySelection(int position, FilterPopupWindow popupWindow) {
        String oldText = "";
        String filterName = "";
        TextView textView = label0;
        switch (currentFilter) {
            case TAG_FILTER0:
                textView = label0;
                break;
            case TAG_FILTER1:
                textView = label1;
                break;
            case TAG_FILTER2:
                textView = label2;
                break;
            case TAG_FILTER3:
                textView = label3;
                break;
        }
        if (rightListAdapter.getItems() != null) {
            // oldText takes the previous full value rather than the label text, so the listener
            // sees the two-part form, for example "A-B".
            oldText = selectedValue;
            selectedValue = selectedParent + separator + (String) rightListAdapter.getItem(position);
            // normalizeText receives the same joined string, so it also writes selectedValue; with
            // "-" and child "全部" the label shows "A", otherwise it shows the child title.
            textView.setText(normalizeText(selectedParent + separator + (String) rightListAdapter.getItem(position)));
            filterName = selectedValue;
            rightListAdapter.setSelectedPosition(position);
            rightListAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        }

        filterChangedListener.onFilterChanged(hasSubItems(gradeItems)?selectedValue:label0.getText().toString(),
                hasSubItems(regionItems)?selectedValue:label1.getText().toString(),
                hasSubItems(categoryItems)?selectedValue:label2.getText().toString(),
                label3.getText().toString(),
                filterName, oldText, currentFilter);
    }

    /**
     * Finds the item whose title equals filter and stores its sub-items and index; if several
     * match the last one wins, and with no match both fields keep their earlier values.
     */
    private void findSubItems(List<YQCourseScannerData> mCourseScannerDataList, CharSequence filter) {
        if (mCourseScannerDataList.isEmpty()) return;
        for (int i = 0; i < mCourseScannerDataList.size(); i++) {
            if (mCourseScannerDataList.get(i).getTitle().contentEquals(filter)) {
                subItemNames = mCourseScannerDataList.get(i).getSubItems();
                selectedParentIndex = i;
            }
        }
    }

    /**
     * Returns the index of the parent named by the first part of filter, 0 when filter is null or
     * matches no title, and -1 only for a null or empty list.
     */
    private int indexOfTitle(List<YQCourseScannerData> mCourseScannerDataList, String filter) {
        if (mCourseScannerDataList == null || mCourseScannerDataList.isEmpty()) return -1;
        if (filter == null) return 0;
        // Keeps only the part before the separator, so "A-B" is looked up as "A" and a plain "A"
        // stays "A"; the length check matters because split returns an empty array when filter
        // contains only separators.
        if (filter.split(separator).length > 0) {
            filter = filter.split(separator)[0];
        }
        for (int i = 0; i < mCourseScannerDataList.size(); i++) {
            if (filter.equals(mCourseScannerDataList.get(i).getTitle())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the child's index only when filter has exactly two parts and its first part is the
     * title at selectedParentIndex, so "A-B" with parent "A" gives the index of "B"; every other
     * case gives -1.
     */
    private int indexOfSubItem(List<YQCourseScannerData> mCourseScannerDataList, List<String> subdataList, String filter) {
        if (subdataList == null || subdataList.isEmpty()) return -1;
        if (filter == null) return 0;
        if (filter.split(separator).length == 2) {
            if (mCourseScannerDataList.get(selectedParentIndex).getTitle().equals(filter.split(separator)[0])) {
                for (int i = 0; i < subdataList.size(); i++) {
                    if (subdataList.get(i).equals(filter.split(separator)[1])) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Computes the single-level list height in pixels: WRAP_CONTENT unless fullScreen or
     * limitHeight is set and the active tab's list has more items than the row limit.
     */
    private int calculatePopupHeight() {
        // The local rowCount shadows the field: 4 rows when compactRows, else 7, unless
        // setRowCount gave a value other than 4.
        int rowCount = compactRows ? 4 : 7;
        if (this.rowCount != DEFAULT_ROW_COUNT) {
            rowCount = this.rowCount;
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (fullScreen || limitHeight) {
            switch (currentFilter) {
                case TAG_FILTER0:
                    if (gradeItems.size() > rowCount) {
                        // 23 dp plus 54 dp per extra row, converted to pixels; 7 rows gives 23 +
                        // 54 * 6 = 347 dp and 4 rows gives 185 dp.
                        height = AppConfig.getInstance().dpToPxContext(activity, 23 + (54 * (rowCount - 1)));
                    }
                    break;
                case TAG_FILTER1:
                    if (regionItems.size() > rowCount) {
                        height = AppConfig.getInstance().dpToPxContext(activity, 23 + (54 * (rowCount - 1)));
                    }
                    break;
                case TAG_FILTER2:
                    if (categoryItems.size() > rowCount) {
                        height = AppConfig.getInstance().dpToPxContext(activity, 23 + (54 * (rowCount - 1)));
                    }
                    break;
                case TAG_FILTER3:
                    if (typeItems.size() > rowCount) {
                        height = AppConfig.getInstance().dpToPxContext(activity, 23 + (54 * (rowCount - 1)));
                    }
                    break;
            }
        }
        return height;
    }

    /**
     * Shortens a two-part value for display and, as a side effect, stores it in selectedValue;
     * text that does not split into exactly two parts is returned unchanged and leaves
     * selectedValue alone.
     */
    private String normalizeText(String text) {
        if (text.split(separator).length == 2) {
            selectedValue = text;
            // With "-" the label shows the child, or the parent when the child is "全部": "A-B"
            // gives "B" and "A-全部" gives "A".
            if (separator.equals(SEPARATOR_DASH)) {
                if (text.split(separator)[1].equals("全部")) {
                    return text.split(separator)[0];
                } else {
                    return text.split(separator)[1];
                }
            } else if (separator.equals(SEPARATOR_DOT)) {
                // With the dot separator the parent is shown when it is "全部学段" or "幼儿园" or when
                // the child is "全部"; any other pair falls through and keeps the full text.
                if (text.split(separator)[0].equals("全部学段") || text.split(separator)[0].equals("幼儿园")) {
                    return text.split(separator)[0];
                } else if (text.split(separator)[1].equals("全部")) {
                    return text.split(separator)[0];
                }
            }
        }
        return text;
    }

    /**
     * Dismisses the popup on any touch that reaches the popup root view's own listener and
     * consumes that event.
     */
    private void setOutsideTouchDismiss(final FilterPopupWindow popupWindow, View popView) {
        popView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Inflates the tab bar and wires all four tab layouts to onClick; show() calls it again, which
     * replaces contentView and every view field with a new inflation.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.layout_choose, null);
        filterLayout0 = contentView.findViewById(R.id.filter0);
        filterLayout1 = contentView.findViewById(R.id.filter1);
        filterLayout2 = contentView.findViewById(R.id.filter2);
        filterLayout3 = contentView.findViewById(R.id.filter3);

        label0 = contentView.findViewById(R.id.text0);
        label1 = contentView.findViewById(R.id.text1);
        label2 = contentView.findViewById(R.id.text2);
        label3 = contentView.findViewById(R.id.text3);

        filterLayout0.setOnClickListener(this);
        filterLayout1.setOnClickListener(this);
        filterLayout2.setOnClickListener(this);
        filterLayout3.setOnClickListener(this);
    }

    // 当前的值是否在item中缺失
    private boolean isValueMissing(List<YQCourseScannerData> mCourseScannerDataList, CharSequence value) {
        // Reports whether value fails to name an item: for an item with sub-items only the part
        // before the separator must equal its title, otherwise the whole value must; a null or
        // empty list counts as missing.
        if (mCourseScannerDataList != null && mCourseScannerDataList.size() > 0) {
            for (int i = 0; i < mCourseScannerDataList.size(); i++) {
                if (mCourseScannerDataList.get(i).getSubItems() != null && mCourseScannerDataList.get(i).getSubItems().size() > 0) {
                    if (value.toString().split(separator)[0].equals(mCourseScannerDataList.get(i).getTitle())) {
                        return false;
                    }
                } else {
                    if (value.equals(mCourseScannerDataList.get(i).getTitle())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Decides whether a tab is shown: never for a null or empty list, always when
     * singleLevelAllowed is set, and otherwise hidden only when the list has one item that has no
     * sub-items.
     */
    private boolean shouldShowFilter(List<YQCourseScannerData> mCourseScannerDataList) {
        if (mCourseScannerDataList == null || mCourseScannerDataList.isEmpty()) {
            return false;
        } else {
            if (singleLevelAllowed) {
                return true;
            } else {
                boolean flag = true;
                // A list of two or more items keeps the tab even without sub-items; one item with
                // sub-items also keeps it because it still opens a child list.
                if (mCourseScannerDataList.size() < 2) {
                    if (mCourseScannerDataList.get(0).getSubItems() == null || mCourseScannerDataList.get(0).getSubItems().isEmpty()) {
                        flag = false;
                    }
                }
                return flag;
            }
        }
    }

    /**
     * Only a non-empty sub-item list counts, the same rule onClick uses to choose the two-level
     * popup.
     */
    private boolean hasSubItems(List<YQCourseScannerData> list) {
        if (list != null && list.size() > 0) {
            for (YQCourseScannerData itemBean: list) {
                if(itemBean.getSubItems() != null && !itemBean.getSubItems().isEmpty())
                    return true;
            }
        }
        return false;
    }

    /**
     * Marks the row whose title equals the active tab's current label, scanning the whole list so
     * the last match wins, then highlights and scrolls to it.
     */
    private void restoreSelection(String currentFilter, List<YQCourseScannerData> mCourseScannerDataList, YQChoosePopListAdapter adapter, ListView popListView) {
        switch (currentFilter) {
            case TAG_FILTER0:
                for (int i = 0; i < mCourseScannerDataList.size(); i++) {
                    if (mCourseScannerDataList.get(i).getTitle().equals(label0.getText().toString())) {
                        selectedIndex0 = i;
                    }
                }
                adapter.setSelectedPosition(selectedIndex0);
                popListView.setSelection(selectedIndex0);
                break;
            case TAG_FILTER1:
                for (int i = 0; i < mCourseScannerDataList.size(); i++) {
                    if (mCourseScannerDataList.get(i).getTitle().equals(label1.getText().toString())) {
                        selectedIndex1 = i;
                    }
                }
                adapter.setSelectedPosition(selectedIndex1);
                popListView.setSelection(selectedIndex1);
                break;
            case TAG_FILTER2:
                for (int i = 0; i < mCourseScannerDataList.size(); i++) {
                    if (mCourseScannerDataList.get(i).getTitle().equals(label2.getText().toString())) {
                        selectedIndex2 = i;
                    }
                }
                adapter.setSelectedPosition(selectedIndex2);
                popListView.setSelection(selectedIndex2);
                break;
            case TAG_FILTER3:
                for (int i = 0; i < mCourseScannerDataList.size(); i++) {
                    if (mCourseScannerDataList.get(i).getTitle().equals(label3.getText().toString())) {
                        selectedIndex3 = i;
                    }
                }
                adapter.setSelectedPosition(selectedIndex3);
                popListView.setSelection(selectedIndex3);
                break;
        }
    }

    /**
     * Always replaces the trailing drawable, and a zero icon id clears it; the text color changes
     * only for a non-zero color id.
     */
    private void updateTextStyle(int iconResource, int colorResource, TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResource, 0);
        if (colorResource != 0) {
            textView.setTextColor(activity.getResources().getColor(colorResource));
        }
    }

    @SuppressLint("InflateParams")
    private void showSingleLevelPopup(View v, FilterPopupWindow popupWindow, YQChoosePopListAdapter adapter, List<YQCourseScannerData> mCourseScannerDataList, final TextView textView, int selectedIndex) {
        // Tapping the tab again while its popup shows only closes it; onClick passes the stored
        // popupWindow field, which is why the new window is saved there below.
        if (popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // A fresh window and view are built on every open, so no list state survives between
        // openings except the adapter and the selectedIndex fields.
        popupWindow = new FilterPopupWindow(activity, fullScreen ? 1 : 0);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View popView = activity.getLayoutInflater().inflate(R.layout.popupwindw_sceening, null);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTextStyle(normalIconRes, normalColorRes, textView);
            }
        });
        popupWindow.setContentView(popView);

        ListView popListView = popView.findViewById(R.id.listview);
        // The list height comes from calculatePopupHeight while the window itself fills the screen
        // below the tab, so a long list is capped and scrolls.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calculatePopupHeight());
        popListView.setLayoutParams(params);

        popListView.setOnItemClickListener(itemClickListener);

        setOutsideTouchDismiss(popupWindow, popView);
        // Items must be on the adapter before restoreSelection reads positions and before
        // notifyDataSetChanged redraws.
        adapter.setItems(mCourseScannerDataList);

        // Stored before showing so the dismiss toggle above and itemClickListener use this window.
        this.popupWindow = popupWindow;
        popListView.setAdapter(adapter);

        //还原选项
        restoreSelection(currentFilter, mCourseScannerDataList, adapter, popListView);

        adapter.notifyDataSetChanged();

        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(v);

        //修改文字样式
        updateTextStyle(selectedIconRes, selectedColorRes, textView);
    }

    @SuppressLint("InflateParams")
    @RequiresApi(api = 19)
    private void showTwoLevelPopup(View v, FilterPopupWindow popupWindow, final TextView textView, final List<YQCourseScannerData> mCourseScannerDataList) {
        // onClick always passes null, so this branch builds a new window on every open; the else
        // branch only runs for a caller that passes an existing window, and this window is never
        // stored in the field.
        if (popupWindow == null) {
            popupWindow = new FilterPopupWindow(activity, fullScreen ? 1 : 0);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            View popView = Objects.requireNonNull(activity).getLayoutInflater().inflate(R.layout.popupwindow_province, null);
            final FilterPopupWindow finalPopupWindow1 = popupWindow;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateTextStyle(normalIconRes, normalColorRes, textView);
                }
            });
            popupWindow.setContentView(popView);

            final ListView firstLevelListView = popView.findViewById(R.id.list_item_1);
            final ListView secondLevelListView = popView.findViewById(R.id.list_item_2);

            firstLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onFirstLevelClicked(position, mCourseScannerDataList, finalPopupWindow1, firstLevelListView, secondLevelListView);
                    selectedParent = mCourseScannerDataList.get(position).getTitle();
                }
            });

            secondLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    applySelection(position, finalPopupWindow1);
                }
            });

            setOutsideTouchDismiss(popupWindow, popView);

            //还原选项
            int indexOfTerritory = indexOfTitle(mCourseScannerDataList, selectedValue);
            // Restores the left highlight from the first part of selectedValue; a value naming no
            // parent highlights row 0.
            territoryAdapter.setSelectedPosition(indexOfTerritory);
            territoryAdapter.setItems(mCourseScannerDataList);

            // Presets the parent for applySelection, so picking a child without first tapping a
            // parent joins it with the restored parent.
            selectedParent = mCourseScannerDataList.get(indexOfTitle(mCourseScannerDataList, selectedValue)).getTitle();

            // findSubItems must run before indexOfSubItem because it sets selectedParentIndex;
            // together they highlight the stored child, or -1 when selectedValue is a bare title.
            findSubItems(mCourseScannerDataList, mCourseScannerDataList.get(territoryAdapter.getSelectedPosition()).getTitle());
            rightListAdapter.setItems(subItemNames);
            int indexOfType = indexOfSubItem(mCourseScannerDataList, subItemNames, selectedValue);
            rightListAdapter.setSelectedPosition(indexOfType);
            firstLevelListView.setAdapter(territoryAdapter);
            secondLevelListView.setAdapter(rightListAdapter);

            firstLevelListView.setSelection(indexOfTerritory);
            secondLevelListView.setSelection(indexOfType);

            // A positive popupHeight, set directly or by setRowCount, fixes both list heights;
            // otherwise the heights from the layout are kept.
            if (popupHeight > 0) {
                ViewGroup.LayoutParams params = firstLevelListView.getLayoutParams();
                params.height = popupHeight;
                firstLevelListView.setLayoutParams(params);
                ViewGroup.LayoutParams params2 = secondLevelListView.getLayoutParams();
                params2.height = popupHeight;
                secondLevelListView.setLayoutParams(params2);
            }

            firstLevelListView.smoothScrollToPositionFromTop(indexOfTitle(mCourseScannerDataList, selectedValue), 0);
            territoryAdapter.notifyDataSetChanged();
            rightListAdapter.notifyDataSetChanged();

            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.showAsDropDown(v);
        } else {
            // 如果已经在显示，则现在要关闭
            if (popupWindow.isShowing()) {
                // Toggle behaviour matches the single-level popup: a showing window is closed and
                // not reopened.
                popupWindow.dismiss();
                return;
            }
            territoryAdapter.notifyDataSetChanged();
            rightListAdapter.notifyDataSetChanged();

            popupWindow.showAsDropDown(v);
        }

        //修改文字样式
        updateTextStyle(selectedIconRes, selectedColorRes, textView);
    }

    /**
     * Handles a parent tap: highlights and scrolls to it, loads its sub-items, then either acts as
     * a final choice when it has none or fills the right list with them.
     */
    private void onFirstLevelClicked(final int position, List<YQCourseScannerData> mCourseScannerDataList, final FilterPopupWindow popupWindow, final ListView firstLevelListView, final ListView secondLevelListView) {
        TextView textView = label0;
        switch (currentFilter) {
            case TAG_FILTER0:
                textView = label0;
                break;
            case TAG_FILTER1:
                textView = label1;
                break;
            case TAG_FILTER2:
                textView = label2;
                break;
            case TAG_FILTER3:
                textView = label3;
                break;
        }
        if (territoryAdapter.getItems() != null) {
            territoryAdapter.setSelectedPosition(position);
            territoryAdapter.notifyDataSetChanged();
            firstLevelListView.smoothScrollToPositionFromTop(position, 0);

            findSubItems(mCourseScannerDataList, mCourseScannerDataList.get(position).getTitle());
            // A parent without sub-items is chosen directly: selectedValue and the label both
            // become its bare title, without normalizeText, and the popup closes before the
            // listener is called.
            if (subItemNames == null || subItemNames.isEmpty()) {
                String oldText = selectedValue;
                selectedValue = territoryAdapter.getItem(position).getTitle();
                textView.setText(territoryAdapter.getItem(position).getTitle());

                String filterName = textView.getText().toString();
                popupWindow.dismiss();

                filterChangedListener.onFilterChanged(hasSubItems(gradeItems)?selectedValue:label0.getText().toString(),
                        hasSubItems(regionItems)?selectedValue:label1.getText().toString(),
                        hasSubItems(categoryItems)?selectedValue:label2.getText().toString(),
                        label3.getText().toString(),
                        filterName, oldText, currentFilter);
            } else {
                rightListAdapter.setItems(subItemNames);
                // Only a stored two-part value matching this parent gets a highlighted
                // child; otherwise the index is -1.
                rightListAdapter.setSelectedPosition(indexOfSubItem(mCourseScannerDataList, subItemNames, selectedValue));
                secondLevelListView.setAdapter(rightListAdapter);
                rightListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the Builder settings: resets selectedValue, fills and shows or hides each tab, sets
     * colors and icons, creates the three adapters the popups rely on, and adjusts margins.
     */
    public void show() {
        initViews();

        // The starting value depends only on the separator, "全部学段" for the dot and "全国" otherwise;
        // normalizeText calls below may replace it.
        if (separator != null) {
            if (separator.equals(SEPARATOR_DOT)) {
                selectedValue = "全部学段";
            } else {
                selectedValue = "全国";
            }
        }

        // A tab is shown only when its default text is set and shouldShowFilter accepts its list;
        // otherwise both label and layout are hidden.
        if (defaultText0 != null && shouldShowFilter(gradeItems)) {
            label0.setVisibility(View.VISIBLE);

            // An empty default or one naming no item falls back to the first item's title; each
            // normalizeText call on a two-part text rewrites selectedValue, so the last such tab's
            // value remains.
            if (TextUtils.equals(defaultText0, "") || isValueMissing(gradeItems, defaultText0)) {
                //设置默认文本
                if (gradeItems != null && gradeItems.size() > 0) {
                    label0.setText(normalizeText(gradeItems.get(0).getTitle()));
                }
            } else {
                //在把defaultText设置为当前文本
                label0.setText(normalizeText(defaultText0.toString()));
            }
        } else {
            label0.setVisibility(View.GONE);
            filterLayout0.setVisibility(View.GONE);
        }

        if (defaultText1 != null && shouldShowFilter(regionItems)) {
            label1.setVisibility(View.VISIBLE);

            if (TextUtils.equals(defaultText1, "") || isValueMissing(regionItems, defaultText1)) {
                //设置默认文本
                if (regionItems != null && regionItems.size() > 0) {
                    label1.setText(normalizeText(regionItems.get(0).getTitle()));
                }
            } else {
                //在把defaultText设置为当前文本
                label1.setText(normalizeText(defaultText1.toString()));
            }
        } else {
            label1.setVisibility(View.GONE);
            filterLayout1.setVisibility(View.GONE);
        }

        if (defaultText2 != null && shouldShowFilter(categoryItems) ) {
            label2.setVisibility(View.VISIBLE);

            if (TextUtils.equals(defaultText2, "") || isValueMissing(categoryItems, defaultText2)) {
                //设置默认文本
                if (categoryItems != null && categoryItems.size() > 0) {
                    label2.setText(normalizeText(categoryItems.get(0).getTitle()));
                }
            } else {
                //在把defaultText设置为当前文本
                label2.setText(normalizeText(defaultText2.toString()));
            }
        } else {
            label2.setVisibility(View.GONE);
            filterLayout2.setVisibility(View.GONE);
        }

        // The fourth tab also needs hasFilter3, which only the Builder constructors set.
        if (defaultText3 != null && shouldShowFilter(typeItems) && hasFilter3) {
            label3.setVisibility(View.VISIBLE);

            if (TextUtils.equals(defaultText3, "") || isValueMissing(typeItems, defaultText3)) {
                //设置默认文本
                if (typeItems != null && typeItems.size() > 0) {
                    label3.setText(normalizeText(typeItems.get(0).getTitle()));
                }
            } else {
                //在把defaultText设置为当前文本
                label3.setText(normalizeText(defaultText3.toString()));
            }
        } else {
            label3.setVisibility(View.GONE);
            filterLayout3.setVisibility(View.GONE);
        }

        //设置文字颜色
        if (normalColorRes != 0) {
            label0.setTextColor(activity.getResources().getColor(normalColorRes));
            label1.setTextColor(activity.getResources().getColor(normalColorRes));
            label2.setTextColor(activity.getResources().getColor(normalColorRes));
            label3.setTextColor(activity.getResources().getColor(normalColorRes));
        }

        //设置图标
        if (normalIconRes != 0) {
            label0.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIconRes, 0);
            label1.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIconRes, 0);
            label2.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIconRes, 0);
            label3.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIconRes, 0);
        }

        // New adapters on every show, so any selection highlighted earlier is gone until a popup
        // restores it.
        popListAdapter = new YQChoosePopListAdapter(activity);
        territoryAdapter = new YQChooseTerritoryListAdapter(activity);
        rightListAdapter = new YQChooseRightListAdapter(activity);

        // A null list hides the tab layout even when its label was made visible above.
        if (gradeItems == null) {
            filterLayout0.setVisibility(View.GONE);
        }
        if (regionItems == null) {
            filterLayout1.setVisibility(View.GONE);
        }
        if (categoryItems == null) {
            filterLayout2.setVisibility(View.GONE);
        }
        if (typeItems == null || !hasFilter3) {
            filterLayout3.setVisibility(View.GONE);
        }

        // This only stores the listener that is already in the field.
        if (filterChangedListener != null) {
            setOnFilterChangedListener(filterChangedListener);
        }

        // The margin goes only on tabs 1 to 3 so the first tab stays flush; the casts require the
        // tab layouts to sit in a LinearLayout.
        if (itemMarginLeft > 0) {
            LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) filterLayout1.getLayoutParams();
            llp1.leftMargin = itemMarginLeft;
            filterLayout1.setLayoutParams(llp1);

            LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) filterLayout2.getLayoutParams();
            llp2.leftMargin = itemMarginLeft;
            filterLayout2.setLayoutParams(llp2);

            LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) filterLayout3.getLayoutParams();
            llp3.leftMargin = itemMarginLeft;
            filterLayout3.setLayoutParams(llp3);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnFilterChangedListener(FilterChangedListener listener) {
        this.filterChangedListener = listener;
    }

    /**
     * 设置锁定点击事件
     */
    public void setOnLockedClickListener(LockedClickListener listener) {
        this.lockedClickListener = listener;
    }

    @Override
    public void onClick(View v) {

        // With checkMinimum a tab with two or fewer items does not open; the first tab also needs
        // its last item to have two or fewer sub-items.
        if (checkMinimum) {
            try {
                int vId = v.getId();
                if (vId == R.id.filter0 && gradeItems.size() <= 2 && gradeItems.get(gradeItems.size() - 1).getSubItems().size() <= 2) {
                    return;
                } else if (vId == R.id.filter1 && regionItems.size() <= 2) {
                    return;
                } else if (vId == R.id.filter2 && categoryItems.size() <= 2) {
                    return;
                } else if (vId == R.id.filter3 && typeItems.size() <= 2) {
                    return;
                }
            } catch (Exception e) {
                // Any exception in these checks, such as from a null list, is printed and the
                // click is ignored.
                e.printStackTrace();
                return;
            }
        }

        // Reads the stored time under "KEY_TARGET_CHOOSE", defaulting to 0; with requireTarget, a
        // time not in the same week as the server time blocks the popup and calls
        // lockedClickListener when one is set.
        long time7Day = UserPreferences.getInstance().getLong2("KEY_TARGET_CHOOSE", 0L);
        if (requireTarget && !TimeUtils.getInstance().isWithinSameWeek(time7Day, TimeUtils.getInstance().getServerTimeSeconds())) {
            if (lockedClickListener != null) {
                lockedClickListener.onLockedClick();
            }
            return;
        }

        List<YQCourseScannerData> list = null;
        TextView textView = label0;
        RelativeLayout filterLayout = filterLayout0;
        int selectedIndex = 0;

        int vId = v.getId();
        if (vId == R.id.filter0) {
            currentFilter = TAG_FILTER0;
            list = gradeItems;
            filterLayout = filterLayout0;
            textView = label0;
            selectedIndex = selectedIndex0;
        } else if (vId == R.id.filter1) {
            currentFilter = TAG_FILTER1;
            list = regionItems;
            filterLayout = filterLayout1;
            textView = label1;
            selectedIndex = selectedIndex1;
        } else if (vId == R.id.filter2) {
            currentFilter = TAG_FILTER2;
            list = categoryItems;
            filterLayout = filterLayout2;
            textView = label2;
            selectedIndex = selectedIndex2;
        } else if (vId == R.id.filter3) {
            currentFilter = TAG_FILTER3;
            list = typeItems;
            filterLayout = filterLayout3;
            textView = label3;
            selectedIndex = selectedIndex3;
        }

        // A null or empty list only logs an error, so the tab does nothing.
        if (list != null && list.size() > 0) {
            boolean showTwoLevel = false;
            // One item with a non-empty sub-item list is enough for the two-level popup, the same
            // rule hasSubItems applies.
            for (YQCourseScannerData mCourseScannerData : list) {
                if (mCourseScannerData.getSubItems() != null && mCourseScannerData.getSubItems().size() > 0) {
                    showTwoLevel = true;
                    break;
                }
            }

            if (showTwoLevel) {
                showTwoLevelPopup(filterLayout, null, textView, list);
            } else {
                showSingleLevelPopup(filterLayout, popupWindow, popListAdapter, list, textView, selectedIndex);
            }
        } else {
            LogUtils2.logError("The list" + currentFilter + " empty.");
        }
    }

    /**
     * Creates the FilterPopup at once, so getContext and getContentView work before build; every
     * setter writes straight into the instance and returns the same Builder.
     */
    public static class Builder {
        private final FilterPopup filterPopup;

        /**
         * The overloads differ only in which of hasFilter3, checkMinimum and requireTarget they
         * set; unset flags stay false.
         */
        public Builder(Activity activity) {
            filterPopup = new FilterPopup(activity);
        }

        public Builder(Activity activity, boolean hasFilter3) {
            filterPopup = new FilterPopup(activity);
            filterPopup.hasFilter3 =hasFilter3;
        }

        public Builder(Activity activity, boolean hasFilter3, boolean checkMinimum) {
            filterPopup = new FilterPopup(activity);
            filterPopup.hasFilter3 =hasFilter3;
            filterPopup.checkMinimum =checkMinimum;
        }

        public Builder(Activity activity, boolean hasFilter3, boolean checkMinimum, boolean requireTarget) {
            filterPopup = new FilterPopup(activity);
            filterPopup.hasFilter3 =hasFilter3;
            filterPopup.checkMinimum =checkMinimum;
            filterPopup.requireTarget = requireTarget;
        }

        /**
         * Null hides the tab in show(); an empty string selects the first item's title.
         */
        public Builder setDefaultText0(@Nullable CharSequence defaultText0) {
            filterPopup.defaultText0 = defaultText0;

            return this;
        }

        public Builder setDefaultText1(@Nullable CharSequence defaultText1) {
            filterPopup.defaultText1 = defaultText1;

            return this;
        }

        public Builder setDefaultText3(@Nullable CharSequence defaultText3) {
            filterPopup.defaultText3 = defaultText3;

            return this;
        }

        public Builder setDefaultText3Res(@StringRes int text3) {
            // Resource variants load the text from the activity, the same as passing the
            // CharSequence.
            filterPopup.defaultText3 = filterPopup.activity.getText(text3);

            return this;
        }

        public Builder setDefaultText0Res(@StringRes int text0) {
            filterPopup.defaultText0 = filterPopup.activity.getText(text0);

            return this;
        }

        public Builder setDefaultText2(@Nullable CharSequence defaultText2) {
            filterPopup.defaultText2 = defaultText2;

            return  this;
        }

        public Builder setDefaultText2Res(@StringRes int text2) {
            filterPopup.defaultText2 = filterPopup.activity.getText(text2);

            return this;
        }

        public Builder setDefaultText1Res(@StringRes int text1) {
            filterPopup.defaultText1 = filterPopup.activity.getText(text1);

            return this;
        }

        /**
         * Stores the list reference itself, so later changes to the list show up the next time a
         * popup opens.
         */
        public Builder setRegionItems(List<YQCourseScannerData> mCourseScannerDataList) {
            filterPopup.regionItems = mCourseScannerDataList;

            return this;
        }

        public Builder setCategoryItems(List<YQCourseScannerData> mCourseScannerDataList) {
            filterPopup.categoryItems = mCourseScannerDataList;

            return  this;
        }

        public Builder setGradeItems(List<YQCourseScannerData> mCourseScannerDataList) {
            filterPopup.gradeItems = mCourseScannerDataList;

            return this;
        }

        public Builder setTypeItems(List<YQCourseScannerData> mCourseScannerDataList) {
            filterPopup.typeItems = mCourseScannerDataList;

            return this;
        }

        /**
         * Resolves a theme attribute to a resource id; if the attribute does not resolve the id
         * stays 0, which clears the icon or leaves the color unchanged.
         */
        public Builder setSelectedIconAttr(@AttrRes int selectedIcon) {
            TypedValue typedValue = new TypedValue();
            filterPopup.activity.getTheme().resolveAttribute(selectedIcon, typedValue, true);
            filterPopup.selectedIconRes = typedValue.resourceId;

            return this;
        }

        public Builder setSelectedColorAttr(@AttrRes int selectedColor) {
            TypedValue typedValue = new TypedValue();
            filterPopup.activity.getTheme().resolveAttribute(selectedColor, typedValue, true);
            filterPopup.selectedColorRes = typedValue.resourceId;

            return this;
        }

        /**
         * 锁定点击事件
         * @return Builder
         */
        public Builder setLockedClickListener(LockedClickListener listener) {
            filterPopup.lockedClickListener = listener;

            return this;
        }

        public Builder setFilterChangedListener(FilterChangedListener filterChangedListener) {
            filterPopup.filterChangedListener = filterChangedListener;

            return this;
        }

        public Builder setItemMarginLeft(int itemMarginLeft) {
            filterPopup.itemMarginLeft = itemMarginLeft;

            return this;
        }

        public Builder setPopupHeight(int popupHeight) {
            filterPopup.popupHeight = popupHeight;

            return this;
        }

        public Builder setSingleLevelAllowed(boolean singleLevelAllowed) {
            filterPopup.singleLevelAllowed = singleLevelAllowed;
            return this;
        }

        public Builder setNormalColorAttr(@AttrRes int normalColor) {
            TypedValue typedValue = new TypedValue();
            filterPopup.activity.getTheme().resolveAttribute(normalColor, typedValue, true);
            filterPopup.normalColorRes = typedValue.resourceId;

            return this;
        }

        public Builder setNormalIconAttr(@AttrRes int normalIcon) {
            TypedValue typedValue = new TypedValue();
            filterPopup.activity.getTheme().resolveAttribute(normalIcon, typedValue, true);
            filterPopup.normalIconRes = typedValue.resourceId;

            return this;
        }

        /**
         * Runs show() and returns the Builder, so the content view can be read from it afterwards.
         */
        public Builder build() {
            filterPopup.show();

            return this;
        }

        /**
         * 获取Context
         * @return Context
         */
        public  @NonNull Context getContext() {
            return filterPopup.activity;
        }

        /**
         * 获取顶层控件
         * @return View
         */
        public @NonNull View getContentView() {
            return filterPopup.getContentView();
        }

        /**
         * The value is used as a String.split pattern, so it must be read the same as a plain
         * string; "-" and the dot are.
         */
        public Builder setSeparator(String separator) {
            filterPopup.separator = separator;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            filterPopup.fullScreen = fullScreen;
            return this;
        }

        public Builder setCompactRows(boolean compactRows) {
            filterPopup.compactRows = compactRows;
            return this;
        }

        /**
         * Also sets popupHeight to 23 + 54 * (rowCount - 1) dp in pixels, for example 5 rows gives
         * 239 dp, which caps the two-level lists as well.
         */
        public Builder setRowCount(int rowCount) {
            filterPopup.rowCount = rowCount;
            filterPopup.popupHeight = AppConfig.getInstance().dpToPxContext(filterPopup.activity, 23 + (54 * (rowCount - 1)));
            return this;
        }

        /**
         * Like fullScreen, allows calculatePopupHeight to cap a long single-level list.
         */
        public Builder setLimitHeight(boolean limitHeight) {
            filterPopup.limitHeight = limitHeight;
            return this;
        }
    }
}
